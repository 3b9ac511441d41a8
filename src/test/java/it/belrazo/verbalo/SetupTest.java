/*
 * Tests the first-start setup. When main finds no database, it starts NotificationCreation for a
 * result; that activity copies the asset pieces into one file at main.myPath, sets
 * NotificationCreation.DB_RESTORE and returns a result code. The tests check the copied bytes, the
 * reported result, the spinner that main fills on receiving the result, and that a later start
 * skips the setup.
 */
package it.belrazo.verbalo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	@Test
	public void firstStartCopiesTheDatabaseAndALaterStartSkipsIt() throws Exception {
		// DB_RESTORE is static, so it is set to 0 first; the later check then shows this setup's
		// change.
		NotificationCreation.DB_RESTORE = 0;
		main activity = VerbaloStart.create();
		ShadowActivity.IntentForResult request = shadowOf((Activity) activity).getNextStartedActivityForResult();
		assertEquals(999, request.requestCode);
		assertEquals(NotificationCreation.class.getName(), request.intent.getComponent().getClassName());

		NotificationCreation setup = VerbaloStart.runSetup(request.intent);
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals(1, NotificationCreation.DB_RESTORE);
		ByteArrayOutputStream pieces = new ByteArrayOutputStream();
		// The expected file is the fifteen assets verbalo00 to verbalo14 joined in order; %02d
		// gives names like verbalo07.
		for (int i = 0; i < 15; i++) {
			try (InputStream piece = activity.getAssets().open(String.format("verbalo%02d", i))) {
				piece.transferTo(pieces);
			}
		}
		assertArrayEquals(pieces.toByteArray(), Files.readAllBytes(Paths.get(main.myPath)));

		Spinner combo = activity.findViewById(R.id.combo);
		// The spinner stays empty until main receives the setup's result.
		assertEquals(0, combo.getCount());
		// Handing back OK with the setup's intent, then idling, lets main fill in the three
		// tenses.
		shadowOf((Activity) activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(setup).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Indicativo Presente", combo.getItemAtPosition(0));
		assertEquals(3, combo.getCount());

		main later = VerbaloStart.create();
		// The file now exists, so main starts no setup and fills the spinner itself.
		assertNull(shadowOf((Activity) later).getNextStartedActivityForResult());
		assertEquals(3, ((Spinner) later.findViewById(R.id.combo)).getCount());
	}

	/**
	 * Starts main on a sandbox without the database and returns the setup intent it sent; if main
	 * sent none, reading .intent throws NullPointerException.
	 */
	private static Intent setupRequest() {
		return shadowOf((Activity) VerbaloStart.create()).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aDatabaseThatCannotBeWrittenIsNotReportedRestored() throws Exception {
		NotificationCreation.DB_RESTORE = 0;
		Intent request = setupRequest();
		// A directory at the database path stops the copy from writing the file.
		assertTrue(new File(main.myPath).mkdir());
		NotificationCreation setup = VerbaloStart.runSetup(request);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
		assertEquals(0, NotificationCreation.DB_RESTORE);
	}

	@Test
	public void rotatingDuringTheCopyCopiesOnce() throws Exception {
		ActivityController<NotificationCreation> setup = Robolectric.buildActivity(NotificationCreation.class, setupRequest()).setup();
		Configuration landscape = new Configuration(setup.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		landscape.screenWidthDp = 800;
		landscape.screenHeightDp = 400;
		setup.configurationChange(landscape);
		NotificationCreation rotated = VerbaloStart.runUntilFinished(setup);
		// verbalo00 is logged once, so the activity rebuilt after the rotation did not start a
		// second copy.
		assertEquals(1, ShadowLog.getLogsForTag("Copia dei files").stream().filter(log -> log.msg.endsWith("verbalo00")).count());
		assertEquals(Activity.RESULT_OK, shadowOf(rotated).getResultCode());
	}
}

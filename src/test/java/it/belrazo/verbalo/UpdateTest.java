/*
 * Runs the update button against a local HTTP server fed from stubs/update-server, or against no
 * server at all. Presses go through the button, and results are read from toasts and dialogs that
 * the update thread produces while the test polls. The database keeps its update level in the
 * update row of the system table, read with get_param_value, so each test checks both the toast
 * and that number.
 */
package it.belrazo.verbalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private main activity;
	private Process server;

	@Before
	public void setUp() throws InterruptedException {
		activity = VerbaloStart.start();
	}

	@After
	public void stopServer() throws InterruptedException {
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	/** Starts the update server stub as the README does. */
	private void startServer() throws Exception {
		server = new ProcessBuilder("python3", "-m", "http.server", "80", "--bind", "127.0.0.1",
				"--directory", "stubs/update-server").redirectOutput(new File("target/update-server.log"))
				.redirectErrorStream(true).start();
		// Tries to connect up to 100 times, 100 ms apart, about ten seconds in all, and returns at
		// the first success.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	/** Presses the update button; the check runs on its own thread. */
	private void pressUpdate() {
		activity.findViewById(R.id.lanciaupdate).performClick();
	}

	/**
	 * Checks the latest toast every 100 ms for up to ten seconds; only its start is compared, so
	 * toasts with a varying tail still match.
	 */
	private static boolean waitFor(String toastStart) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && toast.startsWith(toastStart)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** Presses the update button and confirms the update it offers. */
	private void confirmUpdate() throws InterruptedException {
		// The reset keeps a dialog from an earlier step from being taken for the new confirmation.
		ShadowAlertDialog.reset();
		pressUpdate();
		String asks = activity.getString(R.string.msg_conferma_update);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Waits until the latest dialog carries the confirmation message, since the update thread
		// raises it only later.
		for (int i = 0; i < 100 && (confirm == null || !asks.equals(shadowOf(confirm).getMessage().toString())); i++) {
			Thread.sleep(100);
			confirm = ShadowAlertDialog.getLatestAlertDialog();
		}
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void confirmedUpdateRunsEachFileThenIsUpToDate() throws Exception {
		startServer();
		confirmUpdate();
		assertTrue(waitFor("Update OK!"));
		// After the stub's updates have run, the recorded level is 2.
		assertEquals(2, activity.get_param_value("update"));

		((TextView) activity.findViewById(R.id.verbo)).setText("tornare");
		activity.findViewById(R.id.lanciasql).performClick();
		assertEquals("io torno", ((ListView) activity.findViewById(R.id.lista)).getItemAtPosition(0));

		pressUpdate();
		assertTrue(waitFor("Il database è già aggiornato"));

		// run again from version 0, update 1's verb is already there: the update stops unrecorded
		activity.execute_sql("UPDATE system SET value_number=0 WHERE name='update'");
		confirmUpdate();
		assertTrue(waitFor("Aggiornamento non riuscito"));
		assertEquals(0, activity.get_param_value("update"));
	}

	@Test
	public void unreachableServerGivesTheFailure() throws Exception {
		// No server is started here, so the request fails and the level stays 0.
		pressUpdate();
		assertTrue(waitFor("Aggiornamento non riuscito"));
		assertEquals(0, activity.get_param_value("update"));
	}
}

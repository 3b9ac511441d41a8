/*
 * Every other test reaches main through start. start calls create, hands any setup request to
 * runSetup and feeds the result back before idling the looper. create must run first in each
 * sandbox because it sets main.myPath.
 */
package it.belrazo.verbalo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start: creates main as Android would, plays the host's part in the first-start setup and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class VerbaloStart {

	/** Creates main as Android would. */
	static main create() {
		// myPath is computed once per sandbox; each run has its own external storage
		main.myPath = Environment.getExternalStorageDirectory() + main.DB_PATH + main.DB_NAME;
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(main.class).setup().get();
	}

	/** Runs the NotificationCreation that main asked for until it finishes. */
	static NotificationCreation runSetup(Intent request) throws InterruptedException {
		return runUntilFinished(Robolectric.buildActivity(NotificationCreation.class, request).setup());
	}

	/** Lets the setup's copy thread and the main looper run until the setup finishes. */
	static NotificationCreation runUntilFinished(ActivityController<NotificationCreation> setup) throws InterruptedException {
		// Sleeping gives the copy thread time, and idling runs the work it posts to the main
		// thread, so the finish can happen.
		while (!setup.get().isFinishing()) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return setup.get();
	}

	/** Starts main; when it asks for the setup, runs it and hands its result back. */
	static main start() throws InterruptedException {
		main activity = create();
		ShadowActivity.IntentForResult request = shadowOf((Activity) activity).getNextStartedActivityForResult();
		// No request means the database file was already there, as on a later start.
		if (request != null) {
			NotificationCreation setup = runSetup(request.intent);
			shadowOf((Activity) activity).receiveResult(request.intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
		}
		// Idling runs the work main posted while starting or on receiving the result, such as
		// filling the spinner.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void show() throws InterruptedException {
		main activity = start();
		// Prints the label, each tab title in brackets and every tense in the spinner, giving a
		// view of the start screen.
		System.out.println(((TextView) activity.findViewById(R.id.label)).getText());
		TabWidget tabs = activity.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("[" + ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText() + "]");
		}
		Spinner combo = activity.findViewById(R.id.combo);
		for (int i = 0; i < combo.getCount(); i++) {
			System.out.println("  " + combo.getItemAtPosition(i));
		}
	}
}

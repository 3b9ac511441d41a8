/*
 * Exercises main's options menu and its tab switcher. A RoboMenu is filled by onCreateOptionsMenu
 * and its items are fed back to onOptionsItemSelected. The first item opens an info dialog naming
 * the database path and the recorded update number, and the second, Esci, finishes the activity.
 * Switching to tab 3 shows the esempi view, gives the current tab a white background and leaves
 * the others black.
 */
package it.belrazo.verbalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void infoShowsTheDatabaseUpdateAndEsciCloses() throws InterruptedException {
		main activity = VerbaloStart.start();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		activity.onOptionsItemSelected(menu.getItem(0));
		// DB Update: 0 holds on a freshly copied database, before any update has run.
		assertEquals("Verbalo v1.0\n\nConiugatore di verbi italiani, con la traduzione inglese.\n\nPercorso del database:\n"
				+ main.myPath + "\n\nDB Update: 0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		assertEquals("Esci", menu.getItem(1).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changingTabShowsItsContentAndRecoloursTheTabs() throws InterruptedException {
		main activity = VerbaloStart.start();
		activity.getTabHost().setCurrentTab(3);
		View esempi = activity.findViewById(R.id.esempi);
		assertEquals(View.VISIBLE, esempi.getVisibility());
		assertEquals(activity.getString(R.string.note_pronomi), ((TextView) ((ViewGroup) esempi).getChildAt(0)).getText().toString());
		TabWidget tabs = activity.getTabWidget();
		// Tab 3 is current and tab 0 is not, which is why their colours differ.
		assertEquals(Color.WHITE, ((ColorDrawable) tabs.getChildTabViewAt(3).getBackground()).getColor());
		assertEquals(Color.BLACK, ((ColorDrawable) tabs.getChildTabViewAt(0).getBackground()).getColor());
	}
}

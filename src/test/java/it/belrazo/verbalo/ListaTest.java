/*
 * Checks the verb-list tab, which setUp makes current as tab 1. Filtering by initial letter and
 * direction fills listaverbi with row maps, and a tapped row names the verb in txt_selezionato.
 * lanciasql_tab2 then carries that verb to tab 0 and conjugates it there; with no row tapped, it
 * shows a prompt and stays put.
 */
package it.belrazo.verbalo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaTest {
	private main activity;

	@Before
	public void setUp() throws InterruptedException {
		activity = VerbaloStart.start();
		activity.getTabHost().setCurrentTab(1);
	}

	@Test
	public void chosenVerbIsConjugatedInTheFirstTab() {
		((Spinner) activity.findViewById(R.id.lettere)).setSelection('S' - 'A');
		activity.findViewById(R.id.radioEngIta).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView verbs = activity.findViewById(R.id.listaverbi);
		assertEquals(3, verbs.getCount());
		assertEquals("to sell", ((Map<?, ?>) verbs.getItemAtPosition(0)).get("ENG"));

		// Position 2 is the third row, whose Italian verb is parlare.
		verbs.performItemClick(null, 2, 2);
		assertEquals("parlare", ((TextView) activity.findViewById(R.id.txt_selezionato)).getText().toString());
		activity.findViewById(R.id.lanciasql_tab2).performClick();
		assertEquals(0, activity.getTabHost().getCurrentTab());
		assertEquals("parlare", ((TextView) activity.findViewById(R.id.verbo)).getText().toString());
		assertEquals("io parlo", ((ListView) activity.findViewById(R.id.lista)).getItemAtPosition(0));
	}

	@Test
	public void nothingChosenAsksForAVerb() {
		activity.findViewById(R.id.lanciasql_tab2).performClick();
		assertEquals("Premere su un verbo della lista", ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.getTabHost().getCurrentTab());
	}
}

/*
 * Drives the conjugation tab through its widgets: a verb is typed into the verbo field and
 * lanciasql is clicked, then the forms are read back from the lista ListView, with the tense
 * chosen on the combo spinner. Each test starts from VerbaloStart.start, so the database is in
 * place and the spinner is filled. The expectations pin down how input is handled, the choice of
 * auxiliary, the imperative's missing first person, the not-found and too-many-matches toasts, and
 * the English-to-Italian choice dialog.
 */
package it.belrazo.verbalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConiugaTest {
	private main activity;

	@Before
	public void setUp() throws InterruptedException {
		activity = VerbaloStart.start();
	}

	/**
	 * Idling the main looper lets the spinner's selection listener run before the test reads the
	 * list.
	 */
	private void select(int tense) {
		((Spinner) activity.findViewById(R.id.combo)).setSelection(tense);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns whatever lista holds after the click, so an empty list means nothing was conjugated.
	 */
	private List<String> conjugate(String verb) {
		((TextView) activity.findViewById(R.id.verbo)).setText(verb);
		activity.findViewById(R.id.lanciasql).performClick();
		return shown();
	}

	private List<String> shown() {
		ListView lista = activity.findViewById(R.id.lista);
		List<String> forms = new ArrayList<String>();
		for (int i = 0; i < lista.getCount(); i++) {
			forms.add((String) lista.getItemAtPosition(i));
		}
		return forms;
	}

	@Test
	public void conjugatesAnItalianVerb() {
		// The capital and the trailing space still find parlare, so the input is normalised before
		// the lookup; the toast carries the English meaning.
		assertEquals(Arrays.asList("io parlo", "tu parli", "lui/lei parla", "noi parliamo", "voi parlate", "loro parlano"),
				conjugate("Parlare "));
		assertEquals("Fatto (speak) !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compoundTensesTakeTheAuxiliaryAndImperativeLacksTheFirstPerson() {
		select(1);
		assertEquals(Arrays.asList("io sono arrivato", "tu sei arrivato", "lui/lei è arrivato",
				"noi siamo arrivati", "voi siete arrivati", "loro sono arrivati"), conjugate("arrivare"));
		// Index 3 is the noi form; credere takes avere, where arrivare took essere with the plural
		// ending.
		assertEquals("noi abbiamo creduto", conjugate("credere").get(3));
		select(2);
		// Only select is called here: the new tense is applied to credere, still in the field, and
		// the first person shows as -.
		assertEquals(Arrays.asList("-", "tu credi", "lui/lei creda", "noi crediamo", "voi credete", "loro credano"), shown());
	}

	@Test
	public void changingTheTenseConjugatesOnlyATypedVerb() {
		select(1);
		// With the field empty, the tense change conjugates nothing.
		assertEquals(0, shown().size());
		conjugate("vendere");
		select(0);
		assertEquals("io vendo", shown().get(0));
	}

	@Test
	public void unknownVerbGivesTheError() {
		assertEquals(0, conjugate("xyzzare").size());
		assertEquals("Verbo non trovato", ShadowToast.getTextOfLatestToast());
		conjugate("xyzzare");
		// Repeating a failed lookup leaves the tense spinner at three entries.
		assertEquals(3, ((Spinner) activity.findViewById(R.id.combo)).getAdapter().getCount());
	}

	@Test
	public void englishVerbOffersItsItalianMatches() {
		conjugate("to live");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("abitare: live", "consegnare: deliver"), Arrays.asList(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(0);
		assertEquals("abitare", ((TextView) activity.findViewById(R.id.verbo)).getText().toString());
		assertEquals("io abito", shown().get(0));
	}

	@Test
	public void tooManyEnglishMatchesGiveTheirCount() {
		conjugate("e");
		// For e the toast reports the match count instead of offering a choice dialog.
		assertTrue(ShadowToast.showedToast("Troppe voci trovate: 11"));
	}
}

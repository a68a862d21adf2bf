/*
 * Tests the Pilotes tab: typing names, importing a pilots file from the data folder, Reprendre
 * resuming a saved race, and Clear with its confirmation. Each test checks both what the screen
 * shows and the two files it writes. Pilots are numbered from 0 in the order given.
 */
package nyx.chronof3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PilotesTest extends Appli {
	@Test
	public void saisieEcritLesDeuxListes() throws Exception {
		PilotesActivity pilotes = saisir("Paul", "Jean", "Marc");
		// The shown list starts with the "FINI" banner, and each pilot follows as ", n;Name".
		assertEquals("FINI !!! \n, 0;Paul, 1;Jean, 2;Marc", texte(pilotes, R.id.textViewlistPilote));
		// listPilote.txt lines end with a space; listChrono.txt lines carry zeroed rounds, as
		// built by ligneChrono.
		assertEquals(Arrays.asList("0;Paul ", "1;Jean ", "2;Marc "), lire("listPilote.txt"));
		assertEquals(Arrays.asList(ligneChrono("0;Paul"), ligneChrono("1;Jean"), ligneChrono("2;Marc")), lire("listChrono.txt"));

		// Un champ vide n'ajoute personne, et la liste passe 40 pilotes
		String[] noms = new String[42];
		// A blank entry is followed by 41 names, P0 to P40. The file ends with 41 lines, the last
		// being "40;P40 ", so this second entry replaced Paul, Jean and Marc rather than adding to
		// them.
		noms[0] = " ";
		for (int i = 1; i < noms.length; i++) noms[i] = "P" + (i - 1);
		saisir(noms);
		assertEquals(41, lire("listPilote.txt").size());
		assertEquals("40;P40 ", lire("listPilote.txt").get(40));
	}

	@Test
	public void importeUnFichierDuDossier() throws Exception {
		ecrire("club.txt", "0;Paul\n1;Jean\n");
		ecrire("ligue.txt", "0;Marc\n");
		ecrire("listPilote.txt", "0;Luc \r\n");
		ecrire("listChrono.txt", ligneChrono("0;Luc") + "\r\n");
		PilotesActivity pilotes = onglet("pilotes");
		Spinner fichiers = pilotes.findViewById(R.id.spinnerFile);
		HashSet<Object> proposes = new HashSet<>();
		// Gathered into a set because the test does not fix the spinner's order.
		for (int i = 0; i < fichiers.getCount(); i++) proposes.add(fichiers.getItemAtPosition(i));
		assertEquals(3, fichiers.getCount());
		// listPilote.txt and listChrono.txt are in the folder but are not offered.
		assertEquals(new HashSet<Object>(Arrays.asList("Choisir un fichier", "club.txt", "ligue.txt")), proposes);

		// Le choix invite ne se lit pas : la liste reste vide
		cliquer(pilotes, R.id.buttonImport);
		assertEquals("", texte(pilotes, R.id.textViewlistPilote));

		for (int i = 0; i < fichiers.getCount(); i++) if ("club.txt".equals(fichiers.getItemAtPosition(i))) fichiers.setSelection(i);
		attendre(0);
		cliquer(pilotes, R.id.buttonImport);
		// Import shows the file as it is; Fini then rewrites it as numbered lines with the
		// trailing space.
		assertEquals("0;Paul\n1;Jean\n", texte(pilotes, R.id.textViewlistPilote));
		cliquer(pilotes, R.id.finSaisiePilote);
		assertEquals(Arrays.asList("0;Paul ", "1;Jean "), lire("listPilote.txt"));
		assertEquals(Arrays.asList(ligneChrono("0;Paul"), ligneChrono("1;Jean")), lire("listChrono.txt"));

		// Des noms seuls, avec une ligne vide, sont numerotes comme a la saisie
		ecrire("club.txt", "Paul\n\nJean\n");
		cliquer(pilotes, R.id.buttonImport);
		cliquer(pilotes, R.id.finSaisiePilote);
		assertEquals(Arrays.asList("0;Paul ", "1;Jean "), lire("listPilote.txt"));
	}

	@Test
	public void reprendSurLePiloteSuivantSansChrono() throws Exception {
		PilotesActivity pilotes = onglet("pilotes");
		// Sans liste enregistree, rien n'est repris
		cliquer(pilotes, R.id.buttonReprendre);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, PilotesActivity.nbPilote);
		// Opening Chrono with no pilots is part of the check: the test fails if it throws.
		onglet("chronos");

		ecrire("listPilote.txt", "0;Paul \r\n1;Jean \r\n2;Marc \r\n");
		// Paul and Jean have two rounds and Marc only one, so the resume lands on Marc in round 2
		// (spinner index 1), with mancheMax at 2.
		ecrire("listChrono.txt", ligneChrono("0;Paul", "41.2", "0", "44.5", "0") + "\r\n" + ligneChrono("1;Jean", "40.1", "0", "43.0", "100")
			+ "\r\n" + ligneChrono("2;Marc", "45.3", "0") + "\r\n");
		cliquer(pilotes, R.id.buttonReprendre);
		assertEquals(pilotes.getString(R.string.resumeGood), ShadowToast.getTextOfLatestToast());
		// The shown list is the file with its "\r" removed.
		assertEquals("0;Paul \r\n1;Jean \r\n2;Marc \r\n".replace("\r", ""), texte(pilotes, R.id.textViewlistPilote));
		assertEquals(2, ChronosActivity.mancheMax);
		ChronosActivity chronos = onglet("chronos");
		assertEquals("Marc", ((Spinner) chronos.findViewById(R.id.spinnerPilote)).getSelectedItem().toString().trim());
		assertEquals(1, ((Spinner) chronos.findViewById(R.id.spinnerManche)).getSelectedItemPosition());
		assertEquals(2, ChronosActivity.mancheEnCour);
	}

	@Test
	public void repriseDeLaDerniereMancheJusquALaFin() throws Exception {
		ecrire("listPilote.txt", "0;Paul \r\n1;Jean \r\n");
		// Splitting the repeated text gives 60 fields: 30 rounds of time and penalty for Paul, 29
		// for Jean. ligneChrono keeps only nbmanche * 2 fields, so all 30 rounds are written only
		// when nbmanche is at least 30.
		ecrire("listChrono.txt", ligneChrono("0;Paul", "41.2;0;".repeat(30).split(";")) + "\r\n"
			+ ligneChrono("1;Jean", "40.1;0;".repeat(29).split(";")) + "\r\n");
		cliquer(onglet("pilotes"), R.id.buttonReprendre);
		assertEquals(30, ChronosActivity.mancheMax);
		ChronosActivity chronos = onglet("chronos");
		assertEquals("Jean", ((Spinner) chronos.findViewById(R.id.spinnerPilote)).getSelectedItem().toString().trim());
		assertEquals(29, ((Spinner) chronos.findViewById(R.id.spinnerManche)).getSelectedItemPosition());
		String mesure = chronometrer(chronos, 42000);
		cliquer(chronos, R.id.buttonSuivant);
		// Round k's time is at index 2 + 2 * (k - 1); for round 30 that is 60.
		assertEquals(mesure, lire("listChrono.txt").get(1).split(";")[60]);

		// La course finie, Reprendre (Paul choisi) ne choisit plus personne
		choisir(chronos, R.id.spinnerPilote, 0);
		cliquer(onglet("pilotes"), R.id.buttonReprendre);
		onglet("chronos");
		assertEquals(0, PilotesActivity.resume);
	}

	@Test
	public void clearDemandeConfirmationAvantDEffacer() throws Exception {
		saisir("Paul", "Jean");
		// Set so the test can see Clear put it back to 0.
		ChronosActivity.mancheMax = 3;
		PilotesActivity pilotes = onglet("pilotes");
		cliquer(pilotes, R.id.buttonClear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		attendre(0);
		// The negative button keeps both files with their two lines.
		assertEquals(2, lire("listPilote.txt").size());
		assertEquals(2, lire("listChrono.txt").size());

		// La vue du dialogue ne sert qu'une fois par ecran : Effacer sur un nouvel ecran
		PilotesActivity.cleare = 0;
		pilotes = onglet("pilotes");
		cliquer(pilotes, R.id.buttonClear);
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogue.isShowing());
		// The positive button empties both files and resets the pilot count and mancheMax.
		dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		attendre(0);
		assertTrue(lire("listPilote.txt").isEmpty());
		assertTrue(lire("listChrono.txt").isEmpty());
		assertEquals(0, PilotesActivity.nbPilote);
		assertEquals(0, ChronosActivity.mancheMax);
	}
}

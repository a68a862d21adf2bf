/*
 * Tests the Chrono tab: the spoken countdown, the Base button and the headset button, saving a
 * time with Suivant, the warning for a pilot who already has a time in the round, a screen rebuilt
 * mid-round, and the Revol and Annuler buttons. Speech is checked through the shadow of the shared
 * chronof3f.tts, which keeps only the last text spoken. Each check must therefore come right after
 * the action that speaks.
 */
package nyx.chronof3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChronosTest extends Appli {

	static String parle() {
		// Null while nothing has been spoken since the engine was created.
		return shadowOf(chronof3f.tts).getLastSpokenText();
	}

	static void taper(ChronosActivity chronos, int id, String texte) {
		((EditText) chronos.findViewById(id)).setText(texte);
	}

	@Test
	public void compteAReboursParleEtLanceLeChrono() {
		saisir("Paul", "Jean");
		ChronosActivity chronos = onglet("chronos");
		cliquer(chronos, R.id.buttonLancer);
		assertEquals("trente secondes", parle());
		attendre(5000);
		// 5 s into the 30 s countdown, the last word is "25" while the display, with a decimal
		// comma, already reads 24,9.
		assertEquals("25", parle());
		assertEquals("24,9", texte(chronos, R.id.buttonRun));
		attendre(15000);
		assertEquals("10", parle());
		// 31 s in all: the countdown ends at 30 s and starts the clock, so about 1 s has run. That
		// is why Stop shows 1. followed by three digits.
		attendre(11000);
		assertEquals("0", parle());
		assertEquals(View.VISIBLE, chronos.findViewById(R.id.buttonStop).getVisibility());
		assertEquals(View.GONE, chronos.findViewById(R.id.buttonRun).getVisibility());
		assertTrue(texte(chronos, R.id.buttonStop).matches("1\\.\\d{3}"));
	}

	@Test
	public void baseAnnonceLeDepartLesBasesPuisArreteLeChrono() {
		saisir("Paul", "Jean");
		ChronosActivity chronos = onglet("chronos");
		cliquer(chronos, R.id.buttonBase);
		// The first press only announces the run, and Run still shows its label; the clock starts
		// on the second press, "départ".
		assertEquals("en course", parle());
		assertEquals("Run", texte(chronos, R.id.buttonRun));
		cliquer(chronos, R.id.buttonBase);
		assertEquals("départ", parle());
		assertEquals(View.VISIBLE, chronos.findViewById(R.id.buttonStop).getVisibility());
		for (int base = 1; base <= 9; base++) {
			attendre(4000);
			cliquer(chronos, R.id.buttonBase);
			// The singular "base" is used only for the first base.
			assertEquals(base + (base == 1 ? " base" : " bases"), parle());
		}
		attendre(4000);
		cliquer(chronos, R.id.buttonBase);
		assertEquals("terminé", parle());
		// Ten presses 4000 ms apart after "départ" give 40000 ms, so the time reads 40.0 followed
		// by two digits.
		assertTrue(texte(chronos, R.id.buttonRun).matches("40\\.0\\d\\d"));
		// The count is back at its resting value, so the next press starts a new run.
		assertEquals(-2, ChronosActivity.compteBase);
	}

	@Test
	public void boutonDuCasqueCompteUneBaseParPression() {
		saisir("Paul", "Jean");
		onglet("chronos");
		final List<Intent> apres = new ArrayList<>();
		IntentFilter filtre = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		filtre.setPriority(1);
		// Records any press that gets past the app's receiver; the last assertion expects none.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				apres.add(intent);
			}
		}, filtre);
		String[] attendu = {"en course", "départ"};
		for (String mot : attendu) {
			// Each press is a down then an up. Only the downs count, so two pairs give exactly "en
			// course" then "départ", and the clock is running.
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				Intent appui = new Intent(Intent.ACTION_MEDIA_BUTTON)
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK));
				app.sendOrderedBroadcast(appui, null);
				attendre(0);
			}
			assertEquals(mot, parle());
		}
		assertTrue(ChronosActivity.timeEnCour);
		assertTrue(ChronosActivity.timeDepart != 0);
		assertTrue(apres.isEmpty());
	}

	@Test
	public void suivantEnregistreLeChronoEtPasseAuPiloteSuivant() throws Exception {
		// Le chrono de Jean ne va pas sur la ligne de Jean-Marc
		saisir("Paul", "Jean", "Jean-Marc");
		ChronosActivity chronos = onglet("chronos");
		String mesure = chronometrer(chronos, 45678);
		taper(chronos, R.id.editTextPenalite, "100");
		cliquer(chronos, R.id.buttonSuivant);
		// Paul's line gets the 45678 ms measure and penalty 100 for round 1, ending with the
		// line's space and then ";".
		assertEquals(ligneChrono("0;Paul", mesure, "100") + ";", lire("listChrono.txt").get(0));
		assertEquals("Jean", ChronosActivity.piloteEnCour);

		// Un chrono tape en secondes entieres remplace la mesure, un autre non
		chronometrer(chronos, 0);
		taper(chronos, R.id.editTextChronoMain, "52");
		cliquer(chronos, R.id.buttonSuivant);
		mesure = chronometrer(chronos, 38500);
		taper(chronos, R.id.editTextChronoMain, "38,5");
		cliquer(chronos, R.id.buttonSuivant);
		List<String> lignes = lire("listChrono.txt");
		// 52 is whole seconds, so it replaces the 0 ms measure.
		assertEquals(ligneChrono("1;Jean", "52", "0") + ";", lignes.get(1));
		// 38,5 is not whole seconds, so the measured time stays in Jean-Marc's line.
		assertEquals(ligneChrono("2;Jean-Marc", mesure, "0") + ";", lignes.get(2));

		// La manche finie, Paul ouvre la manche 2
		assertEquals(0, ((Spinner) chronos.findViewById(R.id.spinnerPilote)).getSelectedItemPosition());
		// Index 1 on the round spinner is round 2.
		assertEquals(1, ((Spinner) chronos.findViewById(R.id.spinnerManche)).getSelectedItemPosition());
		assertEquals(2, ChronosActivity.mancheEnCour);
	}

	@Test
	public void avertitQuandLePiloteChoisiADejaVoleLaManche() throws Exception {
		saisir("Paul", "Jean");
		// Written after saisir, so this replaces the listChrono.txt that Fini wrote with round-1
		// times for both pilots.
		ecrire("listChrono.txt", ligneChrono("0;Paul", "41.2", "0") + "\r\n" + ligneChrono("1;Jean", "44.1", "0") + "\r\n");
		ChronosActivity chronos = onglet("chronos");
		choisir(chronos, R.id.spinnerPilote, 1);
		choisir(chronos, R.id.spinnerPilote, 0);
		// Chaque changement de pilote avertit, pas seulement le premier
		int montres = ShadowAlertDialog.getShownDialogs().size();
		choisir(chronos, R.id.spinnerPilote, 1);
		assertTrue(ShadowAlertDialog.getShownDialogs().size() > montres);
		assertEquals("Jean a déjà volé la manche 1 en 44.1 s. Si vous enregistrez, ce chrono sera remplacé.",
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Round 2 has no time for Jean, so picking it must not add a dialog.
		montres = ShadowAlertDialog.getShownDialogs().size();
		choisir(chronos, R.id.spinnerManche, 1);
		assertEquals(montres, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void ecranRecreeChronometreLaSuiteDeLaManche() throws Exception {
		saisir("Paul", "Jean");
		Intent intent = shadowOf(shadowOf(app.getTabHost()).getSpecByTag("chronos")).getContentAsIntent();
		// Built here rather than through onglet so the controller is kept for recreate().
		ActivityController<ChronosActivity> ecran = Robolectric.buildActivity(ChronosActivity.class, intent).setup();
		attendre(0);
		chronometrer(ecran.get(), 0);
		cliquer(ecran.get(), R.id.buttonSuivant);
		// Apres une rotation, Jean vole encore la manche 1, puis Paul ouvre la manche 2
		ChronosActivity chronos = ecran.recreate().get();
		attendre(0);
		String mesure = chronometrer(chronos, 2000);
		cliquer(chronos, R.id.buttonSuivant);
		// Fields are id, name, then the time of round 1 at index 2, so Jean's round-1 time is the
		// one measured after the rebuild.
		assertEquals(mesure, lire("listChrono.txt").get(1).split(";")[2]);
		assertEquals("Paul", ChronosActivity.piloteEnCour);
		assertEquals(1, ((Spinner) chronos.findViewById(R.id.spinnerManche)).getSelectedItemPosition());
	}

	@Test
	public void revolEtAnnulerGardentLePilotePourUnNouveauChrono() throws Exception {
		saisir("Paul", "Jean");
		ChronosActivity chronos = onglet("chronos");
		chronometrer(chronos, 3000);
		// Revol drops the 3 s measure and resets the buttons without moving to another pilot.
		cliquer(chronos, R.id.buttonCleanChrono);
		assertEquals("Run", texte(chronos, R.id.buttonRun));
		assertEquals(View.GONE, chronos.findViewById(R.id.buttonStop).getVisibility());
		assertEquals(View.VISIBLE, chronos.findViewById(R.id.buttonLancer).getVisibility());

		cliquer(chronos, R.id.buttonLancer);
		String mesure = chronometrer(chronos, 2000);
		assertTrue(mesure.startsWith("2."));
		taper(chronos, R.id.editTextChronoMain, "99");
		taper(chronos, R.id.editTextPenalite, "300");
		// Annuler clears the typed hand time and penalty, so the saved line holds the measure and
		// penalty 0.
		cliquer(chronos, R.id.buttonAnnuler);
		cliquer(chronos, R.id.buttonSuivant);
		assertEquals(ligneChrono("0;Paul", mesure, "0") + ";", lire("listChrono.txt").get(0));
	}
}

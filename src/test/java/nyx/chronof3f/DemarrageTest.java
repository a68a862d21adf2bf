/*
 * Tests what starting the app sets up: three tabs each with label, icon and activity, the first
 * tab selected, the data folder and the speech engine. It then checks that the options screen's
 * settings change how the Chrono tab refreshes and moves through rounds.
 */
package nyx.chronof3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

public class DemarrageTest extends Appli {

	@Test
	public void ouvreTroisOngletsAvecLeurEcran() {
		String[][] onglets = {{"pilotes", "Pilotes", "PilotesActivity"}, {"chronos", "Chrono", "ChronosActivity"},
			{"resultats", "Résultat", "ResultatsActivity"}};
		for (String[] onglet : onglets) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(app.getTabHost()).getSpecByTag(onglet[0]));
			assertEquals(onglet[1], spec.getIndicatorLabel());
			assertNotNull(spec.getIndicatorIcon());
			assertEquals("nyx.chronof3f." + onglet[2], spec.getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(0, app.getTabHost().getCurrentTab());
		assertTrue(DOSSIER.isDirectory());
		assertNotNull(chronof3f.tts);
	}

	@Test
	public void optionsReglentLeRafraichissementEtLesManchesALaSuite() throws Exception {
		shadowOf(app).clickMenuItem(R.id.option);
		// Robolectric records the started intent without launching it, so the test builds
		// configuration from that intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(configuration.class.getName(), intent.getComponent().getClassName());
		configuration conf = Robolectric.buildActivity(configuration.class, intent).setup().get();
		((ListPreference) conf.findPreference("txRun")).setValue("1000");
		((EditTextPreference) conf.findPreference("nbRound")).setText("2");

		saisir("Paul", "Jean");
		ChronosActivity chronos = onglet("chronos");
		cliquer(chronos, R.id.buttonRun);
		attendre(900);
		// With a 1000 ms refresh, Stop still shows "0" at 900 ms and only shows "1.000" once 1000
		// ms have passed.
		assertEquals("0", texte(chronos, R.id.buttonStop));
		attendre(100);
		assertEquals("1.000", texte(chronos, R.id.buttonStop));
		cliquer(chronos, R.id.buttonStop);
		cliquer(chronos, R.id.buttonSuivant);
		// Deux manches a la suite : Paul vole aussi la manche 2
		assertEquals(0, ((Spinner) chronos.findViewById(R.id.spinnerPilote)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) chronos.findViewById(R.id.spinnerManche)).getSelectedItemPosition());
	}
}

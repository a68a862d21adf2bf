/*
 * Tests the Résultat tab's two reports on Paul and Jean, resumed after two rounds. One lists the
 * times and penalties; the other counts points up to the round chosen on the Chrono tab.
 */
package nyx.chronof3f;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultatsTest extends Appli {

	/** Two pilots who flew two rounds, read back by Reprendre, as the app finds them. */
	void reprendreDeuxManches() throws Exception {
		ecrire("listPilote.txt", "0;Paul \r\n1;Jean \r\n");
		ecrire("listChrono.txt", ligneChrono("0;Paul", "41.2", "0", "44.5", "0") + "\r\n"
			+ ligneChrono("1;Jean", "40.1", "0", "43.0", "100") + "\r\n");
		cliquer(onglet("pilotes"), R.id.buttonReprendre);
	}

	@Test
	public void chronosListeTempsEtPenalitesDesManchesVolees() throws Exception {
		reprendreDeuxManches();
		ResultatsActivity resultats = onglet("resultats");
		cliquer(resultats, R.id.buttonChronos);
		// A penalty of 0 is left out, a non-zero one follows the time as "/100", and each pilot is
		// followed by a blank line.
		assertEquals("0|Paul=>M1: 41.2||M2: 44.5||\n\n1|Jean=>M1: 40.1||M2: 43.0/100||\n\n", texte(resultats, R.id.textViewRes));
	}

	@Test
	public void pointsJusquALaMancheChoisie() throws Exception {
		reprendreDeuxManches();
		ChronosActivity chronos = onglet("chronos");
		// Reprendre ouvre la manche 3 ; les points se comptent sur les manches 1 a 2
		choisir(chronos, R.id.spinnerManche, 1);
		ResultatsActivity resultats = onglet("resultats");
		cliquer(resultats, R.id.buttonPoints);
		// Jean, fastest in both rounds, scores 1000.0 in each. Totals subtract penalties: Jean
		// 1000 + 1000 - 100 = 1900, Paul 974 + 967 = 1941.
		assertEquals("0|Paul=>974.0|967.0|====>1941.0\n\n1|Jean=>1000.0|1000.0|====>1900.0\n\n", texte(resultats, R.id.textViewRes));
		choisir(chronos, R.id.spinnerManche, 0);
		cliquer(resultats, R.id.buttonPoints);
		// Index 0 limits the count to round 1.
		assertEquals("0|Paul=>974.0|====>974.0\n\n1|Jean=>1000.0|====>1000.0\n\n", texte(resultats, R.id.textViewRes));

		// Une penalite vide en fin de ligne compte 0
		ecrire("listChrono.txt", "0;Paul;41.2;0;44.5;\r\n1;Jean;40.1;0;43.0;100\r\n");
		choisir(chronos, R.id.spinnerManche, 1);
		cliquer(resultats, R.id.buttonPoints);
		assertEquals("0|Paul=>974.0|967.0|====>1941.0\n\n1|Jean=>1000.0|1000.0|====>1900.0\n\n", texte(resultats, R.id.textViewRes));
	}
}

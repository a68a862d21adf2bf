/*
 * Before each test, leaves the app as if freshly installed and opened, then offers helpers that
 * act on the screens the way a user would. Every helper that clicks, selects or opens a tab idles
 * the paused main looper afterwards. Posted work and due timers therefore run before the next
 * assertion, and time only moves when attendre moves it.
 */
package nyx.chronof3f;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the tests share: an empty /sdcard/chronof3f, the static state that the screens share put
 * back as the app starts with it, the app started, and each tab's activity started from the
 * intent of its TabSpec, as the phone's TabHost would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nyx.chronof3f")
public abstract class Appli {
	/**
	 * listFiles gives null while the folder does not exist yet, which is why the loop below checks
	 * for null.
	 */
	static final File DOSSIER = new File("/sdcard/chronof3f");
	chronof3f app;

	@Before
	public void demarrer() throws IOException {
		File[] fichiers = DOSSIER.listFiles();
		// Deletes only plain files one level deep; it does not recurse into subfolders.
		if (fichiers != null) for (File f : fichiers) f.delete();
		PilotesActivity.listFile = new String[10];
		PilotesActivity.nbFile = 0;
		PilotesActivity.fileEnCour = null;
		PilotesActivity.resume = 0;
		PilotesActivity.resume2 = 0;
		PilotesActivity.cleare = 0;
		PilotesActivity.nbPilote = 0;
		PilotesActivity.tabPilote = new String[40];
		ChronosActivity.nouveau = 1;
		ChronosActivity.FinManche = 0;
		ChronosActivity.mancheEnCour = 0;
		ChronosActivity.piloteEnCour = null;
		ChronosActivity.mancheMax = 0;
		// -2 is the value the Base test finds again once a run has ended, so each test starts with
		// no base count under way.
		ChronosActivity.compteBase = -2;
		ChronosActivity.timeDepart = 0;
		ChronosActivity.timeEnCour = false;
		ChronosActivity.idPiloteEnCour = 0;
		ChronosActivity.idMancheEnCour = 0;
		ChronosActivity.numMancheCycle = 0;
		// A fresh handler bound to this test's main looper, so runnables the screens post run when
		// attendre idles it.
		ChronosActivity.handler = new Handler(Looper.getMainLooper());
		app = Robolectric.buildActivity(chronof3f.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T onglet(String tag) {
		// The activity is built from the TabSpec's own intent, so its extras reach the screen as
		// they would under the TabHost. The class comes from the intent's component, so a mismatch
		// with T fails as a ClassCastException in the caller.
		android.content.Intent intent = shadowOf(shadowOf(app.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T ecran = Robolectric.buildActivity(classe, intent).setup().get();
			// Runs what onCreate and onResume posted, so spinners and lists are filled before the
			// test reads them.
			attendre(0);
			return ecran;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types the pilots' names on the Pilotes tab, each followed by Suivant, then presses Fini. */
	PilotesActivity saisir(String... noms) {
		PilotesActivity pilotes = onglet("pilotes");
		for (String nom : noms) {
			((EditText) pilotes.findViewById(R.id.autoCompleteTextView1)).setText(nom);
			cliquer(pilotes, R.id.piloteSuivant1);
		}
		cliquer(pilotes, R.id.finSaisiePilote);
		return pilotes;
	}

	static String texte(Activity ecran, int id) {
		return ((TextView) ecran.findViewById(id)).getText().toString();
	}

	static void choisir(Activity ecran, int id, int position) {
		((Spinner) ecran.findViewById(id)).setSelection(position);
		attendre(0);
	}

	/** Runs the clock of the Chrono tab for ms, stops it, and gives the time shown. */
	static String chronometrer(Activity chronos, long ms) {
		cliquer(chronos, R.id.buttonRun);
		attendre(ms);
		// The clock only moves by idleFor, so the measure is exact to the millisecond:
		// chronometrer(chronos, 2000) reads "2." followed by three digits.
		cliquer(chronos, R.id.buttonStop);
		// After Stop, the Run button holds the measured time.
		return texte(chronos, R.id.buttonRun);
	}

	static void cliquer(Activity ecran, int id) {
		((Button) ecran.findViewById(id)).performClick();
		attendre(0);
	}

	static void attendre(long ms) {
		// Advances the looper clock by ms and runs everything due by then; 0 runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A line of listChrono.txt as Fini writes it, with the given times and penalties first. */
	static String ligneChrono(String pilote, String... champs) {
		StringBuilder ligne = new StringBuilder(pilote);
		// Each round takes two fields, its time then its penalty, and fields not given become "0".
		// With nbmanche at 2, ("0;Paul", "41.2") gives "0;Paul;41.2;0;0;0 ". Fields beyond
		// nbmanche * 2 are dropped.
		for (int i = 0; i < chronof3f.nbmanche * 2; i++) ligne.append(';').append(i < champs.length ? champs[i] : "0");
		return ligne.append(' ').toString();
	}

	static void ecrire(String nom, String texte) throws IOException {
		// Files.write truncates, so an existing file is replaced, not appended to.
		Files.write(new File(DOSSIER, nom).toPath(), texte.getBytes(StandardCharsets.UTF_8));
	}

	static List<String> lire(String nom) throws IOException {
		return Files.readAllLines(new File(DOSSIER, nom).toPath(), StandardCharsets.UTF_8);
	}
}

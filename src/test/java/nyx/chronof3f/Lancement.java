/*
 * Walks each tab's window depth-first and prints every visible text in layout order. It asserts
 * nothing, so it passes whenever all three screens start. Unlike Appli, it neither resets the
 * shared static fields nor empties the data folder, so what it prints follows whatever state it
 * finds.
 */
package nyx.chronof3f;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app as the phone would, with Robolectric as the host: chronof3f, then the activity
 * of each tab from its TabSpec's intent, and prints each tab's label and the texts its screen
 * shows. Run with: mvn -B -q test -Dtest=Lancement
 */
@RunWith(RobolectricTestRunner.class)
public class Lancement {

	@Test
	public void lancer() {
		chronof3f app = Robolectric.buildActivity(chronof3f.class).setup().get();
		TabHost tabHost = app.getTabHost();
		for (String tag : new String[] {"pilotes", "chronos", "resultats"}) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabHost).getSpecByTag(tag));
			// Built from the TabSpec's intent so the screen gets the same extras as under the
			// TabHost.
			Activity ecran = Robolectric.buildActivity(classe(spec), spec.getContentAsIntent()).setup().get();
			System.out.println("== " + spec.getText() + " (" + ecran.getClass().getSimpleName() + ")");
			afficher(ecran.getWindow().getDecorView(), "  ");
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classe(ShadowTabHost.ShadowTabSpec spec) {
		try {
			return (Class<? extends Activity>) Class.forName(spec.getContentAsIntent().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void afficher(View vue, String retrait) {
		// An INVISIBLE or GONE view is skipped together with its whole subtree.
		if (vue.getVisibility() != View.VISIBLE) return;
		if (vue instanceof TextView) {
			TextView texte = (TextView) vue;
			// Empty text falls back to the hint; a view with neither text nor hint prints nothing.
			CharSequence affiche = texte.getText().length() > 0 ? texte.getText() : texte.getHint();
			if (affiche != null) System.out.println(retrait + vue.getClass().getSimpleName() + ": " + affiche);
		}
		if (vue instanceof ViewGroup) {
			ViewGroup groupe = (ViewGroup) vue;
			// The same indent is passed to children, so nesting does not show in the output.
			for (int i = 0; i < groupe.getChildCount(); i++) afficher(groupe.getChildAt(i), retrait);
		}
	}
}

/*
 * Shows the settings screen, built from the R.layout.configuration preferences and opened from the
 * main options menu.
 */
package nyx.chronof3f;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class configuration extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.configuration);
	}

}

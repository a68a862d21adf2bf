/*
 * Counts one base through ChronosActivity.compteBase() for each headset media-button press, then
 * ends the ordered broadcast so receivers after this one never get the press.
 */
package nyx.chronof3f;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Counts a base at each press of a headset's media button, as the Base button does, and keeps
 * the press from the other receivers of the ordered broadcast.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Une pression donne un ACTION_DOWN puis un ACTION_UP : on ne compte que le premier
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			ChronosActivity.compteBase();
		}
		// Runs for the up event and for null events too, so every media-button broadcast stops
		// here, whether or not it counted.
		abortBroadcast();
	}
}

/*
 * Builds the main tabbed screen, with one tab each hosting PilotesActivity, ChronosActivity and
 * ResultatsActivity, and opens on the pilots tab. It also creates the /sdcard/chronof3f folder
 * that holds the static pilot and chrono list paths. A static TextToSpeech engine is created in
 * onCreate and shut down in onDestroy. The options menu either opens the configuration screen or
 * ends the process.
 */
package nyx.chronof3f;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import java.io.File;

public class chronof3f extends TabActivity implements OnInitListener{
	public static String piloteFile = "/sdcard/chronof3f/listPilote.txt";
	public static String chronoFile = "/sdcard/chronof3f/listChrono.txt";
	public static int nbmanche = 30;
	static final int TTS_CHECK_CODE = 0;
	static TextToSpeech tts;
	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        // This activity is both the context and the init listener, but onInit is empty, so the
	        // engine's init status is never looked at.
	        tts = new TextToSpeech(this, this);
			Resources res = getResources(); // Resource object to get Drawables
			TabHost tabHost = getTabHost(); // The activity TabHost
			TabHost.TabSpec spec;  // Resusable TabSpec for each tab
			Intent intent;  // Reusable Intent for each tab
			
	        File dossier = new File("/sdcard/chronof3f");
	        // When exists() is false, isDirectory() is false as well, so in effect the folder is
	        // created only when nothing is at that path.
	        if (!dossier.exists() && !dossier.isDirectory())
	        	dossier.mkdir();
	        
	        /** Pilotes*/
			intent = new Intent().setClass(this, PilotesActivity.class);
			spec = tabHost.newTabSpec("pilotes").setIndicator(getString(R.string.pilotes),
	                      res.getDrawable(R.drawable.ic_tab_pilotes))
	                  .setContent(intent);
			tabHost.addTab(spec);
			
			/** Chronos*/
			intent = new Intent().setClass(this, ChronosActivity.class);
			spec = tabHost.newTabSpec("chronos").setIndicator(getString(R.string.chrono),
	                      res.getDrawable(R.drawable.ic_tab_chronos))
	                  .setContent(intent);
			tabHost.addTab(spec);
			
			/** Résultats*/
			intent = new Intent().setClass(this, ResultatsActivity.class);
			spec = tabHost.newTabSpec("resultats").setIndicator(getString(R.string.resultat),
	                      res.getDrawable(R.drawable.ic_tab_resultats))
	                  .setContent(intent);
			tabHost.addTab(spec);
			// Index 0 is the first tab added, the pilots tab.
			tabHost.setCurrentTab(0);
	    }

	public void onInit(int initStatus) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tts is static, so shutting it down here affects every user of chronof3f.tts.
		tts.shutdown();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.layout.menu, menu);
	    // Returning true lets the inflated menu be shown.
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.option:
            	Intent intentConf = new Intent().setClass(this, configuration.class);
            	startActivity(intentConf);
                return true;
            case R.id.quitter:
            	// System.exit ends the whole process at once, tab activities included, so the
            	// return below it is never reached.
            	System.exit(0);
                return true;
            default:
                // Returning false lets unhandled item ids fall through to default menu handling.
                return false;
        }
    }
	}

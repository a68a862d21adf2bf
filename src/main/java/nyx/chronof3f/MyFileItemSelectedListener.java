/*
 * Stores the chosen spinner entry as text in PilotesActivity.fileEnCour, which the import button
 * reads as a file name under /sdcard/chronof3f/.
 */
package nyx.chronof3f;

import android.view.View;
import android.widget.AdapterView;

public class MyFileItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, 
            int pos, long id) 
    {
    	PilotesActivity.fileEnCour = parent.getItemAtPosition(pos).toString();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}

/*
 * Keeps the chosen round in ChronosActivity's static state: the item text is parsed into
 * mancheEnCour, testList runs, and only then idMancheEnCour takes the position.
 */
package nyx.chronof3f;

import android.view.View;
import android.widget.AdapterView;

public class MyMancheItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, 
            int pos, long id) 
    {
    	// Integer.parseInt throws NumberFormatException for an item that is not a whole number.
    	ChronosActivity.mancheEnCour = Integer.parseInt(parent.getItemAtPosition(pos).toString());
    	ChronosActivity.testList();
    	ChronosActivity.idMancheEnCour = pos;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}

/*
 * Keeps the chosen pilot in ChronosActivity's static state: the item text goes to piloteEnCour,
 * testList runs, and only afterwards idPiloteEnCour takes the new position.
 */
package nyx.chronof3f;

import android.view.View;
import android.widget.AdapterView;

public class MyPiloteItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, 
            int pos, long id) 
    {
    	ChronosActivity.piloteEnCour = parent.getItemAtPosition(pos).toString();
    	ChronosActivity.testList();
    	ChronosActivity.idPiloteEnCour = pos;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}

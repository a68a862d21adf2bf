/*
 * Shows results read from the chrono file, where each line holds a number, a name, then a time and
 * a penalty for each round, with round r at fields 2r and 2r+1. The chronos button lists these
 * values for each pilot up to ChronosActivity.mancheMax. The points button scores rounds 1 to
 * ChronosActivity.mancheEnCour against the best time of each round. Both read static counts set in
 * the other activities and replace all the text in textViewRes.
 */
package nyx.chronof3f;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;

public class ResultatsActivity extends Activity {
    
    TextView textViewRes;
    Button buttonChronos,buttonPoints;
    String[] tabPilote;

    /**
     * Back ends the whole process, and every other key returns false so it is left unhandled here.
     */
    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
	            System.exit(0);
	    }
	    return false;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultats);
        
        textViewRes = (TextView) findViewById(R.id.textViewRes);
        buttonChronos = (Button) findViewById(R.id.buttonChronos);
        buttonPoints = (Button) findViewById(R.id.buttonPoints);
        
        
        // Affiche les chronos et penalites de chaque pilote par manche
        buttonChronos.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
		    	StringBuilder text = new StringBuilder();
        		
        		String Println;
        		int nbPilote = 0;
        		String[] ss = new String[chronof3f.nbmanche*2+2];
		        try {
		        		BufferedReader br = new BufferedReader(new FileReader(chronof3f.chronoFile));
			    		String line;
			    		while ((line = br.readLine()) != null) {
			    			// -1 keeps a trailing empty penalty field
			    			String[] tempTab = line.split(";", -1);
			    			int i = 0;
			    			Println = "";
			    			// Turns "3;Bob;45.2;0;50.1;2" with mancheMax 2 into "3|Bob=>M1:
			    			// 45.2||M2: 50.1/2||": field 1 starts the line, and any penalty other
			    			// than "0" follows its time after a slash.
			    			for (String unChrono : tempTab){
			    				if (i == 1){
			    					Println =  tempTab[0] + "|" + unChrono + "=>";
			    				}
			    				if (i > 1 && i%2 == 0 && i/2 <= ChronosActivity.mancheMax){
			    					Println = Println+ "M"+i/2 + ": " + unChrono;
			    					if (!"0".equals(tempTab[i+1])){
			    						Println = Println + "/" + tempTab[i+1];
			    					}
			    					Println = Println+ "||";
			    				}
			    				
			    				
			    				i++;
			    			}
			    			text.append(Println);
				    		text.append('\n');
				    		text.append('\n');
			    			nbPilote++;
			    		}
			    		br.close();
		        }
		        catch (Exception e){}
		        
		        	// A read failure stops without a message, and the lines appended before it are
		        	// still shown.
		        	textViewRes.setText(text);
            }
        });

        buttonPoints.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
		    	StringBuilder text = new StringBuilder();
        		
        		String[] ss = new String[ChronosActivity.mancheEnCour*2+2];
        		float[] TempBest = new float[chronof3f.nbmanche];
        		// tabFile has one slot more than PilotesActivity.nbPilote, but only the first
        		// nbPilote lines are scored below.
        		int nbPilote = PilotesActivity.nbPilote + 1;
        		String[] tabFile = new String[nbPilote];
        		String temp = "";
        		System.out.println(ChronosActivity.mancheEnCour);
        		
        		// Meilleur temps initial de chaque manche
        		for (int i=1;i<= ChronosActivity.mancheEnCour ; i++){
        			// 1000 is the starting best time. Rounds are indexed 1 to mancheEnCour inside
        			// an array of chronof3f.nbmanche (30) slots.
        			TempBest[i] = 1000;
        		}
        		// Lecture du fichier des chronos
        		try {
		    		BufferedReader br = new BufferedReader(new FileReader(chronof3f.chronoFile));
		    		String line;
		    		int i = 0;
		    		while ((line = br.readLine()) != null) {
		    			tabFile[i] = line;
		    			i++;
		    		}
		    		br.close();
		    	}
		    	catch (Exception e){System.out.println("pas lu");}
		        String[] tempTab;
		        // Each pilot's time for a round is parsed as a float, so each line needs a numeric
		        // time for every round up to mancheEnCour.
		        for (int i=1;i<= ChronosActivity.mancheEnCour ; i++){
		        	for (int ii=0;ii<PilotesActivity.nbPilote ; ii++){
			        	tempTab = tabFile[ii].split(";");
			        	// Field i*2 is the time of round i. The lowest time over all
			        	// pilots is kept.
			        	if (TempBest[i] > Float.valueOf(tempTab[i*2].trim())){
			        		TempBest[i] = Float.valueOf(tempTab[i*2].trim());
			        	}
		        	}
		        }
			    for (int i = 0; i < PilotesActivity.nbPilote ; i++){
			    	// -1 keeps a trailing empty penalty field, read below as 0
			    	tempTab = tabFile[i].split(";", -1);
			    	temp += tempTab[0] + "|" + tempTab[1] + "=>";
			    	float tempTotal = 0;
			    	for (int ii = 1; ii <= ChronosActivity.mancheEnCour ; ii++){
				    	System.out.println("titi " + tempTab[ii*2]);
				    	if (tempTab[ii*2+1].isEmpty()){
				    		tempTab[ii*2+1] = "0";
				    	}
				    	// A round scores ceil(best / time * 1000) minus its penalty. With best 40,
				    	// time 50 and penalty 2, this gives 800 and the total gains 798. The
				    	// fastest pilot gets 1000.
				    	tempTotal += Math.ceil(TempBest[ii]/Float.valueOf(tempTab[ii*2].trim())*1000)-Integer.parseInt(tempTab[ii*2+1]);
				    	// The round value shown is the score before the penalty, printed as a
				    	// double such as "800.0".
				    	temp += Math.ceil(TempBest[ii]/Float.valueOf(tempTab[ii*2].trim())*1000) + "|";
			    	}
			    	// The float total ends the pilot's line, as in "====>798.0".
			    	temp += "====>"+tempTotal+"\n\n";
			    }    			    	
		        		        
		        
		        	textViewRes.setText(temp);
            }
        });

    }
}

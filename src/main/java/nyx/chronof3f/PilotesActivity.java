package nyx.chronof3f;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;

/**
 * Pilot entry screen. Its state lives in static fields that ChronosActivity and ResultatsActivity
 * read and reset.
 */
public class PilotesActivity extends Activity {
	public static String[] listFile = new String[10];
	public static int nbFile = 0;
	public static String fileEnCour;
	TextView editTextImportFile;
	public static int resume = 0;
	public static int resume2 = 0;
	public static int cleare = 0;
	TextView laListPilote;
	TextView textViewExpli;
	Button finSaisiePilote,piloteSuivant1,ButtonReprendre,ButtonClear,ButtonImport;
	EditText TextboxPilote;
	public static int nbPilote;
	TextView textView1;
	public static String temp1;
	public static String[] tabPilote;

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back ends the whole process instead of finishing the activity. Every other key reports
	    // unhandled.
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
	            System.exit(0);
	    }
	    return false;
	}
	
	@Override
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pilotes);
        // Each creation resets entry state. tabPilote starts with 40 slots and doubles when full.
        nbPilote = 0;
        temp1 = "";
        tabPilote = new String[40];
        
        
        piloteSuivant1 = (Button) findViewById(R.id.piloteSuivant1);
        finSaisiePilote = (Button) findViewById(R.id.finSaisiePilote);
        ButtonReprendre = (Button) findViewById(R.id.buttonReprendre);
        ButtonClear = (Button) findViewById(R.id.buttonClear);
        ButtonImport = (Button) findViewById(R.id.buttonImport);
        laListPilote = (TextView) findViewById(R.id.textViewlistPilote);
        textViewExpli = (TextView) findViewById(R.id.textViewExpli);
        TextboxPilote = (EditText) findViewById(R.id.autoCompleteTextView1);

        
        //La gesion des explications
        textViewExpli.setText(getString(R.string.finiInfo) + "\n" + getString(R.string.resumeInfo) + "\n" + getString(R.string.importInfo));
        
        
        
       //la Gestion du spinner
        Spinner spinnerFile = (Spinner) findViewById(R.id.spinnerFile);
        ArrayAdapter<String> adapterFile = new ArrayAdapter<String>
            (this, android.R.layout.simple_spinner_item);
        adapterFile.setDropDownViewResource
            (android.R.layout.simple_spinner_dropdown_item);
        
        FilesFinder testFile = new FilesFinder();
        File dossier = new File("/sdcard/chronof3f");
        if (!dossier.exists() && !dossier.isDirectory())
        {
        	dossier.mkdir();
        }
        
        testFile.findFiles("/sdcard/chronof3f/");
        
        // Position 0 is the prompt string, and the found file names follow from position 1.
        adapterFile.add(getString(R.string.choisirFile));
        for (int i = 0; i < nbFile ; i++){
        	
        	adapterFile.add(listFile[i]);
        }
        // Apply the adapter to the spinner
        spinnerFile.setAdapter(adapterFile);
        spinnerFile.setOnItemSelectedListener(new MyFileItemSelectedListener());

        
        // ALERTE IMPORT POUR CLEAR LES OLDS
	      
				//Etape 3 tu cree ta vue
		        final View alertDialogView = LayoutInflater.from(this).inflate(R.layout.alertdialogclear, null);
				//Etape 4 tu construis ta popup
		        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
				//Etape 5 tu charges le popup builder avec la vue precedemment construite
		        adb.setView(alertDialogView);
				//Etape 6 tu mets un titre à ton popup
				adb.setTitle(getString(R.string.attention));
				//Etape 7 tu mets un bouton OK et/ou un bouton Cancel et le code associé
				// Add the buttons
				adb.setPositiveButton(getString(R.string.effacer), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   // Confirming empties both files on disk and resets the shared
				        	   // counters. cleare is set to 1 by both buttons.
				        	   ecrireFichier("",chronof3f.piloteFile);
				        	   ecrireFichier("",chronof3f.chronoFile);
				        	   laListPilote.setText("");
								nbPilote = 0;
								ChronosActivity.mancheMax = 0;
								temp1 = "";
								ChronosActivity.idPiloteEnCour = 0;
								ChronosActivity.idMancheEnCour = 0;
								PilotesActivity.cleare = 1;
				           }
				  });
				adb.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   // User cancelled the dialog
				        	   PilotesActivity.cleare = 1;
				           }
				  });
				
				

        // Efface le texte actuel
        TextboxPilote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	TextboxPilote.setText("");
            }
        });
        
        ButtonImport.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            	laListPilote.setText("");
            	tabPilote = new String[40];
                nbPilote = 0;
		    	StringBuilder text = new StringBuilder();
		    	try {
		    		// fileEnCour is appended as-is. If no selection has fired yet, string
		    		// concatenation yields "null" and the swallowed exception leaves the list
		    		// empty.
		    		BufferedReader br = new BufferedReader(new FileReader("/sdcard/chronof3f/" +  fileEnCour ));
		    		String line;
		    		while ((line = br.readLine()) != null) {
		    			// finSaisiePilote later splits the lines on ';' and needs two fields per line:
		    			// a blank line gives no pilot, and a name alone is numbered as a typed one.
		    			if (line.trim().length() == 0) continue;
		    			if (nbPilote == tabPilote.length) tabPilote = Arrays.copyOf(tabPilote, nbPilote * 2);
		    			tabPilote[nbPilote] = line.indexOf(";") < 0 ? nbPilote + ";" + line : line;
		    			text.append(line);
		    		    text.append('\n');
		    		    nbPilote++;
		    		}
		    		br.close();
		    	}
		    	catch (Exception e){}
		    	String listTxtPilotes = "";
		    	for (int i = 1; i < nbPilote; i++){
                	listTxtPilotes += i + ";" + tabPilote[i] +"\n";
                }
                laListPilote.setText(text.toString());
            }
        });
        
        piloteSuivant1.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

            		// Un champ vide n'ajoute aucun pilote
            		if (TextboxPilote.getText().toString().trim().length() == 0) return;
            		if (nbPilote == tabPilote.length) tabPilote = Arrays.copyOf(tabPilote, nbPilote * 2);
                	// ajoute le Pilote en cours dans la variable d'ecriture fichier
            		tabPilote[nbPilote] = nbPilote + ";" + TextboxPilote.getText().toString();
                	 
            		//    efface Le texte tape dans le champ de saisie
            		TextboxPilote.setText("");

            		//  affiche la liste des pilotes saisis
            		temp1 = temp1 + ", " + tabPilote[nbPilote];
            		laListPilote.setText(temp1);
                
            		// In crémente le nombre de pilote
                nbPilote++;
                
                //affiche le bouton de fin de saisie
                finSaisiePilote.setVisibility(View.VISIBLE);
                
            }
        });
        
        finSaisiePilote.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            	
            	String listTxtPilotesChrono = "";
            	String listTxtPilotes = "";
            	// Each press prepends another header line to temp1.
            	temp1 = "FINI !!! " + "\n"+ temp1;
                laListPilote.setText(temp1);
                for (int i = 0; i < nbPilote; i++){
                	String[] temp = tabPilote[i].split(";");
                	listTxtPilotes += temp[0] + ";" + temp[1]+" \r\n";                	
                	// Fields from 2 on are read as pairs: field 2n is the time of round n and
                	// field 2n+1 its penalty. The last field is written as "0 " with a trailing
                	// space, which is why readers call trim.
                	listTxtPilotesChrono += temp[0] + ";" + temp[1] + ";0;0;0;0;0;0;0;0;0;0;0;0;"
                			+ "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;"
                			+ "0;0;0;0;0;0;0;0;0;0;0;0;0;0 \r\n";                	
                }
                // Both files are overwritten whole, the chrono file first.
                ecrireFichier(listTxtPilotesChrono,chronof3f.chronoFile);
                ecrireFichier(listTxtPilotes,chronof3f.piloteFile);
                
            }
        });
        

        ButtonReprendre.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            	laListPilote.setText("");
            	tabPilote = new String[40];
                nbPilote = 0;
		    	StringBuilder text = new StringBuilder();
		    	resume = 1;
		    	resume2 = 1;
		    	try {
		    		BufferedReader br = new BufferedReader(new FileReader(chronof3f.piloteFile));
		    		String line;
		    		while ((line = br.readLine()) != null) {
		    			if (nbPilote == tabPilote.length) tabPilote = Arrays.copyOf(tabPilote, nbPilote * 2);
		    			tabPilote[nbPilote] = line;
		    			text.append(line);
		    		    text.append('\n');
		    		    nbPilote++;
		    		}
		    		br.close();
		    	}
		    	catch (Exception e){}
		    	// Retrouve la derniere manche deja saisie dans le fichier des chronos
		    	try {
		    		BufferedReader br1 = new BufferedReader(new FileReader(chronof3f.chronoFile));
		    		String line1;
		    		String[] temp;
		    		while ((line1 = br1.readLine()) != null) {
		    			temp = line1.split(";");
	    				int j = 0;
		    			for (String mancheTps : temp){
		    				// An even field j > 1 is the time of round j/2. Any value longer than
		    				// one character counts as flown, so a one-character time such as "7"
		    				// is ignored. For example, "45.2" at field 6 sets all four round
		    				// counters to 3, unless a round above 3 was found already.
		    				if (j > 1 && j % 2 == 0 && j / 2 > ChronosActivity.mancheMax && mancheTps.length()>1){
		    					ChronosActivity.mancheMax = j / 2;
		    					ChronosActivity.mancheEnCour = j / 2;
		    					ChronosActivity.idMancheEnCour = j / 2;
		    					ChronosActivity.numMancheCycle = j / 2;
		    				}
		    				j++;
		    			}
		    		}
		    		br1.close();
		    	}
		    	catch (Exception e){}
                
		    	// The toast appears only when the pilot file had content; else there is nothing to
		    	// resume.
		    	if (text.length() > 0){
                	Toast toast = Toast.makeText(getBaseContext(), getString(R.string.resumeGood), Toast.LENGTH_LONG);
                	toast.show();
                }else
                	resume = 0;
		    	laListPilote.setText(text.toString());
            }
        });
        
        // Once either dialog button has set cleare to 1, further presses do nothing unless cleare
        // is put back to 0.
        ButtonClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
	         // affiche la popup de confirmation
	        if( cleare == 0 )
        	adb.show();
            }
        });
        
        
    }// public void onCreate(Bundle savedInstanceState)
    
    /**
     * nFichier is the text and file is the path. The file is replaced, not appended to, and
     * failures are only printed.
     */
    static void ecrireFichier (String nFichier, String file)
    {
           try
           {
                   FileWriter f = new FileWriter(file);
                    f.write(nFichier);
                    f.flush();
                    f.close();
           }catch (Exception e)
           {
                   e.printStackTrace();
           }
    }
}

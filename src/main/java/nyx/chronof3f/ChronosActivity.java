/*
 * Runs the timing screen of a race in which each pilot flies numbered rounds. It handles a 30 s
 * countdown, a run clock, spoken base calls, and saving each time into a semicolon-separated file
 * with one line per pilot. Two spinners pick the pilot and the round, and their listeners keep
 * piloteEnCour, mancheEnCour and the id fields in step. The buttons follow a fixed order:
 * lancer30s starts Timer30s, then Run or the depart base press sets timeDepart and starts
 * updateTime's repeating tick, then Stop or the final base freezes the time. After that, suivant
 * calls addChrono and moves to the next pilot or round. Most state and views are static so that
 * the static helpers compteBase, updateTime, Refresh30s and testList can reach them, and onCreate
 * must assign the views before any of those run.
 */
package nyx.chronof3f;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;

public class ChronosActivity extends Activity {

    /**
     * nouveau stays 1 until the pilot spinner first reports a selection, and testChrono does
     * nothing while it is 1. FinManche set to 1 makes the next spinner callback skip the
     * already-flown warning, then that callback puts it back to 0.
     */
    public static int nouveau = 1, FinManche = 0;
    public static int mancheEnCour;
    public static String piloteEnCour;
    static Button cleanChrono, lancer30s, lancerRun, buttonStop, suivant, annuler, base;
    public static String tempRun;
    /**
     * timeDepart holds the start as the low 32 bits of the clock in ms, and 0 means no run has
     * started. mancheMax is the highest round number saved by addChrono, and onResume uses it to
     * find where to resume.
     */
    public static int timeDepart, timeFin, mancheMax;
    static LinearLayout linearLayout5, linearLayout3, linearLayout8,
    linearLayout30s;
    /**
     * compteBase is -2 when idle, and each base press adds one; see compteBase() for what each
     * value speaks.
     */
    public static int compteBase = -2, compte30s = 30;
    public static String timeTemp;
    public static boolean timeEnCour=false;
    /**
     * idPiloteEnCour is both the pilot spinner position and the line index in the chrono file.
     * idMancheEnCour is the round spinner position, which is the round number minus 1.
     */
    public static int idPiloteEnCour = 0, idMancheEnCour = 0;
    static Handler handler = new Handler();
    public static int numMancheCycle = 0;
    EditText TextboxChrono;
    EditText TextboxPenalite;
    private Object chrono30s;
    String listTxtPilotes;
    public TextToSpeech parle;
    TextView textView1;
    TextView textViewAlert;
    /**
     * 666 means pilots are taken in normal order. 100 means a file scan found no pilot without a
     * time. Any other value is the line index of the pilot found by that scan.
     */
    public int tempPi=666;
    public int focusPenalite=0,focusChronos=0;
    MediaButtonIntentReceiver mMediaButtonReceiver;

    // TTS variables
    static final int TTS_CHECK_CODE = 0;
    static AlertDialog.Builder adb;
    /**
     * Static copies of the localized phrases so that the static compteBase can speak them;
     * onCreate fills them.
     */
    public static String enCour="",trenteSecondes="",depart="",baseParle="",bases="",termine="";
    String [] temp;


    /**
     * One clock tick: updateTime refreshes the display and reschedules, then this posts itself
     * again after tempRun ms. The loop runs until removeCallbacks is called in onStop or
     * onDestroy.
     */
    static Runnable updateTimeTask = new Runnable() {

	@Override
	public void run() {
	    updateTime();
	    handler.postDelayed(this, Integer.parseInt(tempRun));
	}

    };

    @Override
    protected void onResume() {

	super.onResume();
	final Spinner spinnerPilote = (Spinner) findViewById(R.id.spinnerPilote);
	final Spinner spinnerManche = (Spinner) findViewById(R.id.spinnerManche);

	// The pilot list is rebuilt and the resume position worked out only when the first pilot is
	// selected, so returning to a screen mid-round keeps the current pilot.
	if( idPiloteEnCour==0 ){
	    //Construction du spinner pilote
	    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
		    android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    for( int i=0; i<PilotesActivity.nbPilote;i++){
		temp = PilotesActivity.tabPilote[i].split(";");
		adapter.add(temp[1]);
	    }

	    spinnerPilote.setAdapter(adapter);

	    // Resume mode: the file is scanned for pilots with no time (field shorter than 2 chars) in
	    // round mancheMax, whose time sits at field mancheMax*2.
	    if( PilotesActivity.resume==1){

		String[] ligne= new String[(chronof3f.nbmanche*2)+2];
		String line;
		BufferedReader br;
		tempPi=100;
		PilotesActivity.resume=0;
		try {
		    int i=0;
		    br = new BufferedReader (new FileReader(chronof3f.chronoFile));
		    while ((line = br.readLine()) != null ) { // on lit une ligne du fichier
			ligne=line.split(";");
			// pilote sans chrono pour cette manche
			if( ligne[mancheMax*2].length()<2 ){
			    // Later lines overwrite earlier ones, so tempPi ends as the highest-index pilot
			    // lacking that time.
			    tempPi=i;
			}


			i++;
		    }
		    br.close();
		} catch (Exception e) {
		}

		// Every pilot has a time in round mancheMax, so the next round starts with the first
		// pilot. Spinner position mancheMax is round mancheMax+1; for example, after round 2,
		// position 2 shows round 3.
		if( mancheMax<chronof3f.nbmanche && tempPi ==100){
		    spinnerManche.setSelection(mancheMax);
		    idPiloteEnCour = 0;
		    spinnerPilote.setSelection(idPiloteEnCour);
		    piloteEnCour = spinnerPilote.getItemAtPosition(idPiloteEnCour).toString();
		    tempPi = 666;
		}else{
		    // The pilot found has no time in round mancheMax (position mancheMax-1), or in round 1
		    // when no round has been flown yet; that round ends the cycle. tempPi stays 100 when
		    // the last round is timed for every pilot: the race is over and no pilot is selected.
		    spinnerManche.setSelection(Math.max(mancheMax-1, 0));
		    // The cycle ends at the resumed round, so suivant's end-of-cycle branch rescans the
		    // file after this pilot.
		    numMancheCycle = mancheMax;
		    if( tempPi != 100 ){
			spinnerPilote.setSelection(tempPi);
			piloteEnCour = spinnerPilote.getItemAtPosition(tempPi).toString();
		    }
		}
	    }

	}

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// The strings are read here, after the activity has a context, because getString needs one.
	enCour=  getString(R.string.EnCourse);
	trenteSecondes=  getString(R.string.trenteSecondes);
	depart=  getString(R.string.depart);
	baseParle=  getString(R.string.base);
	bases=  getString(R.string.bases);
	termine=  getString(R.string.termine);
	

	setContentView(R.layout.chronos);
	ChronosActivity.cleanChrono = (Button) this.findViewById(R.id.buttonCleanChrono);
	ChronosActivity.lancer30s = (Button) this.findViewById(R.id.buttonLancer);
	ChronosActivity.lancerRun = (Button) this.findViewById(R.id.buttonRun);
	ChronosActivity.buttonStop = (Button) this.findViewById(R.id.buttonStop);
	ChronosActivity.suivant = (Button) this.findViewById(R.id.buttonSuivant);
	ChronosActivity.annuler = (Button) this.findViewById(R.id.buttonAnnuler);
	ChronosActivity.base = (Button) this.findViewById(R.id.buttonBase);



	ChronosActivity.linearLayout8 =  (LinearLayout) this.findViewById(R.id.linearLayout8);
	ChronosActivity.linearLayout30s =  (LinearLayout) this.findViewById(R.id.linearLayout30s);
	ChronosActivity.linearLayout3 =  (LinearLayout) this.findViewById(R.id.linearLayout3);
	ChronosActivity.linearLayout5 =  (LinearLayout) this.findViewById(R.id.linearLayout5);

	TextboxChrono = (EditText) this.findViewById(R.id.editTextChronoMain);
	TextboxPenalite = (EditText) this.findViewById(R.id.editTextPenalite);

	SharedPreferences conf = PreferenceManager.getDefaultSharedPreferences(this);
	final String temp30s = "100";
	tempRun = conf.getString("txRun", "100");
	// onDestroy releases the handler, so each creation makes its own.
	handler = new Handler();
	// The countdown runs 30000 ms; 100 is passed as Timer30s's second argument.
	final Timer30s chrono30s = new Timer30s(30000L, Integer.parseInt(temp30s));

	chrono30s.onFinish();
	chrono30s.cancel();
	// timeDepart 0 lets the depart base press in compteBase start the clock on a fresh screen.
	timeDepart=0;
	ChronosActivity.lancerRun.setText("Run");
	ChronosActivity.buttonStop.setVisibility(View.GONE);
	ChronosActivity.lancerRun.setVisibility(View.GONE);
	ChronosActivity.lancer30s.setVisibility(View.VISIBLE);
	// nbRound, default "1", is how many rounds each pilot flies in a row before the next pilot.
	String numManche = conf.getString("nbRound","1");
	final int nbMancheCycle=Integer.parseInt(numManche);
	// numMancheCycle is the last round number of the current cycle. With nbRound "3" the first
	// cycle ends at round 3, and after Reprendre the cycle ends 3 rounds after mancheEnCour. A
	// screen created again (after a rotation) keeps the cycle in progress.
	if(numMancheCycle==0){
	    numMancheCycle = nbMancheCycle;
	}else if( PilotesActivity.resume==1 ){
	    numMancheCycle = mancheEnCour + nbMancheCycle;
	}

	//Construction du spinner pilote
	final Spinner spinnerPilote = (Spinner) findViewById(R.id.spinnerPilote);
	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
		android.R.layout.simple_spinner_item);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	for( int i=0; i<PilotesActivity.nbPilote;i++){
	    temp = PilotesActivity.tabPilote[i].split(";");
	    adapter.add(temp[1]);
	}

	spinnerPilote.setAdapter(adapter);

	final Spinner spinnerManche = (Spinner) findViewById(R.id.spinnerManche);

	//Construction du spinner manche
	ArrayAdapter<Integer> adapterManche = new ArrayAdapter<Integer>(this,
		android.R.layout.simple_spinner_item);
	adapterManche.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	// Offers rounds 1 to nbmanche, so a round's position is its number minus 1.
	for( int i=1; i<=chronof3f.nbmanche;i++){
	    adapterManche.add(i);
	}


	spinnerManche.setAdapter(adapterManche);



	spinnerManche.setOnItemSelectedListener(new MyMancheItemSelectedListener() {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
		    long id) {
		String mancheTemp = parent.getItemAtPosition(pos).toString();
		// The list holds round numbers, so the item text parses straight to the round number and
		// pos is that number minus 1.
		ChronosActivity.mancheEnCour=Integer.parseInt(mancheTemp);
		testList();
		idMancheEnCour=pos;
		// Each callback from either spinner adds one to resume2. The warning waits until resume2
		// reaches 3, so the callbacks counted before that do not raise it.
		if( FinManche == 0 && PilotesActivity.resume2 >= 3 ){
		    testChrono(ChronosActivity.idPiloteEnCour,ChronosActivity.mancheEnCour);
		}
		FinManche=0;
		PilotesActivity.resume2++;
	    }


	});

	// Evenement spinner pilote
	spinnerPilote.setOnItemSelectedListener(new MyPiloteItemSelectedListener() {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
		    long id) {

		ChronosActivity.piloteEnCour = parent.getItemAtPosition(pos).toString();
		testList();
		idPiloteEnCour=pos;

		if( FinManche ==  0 && PilotesActivity.resume2 >= 3 ){
		    testChrono(ChronosActivity.idPiloteEnCour,ChronosActivity.mancheEnCour);
		}
		FinManche=0;
		PilotesActivity.resume2++;
		// Cleared after testChrono, so the very first pilot callback never warns.
		nouveau = 0;
	    }


	});




	// With no pilot chosen, the timing controls are hidden until a pilot callback runs testList.
	if(piloteEnCour == null || piloteEnCour == ""){
	    cleanChrono.setVisibility(EditText.INVISIBLE);
	    ChronosActivity.linearLayout30s.setVisibility(EditText.INVISIBLE);
	    ChronosActivity.linearLayout3.setVisibility(EditText.INVISIBLE);
	    ChronosActivity.linearLayout5.setVisibility(EditText.INVISIBLE);
	    suivant.setVisibility(EditText.INVISIBLE);	
	}


	// Lancement du 30s au clic sur le bouton
	lancer30s.setOnClickListener(new View.OnClickListener() {
	    // Resets timeDepart so that a base press after the countdown can start the clock, then
	    // hides the spinners so the pilot and round cannot change mid-run.
	    public void onClick(View v) {
		timeDepart=0;
		timeEnCour=false;
		chrono30s.start();
		ChronosActivity.lancerRun.setVisibility(View.VISIBLE);
		ChronosActivity.lancer30s.setVisibility(View.GONE);
		ChronosActivity.lancerRun.setTextSize(80);
		spinnerPilote.setVisibility(EditText.INVISIBLE);
		spinnerManche.setVisibility(EditText.INVISIBLE);
		suivant.setVisibility(EditText.INVISIBLE);
		cleanChrono.setVisibility(EditText.INVISIBLE);
		// QUEUE_FLUSH stops any phrase still being spoken so the announcement is heard at once.
		chronof3f.tts.speak(trenteSecondes,
			TextToSpeech.QUEUE_FLUSH,  // Drop all pending entries in the playback queue.
			null);

	    }
	});


	// Lancement du run au clic sur le bouton
	lancerRun.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {

		// The cast keeps only the low 32 bits of the ms clock. Subtracting two such ints still
		// gives the elapsed ms, because the wrap cancels out in int arithmetic.
		timeDepart = (int) System.currentTimeMillis();
		timeEnCour = true;
		// Starts the tick loop and shows the first elapsed value on buttonStop.
		updateTime();
		chrono30s.onFinish();
		chrono30s.cancel();
	    }
	});


	//stop base
	base.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		compteBase();
	    }

	});


	//stop chrono
	buttonStop.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		timeEnCour = true;
		// Calling onStop here removes the pending tick so buttonStop's text stops changing. The
		// time frozen on lancerRun is computed again just below.
		onStop();
		chrono30s.cancel();
		timeFin = (int) System.currentTimeMillis()-timeDepart;
		timeTemp = Integer.toString(timeFin);
		int timeLength = timeTemp.length();

		// Puts a point before the last three digits to show seconds. For example, 41537 ms has
		// length 5, so the cut is at 2 and gives "41.537". A value of three digits or fewer, such
		// as 987, is shown without a point.
		if(timeLength >3){
		    timeLength=timeLength-3;
		    timeTemp = Integer.toString(timeFin);
		    timeTemp=timeTemp.substring(0, timeLength)+"."+timeTemp.substring(timeLength);
		}
		ChronosActivity.lancerRun.setText(timeTemp);
		spinnerPilote.setVisibility(EditText.INVISIBLE);
		spinnerManche.setVisibility(EditText.INVISIBLE);
		suivant.setVisibility(EditText.VISIBLE);
		cleanChrono.setVisibility(EditText.VISIBLE);
	    }
	});


	//Clean chrono
	cleanChrono.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		timeDepart=0;
		// Discards the run without saving: the clock reference is cleared and the screen returns
		// to the pre-countdown layout.
		ChronosActivity.lancerRun.setText(R.string.run);
		chrono30s.onFinish();
		chrono30s.cancel();
		ChronosActivity.buttonStop.setVisibility(View.GONE);
		ChronosActivity.lancerRun.setVisibility(View.GONE);
		ChronosActivity.lancer30s.setVisibility(View.VISIBLE);
		spinnerPilote.setVisibility(EditText.VISIBLE);
		spinnerManche.setVisibility(EditText.VISIBLE);
	    }
	});

	// Chrono suivant
	suivant.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		// The time is saved first, while mancheEnCour and piloteEnCour still name the pilot and
		// round just flown.
		addChrono();
		timeDepart=0;
		ChronosActivity.lancerRun.setText(R.string.run);
		chrono30s.onFinish();
		chrono30s.cancel();
		spinnerPilote.setVisibility(EditText.VISIBLE);
		spinnerManche.setVisibility(EditText.VISIBLE);
		ChronosActivity.buttonStop.setVisibility(View.GONE);
		ChronosActivity.lancer30s.setVisibility(View.VISIBLE);
		suivant.setVisibility(EditText.INVISIBLE);
		cleanChrono.setVisibility(EditText.INVISIBLE);


		// Still inside the cycle: with nbRound above 1 the same pilot flies the next round.
		// Position mancheEnCour is round mancheEnCour+1, and mancheEnCour is set here at once
		// because the spinner callback comes later.
		if( mancheEnCour < numMancheCycle ){
		    System.out.println(nbMancheCycle);
		    if( nbMancheCycle>1 ){
			System.out.println("on est pas dans la derniere manche du cycle");
			spinnerManche.setSelection(mancheEnCour);
			mancheEnCour = mancheEnCour+1;
		    }else{
			idPiloteEnCour = idPiloteEnCour+1;
			spinnerPilote.setSelection(idPiloteEnCour);
			piloteEnCour = spinnerPilote.getItemAtPosition(idPiloteEnCour).toString();
		    }
		}else{
		    // At the last round of the cycle with pilots left in normal order, the next pilot
		    // starts at the cycle's first round. With nbRound 3 and mancheEnCour 3, position 0 and
		    // round 1 are selected.
		    if( (idPiloteEnCour+1 < PilotesActivity.nbPilote) && tempPi==666){
			System.out.println("on est dans la derniere manche du cycle");
			System.out.println("nouvelle manche en cour : "+mancheEnCour);
			spinnerManche.setSelection(mancheEnCour-nbMancheCycle);
			mancheEnCour = mancheEnCour-(nbMancheCycle-1);
			idPiloteEnCour = idPiloteEnCour+1;
			spinnerPilote.setSelection(idPiloteEnCour);
			piloteEnCour = spinnerPilote.getItemAtPosition(idPiloteEnCour).toString();
		    }else{
			String[] ligne= new String[(chronof3f.nbmanche*2)+2];
			String line;
			BufferedReader br;
			// The last pilot, or a resumed sequence, finished the cycle, so the file is scanned
			// for a pilot still lacking a time in the current round; 100 means none.
			tempPi=100;
			try {
			    int i=0;
			    br = new BufferedReader (new FileReader(chronof3f.chronoFile));
			    while ((line = br.readLine()) != null ) { // on lit une ligne du fichier
				ligne=line.split(";");
				// pilote sans chrono pour cette manche
				if( ligne[mancheEnCour*2].length()<2 ){
				    tempPi=i;
				}


				i++;
			    }
			    br.close();
			} catch (Exception e) {
			}

			// Every pilot has this round, so the first pilot moves to the next spinner position.
			// FinManche stops the warning for this programmatic change, and the cycle end moves
			// nbRound rounds further; with nbRound 3, rounds 4 to 6 come next.
			if( idMancheEnCour+1 < chronof3f.nbmanche && tempPi==100){
			    FinManche=1;
			    idMancheEnCour = idMancheEnCour+1;
			    spinnerManche.setSelection(idMancheEnCour);
			    idPiloteEnCour =0;
			    spinnerPilote.setSelection(idPiloteEnCour);
			    piloteEnCour = spinnerPilote.getItemAtPosition(idPiloteEnCour).toString();
			    tempPi = 666;
			    numMancheCycle = numMancheCycle+nbMancheCycle;
			}else if( tempPi != 100 ){
			    // Jumps back to the last pilot found without a time in this round. tempPi stays 100
			    // when the last round is timed for every pilot: the race is over.
			    spinnerPilote.setSelection(tempPi);
			    piloteEnCour = spinnerPilote.getItemAtPosition(tempPi).toString();
			}
		    }
		}
		// Clears manual entries so that addChrono does not reuse them for the next pilot.
		TextboxPenalite.setText("");
		TextboxChrono.setText("");
	    }
	});




	// Edittext Chrono
	TextboxChrono.setOnClickListener(new View.OnClickListener() {
	    // Opens manual entry: the timing buttons and spinners are hidden and only annuler or
	    // suivant can leave this state.
	    public void onClick(View v) {
		annuler.setVisibility(EditText.VISIBLE);
		ChronosActivity.buttonStop.setVisibility(View.GONE);
		ChronosActivity.lancerRun.setVisibility(View.GONE);
		ChronosActivity.lancer30s.setVisibility(View.GONE);
		cleanChrono.setVisibility(EditText.GONE);
		spinnerManche.setVisibility(EditText.GONE);
		spinnerPilote.setVisibility(EditText.GONE);



	    }
	});

	// Redaction penalite
	TextboxPenalite.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		annuler.setVisibility(EditText.VISIBLE);
		ChronosActivity.buttonStop.setVisibility(View.GONE);
		ChronosActivity.lancerRun.setVisibility(View.GONE);
		ChronosActivity.lancer30s.setVisibility(View.GONE);
		cleanChrono.setVisibility(EditText.GONE);
		spinnerManche.setVisibility(EditText.GONE);
		spinnerPilote.setVisibility(EditText.GONE);

	    }
	});


	annuler.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		ChronosActivity.lancer30s.setVisibility(View.VISIBLE);
		cleanChrono.setVisibility(EditText.VISIBLE);
		spinnerManche.setVisibility(EditText.VISIBLE);
		spinnerPilote.setVisibility(EditText.VISIBLE);
		annuler.setVisibility(EditText.GONE);

		TextboxPenalite.setText("");
		TextboxChrono.setText("");

		// Hides the soft keyboard that the text boxes opened, and brings back the layout that
		// manual entry hid.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(TextboxPenalite.getWindowToken(),0);

	    }
	});

	// Listens for headset media-button broadcasts at priority 1001. It is paired with
	// unregisterReceiver in onDestroy.
	mMediaButtonReceiver = new MediaButtonIntentReceiver();
	IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
	mediaFilter.setPriority(1001);
	registerReceiver(mMediaButtonReceiver, mediaFilter);

    }


    /**
     * Writes the current time, and a penalty if one was typed, into the line of piloteEnCour at
     * round mancheEnCour, then writes all pilot lines back to the file. Round r uses field 2r for
     * the time and field 2r+1 for the penalty, and field 1 is the name. A line has nbmanche*2+2
     * fields, so with nbmanche 2 it has 6 fields.
     */
    protected void addChrono() {
	StringBuilder text = new StringBuilder();
	String line,tabChronos[],ligne[],tempLine,tempTab[];
	ligne=new String[(chronof3f.nbmanche*2)+2];
	// une ligne par pilote dans le fichier des chronos
	tabChronos=new String[Math.max((chronof3f.nbmanche*2)+2, PilotesActivity.nbPilote)];
	int i=0,ii,iii,tempI=0;
	String  ChronoText, PenaliteText;
	BufferedReader br;
	tempLine="";
	// Keeps the highest round ever saved, which onResume reads to resume.
	if( mancheEnCour>mancheMax)
	    mancheMax=mancheEnCour;

	PenaliteText = "titi";
	if(TextboxChrono.getText().toString() != ""){
	    try{
		ChronoText = TextboxChrono.getText().toString();
		// A typed value replaces timeTemp only if it parses as an integer, and it is stored as
		// typed, without a point. An empty or non-numeric entry fails parseInt and leaves the time
		// from Stop.
		Integer.parseInt(ChronoText);
		timeTemp=ChronoText;
	    }
	    catch (Exception e) { }
	}

	// "titi" means no penalty. A penalty is stored only when the field has more than 2 characters
	// and parses as an integer.
	if(TextboxPenalite.getText().length() >2){
	    try{
		Integer.parseInt(TextboxPenalite.getText().toString());
		PenaliteText = TextboxPenalite.getText().toString();
	    }
	    catch (Exception e) { }
	}

	try {
	    br = new BufferedReader (new FileReader(chronof3f.chronoFile));
	    while ((line = br.readLine()) != null ) { // on lit une ligne du fichier
		// Every line is kept so that untouched pilots are written back unchanged.
		tabChronos[i]=line;
		// The pilot's name field (field 1) must equal the selected name, so that "Jean" does not
		// match "Jean-Pierre"; the last matching line wins.
		if( line.split(";")[1].trim().equals(piloteEnCour.trim()) ){// on la compare au mot que l'on recherche
		    tempLine=line;
		    tempI=i;
		}

		text.append(line);
		text.append('\n');
		i++;

	    }
	    br.close();
	}
	catch (Exception e) {
	    System.out.println("Fichier pas lu");
	}


	System.out.println(mancheEnCour+"|"+timeTemp);
	tempTab = tempLine.split(";");
	// The chosen line is rebuilt with the new time, and the penalty field is touched only when a
	// valid penalty was read.
	tempTab[mancheEnCour*2] =timeTemp;
	if(PenaliteText != "titi"){
	    tempTab[mancheEnCour*2+1]=PenaliteText;
	}

	// Fields are joined again with a trailing ';' after each one, for exactly nbmanche*2+2 fields.
	tabChronos[tempI] = "";
	for( ii=0;ii<(chronof3f.nbmanche*2)+2;ii++){
	    tabChronos[tempI]+=tempTab[ii]+";";
	}

	tempLine="";
	// Only the first nbPilote lines are written back, in file order, each ending in "\r\n".
	for(iii=0;iii<PilotesActivity.nbPilote;iii++ ){
	    tempLine += tabChronos[iii]+"\r\n";
	}


	PilotesActivity.ecrireFichier(tempLine,chronof3f.chronoFile);
    }

    /**
     * Shows the elapsed run time on buttonStop and schedules the next tick after tempRun ms, which
     * comes from the "txRun" setting.
     */
    static void updateTime() {
	timeEnCour = true;
	// Removing every pending tick before posting means that a call from a click does not start a
	// second loop beside the running one.
	handler.removeCallbacks(updateTimeTask);
	handler.postDelayed(updateTimeTask, Integer.parseInt(tempRun));

	// Same int subtraction and ms-to-seconds formatting as the Stop button.
	timeFin = (int) System.currentTimeMillis()-timeDepart;
	timeTemp = Integer.toString(timeFin);
	int timeLength = timeTemp.length();

	if(timeLength >3){
	    timeLength=timeLength-3;
	    timeTemp = Integer.toString(timeFin);
	    timeTemp=timeTemp.substring(0, timeLength)+"."+timeTemp.substring(timeLength);
	}
	buttonStop.setText(timeTemp);
    }

    @Override
    public void onStop() {

	super.onStop();

	// Removing the tick also ends the run display when the screen leaves view, and the Stop button
	// relies on this call.
	handler.removeCallbacks(updateTimeTask);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (handler != null)
	    handler.removeCallbacks(updateTimeTask);
	// The static handler is dropped here, so onCreate must build a new one before updateTime can
	// post.
	handler = null;
	unregisterReceiver(mMediaButtonReceiver);
    }

    /**
     * Shows the remaining countdown text on lancerRun and speaks a number when the remaining ms
     * fall inside the strict bounds of a window.
     */
    public static void Refresh30s(String tempsRestant, int tempsRestantMs) {
	lancerRun.setText(tempsRestant);

	// Each number is spoken when the remaining ms fall in a narrow window.
	// Single digits come about a second early, so "1" comes at 2000–2200 ms and "0" at 700–900 ms.
	if(tempsRestantMs > 25000 && tempsRestantMs < 25200){
	    chronof3f.tts.speak("25", TextToSpeech.QUEUE_FLUSH, null);
	}

	if(tempsRestantMs > 20000 && tempsRestantMs < 20200){
	    chronof3f.tts.speak("20", TextToSpeech.QUEUE_FLUSH, null);
	}

	if(tempsRestantMs > 15000 && tempsRestantMs < 15200){
	    chronof3f.tts.speak("15", TextToSpeech.QUEUE_FLUSH, null);
	}

	// This window is only 100 ms wide, 10300 to 10400, as is the one for "6".
	if(tempsRestantMs > 10300 && tempsRestantMs < 10400){
	    chronof3f.tts.speak("10", TextToSpeech.QUEUE_FLUSH, null);
	}

	if(tempsRestantMs > 9500 && tempsRestantMs < 9700){
	    chronof3f.tts.speak("9", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 8700 && tempsRestantMs < 8900){
	    chronof3f.tts.speak("8", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 8000 && tempsRestantMs < 8200){
	    chronof3f.tts.speak("7", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 6950 && tempsRestantMs < 7050){
	    chronof3f.tts.speak("6", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 6000 && tempsRestantMs < 6200){
	    chronof3f.tts.speak("5", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 5000 && tempsRestantMs < 5200){
	    chronof3f.tts.speak("4", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 4000 && tempsRestantMs < 4200){
	    chronof3f.tts.speak("3", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 3000 && tempsRestantMs < 3200){
	    chronof3f.tts.speak("2", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 2000 && tempsRestantMs < 2200){
	    chronof3f.tts.speak("1", TextToSpeech.QUEUE_FLUSH, null);
	}
	if(tempsRestantMs > 700 && tempsRestantMs < 900){
	    chronof3f.tts.speak("0", TextToSpeech.QUEUE_FLUSH, null);
	}
    }


    /*
     * Verifie si un pilote est selectionne dans le spinner,
     * sinon masque les zones de chrono
     */
    public static void testList(){
	if( piloteEnCour == null || piloteEnCour == ""){
	    cleanChrono.setVisibility(EditText.INVISIBLE);
	    ChronosActivity.linearLayout30s.setVisibility(EditText.INVISIBLE);
	    ChronosActivity.linearLayout3.setVisibility(EditText.INVISIBLE);
	    ChronosActivity.linearLayout5.setVisibility(EditText.INVISIBLE);
	}else{
	    ChronosActivity.linearLayout8.setVisibility(EditText.VISIBLE);
	    ChronosActivity.linearLayout30s.setVisibility(EditText.VISIBLE);
	    ChronosActivity.linearLayout3.setVisibility(EditText.VISIBLE);
	    ChronosActivity.linearLayout5.setVisibility(EditText.VISIBLE);
	}
    }


    /* 
     * Teste si un pilote a deja un chrono lors d'un changement de ronde.
     * Test seulement les chronos deja enregistres, ne prend pas en compte chrono en cour.
     * @param Id du pilote en cour
     * @param id de la ronde selectionnee
     */
    public void testChrono(int idPilote, int idManche){
	// Reads the line at index idPilote and warns when round mancheEnCour already holds a value
	// longer than 2 chars, such as "41.537". Any read or index error ends silently without a
	// dialog.
	if(nouveau==1){
	}else{
	    String[] ligne= new String[(chronof3f.nbmanche*2)+2];
	    String line="";
	    String tabChrono="";
	    BufferedReader br;

	    try {
		int i=0;
		br = new BufferedReader (new FileReader(chronof3f.chronoFile));
		while ((line = br.readLine()) != null ) { // on lit une ligne du fichier
		    // Line order is taken to match the pilot spinner order, so the spinner position
		    // selects the line.
		    if( i==idPilote ){
			tabChrono=line;
		    }
		    i++;
		}
		br.close();

		ligne=tabChrono.split(";");
		if( ligne[mancheEnCour*2].length()>2 ){
		    View alertDialogView = LayoutInflater.from(this).inflate(R.layout.alertdialogdejavole, null);

		    AlertDialog.Builder adb = new AlertDialog.Builder(ChronosActivity.this);

		    adb.setView(alertDialogView);

		    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}});

		    adb.setTitle(R.string.attention);
		    // The message names the pilot, the round and the stored time.
		    adb.setMessage(piloteEnCour+getString(R.string.aDeja)+mancheEnCour+getString(R.string.aRea)+ligne[mancheEnCour*2]+getString(R.string.siVous));
		    adb.show();
		}
	    } catch (Exception e) {
	    }
	}
    }





    /**
     * Each base press moves compteBase one step. From idle -2, the first press speaks enCour and
     * the second speaks depart and starts the clock unless Run already did. The presses that bring
     * it to 1 to 9 announce that base count, and reaching 10 speaks termine, stops the run and
     * goes back to -2.
     */
    public static void compteBase() {
	compteBase++;

	switch(compteBase){
	case -1:
	    chronof3f.tts.speak(enCour, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 0:
	    chronof3f.tts.speak(depart, TextToSpeech.QUEUE_FLUSH, null);
	    // timeDepart 0 means Run was not pressed, so the clock starts here and buttonStop is shown
	    // in place of lancerRun.
	    if(timeDepart==0){
		timeDepart = (int) System.currentTimeMillis();
		timeEnCour = true;
		buttonStop.setVisibility(View.VISIBLE);
		lancerRun.setVisibility(View.GONE);
		updateTime();
	    }
	    break;
	case 1:
	    chronof3f.tts.speak("1"+baseParle, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 2:
	    chronof3f.tts.speak("2"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 3:
	    chronof3f.tts.speak("3"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 4:
	    chronof3f.tts.speak("4"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 5:
	    chronof3f.tts.speak("5"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 6:
	    chronof3f.tts.speak("6"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 7:
	    chronof3f.tts.speak("7"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 8:
	    chronof3f.tts.speak("8"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 9:
	    chronof3f.tts.speak("9"+bases, TextToSpeech.QUEUE_FLUSH, null);
	    break;
	case 10:
	    chronof3f.tts.speak(termine, TextToSpeech.QUEUE_FLUSH, null);
	    // performClick runs the Stop listener, freezing the time exactly as a manual press would.
	    // The reset afterwards makes the next press start a new sequence.
	    buttonStop.performClick();
	    compteBase = -2;
	    break;
	}
    }



    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back ends the whole process with System.exit(0), so onDestroy and the receiver unregistering
	// may not run. Other keys return false without calling super.
	if (keyCode == KeyEvent.KEYCODE_BACK)
	    System.exit(0); 
	return false;
    }





}

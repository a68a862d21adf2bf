/*
 * Counts down and, on every tick, sends ChronosActivity the remaining time as seconds with one
 * tenth. When it finishes, it stores the current clock as timeDepart, calls
 * ChronosActivity.updateTime, hides lancerRun and shows buttonStop.
 */
package nyx.chronof3f;

import android.os.CountDownTimer;
import android.view.View;

	public class Timer30s extends CountDownTimer {
	    public Timer30s(long millisInFuture, long countDownInterval) {
	      super(millisInFuture, countDownInterval);
	    }
	   
		 public void onFinish() {
		    	ChronosActivity.timeDepart = (int) System.currentTimeMillis();
		    	ChronosActivity.updateTime();
	    	ChronosActivity.lancerRun.setVisibility(View.GONE);
	        ChronosActivity.buttonStop.setVisibility(View.VISIBLE);
	    }
	    
	    public void onTick(long millisUntilFinished) {
	       String temps = Long.toString(millisUntilFinished);
	       // Pad to five digits so the seconds and tenths can be cut out
	       while (temps.length() < 5) temps = "0" + temps;
	       // The first two digits are the seconds and the third is the tenths: 29450 ms gives
	       // "29,4", and 5450 ms padded to "05450" gives "05,4". The raw millisecond value goes
	       // along as an int.
	       ChronosActivity.Refresh30s(temps.substring(0,2) + "," + temps.substring(2,3), Integer.parseInt(temps));
	    }
	}

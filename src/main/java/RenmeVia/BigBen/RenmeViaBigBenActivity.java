package RenmeVia.BigBen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;
import java.util.Date;

public class RenmeViaBigBenActivity extends Activity {
	//This Constant sets up the request code
	private static final int REQUEST_CODE = 0;
	//Marks whether it is the first time running
	public static boolean booleanRunningForTheFirstTime = true;
    
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        
        //Here we set up the intervals at which the alarm will be set up to ring.
        int UNTIL_THE_NEXT_HOUR = 1000 * 60 * 60;
        // Offsets from the start time in milliseconds: 15 min = 900,000, 30 min = 1,800,000 and 45
        // min = 2,700,000. The hourly period is 3,600,000.
        int QUARTER_PAST = 1000 * 60 * 15;
        int HALF_PAST = 1000 * 60 * 30;
        int QUARTER_BEFORE = 1000 * 60 * 45;
        
        //The following lines create a Calendar and set the time to midnight of the current day
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY 0 is midnight on the 24-hour clock. Seconds and milliseconds are zeroed so
        // every offset lands exactly on a quarter mark. This time has usually already passed, so
        // nextStartTime moves each start time below on to its next quarter mark that lies ahead.
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        //We then take that time and convert it to into milliseconds
        long START_TIME = calendar.getTimeInMillis();

        
        //Here we link the classes to the intent
        Intent intentOnTheHour = new Intent(this, AlarmReceiverOnTheHour.class);
        Intent intentQuarterPastTheHour = new Intent(this, AlarmReceiverQuarterPastTheHour.class);
        Intent intentHalfPastTheHour = new Intent(this, AlarmReceiverHalfPastTheHour.class);
        Intent intentQuarterBeforeTheHour = new Intent(this, AlarmReceiverQuarterBeforeTheHour.class);
        
        //We Create pending intents so the phone will run the alarms according to the defined intervals.
        PendingIntent myIntentOnTheHour = PendingIntent.getBroadcast(this, REQUEST_CODE, intentOnTheHour, 0);
        // All four use the same request code. They stay separate PendingIntents because each
        // intent names a different receiver class.
        PendingIntent myIntentQuarterPastTheHour = PendingIntent.getBroadcast(this, REQUEST_CODE, intentQuarterPastTheHour, 0);
        PendingIntent myIntentHalfPastTheHour = PendingIntent.getBroadcast(this, REQUEST_CODE, intentHalfPastTheHour, 0);
        PendingIntent myIntentQuarterBeforeTheHour = PendingIntent.getBroadcast(this, REQUEST_CODE, intentQuarterBeforeTheHour, 0);
        
        // All four variables refer to the same system alarm service. They stay apart only through
        // their different PendingIntents.
        AlarmManager myAlarmManagerOnTheHour = (AlarmManager) getSystemService(ALARM_SERVICE);
        AlarmManager myAlarmManagerQuarterPastTheHour = (AlarmManager) getSystemService(ALARM_SERVICE);
        AlarmManager myAlarmManagerHalfPastTheHour = (AlarmManager) getSystemService(ALARM_SERVICE);
        AlarmManager myAlarmManagerQuarterBeforeTheHour = (AlarmManager) getSystemService(ALARM_SERVICE);

        
        // Each alarm repeats hourly from its next :00, :15, :30 or :45 mark after midnight that lies ahead.
        // Running onCreate again replaces each alarm rather than adding another one.
        myAlarmManagerOnTheHour.setRepeating(AlarmManager.RTC_WAKEUP, nextStartTime(START_TIME, UNTIL_THE_NEXT_HOUR), UNTIL_THE_NEXT_HOUR, myIntentOnTheHour);
        myAlarmManagerQuarterPastTheHour.setRepeating(AlarmManager.RTC_WAKEUP, nextStartTime(START_TIME + QUARTER_PAST, UNTIL_THE_NEXT_HOUR), UNTIL_THE_NEXT_HOUR, myIntentQuarterPastTheHour);
        myAlarmManagerHalfPastTheHour.setRepeating(AlarmManager.RTC_WAKEUP, nextStartTime(START_TIME + HALF_PAST, UNTIL_THE_NEXT_HOUR), UNTIL_THE_NEXT_HOUR, myIntentHalfPastTheHour);
        myAlarmManagerQuarterBeforeTheHour.setRepeating(AlarmManager.RTC_WAKEUP, nextStartTime(START_TIME + QUARTER_BEFORE, UNTIL_THE_NEXT_HOUR), UNTIL_THE_NEXT_HOUR, myIntentQuarterBeforeTheHour);

        /*The following lines of code set a lister to wait until the button to edit clock settings
         * is clicked
         */
        Button buttonClockSettings = (Button) findViewById(R.id.button_clock_setings);
        // Opens the settings screen. It does not change the alarms registered above.
        buttonClockSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntention = new Intent(RenmeViaBigBenActivity.this, ClockSettings.class);
				        startActivity(myIntention);
			}
		});
        
        
    }
    
    //An alarm whose start time has passed rings at once, so a passed start time moves on by whole intervals
    private static long nextStartTime(long startTime, int interval) {
        long now = new Date().getTime();
        while (startTime < now) {
            startTime += interval;
        }
        return startTime;
    }
        
   
}

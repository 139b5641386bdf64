package RenmeVia.BigBen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.util.Date;

/**
 * Receives the repeating alarm set for 30 minutes past each hour. It plays the half-hour chime
 * only if "ChimeOn30Past" is on.
 */
public class AlarmReceiverHalfPastTheHour extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent){
		
		SharedPreferences clockSettings = PreferenceManager.getDefaultSharedPreferences(context);
		
		//First of all we will find out if the current minute is the correct time to alert.
		CharSequence theMinutes = DateFormat.format("mm", new Date());
		String stringMinutesNow = theMinutes.toString();
		int intMinutesNow = Integer.valueOf(stringMinutesNow);
		
		//Here we find out if it is the correct time to alert
		CharSequence theSeconds = DateFormat.format("ss", new Date());
		String stringSecondsNow = theSeconds.toString();
		int intSecondsNow = Integer.valueOf(stringSecondsNow);
		
		//Now we Shall see if the user wants to hear the chimes for half past the hour
		boolean booleanChimeOn30Past = clockSettings.getBoolean("ChimeOn30Past", false);
		
		// Chimes only in seconds 0 to 4 of minute 30. Deliveries at any other time are ignored,
		// for example one that arrives as soon as the alarms are registered.
		if(booleanChimeOn30Past
				&& intMinutesNow == 30
						&& intSecondsNow >= 0
							&& intSecondsNow < 5){
			try{
				//Here we use the built in notification class to play the correct mp3 file from the res/raw folder
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager nm = (NotificationManager) context.getSystemService(ns);
				// Uses notification id 0, the same as every other receiver, so a new chime
				// replaces the previous notification.
				Notification notification = new Notification();
				//The following line sets the half mp3 file from res/raw as the notification sound
				notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/half");
				//The following line makes the notification go off
				nm.notify(0, notification);
				}catch(Exception e){
					// Any failure while sending the notification shows a toast and does not stop
					// the receiver.
					Toast.makeText(context, "There was an error somewhere, but we still received an alarm",
			                Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					
				}
		}

	
	}
	
}

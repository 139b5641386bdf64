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
 * Receives the repeating alarm set for 15 minutes past each hour. It plays the quarter clip only
 * if "ChimeOn15Past" is on.
 */
public class AlarmReceiverQuarterPastTheHour extends BroadcastReceiver {
	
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
		
		//Now we Shall see if the user wants to hear the chimes for a quarter past the hour
		boolean booleanChimeOn15Past = clockSettings.getBoolean("ChimeOn15Past", false);
		
		// Chimes only in seconds 0 to 4 of minute 15. Deliveries at any other time are ignored,
		// for example one that arrives as soon as the alarms are registered.
		if(booleanChimeOn15Past
				&& intMinutesNow == 15
						&& intSecondsNow >= 0
							&& intSecondsNow < 5){
			try{
				//Here we use the built in notification class to play the correct mp3 file from the res/raw folder
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager nm = (NotificationManager) context.getSystemService(ns);
				// Uses notification id 0, shared with the other receivers, so this notification
				// replaces any earlier chime notification.
				Notification notification = new Notification();
				//The following line sets the quarter mp3 file from res/raw as the notification sound
				notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/quarter");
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

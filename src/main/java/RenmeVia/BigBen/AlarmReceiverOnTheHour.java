/*
 * Plays an hourly chime whose number of strikes matches the hour when an alarm broadcast arrives.
 * It first checks the ChimeOnTheHour preference, which the settings screen writes. It then reads
 * the current hour on the 12-hour clock, with the minute and second, and picks one of twelve
 * sounds from res/raw only within the first five seconds of the hour. The sound goes on a new
 * Notification posted with id 0, the same id the other chime receivers use.
 */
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

public class AlarmReceiverOnTheHour extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent){
		
		SharedPreferences clockSettings = PreferenceManager.getDefaultSharedPreferences(context);
		
		//Now we Shall see if the user wants to hear the chimes for the top of the hour
		boolean booleanChimeOnTheHour = clockSettings.getBoolean("ChimeOnTheHour", false);
		// A missing preference reads as false, so nothing chimes until the setting has been stored
		// as true.
		if(booleanChimeOnTheHour){
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nm = (NotificationManager) context.getSystemService(ns);
			// The notification is built before the time is known, and a sound is attached only if
			// one of the branches below matches.
			Notification notification = new Notification();
			
			//Now we need to know what the current minute and second is.
			CharSequence theMinutes = DateFormat.format("mm", new Date());
			String stringMinutesNow = theMinutes.toString();
			// DateFormat gives two digits, such as "07", and Integer.valueOf turns that into 7.
			int intMinutesNow = Integer.valueOf(stringMinutesNow);
			CharSequence theSeconds = DateFormat.format("ss", new Date());
			String stringSecondsNow = theSeconds.toString();
			int intSecondsNow = Integer.valueOf(stringSecondsNow);
			
			try{
				// The "hh" pattern is the 12-hour clock with values 01 to 12, so both midnight and
				// noon read as 12 and pick twelve_chimes.
				CharSequence theHour = DateFormat.format("hh", new Date());
				String stringHourNow = theHour.toString();
				int intHourNow = Integer.valueOf(stringHourNow);
				// The five-second window lets a slightly late alarm still chime. For example,
				// 13:00:03 gives hour 1, minute 0 and second 3, which selects one_chime, while
				// 13:00:06 matches no branch.
				if(intHourNow == 1
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/one_chime");
					
				}else if (intHourNow == 2
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/two_chimes");
					
				}else if (intHourNow == 3
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/three_chimes");
					
				}else if (intHourNow == 4
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/four_chimes");
					
				}else if (intHourNow == 5
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/five_chimes");
						
				}else if (intHourNow == 6
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/six_chimes");
					
				}else if (intHourNow == 7
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/seven_chimes");
						
				}else if (intHourNow == 8
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/eight_chimes");
					
				}else if (intHourNow == 9
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/nine_chimes");
					
				}else if (intHourNow == 10
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/ten_chimes");
						
				} else if (intHourNow == 11
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/eleven_chimes");
					
				} else if (intHourNow == 12
						&& intMinutesNow == 0
								&& intSecondsNow >= 0
									&& intSecondsNow < 5){
					notification.sound = Uri.parse("android.resource://RenmeVia.BigBen/raw/twelve_chimes");
						
					}
				
			// This call runs whether or not a branch set a sound. Because the id is 0, each post
			// replaces the previous notification with that id.
			nm.notify(0, notification);	
				
			} catch (Exception e){
					// A NumberFormatException from parsing the hour, or any failure in posting,
					// lands here and shows this toast.
					Toast.makeText(context, "There was an error somewhere, but we still received an alarm",
			                Toast.LENGTH_SHORT).show();
					e.printStackTrace();
			} 
			
		}
	
	}
	
}

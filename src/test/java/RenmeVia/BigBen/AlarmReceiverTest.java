/*
 * Checks what each chime receiver posts when its repeating alarm fires at a chosen local time.
 * fire starts the app, which registers the alarms, and sets one preference flag. It then shifts
 * the default time zone so that now reads as the target time and delivers the receiver's alarm.
 * assertChimes checks that exactly one notification was posted and that its sound is a playable
 * raw clip. The default zone is a JVM-wide setting, so restoreZone puts it back after every test.
 */
package RenmeVia.BigBen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
	/**
	 * Read when the test instance is built, before any test has changed the default, so
	 * restoreZone can put the real zone back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// Each fire call replaces the default zone, and without this reset later tests would run
		// on a shifted clock.
		TimeZone.setDefault(zone);
	}

	/** Fires the alarm that the start registered for the receiver, at hour:minute:01.5 local time. */
	private List<Notification> fire(Class<?> receiver, String flag, boolean on, int hour, int minute)
			throws Exception {
		// Starting the app is what registers the alarms, so fire can send one. Repeated starts are
		// fine because alarmFor only needs one alarm per receiver.
		RenmeViaBigBenActivityTest.start(app);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(flag, on).commit();
		// Clears earlier notifications, so the returned list holds only what this firing posts.
		notifications.cancelAll();
		long day = 24 * 60 * 60 * 1000L;
		// Milliseconds past local midnight for the target time; the extra 1500 puts the clock 1.5
		// s past the minute.
		long wanted = (hour * 60 + minute) * 60 * 1000L + 1500;
		// Picks a zone offset in [0, day) that makes the current instant read as the target time.
		// Java's % can be negative, so day is added and the sum is reduced again. Example: now at
		// 20:00:00 UTC and a target of 13:00:01.5 give -25,198,500 + 86,400,000 = 61,201,500 ms,
		// and 20:00 + 17:00:01.5 reads 13:00:01.5.
		TimeZone.setDefault(new SimpleTimeZone((int) (((wanted - new Date().getTime()) % day + day) % day), "chime"));
		RenmeViaBigBenActivityTest.alarmFor(
				shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms(), receiver).operation.send();
		// Sending the PendingIntent only queues the broadcast; idling the main looper delivers it
		// before the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getAllNotifications();
	}

	/**
	 * The clip must also open through the content resolver and begin with the Ogg container
	 * signature, so a missing or wrong resource fails here.
	 */
	private void assertChimes(String clip, List<Notification> sent) throws Exception {
		assertEquals(1, sent.size());
		assertEquals("android.resource://RenmeVia.BigBen/raw/" + clip, sent.get(0).sound.toString());
		assertSame(sent.get(0), shadowOf(notifications).getNotification(0));
		try (InputStream in = app.getContentResolver().openInputStream(sent.get(0).sound)) {
			assertEquals("OggS", new String(in.readNBytes(4), "US-ASCII"));
		}
	}

	@Test
	public void hourChimePlaysTheTwelveHourClockHour() throws Exception {
		// 13:00 chimes once and midnight chimes twelve times, so the count follows a 12-hour clock
		// in which hour 0 counts as 12.
		assertChimes("one_chime", fire(AlarmReceiverOnTheHour.class, "ChimeOnTheHour", true, 13, 0));
		assertChimes("twelve_chimes", fire(AlarmReceiverOnTheHour.class, "ChimeOnTheHour", true, 0, 0));
		// With the hourly flag off, nothing is posted at all.
		assertEquals(0, fire(AlarmReceiverOnTheHour.class, "ChimeOnTheHour", false, 9, 0).size());
		// One minute past the hour, the receiver still posts one notification, but with no sound.
		List<Notification> late = fire(AlarmReceiverOnTheHour.class, "ChimeOnTheHour", true, 9, 1);
		assertEquals(1, late.size());
		assertNull(late.get(0).sound);
	}

	/**
	 * Runs one quarter receiver three ways at 10:minute. Enabled, it chimes the clip; disabled, it
	 * posts nothing; one minute late, it also posts nothing, unlike the hourly receiver.
	 */
	private void assertQuarterChime(Class<?> receiver, String flag, int minute, String clip) throws Exception {
		assertChimes(clip, fire(receiver, flag, true, 10, minute));
		assertEquals(0, fire(receiver, flag, false, 10, minute).size());
		assertEquals(0, fire(receiver, flag, true, 10, minute + 1).size());
	}

	@Test
	public void quarterPastChimesQuarter() throws Exception {
		assertQuarterChime(AlarmReceiverQuarterPastTheHour.class, "ChimeOn15Past", 15, "quarter");
	}

	@Test
	public void halfPastChimesHalf() throws Exception {
		assertQuarterChime(AlarmReceiverHalfPastTheHour.class, "ChimeOn30Past", 30, "half");
	}

	@Test
	public void quarterToChimesQuarterBefore() throws Exception {
		assertQuarterChime(AlarmReceiverQuarterBeforeTheHour.class, "ChimeOn45Past", 45, "quarter_before");
	}

	@Test
	public void unsendableNotificationShowsTheErrorToast() {
		// Only the flag is set; the app is not started, and onReceive is called directly, so no
		// alarm is involved.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ChimeOnTheHour", true).commit();
		ContextWrapper noNotifications = new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				// Returning null for the notification service makes posting impossible, while
				// every other service still works.
				return NOTIFICATION_SERVICE.equals(name) ? null : super.getSystemService(name);
			}
		};
		new AlarmReceiverOnTheHour().onReceive(noNotifications, new Intent());
		// The failure shows up only as this toast, and the test passing also means onReceive
		// returned normally.
		assertEquals("There was an error somewhere, but we still received an alarm", ShadowToast.getTextOfLatestToast());
	}
}

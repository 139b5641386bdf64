/*
 * Checks the launcher screen: its button and background, the four repeating alarms it schedules
 * when it starts, and the button's route to the settings screen. start and alarmFor are static so
 * that AlarmReceiverTest can reuse them to launch the app and to find the alarm registered for one
 * receiver.
 */
package RenmeVia.BigBen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenmeViaBigBenActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app as the launcher does. */
	static RenmeViaBigBenActivity start(Context context) {
		// Taking the intent from the package manager also proves that the manifest names this
		// activity as the launcher entry.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(RenmeViaBigBenActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs the activity through its start-up lifecycle, so whatever it does on launch
		// has happened by the time this returns.
		return Robolectric.buildActivity(RenmeViaBigBenActivity.class, launch).setup().get();
	}

	@Test
	public void startShowsTheMainScreen() {
		RenmeViaBigBenActivity activity = start(app);
		Button button = activity.findViewById(R.id.button_clock_setings);
		assertEquals(app.getString(R.string.ClockButtonText), button.getText().toString());
		assertEquals(R.drawable.bigben,
				shadowOf(activity.findViewById(R.id.clock_settings).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startSchedulesFourHourlyAlarmsFromTheirNextQuarterMarkOnce() {
		long before = new Date().getTime();
		start(app);
		// A second start must still leave four alarms, so starting again does not add duplicates.
		start(app);
		List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(4, alarms.size());
		Calendar midnight = Calendar.getInstance();
		// after is read once both starts are done, before the calendar is cut back to midnight.
		long hour = 60 * 60 * 1000L, after = midnight.getTimeInMillis();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		Class<?>[] receivers = {AlarmReceiverOnTheHour.class, AlarmReceiverQuarterPastTheHour.class,
				AlarmReceiverHalfPastTheHour.class, AlarmReceiverQuarterBeforeTheHour.class};
		for (int quarter = 0; quarter < 4; quarter++) {
			ScheduledAlarm alarm = alarmFor(alarms, receivers[quarter]);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			long trigger = alarm.getTriggerAtMs();
			// The trigger must be a whole number of hours after midnight plus this quarter's
			// offset. For example, a quarter-2 trigger at 10:30 gives 10:30 - 0:30 = 10 h, and the
			// remainder is 0.
			assertEquals(0, (trigger - midnight.getTimeInMillis() - quarter * 15 * 60 * 1000L) % hour);
			// The first firing must come no earlier than the test began and within an hour of the
			// starts, so it is the next matching mark.
			assertTrue(before <= trigger && trigger < after + hour);
			assertEquals(hour, alarm.getIntervalMs());
			assertEquals(true, alarm.operation.isBroadcast());
		}
	}

	/**
	 * Matches on the component class of the intent saved in each alarm's PendingIntent. The first
	 * match wins, and a missing alarm fails the test with the receiver's name.
	 */
	static ScheduledAlarm alarmFor(List<ScheduledAlarm> alarms, Class<?> receiver) {
		for (ScheduledAlarm alarm : alarms) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		throw new AssertionError("no alarm for " + receiver.getSimpleName());
	}

	@Test
	public void buttonOpensClockSettings() {
		RenmeViaBigBenActivity activity = start(app);
		activity.findViewById(R.id.button_clock_setings).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClockSettings.class.getName(), next.getComponent().getClassName());
		// A non-null resolution shows that the settings activity is registered, so the intent can
		// really launch it.
		assertNotNull(app.getPackageManager().resolveActivity(next, 0));
	}
}

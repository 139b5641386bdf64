/*
 * Drives the chime settings screen and checks what it shows and what it writes to the default
 * shared preferences. The first test checks the five checkbox rows in order, and that ticking an
 * ordinary row saves it while the screen stays open. The second test checks that the top row sets
 * or clears all five keys at once, shows a toast and closes the screen.
 */
package RenmeVia.BigBen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingsTest {

	/**
	 * Keys in the order the rows appear on screen; both tests match rows to keys by this index.
	 */
	private static final String[] KEYS =
			{"MasterChimeToggle", "ChimeOnTheHour", "ChimeOn15Past", "ChimeOn30Past", "ChimeOn45Past"};

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void screenShowsTheFiveChimeCheckboxesAndSavesATick() {
		ClockSettings settings = Robolectric.buildActivity(ClockSettings.class).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		int[] titles = {R.string.MasterChimeOnOffTitle, R.string.ChimeOnTheHourTitle, R.string.ChimeOn15PastTitle,
				R.string.ChimeOn30PastTitle, R.string.ChimeOn45PastTitle};
		int[] summaries = {R.string.MasterChimeOnOffSummary, R.string.ChimeOnTheHourSummary,
				R.string.ChimeOn15PastSummary, R.string.ChimeOn30PastSummary, R.string.ChimeOn45PastSummary};
		assertEquals(5, screen.getPreferenceCount());
		for (int i = 0; i < 5; i++) {
			CheckBoxPreference box = (CheckBoxPreference) screen.getPreference(i);
			assertEquals(KEYS[i], box.getKey());
			assertEquals(app.getString(titles[i]), box.getTitle().toString());
			assertEquals(app.getString(summaries[i]), box.getSummary().toString());
		}
		// Position 3 is the half-past row. Preferences start empty, so one click ticks it from
		// false to true.
		screen.onItemClick(null, null, 3, 0);
		assertTrue(prefs.getBoolean("ChimeOn30Past", false));
		assertEquals(false, settings.isFinishing());
	}

	@Test
	public void masterToggleSetsOrClearsEveryChimeAndCloses() {
		// Indexed by click: the first press turns all chiming on and the second turns it off.
		String[] toasts = {"Full chiming has now been set.", "All chiming has now been disabled."};
		for (int click = 0; click < 2; click++) {
			boolean on = click == 0;
			// A fresh activity is built for each press, because the toggle finishes the one it ran
			// in.
			ClockSettings settings = Robolectric.buildActivity(ClockSettings.class).setup().get();
			settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
			for (String key : KEYS) {
				// The default is the opposite of the expected value, so any key the toggle never
				// wrote fails the check.
				assertEquals(key, on, prefs.getBoolean(key, !on));
			}
			assertEquals(toasts[click], ShadowToast.getTextOfLatestToast());
			assertTrue(settings.isFinishing());
		}
	}
}

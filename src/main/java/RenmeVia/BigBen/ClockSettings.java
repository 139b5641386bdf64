/*
 * Shows the preference screen loaded from R.xml.settings and wires up the MasterChimeToggle entry.
 * A click on that entry copies its stored value onto the four chime preferences the alarm
 * receivers read. The four values are then committed in one write, and the screen closes and
 * returns to the activity that opened it.
 */
package RenmeVia.BigBen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ClockSettings extends PreferenceActivity {

        
	/*The following method is responsible for the creating and
	  setting up the preferences screen.
	 * */
		@Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The preferences must be loaded before findPreference runs, or the
                // MasterChimeToggle key cannot be found.
                addPreferencesFromResource(R.xml.settings);
                
                //The following lines of code are a listener for the master toggle switch
                
                Preference settingMasterChimeToggle = findPreference("MasterChimeToggle");
                settingMasterChimeToggle
                        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                                
                                		@Override
                                		public boolean onPreferenceClick(Preference preference) {
                                        SharedPreferences clockSettings = PreferenceManager.getDefaultSharedPreferences(ClockSettings.this);
                                        // The master value is read back from storage rather than
                                        // from the clicked Preference, and it falls back to false
                                        // when nothing is stored.
                                        boolean booleanMasterChimeToggle = clockSettings.getBoolean("MasterChimeToggle", false);
                                        //The following lines start editing the shared preference file
                                        SharedPreferences.Editor prefEditor = clockSettings.edit();
                                        
                                        // A true master turns on all four chimes (:00, :15, :30
                                        // and :45). A false master turns all four off, so each
                                        // quarter's own setting is overwritten either way.
                                        if(booleanMasterChimeToggle){
                                        	prefEditor.putBoolean("ChimeOnTheHour", true);
                                        	prefEditor.putBoolean("ChimeOn15Past", true);
                                        	prefEditor.putBoolean("ChimeOn30Past", true);
                                        	prefEditor.putBoolean("ChimeOn45Past", true);
                                        	Toast.makeText(ClockSettings.this, "Full chiming has now been set.",
                        			                Toast.LENGTH_SHORT).show();      	
                                        } else {
                                        	prefEditor.putBoolean("ChimeOnTheHour", false);
                                        	prefEditor.putBoolean("ChimeOn15Past", false);
                                        	prefEditor.putBoolean("ChimeOn30Past", false);
                                        	prefEditor.putBoolean("ChimeOn45Past", false);
                                        	Toast.makeText(ClockSettings.this, "All chiming has now been disabled.",
                        			                Toast.LENGTH_SHORT).show();
                                        }
                                        

                                        // commit writes the four values before the screen closes,
                                        // so the next alarm broadcast already sees the new
                                        // settings.
                                        prefEditor.commit();

                                        finishThisActivity();
                                        // Returning true marks the click as handled.
                                        return true;
                                }
                        });
                        
                }
       

        /*The following method finishes the ClockSettings Activity
         * which in turn brings focus back to the Main Activity
         * */
        private void finishThisActivity() {
			finish();
		}


}

package com.welvotec.pocketbooth;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welvotec.pocketbooth.camera.CameraSourceFactory;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The PocketBooth Android Settings page, providing the configurable options for the application.
 */
public class PBSettings extends PreferenceActivity {
    /**
     * The debug tag used for logs.
     */
    public final String tag = "PocketBooth";

    /**
     * The shared preferences for this activity.
     */
    private SharedPreferences preferences;

    /**
     * The preference listener for ongoing changes made by the user.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SettingsChangeListener(this);

    /**
     * Update the summary of every list preference on the screen to show its selected entry.
     */
    final void updatePreferenceSummaries() {
        // Only top-level preferences are visited. List preferences inside nested categories or
        // screens keep their XML summary.
        PreferenceScreen p = getPreferenceScreen();
        for (int i = 0; i < p.getPreferenceCount(); i++) {
            Preference pref = p.getPreference(i);

            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                // getEntry() is null when the stored value matches no entry, which leaves the
                // summary blank.
                listPref.setSummary(listPref.getEntry());
            }
        }
    }

    /**
     * Safely unregister the preference listener if it is registered, and set the preferences
     * field to null, meaning no further settings changes will be handled.
     *
     * This can be called more than once with no side effects.
     */
    private void unregisterPreferenceListener() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            preferences = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pbsettings);

        /*
         * Add the items to the footer of the ListView in which the preferences live.
         */
        ListView list = (ListView) findViewById(android.R.id.list);
        // The last argument marks the footer as not selectable, so it does not behave as a
        // preference row.
        list.addFooterView(getLayoutInflater().inflate(R.layout.pbsettings_footer, null), null, false);

        /*
         * Start some explicit initialization of the elements now that we have them!
         */
        ImageButton button = (ImageButton) findViewById(R.id.BtnVisitProjectBox);
        // Each link button opens the URL held in its own string resource.
        button.setOnClickListener(new OpenUrlClickListener(this, Uri.parse(getString(R.string.url_projectbox))));

        button = (ImageButton) findViewById(R.id.BtnLocatePhotoBooth);
        button.setOnClickListener(new OpenUrlClickListener(this, Uri.parse(getString(R.string.url_locateabooth))));

        button = (ImageButton) findViewById(R.id.BtnRentPhotoBooth);
        button.setOnClickListener(new OpenUrlClickListener(this, Uri.parse(getString(R.string.url_rentabooth))));

        button = (ImageButton) findViewById(R.id.BtnVisitWelvoTec);
        button.setOnClickListener(new OpenUrlClickListener(this, Uri.parse(getString(R.string.url_welvotec))));

        button = (ImageButton) findViewById(R.id.BtnVisitPhotoBooth);
        button.setOnClickListener(new OpenUrlClickListener(this, Uri.parse(getString(R.string.url_photoboothnet))));

        button = (ImageButton) findViewById(R.id.BtnVisitPhotoBoothArt);
        button.setOnClickListener(new OpenUrlClickListener(this, Uri.parse(getString(R.string.url_photoboothart))));

        TextView text = (TextView) findViewById(R.id.SettingsPBVersion);
        // The version shown comes from this literal, not from the package info.
        String version = String.format(getString(R.string.settings_version_format), "1.3.0");
        text.setText(version);

        /*
         * Install the named preferences resource for this activity.
         */
        addPreferencesFromResource(R.xml.preferences);

        // Supplies the list that the flash modes are checked against below.
        AppSettings s = AppSettings.getInstance(this);

        PreferenceScreen root = getPreferenceScreen();

        /*
         * Check if a camera exists which we can reverse. If one doesn't, remove this option entirely.
         */
        if (CameraSourceFactory.create().getCameras().size() < 2) {
            // With fewer than two cameras there is nothing to switch between, so the option is
            // removed from the screen.
            Preference pref = root.findPreference("PB_IMAGE_CAPTURE_DEVICE_POSITION");
            root.removePreference(pref);
        }

        /*
         * Limit the flash modes offered to the ones the platform supports.
         */
        ListPreference flashConfig = (ListPreference) root.findPreference("PB_FLASH_CONFIGURATION");
        // Copied into Vectors because the lists from Arrays.asList are fixed-size and would throw
        // on remove.
        Vector<CharSequence> values = new Vector<CharSequence>(Arrays.asList(flashConfig
                .getEntryValues()));
        Vector<CharSequence> entries = new Vector<CharSequence>(Arrays.asList(flashConfig.getEntries()));

        /*
         * Iterate through all of the potential flashConfig values, and remove any that are not
         * supported.
         */
        for (Map.Entry modeEntry : FlashController.modeNames.entrySet()) {
            // A mode whose key is absent from s.getFlashModes() is treated as unsupported and
            // dropped.
            if (!s.getFlashModes().contains(modeEntry.getKey())) {
                /*
                 * Remove the value together with its matching entry.
                 */
                int valueIdx = values.indexOf(modeEntry.getValue());
                // values and entries are parallel lists. Removing the same index from both keeps
                // every value paired with its label.
                values.remove(valueIdx);
                entries.remove(valueIdx);
            }
        }

        /*
         * Depending on how many flash options we have, set or remove the list as needed.
         */
        if (values.size() > 1) {
            // A zero-length array argument makes toArray allocate a correctly sized
            // CharSequence[].
            flashConfig.setEntryValues(values.toArray(new CharSequence[0]));
            flashConfig.setEntries(entries.toArray(new CharSequence[0]));
        } else {
            // With one or no supported modes left, the list offers no choice, so the preference is
            // removed.
            root.removePreference(flashConfig);
        }

        // Runs after the flash list is trimmed, so the summaries reflect the final entries.
        updatePreferenceSummaries();

        // Clears any earlier registration first, so the listener is registered at most once.
        unregisterPreferenceListener();
        preferences = getPreferenceManager().getSharedPreferences();
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops change callbacks once the activity is gone. Calling it again does nothing.
        unregisterPreferenceListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PBApplication globalState = (PBApplication) this.getApplication();
        globalState.getAnalytics();
        // Each activity opens a Flurry session in onStart() and closes it in onStop(), so the two
        // calls stay paired.
        FlurryAgent.onStartSession(this, Analytics.getApiKey());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}

/*
 * Refreshes the settings screen's preference summaries whenever any shared preference changes, for
 * every key.
 */
package com.welvotec.pocketbooth;

import android.content.SharedPreferences;

final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final PBSettings settings;

    SettingsChangeListener(PBSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        this.settings.updatePreferenceSummaries();
    }
}

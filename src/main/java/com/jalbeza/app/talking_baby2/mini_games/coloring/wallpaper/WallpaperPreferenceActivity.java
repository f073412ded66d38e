/*
 * Settings screen for the coloring wallpaper, backed by the shared preferences file named
 * Preferences.Keys.Prefs, which it opens in multi-process mode. It loads its preferences from XML,
 * keeps the prefSettingsShortcut checkbox in step with the Preferences helper both ways, and
 * passes the recommendedApps category to DownloadAdsRx.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.wallpaper;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.helpers.Preferences;

public class WallpaperPreferenceActivity extends PreferenceActivity implements Const {

    CheckBoxPreference checkBoxPreference;

    @Override
    public void onBackPressed() {
        // Ends the screen directly with finish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, so the XML preferences bind to this file
        // rather than the default one.
        getPreferenceManager().setSharedPreferencesName(Preferences.Keys.Prefs);
        getPreferenceManager().setSharedPreferencesMode(MODE_MULTI_PROCESS);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.wallpaper_settings_coloring);
        setContentView(R.layout.list_preferences);

        checkBoxPreference = (CheckBoxPreference) this.getPreferenceScreen().findPreference("prefSettingsShortcut");

        // The checkbox takes its state from the Preferences helper, overriding whatever the XML
        // default gave it.
        boolean checked = Preferences.getBoolean(this, "prefSettingsShortcut", false);

        checkBoxPreference.setChecked(checked);

        checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Preferences.putBoolean(WallpaperPreferenceActivity.this, "prefSettingsShortcut", (Boolean) newValue);
                return false;
            }
        });


        Preference preference = getPreferenceScreen().findPreference(
                "prefSettingsShortcut");
        // findPreference returns the same checkbox, and a Preference keeps a single change
        // listener, so this one replaces the listener above; returning true lets the checkbox
        // accept and store the new value.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Preferences.putBoolean(WallpaperPreferenceActivity.this, "prefSettingsShortcut", (Boolean) newValue);
                return true;
            }
        });

        PreferenceCategory ads = (PreferenceCategory) this.getPreferenceScreen().findPreference( "recommendedApps");
        // The instance is not kept; it receives the category, this activity, the
        // wallapaper_settings location and the item_ad row layout.
        new DownloadAdsRx(ads, this, AdLocations.wallapaper_settings, null, R.layout.item_ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

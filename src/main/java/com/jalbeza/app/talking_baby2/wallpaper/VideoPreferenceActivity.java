/*
 * Runs the wallpaper settings screen built from a preference XML resource. It wires listeners that
 * write the selected video and two boolean shortcuts into default shared preferences. It also
 * fills the recommended-apps category through DownloadAdsRx and offers a share action. The
 * selected-video listener stores the raw value and shows the matching entry label as its summary.
 * onCreate first shows the stored value itself.
 */
package com.jalbeza.app.talking_baby2.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.preferences.CustomListPreference;
import com.jalbeza.app.talking_baby2.tools.Analytics;

public class VideoPreferenceActivity extends PreferenceActivity implements Const
{
    private boolean mSkipAds = false;
    /**
     * Handed to DownloadAdsRx together with the recommended-apps category.
     */
    private int[] skipped = new int[]{1, 3};
    private SharedPreferences prefs;
    private Preference.OnPreferenceChangeListener selectVideoPreferenceListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Log.d("talking_baby2", "New Value: " + newValue);
            // Saves under the key onCreate reads back, so the choice survives restarts.
            prefs.edit().putString("PREF_SELECTED_VIDEO", newValue.toString()).apply();
            setLabelForCutomListPreferenece(preference, newValue);

            return true;
        }
    };

    /**
     * Matches values case-insensitively. If no entry value matches, the summary becomes empty. It
     * assumes entries and entryValues have the same length.
     */
    private void setLabelForCutomListPreferenece(Preference preference, Object newValue) {
        ListPreference listPreference = (ListPreference) preference;
        CharSequence[] entryValues = listPreference.getEntryValues();
        CharSequence[] entries = listPreference.getEntries();
        String label = "";
        for (int index = 0; index < entries.length; index++)
        {
            CharSequence entryLabel = entries[index];
            CharSequence value = entryValues[index];

            Log.i("talking_baby2", "Setting: " +  entryLabel + " val: " + value);
            if (value.toString().equalsIgnoreCase(newValue.toString())) {
                label = entryLabel.toString();
                break;
            }
        }
        preference.setSummary(label);
    }

    /**
     * Only logs and finishes the activity; the back button routes here.
     */
    protected void loadInterstitialEnd()
    {
        Log.d("AdsWrapper", "Finish activity");
        finish();
    }

    @Override
    public void onBackPressed()
    {
        loadInterstitialEnd();
    }

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		addPreferencesFromResource(R.xml.wallpapper_settings);

        Intent intent = getIntent();
        String action = intent.getAction();
        // The intent action alone decides mSkipAds; other actions or a missing action leave it
        // false.
        if (action != null && action.equals("com.jalbeza.app.talking_baby2.wallpaper.SKIP_ADS")) {
            mSkipAds = true;
        }

        CustomListPreference selectVideos = (CustomListPreference) getPreferenceScreen().findPreference("select_video");

        selectVideos.setOnPreferenceChangeListener(selectVideoPreferenceListener);
        // Defaults to "Background 1" when nothing is stored. The summary shows this raw value
        // until the listener replaces it with a label.
        String selectedVideoValue = prefs.getString("PREF_SELECTED_VIDEO", "Background 1");
        selectVideos.setSummary(selectedVideoValue);
        CharSequence[] entryValues = selectVideos.getEntryValues();
        int index = 0;
        // Finds the stored value's position among entry values, matching case-sensitively, unlike
        // the change listener.
        for (CharSequence value : entryValues)
        {
            if (value.toString().equals(selectedVideoValue)) {
                break;
            }
            index++;
        }
        selectVideos.setValueIndex(index);

        PreferenceCategory category = (PreferenceCategory)getPreferenceScreen().findPreference("recommendedApps");

        new DownloadAdsRx(category, this, AdLocations.wallapaper_settings, skipped);

        Preference settingsShortcut = getPreferenceScreen().findPreference("prefSettingsShortcut");
        // Seeds the preference's default from the stored flag, which defaults to true here and
        // false for sound below.
        settingsShortcut.setDefaultValue(prefs.getBoolean("prefSettingsShortcut", true));
        settingsShortcut.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The cast assumes the preference delivers a Boolean, as a checkbox or
                        // switch does.
                        prefs.edit().putBoolean("prefSettingsShortcut", (boolean)newValue).apply();
                        return true;
                    }
                }
        );

        Preference soundSettingsShortcut = getPreferenceScreen().findPreference("prefSettingsSound");
        soundSettingsShortcut.setDefaultValue(prefs.getBoolean("prefSettingsSound", false));
        soundSettingsShortcut.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        prefs.edit().putBoolean("prefSettingsSound", (boolean) newValue).apply();
                        return true;
                    }
                }
        );

        
        Preference shareApp = getPreferenceScreen().findPreference("shareApp");
        shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Great app, I highly recommend you. https://share.example/app");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                Analytics.logShareEvent(getApplicationContext(), "Wallpaper share");
                // Returning false leaves any further click handling to the preference itself.
                return false;
            }
        });
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected void onStop() {
		super.onStop();
	}

}

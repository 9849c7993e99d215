/*
 * Settings screen built from an XML preference resource, with static helpers that read the
 * analytics choice and a tutorial-shown flag from the default shared preferences. Two of its
 * preferences act as buttons that open the about screen and the license screen. While the screen
 * exists, it listens for preference changes and passes a changed analytics setting to Google
 * Analytics as an app opt-out. It extends PreferenceActivity and so uses the platform action bar.
 */
package com.melroto.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.melroto.R;
import com.melroto.utils.Analytics;
import com.google.android.gms.analytics.GoogleAnalytics;

public class Activity_Preferences extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String ANALYTICS_SCREEN_NAME = "Preferences";
    /**
     * Written only through setHasShownTutorial and read back with a default of false.
     */
    private static final String PREFS_HASSHOWN_TUTORIAL = "pref_hasshown_tutorial";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls, which look up keys defined in that resource.
        addPreferencesFromResource(R.xml.preferences_global);

        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONCREATE);

        Preference aboutButton = findPreference(getString(R.string.preferences_about_button_key));
        aboutButton.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = Activity_About.getStartupIntent(Activity_Preferences.this);
                startActivity(i);
                // Returning true marks the click as consumed.
                return true;
            }
        });

        Preference legalButton = findPreference(getString(R.string.preferences_legal_button_key));
        legalButton.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = Activity_GoogleLegal.getStartupIntent(Activity_Preferences.this);
                startActivity(i);
                return true;
            }
        });

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Registered once the buttons are wired, and kept until onDestroy removes it.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONRESUME);
    }

    @Override
    public void onDestroy() {
        // Registered in onCreate, so a finished screen hears no more changes.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Defaults to true, so analytics counts as enabled until the user turns it off.
     */
    public static boolean getUseAnalyticsFromPreferences(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String prefsKey = ctx.getString(R.string.preferences_useanalytics_key);
        return prefs.getBoolean(prefsKey, true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored. The value is read back through the default shared preferences
        // and inverted into an opt-out: a disabled setting gives setAppOptOut(true).
        if (getString(R.string.preferences_useanalytics_key).equals(key)) {
            boolean enabled = getUseAnalyticsFromPreferences(
                    Activity_Preferences.this);
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(Activity_Preferences.this);
            googleAnalytics.setAppOptOut(!enabled);
        }
    }

    /**
     * @param ctx      uses the current Context to launch the Activity_Preferences class
     * @return the Intent for Activity_Preferences
     */
    public static Intent getStartupIntent(Context ctx) {
        Intent i = new Intent(ctx, Activity_Preferences.class);
        return i;
    }

    /**
     * False until setHasShownTutorial has stored a value.
     */
    public static boolean getHasShownTutorial(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(PREFS_HASSHOWN_TUTORIAL, false);
    }

    public static void setHasShownTutorial(Context ctx, boolean hasShownTutorial) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(Activity_Preferences.PREFS_HASSHOWN_TUTORIAL, hasShownTutorial);
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following getHasShownTutorial already sees the new value.
        edit.apply();
    }

}

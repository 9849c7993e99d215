/*
 * Persists a short, ordered list of ad keywords in default shared preferences as one "|"-joined
 * string. It serves them, along with a fixed test-device set, through AdManager.MetaDataGenerator.
 */
package com.melroto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdMetadataManager implements AdManager.MetaDataGenerator {
    private static final String PREF_AD_KEYWORDS = "pref_adkeywords";
    private static final int MAX_KEYWORDS = 10;
    private final Context mContext;


    public AdMetadataManager(Context context) {
        mContext = context;
    }


    /**
     * Reads the stored list, appends the keyword only if absent, and drops the oldest entry once
     * there are more than 10. At most one keyword is added per call, so a list of 10 stays at 10.
     * A keyword containing "|" comes back as separate entries on the next read.
     */
    public void addKeyword(String newKeyword) {
        List<String> currentKeywords = getKeywordsFromPrefs();
        if (!currentKeywords.contains(newKeyword)) {
            currentKeywords.add(newKeyword);
        }

        if (currentKeywords.size() > MAX_KEYWORDS) {
            currentKeywords.remove(0);
        }

        //transform back to a string for the shared preferences
        String s = TextUtils.join("|", currentKeywords);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putString(PREF_AD_KEYWORDS, s);
        // apply writes in the background, so an immediate read in the same process still sees the
        // new value through the preferences object.
        sharedPrefEditor.apply();
    }

    private List<String> getKeywordsFromPrefs() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String savedAdKeywords = sharedPref.getString(PREF_AD_KEYWORDS, "");
        // split takes a regex, so the pipe is escaped; join used a plain delimiter. An empty
        // stored string yields no keywords.
        String[] keywordsBuffer = TextUtils.split(savedAdKeywords, "\\|");
        List<String> currentKeywords = new ArrayList<>(keywordsBuffer.length);
        Collections.addAll(currentKeywords, keywordsBuffer);
        return currentKeywords;
    }


    @Override
    public Set<String> getKeywords() {
        Set<String> keywords = new HashSet<>();
        List<String> kwds = getKeywordsFromPrefs();
        for (String k : kwds) {
            keywords.add(k);
        }
        return keywords;
    }

    @Override
    public Set<String> getTestDevices() {
        // Returns a new set of five fixed device ID strings on each call.
        Set<String> testDevices = new HashSet<>();
        testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDevices.add("200C828BD4CCC71A5C302DE36C02B061");
        testDevices.add("47998EF536EDF47239BF3B0B43AD72FA");
        testDevices.add("CF2EC67C9D10C59597B6BD3145B13597");
        testDevices.add("5F5DEB3D2A8D5EA95D2DDD5B6B0734DB");
        return testDevices;
    }
}

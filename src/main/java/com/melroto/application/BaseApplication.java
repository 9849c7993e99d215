package com.melroto.application;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melroto.utils.Analytics;

/**
 * Sets up the analytics tracker when the app starts and hands out the Gson that writes and reads
 * the match data: only fields marked @Expose travel.
 */
public class BaseApplication extends Application {
    private static final Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson getGson() {
        return sGson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.initTracker(this);
    }
}

/*
 * Logging wrapper with one tag. Error, info and warning calls pass through the USE_LOGS switch and
 * then go to System.out when isTesting is set, or to android.util.Log otherwise.
 */
package com.melroto.utils;

import android.util.Log;

public class Logger {
    private static final String LOG_TAG = "melroto";
    public static boolean isTesting = false;
    /**
     * Because this is false, e, i and w print nothing.
     */
    private static final boolean USE_LOGS = false;

    private static void _e(String logStr){
        if(isTesting){
            System.out.println(logStr);
        } else {
            Log.e(LOG_TAG, logStr);
        }
    }
    private static void _i(String logStr){
        if(isTesting){
            System.out.println(logStr);
        } else {
            Log.i(LOG_TAG, logStr);
        }
    }
    private static void _w(String logStr) {
        if (isTesting) {
            System.out.println(logStr);
        } else {
            Log.w(LOG_TAG, logStr);
        }
    }

    public static void e(String logStr) {
        if (USE_LOGS) _e(logStr);
    }

    public static void i(String logStr) {
        if (USE_LOGS) _i(logStr);
    }

    public static void w(String logStr) {
        if (USE_LOGS) _w(logStr);
    }



    public static void d(String logStr){
    }
    public static void v(String logStr){
    }

}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services error " + errorCode)
                .create();
    }

    /**
     * Returns fixed text, where the real call returns Play services' licence notices.
     */
    public String getOpenSourceSoftwareLicenseInfo(Context context) {
        return "This build uses an in-memory stand-in for Google Play services, written for this app."
                + " It holds no third-party code, so there are no third-party licences to show.";
    }
}

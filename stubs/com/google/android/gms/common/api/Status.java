// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.common.api;

public final class Status {
    private final int mCode;
    private final String mMessage;

    public Status(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getStatusCode() {
        return mCode;
    }

    public boolean isSuccess() {
        return mCode == 0;
    }

    public String getStatusMessage() {
        return mMessage;
    }
}

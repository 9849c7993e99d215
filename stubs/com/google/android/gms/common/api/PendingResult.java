// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.common.api;

/** The stand-in's service answers at once, so the callback gets the result right away. */
public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}

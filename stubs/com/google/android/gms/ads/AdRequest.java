// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.ads;

/** An ad request with no targeting: the app adds no keywords or test devices. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    /**
     * These codes are numbered 0 to 8 here; the real service uses other values.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER = 1;
    public static final int STATUS_MATCH_ERROR_ALREADY_REMATCHED = 2;
    public static final int STATUS_NETWORK_ERROR_OPERATION_FAILED = 3;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 4;
    public static final int STATUS_INTERNAL_ERROR = 5;
    public static final int STATUS_MATCH_ERROR_INACTIVE_MATCH = 6;
    public static final int STATUS_MATCH_ERROR_LOCALLY_MODIFIED = 7;
    public static final int STATUS_NETWORK_ERROR_OPERATION_DEFERRED = 8;
}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer;

public interface Multiplayer {
    String EXTRA_TURN_BASED_MATCH = "com.google.android.gms.games.TURN_BASED_MATCH";
}

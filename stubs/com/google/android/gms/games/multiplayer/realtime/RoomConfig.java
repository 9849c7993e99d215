// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/**
 * Lacks the real class's room config builder; keeps only this helper.
 */
public final class RoomConfig {
    public static final String MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(MIN_AUTOMATCH_PLAYERS, minPlayers);
        criteria.putInt(MAX_AUTOMATCH_PLAYERS, maxPlayers);
        criteria.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }
}

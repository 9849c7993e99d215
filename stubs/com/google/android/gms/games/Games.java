// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final String API = "games";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final String EXTRA_PLAYER_IDS = "com.google.android.gms.games.PLAYER_IDS";
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

    /** The player is signed out; the next connect signs in again. */
    public static void signOut(GoogleApiClient client) {
        Log.i("Games", client.mPlayerId + " signed out");
        client.mPlayerId = null;
    }

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.mPlayerId;
        }
    }

    public static final class Achievements {
        /** player id -> achievement id -> steps (0 for a plain unlock); an entry means unlocked. */
        static final Map<String, Map<String, Integer>> sProgress = new HashMap<>();

        public static void unlock(GoogleApiClient client, String id) {
            increment(client, id, 0);
        }

        /**
         * Steps add up with no cap or unlock at a total, unlike the real service, which unlocks an
         * incremental achievement once its total is reached.
         */
        public static void increment(GoogleApiClient client, String id, int steps) {
            Map<String, Integer> mine = sProgress.computeIfAbsent(client.mPlayerId, k -> new HashMap<>());
            int total = mine.merge(id, steps, Integer::sum);
            Log.i("Achievements", client.mPlayerId + (steps == 0 ? " unlocked " + id
                    : " incremented " + id + " by " + steps + " to " + total));
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }

    public static final class Invitations {
        public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            client.mInvitationListener = listener;
        }
    }
}

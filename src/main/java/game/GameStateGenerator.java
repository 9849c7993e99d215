package game;

import android.content.Context;

import com.melroto.game.GameState;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class GameStateGenerator {

    public static GameState newFriendsMatch(Context context, GoogleApiClient googleApiClient, TurnBasedMatch match, GameState previous, int nrOpponents) {
        // Passes nrOpponents + 1 on, so 1 becomes 2.
        return QuoridorGameState.newFriendsMatch(context, googleApiClient, match, previous, nrOpponents + 1);
    }

    public static GameState newRandomsMatch(Context context, TurnBasedMatch match, GameState previous, int nrOpponents){
        // Also passes nrOpponents + 1. The match is not passed on and no GoogleApiClient is taken.
        return QuoridorGameState.newRandomsMatch(context, previous, nrOpponents + 1);
    }
}

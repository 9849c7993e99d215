/*
 * Awards Play Games achievements when a match finishes, but only to the signed-in player and only
 * if that player's participant id equals the recorded winner's. The same winner check guards each
 * of three groups: a win-count increment plus an achievement picked by player count, an
 * achievement for never having stepped back, and one for ending with every barricade unused.
 */
package game;

import android.content.Context;

import com.melroto.R;
import com.melroto.game.GameState;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class AchievementHandler {

    public static void processMatchFinishAchievements(Context ctx, GoogleApiClient googleApiClient, TurnBasedMatch match, GameState gameState) {
        // The cast throws ClassCastException unless the state passed in is a QuoridorGameState;
        // when the end result is null, every check below fails and nothing is awarded.
        final QuoridorGameState qGameState = (QuoridorGameState) gameState;
        // Get current player.
        final String myPlayerId = Games.Players.getCurrentPlayerId(googleApiClient);
        final String myParticipantId = ParticipantUtils.getParticipantId(match.getParticipants(), myPlayerId);

        // Check if we won. If so, increment achievements.
        if (qGameState.mEndResult != null && qGameState.mEndResult.mWinnerParticipantId.equals(myParticipantId)) {
            Games.Achievements.increment(googleApiClient, ctx.getString(R.string.achievement_big_winner), 1);
            // A win in a two-player match unlocks one achievement; any other player count unlocks
            // the other.
            if (qGameState.mTotalPlayers == 2) {
                Games.Achievements.unlock(googleApiClient, ctx.getString(R.string.achievement_one_of_many));
            } else {
                Games.Achievements.unlock(googleApiClient, ctx.getString(R.string.achievement_75th_percentile));
            }
        }
        // Check whether player stepped back.
        if (qGameState.mEndResult != null && qGameState.mEndResult.mWinnerParticipantId.equals(myParticipantId)) {
            final QuoridorPlayer player = qGameState.mPlayers.getPlayerFromParticipantId(myParticipantId);
            if (!player.mHasSteppedBack) {
                Games.Achievements.unlock(googleApiClient, ctx.getString(R.string.achievement_never_look_back));
            }
        }

        // Check whether player played frugal.
        if (qGameState.mEndResult != null && qGameState.mEndResult.mWinnerParticipantId.equals(myParticipantId)) {
            final QuoridorPlayer player = qGameState.mPlayers.getPlayerFromParticipantId(myParticipantId);
            int startNrBarricades = QuoridorGameState.getBarricadesPerPlayerForPlayer(qGameState.mTotalPlayers);
            // Frugal means no barricade was placed: if the start count for this player count is N,
            // exactly N must still remain.
            if (player.mBarricadesLeft == startNrBarricades) {
                Games.Achievements.unlock(googleApiClient, ctx.getString(R.string.achievement_frugal));
            }
        }
    }
}

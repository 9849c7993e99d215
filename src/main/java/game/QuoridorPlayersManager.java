/*
 * Keeps the turn index over the player list, finds players by participant id, and holds a shuffled
 * colour per seat for random matches. The colour list is serialized so that players joining later
 * take their colours from it.
 */
package game;

import android.content.Context;

import com.melroto.game.PlayersManager;
import com.melroto.utils.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuoridorPlayersManager extends PlayersManager<QuoridorPlayer> {
    @Expose
    @SerializedName("playercolors")
    public List<Integer> mPlayerColors;

    @Override
    public void setNextPlayerActive() {
        // Advances in a cycle; with 3 players, index 2 wraps to 0. An empty player list makes this
        // divide by zero.
        mActivePlayerIndex = (mActivePlayerIndex + 1) % mPlayers.size();
        Logger.i("Setting active player to " + mActivePlayerIndex + " out of " + mPlayers.size());
    }

    @Override
    public QuoridorPlayer getPlayerFromParticipantId(String participantId) {
        // A linear search that returns null, with a warning, when no player has the id.
        for (QuoridorPlayer player : mPlayers) {
            if (player.mParticipantId.equals(participantId)) {
                return player;
            }
        }
        Logger.w("unknown player with participantid " + participantId);
        return null;
    }

    @Override
    public void setActivePlayerIndex(int index) {
        Logger.i("Forcing active player index to " + index);
        mActivePlayerIndex = index;
    }

    /**
     * Takes the first totalPlayers entries of the shuffled distinct resource colours, so the
     * resource must hold at least that many colours.
     */
    public void generatePlayerColors(Context ctx, int totalPlayers) {
        List<Integer> playerColors = new ArrayList<>(QuoridorGameState.getAvailableColors(ctx));
        Collections.shuffle(playerColors);
        mPlayerColors = new ArrayList<>(totalPlayers);
        for (int i = 0; i < totalPlayers; i++) {
            mPlayerColors.add(playerColors.get(i));
        }
    }
}

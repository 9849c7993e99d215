/*
 * Keeps the ordered, serializable player list and the index of the player whose turn it is. Turns
 * advance by wrapping the index around the list, and players can be looked up by position or
 * participant ID.
 */
package com.melroto.game;

import com.melroto.utils.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayersManager<TPlayer extends Player> {
    @Expose
    @SerializedName("players")
    public List<TPlayer> mPlayers;


    @Expose
    @SerializedName("active_player_index")
    public int mActivePlayerIndex; //-1 = no active player


    public PlayersManager() {
        this.mPlayers = new ArrayList<TPlayer>();
    }

    public String getCurrentPlayerParticipantId() {
        return this.mPlayers.get(mActivePlayerIndex).mParticipantId;
    }

    public TPlayer getPlayerAtIndex(int i) {
        return this.mPlayers.get(i);
    }
    public void addPlayer(TPlayer newPlayer) {
        Logger.w("Adding player to game! " + newPlayer.mParticipantId);
        this.mPlayers.add(newPlayer);
    }
    public void setNextPlayerActive() {
        // Wraps around: with 4 players, index 3 becomes 0, and -1 also becomes 0. An empty list
        // makes the modulo throw ArithmeticException.
        mActivePlayerIndex = (mActivePlayerIndex + 1) % mPlayers.size();
        Logger.i("Setting active player to "+mActivePlayerIndex + " out of " + mPlayers.size());
    }
    /**
     * Returns the first player whose ID matches, or null when none matches.
     */
    public TPlayer getPlayerFromParticipantId(String participantId) {
        for (TPlayer p : mPlayers) {
            if (p.mParticipantId.equals(participantId)) {
                return p;
            }
        }

        Logger.w("unknown player with participantid " + participantId);
        return null;
    }



    public void setActivePlayerIndex(int index) {
        Logger.i("Forcing active player index to " + index);
        this.mActivePlayerIndex = index;
    }
}

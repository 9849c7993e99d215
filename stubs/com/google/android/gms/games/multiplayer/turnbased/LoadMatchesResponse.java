// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;

import java.util.ArrayList;
import java.util.List;

/** A player's invitations and matches, sorted by that player's turn status. */
public final class LoadMatchesResponse {
    final List<Invitation> mInvitations = new ArrayList<>();
    private final List<TurnBasedMatch> mMyTurn = new ArrayList<>();
    private final List<TurnBasedMatch> mTheirTurn = new ArrayList<>();
    private final List<TurnBasedMatch> mCompleted = new ArrayList<>();

    void add(TurnBasedMatch match) {
        int turnStatus = match.getTurnStatus();
        (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN ? mMyTurn
                : turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN ? mTheirTurn : mCompleted).add(match);
    }

    public InvitationBuffer getInvitations() {
        return new InvitationBuffer(mInvitations);
    }

    public TurnBasedMatchBuffer getMyTurnMatches() {
        return new TurnBasedMatchBuffer(mMyTurn);
    }

    public TurnBasedMatchBuffer getTheirTurnMatches() {
        return new TurnBasedMatchBuffer(mTheirTurn);
    }

    public TurnBasedMatchBuffer getCompletedMatches() {
        return new TurnBasedMatchBuffer(mCompleted);
    }

    /**
     * Clears the very lists the handed-out buffers wrap, so those buffers read empty too; the real
     * response releases its data buffers instead.
     */
    public void release() {
        mInvitations.clear();
        mMyTurn.clear();
        mTheirTurn.clear();
        mCompleted.clear();
    }
}

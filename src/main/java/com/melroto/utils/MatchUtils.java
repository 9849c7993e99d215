/*
 * Looks up participants of a turn-based match by their final result or status. The helpers scan
 * participants in match order and return the first hit, or null.
 */
package com.melroto.utils;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class MatchUtils {
    /**
     * Participants without a result are skipped; if several share the wanted result, only the
     * first is returned.
     */
    private static Participant getParticipantWithResult(TurnBasedMatch match, int wantedResult) {
        for (Participant p : match.getParticipants()) {
            ParticipantResult result = p.getResult();
            if (result != null && result.getResult() == wantedResult) {
                return p;
            }
        }
        return null;
    }

    private static Participant getParticipantWithStatus(TurnBasedMatch match, int wantedStatus) {
        for (Participant p : match.getParticipants()) {
            if (p.getStatus() == wantedStatus) {
                return p;
            }
        }
        return null;
    }

    public static Participant getWinnerParticipant(TurnBasedMatch match) {
        return getParticipantWithResult(match, ParticipantResult.MATCH_RESULT_WIN);
    }

    public static Participant getLoserParticipant(TurnBasedMatch match) {
        return getParticipantWithResult(match, ParticipantResult.MATCH_RESULT_LOSS);
    }

    public static Participant getExpiredParticipant(TurnBasedMatch match) {
        // status 6: participant did not respond in time
        return getParticipantWithStatus(match, 6);
    }
}

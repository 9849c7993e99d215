// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer;

import java.util.List;

public final class ParticipantUtils {
    public static String getParticipantId(List<Participant> participants, String playerId) {
        for (Participant participant : participants) {
            if (participant.getDisplayName().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }
}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

/** One seat of a match, as recorded by the service. A stand-in player's display name is its id. */
public final class Participant {
    public static final int STATUS_INVITED = 0;
    public static final int STATUS_JOINED = 1;
    public static final int STATUS_DECLINED = 2;
    /** Has called finishMatch on the completed match. */
    public static final int STATUS_FINISHED = 3;

    private final String mParticipantId;
    private final String mPlayerId;
    private final int mStatus;
    private final ParticipantResult mResult;

    public Participant(String participantId, String playerId, int status, ParticipantResult result) {
        mParticipantId = participantId;
        mPlayerId = playerId;
        mStatus = status;
        mResult = result;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mPlayerId;
    }

    /** The stand-in's players have no pictures. */
    public Uri getIconImageUri() {
        return null;
    }

    public ParticipantResult getResult() {
        return mResult;
    }

    public int getStatus() {
        return mStatus;
    }
}

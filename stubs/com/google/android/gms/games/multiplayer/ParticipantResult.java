// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer;

/**
 * Has only win and loss; the real class also defines tie.
 */
public final class ParticipantResult {
    public static final int MATCH_RESULT_WIN = 0;
    public static final int MATCH_RESULT_LOSS = 1;

    private final String mParticipantId;
    private final int mResult;
    private final int mPlacing;

    public ParticipantResult(String participantId, int result, int placing) {
        mParticipantId = participantId;
        mResult = result;
        mPlacing = placing;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public int getResult() {
        return mResult;
    }

    public int getPlacing() {
        return mPlacing;
    }
}

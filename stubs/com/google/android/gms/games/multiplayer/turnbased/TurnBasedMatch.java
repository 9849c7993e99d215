// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.Participatable;

import java.util.ArrayList;

/** A match as one player saw it when it was handed out; the turn status is that player's. */
public final class TurnBasedMatch implements Participatable, Parcelable {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;
    public static final int TURN_STATUS_MY_TURN = MATCH_TURN_STATUS_MY_TURN;

    private final String mMatchId;
    private final byte[] mData;
    private final int mStatus;
    private final int mTurnStatus;
    private final ArrayList<Participant> mParticipants;
    private final long mLastUpdated;

    TurnBasedMatch(String matchId, byte[] data, int status, int turnStatus, ArrayList<Participant> participants, long lastUpdated) {
        mMatchId = matchId;
        mData = data;
        mStatus = status;
        mTurnStatus = turnStatus;
        mParticipants = participants;
        mLastUpdated = lastUpdated;
    }

    public String getMatchId() {
        return mMatchId;
    }

    /** Null until the first turn is taken. */
    public byte[] getData() {
        return mData;
    }

    /** The stand-in makes no rematches, so no match has a previous one. */
    public byte[] getPreviousMatchData() {
        return null;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTurnStatus() {
        return mTurnStatus;
    }

    @Override
    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }

    public Participant getParticipant(String participantId) {
        for (Participant participant : mParticipants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        // A participant id that is not in the match gives null in this stub, unlike Play Games
        // services, which throw IllegalStateException.
        return null;
    }

    public String getParticipantId(String playerId) {
        // This stub finds the seat by comparing each participant's display name with the player
        // id; the stub's display name is the player id, whereas Play Games services compare the
        // participant's own player record.
        return ParticipantUtils.getParticipantId(mParticipants, playerId);
    }

    public long getLastUpdatedTimestamp() {
        return mLastUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mMatchId);
        out.writeByteArray(mData);
        out.writeInt(mStatus);
        out.writeInt(mTurnStatus);
        out.writeLong(mLastUpdated);
        out.writeInt(mParticipants.size());
        for (Participant participant : mParticipants) {
            ParticipantResult result = participant.getResult();
            out.writeString(participant.getParticipantId());
            out.writeString(participant.getDisplayName());
            out.writeInt(participant.getStatus());
            out.writeInt(result == null ? -1 : result.getResult());
            out.writeInt(result == null ? 0 : result.getPlacing());
        }
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            String matchId = in.readString();
            byte[] data = in.createByteArray();
            int status = in.readInt();
            int turnStatus = in.readInt();
            long lastUpdated = in.readLong();
            ArrayList<Participant> participants = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--) {
                String participantId = in.readString();
                String playerId = in.readString();
                int participantStatus = in.readInt();
                int result = in.readInt();
                int placing = in.readInt();
                participants.add(new Participant(participantId, playerId, participantStatus,
                        result < 0 ? null : new ParticipantResult(participantId, result, placing)));
            }
            return new TurnBasedMatch(matchId, data, status, turnStatus, participants, lastUpdated);
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}

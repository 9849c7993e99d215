// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;

/** An invitation to a turn-based match; its id is the match id, its inviter the match's creator. */
public final class Invitation implements Participatable {
    private final String mInvitationId;
    private final ArrayList<Participant> mParticipants;

    public Invitation(String invitationId, ArrayList<Participant> participants) {
        mInvitationId = invitationId;
        mParticipants = participants;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Participant getInviter() {
        return mParticipants.get(0);
    }

    @Override
    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }
}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer;

import java.util.Iterator;
import java.util.List;

/**
 * Lacks the real buffer's release and get methods.
 */
public final class InvitationBuffer implements Iterable<Invitation> {
    private final List<Invitation> mInvitations;

    public InvitationBuffer(List<Invitation> invitations) {
        mInvitations = invitations;
    }

    public int getCount() {
        return mInvitations.size();
    }

    @Override
    public Iterator<Invitation> iterator() {
        return mInvitations.iterator();
    }
}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.Iterator;
import java.util.List;

public final class TurnBasedMatchBuffer implements Iterable<TurnBasedMatch> {
    private final List<TurnBasedMatch> mMatches;

    TurnBasedMatchBuffer(List<TurnBasedMatch> matches) {
        mMatches = matches;
    }

    @Override
    public Iterator<TurnBasedMatch> iterator() {
        return mMatches.iterator();
    }
}

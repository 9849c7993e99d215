// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class TurnBasedMatchConfig {
    final List<String> mInvitedPlayers = new ArrayList<>();
    /** From RoomConfig.createAutoMatchCriteria; null for friends only. */
    Bundle mAutoMatchCriteria;
    int mVariant;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final TurnBasedMatchConfig mConfig = new TurnBasedMatchConfig();

        public Builder addInvitedPlayers(List<String> playerIds) {
            mConfig.mInvitedPlayers.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mConfig.mAutoMatchCriteria = criteria;
            return this;
        }

        public Builder setVariant(int variant) {
            mConfig.mVariant = variant;
            return this;
        }

        /**
         * Hands out the builder's single config, so later builder calls still alter it; the real
         * builder builds a new config.
         */
        public TurnBasedMatchConfig build() {
            return mConfig;
        }
    }
}

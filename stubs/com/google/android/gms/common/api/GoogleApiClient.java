// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

import java.util.ArrayList;
import java.util.List;

/** Signs in at once as the player named by the system property "gms.player" (default "player1"). */
public class GoogleApiClient {
    /** The connected clients of the JVM, whose listeners hear of the games stand-in's changes. */
    public static final List<GoogleApiClient> CONNECTED = new ArrayList<>();

    public String mPlayerId;
    public OnTurnBasedMatchUpdateReceivedListener mMatchListener;
    public OnInvitationReceivedListener mInvitationListener;
    private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks.add(callbacks);
            return this;
        }

        /** Signing in never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    public void connect() {
        mPlayerId = System.getProperty("gms.player", "player1");
        if (!CONNECTED.contains(this)) {
            CONNECTED.add(this);
        }
        for (ConnectionCallbacks callbacks : mCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return CONNECTED.contains(this);
    }

    /** connect() signs in at once, so a client is never left connecting. */
    public boolean isConnecting() {
        return false;
    }

    /** The listeners registered through this client end with it. */
    public void disconnect() {
        CONNECTED.remove(this);
        mMatchListener = null;
        mInvitationListener = null;
    }
}

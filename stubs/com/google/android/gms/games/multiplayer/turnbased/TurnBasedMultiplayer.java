// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The match server: one in-memory store for the whole JVM. Each call acts as the client's player and
 * answers at once; a change is pushed at once to the other players' connected clients.
 */
public class TurnBasedMultiplayer {
    public interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface LoadMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface CancelMatchResult extends Result {
    }

    public interface LoadMatchesResult extends Result {
        LoadMatchesResponse getMatches();
    }

    private static final class Answer implements InitiateMatchResult, UpdateMatchResult, LoadMatchResult,
            CancelMatchResult, LoadMatchesResult {
        private final Status mStatus;
        private final TurnBasedMatch mMatch;
        private final LoadMatchesResponse mMatches;

        Answer(int code, String message, TurnBasedMatch match, LoadMatchesResponse matches) {
            mStatus = new Status(code, message);
            mMatch = match;
            mMatches = matches;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return mMatch;
        }

        @Override
        public LoadMatchesResponse getMatches() {
            return mMatches;
        }
    }

    /** A match as the server keeps it; the creator is the first participant. */
    private static final class Stored {
        final String mId;
        /** Automatch criteria and variant; null for friends only. */
        final String mCriteria;
        final ArrayList<Participant> mParticipants = new ArrayList<>();
        final List<String> mDismissedBy = new ArrayList<>();
        byte[] mData;
        int mStatus;
        /** Whose turn it is; null while the match waits in AUTO_MATCHING for a new player. */
        String mPending;
        long mUpdated;

        Stored(String id, String criteria) {
            mId = id;
            mCriteria = criteria;
        }
    }

    /**
     * All matches live in this static map for the whole process, unlike the real service, which
     * keeps them on its server; acceptInvitation and declineInvitation look up invitation ids here
     * as match ids.
     */
    private static final Map<String, Stored> sMatches = new LinkedHashMap<>();
    private static long sClock;

    /** A fresh service (e.g. between tests): no matches, no connected clients. */
    public static void reset() {
        sMatches.clear();
        GoogleApiClient.CONNECTED.clear();
    }

    /** Joins the oldest automatch match with these criteria that waits for a player, else creates one. */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        String me = client.mPlayerId;
        Bundle auto = config.mAutoMatchCriteria;
        String criteria = auto == null ? null : auto.getInt(RoomConfig.MIN_AUTOMATCH_PLAYERS) + "/"
                + auto.getInt(RoomConfig.MAX_AUTOMATCH_PLAYERS) + "/"
                + auto.getLong(RoomConfig.EXCLUSIVE_BIT_MASK) + "/" + config.mVariant;
        for (Stored m : sMatches.values()) {
            if (m.mStatus == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING && criteria != null
                    && criteria.equals(m.mCriteria) && find(m, me) == null) {
                m.mPending = join(m, me, Participant.STATUS_JOINED);
                m.mStatus = TurnBasedMatch.MATCH_STATUS_ACTIVE;
                changed(m, me);
                return new PendingResult<>(answer(m, me));
            }
        }
        Stored m = new Stored("match" + (sMatches.size() + 1), criteria);
        sMatches.put(m.mId, m);
        m.mStatus = TurnBasedMatch.MATCH_STATUS_ACTIVE;
        m.mPending = join(m, me, Participant.STATUS_JOINED);
        for (String invitee : config.mInvitedPlayers) {
            join(m, invitee, Participant.STATUS_INVITED);
        }
        m.mUpdated = now();
        // Only invitees who are connected right now with a listener hear of the match, while the
        // real service also notifies players later; others find it only through
        // loadMatchesByStatus.
        for (GoogleApiClient other : new ArrayList<>(GoogleApiClient.CONNECTED)) {
            if (other.mInvitationListener != null && config.mInvitedPlayers.contains(other.mPlayerId)) {
                other.mInvitationListener.onInvitationReceived(invitation(m));
            }
        }
        return new PendingResult<>(answer(m, me));
    }

    /** Stores the data and hands the turn on; null leaves it to the next player who automatches. */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] data,
                                                     String pendingParticipantId) {
        // An unknown id gives a NullPointerException here, as in finishMatch, cancelMatch,
        // acceptInvitation, declineInvitation and dismissMatch, where the real service answers
        // with an error status instead.
        Stored m = sMatches.get(matchId);
        m.mData = data;
        // Any player may take a turn in any match state, since nothing checks the pending
        // participant, unlike the real service, which refuses a turn from a player who does not
        // hold it.
        m.mPending = pendingParticipantId;
        if (pendingParticipantId == null) {
            m.mStatus = TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
        }
        changed(m, client.mPlayerId);
        return new PendingResult<>(answer(m, client.mPlayerId));
    }

    /** With results it completes the match; the others see it as their turn until they call it too. */
    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] data,
                                                        List<ParticipantResult> results) {
        Stored m = sMatches.get(matchId);
        String me = client.mPlayerId;
        setStatus(m, me, Participant.STATUS_FINISHED);
        if (results != null) {
            for (int i = 0; i < m.mParticipants.size(); i++) {
                Participant p = m.mParticipants.get(i);
                for (ParticipantResult r : results) {
                    if (r.getParticipantId().equals(p.getParticipantId())) {
                        m.mParticipants.set(i, new Participant(p.getParticipantId(), p.getDisplayName(), p.getStatus(), r));
                    }
                }
            }
            m.mData = data;
            m.mStatus = TurnBasedMatch.MATCH_STATUS_COMPLETE;
            m.mPending = null;
            changed(m, me);
        }
        return new PendingResult<>(answer(m, me));
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return finishMatch(client, matchId, null, null);
    }

    public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
        Stored m = sMatches.get(matchId);
        m.mStatus = TurnBasedMatch.MATCH_STATUS_CANCELED;
        changed(m, client.mPlayerId);
        return new PendingResult<>(answer(m, client.mPlayerId));
    }

    public PendingResult<LoadMatchResult> loadMatch(GoogleApiClient client, String matchId) {
        Stored m = sMatches.get(matchId);
        return new PendingResult<>(m == null
                ? new Answer(GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH, "No match " + matchId, null, null)
                : answer(m, client.mPlayerId));
    }

    /** The player's undismissed invitations and matches with one of the given turn statuses. */
    public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] turnStatuses) {
        String me = client.mPlayerId;
        LoadMatchesResponse response = new LoadMatchesResponse();
        for (Stored m : sMatches.values()) {
            int turnStatus = turnStatus(m, me);
            if (m.mDismissedBy.contains(me) || Arrays.stream(turnStatuses).noneMatch(s -> s == turnStatus)) {
                continue;
            }
            if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_INVITED) {
                response.mInvitations.add(invitation(m));
            } else {
                response.add(snapshot(m, me));
            }
        }
        return new PendingResult<>(new Answer(GamesStatusCodes.STATUS_OK, null, null, response));
    }

    public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId) {
        Stored m = sMatches.get(invitationId);
        // A caller who is not a participant gets a NullPointerException from setStatus, not an
        // error status as from the real service.
        setStatus(m, client.mPlayerId, Participant.STATUS_JOINED);
        changed(m, client.mPlayerId);
        return new PendingResult<>(answer(m, client.mPlayerId));
    }

    /** Cancels the match, so the others see it declined, and drops it from the decliner's lists. */
    public void declineInvitation(GoogleApiClient client, String invitationId) {
        Stored m = sMatches.get(invitationId);
        setStatus(m, client.mPlayerId, Participant.STATUS_DECLINED);
        m.mStatus = TurnBasedMatch.MATCH_STATUS_CANCELED;
        m.mDismissedBy.add(client.mPlayerId);
        changed(m, client.mPlayerId);
    }

    /** Removes the match from the caller's lists only. */
    public void dismissMatch(GoogleApiClient client, String matchId) {
        sMatches.get(matchId).mDismissedBy.add(client.mPlayerId);
    }

    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        client.mMatchListener = listener;
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        // Ignores the client, the player counts and the automatch flag and adds no extras, so this
        // intent carries less than the real selection screen's.
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_INBOX");
    }

    private static long now() {
        // Timestamps come from this process and rise by at least one per change, unlike the real
        // server's clock.
        sClock = Math.max(System.currentTimeMillis(), sClock + 1);
        return sClock;
    }

    /** Seats the player as "p" + seat number and returns that participant id. */
    private static String join(Stored m, String playerId, int status) {
        String participantId = "p" + (m.mParticipants.size() + 1);
        m.mParticipants.add(new Participant(participantId, playerId, status, null));
        return participantId;
    }

    private static Participant find(Stored m, String playerId) {
        for (Participant p : m.mParticipants) {
            if (p.getDisplayName().equals(playerId)) {
                return p;
            }
        }
        return null;
    }

    private static void setStatus(Stored m, String playerId, int status) {
        Participant p = find(m, playerId);
        m.mParticipants.set(m.mParticipants.indexOf(p),
                new Participant(p.getParticipantId(), playerId, status, p.getResult()));
    }

    /** -1 for a player who is not in the match. */
    private static int turnStatus(Stored m, String playerId) {
        Participant p = find(m, playerId);
        if (p == null) {
            return -1;
        }
        if (m.mStatus > TurnBasedMatch.MATCH_STATUS_ACTIVE) {
            return m.mStatus == TurnBasedMatch.MATCH_STATUS_COMPLETE && p.getStatus() == Participant.STATUS_JOINED
                    ? TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN : TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
        }
        if (p.getStatus() == Participant.STATUS_INVITED) {
            return TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
        }
        return p.getParticipantId().equals(m.mPending)
                ? TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN : TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
    }

    private static TurnBasedMatch snapshot(Stored m, String playerId) {
        return new TurnBasedMatch(m.mId, m.mData, m.mStatus, turnStatus(m, playerId),
                new ArrayList<>(m.mParticipants), m.mUpdated);
    }

    private static Answer answer(Stored m, String playerId) {
        return new Answer(GamesStatusCodes.STATUS_OK, null, snapshot(m, playerId), null);
    }

    private static Invitation invitation(Stored m) {
        return new Invitation(m.mId, new ArrayList<>(m.mParticipants));
    }

    /** Stamps the change and pushes the match to the other players' connected clients. */
    private static void changed(Stored m, String actor) {
        m.mUpdated = now();
        for (GoogleApiClient other : new ArrayList<>(GoogleApiClient.CONNECTED)) {
            if (other.mMatchListener != null && !actor.equals(other.mPlayerId) && find(m, other.mPlayerId) != null) {
                other.mMatchListener.onTurnBasedMatchReceived(snapshot(m, other.mPlayerId));
            }
        }
    }
}

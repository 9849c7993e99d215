/*
 * Base screen that lists the player's turn-based matches and invitations from Google Play Games,
 * while subclasses supply the layout, row inflation, triage and the statuses to load. A fetch
 * starts on resume, on connection when no match hint arrives, on an incoming invitation and on a
 * match update. Each fetch loads matches for the subclass's statuses and hands the result to the
 * adapter in onResult. An adapter observer tells the subclass after every change whether the list
 * has items. Spinner flags are added and removed in pairs around connecting, loading and
 * accepting, and a clicked invitation opens a dialog to accept or decline it.
 */
package com.melroto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.melroto.R;
import com.melroto.adapters.MatchesListAdapter;
import com.melroto.utils.Logger;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Lists the matches and invitations of the current player.
 */
public abstract class MatchesListActivity extends PlayActivity
        implements ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>, MatchesListAdapter.IMatchClickListener,
        MatchesListAdapter.IInvitationClickedListener {

    /**
     * Lists every turn status: invited, my turn, their turn and complete, ready for a subclass
     * that wants all matches listed.
     */
    protected int[] mAllMatchStatuses = new int[]{
            TurnBasedMatch.MATCH_TURN_STATUS_INVITED,
            TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN,
            TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN,
            TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE
    };

    RecyclerView mRecyclerView;
    protected MatchesListAdapter mAdapter;
    /**
     * Current player's id, read again before each fetch and passed to the adapter with that
     * fetch's result.
     */
    private String mMyGoogleId;

    public abstract MatchesListAdapter.IInflater getInflater();

    public abstract MatchesListAdapter.IMatchesListAdapterTriage getMatchesListTriager();

    /**
     * Called by the data observer after every adapter change, with whether the adapter now holds
     * any item.
     */
    public abstract void onHasItems(boolean hasItems);

    /**
     * Read anew on every fetch, so a subclass can change which statuses load between refreshes.
     */
    public abstract int[] getMatchStatusesForGamesList();

    /**
     * Receives the match id only after accepting the invitation succeeded.
     */
    protected abstract void onInvitationAccepted(@NonNull String matchId);

    /**
     * Runs at the end of onCreate, after the adapter and its observer are attached.
     */
    protected abstract void initRecyclerView(RecyclerView recyclerView);

    /**
     * The RecyclerView is looked up by this id in onCreate, before the adapter is built.
     */
    protected abstract int getRecyclerViewResourceId();

    /**
     * Returns before touching any spinner when the client is not connected, so no loading spinner
     * waits on a result that never comes. Otherwise the spinner goes up before the request, and
     * onResult takes it down.
     */
    protected void startFetchingMatches(boolean showSpinner) {
        if (!mGoogleApiClient.isConnected()) {
            Logger.e("Not connected to api, aborting fetching of list");
            return;
        }
        onFetchMatchesStarted(showSpinner);
        mMyGoogleId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        // The result arrives in this activity's onResult.
        Games.TurnBasedMultiplayer
                .loadMatchesByStatus(mGoogleApiClient, getMatchStatusesForGamesList()).setResultCallback(this);
    }

    @Override
    public void onResult(@NonNull TurnBasedMultiplayer.LoadMatchesResult result) {
        // The buffer is released right after setMatches, so setMatches must take everything it
        // needs from the buffer before returning.
        LoadMatchesResponse matches = result.getMatches();
        mAdapter.setMatches(this, mMyGoogleId, matches, getMatchesListTriager(), getMyTurnsPostProcessor());
        matches.release();
        // Notifying fires the observer's onChanged, which passes hasItems on to the subclass.
        mAdapter.notifyDataSetChanged();
        // Removes the loading spinner even when the fetch was started without showing it.
        onFetchMatchesCompleted();
    }

    /**
     * A match that is complete overall but still shows my turn goes to postProcessCompletedMatch
     * and counts as handled. Every other match returns false.
     */
    private MatchesListAdapter.IMyMatchesPostProcessor getMyTurnsPostProcessor() {
        return new MatchesListAdapter.IMyMatchesPostProcessor() {
            @Override
            public boolean processMatch(TurnBasedMatch match) {
                boolean handled = true;
                if (TurnBasedMatch.MATCH_STATUS_COMPLETE == match.getStatus() &&
                        TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN == match.getTurnStatus()) {
                    postProcessCompletedMatch(match);
                } else {
                    handled = false;
                }
                return handled;
            }
        };
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        Logger.i("An invitation has arrived from "
                + invitation.getInviter().getDisplayName());

        // A new invitation refreshes the list without the loading spinner.
        startFetchingMatches(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the screen refetches with the spinner. When the client is not yet
        // connected, the fetch does nothing and onConnected fetches instead.
        startFetchingMatches(true);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Registers for invitation and match updates and clears the connecting spinner. It then
        // either opens the match carried in the hint or fetches the list, and with a hint no fetch
        // happens here.
        Logger.i("onConnected(): Connection successful in " + getLocalClassName());
        Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);
        googleAPIConnected(true); // make sure it gets called
        if (connectionHint != null) {
            // the connection hint carries a match to jump to
            TurnBasedMatch match
                    = connectionHint.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
            if (match != null) {
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    Logger.w("Warning: accessing TurnBasedMatch when not connected");
                }
                jumpToMatch(match);
            } else {
                Logger.w("Empty match");
            }
        } else {
            startFetchingMatches(true);
        }
    }

    /**
     * Refreshes the list when a match has been updated.
     *
     * @param match The updated match.
     */
    @Override
    public void updateMatch(TurnBasedMatch match) {
        // The parent handles the update first, and the list then refetches without the spinner.
        super.updateMatch(match);
        Logger.i("Match update. refresh list");
        startFetchingMatches(false);
    }

    @Override
    public void onDestroy() {
        // Removed before the parent's teardown, matching the registration in onCreate.
        mAdapter.unregisterAdapterDataObserver(mObserver);
        super.onDestroy();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter and its observer must exist before any fetch, because onResult and onDestroy
        // use mAdapter without checking for null. onCreate runs before onResume, which starts the
        // first fetch.
        super.onCreate(savedInstanceState);

        mRecyclerView = (RecyclerView)findViewById(getRecyclerViewResourceId());

        // The Adapter.
        ImageManager imageManager = ImageManager.create(this);
        mAdapter = new MatchesListAdapter(imageManager, getGameStateClass(), this, this, getInflater());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.registerAdapterDataObserver(mObserver);

        initRecyclerView(mRecyclerView);
    }

    @Override
    @CallSuper
    public void googleAPIConnected(boolean connected) {
        // Overrides are required to call this method; otherwise its spinner stays up.
        if (connected) {
            removeSpinner(SPINNERFLAG_CONNECTING_PLAY);
        } else {
            addSpinner(SPINNERFLAG_CONNECTING_PLAY);
        }
    }

    /**
     * Every kind of change, including payload and move notifications, passes hasItems on again, so
     * onHasItems follows additions, removals and full refreshes alike.
     */
    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            onHasItems(mAdapter.hasItems());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            onHasItems(mAdapter.hasItems());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            onHasItems(mAdapter.hasItems());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onHasItems(mAdapter.hasItems());
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            onHasItems(mAdapter.hasItems());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onHasItems(mAdapter.hasItems());
        }
    };

    @Override
    protected int[] getMenuItemsToHide() {
        return new int[0];
    }

    @Override
    public final void onInvitationClicked(final String invitationId, String inviterName) {
        String yesNoPrompt =
                String.format(getString(R.string.matcheslist_invitation_message_format), inviterName);
        new AlertDialog.Builder(this)
                .setTitle(R.string.matcheslist_invitation_title)
                .setMessage(yesNoPrompt)
                .setPositiveButton(R.string.matcheslist_invitation_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The accept spinner goes up before the request and comes down in the
                        // callback.
                        onInvitationAcceptStart();
                        // accept invitation
                        Games.TurnBasedMultiplayer
                                .acceptInvitation(mGoogleApiClient, invitationId)
                                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                                    @Override
                                    public void onResult(@NonNull TurnBasedMultiplayer.InitiateMatchResult result) {
                                        // This spinner is cleared before the status check, so a
                                        // failed accept also clears it. A failure gets no further
                                        // handling.
                                        onInvitationAcceptCompleted();
                                        if (result.getStatus().isSuccess()) {
                                            onInvitationAccepted(result.getMatch().getMatchId());
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.matcheslist_invitation_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        declineInvitation(invitationId);
                        Toast.makeText(MatchesListActivity.this, R.string.matcheslist_invitation_toast, Toast.LENGTH_SHORT).show();
                    }
                })
                .setIcon(R.drawable.ic_invitation)
                .show();
    }

    protected void onFetchMatchesStarted(boolean showSpinner) {
        // The loading spinner is added only on request but is always removed on completion.
        if (showSpinner) {
            addSpinner(SPINNERFLAG_LOADING_MATCHES);
        }
    }
    protected void onFetchMatchesCompleted() {
        removeSpinner(SPINNERFLAG_LOADING_MATCHES);
    }

    /**
     * Paired with onInvitationAcceptCompleted, and an override of either must keep the two
     * balanced so the flag is removed.
     */
    protected void onInvitationAcceptStart() {
        addSpinner(SPINNERFLAG_ACCEPTING_INVITATION);
    }

    protected void onInvitationAcceptCompleted() {
        removeSpinner(SPINNERFLAG_ACCEPTING_INVITATION);
    }

    /**
     * The decline is handed to the adapter together with the API client and the id, and nothing
     * here waits for its outcome.
     */
    private void declineInvitation(String invitationId) {
        mAdapter.declineInvitationById(mGoogleApiClient, invitationId);
    }
}

/*
 * Base for game screens that keeps a Google Play Games connection open while visible and runs
 * turn-based matches over it. The client is built once in onCreate, connected in onStart and
 * disconnected in onStop; on connect it registers invitation and match-update listeners and hands
 * any match from the connection hint to the subclass. Match creation, turns and server updates all
 * go through processCreateGameResult, processTakeTurnResult and updateMatch, which check the
 * status code, finish completed matches and build fresh game state when a match has none. A
 * bitmask of reasons drives one shared loading overlay, so overlapping network calls show it once
 * and hide it only after the last one ends.
 */
package com.melroto.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melroto.R;
import com.melroto.game.GameState;
import com.melroto.utils.Analytics;
import com.melroto.utils.Logger;
import com.melroto.views.IProgressBarBoard;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import game.AchievementHandler;
import game.GameStateGenerator;

import java.util.ArrayList;

/**
 * Subclasses supply the connection-state hook, match navigation, the intent that opens a match
 * screen and the GameState class used to parse match data; the layout may contain a spinner_layout
 * view for the loading overlay.
 */
public abstract class PlayActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                          GoogleApiClient.OnConnectionFailedListener,
                                                                          OnTurnBasedMatchUpdateReceivedListener,
                                                                          OnInvitationReceivedListener {
    /**
     * Request code for the error dialog from GoogleApiAvailability; onActivityResult has no branch
     * for it.
     */
    static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Request code for sign-in resolution; its result clears mResolvingConnectionFailure and
     * reconnects on RESULT_OK.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String DIALOG_ERROR = "dialog_error";
    /**
     * Request codes for the Play Games screens; each has its own branch in onActivityResult.
     */
    static final int RC_INVITATION_INBOX = 9999;
    static final int RC_ACHIEVEMENTS = 10000;
    static final int RC_LOOK_AT_MATCHES = 10001;
    static final int RC_SHOWMATCH_RETURNTOOVERVIEW = 10002;
    /**
     * Friend-picker request codes; the 1-friend code creates a match with one friend, and the
     * 3-friend code creates one with three.
     */
    public static final int RC_SELECT_1_FRIEND = 20002;
    public static final int RC_SELECT_3_FRIENDS = 20003;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * True while a sign-in resolution or error dialog is pending; while set, onStart does not
     * connect and onConnectionFailed ignores new failures.
     */
    private boolean mResolvingConnectionFailure = false;
    protected boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = true;
    protected boolean mShowOverviewOnConnect = false;
    private View mSpinnerOverlay;
    /**
     * Spinner reasons are distinct powers of two, so several can be held in mActiveSpinners at
     * once.
     */
    public final int SPINNERFLAG_CONNECTING_PLAY = 1;
    public final int SPINNERFLAG_LOADING_MATCHES = 2;
    public final int SPINNERFLAG_ACCEPTING_INVITATION = 4;
    public final int SPINNERFLAG_LOADING_MATCH = 8;
    public final int SPINNERFLAG_CREATING_MATCH = 16;
    public final int SPINNERFLAG_SUBMITTING_MOVE = 32;
    private int mActiveSpinners = 0; // bitwise active/nonactive map

    /**
     * Callers pass a single flag; the += below only acts as a bitwise set because the early return
     * guarantees that bit is still clear.
     */
    @MainThread
    public void addSpinner(int reason) {
        // A reason that is already active is ignored, so calling twice does not count twice or
        // leave the overlay stuck.
        if ((mActiveSpinners & reason) > 0) {
            return;
        }
        // The overlay text is chosen only when it first appears; a later reason adds its bit but
        // does not change the text, e.g. LOADING_MATCHES (2) then CREATING_MATCH (16) gives mask
        // 18 with the loading-matches text.
        if (mActiveSpinners == 0) {
            showSpinner(getString(getSpinnerReasonResId(reason)));
        }
        mActiveSpinners += reason;
    }

    /**
     * Subtracts the bit only if it is set, so removing an inactive reason is a no-op; the overlay
     * hides when the mask reaches 0, e.g. 18 minus 2 leaves 16 and the overlay stays, then minus
     * 16 hides it.
     */
    @MainThread
    public void removeSpinner(int reason) {
        if ((mActiveSpinners & reason) != 0) {
            mActiveSpinners -= reason;
            if (mActiveSpinners == 0) {
                hideSpinner();
            }
        }
    }

    /**
     * Tests the flags from lowest to highest and returns the string for the first one set, so with
     * several bits the lowest wins; returns 0 when no known flag is set.
     */
    private int getSpinnerReasonResId(int reasons) {
        Logger.i("GetSpinnerReason " + reasons);
        if ((reasons & SPINNERFLAG_CONNECTING_PLAY) > 0) {
            return R.string.spinner_reason_connecting_backend;
        } else if ((reasons & SPINNERFLAG_LOADING_MATCHES) > 0) {
            return R.string.spinner_reason_loading_matches;
        } else if ((reasons & SPINNERFLAG_ACCEPTING_INVITATION) > 0) {
            return R.string.spinner_reason_accepting_invitation;
        } else if ((reasons & SPINNERFLAG_LOADING_MATCH) > 0) {
            return R.string.spinner_reason_loading_match;
        } else if ((reasons & SPINNERFLAG_CREATING_MATCH) > 0) {
            return R.string.spinner_reason_creating_match;
        } else if ((reasons & SPINNERFLAG_SUBMITTING_MOVE) > 0) {
            return R.string.spinner_reason_submitting_move;
        }
        return 0;
    }

    /**
     * Runs the local end-of-match handling (achievements) before telling the server the match is
     * finished.
     */
    protected void postProcessCompletedMatch(TurnBasedMatch match) {
        onFinishMatch(match);
        Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, match.getMatchId());
    }

    /**
     * Entry point for every match update from the server or from our own results; subclasses that
     * override must call this so completed matches are finished and empty matches get game state.
     */
    @CallSuper
    public void updateMatch(TurnBasedMatch match) {
        if (match.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            postProcessCompletedMatch(match);
        }

        // A match with no data has had no state written yet; the state is rebuilt from the
        // previous match's data, so the rematch keeps the same player count.
        if (match.getData() == null) {
            // No game data yet: build a new game based on the previous match
            Logger.i("gamedata is null, rematch i think. make a new game");
            Toast.makeText(this, R.string.playactivity_rematch_started, Toast.LENGTH_SHORT).show();
            GameState previousGame = GameState.fromJson(GameState.fromBytesToJsonString(match.getPreviousMatchData()), getGameStateClass());
            if (previousGame != null) {
                Logger.i("Making new gamestate depending on previous todo hier zit iets niet goed met dubbele creatie");
                GameState newGameState = GameStateGenerator.newFriendsMatch(this, mGoogleApiClient, match, previousGame, previousGame.mTotalPlayers);
                newGameState.onPostCreate(this, match);
                // Passes 0 randoms and all other players as friends, e.g. mTotalPlayers 4 starts a
                // friends match with 3 friends.
                startMatch(match, 0, previousGame.mTotalPlayers - 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the subclass layout has no spinner_layout; showSpinner and hideSpinner
        // check for that.
        mSpinnerOverlay = findViewById(R.id.spinner_layout);

        // The client is built once per activity instance and reused across onStart/onStop cycles;
        // this activity receives both success and failure callbacks.
        this.mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    /**
     * Parses the match bytes into the subclass GameState class and passes it on; any parse failure
     * is swallowed, so no achievements are processed for that match.
     */
    public void onFinishMatch(TurnBasedMatch match) {
        try {
            String gameStateJson = GameState.fromBytesToJsonString(match.getData());
            GameState finalGameState = GameState.fromJson(gameStateJson, getGameStateClass());

            onFinishMatch(match, finalGameState);
        } catch (Exception ex) {
            // Could not parse object
        }

    }

    /**
     * Subclasses can override this to react to the final state; the base version only processes
     * achievements.
     */
    public void onFinishMatch(TurnBasedMatch match, GameState finalGameState) {
        AchievementHandler.processMatchFinishAchievements(this, mGoogleApiClient, match, finalGameState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports disconnected first, so the subclass UI stays in its offline state until
        // onConnected reports true.
        googleAPIConnected(false);
        if (!mResolvingConnectionFailure) {
            // Attempt to connect if we're not already trying to resolve a connection issue
            Logger.i("onStart(): Connecting to Google APIs op " + this.getLocalClassName());
            mGoogleApiClient.connect();
        } else {
            Logger.w("onStart() but not connecting to google apis cause already resolving on " + this.getLocalClassName());
        }
    }

    @Override
    protected void onStop() {
        Logger.i("onStop(): Disconnecting from Google APIs : " + this.getLocalClassName());
        // Disconnect when connected or still connecting. The client is built once in onCreate and
        // reconnected on every onStart.
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }



    /**
     * Each failure is first reported to the subclass as disconnected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        googleAPIConnected(false);
        // Called whenever the API client fails to connect.
        Logger.w("onConnectionFailed(): attempting to resolve");
        // The flag stops repeated failures from launching a second resolution while one is
        // pending. It is cleared in onActivityResult for RC_SIGN_IN, or in onDialogDismissed when
        // the error dialog closes.
        // It is also cleared when the resolution intent can't be sent.
        if (mResolvingConnectionFailure) {
            // Already resolving
            Logger.w("onConnectionFailed(): ignoring connection failure, already resolving.");
        } else if (connectionResult.hasResolution()) {
            // Error can be resolved by starting an intent with user interaction
            try {
                Logger.i("Startresolutionforresult");
                mResolvingConnectionFailure = true;
                // RC_SIGN_IN routes the user's answer back to onActivityResult, which clears the
                // flag set just above.
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                Logger.i("Gewoon nog een keer connecten");
                mResolvingConnectionFailure = false;
                mGoogleApiClient.connect();
            }
        } else {
            Logger.i("Kan niks mee... error dialog");
            // No resolution is possible, so the error dialog is shown and further failures are
            // ignored until it is dismissed.
            showErrorDialog(connectionResult.getErrorCode());
            mResolvingConnectionFailure = true;

        }
    }

    /**
     * The error code travels in the fragment arguments under DIALOG_ERROR, which are kept when the
     * fragment is recreated.
     */
    private void showErrorDialog(int errorCode) {
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "errordialog");
    }


    /* Creates a dialog for an error message */
    public static class ErrorDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Builds the platform's standard error dialog for the stored code.
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            return GoogleApiAvailability.getInstance().getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
        }

        /**
         * Assumes the host is a PlayActivity; dismissal lets onConnectionFailed react to the next
         * failure again.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            ((PlayActivity) getActivity()).onDialogDismissed();
        }
    }

    /* Called from ErrorDialogFragment when the dialog is dismissed. */
    public void onDialogDismissed() {
        mResolvingConnectionFailure = false;
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        Logger.i("An invitation has arrived from "
                                 + invitation.getInviter().getDisplayName());
        // The inviter's display name fills the format string from resources.
        Toast.makeText(this,  String.format(getString(R.string.invitation_received_format), invitation.getInviter().getDisplayName()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.i("onConnected(): Connection successful in " + this.getLocalClassName());

        // Listeners are registered on every connect because the client is disconnected on each
        // onStop; this activity then receives onInvitationReceived and onTurnBasedMatchReceived.
        Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);

        googleAPIConnected(true);
        // A hint carrying a turn-based match means the activity was opened for that match, and the
        // subclass is asked to jump to it.
        if (connectionHint != null) {
            TurnBasedMatch match =
                    connectionHint.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
            if (match != null) {
                // This check only logs; jumpToMatch is called either way.
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    Logger.w("Warning: accessing TurnBasedMatch when not connected");
                }

                jumpToMatch(match);
            } else {
                Logger.w("Empty match");
            }
        }

    }

    public abstract void googleAPIConnected(boolean connected);

    @Override
    public void onConnectionSuspended(int cause) {
        // Only marks the UI as disconnected; the client itself handles reconnecting.
        googleAPIConnected(false);
        Logger.w("onConnectionSuspended():  Auto reconnecting, hopefully.");

    }

    public abstract void jumpToMatch(TurnBasedMatch match);

    /**
     * nrRandoms 0 builds a friends match and passes the turn to whoever the generated state says
     * is current; otherwise builds a randoms match, adds the newest participant and keeps the turn
     * on participant 0.
     */
    public void startMatch(TurnBasedMatch match, int nrRandoms, int nrFriends) {
        GameState gameState;
        if (nrRandoms == 0) {
            Logger.i("Starting a game between friends");
            gameState = GameStateGenerator.newFriendsMatch(this, mGoogleApiClient, match, null, nrFriends);
            String nextParticipantId = gameState.mPlayers.getCurrentPlayerParticipantId();
            // The overlay covers the friends-match turn submit and is removed once its result has
            // been processed.
            addSpinner(SPINNERFLAG_CREATING_MATCH);
            Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, match.getMatchId(),
                    gameState.toBytes(), nextParticipantId).setResultCallback(
                    new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                        @Override
                        public void onResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                            processTakeTurnResult(updateMatchResult);
                            removeSpinner(SPINNERFLAG_CREATING_MATCH);
                        }
                    }
            );
        } else {
            Logger.i("Starting a game with randoms, do first move");
            gameState = GameStateGenerator.newRandomsMatch(this, match, null, nrRandoms);
            // The first participant in the match list is used as the local player's id for the
            // opening move.
            String myParticipantId = match.getParticipants().get(0).getParticipantId();
            gameState.addLatestParticipantToRandomsGame(this, match);
            // This path shows no spinner; the result still goes through processTakeTurnResult and
            // so updateMatch.
            Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, match.getMatchId(),
                    gameState.toBytes(), myParticipantId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                @Override
                public void onResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                    processTakeTurnResult(updateMatchResult);
                }
            });
        }

    }

    protected abstract Intent getOpenMatchActivityIntent(String matchId);

    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch match) {
        Logger.i("A match was updated.");
        // Server-pushed updates take the same path as our own results.
        updateMatch(match);
    }

    @Override
    public void onTurnBasedMatchRemoved(String matchId) {
        Logger.i("A match was removed.");
    }

    protected abstract Class<? extends GameState> getGameStateClass();

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        Logger.i("onactivity result");
        // Sign-in result: both flags reset whether or not the user succeeded, and only RESULT_OK
        // retries the connection.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (responseCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                Logger.e("Some error.. do sth here");
            }
        } else if (requestCode == RC_LOOK_AT_MATCHES) {
            // Returning from the match overview
            if (responseCode == Activity.RESULT_OK) {
                // The match picked in the inbox opens in its own screen;
                // RC_SHOWMATCH_RETURNTOOVERVIEW makes returning from it reopen the inbox.
                TurnBasedMatch match = data.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);

                Intent intent = getOpenMatchActivityIntent(match.getMatchId());
                Logger.i("Starting taketurn from main because it was selected in the overview");
                startActivityForResult(intent, RC_SHOWMATCH_RETURNTOOVERVIEW);
            }
        } else if (requestCode == RC_SHOWMATCH_RETURNTOOVERVIEW) {
            // Back from a match screen: reopen the inbox if connected, otherwise set
            // mShowOverviewOnConnect instead.
            if (mGoogleApiClient.isConnected()) {
                Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient);
                startActivityForResult(intent, RC_LOOK_AT_MATCHES);
            } else {
                mShowOverviewOnConnect = true;
            }
        } else if (requestCode == RC_INVITATION_INBOX) {
            // Any result other than RESULT_OK returns without touching the intent data.
            if (responseCode != Activity.RESULT_OK) {
                // user canceled
                return;
            }
            Logger.i("Invitation inbox UI succeeded.");
            TurnBasedMatch match = data.getExtras().getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);

            if (match != null) {
                Intent intent = getOpenMatchActivityIntent(match.getMatchId());
                Logger.i("Starting taketurn from main because it was selected in the overview");
                startActivityForResult(intent, RC_SHOWMATCH_RETURNTOOVERVIEW);
            }
        } else if (requestCode == RC_SELECT_1_FRIEND || requestCode == RC_SELECT_3_FRIENDS) {
            if (responseCode == Activity.RESULT_OK) {
                // Player ids chosen in the picker become the invited players of a new match with
                // variant 2, the same variant used for auto-match.
                ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
                TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                        .addInvitedPlayers(invitees)
                        .setVariant(2).build();
                // Start the match
                addSpinner(SPINNERFLAG_CREATING_MATCH);
                // The request code decides the friend count: 1 for the one-friend picker, 3 for
                // the other.
                int friends = requestCode == RC_SELECT_1_FRIEND ? 1 : 3;
                Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                    @Override
                    public void onResult(@NonNull TurnBasedMultiplayer.InitiateMatchResult initiateMatchResult) {
                        // Processed with 0 randoms, so a new match goes down the friends path of
                        // startMatch.
                        processCreateGameResult(initiateMatchResult, 0, friends);
                        removeSpinner(SPINNERFLAG_CREATING_MATCH);
                        // A failed create has no match; its status is reported above and this
                        // screen stays.
                        if (initiateMatchResult.getMatch() == null) {
                            return;
                        }
                        // On success the match screen opens and this activity finishes.
                        Intent intent = getOpenMatchActivityIntent(initiateMatchResult.getMatch().getMatchId());
                        startActivityForResult(intent, RC_SHOWMATCH_RETURNTOOVERVIEW);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Returns early on a failed status; a match that already has data is treated as an update, and
     * an empty one gets new state, e.g. 0 randoms and 3 friends logs a 4-player game with friends.
     */
    protected void processCreateGameResult(TurnBasedMultiplayer.InitiateMatchResult result, int nrRandoms, int nrFriends) {
        TurnBasedMatch match = result.getMatch();
        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }
        if (match.getData() != null) {
            Logger.i("Matchdata was niet null dus gewoon updaten (iemand anders was ons al voor met creatie van game");
            updateMatch(match);
        } else {
            Logger.i("Matchdata was null dus nieuwe maken");
            Analytics.sendNewGameStarted(this, nrRandoms + nrFriends + 1, nrFriends > 0);
            startMatch(match, nrRandoms, nrFriends);
        }
    }

    /**
     * Returns after logging on a failed status; otherwise the new match goes through updateMatch
     * like any server update.
     */
    public void processTakeTurnResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult result) {
        TurnBasedMatch match = result.getMatch();
        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            Logger.i("statuscode check faal");
            return;
        }

        updateMatch(match);
    }

    public void askForRematch(TurnBasedMatch match) {
        Toast.makeText(this, "we doen nog even geen rematch", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true for OK and for deferred, where the change is stored on the device and uploaded
     * later; each listed error is reported through showErrorMessage and returns false, and an
     * unknown code also logs its number.
     */
    public boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        switch (statusCode) {
            case GamesStatusCodes.STATUS_OK:
                return true;
            case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
                showErrorMessage(match, statusCode, R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
                showErrorMessage(match, statusCode, R.string.match_error_already_rematched);
                break;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
                showErrorMessage(match, statusCode, R.string.network_error_operation_failed);
                break;
            case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
                showErrorMessage(match, statusCode, R.string.client_reconnect_required);
                break;
            case GamesStatusCodes.STATUS_INTERNAL_ERROR:
                showErrorMessage(match, statusCode, R.string.internal_error);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
                showErrorMessage(match, statusCode, R.string.match_error_inactive_match);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
                showErrorMessage(match, statusCode, R.string.match_error_locally_modified);
                break;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
                // This is OK, it just means the match was saved locally on the
                // device and will be uploaded to Google Play later.
                Logger.w("Stored action for later.  (Please remove this toast before release.)");
                return true;
            default:
                showErrorMessage(match, statusCode, R.string.unexpected_status);
                Logger.e("Did not have warning or string to deal with: " + statusCode);
        }
        return false;
    }

    /**
     * Sends the resolved text of stringId to Analytics as a warning.
     */
    public void showErrorMessage(TurnBasedMatch match, int statusCode, int stringId) {
        Analytics.sendWarningReceived(this, getString(stringId));
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside tap; only the OK button closes
     * it.
     */
    public void showWarning(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(title).setMessage(message);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Sets the reason text, starts the progress view and fades the overlay to full opacity over
     * 300 ms; it is made visible when the fade starts so the fade-in can be seen.
     */
    private void showSpinner(String explanation) {
        if (mSpinnerOverlay == null) {
            Logger.e("Heeft geen spinner in layout!");
            return;
        }
        Logger.i("Spinner: " + explanation);
        ((TextView) mSpinnerOverlay.findViewById(R.id.spinner_text)).setText(explanation);
        final IProgressBarBoard bvProgress = (IProgressBarBoard) mSpinnerOverlay.findViewById(R.id.spinner_spinner);
        bvProgress.startAnimating();
        mSpinnerOverlay.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mSpinnerOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Fades the overlay out over 300 ms; it is hidden and its progress view stopped only when the
     * fade ends, so the spinner keeps moving while it fades.
     */
    private void hideSpinner() {
        Logger.i("Spinner hide");
        if (mSpinnerOverlay == null) {
            Logger.e("Heeft geen spinner in layout!");
            return;
        }
        final IProgressBarBoard bvProgress = (IProgressBarBoard) mSpinnerOverlay.findViewById(R.id.spinner_spinner);
        mSpinnerOverlay.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSpinnerOverlay.setVisibility(View.GONE);
                        bvProgress.stopAnimating();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Asks the server to auto-match exactly nrOpponents opponents (minimum and maximum equal,
     * exclusive bit mask 0), e.g. 3 gives a four-player match.
     */
    public void startAutomatchGame(final int nrOpponents) {
        Bundle am = RoomConfig.createAutoMatchCriteria(nrOpponents, nrOpponents, 0);
        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .setVariant(2).setAutoMatchCriteria(am)
                .build();

        addSpinner(SPINNERFLAG_CREATING_MATCH);

        // Create the match
        Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(
                new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                    @Override
                    public void onResult(@NonNull TurnBasedMultiplayer.InitiateMatchResult initiateMatchResult) {
                        // The spinner is removed before the result is handled, so it also goes
                        // away on failure.
                        removeSpinner(SPINNERFLAG_CREATING_MATCH);

                        // On success the match is processed as a randoms match, then its screen is
                        // opened without waiting for a result and this activity finishes; on
                        // failure a toast is shown and the screen stays.
                        if (initiateMatchResult.getStatus().isSuccess()) {
                            processCreateGameResult(initiateMatchResult, nrOpponents, 0);
                            Intent intent = getOpenMatchActivityIntent(initiateMatchResult.getMatch().getMatchId());
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(PlayActivity.this, R.string.playactivity_error_creating_match_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
}

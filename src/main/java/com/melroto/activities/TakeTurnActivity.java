/*
 * Shows one turn-based match from the Play Games service and lets the local player submit a move
 * or surrender, while the parent list activity shows the player's other open matches beside it.
 * The match id comes from the launching intent or from saved state, and onStart loads that match.
 * updateMatch decodes the match data into a GameState and refreshes the board, status text and
 * controls. Submitting a move applies it on the board, then either finishes the match with
 * participant results (a win) or passes the turn with the serialized state. mMatch and mMatchId
 * are shared by the load callback, list clicks and the submit and surrender paths, and each
 * service call is bracketed by addSpinner and removeSpinner with a flag.
 */
package com.melroto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melroto.R;
import com.melroto.adapters.MatchesListAdapter;
import com.melroto.game.GameState;
import com.melroto.game.Player;
import com.melroto.game.ProposedMove;
import com.melroto.game.WinType;
import com.melroto.utils.Analytics;
import com.melroto.utils.Logger;
import com.melroto.utils.MatchUtils;
import com.melroto.views.IInteractiveBoard;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import game.EndResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Implements GameState.MoveListener so that submitMove can pass this activity as the listener when
 * it applies a proposed move.
 */
public abstract class TakeTurnActivity extends MatchesListActivity implements GameState.MoveListener {
    /**
     * Bundle key for the match id, read from the intent extras on first creation and from the
     * saved state after recreation.
     */
    protected static final String PARAM_MATCH_ID = "param_match_id";

    /**
     * Last match received from a load or update for the shown id; the submit, surrender and finish
     * calls read it.
     */
    public TurnBasedMatch mMatch;
    /**
     * Id of the match on screen: updateMatch applies only data for this id, and the list triager
     * hides the match with this id.
     */
    public String mMatchId;

    protected ViewGroup mPlayerControlsPanel;
    protected ImageButton mSubmitButton;
    protected Button mSurrenderButton;
    protected IInteractiveBoard mBoard;
    private TextView mStatusTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle dataBundle;
        // A null savedInstanceState means first creation, so the id comes from the intent;
        // otherwise it comes from the bundle written by onSaveInstanceState.
        if( savedInstanceState == null ) {
            dataBundle = getIntent().getExtras();
        } else {
            dataBundle = savedInstanceState;
        }

        mMatchId = dataBundle.getString(PARAM_MATCH_ID);

        // The views are looked up right after super.onCreate, so the content view must already
        // hold these ids at this point.
        mPlayerControlsPanel = (ViewGroup) findViewById(R.id.playercontrols_layout);
        mStatusTextView = (TextView) findViewById(R.id.taketurn_moveinfo);
        // The board is used both as an IInteractiveBoard and, through casts, as a plain View, so
        // the view with this id must be both.
        mBoard = (IInteractiveBoard) findViewById(R.id.taketurn_boardview);
        ((View) mBoard).setEnabled(false);

        mSubmitButton = (ImageButton) mPlayerControlsPanel.findViewById(R.id.taketurn_sendmove);
        mSubmitButton.setOnClickListener(mSubmitButtonClickListener);

        mSurrenderButton = (Button) mPlayerControlsPanel.findViewById(R.id.surrender);
        mSurrenderButton.setOnClickListener(mSurrenderButtonClickListener);

        // Controls stay hidden until the match loads; setUIMatchStatus shows them only for
        // ACTIVE_MY_TURN.
        mPlayerControlsPanel.setVisibility(View.INVISIBLE);
        mStatusTextView.setText(R.string.taketurn_matchstatus_loading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so returning to the screen fetches fresh match data instead of
        // reusing mMatch.
        loadMatchById(mMatchId);
    }

    /**
     * Loads a match asynchronously. On success it stores the match and its id, marks it active in
     * the adapter and runs updateMatch; a failure is only logged. The loading spinner is removed
     * in both cases.
     */
    private void loadMatchById(String newMatchId) {
        setUIMatchStatus(UIMatchStatus.LOADING_MATCH, null, null);
        addSpinner(SPINNERFLAG_LOADING_MATCH);

        // Load the match
        Games.TurnBasedMultiplayer.loadMatch(mGoogleApiClient, newMatchId)
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.LoadMatchResult loadMatchResult) {
                        if (loadMatchResult.getStatus().isSuccess()) {
                            mMatch = loadMatchResult.getMatch();
                            // The id is taken from the loaded match, so once this runs updateMatch
                            // accepts this match and ignores the one shown before.
                            mMatchId = mMatch.getMatchId();
                            mAdapter.setActiveMatch(mMatchId);
                            updateMatch(mMatch);
                        } else {
                            Logger.e("error loadmatch: " + loadMatchResult.getStatus().getStatusMessage());
                        }
                        removeSpinner(SPINNERFLAG_LOADING_MATCH);
                    }
                });
    }

    @Override
    public void onMatchClicked(String matchId) {
        Logger.i("onmatchClicked: "+matchId);
        loadMatchById(matchId);
        mAdapter.setActiveMatch(matchId);
    }

    @CallSuper
    protected void updateGameUI(TurnBasedMatch match, GameState newGameState) {
        enableUserControls(match, newGameState);
    }

    /**
     * Finishes the match as a win for the player who just moved. In a two-player game the results
     * are mover (WIN, place 1) and opponent (LOSS, place 2). The finish is sent with the
     * serialized state, and onFinishMatch runs only if the service accepts it.
     */
    private void processWin(GameState currentState) {
        List<ParticipantResult> participantResults = new ArrayList<>();
        // submitMove calls this before advancing the turn, so the active player is the one who
        // made the winning move.
        Player me = currentState.getActivePlayer();
        for (int i = 0; i < currentState.mPlayers.mPlayers.size(); i++) {
            Player player = currentState.mPlayers.getPlayerAtIndex(i);
            // Players are compared by reference, so getActivePlayer must return the same instance
            // that is held in the players list.
            int playResult = player == me ? ParticipantResult.MATCH_RESULT_WIN : ParticipantResult.MATCH_RESULT_LOSS;
            int placing = player == me ? 1 : 2;
            participantResults.add(new ParticipantResult(player.mParticipantId, playResult, placing));
        }
        int round = currentState.getRoundNumber();

        Participant meAsParticipant = mMatch.getParticipant(me.mParticipantId);
        // Set before toBytes below so that the stored match data records the winner and the win
        // type.
        currentState.mEndResult = new EndResult(me.mParticipantId, WinType.PROPER_WIN);
        Analytics.sendGameFinished(this, currentState.mTotalPlayers, round, false, meAsParticipant.getDisplayName());

        addSpinner(SPINNERFLAG_SUBMITTING_MOVE);
        Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, mMatch.getMatchId(), currentState.toBytes(), participantResults)
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                    @Override
                    public void onResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                        removeSpinner(SPINNERFLAG_SUBMITTING_MOVE);
                        if (updateMatchResult.getStatus().isSuccess()) {
                            onFinishMatch(mMatch, currentState);
                        }
                    }
                });
        // These run right after the finish is queued, without waiting for its callback, so the
        // board is locked even if the finish fails.
        mBoard.setIsMyTurn(false);
        ((View) mBoard).invalidate();
        startFetchingMatches(false);
    }

    /**
     * Handles a confirmed surrender. With four total players it sends nothing and only logs and
     * shows a toast. Otherwise the initiator can cancel a match that has no moves yet, and in
     * every other case the match is finished with the surrenderer losing.
     */
    private void processSurrender(GoogleApiClient client, TurnBasedMatch match, GameState currentState) {
        if( currentState.mTotalPlayers == 4 ) {
            Logger.e("Dit mag niet!");
            Toast.makeText(this, "Please tell developer he screwed up", Toast.LENGTH_SHORT).show();
        } else {
            // The local participant id is found by matching the signed-in player id against the
            // match participants, then compared with the initiator stored in the game state.
            String myId = Games.Players.getCurrentPlayerId(client);
            String myParticipantId = ParticipantUtils.getParticipantId(match.getParticipants(), myId);
            boolean iAmGameInitiator = myParticipantId.equals(currentState.mInitiatorParticipantId);
            Logger.i("Instigator? " + iAmGameInitiator);
            // Example: the initiator surrenders while mMoveNr is still 0, so the match is
            // cancelled rather than scored; the cancel callback only clears the spinner and does
            // not call onFinishMatch.
            if (iAmGameInitiator && currentState.mMoveNr == 0) {
                addSpinner(SPINNERFLAG_SUBMITTING_MOVE);
                Games.TurnBasedMultiplayer.cancelMatch(mGoogleApiClient, mMatch.getMatchId())
                        .setResultCallback(new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>() {
                            @Override
                            public void onResult(@NonNull TurnBasedMultiplayer.CancelMatchResult cancelMatchResult) {
                                removeSpinner(SPINNERFLAG_SUBMITTING_MOVE);
                            }
                        });
            } else {
                List<ParticipantResult> participantResults = new ArrayList<>();
                // The surrender button lives in the controls panel, which is visible only on the
                // local player's turn, so the active player is taken to be the surrenderer.
                Player me = currentState.getActivePlayer();
                Player other = null;
                for (int i = 0; i < currentState.mPlayers.mPlayers.size(); i++) {
                    Player player = currentState.mPlayers.getPlayerAtIndex(i);
                    // The results are the reverse of processWin: the surrenderer gets (LOSS, place
                    // 2) and every other player gets (WIN, place 1).
                    int playResult = player == me ? ParticipantResult.MATCH_RESULT_LOSS : ParticipantResult.MATCH_RESULT_WIN;
                    int placing = player == me ? 2 : 1;
                    if (player == me) {
                        Logger.i("I think I the surrenderer am ranked " + placing + " with result " + playResult);
                    } else {
                        // Keeps the last other player seen; in a two-player match this is the
                        // single opponent, who is recorded as the winner.
                        other = player;
                        Logger.i("I think I the other dude is ranked " + placing + " with result " + playResult);
                    }
                    participantResults.add(new ParticipantResult(player.mParticipantId, playResult, placing));
                }
                int round = currentState.getRoundNumber();

                Participant meAsParticipant = mMatch.getParticipant(me.mParticipantId);
                Analytics.sendGameFinished(this, currentState.mTotalPlayers, round, true, meAsParticipant.getDisplayName());

                // If no other player is in the list, mEndResult is left unchanged and the opponent
                // analytics event is skipped.
                if( other != null ) {
                    currentState.mEndResult = new EndResult(other.mParticipantId, WinType.SURRENDER);
                    Analytics.sendOpponentSurrenderedAgainstMe(this, round, mMatch.getParticipant(other.mParticipantId).getDisplayName());
                }

                addSpinner(SPINNERFLAG_SUBMITTING_MOVE);
                Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, mMatch.getMatchId(), currentState.toBytes(), participantResults)
                        .setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                            @Override
                            public void onResult(@NonNull TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                                removeSpinner(SPINNERFLAG_SUBMITTING_MOVE);
                                // As for a win: onFinishMatch runs only when the service accepted
                                // the finish.
                                if (!updateMatchResult.getStatus().isSuccess()) {
                                    return;
                                }
                                onFinishMatch(mMatch, currentState);
                            }
                        });
                // Unlike processWin, the list is not refetched here; the board is locked at once,
                // before the finish callback arrives.
                mBoard.setIsMyTurn(false);
                ((View) mBoard).invalidate();
            }
        }
    }

    /**
     * Validates the proposed move on the board; an invalid move only shows a toast built from the
     * error string resource. A valid move is applied for the active player and then checked for a
     * win.
     */
    private void submitMove() {
        ProposedMove.MoveValidity currentValidity = mBoard.getProposedMoveValidity();
        if (currentValidity.isValid()) {
            Player me = mBoard.getGameState().getActivePlayer();
            mBoard.applyProposedMove(me, mBoard.getProposedMove(), this);
            GameState currentState = mBoard.getGameState();

            final String nextParticipantId;
            boolean iWon = currentState.playerWon(me);

            // The game is full when every expected seat has a player; for example, mTotalPlayers 2
            // with one player joined gives false.
            boolean gameIsFull = currentState.mTotalPlayers == currentState.mPlayers.mPlayers.size();

            if (iWon) {
                setUIMatchStatus(UIMatchStatus.DONE_YOU_WON, null, null);
                mBoard.setIsMyTurn(false);

                processWin(currentState);
            } else {
                if (gameIsFull) {
                    // When the game is full the turn moves to the next player. Otherwise the
                    // active index becomes -1 and a null next participant is sent, leaving the
                    // next turn to whoever joins.
                    currentState.mPlayers.setNextPlayerActive();
                } else {
                    currentState.mPlayers.setActivePlayerIndex(-1);
                }

                if (gameIsFull) {
                    nextParticipantId = currentState.getActivePlayer().mParticipantId;
                } else {
                    nextParticipantId = null;
                }

                // Only non-winning moves increment the counter before serializing;
                // processSurrender relies on mMoveNr being 0 to tell that no move has been sent
                // yet.
                currentState.mMoveNr++;
                // The state is passed because the ACTIVE_SUBMITTINGMOVE case is one of the
                // statuses that may read it.
                setUIMatchStatus(UIMatchStatus.ACTIVE_SUBMITTINGMOVE, mMatch, currentState);
                mBoard.setIsMyTurn(false);
                ((View) mBoard).invalidate();

                addSpinner(SPINNERFLAG_SUBMITTING_MOVE);
                // The serialized state and the chosen next participant go to the service; the
                // board was locked above, before the call returns.
                Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, mMatchId, currentState.toBytes(), nextParticipantId)
                        .setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                            @Override
                            public void onResult(TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
                                Logger.i("Result with updatematch");
                                processTakeTurnResult(updateMatchResult);
                                removeSpinner(SPINNERFLAG_SUBMITTING_MOVE);
                            }
                        });
            }
        } else {
            String error = getString(currentValidity.getErrorStringResId());
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The surrendered status is shown before the service call, so it appears even if the cancel or
     * finish later fails.
     */
    private void surrender(TurnBasedMatch match) {
        setUIMatchStatus(UIMatchStatus.DONE_YOU_SURRENDERED, null, null);
        processSurrender(mGoogleApiClient, match, mBoard.getGameState());
    }

    /**
     * Maps a UI status to the status text and to the visibility of the controls. LOADING_MATCH,
     * DONE_YOU_WON and DONE_YOU_SURRENDERED are called with null match and state.
     * ACTIVE_NOT_YOUR_TURN and DONE_PLAYER_DECLINED dereference both, so those need non-null
     * arguments.
     */
    private void setUIMatchStatus(UIMatchStatus status, TurnBasedMatch match, GameState state) {
        boolean showMoveControls = false;
        String statusText = null;
        switch( status ) {
            case LOADING_MATCH:
                statusText = getString(R.string.taketurn_matchstatus_loading);
                break;
            case DONE_YOU_WON:
                statusText = getString(R.string.taketurn_matchstatus_youwon);
                break;
            case DONE_OTHER_WON:
                Participant winner = MatchUtils.getWinnerParticipant(match);
                if( winner != null ) {
                    statusText = String.format(getString(R.string.taketurn_matchstatus_youlosttoplayer), winner.getDisplayName());
                } else {
                    statusText = getString(R.string.taketurn_matchstatus_youlost);
                }
                break;
            case DONE_YOU_SURRENDERED:
                statusText = getString(R.string.taketurn_matchstatus_yousurrendered);
                break;
            case DONE_OTHER_SURRENDERED:
                Participant loser = MatchUtils.getLoserParticipant(match);
                if( loser != null ) {
                    statusText = String.format(getString(R.string.taketurn_matchstatus_opponentsurrendered), loser.getDisplayName());
                } else {
                    // Fallback text used when MatchUtils finds no loser participant.
                    statusText = "Opponent surrendered \\o/";
                }
                break;
            case ACTIVE_NOT_YOUR_TURN:
                // The player whose turn it is comes from the decoded state's active player, looked
                // up among the match participants by id.
                Participant current = match.getParticipant(state.getActivePlayer().mParticipantId);
                if( current != null ) {
                    statusText = String.format(getString(R.string.taketurn_matchstatus_opponentsturn), current.getDisplayName());
                } else {
                    statusText = getString(R.string.taketurn_matchstatus_unknownopponentsturn);
                }
                break;
            case ACTIVE_MY_TURN:
                // statusText stays null here, so the status line is cleared while the move
                // controls are visible.
                showMoveControls = true;
                break;
            case ACTIVE_SUBMITTINGMOVE:
                statusText = getString(R.string.taketurn_matchstatus_submittingmove);
                break;
            case ACTIVE_AUTOMATCHING:
                statusText = getString(R.string.taketurn_matchstatus_waitingforautomatch);
                break;
            case DONE_UNKNOWN_STATUS:
                statusText = getString(R.string.taketurn_matchstatus_unknownerror);
                break;
            case DONE_PLAYER_DECLINED:
                // The declining player is taken to be the state's active player.
                Player cancellingPlayer = state.getActivePlayer();
                Participant cancellingParticipant = match.getParticipant(cancellingPlayer.mParticipantId);
                if( cancellingParticipant != null ) {
                    statusText = String.format(getString(R.string.taketurn_matchstatus_opponentdeclined), cancellingParticipant.getDisplayName());
                } else {
                    statusText = getString(R.string.taketurn_matchstatus_unknownopponentdeclined);
                }
                break;
            case DONE_PLAYER_EXPIRED:
                Participant expiredParticipant = MatchUtils.getExpiredParticipant(match);
                if( expiredParticipant != null ) {
                    statusText = String.format(getString(R.string.taketurn_matchstatus_opponentexpired), expiredParticipant.getDisplayName());
                } else {
                    statusText = getString(R.string.taketurn_matchstatus_unknownopponentexpired);
                }
                break;
        }

        mPlayerControlsPanel.setVisibility(showMoveControls ? View.VISIBLE : View.INVISIBLE);
        mStatusTextView.setText(statusText);
    }

    /**
     * Chooses the UI status from the service's match status. While auto-matching, the waiting text
     * is shown regardless of turn status. For a complete match, the local participant's result and
     * the state's surrender flag pick the outcome. Any other match status leaves the UI unchanged.
     */
    private void enableUserControls(TurnBasedMatch match, GameState state) {
        Logger.i("Usercontrols:");
        boolean matchIsActive = match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE;
        boolean matchIsAutoMatching = match.getStatus() == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
        boolean myTurn = (matchIsActive || matchIsAutoMatching) && match.getTurnStatus() == TurnBasedMatch.TURN_STATUS_MY_TURN;
        Logger.i("  my turn      : " + myTurn);

        switch (match.getStatus()) {
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                setUIMatchStatus(UIMatchStatus.ACTIVE_AUTOMATCHING, match, state);
                break;
            case TurnBasedMatch.MATCH_STATUS_ACTIVE:
                setUIMatchStatus(myTurn ? UIMatchStatus.ACTIVE_MY_TURN : UIMatchStatus.ACTIVE_NOT_YOUR_TURN, match, state);
                break;
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                String myId = Games.Players.getCurrentPlayerId(mGoogleApiClient);

                // The signed-in player id is converted to this match's participant id before the
                // participant is looked up.
                Participant localParticipant = match.getParticipant(match.getParticipantId(myId));
                ParticipantResult result = localParticipant.getResult();
                // A complete match with no result for the local participant shows the
                // unknown-status text instead of an outcome.
                if( result == null ) {
                    Logger.e("matchresult was niet gezet voor mij: "+localParticipant.getParticipantId());
                    setUIMatchStatus(UIMatchStatus.DONE_UNKNOWN_STATUS, match, state);
                    break;
                }
                boolean iWon = result.getResult() == ParticipantResult.MATCH_RESULT_WIN;
                boolean wasSurrender = state.gameFinishedBySurrender();
                // Example: result LOSS and gameFinishedBySurrender true gives
                // DONE_YOU_SURRENDERED.
                setUIMatchStatus(UIMatchStatus.fromWinAndSurrender(iWon, wasSurrender), match, state);
                break;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                setUIMatchStatus(UIMatchStatus.DONE_PLAYER_EXPIRED, match, state);

                break;
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
                setUIMatchStatus(UIMatchStatus.DONE_PLAYER_DECLINED, match, state);

                break;
        }
    }

    @Override
    public void onHasItems(boolean hasItems) { }

    /**
     * Asks for confirmation first; only the positive button surrenders mMatch, and the negative
     * button just closes the dialog.
     */
    private View.OnClickListener mSurrenderButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TakeTurnActivity.this)
                    .setTitle(R.string.surrender_dialog_title)
                    .setMessage(R.string.surrender_dialog_message)
                    .setPositiveButton(R.string.surrender_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            surrender(mMatch);
                        }
                    })
                    .setNegativeButton(R.string.surrender_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {}
                    });
            builder.show();
        }
    };

    private View.OnClickListener mSubmitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitMove();
        }
    };

    @Override
    public void jumpToMatch(TurnBasedMatch match) {
        Logger.w("jumptomatch but we don't wanna do that anymore");
    }

    @Override
    public int[] getMatchStatusesForGamesList() {
        return new int[] {TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING, TurnBasedMatch.MATCH_STATUS_ACTIVE};
    }

    @Override
    public MatchesListAdapter.IMatchesListAdapterTriage getMatchesListTriager() {
        return new MatchesListAdapter.IMatchesListAdapterTriage() {
            @Override
            public boolean allowHeaders() {
                return false;
            }

            @Override
            public boolean allowMatch(TurnBasedMatch match) {
                // Hides the shown match from the list, using mMatchId at the time each match is
                // triaged.
                return !match.getMatchId().equals(mMatchId);
            }

            @Override
            public Comparator<TurnBasedMatch> getComparator() {
                return new Comparator<TurnBasedMatch>() {
                    @Override
                    public int compare(TurnBasedMatch first, TurnBasedMatch second) {
                        // Newest first. Example: first updated at 1000 and second at 3000 gives
                        // signum(2000) = 1, so first sorts after second. Using signum keeps a
                        // large long gap from overflowing the int cast.
                        return (int) Math.signum(second.getLastUpdatedTimestamp() - first.getLastUpdatedTimestamp());
                    }
                };
            }
        };
    }

    @Override
    protected void onInvitationAccepted(String matchId) {
        loadMatchById(matchId);
        mAdapter.setActiveMatch(matchId);
    }

    @Override
    public void updateMatch(TurnBasedMatch match) {
        super.updateMatch(match);
        Logger.i("Updatematch was called for " + (match == null ? "null" : match.getMatchId()));
        if (match != null) {
            if (!match.getMatchId().equals(mMatchId)) {
                Logger.i("Not this match, ignore");
            } else {
                mMatch = match;
                Logger.i("That's this match!");
                String gameStateJson = GameState.fromBytesToJsonString(match.getData());
                GameState newGameState = GameState.fromJson(gameStateJson, getGameStateClass());

                if( newGameState != null ) {
                    newGameState.onPostCreate(this, match);

                    updateGameUI(match, newGameState);
                } else {
                    Logger.e("INVALID GAMESTATE RECEIVED!!!");
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(PARAM_MATCH_ID, mMatchId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public MatchesListAdapter.IInflater getInflater() {
        return new MatchesListAdapter.IInflater() {
            @Override
            public LayoutInflater getLayoutInflater() {
                return TakeTurnActivity.this.getLayoutInflater();
            }

            @Override
            public void modifyInflatedView(View v) {
                ((RecyclerView.LayoutParams)v.getLayoutParams()).width = RecyclerView.LayoutParams.WRAP_CONTENT;
            }
        };
    }

    /**
     * Screen states that setUIMatchStatus turns into status text and control visibility.
     */
    enum UIMatchStatus {
        LOADING_MATCH,
        DONE_YOU_WON,
        DONE_OTHER_WON,
        DONE_YOU_SURRENDERED,
        DONE_OTHER_SURRENDERED,
        ACTIVE_NOT_YOUR_TURN,
        ACTIVE_MY_TURN,
        ACTIVE_SUBMITTINGMOVE,
        ACTIVE_AUTOMATCHING,
        DONE_UNKNOWN_STATUS,
        DONE_PLAYER_DECLINED,
        DONE_PLAYER_EXPIRED;

        /**
         * Maps a finished match to a status. A win by surrender is DONE_OTHER_SURRENDERED and a
         * plain win is DONE_YOU_WON. A loss by surrender is DONE_YOU_SURRENDERED and a plain loss
         * is DONE_OTHER_WON.
         */
        static UIMatchStatus fromWinAndSurrender(boolean iWon, boolean wasSurrender) {
            return iWon
                    ? wasSurrender ? UIMatchStatus.DONE_OTHER_SURRENDERED : UIMatchStatus.DONE_YOU_WON
                    : wasSurrender ? UIMatchStatus.DONE_YOU_SURRENDERED : UIMatchStatus.DONE_OTHER_WON;
        }
    }
}

/*
 * Turn screen for one Quoridor match. It is opened with a match ID extra and also shows a
 * horizontal list of the player's other matches. On each new game state it refreshes the move
 * count, the Surrender visibility and the board. When it is the local player's turn, it switches
 * to pawn placement and computes the legal pawn moves. A single button toggles between pawn and
 * wall placement by swapping its own listener and icon, unless the player has no walls left. Jump
 * callbacks from the game state unlock achievements and send analytics events.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melroto.R;
import com.melroto.activities.TakeTurnActivity;
import com.melroto.game.GameState;
import com.melroto.utils.Analytics;
import com.melroto.utils.Logger;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import game.QuoridorGameState;
import game.QuoridorProposedMove;

import utils.QuoridorAnalytics;

import views.boardview.QuoridorInteractiveBoard;

public class QuoridorTakeTurnActivity extends TakeTurnActivity implements QuoridorGameState.QuoridorMoveListener {


    //Saved vars
    private static final String SAVE_PLAYER_COLOR = "saved_playercolor";

    //Analytics-related vars
    private static final String ANALYTICS_SCREEN_NAME = "TakeTurn";

    //Static functions
    public static Intent getStartupIntent(Context ctx, String matchID) {
        // Logged at warning level each time a startup intent is built.
        Logger.w("Making startup intent for a match");
        Intent intent = new Intent(ctx, QuoridorTakeTurnActivity.class);
        // The match ID goes under PARAM_MATCH_ID, a key from the base class.
        intent.putExtra(PARAM_MATCH_ID, matchID);
        return intent;
    }

    //Members
    public int mSavedPlayerColor = 0;

    /**
     * The single toggle button whose listener and icon are replaced by setPlacementType and
     * setPlacementClickListenersVisibility.
     */
    private Button mChooseMoveTypeButton;




    /**
     * ACTIVITY LIFECYCLE HANDLERS
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONCREATE);

        // Saved state is preferred when the activity is recreated, and the launch extras are used
        // otherwise. getStartupIntent never stores SAVE_PLAYER_COLOR, so a fresh launch reads 0.
        Bundle dataBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mSavedPlayerColor = dataBundle.getInt(SAVE_PLAYER_COLOR, 0);

        // The button is looked up inside mPlayerControlsPanel, a base-class field that has to be
        // set by super.onCreate above.
        mChooseMoveTypeButton = (Button) mPlayerControlsPanel.findViewById(R.id.choose_move_type);
    }

    @Override
    protected Intent getOpenMatchActivityIntent(String matchID) {
        //Reopen the same activity, but jump directly to another match
        return getStartupIntent(this, matchID);
    }

    @Override
    protected void initRecyclerView(RecyclerView rv) {

        //Horizontal list of matches
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //Enable default animator, so swipe actions will be animated
        rv.setItemAnimator(new DefaultItemAnimator());

        //Set itemDecoration, so items are spread nicely apart
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Items get 4 pixels of space to the left and right and none above or below, which
                // suits a horizontal row.
                outRect.set(4, 0, 4, 0);
            }
        });
    }

    @Override
    protected int getRecyclerViewResourceId() {
        return R.id.taketurn_myturngames_list;
    }


    @Override
    protected Class<? extends GameState> getGameStateClass() {
        return QuoridorGameState.class;
    }

    @Override
    protected void updateGameUI(TurnBasedMatch match, GameState newGameState) {
        // The base class handles its share of the update first, and the Quoridor-specific views
        // are refreshed after it.
        super.updateGameUI(match, newGameState);

        QuoridorGameState qState = (QuoridorGameState) newGameState;
        Logger.i("Updating ui voor game wiens movenr is "+qState.mMoveNr);

        //Update move count
        TextView moveTV = (TextView) findViewById(R.id.taketurn_movecount);
        moveTV.setText(qState.getMoveCountText(this));

        //Manage whether the "Surrender" button is visible
        mSurrenderButton.setVisibility(qState.mTotalPlayers == 2 ? View.VISIBLE : View.GONE);

        //Determine if the match is still running and it is this player's turn
        boolean bMatchStillOpen = match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE;
        // Input is enabled only when both conditions hold. A finished match where it is still
        // nominally my turn leaves bActive false.
        boolean bActive = bMatchStillOpen && match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;

        //Update the board with the latest state
        String myID = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        // The board needs the participant ID for this match, not the global player ID, to tell
        // which pawn belongs to the local player.
        String myParticipantID = match.getParticipantId(myID);
        mBoard.setGameState(myParticipantID, match, qState);

        if (bActive) {

            //Start in pawn mode and compute the moves available to the active player
            setPlacementType(QuoridorProposedMove.PlacementType.PAWN);
            // This step must come after setPlacementType. If the active player has no walls left,
            // it replaces the barricade listener just set on the button with the out-of-walls
            // notice. In the reverse order, setPlacementType would overwrite that notice.
            setPlacementClickListenersVisibility(qState.getActivePlayer().hasBarricadeToPlace());
            // Legal pawn moves are computed for the active player only after the board holds the
            // new state, because pawn mode is the starting mode.
            qState.mGrid.calculatePossiblePlayerMoves(qState.getActivePlayer());
        }
    }

    /**
     * When barricades are allowed this does nothing, so the button keeps the listener that
     * setPlacementType gave it.
     */
    private void setPlacementClickListenersVisibility(boolean allowBarricadeMove) {

        //Without barricades left, the move type button only shows a notice instead of switching to barricade mode
        if (!allowBarricadeMove) {
            mChooseMoveTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choose_move_pawn_no_barricades, 0, 0, 0);
            mChooseMoveTypeButton.setOnClickListener(mOutOfBarricadesButtonClickListener);
        }
    }


    /**
     * The pawn and barricade listeners make the button a toggle. In pawn mode, setPlacementType
     * gives the button the barricade listener; tapping it switches to BARRICADE, which gives the
     * button the pawn listener, and so on.
     */
    private View.OnClickListener mChoosePawnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPlacementType(QuoridorProposedMove.PlacementType.PAWN);
        }
    };
    private View.OnClickListener mChooseBarricadeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPlacementType(QuoridorProposedMove.PlacementType.BARRICADE);
        }
    };
    /**
     * Used instead of the barricade listener once the active player has no walls left. It only
     * shows a short toast.
     */
    private View.OnClickListener mOutOfBarricadesButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(QuoridorTakeTurnActivity.this, "You've placed all of your walls already", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Casts mBoard both to QuoridorInteractiveBoard and to View, so the board must be both types.
     * The invalidate call redraws the board in the new mode. The button then gets the listener and
     * icon for switching to the other mode.
     */
    public void setPlacementType(QuoridorProposedMove.PlacementType type) {
        ((QuoridorInteractiveBoard) mBoard).setPlacementType(type);
        ((View) mBoard).invalidate();

        if (type == QuoridorProposedMove.PlacementType.PAWN) {
            mChooseMoveTypeButton.setOnClickListener(mChooseBarricadeButtonClickListener);
            mChooseMoveTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choose_move_pawn, 0, 0, 0);

        } else {
            mChooseMoveTypeButton.setOnClickListener(mChoosePawnButtonClickListener);
            mChooseMoveTypeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choose_move_wall, 0, 0, 0);
        }
    }



    /**
     * Activity lifecycle callbacks
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The colour is written before super runs, so it is stored in the same bundle that
        // onCreate reads back.
        outState.putInt(SAVE_PLAYER_COLOR, mSavedPlayerColor);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getAdViewID() {
        return R.id.taketurn_ad;
    }

    @Override
    protected int[] getMenuItemsToHide() {
        // An empty array hides no menu items.
        return new int[0];
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_a_taketurn;
    }


    @Override
    public void onSingleJumpPerformed(QuoridorGameState state) {
        Logger.i("You dun did a single jump");
        Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_bunny_hop));
        if (state.mTotalPlayers == 2)
            Analytics.sendEvent(this, QuoridorAnalytics.CATEGORY_PLAYERMOVES, QuoridorAnalytics.EVENT_PLAYERMOVE_SINGLEJUMP_2_PLAYER, null, 0L);
        else Analytics.sendEvent(this, QuoridorAnalytics.CATEGORY_PLAYERMOVES, QuoridorAnalytics.EVENT_PLAYERMOVE_SINGLEJUMP_4_PLAYER, null, 0L);

    }

    @Override
    public void onTripleJumpPerformed(QuoridorGameState state) {
        Logger.i("You dun did a TRIPLE jump");
        // Only a 4-player analytics event is sent, without checking mTotalPlayers.
        Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_rocket_jump));
        Analytics.sendEvent(this, QuoridorAnalytics.CATEGORY_PLAYERMOVES, QuoridorAnalytics.EVENT_PLAYERMOVE_TRIPLEJUMP_4_PLAYER, null, 0L);
    }

}

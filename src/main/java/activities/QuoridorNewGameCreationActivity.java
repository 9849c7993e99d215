/*
 * Screen for starting a new Quoridor match, either 1v1 or 1v3, against chosen friends or random
 * opponents. Random opponents are requested through startAutomatchGame with an opponent count.
 * Friends are picked in the Games opponent picker, whose result returns under a request code. Two
 * minimap boards show the 2- and 4-player starting layouts on a 9x9 grid. The four buttons are
 * enabled or disabled whenever the Google API connection changes.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melroto.R;
import com.melroto.activities.PlayActivity;
import com.melroto.game.GameState;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import game.Direction;
import game.QuoridorGameState;
import game.QuoridorPlayer;
import game.QuoridorPlayersManager;

import views.boardview.QuoridorGameStateBoard;

public class QuoridorNewGameCreationActivity extends PlayActivity implements View.OnClickListener {

    public QuoridorNewGameCreationActivity() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view looked up below must already exist at this point. This class never sets its
        // own content view and only reports getLayoutResourceId.
        super.onCreate(savedInstanceState);

        //Attach all button listeners
        findViewById(R.id.newmatch_1v1_friend).setOnClickListener(this);
        findViewById(R.id.newmatch_1v1_random).setOnClickListener(this);
        findViewById(R.id.newmatch_1v3_friends).setOnClickListener(this);
        findViewById(R.id.newmatch_1v3_random).setOnClickListener(this);

        //Render the minimaps initially

        fillMinimap_2p_Boardview();
        // The minimaps are built once here from fixed demo states and are never rebuilt later.
        fillMinimap_4p_Boardview();

    }

    @Override
    protected Intent getOpenMatchActivityIntent(String matchID) {
        return QuoridorTakeTurnActivity.getStartupIntent(this, matchID);
    }

    @Override
    protected Class<? extends GameState> getGameStateClass() {
        return QuoridorGameState.class;
    }


    /**
     * Builds a 9x9 demo state with two pawns at (8,4) and (0,4). Index 4 is the middle of 0..8, so
     * the pawns sit at the centres of opposite edges, with angles 0 and 180 and distinct player
     * colours.
     */
    private void fillMinimap_2p_Boardview() {
        QuoridorGameStateBoard bv_2 = (QuoridorGameStateBoard) findViewById(R.id.newgamesselector_minimap_2p);
        QuoridorGameState state = new QuoridorGameState(9, 9);
        QuoridorPlayer p1 = new QuoridorPlayer(8,4, Direction.SOUTH, "A", 0, ContextCompat.getColor(this, R.color.playercol4));
        QuoridorPlayer p2 = new QuoridorPlayer(0,4, Direction.NORTH, "B", 180, ContextCompat.getColor(this, R.color.playercol2));
        QuoridorPlayersManager manager = new QuoridorPlayersManager();
        manager.mPlayers.add(p1);
        manager.mPlayers.add(p2);
        state.mPlayers = manager;
        // The board is viewed as participant "A", and the match is null because this demo state
        // belongs to no real match.
        bv_2.setGameState("A", null, state);
    }

    private void fillMinimap_4p_Boardview() {
        QuoridorGameStateBoard bv_4 = (QuoridorGameStateBoard) findViewById(R.id.newgamesselector_minimap_4p);
        QuoridorGameState state = new QuoridorGameState(9, 9);
        QuoridorPlayer p1 = new QuoridorPlayer(8,4, Direction.SOUTH, "A", 0, ContextCompat.getColor(this, R.color.playercol4));
        QuoridorPlayer p2 = new QuoridorPlayer(0,4, Direction.NORTH, "B", 180, ContextCompat.getColor(this, R.color.playercol2));
        // The third and fourth pawns sit at (4,0) and (4,8), the centres of the two remaining
        // edges, at angles 270 and 90.
        QuoridorPlayer p3 = new QuoridorPlayer(4,0, Direction.WEST, "A", 270, ContextCompat.getColor(this, R.color.playercol1));
        QuoridorPlayer p4 = new QuoridorPlayer(4,8, Direction.EAST, "B", 90, ContextCompat.getColor(this, R.color.playercol3));
        QuoridorPlayersManager manager = new QuoridorPlayersManager();
        manager.mPlayers.add(p1);
        manager.mPlayers.add(p2);
        manager.mPlayers.add(p3);
        manager.mPlayers.add(p4);
        state.mPlayers = manager;
        bv_4.setGameState("A", null, state);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.newmatch_1v1_random:
                // Asks for one automatched opponent, which makes a 2-player match.
                startAutomatchGame(1);
                break;
            case R.id.newmatch_1v1_friend:
                // Minimum and maximum are both 1, so the picker requires exactly one friend. The
                // false argument offers no automatch slots in the picker.
                Intent intent2players = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, 1, false);
                // The picker result comes back through onActivityResult under RC_SELECT_1_FRIEND
                // for a 2-player match or RC_SELECT_3_FRIENDS for a 4-player match.
                startActivityForResult(intent2players, RC_SELECT_1_FRIEND);
                break;
            case R.id.newmatch_1v3_random:
                // Asks for three automatched opponents, which makes a 4-player match.
                startAutomatchGame(3);
                break;
            case R.id.newmatch_1v3_friends:
                // Minimum and maximum are both 3, so the picker requires exactly three friends for
                // a 4-player match.
                Intent intent4players = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 3, 3, false);
                startActivityForResult(intent4players, RC_SELECT_3_FRIENDS);
                break;
        }
    }

    @Override
    public void jumpToMatch(TurnBasedMatch m) {

    }

    @Override
    public void googleAPIConnected(boolean bConnected) {
        // The connection state passes straight through, so the buttons follow the Google API
        // connection.
        enableUI(bConnected);
    }

    /**
     * All four match buttons are disabled while disconnected, because each of their actions needs
     * mGoogleApiClient.
     */
    public void enableUI(boolean isConnected) {
        findViewById(R.id.newmatch_1v1_friend).setEnabled(isConnected);
        findViewById(R.id.newmatch_1v1_random).setEnabled(isConnected);
        findViewById(R.id.newmatch_1v3_friends).setEnabled(isConnected);
        findViewById(R.id.newmatch_1v3_random).setEnabled(isConnected);
    }

    @Override
    protected int getAdViewID() {
        return R.id.newgameselector_ad;
    }

    @Override
    protected int[] getMenuItemsToHide() {
        // An empty array hides no menu items.
        return new int[0];
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_a_newgameselector;
    }

    /**
     * The intent has no extras, so this screen always starts in the same way.
     */
    public static Intent getStartupIntent(Context ctx) {
        Intent i = new Intent(ctx, QuoridorNewGameCreationActivity.class);
        return i;
    }
}

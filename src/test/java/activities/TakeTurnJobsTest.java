/*
 * Robolectric tests that play whole matches between people, each on their own screen, by switching
 * the signed-in player and sending real clicks and touches. create starts a match from the
 * new-game screen and returns the intent it opens, and open builds the match screen from that
 * intent. tap, send, move and play turn board cells into touch events and presses of the send
 * button. Board state, status texts, side lists and achievement log lines are then read back and
 * compared as strings. change edits a match's stored state through a separate client to set up
 * positions that play alone reaches only slowly.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.melroto.R;
import com.melroto.adapters.MatchesListAdapter;
import com.melroto.game.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import game.QuoridorGameState;
import game.QuoridorPlayer;
import game.QuoridorProposedMove;
import views.boardview.QuoridorInteractiveBoard;

/** Jobs 8-12 and 16: alice and bob play on the stand-in service, each through their own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TakeTurnJobsTest {
    @Before
    public void reset() {
        // Each test expects match ids to start at match1, so the service is reset first.
        TurnBasedMultiplayer.reset();
    }

    @Test
    public void takeTurn() {
        QuoridorTakeTurnActivity alice = open(create("alice", R.id.newmatch_1v1_random));
        QuoridorInteractiveBoard board = board(alice);
        assertEquals("Round 1: first player's move", text(alice, R.id.taketurn_movecount));
        assertEquals("", text(alice, R.id.taketurn_moveinfo));
        // Before her first move alice has three allowed cells, given as (row,col); (7,4) is the
        // one taken below.
        assertEquals("[(7,4), (8,5), (8,3)]", board.mGameState.mGrid.mAvailablePlacementPositions.toString());
        // Sending with nothing chosen is refused with a toast, and the move number stays at 0.
        send(alice);
        assertEquals("Tap a marked square to move your pawn first.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, board.mGameState.mMoveNr);
        // tap takes row then column in cells from the top left, so 7.5, 4.5 is the centre of cell
        // (7,4).
        tap(alice, 7.5f, 4.5f);
        assertEquals("PAWN: (7,4)", board.getProposedMove().toString());
        send(alice);
        assertEquals(7, board.mGameState.mPlayers.mPlayers.get(0).mPawnRow);
        assertEquals("Round 1: second player's move", text(alice, R.id.taketurn_movecount));
        // No one has joined the automatch yet, so no opponent can be named.
        assertEquals("Waiting for an opponent to join.", text(alice, R.id.taketurn_moveinfo));

        // bob's automatch joins alice's waiting match, so her open screen now names him.
        QuoridorTakeTurnActivity bob = open(create("bob", R.id.newmatch_1v1_random));
        assertEquals("Round 1: second player's move", text(bob, R.id.taketurn_movecount));
        assertEquals("Waiting for bob to move.", text(alice, R.id.taketurn_moveinfo));
        // Switches the proposed move from pawn to wall.
        bob.findViewById(R.id.choose_move_type).performClick();
        // Whole-number coordinates land on a corner between cells; the corner at (5,5) gives a
        // vertical wall anchored at (4,4).
        tap(bob, 5, 5);
        assertEquals("BARRICADE: (4,4 VERTICAL)", board(bob).getProposedMove().toString());
        send(bob);
        assertEquals("Waiting for alice to move.", text(bob, R.id.taketurn_moveinfo));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.playercontrols_layout).getVisibility());
        assertEquals("[Barricade at (4,4)VERTICAL]", board.mGameState.mBarricades.toString());

        // bob places his other nine walls upright along the left edge while alice steps to and fro
        for (int i = 1; i < 10; i++) {
            // alice alternates between rows 8 and 7 in column 4: i = 1 gives row 8 and i = 2 gives
            // row 7.
            move(alice, 7 + i % 2, 4);
            bob.findViewById(R.id.choose_move_type).performClick();
            // Bob's spot is row 1 + 2·(i mod 4) and column 1 + i/4, e.g. i = 5 gives (3,2); each
            // spot is tapped twice before sending.
            tap(bob, 1 + 2 * (i % 4), 1 + i / 4);
            tap(bob, 1 + 2 * (i % 4), 1 + i / 4);
            send(bob);
        }
        move(alice, 7, 4);
        bob.findViewById(R.id.choose_move_type).performClick();
        // With all ten walls used, switching to walls is refused and the proposed move stays a
        // pawn move.
        assertEquals("You've placed all of your walls already", ShadowToast.getTextOfLatestToast());
        assertEquals(QuoridorProposedMove.PlacementType.PAWN, ((QuoridorProposedMove) board(bob).getProposedMove()).mPlacementType);
    }

    @Test
    public void winning() {
        QuoridorTakeTurnActivity alice = open(create("alice", R.id.newmatch_1v1_random));
        // alice makes the opening move before bob joins.
        move(alice, 7, 4);
        QuoridorTakeTurnActivity bob = open(create("bob", R.id.newmatch_1v1_random));
        // bob walks along his edge out of alice's way while she runs straight to it
        play(bob, alice, 0, 3, 6, 4, 0, 2, 5, 4, 0, 1, 4, 4, 0, 0, 3, 4, 0, 1, 2, 4, 0, 2, 1, 4, 0, 3, 0, 4);
        assertEquals("You won!", text(alice, R.id.taketurn_moveinfo));
        assertEquals("You lost to alice.", text(bob, R.id.taketurn_moveinfo));
        // Only alice's achievements are logged, in this order, with running totals stripped.
        assertEquals("[alice incremented achievement_big_winner by 1, alice unlocked achievement_one_of_many, "
                + "alice unlocked achievement_never_look_back, alice unlocked achievement_frugal]", achievements());
    }

    @Test
    public void surrender() {
        // a friends match: alice invites bob until the app picks alice to move first
        QuoridorTakeTurnActivity alice;
        int tries = 0;
        // Who moves first in a friends match is chosen by the app, so the match is created again,
        // up to 40 times, until alice's controls are shown.
        do {
            alice = open(create("alice", R.id.newmatch_1v1_friend, "bob"));
        } while (alice.findViewById(R.id.playercontrols_layout).getVisibility() != View.VISIBLE && ++tries < 40);
        // Opening the same intent as bob shows the match from his seat.
        System.setProperty("gms.player", "bob");
        QuoridorTakeTurnActivity bob = open(new Intent(alice.getIntent()));
        giveUp(alice);
        assertEquals("You surrendered.", text(alice, R.id.taketurn_moveinfo));
        // Since alice gives up before bob has played, bob is told she declined.
        assertEquals("alice declined the match.", text(bob, R.id.taketurn_moveinfo));

        // In an automatch alice moves first, bob joins and gives up, and alice is told she won.
        alice = open(create("alice", R.id.newmatch_1v1_random));
        move(alice, 7, 4);
        bob = open(create("bob", R.id.newmatch_1v1_random));
        giveUp(bob);
        assertEquals("You surrendered.", text(bob, R.id.taketurn_moveinfo));
        assertEquals("bob surrendered. You won!", text(alice, R.id.taketurn_moveinfo));
    }

    @Test
    public void sideList() {
        // This first match is left waiting with alice to move; the second one is the match that is
        // opened.
        Intent first = create("alice", R.id.newmatch_1v1_random);
        QuoridorTakeTurnActivity alice = open(create("alice", R.id.newmatch_1v1_random));
        String shown = alice.mMatchId;
        // The side list holds alice's other match waiting on her, not the one on screen.
        assertEquals("[" + first.getStringExtra("param_match_id") + "]", list(alice, R.id.taketurn_myturngames_list));
        RecyclerView rv = alice.findViewById(R.id.taketurn_myturngames_list);
        // Tapping the row switches this screen to that match in place; the list then holds the
        // match that was shown before.
        rv.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(first.getStringExtra("param_match_id"), alice.mMatchId);
        assertEquals(alice.mMatchId, board(alice).mMatch.getMatchId());
        assertEquals("[" + shown + "]", list(alice, R.id.taketurn_myturngames_list));
    }

    @Test
    public void jumps() {
        QuoridorTakeTurnActivity alice = open(create("alice", R.id.newmatch_1v1_random));
        move(alice, 7, 4);
        QuoridorTakeTurnActivity bob = open(create("bob", R.id.newmatch_1v1_random));
        // bob (1,4), alice (6,4), bob (2,4), alice (5,4), bob (3,4), alice (4,4), then bob to
        // (5,4), jumping over alice.
        play(bob, alice, 1, 4, 6, 4, 2, 4, 5, 4, 3, 4, 4, 4, 5, 4);
        assertEquals("[bob unlocked achievement_bunny_hop]", achievements());

        // four players: alice's pawn behind the three others in her column, set on the service
        Intent intent = create("alice", R.id.newmatch_1v3_friends, "bob", "carol", "dave");
        change(intent.getStringExtra("param_match_id"), state -> {
            int row = 8;
            // p1 sits in row 8 and the others take rows 7, 6 and 5 in list order, all in column 4.
            for (QuoridorPlayer p : state.mPlayers.mPlayers) {
                p.mPawnCol = 4;
                p.mPawnRow = p.mParticipantId.equals("p1") ? 8 : --row;
            }
            // The turn goes to p1, wherever p1 sits in the player list.
            state.mPlayers.mActivePlayerIndex = state.mPlayers.mPlayers.indexOf(state.mPlayers.getPlayerFromParticipantId("p1"));
        });
        // From (8,4) to (4,4) alice passes over the pawns in rows 7, 6 and 5.
        move(open(intent), 4, 4);
        assertEquals("[bob unlocked achievement_bunny_hop, alice unlocked achievement_rocket_jump]", achievements());
    }

    @Test
    public void everySeatSeesTheWholeBoard() {
        QuoridorTakeTurnActivity alice = open(create("alice", R.id.newmatch_1v1_random));
        move(alice, 7, 4);
        assertWholeBoardShown(alice);
        assertWholeBoardShown(open(create("bob", R.id.newmatch_1v1_random)));

        // four players: the turn goes to the seat turned by a quarter, its pawn next to a corner
        Intent intent = create("alice", R.id.newmatch_1v3_friends, "bob", "carol", "dave");
        String id = intent.getStringExtra("param_match_id");
        // Each friend accepts through their own client, so all four seats are filled before the
        // state is changed.
        for (String friend : new String[] {"bob", "carol", "dave"}) {
            System.setProperty("gms.player", friend);
            GoogleApiClient invited = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
            invited.connect();
            Games.TurnBasedMultiplayer.acceptInvitation(invited, id);
        }
        change(id, state -> {
            for (QuoridorPlayer p : state.mPlayers.mPlayers) {
                // The seat whose board is turned by -90 degrees gets its pawn in row 1 and the
                // turn.
                if (p.mRotationCorrection == -90) {
                    p.mPawnRow = 1;
                    state.mPlayers.mActivePlayerIndex = state.mPlayers.mPlayers.indexOf(p);
                }
            }
        });
        int tapped = 0;
        for (String player : new String[] {"alice", "bob", "carol", "dave"}) {
            System.setProperty("gms.player", player);
            QuoridorTakeTurnActivity seat = open(new Intent(intent));
            assertWholeBoardShown(seat);
            // Only the seat with the turn shows controls, and only that seat taps.
            if (seat.findViewById(R.id.playercontrols_layout).getVisibility() == View.VISIBLE) {
                QuoridorInteractiveBoard board = board(seat);
                // Drawing a frame lays out the play field before the tap.
                board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
                int col = board.mGameState.getActivePlayer().mPawnCol;
                // the corner cell, tapped where the user sees it on the screen
                float edge = seat.getResources().getDimension(R.dimen.boardview_textheight);
                // Centre of the cell in row 0 and the pawn's column, in the board's own
                // coordinates; e.g. width 1000, edge 50 and col 2 give x = 50 + 2.5 × 900 / 9 =
                // 300 and y = 50 + 0.5 × 100 = 100.
                float[] at = {edge + (col + .5f) * (board.getWidth() - 2 * edge) / 9, edge + .5f * (board.getHeight() - 2 * edge) / 9};
                // The board's matrix moves the point to where it is drawn, still relative to the
                // board's left and top.
                board.getMatrix().mapPoints(at);
                int[] parent = new int[2];
                ((View) board.getParent()).getLocationInWindow(parent);
                // Adding the parent's window position and the board's offset gives window
                // coordinates.
                float x = parent[0] + board.getLeft() + at[0];
                float y = parent[1] + board.getTop() + at[1];
                View screen = seat.getWindow().getDecorView();
                assertTrue(x + "," + y, x > 0 && x < screen.getWidth() && y > 0 && y < screen.getHeight());
                // The touch goes to the decor view, so it travels through the view tree and the
                // board's transform as a finger's would.
                screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                assertEquals("PAWN: (0," + col + ")", board.getProposedMove().toString());
                tapped++;
            }
        }
        // Exactly one of the four seats had the turn.
        assertEquals(1, tapped);
    }

    /** Changes a match's state on the service and hands the turn to the player it makes active. */
    private static void change(String id, java.util.function.Consumer<QuoridorGameState> change) {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        client.connect();
        // The client is disconnected right after this call, so the edit relies on the callback
        // having run by then.
        Games.TurnBasedMultiplayer.loadMatch(client, id).setResultCallback(result -> {
            // The stored bytes are turned into JSON and then into a state.
            QuoridorGameState state = (QuoridorGameState) GameState.fromJson(
                    GameState.fromBytesToJsonString(result.getMatch().getData()), QuoridorGameState.class);
            change.accept(state);
            // The turn goes to whoever the edited state makes active.
            Games.TurnBasedMultiplayer.takeTurn(client, id, state.toBytes(), state.getActivePlayer().mParticipantId);
        });
        client.disconnect();
    }

    /** The board, turned as its player sees it, and the controls below it lie whole inside the screen. */
    private static void assertWholeBoardShown(QuoridorTakeTurnActivity a) {
        View board = board(a);
        // The board is laid out square.
        assertEquals(board.getWidth(), board.getHeight());
        RectF turned = new RectF(0, 0, board.getWidth(), board.getHeight());
        // mapRect gives the board's bounds as drawn after its rotation and scale.
        board.getMatrix().mapRect(turned);
        Rect seen = new Rect();
        assertTrue(board.getGlobalVisibleRect(seen));
        // The visible part must match the full turned size, so nothing is clipped by the screen.
        assertEquals(Math.round(turned.width()), seen.width());
        assertEquals(Math.round(turned.height()), seen.height());
        View controls = a.findViewById(R.id.playercontrols_layout);
        assertTrue(controls.getGlobalVisibleRect(seen));
        // The controls must be visible over their full height.
        assertEquals(controls.getHeight(), seen.height());
    }

    @Test
    public void matchUpdates() {
        // Each call leaves a match waiting for an opponent, match1 and then match2.
        aliceMovesAndLeaves();
        aliceMovesAndLeaves();
        ActivityController<QuoridorMatchesOverviewActivity> overview =
                Robolectric.buildActivity(QuoridorMatchesOverviewActivity.class).setup();
        QuoridorMatchesOverviewActivity list = overview.get();
        ShadowLooper.idleMainLooper();
        // Both wait on an opponent, with the newer match2 above match1.
        assertEquals("[Their turn, match2, match1]", list(list, R.id.gamesoverview_list));
        // bob's automatch joins match1 and he moves, so match1 is alice's turn again.
        move(open(create("bob", R.id.newmatch_1v1_random)), 1, 4);
        assertEquals("[Your turn, match1, Their turn, match2]", list(list, R.id.gamesoverview_list));
        // bob's next automatch joins match2 and he gives up there, which completes it.
        giveUp(open(create("bob", R.id.newmatch_1v1_random)));
        assertEquals("[Your turn, match1, Completed matches, match2]", list(list, R.id.gamesoverview_list));
        // After a pause and resume of the overview, the log must hold alice's achievements for
        // that win.
        overview.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("[alice incremented achievement_big_winner by 1, alice unlocked achievement_one_of_many, "
                + "alice unlocked achievement_never_look_back, alice unlocked achievement_frugal]", achievements());
    }

    /** Alice starts a 1 vs 1 random match, makes the first move and goes back to her list. */
    private static void aliceMovesAndLeaves() {
        ActivityController<QuoridorTakeTurnActivity> turn =
                Robolectric.buildActivity(QuoridorTakeTurnActivity.class, create("alice", R.id.newmatch_1v1_random)).setup();
        move(turn.get(), 7, 4);
        // The turn screen runs through the rest of its lifecycle, as it would when left.
        turn.pause().stop().destroy();
        System.setProperty("gms.player", "alice");
    }

    private static void giveUp(QuoridorTakeTurnActivity a) {
        a.findViewById(R.id.surrender).performClick();
        // Confirms the surrender in the dialog that appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The achievement changes logged by the service, without running totals. */
    private static String achievements() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Achievements")) {
            // A line ending in " to 3" loses that suffix, so the result does not depend on running
            // totals.
            lines.add(item.msg.replaceAll(" to \\d+$", ""));
        }
        return lines.toString();
    }

    /** A list's rows: header titles and match ids. */
    private static String list(Activity a, int id) {
        MatchesListAdapter adapter = (MatchesListAdapter) ((RecyclerView) a.findViewById(id)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MatchesListAdapter.Item item = adapter.getItem(i);
            rows.add(item instanceof MatchesListAdapter.HeaderItem ? ((MatchesListAdapter.HeaderItem) item).mTitle
                    : ((MatchesListAdapter.MatchItem) item).mMatchId);
        }
        return rows.toString();
    }

    /** Taps the board at a point given in cells from its top left corner. */
    private static void tap(QuoridorTakeTurnActivity a, float row, float col) {
        View board = a.findViewById(R.id.taketurn_boardview);
        // a frame is drawn before anyone can tap; the board lays out its field when drawn
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        float edge = a.getResources().getDimension(R.dimen.boardview_textheight);
        // The same cell arithmetic as for centres, but without the 0.5, so whole numbers land on
        // corners between cells.
        float x = edge + col * (board.getWidth() - 2 * edge) / 9;
        float y = edge + row * (board.getHeight() - 2 * edge) / 9;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void send(QuoridorTakeTurnActivity a) {
        a.findViewById(R.id.taketurn_sendmove).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void move(QuoridorTakeTurnActivity a, int row, int col) {
        tap(a, row + .5f, col + .5f);
        send(a);
    }

    /** Moves by turns, first, second, first..., each to the next row and column given. */
    private static void play(QuoridorTakeTurnActivity first, QuoridorTakeTurnActivity second, int... cells) {
        for (int i = 0; i < cells.length; i += 2) {
            // Index 0 moves first, index 2 second, index 4 first again, and so on.
            move(i % 4 == 0 ? first : second, cells[i], cells[i + 1]);
        }
    }

    /** Signs in as the player and starts a match on the new-game screen; returns the intent it opens. */
    private static Intent create(String player, int button, String... friends) {
        System.setProperty("gms.player", player);
        ActivityController<QuoridorNewGameCreationActivity> c =
                Robolectric.buildActivity(QuoridorNewGameCreationActivity.class).setup();
        c.get().findViewById(button).performClick();
        if (friends.length > 0) {
            // The friend buttons open the opponent picker, which is answered with the given ids.
            shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList(friends))));
        }
        ShadowLooper.idleMainLooper();
        // The intent for the match screen is what is returned; the creation screen is then torn
        // down.
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop().destroy();
        return started;
    }

    private static QuoridorTakeTurnActivity open(Intent intent) {
        QuoridorTakeTurnActivity a = Robolectric.buildActivity(QuoridorTakeTurnActivity.class, intent).setup().get();
        // Lets the match load and the screen fill in before any checks.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static QuoridorInteractiveBoard board(Activity a) {
        return a.findViewById(R.id.taketurn_boardview);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests that drive the new-game screen through real clicks and then open the match
 * screen that the click starts. They check the preview boards, the player counts, the match ids,
 * the seating order under automatch and that every ad view is gone. The helpers build a screen as
 * a named player, read the game state off a board view, create a match from a button (answering
 * the opponent picker when friends are given) and make one pawn move by touch.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.melroto.BuildConfig;
import com.melroto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import game.Grid;
import game.QuoridorGameState;
import views.boardview.QuoridorGameStateBoard;
import views.boardview.QuoridorInteractiveBoard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 17 of SCOPE.md: new game screen with friends, automatch, hidden ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewGameJobsTest {

    @Before
    public void setUp() {
        // The assertions expect match ids to start at match1 in every test, so the service is
        // reset first.
        TurnBasedMultiplayer.reset();
        // The service signs in whoever this property names; tests switch it to act as another
        // person.
        System.setProperty("gms.player", "alice");
    }

    private static <T extends Activity> T open(Class<T> c, Intent i, String player) {
        System.setProperty("gms.player", player);
        // setup runs the lifecycle up to resumed; the idle then lets work posted within one second
        // run, so loads finish before anything is asserted.
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    private static QuoridorGameState state(Activity a, int board) {
        // Board views expose the state they draw as a public field.
        return ((QuoridorGameStateBoard) a.findViewById(board)).mGameState;
    }

    /** Clicks the button on a new game screen of `player` and opens the match it starts. */
    private static Activity create(String player, int button, String... friends) {
        Activity a = open(QuoridorNewGameCreationActivity.class, null, player);
        a.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity s = shadowOf(a);
        // Friend buttons first open the opponent picker; the test answers it with the given ids as
        // if they had been chosen.
        if (friends.length > 0) {
            Intent picker = s.getNextStartedActivity();
            assertEquals("com.google.android.gms.games.SELECT_OPPONENTS", picker.getAction());
            s.receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList(friends))));
        }
        // The creation screen closes itself once it has started the match.
        assertTrue(a.isFinishing());
        // The next intent started by the creation screen is the match screen's, and it is opened
        // as the same player.
        return open(QuoridorTakeTurnActivity.class, s.getNextStartedActivity(), player);
    }

    /** Taps the first reachable cell of the board and presses send. */
    private static void move(Activity t) {
        QuoridorInteractiveBoard b = t.findViewById(R.id.taketurn_boardview);
        b.draw(new Canvas()); // the first frame lays out the play field, as on a screen
        // The first entry of the allowed placements is used, whichever cell it is.
        Grid.GridPosition p = b.mGameState.mGrid.mAvailablePlacementPositions.get(0);
        float inset = t.getResources().getDimensionPixelSize(R.dimen.boardview_textheight);
        // The field is inset by the text height on each side and split into 9 cells; e.g. a 1080
        // px board with a 48 px inset puts the centre of column 4 at 48 + 4.5 × 984 / 9 = 540.
        float x = inset + (p.mCol + .5f) * (b.getWidth() - 2 * inset) / 9;
        float y = inset + (p.mRow + .5f) * (b.getHeight() - 2 * inset) / 9;
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        t.findViewById(R.id.taketurn_sendmove).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the move is sent, the local state reports no active player.
        assertNull(b.mGameState.getActivePlayer());
    }

    @Test
    public void newGameShowsPreviewsEnablesButtonsAndFriendsMatchesOpen() {
        Activity a = open(QuoridorNewGameCreationActivity.class, null, "alice");
        // The two previews hold a two-player and a four-player board.
        assertEquals(2, state(a, R.id.newgamesselector_minimap_2p).mPlayers.mPlayers.size());
        assertEquals(4, state(a, R.id.newgamesselector_minimap_4p).mPlayers.mPlayers.size());
        for (int id : new int[]{R.id.newmatch_1v1_friend, R.id.newmatch_1v1_random, R.id.newmatch_1v3_friends,
                R.id.newmatch_1v3_random}) {
            assertTrue(a.findViewById(id).isEnabled());
        }
        Activity two = create("alice", R.id.newmatch_1v1_friend, "bob");
        assertEquals(2, state(two, R.id.taketurn_boardview).mPlayers.mPlayers.size());
        Activity four = create("alice", R.id.newmatch_1v3_friends, "bob", "carol", "dave");
        QuoridorGameState s = state(four, R.id.taketurn_boardview);
        assertEquals(4, s.mTotalPlayers);
        assertEquals(4, s.mPlayers.mPlayers.size());
        // This friends match is the second one created in this test, so it is match2.
        assertEquals("match2", four.getIntent().getStringExtra("param_match_id"));
    }

    @Test
    public void automatchCreatorMovesFirstAndJoinersAreSeatedInTurn() {
        String[] players = {"alice", "bob", "carol", "dave"};
        // For each size every seat joins in turn: joiner i sees i + 1 players seated and is itself
        // the active player p(i+1), the two-player game being match1 and the four-player one
        // match2.
        for (int n : new int[]{2, 4}) {
            for (int i = 0; i < n; i++) {
                Activity t = create(players[i], n == 2 ? R.id.newmatch_1v1_random : R.id.newmatch_1v3_random);
                QuoridorGameState s = state(t, R.id.taketurn_boardview);
                assertEquals(n == 2 ? "match1" : "match2", t.getIntent().getStringExtra("param_match_id"));
                assertEquals(n, s.mTotalPlayers);
                assertEquals(i + 1, s.mPlayers.mPlayers.size());
                assertEquals("p" + (i + 1), s.getActivePlayer().mParticipantId);
                assertEquals(View.VISIBLE, t.findViewById(R.id.playercontrols_layout).getVisibility());
                // Every seat except the last makes a move, so the next joiner finds the turn on
                // its own seat.
                if (i < n - 1) {
                    move(t);
                }
            }
        }
    }

    @Test
    public void adViewsStayHiddenWithoutAds() {
        // The rest of the test only holds for a build with ads turned off, so it checks the flag
        // first.
        assertFalse(BuildConfig.SHOW_ADS);
        assertEquals(View.GONE, open(QuoridorMatchesOverviewActivity.class, null, "alice")
                .findViewById(R.id.gamesoverview_ad).getVisibility());
        assertEquals(View.GONE, open(QuoridorNewGameCreationActivity.class, null, "alice")
                .findViewById(R.id.newgameselector_ad).getVisibility());
        // The match screen is given a match id extra, here "none".
        assertEquals(View.GONE, open(QuoridorTakeTurnActivity.class, new Intent().putExtra("param_match_id", "none"),
                "alice").findViewById(R.id.taketurn_ad).getVisibility());
        // Nothing may have been logged under the AdView tag either.
        assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
    }
}

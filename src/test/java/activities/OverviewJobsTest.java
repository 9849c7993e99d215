/*
 * Robolectric tests of the matches overview screen: sign-in and the tutorial offer, the sectioned
 * list of invitations and matches, swipe-to-dismiss, invitation prompts and the menu. seed acts as
 * another client on the service to put a match into a known state, and open then builds the screen
 * as alice. rows flattens the adapter into one comma string so a whole list is compared in one
 * assertion, while row and slots read what a bound row shows.
 */
package activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.melroto.R;
import com.melroto.adapters.MatchesListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import game.GameStateGenerator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5 of SCOPE.md: start, overview list, swipe to dismiss, invitations, overview menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OverviewJobsTest {

    @Before
    public void setUp() {
        // Match ids and stored matches start fresh for each test.
        TurnBasedMultiplayer.reset();
        // Screens opened by a test sign in as alice unless a helper switches the player.
        System.setProperty("gms.player", "alice");
    }

    /** A friends match made by `me` on the service, then the app's first state: turn to seat `turn`, null finishes, "" sends none. */
    private static TurnBasedMatch seed(String me, String turn, String... invitees) {
        System.setProperty("gms.player", me);
        // A client of its own, signed in as `me`, acts on the service apart from any open screen.
        GoogleApiClient c = new GoogleApiClient.Builder(null).build();
        c.connect();
        // A one-slot array lets the lambda hand back the match; m[0] is read right after, so this
        // relies on the callback running before createMatch returns.
        TurnBasedMatch[] m = new TurnBasedMatch[1];
        Games.TurnBasedMultiplayer.createMatch(c, TurnBasedMatchConfig.builder()
                .addInvitedPlayers(Arrays.asList(invitees)).build()).setResultCallback(r -> m[0] = r.getMatch());
        // The first state comes from the app's own generator, sized for one seat per invitee plus
        // the creator, and is turned into bytes for the service.
        byte[] data = GameStateGenerator.newFriendsMatch(RuntimeEnvironment.getApplication(), c, m[0], null,
                invitees.length).toBytes();
        // turn null finishes the match with p1 as winner, "" leaves the match untouched so
        // invitees only hold an invitation, and any other value such as "p2" hands the turn to
        // that participant.
        if (turn == null) {
            Games.TurnBasedMultiplayer.finishMatch(c, m[0].getMatchId(), data,
                    Collections.singletonList(new ParticipantResult("p1", ParticipantResult.MATCH_RESULT_WIN, 1)));
        } else if (!turn.isEmpty()) {
            Games.TurnBasedMultiplayer.takeTurn(c, m[0].getMatchId(), data, turn);
        }
        c.disconnect();
        // Switched back so the screen opened next is alice's.
        System.setProperty("gms.player", "alice");
        // Idling here delivers the change to screens that are already open, which the invitation
        // test depends on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return m[0];
    }

    private static Activity open(Intent intent) {
        Activity a = Robolectric.buildActivity(QuoridorMatchesOverviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    /** The list as headers' titles, match ids and "I" for an invitation. */
    private static String rows(Activity a) {
        MatchesListAdapter ad = (MatchesListAdapter) list(a).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getItemCount(); i++) {
            MatchesListAdapter.Item it = ad.getItem(i);
            // Headers add their title, match rows their id and invitations "I", giving e.g.
            // "Invitations,I,Your turn,match2".
            sb.append(i == 0 ? "" : ",").append(it instanceof MatchesListAdapter.HeaderItem
                    ? ((MatchesListAdapter.HeaderItem) it).mTitle
                    : it instanceof MatchesListAdapter.MatchItem ? ((MatchesListAdapter.MatchItem) it).mMatchId : "I");
        }
        return sb.toString();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.gamesoverview_list);
    }

    private static View row(Activity a, int position) {
        // Only rows that are bound, and so laid out on screen, have a view holder here.
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String slots(View row) {
        StringBuilder sb = new StringBuilder();
        // Empty seats add an empty name, so a two-player row reads "alice|carol|||".
        for (int id : new int[]{R.id.layout_player_0, R.id.layout_player_1, R.id.layout_player_2, R.id.layout_player_3}) {
            sb.append(((TextView) ((ViewGroup) row.findViewById(id)).findViewById(R.id.game_player_name)).getText()).append('|');
        }
        return sb.toString();
    }

    private static String started(ShadowActivity s) {
        Intent i = s.getNextStartedActivity();
        // App screens are started by class and Play Games screens by action, so either one comes
        // back as a string.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    @Test
    public void startSignsInLoadsIntoEmptyViewAndOffersTutorialOnFirstSignInOnly() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry is the overview screen.
        assertEquals(QuoridorMatchesOverviewActivity.class.getName(), launch.getComponent().getClassName());
        Activity a = open(launch);
        // The first connected client belongs to alice.
        assertEquals("alice", GoogleApiClient.CONNECTED.get(0).mPlayerId);
        assertEquals("Loading matches...", ((TextView) a.findViewById(R.id.spinner_text)).getText().toString());
        // The spinner is hidden once loading ends, though its text stays set.
        assertEquals(View.GONE, a.findViewById(R.id.spinner_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.gameoverview_empty).getVisibility());
        assertEquals("Tutorial", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Opening the screen a second time must not offer the tutorial again: only one dialog is
        // shown across both opens.
        open(launch);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void listHasSectionsNewestFirstWithSlotsAndBoardAndTapOpensMatch() {
        // bob invites alice and sends no state, which leaves her an invitation.
        seed("bob", "", "alice");
        String mine1 = seed("alice", "p1", "bob").getMatchId();
        String theirs = seed("alice", "p2", "dave", "erin", "frank").getMatchId();
        // mine2 is created after mine1, and the expected list puts the newer one first in its
        // section.
        String mine2 = seed("alice", "p1", "carol").getMatchId();
        String done = seed("alice", null, "bob").getMatchId();
        Activity a = open(null);
        assertEquals("Invitations,I,Your turn," + mine2 + "," + mine1 + ",Their turn," + theirs
                + ",Completed matches," + done, rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.gameoverview_empty).getVisibility());
        // Position 3 is mine2: header at 0, the invitation at 1, the next header at 2.
        assertEquals("alice|carol|||", slots(row(a, 3)));
        // Position 6 is theirs, a four-player match, so every slot holds a name.
        assertEquals("alice|dave|erin|frank|", slots(row(a, 6)));
        assertEquals(4, ((views.boardview.QuoridorGameStateBoard) row(a, 6).findViewById(R.id.rv_game_boardview))
                .mGameState.mPlayers.mPlayers.size());
        // Tapping a match row opens the match screen with that match's id.
        row(a, 6).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuoridorTakeTurnActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(theirs, next.getStringExtra("param_match_id"));
    }

    @Test
    public void completedMatchOrItsHeaderSwipesAwayAndActiveRowsDoNot() throws Exception {
        String mine = seed("alice", "p1", "bob").getMatchId();
        String done1 = seed("alice", null, "carol").getMatchId();
        seed("alice", null, "dave");
        Activity a = open(null);
        RecyclerView rv = list(a);
        // The touch helper is attached as an item decoration; the last one found is kept.
        ItemTouchHelper helper = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) rv.getItemDecorationAt(i);
            }
        }
        // The callback is read from the helper's private field so it can be called directly,
        // without a simulated drag on the screen.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) f.get(helper);
        // Rows are 0 Your turn, 1 mine, 2 Completed matches, 3 the newer completed match with dave
        // and 4 done1; the first two get no swipe flags.
        assertEquals(0, cb.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(0)));
        assertEquals(0, cb.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(1)));
        assertNotEquals(0, cb.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(2)));
        assertNotEquals(0, cb.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(3)));

        // Swiping the match with dave removes only that row.
        cb.onSwiped(rv.findViewHolderForAdapterPosition(3), ItemTouchHelper.END);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Your turn," + mine + ",Completed matches," + done1, rows(a));
        // Swiping the Completed matches header removes the whole section, done1 included.
        cb.onSwiped(rv.findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Your turn," + mine, rows(a));
        // A newly built screen shows the same list, so the dismissals last beyond this screen.
        assertEquals("Your turn," + mine, rows(open(null)));
    }

    @Test
    public void invitationArrivalRefreshesListOrToastsAndIsDeclinedOrAccepted() {
        Activity a = open(null);
        // A new-game screen is built after the overview, and exactly one toast is expected when
        // bob's invitation arrives.
        Robolectric.buildActivity(QuoridorNewGameCreationActivity.class).setup();
        String fromBob = seed("bob", "", "alice").getMatchId();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("bob invited you to a match", ShadowToast.getTextOfLatestToast());
        seed("carol", "", "alice");
        // Both invitations are listed; position 2 is carol's, as the dialog text below confirms.
        assertEquals("Invitations,I,I", rows(a));

        View carol = row(a, 2);
        carol.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("carol invites you to a match. Do you want to play?", shadowOf(d).getMessage().toString());
        // Declining is done through the dialog's negative button.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        carol.performClick(); // a tap on the row while it is being removed does nothing
        // No new dialog has appeared since the decline.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        // One second lets the decline finish, after which the toast and the list are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Invitation declined", ShadowToast.getTextOfLatestToast());
        assertEquals("Invitations,I", rows(a));
        // The declined invitation stays gone on a new screen.
        assertEquals("Invitations,I", rows(open(null)));

        // Position 1 is now bob's invitation; accepting it opens the match screen for his match.
        row(a, 1).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(fromBob, shadowOf(a).getNextStartedActivity().getStringExtra("param_match_id"));
    }

    @Test
    public void menuOpensScreensAndPickedOldMatchAndSignsOut() {
        TurnBasedMatch m = seed("alice", "p1", "bob");
        Activity a = open(null);
        ShadowActivity s = shadowOf(a);
        // Each menu item starts one screen; started takes the intents in the order they were
        // started.
        s.clickMenuItem(R.id.action_newgame);
        assertEquals(QuoridorNewGameCreationActivity.class.getName(), started(s));
        s.clickMenuItem(R.id.action_achievements);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started(s));
        s.clickMenuItem(R.id.action_preferences);
        assertEquals(com.melroto.activities.Activity_Preferences.class.getName(), started(s));
        s.clickMenuItem(R.id.action_tutorial);
        assertEquals(tutorial.QuoridorTutorialActivity.class.getName(), started(s));
        s.clickMenuItem(R.id.action_oldgameslist);
        Intent inbox = s.getNextStartedActivity();
        assertEquals("com.google.android.gms.games.SHOW_INBOX", inbox.getAction());
        // The inbox is answered as if alice had picked match m, which then opens its match screen.
        s.receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, m));
        assertEquals(m.getMatchId(), s.getNextStartedActivity().getStringExtra("param_match_id"));
        s.clickMenuItem(R.id.action_logout);
        // Signing out leaves no connected client and disables the list.
        assertTrue(GoogleApiClient.CONNECTED.isEmpty());
        assertFalse(list(a).isEnabled());
    }
}

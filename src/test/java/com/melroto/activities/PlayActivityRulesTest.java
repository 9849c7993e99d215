/*
 * Robolectric checks of PlayActivity against a TurnBasedMultiplayer that reset() clears before
 * each test, with the acting player chosen through the gms.player system property. signIn, create
 * and started build matches in call order: create keeps the match handed to its result callback,
 * and started encodes a friends game state with a chosen mover and submits it as alice's turn. The
 * tests cover spinner reasons, the status codes that checkStatusCode lets through, and the
 * move-info line the take-turn screen shows for five match states.
 */
package com.melroto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.melroto.R;
import com.melroto.game.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import activities.QuoridorNewGameCreationActivity;
import activities.QuoridorTakeTurnActivity;
import game.GameStateGenerator;
import game.QuoridorGameState;

/** PlayActivity's spinner reasons and status-code check, and the take-turn screen's status line. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityRulesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Bytes of the state that the last started() call submitted; the finishMatch on the unscored
     * match reuses them.
     */
    private byte[] mData;

    @Before
    public void setUp() {
        TurnBasedMultiplayer.reset();
        // Each sign-in and activity start sets gms.player first, so the player the property names
        // at that moment is the one the client acts as.
        System.setProperty("gms.player", "alice");
    }

    /**
     * Advances the main looper's clock, running delayed work as well as posted work.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lets the 300 ms fades end
    }

    private GoogleApiClient signIn(String player) {
        System.setProperty("gms.player", player);
        GoogleApiClient client = new GoogleApiClient.Builder(mContext).build();
        client.connect();
        return client;
    }

    private static TurnBasedMatch create(GoogleApiClient client, TurnBasedMatchConfig.Builder config) {
        // The one-element array lets the lambda store the match; it is read right after
        // setResultCallback, so the callback must run within that call or null is returned.
        TurnBasedMatch[] match = new TurnBasedMatch[1];
        // Every match created here uses variant 2.
        Games.TurnBasedMultiplayer.createMatch(client, config.setVariant(2).build()).setResultCallback(r -> match[0] = r.getMatch());
        return match[0];
    }

    /** alice starts a match against bob and sends its first state, naming who is to move. */
    private String started(GoogleApiClient alice, String mover) {
        TurnBasedMatch match = create(alice, TurnBasedMatchConfig.builder().addInvitedPlayers(Arrays.asList("bob")));
        GameState state = GameStateGenerator.newFriendsMatch(mContext, alice, match, null, 1);
        // Maps the participant id (p1 or p2) to its index in the player list and makes that player
        // active, so the encoded state agrees with the pending participant passed to takeTurn.
        state.mPlayers.setActivePlayerIndex(state.mPlayers.mPlayers.indexOf(state.mPlayers.getPlayerFromParticipantId(mover)));
        mData = state.toBytes();
        Games.TurnBasedMultiplayer.takeTurn(alice, match.getMatchId(), mData, mover);
        return match.getMatchId();
    }

    @Test
    public void spinnerStaysUpUntilItsLastReasonIsRemoved() {
        PlayActivity activity = Robolectric.buildActivity(QuoridorNewGameCreationActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.spinner_layout);
        // Reasons behave as a set of flags: adding one already present or removing an absent one
        // changes nothing, and the overlay hides only once the set is empty.
        activity.addSpinner(activity.SPINNERFLAG_CREATING_MATCH);
        activity.addSpinner(activity.SPINNERFLAG_SUBMITTING_MOVE); // the first reason keeps the text
        activity.addSpinner(activity.SPINNERFLAG_CREATING_MATCH);  // already up: counted once
        activity.removeSpinner(activity.SPINNERFLAG_LOADING_MATCH); // never added: no effect
        activity.removeSpinner(activity.SPINNERFLAG_CREATING_MATCH);
        // The overlay shows and hides through timed fades, so visibility is read only after
        // settle().
        settle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The text stays that of the first reason even after that reason is removed while another
        // remains.
        assertEquals("Creating the match...", ((TextView) activity.findViewById(R.id.spinner_text)).getText().toString());
        activity.removeSpinner(activity.SPINNERFLAG_SUBMITTING_MOVE);
        settle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void okAndDeferredPassEveryOtherStatusIsReported() {
        PlayActivity activity = Robolectric.buildActivity(QuoridorNewGameCreationActivity.class).setup().get();
        // Each row pairs a status code with the string expected as the warning's label, where 0
        // means the code passes without a warning; 99 has no message of its own and falls back to
        // unexpected_status.
        int[][] cases = {
                {GamesStatusCodes.STATUS_OK, 0},
                {GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED, 0},
                {GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER, R.string.status_multiplayer_error_not_trusted_tester},
                {GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED, R.string.match_error_already_rematched},
                {GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED, R.string.network_error_operation_failed},
                {GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, R.string.client_reconnect_required},
                {GamesStatusCodes.STATUS_INTERNAL_ERROR, R.string.internal_error},
                {GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH, R.string.match_error_inactive_match},
                {GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED, R.string.match_error_locally_modified},
                {99, R.string.unexpected_status}};
        for (int[] c : cases) {
            ShadowLog.clear();
            boolean passed = activity.checkStatusCode(null, c[0]);
            List<ShadowLog.LogItem> warnings = ShadowLog.getLogsForTag("Analytics");
            assertEquals("status " + c[0], c[1] == 0, passed);
            // A failing code logs exactly one Analytics warning, whose label is the resolved
            // message, e.g. the internal_error text for STATUS_INTERNAL_ERROR.
            assertEquals("status " + c[0], c[1] == 0 ? 0 : 1, warnings.size());
            assertTrue("status " + c[0], c[1] == 0 || warnings.get(0).msg.contains("label=" + activity.getString(c[1])));
        }
    }

    @Test
    public void takeTurnStatusLineFollowsTheMatchState() {
        GoogleApiClient alice = signIn("alice");
        GoogleApiClient bob = signIn("bob");
        // In mine alice as p1 is to move, so her controls show; in theirs the turn waits on bob as
        // p2.
        String mine = started(alice, "p1");
        String theirs = started(alice, "p2");

        // createAutoMatchCriteria(1, 1, 0) asks for exactly one automatched opponent with no
        // exclusive bitmask, which leaves the match with an open seat.
        TurnBasedMatch auto = create(alice, TurnBasedMatchConfig.builder().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)));
        GameState waiting = GameStateGenerator.newRandomsMatch(mContext, auto, null, 1);
        waiting.addLatestParticipantToRandomsGame(mContext, auto);
        waiting.mPlayers.setActivePlayerIndex(-1); // alice moved; the turn waits for a joiner
        Games.TurnBasedMultiplayer.takeTurn(alice, auto.getMatchId(), waiting.toBytes(), null);

        String unscored = started(alice, "p1"); // bob finishes it with a result for himself only
        // Results are given for p2 only, so alice's seat has none and her line reports the match
        // as broken.
        Games.TurnBasedMultiplayer.finishMatch(bob, unscored, mData,
                Collections.singletonList(new ParticipantResult("p2", ParticipantResult.MATCH_RESULT_WIN, 1)));
        String declined = started(alice, "p2");
        // bob declining the invitation produces the declined case.
        Games.TurnBasedMultiplayer.declineInvitation(bob, declined);

        // The property still names bob from the last sign-in; it is set back so the activity acts
        // as alice.
        System.setProperty("gms.player", "alice");
        QuoridorTakeTurnActivity activity = Robolectric.buildActivity(QuoridorTakeTurnActivity.class,
                QuoridorTakeTurnActivity.getStartupIntent(mContext, mine)).setup().get();
        StringBuilder lines = new StringBuilder();
        // Each click loads that match into the screen, and its line plus a [controls] marker, when
        // the controls show, is appended; for mine the status text is empty and only the marker
        // appears.
        for (String id : Arrays.asList(mine, theirs, auto.getMatchId(), unscored, declined)) {
            activity.onMatchClicked(id);
            // Lets the load and its fades finish before the views are read.
            settle();
            lines.append(((TextView) activity.findViewById(R.id.taketurn_moveinfo)).getText())
                    .append(activity.findViewById(R.id.playercontrols_layout).getVisibility() == View.VISIBLE ? "[controls]" : "")
                    .append('\n');
        }
        assertEquals("[controls]\n"
                + "Waiting for bob to move.\n"
                + "Waiting for an opponent to join.\n"
                + "Something went wrong with this match.\n"
                + "bob declined the match.\n", lines.toString());
    }
}

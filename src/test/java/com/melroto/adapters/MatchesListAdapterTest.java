package com.melroto.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.melroto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.TreeSet;

import activities.QuoridorMatchesOverviewActivity;
import game.GameStateGenerator;

/** The overview's list as MatchesListAdapter builds it from the service's matches, and its dismissals. */
@RunWith(RobolectricTestRunner.class)
public class MatchesListAdapterTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private QuoridorMatchesOverviewActivity mOverview;
    private GoogleApiClient mAlice;
    private GoogleApiClient mBob;

    @Before
    public void setUp() {
        TurnBasedMultiplayer.reset();
        mAlice = signIn("alice");
        mBob = signIn("bob");
    }

    private GoogleApiClient signIn(String player) {
        System.setProperty("gms.player", player);
        GoogleApiClient client = new GoogleApiClient.Builder(mContext).build();
        client.connect();
        return client;
    }

    /** A match alice starts against bob; the service gives her the first turn. */
    private String newMatch() {
        TurnBasedMatch[] match = new TurnBasedMatch[1];
        Games.TurnBasedMultiplayer.createMatch(mAlice, TurnBasedMatchConfig.builder()
                .addInvitedPlayers(Arrays.asList("bob")).setVariant(2).build()).setResultCallback(r -> match[0] = r.getMatch());
        return match[0].getMatchId();
    }

    /** The first game state of the match, as the app's friends flow makes it. */
    private byte[] data(String id) {
        TurnBasedMatch[] match = new TurnBasedMatch[1];
        Games.TurnBasedMultiplayer.loadMatch(mAlice, id).setResultCallback(r -> match[0] = r.getMatch());
        return GameStateGenerator.newFriendsMatch(mContext, mAlice, match[0], null, 1).toBytes();
    }

    private String turn(String pendingParticipant) {
        String id = newMatch();
        Games.TurnBasedMultiplayer.takeTurn(mAlice, id, data(id), pendingParticipant);
        return id;
    }

    private String finish(GoogleApiClient finisher) {
        String id = newMatch();
        Games.TurnBasedMultiplayer.finishMatch(finisher, id, data(id), Arrays.asList(
                new ParticipantResult("p1", ParticipantResult.MATCH_RESULT_WIN, 1),
                new ParticipantResult("p2", ParticipantResult.MATCH_RESULT_LOSS, 2)));
        return id;
    }

    /** Starts alice's overview, which loads her matches from the service into its list. */
    private MatchesListAdapter overview() {
        System.setProperty("gms.player", "alice");
        mOverview = Robolectric.buildActivity(QuoridorMatchesOverviewActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (MatchesListAdapter) ((RecyclerView) mOverview.findViewById(R.id.gamesoverview_list)).getAdapter();
    }

    /** One word a row: [header], i: invitation, m: match, c: completed match; * marks a swipable row. */
    private static String rows(MatchesListAdapter adapter) {
        ShadowLooper.idleMainLooper();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MatchesListAdapter.Item item = adapter.getItem(i);
            if (item instanceof MatchesListAdapter.HeaderItem) {
                rows.append('[').append(((MatchesListAdapter.HeaderItem) item).mTitle).append(']');
            } else {
                rows.append(item instanceof MatchesListAdapter.InvitationItem ? "i:"
                        : item instanceof MatchesListAdapter.CompletedMatchItem ? "c:" : "m:")
                        .append(((MatchesListAdapter.ParticipatableItem) item).getId());
            }
            rows.append(item.isSwipable() ? "* " : " ");
        }
        return rows.toString().trim();
    }

    private LoadMatchesResponse aliceMatches() {
        LoadMatchesResponse[] response = new LoadMatchesResponse[1];
        Games.TurnBasedMultiplayer.loadMatchesByStatus(mAlice, new int[]{0, 1, 2, 3})
                .setResultCallback(r -> response[0] = r.getMatches());
        return response[0];
    }

    /** The invitations and matches the service still lists for alice. */
    private TreeSet<String> aliceOnService() {
        TreeSet<String> ids = new TreeSet<>();
        LoadMatchesResponse response = aliceMatches();
        for (Invitation invitation : response.getInvitations()) {
            ids.add(invitation.getInvitationId());
        }
        for (TurnBasedMatchBuffer buffer : Arrays.asList(response.getMyTurnMatches(),
                response.getTheirTurnMatches(), response.getCompletedMatches())) {
            for (TurnBasedMatch match : buffer) {
                ids.add(match.getMatchId());
            }
        }
        return ids;
    }

    @Test
    public void sectionsInOrderNewestFirstWithoutUnreadableMatches() {
        turn("p1");                                    // match1: alice's turn
        finish(mAlice);                                // match2: finished by alice
        Games.TurnBasedMultiplayer.createMatch(mBob, TurnBasedMatchConfig.builder()
                .addInvitedPlayers(Arrays.asList("alice")).setVariant(2).build()); // match3: invites alice
        turn("p1");                                    // match4: alice's turn, newer than match1
        Games.TurnBasedMultiplayer.takeTurn(mAlice, newMatch(), null, "p2"); // match5: bob's turn, no data
        MatchesListAdapter adapter = overview();
        // match5 can't be read, so it and its section's header are left out.
        assertEquals("[Invitations] i:match3 [Your turn] m:match4 m:match1 [Completed matches]* c:match2*", rows(adapter));

        // A match of alice's turn that the post-processor handles joins the completed ones.
        adapter.setMatches(mContext, "alice", aliceMatches(), mOverview.getMatchesListTriager(),
                match -> match.getMatchId().equals("match4"));
        adapter.notifyDataSetChanged();
        assertEquals("[Invitations] i:match3 [Your turn] m:match1 [Completed matches]* c:match4* c:match2*", rows(adapter));
    }

    @Test
    public void dismissingOneCompletedRowThenTheLastOne() {
        turn("p1");
        finish(mAlice);
        finish(mAlice);
        MatchesListAdapter adapter = overview();
        assertEquals("[Your turn] m:match1 [Completed matches]* c:match3* c:match2*", rows(adapter));
        mOverview.onItemDismiss(3); // one of several rows: its header stays
        assertEquals("[Your turn] m:match1 [Completed matches]* c:match2*", rows(adapter));
        mOverview.onItemDismiss(3); // the last row takes its header along
        assertEquals("[Your turn] m:match1", rows(adapter));
        assertEquals("[match1]", aliceOnService().toString());
    }
}

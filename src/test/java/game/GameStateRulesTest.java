/*
 * Checks the Quoridor rules through QuoridorGameState, its players manager and GameState's JSON
 * match data, under Robolectric so a real Context and the in-memory Play services classes are
 * available. signIn sets the player id read at connect time, and create returns the match filled
 * in by a result callback that runs before setResultCallback returns. game() seats pawns on given
 * cells with the start edges the game uses, then ready() does what the take-turn screen does.
 * onPostCreate must run before moves are calculated, and ready() has to run again after any board
 * change so later validity checks see it. Jump reports from every applyMove pile up in mJumps in
 * call order.
 */
package game;

import static game.QuoridorProposedMove.Validity.INVALID_BARRICADE_PLACEMENT_NOT_ALLOWED;
import static game.QuoridorProposedMove.Validity.INVALID_NO_BARRICADE_LEFT;
import static game.QuoridorProposedMove.Validity.INVALID_PAWN_NOT_MOVED;
import static game.QuoridorProposedMove.Validity.VALID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.melroto.game.GameState;
import com.melroto.game.WinType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules of QuoridorGameState and GameState: seating, moves, winning, turn order, match data. */
@RunWith(RobolectricTestRunner.class)
public class GameStateRulesTest {
    /**
     * Robolectric's application context, needed by onPostCreate and getMoveCountText.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Jump reports are appended in order, so one test can check the exact sequence across two
     * games; a plain step adds nothing.
     */
    private final List<String> mJumps = new ArrayList<>();
    private final QuoridorGameState.QuoridorMoveListener mListener = new QuoridorGameState.QuoridorMoveListener() {
        @Override
        public void onSingleJumpPerformed(QuoridorGameState gameState) {
            mJumps.add("single");
        }

        @Override
        public void onTripleJumpPerformed(QuoridorGameState gameState) {
            mJumps.add("triple");
        }
    };

    @Before
    public void setUp() {
        // Games.TurnBasedMultiplayer is a single static instance for the whole JVM, so it is reset
        // before each test to keep matches from leaking between tests.
        TurnBasedMultiplayer.reset();
    }

    private GoogleApiClient signIn(String player) {
        // connect() reads this property, so it must be set before connecting; an earlier client
        // keeps the id it got when it connected.
        System.setProperty("gms.player", player);
        GoogleApiClient client = new GoogleApiClient.Builder(mContext).build();
        client.connect();
        return client;
    }

    private static TurnBasedMatch create(GoogleApiClient client, TurnBasedMatchConfig config) {
        // A one-element array lets the lambda store the match; the callback runs inside
        // setResultCallback, so match[0] is already set when it is returned.
        TurnBasedMatch[] match = new TurnBasedMatch[1];
        Games.TurnBasedMultiplayer.createMatch(client, config).setResultCallback(r -> match[0] = r.getMatch());
        return match[0];
    }

    private static TurnBasedMatch friendsMatch(GoogleApiClient client, String... friends) {
        return create(client, TurnBasedMatchConfig.builder().addInvitedPlayers(Arrays.asList(friends)).setVariant(2).build());
    }

    /** Each player's start side, cell, rotation and walls, in seat order. */
    private static String seats(QuoridorGameState state) {
        StringBuilder seats = new StringBuilder();
        // Example for two players: "SOUTH 8,4 0 10|NORTH 0,4 -180 10|" gives start edge, row,col,
        // rotation correction and walls left per seat.
        for (QuoridorPlayer p : state.mPlayers.mPlayers) {
            seats.append(p.mStartingLine).append(' ').append(p.mPawnRow).append(',').append(p.mPawnCol)
                    .append(' ').append(p.mRotationCorrection).append(' ').append(p.mBarricadesLeft).append('|');
        }
        return seats.toString();
    }

    /** A ready state with pawns on the given (row, col) pairs, seated as the game seats them; seat 0 moves. */
    private QuoridorGameState game(int... cells) {
        // Cells come in (row, col) pairs, so four numbers give two players; an odd trailing number
        // is dropped by the integer division.
        int players = cells.length / 2;
        QuoridorGameState state = new QuoridorGameState(9, 9);
        // Set directly because no match is loaded to supply the player count.
        state.mTotalPlayers = players;
        for (int i = 0; i < players; i++) {
            // Seat i gets the edge a real match of this size gives it, e.g. WEST for seat 1 of
            // four.
            Direction start = QuoridorGameState.getStartDirections(players).get(i);
            state.mPlayers.addPlayer(new QuoridorPlayer(cells[2 * i], cells[2 * i + 1], start, "p" + (i + 1)));
        }
        return ready(state);
    }

    /** What the take-turn screen does on a loaded state: build the grid and the active player's moves. */
    private QuoridorGameState ready(QuoridorGameState state) {
        // No match is passed; onPostCreate must still run first because the next line uses mGrid.
        state.onPostCreate(mContext, null);
        // Only the active player's moves are marked, and pawn moves are checked against these
        // marks, so after a move or a new wall the state must be readied again.
        state.mGrid.calculatePossiblePlayerMoves(state.getActivePlayer());
        return state;
    }

    private static QuoridorProposedMove pawnTo(int row, int col) {
        // The constructor's row and col are the wall anchor used by wallAt; a pawn move carries
        // its target in the destination fields instead.
        QuoridorProposedMove move = new QuoridorProposedMove(0, 0);
        move.mPlacementType = QuoridorProposedMove.PlacementType.PAWN;
        move.mPawnDestinationRow = row;
        move.mPawnDestinationCol = col;
        return move;
    }

    private static QuoridorProposedMove wallAt(int row, int col) {
        QuoridorProposedMove move = new QuoridorProposedMove(row, col);
        move.mPlacementType = QuoridorProposedMove.PlacementType.BARRICADE;
        return move;
    }

    @Test
    public void friendsMatchSeatsEveryoneOnItsStartEdgeWithItsWalls() {
        GoogleApiClient alice = signIn("alice");
        QuoridorGameState two = (QuoridorGameState) GameStateGenerator.newFriendsMatch(mContext, alice, friendsMatch(alice, "bob"), null, 1);
        assertEquals(2, two.mTotalPlayers);
        // Two players face each other on rows 8 and 0 of the middle column and hold 10 walls each.
        assertEquals("SOUTH 8,4 0 10|NORTH 0,4 -180 10|", seats(two));

        QuoridorGameState four = (QuoridorGameState) GameStateGenerator.newFriendsMatch(mContext, alice,
                friendsMatch(alice, "bob", "carol", "dave"), null, 3);
        assertEquals(4, four.mTotalPlayers);
        // With four players the walls drop to 5 each, and seats go round the board with the
        // rotation turning 90 degrees further per seat.
        assertEquals("SOUTH 8,4 0 5|WEST 4,0 -90 5|NORTH 0,4 -180 5|EAST 4,8 -270 5|", seats(four));
        Set<String> ids = new HashSet<>();
        Set<Integer> colors = new HashSet<>();
        for (QuoridorPlayer p : four.mPlayers.mPlayers) {
            ids.add(p.mParticipantId);
            colors.add(p.mColor);
        }
        assertEquals(new HashSet<>(Arrays.asList("p1", "p2", "p3", "p4")), ids);
        // Four distinct colours, and the creator p1 is the initiator.
        assertEquals(4, colors.size());
        assertEquals("p1", four.mInitiatorParticipantId);
    }

    @Test
    public void automatchJoinersAreSeatedInJoinOrderAndGetTheTurn() {
        GoogleApiClient alice = signIn("alice");
        TurnBasedMatchConfig auto = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(3, 3, 0)).setVariant(2).build();
        TurnBasedMatch created = create(alice, auto);
        QuoridorGameState state = (QuoridorGameState) GameStateGenerator.newRandomsMatch(mContext, created, null, 3);
        state.onPostCreate(mContext, created);
        // Only the creator is seated while the automatch slots are empty.
        assertEquals("SOUTH 8,4 0 5|", seats(state));
        assertEquals("p1", state.getActivePlayer().mParticipantId);

        // The state is stored in the match before bob signs in, so bob's matching request can land
        // in this match and be seated from its data.
        Games.TurnBasedMultiplayer.takeTurn(alice, created.getMatchId(), state.toBytes(), null);
        TurnBasedMatch joined = create(signIn("bob"), auto);
        state.onPostCreate(mContext, joined);
        state.onPostCreate(mContext, joined); // the same match seen again seats nobody
        // Bob takes seat 1, the WEST edge for four players, and the turn passes to him.
        assertEquals("SOUTH 8,4 0 5|WEST 4,0 -90 5|", seats(state));
        assertEquals("p2", state.getActivePlayer().mParticipantId);
        // Colours are dealt from mPlayerColors in seat order, so the two seated players hold its
        // first two entries.
        assertEquals(state.mPlayers.mPlayerColors.subList(0, 2),
                Arrays.asList(state.mPlayers.mPlayers.get(0).mColor, state.getActivePlayer().mColor));
    }

    @Test
    public void pawnMoveMustReachAMarkedCellAndReportsItsJump() {
        // Example: the mover on (8,4) faces pawns on rows 7, 6 and 5 of its column, so (4,4)
        // behind the third is the triple-jump target.
        QuoridorGameState state = game(8, 4, 7, 4, 6, 4, 5, 4); // three pawns ahead of the mover
        // (-1,-1) names no cell and is refused as a pawn that did not move.
        assertEquals(INVALID_PAWN_NOT_MOVED, state.getMoveValidity(pawnTo(-1, -1)));
        assertEquals(INVALID_PAWN_NOT_MOVED, state.getMoveValidity(pawnTo(7, 4))); // taken, not marked
        QuoridorProposedMove triple = pawnTo(4, 4);
        assertEquals(VALID, state.getMoveValidity(triple));
        state.applyMove(triple, mListener);
        QuoridorPlayer me = state.getActivePlayer();
        // The active player is still the mover after applyMove, now on (4,4) with one pawn move
        // counted.
        assertEquals("4,4 1", me.mPawnRow + "," + me.mPawnCol + " " + me.mPawnMoves);

        state = game(8, 4, 7, 4);
        // From (8,4) over the pawn on (7,4) to (6,4) is a single jump; ready() then marks moves
        // from (6,4) for the sideways step.
        state.applyMove(pawnTo(6, 4), mListener);
        ready(state).applyMove(pawnTo(6, 3), mListener); // a plain step reports nothing
        // The triple comes from the first game, so the list spans both games.
        assertEquals(Arrays.asList("triple", "single"), mJumps);
    }

    @Test
    public void wallMoveNeedsAWallInHandAndAFreePlace() {
        QuoridorGameState state = game(8, 4, 0, 4);
        QuoridorPlayer me = state.getActivePlayer();
        // One wall in hand, so one placement empties it.
        me.mBarricadesLeft = 1;
        QuoridorProposedMove wall = wallAt(3, 3);
        assertEquals(VALID, state.getMoveValidity(wall));
        state.applyMove(wall, mListener);
        // The move's own BarricadeDefinition is what lands in mBarricades.
        assertEquals(Arrays.asList(wall.mBarricade), state.mBarricades);
        assertEquals("0 1", me.mBarricadesLeft + " " + me.mBarricadesPlaced);
        // With no wall left the hand is checked before the place.
        assertEquals(INVALID_NO_BARRICADE_LEFT, state.getMoveValidity(wallAt(6, 6)));

        // A wall is handed back so the refusal below comes from the place, not from an empty hand.
        me.mBarricadesLeft = 1;
        ready(state); // the placed wall now stands on the board
        assertEquals(INVALID_BARRICADE_PLACEMENT_NOT_ALLOWED, state.getMoveValidity(wallAt(3, 3)));
        assertEquals(VALID, state.getMoveValidity(wallAt(6, 6)));
    }

    @Test
    public void aPlayerWinsOnTheEdgeOppositeItsStart() {
        // Seats start SOUTH, WEST, NORTH, EAST; each pawn stands on its goal edge.
        QuoridorGameState state = game(0, 1, 3, 8, 8, 2, 5, 0);
        // Each pawn is first checked on its goal edge, then moved one step back, e.g. SOUTH from
        // (0,1) to (1,1) and WEST from (3,8) to (3,7).
        for (QuoridorPlayer p : state.mPlayers.mPlayers) {
            assertTrue(p.mStartingLine.toString(), state.playerWon(p));
            p.mPawnRow += p.mStartingLine.mRowChange; // one step back from the goal
            p.mPawnCol += p.mStartingLine.mColChange;
            assertFalse(p.mStartingLine.toString(), state.playerWon(p));
        }
    }

    @Test
    public void turnPassesInSeatOrderAndWraps() {
        QuoridorPlayersManager players = game(8, 4, 4, 0, 0, 4, 4, 8).mPlayers;
        players.setActivePlayerIndex(-1); // nobody, as after a move handed to an automatch slot
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // From index -1 the first call reaches seat 0, and after seat 3 it wraps to seat 0,
            // giving five ids for four players.
            players.setNextPlayerActive();
            order.append(players.getCurrentPlayerParticipantId()).append(' ');
        }
        assertEquals("p1 p2 p3 p4 p1 ", order.toString());
        assertEquals(players.mPlayers.get(2), players.getPlayerFromParticipantId("p3"));
        // An unknown participant id gives null rather than an exception.
        assertNull(players.getPlayerFromParticipantId("p9"));
    }

    @Test
    public void moveCountTextNamesRoundAndSeat() {
        QuoridorGameState state = new QuoridorGameState(9, 9);
        assertEquals("-", state.getMoveCountText(mContext)); // no players known yet
        state.mTotalPlayers = 4;
        state.mMoveNr = 7;
        // Counting moves from 0, move 7 of four players falls in round 7 / 4 + 1 = 2 at seat 7 % 4
        // = 3, the fourth.
        assertEquals("Round 2: fourth player's move", state.getMoveCountText(mContext));
    }

    @Test
    public void matchDataCarriesExposedFieldsOnly() {
        QuoridorGameState state = game(8, 4, 0, 4);
        // Every field is given a non-default value so that a field dropped on the round trip would
        // show up.
        state.mBarricades.add(new BarricadeDefinition(2, 5, BarricadeOrientation.VERTICAL));
        state.mMoveNr = 3;
        state.mInitiatorParticipantId = "p1";
        state.mEndResult = new EndResult("p2", WinType.SURRENDER);
        state.mPlayers.mPlayerColors = Arrays.asList(11, 22);
        state.getActivePlayer().mHasSteppedBack = true;
        state.mForceMyTurn = true;

        // toBytes gives UTF-8 JSON, which the text comparison below relies on.
        String json = GameState.fromBytesToJsonString(state.toBytes());
        QuoridorGameState back = (QuoridorGameState) GameState.fromJson(json, QuoridorGameState.class);
        // Serialising the parsed state again gives identical text, so no exposed field changes on
        // the way.
        assertEquals(json, new String(back.toBytes(), StandardCharsets.UTF_8));
        assertEquals(BarricadeOrientation.VERTICAL, back.mBarricades.get(0).mOrientation);
        assertTrue(back.gameFinishedBySurrender());
        assertTrue(back.getActivePlayer().mHasSteppedBack);
        assertEquals("SOUTH 8", back.getActivePlayer().mStartingLine + " " + back.getActivePlayer().mPawnRow);
        // Not sent: the grid, the forced-turn flag and the pawns' log names.
        assertNull(back.mGrid);
        assertFalse(back.mForceMyTurn);
        assertNull(back.getActivePlayer().mLogName);
        assertFalse(json.contains("mGrid") || json.contains("mForceMyTurn") || json.contains("mLogName"));

        // Malformed JSON gives null instead of throwing, and so does the text made from null
        // bytes.
        assertNull(GameState.fromJson("{", QuoridorGameState.class));
        assertNull(GameState.fromJson(GameState.fromBytesToJsonString(null), QuoridorGameState.class));
    }
}

/*
 * Holds a Quoridor match's saved state (board size, placed barricades, players) and builds it for
 * friend matches and for random matches that fill up over time. onPostCreate builds mGrid from
 * this state; getMoveValidity, applyMove and playerWon all query that grid, so it has to run
 * first. getMoveValidity checks a proposed pawn step or barricade against the grid, onPreApplyMove
 * flags backward pawn steps, and applyMove writes the move into the active player and the
 * barricade list. Seats, start sides, rotations and colours come from shared static helpers.
 */
package game;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melroto.R;
import com.melroto.game.GameState;
import com.melroto.game.Player;
import com.melroto.game.ProposedMove;
import com.melroto.utils.Logger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuoridorGameState extends GameState<QuoridorPlayersManager, QuoridorPlayer> {
    /**
     * FORMAT is stamped into mCreationFormat of each new state. States whose creation format is
     * below ACHIEVEMENT_NEVERLOOKBACK_START skip backward-step tracking in onPreApplyMove.
     */
    public static final int FORMAT = 7;
    public static final int ACHIEVEMENT_NEVERLOOKBACK_START = 7;
    public boolean mForceMyTurn = false;
    @Expose
    @SerializedName("rows")
    public int mRowCount;
    @Expose
    @SerializedName("cols")
    public int mColCount;
    @Expose
    @SerializedName("mBarricades")
    public List<BarricadeDefinition> mBarricades;
    public Grid mGrid;

    /**
     * Starts with no barricades and an empty players manager; the factory methods fill in players,
     * counters and the creation format.
     */
    public QuoridorGameState(int rows, int cols) {
        mRowCount = rows;
        mColCount = cols;
        mBarricades = new ArrayList<>();
        mPlayers = new QuoridorPlayersManager();
    }

    @Override
    public void onPostCreate(Context ctx, TurnBasedMatch match) {
        super.onPostCreate(ctx, match);
        // The grid is built only after the base setup has run, from this state's rows, columns,
        // players and barricades.
        mGrid = new Grid(this);
    }


    @Override
    public void onPreApplyMove(@NonNull QuoridorPlayer player, @NonNull ProposedMove proposedMove, @NonNull MoveListener moveListener) {
        QuoridorProposedMove qProp = (QuoridorProposedMove) proposedMove;
        // Backward steps are only tracked for states created with format 7 or later; older states
        // leave mHasSteppedBack untouched.
        if (mCreationFormat >= ACHIEVEMENT_NEVERLOOKBACK_START) {
            List<Direction> directions = Direction.getDirectionsTravelled(player.mPawnRow, player.mPawnCol, qProp.mPawnDestinationRow, qProp.mPawnDestinationCol);
            // A move counts as backwards when one of the directions travelled from the pawn's
            // square to the destination equals the player's starting-line direction. Once set, the
            // flag is never cleared here.
            boolean wentBackwards = directions.contains(player.mStartingLine);
            if (wentBackwards) {
                Logger.i("You have stepped back");
                player.mHasSteppedBack = true;
            }
        }
    }

    @Override
    public void applyMove(@NonNull ProposedMove propMove, @NonNull MoveListener moveListener) {
        QuoridorPlayer currentPlayer = getActivePlayer();
        QuoridorProposedMove proposedMove = (QuoridorProposedMove) propMove;
        // For a pawn move, the jump size is the destination GridPosition's mMoveDistance as
        // computed by the grid. A distance of 2 fires the single-jump callback, 4 fires the
        // triple-jump callback, and any other distance fires none.
        if (proposedMove.mPlacementType == QuoridorProposedMove.PlacementType.PAWN) {
            int jumpSize;
            Grid.GridPosition destinationGridPosition = mGrid.getGridPosition(proposedMove.mPawnDestinationRow, proposedMove.mPawnDestinationCol);
            jumpSize = destinationGridPosition.mMoveDistance;
            Logger.i("Dat is een jump van " + jumpSize);
            // Only pawn moves need the listener to be a QuoridorMoveListener; any other listener
            // type fails this cast.
            QuoridorMoveListener qMoveListener = (QuoridorMoveListener) moveListener;
            if (jumpSize == 2) {
                qMoveListener.onSingleJumpPerformed(this);
            } else if (jumpSize == 4) {
                qMoveListener.onTripleJumpPerformed(this);
            }
            currentPlayer.mPawnRow = proposedMove.mPawnDestinationRow;
            currentPlayer.mPawnCol = proposedMove.mPawnDestinationCol;
            currentPlayer.mPawnMoves++;
        } else if (proposedMove.mPlacementType == QuoridorProposedMove.PlacementType.BARRICADE) {
            currentPlayer.decrementBarricadeCount();
            currentPlayer.mBarricadesPlaced++;
            mBarricades.add(proposedMove.mBarricade);
        }
    }

    @Override
    protected void onPostApplyMove(@NonNull MoveListener moveListener) {
        Logger.i("Nothing in QuoridorGameState.onPostApplyMove yet");
    }

    /**
     * A pawn destination must be a valid grid position and also among the grid's available
     * placement positions; either failure reports INVALID_PAWN_NOT_MOVED. Every non-PAWN type goes
     * to the barricade branch, which requires a barricade in hand and approval from the grid's
     * lookup.
     */
    public ProposedMove.MoveValidity getMoveValidity(ProposedMove propMove) {
        QuoridorProposedMove proposedMove = (QuoridorProposedMove) propMove;
        if (proposedMove.mPlacementType == QuoridorProposedMove.PlacementType.PAWN) {
            boolean pawnDestinationSelected = mGrid.gridPositionValid(proposedMove.mPawnDestinationRow, proposedMove.mPawnDestinationCol);
            Logger.i("pawn selected: " + pawnDestinationSelected);
            if (!pawnDestinationSelected) {
                return QuoridorProposedMove.Validity.INVALID_PAWN_NOT_MOVED;
            }
            Grid.GridPosition selectedPosition = mGrid.getGridPosition(proposedMove.mPawnDestinationRow, proposedMove.mPawnDestinationCol);
            boolean isValidPosition = mGrid.mAvailablePlacementPositions.contains(selectedPosition);
            return isValidPosition ? QuoridorProposedMove.Validity.VALID : QuoridorProposedMove.Validity.INVALID_PAWN_NOT_MOVED;
        } else {
            if (!getActivePlayer().hasBarricadeToPlace()) {
                Logger.e("Hoe dan, je wilt een barricade plaatsen maar hebt geen barricades over");
                return QuoridorProposedMove.Validity.INVALID_NO_BARRICADE_LEFT;
            }

            BarricadeDefinition barricade = proposedMove.mBarricade;
            boolean barricadeAllowed = mGrid.barricadePlacementAllowedFromLookup(barricade);
            Logger.i("Proposed barricade valid: " + barricadeAllowed);
            return barricadeAllowed ? QuoridorProposedMove.Validity.VALID : QuoridorProposedMove.Validity.INVALID_BARRICADE_PLACEMENT_NOT_ALLOWED;
        }
    }


    /**
     * With 2 players the seats are SOUTH and NORTH, which are opposite sides. Any other count gets
     * four directions in the order SOUTH, WEST, NORTH, EAST, so seat index i always maps to the
     * same side.
     */
    public static List<Direction> getStartDirections(int numPlayers) {
        List<Direction> result = new ArrayList<>(numPlayers);
        if (numPlayers == 2) {
            result.add(Direction.SOUTH);
            result.add(Direction.NORTH);
        } else {
            result.add(Direction.SOUTH);
            result.add(Direction.WEST);
            result.add(Direction.NORTH);
            result.add(Direction.EAST);
        }
        return result;
    }

    /**
     * Collecting the resource colours in a set drops duplicate values and loses their order, so
     * callers shuffle the result before handing colours out.
     */
    public static Set<Integer> getAvailableColors(Context ctx) {
        int[] colors = ctx.getResources().getIntArray(R.array.player_colors);
        Set<Integer> colorSet = new HashSet<>(colors.length);
        for (int color : colors) {
            colorSet.add(color);
        }

        return colorSet;
    }

    /**
     * Returns a random permutation of 0..numPlayers-1, used to map seat indices to participants.
     */
    private static List<Integer> getShuffledPlayerIndices(int numPlayers) {
        List<Integer> redirects = new ArrayList<>(numPlayers);
        for (int i = 0; i < numPlayers; i++) {
            redirects.add(i);
        }
        Collections.shuffle(redirects);
        return redirects;
    }

    /**
     * The board size is taken from the previous game, which must be a QuoridorGameState, and
     * defaults to 9 by 9. Participants are placed in seats in shuffled order, and each seat gets
     * its start side, barricade allowance, rotation and colour.
     */
    public static QuoridorGameState newFriendsMatch(Context ctx, GoogleApiClient client, TurnBasedMatch match, GameState previousGame, int totalPlayers) {

        int rows;
        if (previousGame == null) {
            rows = 9;
        } else {
            rows = ((QuoridorGameState) previousGame).mRowCount;
        }

        int cols;
        if (previousGame == null) {
            cols = 9;
        } else {
            cols = ((QuoridorGameState) previousGame).mColCount;
        }
        QuoridorGameState state = new QuoridorGameState(rows, cols);
        state.mTotalPlayers = totalPlayers;
        state.mCreationFormat = FORMAT;
        // The seat count comes from the match's participants, while mTotalPlayers comes from the
        // argument; the two are not checked against each other.
        int numPlayers = match.getParticipants().size();

        List<Direction> startDirections = getStartDirections(numPlayers);
        // playerColors.get(index) requires at least numPlayers distinct colours in the resource
        // array.
        List<Integer> playerColors = new ArrayList<>(getAvailableColors(ctx));
        Collections.shuffle(playerColors);
        List<Integer> redirects = getShuffledPlayerIndices(numPlayers);
        int nrBarricadesPerPlayer = getBarricadesPerPlayerForPlayer(numPlayers);
        int angleStride;
        // The rotation is stride times seat index, mod 360, and Java's % keeps the sign. With 4
        // seats this gives 0, -90, -180 and -270; with 2 seats it gives 0 and -180.
        if (numPlayers == 4) {
            angleStride = -90;
        } else {
            angleStride = -180;
        }
        for (int index = 0; index < numPlayers; index++) {

            Direction startDirection = startDirections.get(index);
            int redirectedIndex = redirects.get(index);
            Participant participant = match.getParticipants().get(redirectedIndex);
            String participantId = participant.getParticipantId();
            QuoridorPlayer newPlayer = new QuoridorPlayer(participantId, startDirection, rows, cols, nrBarricadesPerPlayer);

            int angle = (angleStride * index) % 360;
            newPlayer.mRotationCorrection = angle;

            state.mPlayers.addPlayer(newPlayer);
            newPlayer.mColor = playerColors.get(index);
            Logger.i("(" + index + ") " + startDirection + " en angle " + angle + " " + participant.getDisplayName());
        }
        String myId = Games.Players.getCurrentPlayerId(client);
        state.mInitiatorParticipantId = ParticipantUtils.getParticipantId(match.getParticipants(), myId);
        // The first player is taken from the clock: for example, with 2 players and a millisecond
        // count ending in 7, index 1 starts.
        state.mPlayers.mActivePlayerIndex = (int) (System.currentTimeMillis() % numPlayers);
        state.mMoveNr = 0;

        return state;
    }

    /**
     * No players are created here. Colours for all totalPlayers seats are pre-shuffled so that
     * later joiners added by addLatestParticipantToRandomsGame take them by seat order.
     */
    public static QuoridorGameState newRandomsMatch(Context ctx, GameState previousGame, int totalPlayers) {
        int rows;
        if (previousGame == null) {
            rows = 9;
        } else {
            rows = ((QuoridorGameState) previousGame).mRowCount;
        }

        int cols = previousGame != null ? ((QuoridorGameState) previousGame).mColCount : 9;
        QuoridorGameState state = new QuoridorGameState(rows, cols);
        state.mTotalPlayers = totalPlayers;
        state.mCreationFormat = FORMAT;
        state.mPlayers.mActivePlayerIndex = 0;
        state.mPlayers.generatePlayerColors(ctx, totalPlayers);
        state.mMoveNr = 0;
        return state;
    }

    @Override
    public QuoridorPlayer addLatestParticipantToRandomsGame(Context ctx, TurnBasedMatch match) {
        Logger.e("addLatestParticipantToRandomsGame moet nog even splitten");
        QuoridorPlayer newPlayer = null;
        int numPlayersInGameState = mPlayers.mPlayers.size();

        if (numPlayersInGameState == mTotalPlayers) {
            //todo kan er niet alvast een lege mPlayers lijst worden ingevuld voor het aantal spelers?
            return newPlayer;
        }
        int newPlayerIndex = match.getParticipants().size() - 1;
        Participant newParticipant = match.getParticipants().get(newPlayerIndex);

        // The duplicate check only compares against the most recently added player.
        if (numPlayersInGameState != 0) {
            QuoridorPlayer newestPlayer = mPlayers.mPlayers.get(mPlayers.mPlayers.size() - 1);
            if (newestPlayer.mParticipantId.equals(newParticipant.getParticipantId())) {
                Logger.w("Zit er al in yo");
                return newPlayer;
            }
        }

        Logger.i("Adding participant to game");
        List<Direction> startDirections = getStartDirections(mTotalPlayers);

        int nrBarricadesPerPlayer = getBarricadesPerPlayerForPlayer(mTotalPlayers);
        int angleStride;
        if (mTotalPlayers == 4) {
            angleStride = -90;
        } else {
            angleStride = -180;
        }

        // The seat index must be below the number of start directions (2 or 4), or this lookup
        // throws.
        Direction startDirection = startDirections.get(newPlayerIndex);
        Logger.i("I think the new player's index is " + newPlayerIndex + " and its startdirection is " + startDirection);
        String participantId = newParticipant.getParticipantId();
        newPlayer = new QuoridorPlayer(participantId, startDirection, mRowCount, mColCount, nrBarricadesPerPlayer);

        int angle = (angleStride * newPlayerIndex) % 360;
        newPlayer.mRotationCorrection = angle;

        //NOTE dat mPlayerColors.get() krijgt nu de index dus je kan nooit meer terugkomen.  moeten we iets slimmer oplossen
        if (mPlayers.mPlayerColors == null) {
            mPlayers.generatePlayerColors(ctx, mTotalPlayers);
        }
        // The colour is picked by the number of players already added, before addPlayer appends
        // this one; for example, the third joiner gets mPlayerColors.get(2).
        newPlayer.mColor = mPlayers.mPlayerColors.get(mPlayers.mPlayers.size());
        mPlayers.addPlayer(newPlayer);
        Logger.i("(" + newPlayerIndex + ") " + startDirection + " en angle " + angle + " " + newParticipant.getDisplayName());

        return newPlayer;
    }

    /**
     * 2 players get 10 barricades each and 4 players get 5. Any other count is logged and gets 0,
     * so that player can never place a barricade.
     */
    public static int getBarricadesPerPlayerForPlayer(int numPlayers) {
        int barricades;
        if (numPlayers == 2) {
            barricades = 10;
        } else if (numPlayers == 4) {
            barricades = 5;
        } else {
            Logger.e("getBarricadesPerPlayerForPlayer with unknown number of players: " + numPlayers);
            barricades = 0;
        }
        return barricades;
    }

    @Override
    public boolean playerWon(Player player) {
        QuoridorPlayer qPlayer = (QuoridorPlayer) player;
        Grid.GridPosition myPosition = mGrid.getGridPosition(qPlayer.mPawnRow, qPlayer.mPawnCol);
        boolean reachedFinishline = mGrid.gridPositionIsFinish(myPosition, qPlayer);
        return reachedFinishline;
    }

    /**
     * Callbacks for jump moves; applyMove requires the listener to implement this interface for
     * pawn moves.
     */
    public interface QuoridorMoveListener extends MoveListener {
        public void onSingleJumpPerformed(QuoridorGameState gameState);

        public void onTripleJumpPerformed(QuoridorGameState gameState);


    }



}

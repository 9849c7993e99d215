/*
 * Builds an in-memory Quoridor board from a QuoridorGameState and answers the questions a turn
 * needs: which squares a pawn can reach and which barricade anchors are legal. Pawn occupancy
 * lives in a matrix of GridPosition cells. Barricades are kept twice: as passage-blocking flags
 * and as a history of placed definitions. A caller runs calculatePossiblePlayerMoves first. It
 * fills the barricade validity lookup by trial-placing every anchor and running a breadth-first
 * reachability search per player. It then stores the pawn's reachable squares with their jump
 * counts, which log can draw over an ASCII rendering of the board.
 */
package game;

import com.melroto.utils.Logger;
import com.melroto.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The GridPosition cells are shared scratch state. Move distances and the breadth-first
 * "processed" flags are written into the board's own cells, so results from an earlier call are
 * overwritten by the next move or validity calculation.
 */
public class Grid {
    public final int mRowCount;
    public final int mColCount;
    /**
     * History of barricades that were really placed; lookahead trials are left out. It is the only
     * record of a barricade's anchor, which the flag lists cannot recover, so it drives crossing
     * detection and the barricade midpoints drawn by log.
     */
    private List<BarricadeDefinition> mBarricadeDefinitions;
    /**
     * True als er een horizontale barricade is tussen rij ndx en rij ndx + 1,
     * bv [3][6] blokkeert de doorgang tussen rij 3 en rij 4 in kol 6
     */
    private List<boolean[]> mHorizontalBarricades;

    /**
     * True als er een verticale barricade is (langs de rechterkant),
     * bv [3][6] is een verticale barricade in rij 3 tussen kol 6 en kol 7
     */
    private List<boolean[]> mVerticalBarricades;
    /**
     * Indexed [row][col]; each cell is created once in the constructor and reused for the grid's
     * lifetime.
     */
    private List<GridPosition[]> mGridPositions;
    /**
     * The same manager object the game state holds; its list order is the order players are placed
     * and searched.
     */
    private QuoridorPlayersManager mPlayers;
    /**
     * Validity lookups are indexed by barricade anchor, (mRowCount - 1) by (mColCount - 1), e.g.
     * 8x8 on a 9x9 board, and stay all false until calculateBarricadeValidity fills them.
     */
    private List<boolean[]> mVerticalBarricadesValidity;
    private List<boolean[]> mHorizontalBarricadesValidity;
    /**
     * Result of the last calculatePossiblePlayerMoves call; its elements are the grid's own cells,
     * so their mMoveDistance is replaced on the next call.
     */
    public List<GridPosition> mAvailablePlacementPositions;

    /************************************************************************
     * Construct the grid by copying what is in the Quoridor Game State
     ************************************************************************/
    public Grid(QuoridorGameState qgs) {
        // Order matters here: the flag lists and cells must exist before pawns are set and
        // barricades replayed, and the replay goes through placeBarricade with lookahead off so
        // each one also enters the history.
        Logger.i("Making new grid");
        // Grid dimensions
        mRowCount = qgs.mRowCount;
        mColCount = qgs.mColCount;

        // Barricades
        mBarricadeDefinitions = new ArrayList<>(20);
        // One flag row per gap between adjacent rows, each as wide as the board: for 9x9 that is 8
        // arrays of 9.
        mHorizontalBarricades = new ArrayList<>(mRowCount - 1);
        for (int i = 0; i < mRowCount - 1; i++) {
            mHorizontalBarricades.add(new boolean[mColCount]);
        }
        mVerticalBarricades = new ArrayList<>(mColCount - 1);
        // One flag row per board row, each with one flag per gap between adjacent columns: for 9x9
        // that is 9 arrays of 8.
        for (int i = 0; i < mRowCount; i++) {
            mVerticalBarricades.add(new boolean[mColCount - 1]);
        }

        // Setting up grid positions, at first without players:
        mGridPositions = new ArrayList<GridPosition[]>(mRowCount);
        for (int i = 0; i < mRowCount; i++) {
            mGridPositions.add(new GridPosition[mColCount]);
            for (int j = 0; j < mColCount; j++) {
                mGridPositions.get(i)[j] = new GridPosition(i, j, null);
            }
        }
        // Players on grid Positions
        mPlayers = qgs.mPlayers;
        QuoridorPlayer player;
        // Occupancy is copied into the cells only here; later pawn coordinates are read from the
        // player objects themselves.
        for (int i = 0; i < mPlayers.mPlayers.size(); i++) {
            player = mPlayers.mPlayers.get(i);
            setGridPositionContent(player.mPawnRow, player.mPawnCol, player);
        }
        for (BarricadeDefinition bd: qgs.mBarricades) {
            placeBarricade(bd, false);
        }
        // Both validity lists use (mRowCount - 1) rows, matching the anchor range that
        // calculateBarricadeValidity and placeBarricade index with row + 1 and col + 1.
        mVerticalBarricadesValidity = new ArrayList<boolean[]>(mRowCount - 1);
        mHorizontalBarricadesValidity = new ArrayList<boolean[]>(mRowCount - 1);
        for (int i = 0; i < mRowCount - 1; i++) {
            mVerticalBarricadesValidity.add(new boolean[mColCount - 1]);
            mHorizontalBarricadesValidity.add(new boolean[mColCount - 1]);
        }
    }
    /**
     * Fills both validity lookups by testing every anchor in both orientations. Each test may run
     * a full reachability search per player, so a 9x9 board costs 2 x 8 x 8 = 128 checks.
     */
    private void calculateBarricadeValidity() {
        // One definition is mutated for every anchor; it is never stored, because the path check
        // places it with lookahead on and that skips the history list.
        BarricadeDefinition bd = new BarricadeDefinition(0, 0, BarricadeOrientation.HORIZONTAL);
        for (BarricadeOrientation orientation : BarricadeOrientation.values()) {
            List<boolean[]> orientationList;
            bd.mOrientation = orientation;
            if (bd.mOrientation == BarricadeOrientation.HORIZONTAL) {
                orientationList = mHorizontalBarricadesValidity;
            } else {
                orientationList = mVerticalBarricadesValidity;
            }
            for (int i = 0; i < mRowCount - 1; i++) {
                bd.mRow = i;
                for (int j = 0; j < mColCount - 1; j++) {
                    bd.mCol = j;
                    boolean allowed = barricadePlacementAllowed(bd);
                    orientationList.get(i)[j] = allowed;
                }
            }
        }
    }

    /************************************************************************
     * Check if barricade is allowed, using the precalculated lookup
     * @param bd Barricade to check
     * @return true if allowed
     ************************************************************************/
    public boolean barricadePlacementAllowedFromLookup(BarricadeDefinition bd) {
        // Only meaningful after calculateBarricadeValidity has run for the current board; before
        // that every entry reads false, and an anchor outside the (rows - 1) x (cols - 1) range
        // throws.
        List<boolean[]> orientationList;
        if (bd.mOrientation == BarricadeOrientation.HORIZONTAL) {
            orientationList = mHorizontalBarricadesValidity;
        } else {
            orientationList = mVerticalBarricadesValidity;
        }
        return orientationList.get(bd.mRow)[bd.mCol];
    }

    /**
     * Returns the board's own cell, not a copy, so changes to it change the grid.
     */
    public GridPosition getGridPosition(int row, int col) {
        return mGridPositions.get(row)[col];
    }

    public void log() {
        log(null, null);
    }
    public void log(String title) {
        log(title, null);
    }
    public void log(Collection<GridPosition> possibleMoves) {
        log(null, possibleMoves);
    }
    /**
     * Draws each board row as three text lines, then a separator line holding horizontal
     * barricades between rows. Possible moves are shown with their jump count as a subscript, and
     * "!" marks a move square that holds a pawn. The possibleMoves check uses contains, which
     * matches by identity because GridPosition does not override equals. Lists from
     * getAvailablePlacementPositions hold the grid's own cells, so they match.
     */
    public void log(String title, Collection<GridPosition> possibleMoves) {
        String topBorderCornerLeft =  "╭───╮";
        String botBorderCornerLeft =  "╰───╯";
        String vertBorder = "│";
        String vertBarrierBorder = "║";
        String horzBarrierSingle = "═";
        String horzBarrierBorder = horzBarrierSingle + horzBarrierSingle + horzBarrierSingle
                + horzBarrierSingle + horzBarrierSingle;
        String horzSeparatorNoBarrier = "     ";

        // Each cell takes 5 characters and each gap 3, plus 6 for the label margin: for 9 rows,
        // 9*5 + 8*3 + 6 = 75.
        int logWidth = mRowCount * 5 + (mRowCount -1) * 3 + 6;
        StringBuilder sb = new StringBuilder(logWidth);
        for (int i = 0; i < logWidth; i++) {
            sb.append(" ");
        }
        Logger.i(sb.toString());
        Logger.i(sb.toString());

        sb.setLength(0);
        int textWidth = logWidth;
        if (title == null) {
            for (int i = 0; i < textWidth; i++) {
                sb.append("^");
            }
        } else {
            String centered = " " + title + " ";
            // The odd remainder goes to the right: with width 75 and title "Move", the centred
            // text is 6 wide, leaving 69, so 34 carets go left and 35 go right.
            int leftPadder = (textWidth - centered.length()) / 2;
            int rightPadder = (textWidth - centered.length()) / 2 + (textWidth - centered.length()) % 2;
            for (int i = 0; i < leftPadder; i++) {
                sb.append("^");
            }
            sb.append(centered);
            for (int i = 0; i < rightPadder; i++) {
                sb.append("^");
            }

        }
        Logger.i(sb.toString());


        sb.setLength(0);

        //  0     1     2     3
        //      ₀     ₁     ₂
        sb.append("    ");
        for (int i = 0; i < mColCount; i++) {
            sb.append("  ").append(i).append("   ");
            if (i < mColCount - 1) {
                // Subscripts between column numbers label the barricade anchor columns, so a drawn
                // board can be read back as BarricadeDefinition coordinates.
                sb.append(MyTextUtils.subscript(i));
            }
            sb.append(" ");
        }
        Logger.i(sb.toString());
        /*╭────╮╭────╮╭────╮╭────╮
        │    ║│    ║│    ║│    │
        │   x║│    ║│    ║│    │
        ╰────╯╰────╯╰────╯╰────╯
           ═══
        ╭────╮╭────╮╭────╮╭────╮*/
        for (int row = 0; row < mRowCount; row++) {
            for (int rowLine = 0; rowLine < 3; rowLine++) {
                sb.setLength(0);
                sb.append("  ");
                if (rowLine == 1) {
                    sb.append(row).append(" ");
                } else {
                    sb.append("  ");
                }
                for (int col = 0; col < mColCount; col++) {
                    if (rowLine == 0) {
                        sb.append(topBorderCornerLeft);
                    }
                    else if (rowLine == 2) {
                        sb.append(botBorderCornerLeft);
                    } else {
                        sb.append(vertBorder).append(" ");
                        String playerIcon;
                        boolean hasPlayer = false;
                        QuoridorPlayer player = getPlayerAtGridPosition(row, col);
                        if (player != null) {
                            hasPlayer = true;
                        }
                        boolean isPossibleMove = false;

                        String moveDistanceText = null;
                        if (possibleMoves != null) {
                            GridPosition gp = getGridPosition(row, col);
                            if (possibleMoves.contains(gp)) {
                                isPossibleMove = true;
                                moveDistanceText = MyTextUtils.subscript(gp.mMoveDistance);
                            }
                        }
                        // A move square takes priority over a pawn name, so an occupied square
                        // that is also a target shows "!".
                        if (isPossibleMove) {
                            if (hasPlayer) {
                                playerIcon = "!";
                            } else {
                                playerIcon = moveDistanceText;
                            }
                        } else {
                            if (hasPlayer) {
                                if (player.mLogName == null) {
                                    playerIcon = "X";
                                } else {
                                    playerIcon = player.mLogName;
                                }
                            } else {
                                playerIcon = " ";
                            }
                        }
                        sb.append(playerIcon).append(" ").append(vertBorder);
                    }
                    if (col < mColCount - 1) {
                        sb.append(" ");
                        // The right-hand neighbour always exists here, because the last column is
                        // excluded, so the passage check gets a valid pair.
                        if (passageIsBlocked(row, col, row, col + 1)) {
                            sb.append(vertBarrierBorder);
                        } else {
                            sb.append(" ");
                        }
                        sb.append(" ");
                    }
                }
                Logger.i(sb.toString());
            }
            if (row < mRowCount - 1) {
                sb.setLength(0);
                // The subscript row label is the anchor row of barricades drawn in this separator
                // line.
                sb.append("  ").append(MyTextUtils.subscript(row)).append(" ");
                for (int col = 0; col < mColCount; col++) {
                    if (passageIsBlocked(row, col, row + 1, col)) {
                        sb.append(horzBarrierBorder);
                    } else {
                        sb.append(horzSeparatorNoBarrier);
                    }
                    // The 3-character gap after each column shows a barricade's centre, found
                    // through the history: a vertical one as "║", a horizontal one as "═══"
                    // joining its two halves.
                    if (containsBarricadeDefinition(row, col, BarricadeOrientation.VERTICAL)) {
                        sb.append(" ");
                        sb.append(vertBarrierBorder);
                        sb.append(" ");
                    }
                    else if (containsBarricadeDefinition(row, col, BarricadeOrientation.HORIZONTAL)) {
                        sb.append(horzBarrierSingle);
                        sb.append(horzBarrierSingle);
                        sb.append(horzBarrierSingle);
                    } else {
                        sb.append(" ");
                        sb.append(" ");
                        sb.append(" ");
                    }
                }
                Logger.i(sb.toString());
            }
        }

    }
    /**
     * Bounds check used to keep every lookup below from indexing outside the cell matrix and the
     * flag lists.
     */
    public boolean gridPositionValid(int row, int col) {
        return (row >= 0) && (row < mRowCount) && (col >= 0) && (col < mColCount);
    }


    /**
     * Must run before barricadePlacementAllowedFromLookup or mAvailablePlacementPositions are
     * read. The validity step only trial-places and removes barricades, so it leaves the flags as
     * it found them before the move search runs.
     */
    public void calculatePossiblePlayerMoves(QuoridorPlayer player) {
        calculateBarricadeValidity();
        mAvailablePlacementPositions = getAvailablePlacementPositions(player);
    }

    /****************************************************************************************
     * Get neighbour while calculating jump psssibilities
     * Returns null when overflow, so this needs to handle that
     * @param gridPosition
     * @param direction
     * @return null when the neighbour does not exist
     ****************************************************************************************/
    public GridPosition getJumpCalculationNeighbour(GridPosition gridPosition, Direction direction) {
        // Returns a detached cell with no player and distance 0, not the board's own instance, so
        // recursion can set its distance freely. Occupancy is still looked up on the board by row
        // and column.
        int targetRow = gridPosition.mRow + direction.mRowChange;
        int targetCol = gridPosition.mCol + direction.mColChange;
        if (gridPositionValid(targetRow, targetCol)) {
            return new GridPosition(targetRow, targetCol, null);
        } else {
            return null;
        }
    }

    public QuoridorPlayer getPlayerAtGridPosition(GridPosition position) {
        return getPlayerAtGridPosition(position.mRow, position.mCol);
    }
    public QuoridorPlayer getPlayerAtGridPosition(int row, int col) {
        if (!gridPositionValid(row, col)) {
            Logger.e("Invalid position for getPlayerAtGridPosition(" + row + ", " + col + ")");
        }
        return getGridPosition(row, col).mPlayer;
    }
    /**
     * An off-grid position is logged and ignored. An already occupied square is only logged and
     * then overwritten by the new player.
     */
    public void setGridPositionContent(int row, int col, QuoridorPlayer playerAt) {
        if (!gridPositionValid(row, col)) {
            Logger.e("Invalid position for getPlayerAtGridPosition(" + row + ", " + col + ")");
            return;
        }
        if (getPlayerAtGridPosition(row, col) != null) {
            Logger.e("Already have " + getPlayerAtGridPosition(row, col) + " at (" + row + "," + col);
        }
        mGridPositions.get(row)[col].mPlayer = playerAt;
    }

    /************************************************************************
     * Check if there is a blocking barricade between position and its neighbour in direction
     * @param position : origin position
     * @param direction : direction of the neighbour
     * @return true if blocked
     ************************************************************************/
    public boolean passageIsBlocked(GridPosition position, Direction direction) {
        // The neighbour is not range-checked, so callers must first make sure it lies on the grid;
        // an off-grid neighbour would index past the flag lists.
        int neighbourRow = position.mRow + direction.mRowChange;
        int neighbourCol = position.mCol + direction.mColChange;
        return passageIsBlocked(position.mRow, position.mCol, neighbourRow, neighbourCol);
    }
    /************************************************************************
     * Check if there is a blocking barricade between (row, col) and (rowNeighbour, colNeighbour)
     * Assumes row en rowNeighbour, OR col en colNeighbour differ by 1
     * @param row
     * @param col
     * @param rowNeighbour
     * @param colNeighbour
     * @return true if blocked
     ************************************************************************/
    public boolean passageIsBlocked(int row, int col, int rowNeighbour, int colNeighbour) {
        // Worked examples: (3,6) to (4,6) reads mHorizontalBarricades[3][6], and (2,5) to (2,4)
        // reads mVerticalBarricades[2][4]. The smaller index is used so that both directions of
        // travel read the same flag.
        boolean result;
        int absRowDiff = Math.abs(row - rowNeighbour);
        int absColDiff = Math.abs(col - colNeighbour);
        // Diagonal, equal or distant pairs throw, so callers must pass orthogonal neighbours only.
        if (absRowDiff + absColDiff != 1) {
            Logger.e("INvalid call naar isBlocked met (" + row + "," + col + ") en (" + rowNeighbour + "," + colNeighbour + ")");
            throw new RuntimeException("Invalid params to isBlocked");
        }
        if (absRowDiff == 1) {
            // Gaat over een horizontale barricade
            // De neighbour boven me?
            int levelNdx = Math.min(row, rowNeighbour);
            result = mHorizontalBarricades.get(levelNdx)[col];
        } else {
            // Gaat over verticale barricade a rechtertzij kant
            col = Math.min(col, colNeighbour);
            result = mVerticalBarricades.get(row)[col];
        }
        return result;
    }

    /**
     * A vertical anchor (r,c) blocks the column gap c in rows r and r+1. A horizontal anchor (r,c)
     * blocks the row gap r in columns c and c+1. Anchors therefore need r <= rows - 2 and c <=
     * cols - 2.
     */
    public void placeBarricade(BarricadeDefinition bd, boolean placeLookAhead) {
        if (!canPhysicallyPlaceBarricade(bd)) {
            Logger.e("Aborting placing barricade cause there's no room");
        }
        // With lookahead on, only the flags change, so removeBarricade can undo the trial
        // completely.
        if (!placeLookAhead) {
            Logger.i("Adding " + bd + " to history");
            mBarricadeDefinitions.add(bd);
        }

        if (bd.mOrientation == BarricadeOrientation.VERTICAL) {
            mVerticalBarricades.get(bd.mRow)[bd.mCol] = true;
            mVerticalBarricades.get(bd.mRow + 1)[bd.mCol] = true;
        } else {
            mHorizontalBarricades.get(bd.mRow)[bd.mCol] = true;
            mHorizontalBarricades.get(bd.mRow)[bd.mCol + 1] = true;
        }
    }

    /**
     * Clears only the flags; the history list is untouched, so this pairs with a lookahead
     * placement rather than undoing a recorded barricade.
     */
    public void removeBarricade(BarricadeDefinition bd) {
        if (bd.mOrientation == BarricadeOrientation.VERTICAL) {
            mVerticalBarricades.get(bd.mRow)[bd.mCol] = false;
            mVerticalBarricades.get(bd.mRow + 1)[bd.mCol] = false;
        } else {
            mHorizontalBarricades.get(bd.mRow)[bd.mCol] = false;
            mHorizontalBarricades.get(bd.mRow)[bd.mCol + 1] = false;
        }
    }

    /************************************************************************
     * Heb deze BD al in deze oriëntatie
     ************************************************************************/
    public boolean containsBarricadeDefinition(int row, int col, BarricadeOrientation orientation) {
        // Linear search of the history by exact anchor and orientation; lookahead trials are not
        // in it.
        boolean result = false;
        for (BarricadeDefinition barricadePlayed : mBarricadeDefinitions) {
            if (  (barricadePlayed.mRow == row)
                    && (barricadePlayed.mCol == col)
                    && barricadePlayed.mOrientation == orientation
            ) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Overlap example: vertical (2,3) is refused if vertical (1,3) exists, since that one already
     * set mVerticalBarricades[2][3].
     */
    public boolean canPhysicallyPlaceBarricade(BarricadeDefinition bd) {
        if (bd.mOrientation == BarricadeOrientation.VERTICAL) {
            // Check of een van beide delen al een verticale barricade heeft
            if (mVerticalBarricades.get(bd.mRow)[bd.mCol]
                    || mVerticalBarricades.get(bd.mRow + 1)[bd.mCol]) {
                return false;
            }
        } else {
            if (  mHorizontalBarricades.get(bd.mRow)[bd.mCol]
                    || mHorizontalBarricades.get(bd.mRow)[bd.mCol + 1]) {
                return false;
            }
        }
        // Kruist een bestaande barricade in de andere oriëntatie?
        if (containsBarricadeDefinition(bd.mRow, bd.mCol, bd.mOrientation.opposite())) {
            // A crossing sets disjoint flags, e.g. horizontal (2,3) sets h[2][3] and h[2][4] while
            // vertical (2,3) sets v[2][3] and v[3][3]. Only the history's matching anchor reveals
            // it.
            return false;
        }
        return true;
    }

    /**
     * Trial-places the barricade, then runs one breadth-first search per player from the pawn's
     * square over unblocked passages. Other pawns do not block the search. The trial is then
     * removed and the method returns false if any player cannot reach a finish square.
     */
    public boolean allPlayersKeepPaths(BarricadeDefinition bd) {
        // In barricadePlacementAllowed this runs only after canPhysicallyPlaceBarricade passed, so
        // the trial's flags were all false beforehand and removeBarricade at the end restores them
        // exactly.
        placeBarricade(bd, true);
        List<GridPosition> reachables = new LinkedList<>();
        boolean allPossible = true;
        for (QuoridorPlayer player: mPlayers.mPlayers) {
            // Visited flags live in the shared cells, so they are reset before each player's
            // search.
            for (int row = 0; row < mRowCount; row++) {
                for (int col = 0; col < mColCount; col++) {
                    getGridPosition(row, col).mProcessedForBarricadeValidity = false;
                }
            }
            reachables.clear();
            // The root is marked visited before the queue starts so that it is never re-queued
            // from a neighbour.
            GridPosition root = getGridPosition(player.mPawnRow, player.mPawnCol);
            root.mProcessedForBarricadeValidity = true;
            reachables.add(root);
            boolean thisPlayerPossible = false;
            while (!reachables.isEmpty()) {
                GridPosition gp = reachables.remove(0);
                // Kan ik hier winnen?
                for (Direction direction : player.getPreferredSearchDirections()) {
                    // Neighbours are expanded in the player's preferred order; this changes only
                    // the order of the search, not whether a finish is found.
                    int neighbourRow = gp.mRow + direction.mRowChange;
                    int neighbourCol = gp.mCol + direction.mColChange;
                    if (gridPositionValid(neighbourRow, neighbourCol)) {
                        GridPosition neighbour = getGridPosition(neighbourRow, neighbourCol);
                        // A square is marked when it is queued, not when it is dequeued, so each
                        // square enters the queue at most once per player.
                        if ((!neighbour.mProcessedForBarricadeValidity)
                            && (!passageIsBlocked(gp.mRow, gp.mCol, neighbourRow, neighbourCol))) {
                            // Reaching a finish square ends the direction loop for this square;
                            // once set, thisPlayerPossible stays true for the rest of the search.
                            if (gridPositionIsFinish(neighbour, player)) {
                                thisPlayerPossible = true;
                                break;
                            } else {
                                neighbour.mProcessedForBarricadeValidity = true;
                                reachables.add(neighbour);
                            }
                        }
                    }
                }
            }
            if (!thisPlayerPossible) {
                allPossible = false;
                Logger.w("Not allowed because (" + player.mLogName + ") cannot reach finish if we do");
            }
        }
        // Runs for every outcome, so the flags never keep the trial barricade.
        removeBarricade(bd);
        return allPossible;
    }

    /**
     * The finish line is the board edge opposite the player's starting line: e.g. a player
     * starting on the SOUTH line wins on row 0, and one starting on the EAST line wins on column
     * 0.
     */
    public boolean gridPositionIsFinish(GridPosition neighbour, QuoridorPlayer player) {
        boolean result = true;
        Direction finalLine = player.mStartingLine.opposite();
        switch(finalLine) {
            case WEST:
                if (neighbour.mCol != 0) {
                    result = false;
                }
                break;
            case NORTH:
                if (neighbour.mRow != 0) {
                    result = false;
                }
                break;
            case EAST:
                if (neighbour.mCol != mColCount - 1) {
                    result = false;
                }
                break;
            case SOUTH:
                if (neighbour.mRow != mRowCount - 1) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }


    /************************************************************************
     * Mag ik deze barricade plaatsen?
     * @param bd: De toe te voegen barricade
     * @return true als het mag
     ************************************************************************/
    private boolean barricadePlacementAllowed(BarricadeDefinition bd) {
        if (!canPhysicallyPlaceBarricade(bd)) {
            return false;
        }
        // Nu pad vrijhouden bekijken.
        if (allPlayersKeepPaths(bd)) {
            // Physical room is checked first because the path search trial-places the barricade
            // and then clears its flags, which must not wipe an existing one.
            return true;
        }
        return false;
    }

    /**
     * Only grid edges are considered here; barricades are checked separately by the caller.
     */
    public List<Direction> getNeighbourDirections(GridPosition gridPosition) {
        List<Direction> result = new ArrayList<>(4);
        for (Direction possible : Direction.values()) {
            if (gridPositionValid(gridPosition.mRow + possible.mRowChange, gridPosition.mCol + possible.mColChange)) {
                result.add(possible);
            }
        }
        return result;
    }

    /**
     * Needed because jump counts are written into the shared cells and would otherwise carry over
     * from an earlier calculation.
     */
    private void clearJumpCounts() {
        for (int row = 0; row < mRowCount; row++) {
            for (int col = 0; col < mColCount; col++) {
                getGridPosition(row, col).mMoveDistance = 0;
            }
        }
    }

    /****************************************************************************************
     * Get the grid positions the player's pawn can move to, each with its lowest move distance
     * @return list of targets
     ****************************************************************************************/
    public List<GridPosition> getAvailablePlacementPositions(QuoridorPlayer player) {
        // Returns the board's own cells, each with the smallest jump count found over all paths.
        clearJumpCounts();
        List<GridPosition> jumpCalculations = new LinkedList<>();
        // A detached cell is used so that getNeighbourDirections and passageIsBlocked work on
        // coordinates without touching the pawn's real cell.
        GridPosition currentPlayerPosition = new GridPosition(player.mPawnRow, player.mPawnCol, null);
        for (Direction direction : getNeighbourDirections(currentPlayerPosition)) {
            if (!passageIsBlocked(currentPlayerPosition, direction)) {
                // Off-grid directions are filtered before the passage check, which needs an
                // on-grid neighbour. The jump budget equals the player count, one more than the
                // number of other pawns that could be chained in a line.
                jumpCalculations.addAll(getTargetPositions(currentPlayerPosition, direction, mPlayers.mPlayers.size(), 0));
            }
        }
        // Ik wil een lijst van echte grid positions met hun jump count
        List<GridPosition> result = new ArrayList<>(jumpCalculations.size());
        // Different paths can reach the same square, such as one diagonal from two sides.
        // Duplicates are merged by coordinates and keep the lowest count.
        for (GridPosition jumpCalc: jumpCalculations) {
            GridPosition gridPositionInResult = null;
            for (GridPosition known: result) {
                if ((known.mRow == jumpCalc.mRow) && (known.mCol == jumpCalc.mCol)) {
                    gridPositionInResult = known;
                    break;
                }
            }
            // The distance is copied onto the grid's own cell so that log and later callers see it
            // there.
            if (gridPositionInResult == null) {
                // add to results
                GridPosition actualGridPosition = getGridPosition(jumpCalc.mRow, jumpCalc.mCol);
                actualGridPosition.mMoveDistance = jumpCalc.mMoveDistance;
                result.add(actualGridPosition);
            } else {
                // update jumpcount
                gridPositionInResult.mMoveDistance = Math.min(gridPositionInResult.mMoveDistance, jumpCalc.mMoveDistance);
            }
        }

        return result;
    }

    /****************************************************************************************
     * Get a list of target grid position values, can be multiple (diagonal jumps)
     * Jumps consume a level, so when jumpsLeft = 0, no more jumps
     * @param position
     * @param incomingDirection
     * @param jumpsLeft
     * @param moveDistance
     * @return list of targets
     ****************************************************************************************/
    public List<GridPosition> getTargetPositions(GridPosition position, Direction incomingDirection, int jumpsLeft, int moveDistance) {
        // If the square is free, it is a target at moveDistance. If a pawn stands there, the move
        // goes straight over it when the square behind exists and is unblocked. Otherwise it goes
        // sideways along the perpendicular axis. Example with 2 players: an opponent next to the
        // mover, with an open square behind, is called with jumpsLeft 2 and distance 0 and
        // recurses to that square with 1 and 1, giving one target at distance 1. When jumpsLeft
        // reaches 0 on an occupied square, the list comes back empty.
        List<GridPosition> results = new LinkedList<>();
        QuoridorPlayer occupier = getPlayerAtGridPosition(position);
        if (occupier == null) {
            GridPosition actualPos = new GridPosition(position.mRow, position.mCol, null);
            actualPos.mMoveDistance = moveDistance;
            results.add(actualPos);
        } else {
            boolean canMoveBehind;
            // Null means the square behind the occupier is off the grid.
            GridPosition overshootNeighbour = getJumpCalculationNeighbour(position, incomingDirection);
            // The null test comes first so that passageIsBlocked is never asked about an off-grid
            // neighbour.
            canMoveBehind = (overshootNeighbour != null) && (!passageIsBlocked(position, incomingDirection));
            if (!canMoveBehind) {
                // Zijwaartse jumps
                for (Direction sideDirection : incomingDirection.getAxis().getSides()) {
                    // The side neighbour is null-checked before the passage test for the same
                    // off-grid reason; each open side yields its own target, so up to two diagonal
                    // squares result.
                    GridPosition neighbour = getJumpCalculationNeighbour(position, sideDirection);
                    if (neighbour != null) {
                        boolean isBlocked = passageIsBlocked(position, sideDirection);
                        if (!isBlocked) {
                            if (jumpsLeft > 0) {
                                results.addAll(getTargetPositions(neighbour, sideDirection, jumpsLeft - 1, moveDistance + 1));
                            }
                        }
                    }
                }
            } else {
                // Ga nog eens verder
                if (overshootNeighbour != null) {
                    // recursive call
                    if (jumpsLeft > 0) {
                        // The straight jump replaces the empty list, since it is the only outcome
                        // in this branch.
                        results = getTargetPositions(overshootNeighbour, incomingDirection, jumpsLeft - 1, moveDistance + 1);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Serves both as the board's persistent cells and as detached scratch copies during jump
     * calculation. It is a non-static inner class, so instances need an enclosing Grid.
     */
    public class GridPosition {
        public int mRow;
        public int mCol;
        /**
         * Visited marker for allPlayersKeepPaths, reset for every player's search.
         */
        public boolean mProcessedForBarricadeValidity;
        public int mMoveDistance; // number of jumps needed to get here, 0 = direct move
        QuoridorPlayer mPlayer; // null if no player

        public GridPosition(int row, int col, QuoridorPlayer player) {
            this.mRow = row;
            this.mCol = col;
            this.mPlayer = player;
        }
        @Override
        public String toString() {
            return "(" + mRow + "," + mCol + ")";
        }
    }
}

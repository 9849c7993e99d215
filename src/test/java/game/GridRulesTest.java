package game;

import static game.BarricadeOrientation.HORIZONTAL;
import static game.BarricadeOrientation.VERTICAL;
import static game.Direction.NORTH;
import static game.Direction.SOUTH;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The board rules of Grid: where a pawn may go and where a wall may stand. Plain JVM. */
public class GridRulesTest {
    private QuoridorGameState mState = new QuoridorGameState(9, 9);

    private QuoridorPlayer pawn(int row, int col, Direction start) {
        QuoridorPlayer player = new QuoridorPlayer(row, col, start, row + "," + col);
        mState.mPlayers.addPlayer(player);
        return player;
    }

    private void wall(int row, int col, BarricadeOrientation orientation) {
        mState.mBarricades.add(new BarricadeDefinition(row, col, orientation));
    }

    private Grid grid(QuoridorPlayer active) {
        Grid grid = new Grid(mState);
        grid.calculatePossiblePlayerMoves(active);
        return grid;
    }

    /** The player's targets with their move distances (1 = a step, 2 = one pawn jumped), sorted. */
    private String moves(QuoridorPlayer player) {
        List<String> cells = new ArrayList<>();
        for (Grid.GridPosition position : grid(player).mAvailablePlacementPositions) {
            cells.add(position + "" + position.mMoveDistance);
        }
        Collections.sort(cells);
        return String.join(" ", cells);
    }

    /** "H33" is a horizontal wall anchored at row 3, column 3; each answer is + (allowed) or -. */
    private static String verdicts(Grid grid, String walls) {
        StringBuilder result = new StringBuilder();
        for (String w : walls.split(" ")) {
            BarricadeDefinition bd = new BarricadeDefinition(w.charAt(1) - '0', w.charAt(2) - '0',
                    w.charAt(0) == 'H' ? HORIZONTAL : VERTICAL);
            result.append(w).append(grid.barricadePlacementAllowedFromLookup(bd) ? "+ " : "- ");
        }
        return result.toString().trim();
    }

    @Test
    public void pawnStepsToOpenNeighboursWithinEdgesAndWalls() {
        QuoridorPlayer middle = pawn(4, 4, SOUTH);
        QuoridorPlayer corner = pawn(8, 0, SOUTH);
        wall(3, 4, HORIZONTAL); // above the middle pawn
        wall(4, 3, VERTICAL);   // left of the middle pawn
        wall(7, 0, VERTICAL);   // right of the corner pawn
        assertEquals("(4,5)1 (5,4)1", moves(middle));
        assertEquals("(7,0)1", moves(corner));
    }

    @Test
    public void jumpsGoStraightOverPawnsElseSideways() {
        QuoridorPlayer me = pawn(4, 4, SOUTH);
        pawn(3, 4, NORTH);
        assertEquals("(2,4)2 (4,3)1 (4,5)1 (5,4)1", moves(me));
        pawn(2, 4, NORTH); // a second pawn in line is jumped too
        assertEquals("(1,4)3 (4,3)1 (4,5)1 (5,4)1", moves(me));
        wall(1, 4, HORIZONTAL); // a wall behind the last pawn turns the jump sideways
        assertEquals("(2,3)3 (2,5)3 (4,3)1 (4,5)1 (5,4)1", moves(me));

        // The board's edge behind the pawn also turns the jump; a wall still blocks a side.
        mState = new QuoridorGameState(9, 9);
        QuoridorPlayer edge = pawn(1, 4, SOUTH);
        pawn(0, 4, NORTH);
        wall(0, 4, VERTICAL);
        assertEquals("(0,3)2 (1,3)1 (2,4)1", moves(edge));
    }

    @Test
    public void wallsMayNotOverlapOrCross() {
        QuoridorPlayer me = pawn(8, 4, SOUTH);
        pawn(0, 4, NORTH);
        wall(3, 3, HORIZONTAL);
        wall(5, 5, VERTICAL);
        Grid grid = grid(me);
        assertEquals("H33- H32- H34- V33- V55- V45- V65- H55-", verdicts(grid, "H33 H32 H34 V33 V55 V45 V65 H55"));
        // In line, touching at an end, or forming a T is fine; so is any wall on an empty row.
        assertEquals("H35+ H31+ V23+ V43+ H01+ V00+", verdicts(grid, "H35 H31 V23 V43 H01 V00"));
    }

    @Test
    public void wallThatCutsAPlayerOffIsRefused() {
        QuoridorPlayer me = pawn(0, 4, NORTH);
        pawn(8, 8, SOUTH);
        pawn(8, 6, NORTH); // pawns never close a path
        wall(6, 7, HORIZONTAL); // the corner pawn's box is open only to the left
        // V76 would close the box; V66 leaves the way out through (8,7), past the pawn on (8,6).
        assertEquals("V76- V66+", verdicts(grid(me), "V76 V66"));
    }
}

/*
 * Four compass directions as row and column steps on a grid where rows grow southward and columns
 * eastward. Helpers split a move into the directions travelled, give opposites and axes, place a
 * start cell on the edge a direction names, and order neighbour directions for a search, using
 * Axis to find the sideways pair.
 */
package game;

import android.support.v4.util.Pair;

import com.melroto.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a direction on the board.
 */
public enum Direction {
    NORTH(-1, 0), EAST(0, 1), SOUTH(1, 0), WEST(0, -1);

    /* Number of rows to change. */
    public final int mRowChange;
    public final int mColChange;

    @SuppressWarnings("SuspiciousNameCombination")
    Direction(int rowChange, int colChange) {
        mRowChange = rowChange;
        mColChange = colChange;
    }

    /**
     * Returns zero to two directions, vertical first. Equal
     * points give an empty list. Example: (2,3) to (1,5) gives [NORTH, EAST].
     */
    public static List<Direction> getDirectionsTravelled(int fromRow, int fromCol, int toRow, int toCol) {
        List<Direction> directions = new ArrayList<>(2);

        if (toRow > fromRow) {
            directions.add(SOUTH);
        } else if (toRow < fromRow) {
            directions.add(NORTH);
        }

        if (toCol > fromCol) {
            directions.add(EAST);
        } else if (toCol < fromCol) {
            directions.add(WEST);
        }

        return directions;
    }

    /**
     * Each constant maps to its reverse, so stepping by a direction and then by its opposite
     * returns to the starting cell.
     */
    public Direction opposite(){
        Direction opposite = null;
        switch(this){
            case EAST:
                opposite = WEST;
                break;
            case WEST:
                opposite = EAST;
                break;
            case NORTH:
                opposite = SOUTH;
                break;
            case SOUTH:
                opposite = NORTH;
                break;
            default:
                Logger.e("opposite with unhandled switchcase o_O");
        }
        return opposite;
    }

    /**
     * The start cell sits mid-edge on the named side; on a 9 by 9 board NORTH gives (0,4), EAST
     * (4,8), SOUTH (8,4) and WEST (4,0).
     */
    public Pair<Integer, Integer> startPositionFor(int rowCount, int colCount) {

        int row = 0, col = 0;
        switch(this) {
            case NORTH:
                row = 0;
                col = colCount / 2;
                break;
            case EAST:
                row = rowCount / 2;
                col = colCount - 1;
                break;
            case SOUTH:
                row = rowCount - 1;
                col = colCount / 2;
                break;
            case WEST:
                row = rowCount / 2;
                col = 0;
                break;
        }

        return new Pair<>(row, col);
    }

    public Axis getAxis() {
        Axis axis = null;
        switch (this) {
            case NORTH: // fall through
            case SOUTH:
                axis = Axis.VERTICAL;
                break;
            case EAST: // fall through
            case WEST:
                axis = Axis.HORIZONTAL;
                break;
            default:
                Logger.e("Invalid 'this' in getAxis()");
        }
        return axis;
    }

    private Direction[] mPreferredSearchDirections;
    /**
     * Builds once, then reuses, an order that tries the reverse first, then both sides, then
     * straight ahead: NORTH gives SOUTH, EAST, WEST, NORTH. The same array is returned on every
     * call, so a caller that changes it changes it for all later callers.
     */
    public Direction[] getPreferredSearchDirections() {
        // If not yet defined: define.
        if (mPreferredSearchDirections == null) {
            mPreferredSearchDirections = new Direction[4];
            // Start with opposite direction.
            mPreferredSearchDirections[0] = opposite();
            // Continue with search sides.
            mPreferredSearchDirections[1] = getAxis().getSides()[0];
            mPreferredSearchDirections[2] = getAxis().getSides()[1];
            // Finally - current.
            mPreferredSearchDirections[3] = this;
        }
        return mPreferredSearchDirections;
    }
}

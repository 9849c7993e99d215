/*
 * Two board axes; each lists its two directions, and its sides are the directions of the other
 * axis, so VERTICAL has sides EAST and WEST.
 */
package game;

public enum Axis {
    VERTICAL, HORIZONTAL;

    public Axis getOtherAxis() {
        return (this == VERTICAL) ? HORIZONTAL : VERTICAL;
    }

    /**
     * Built on the first call for each constant and then reused by later calls.
     */
    private Direction[] mDirections;

    public Direction[] getDirections() {
        if (mDirections == null) {
            switch (this) {
                case VERTICAL:
                    mDirections = new Direction[]{Direction.NORTH, Direction.SOUTH};
                    break;
                case HORIZONTAL:
                    mDirections = new Direction[]{Direction.EAST, Direction.WEST};
                    break;
            }
        }
        return mDirections;
    }

    public Direction[] getSides() {
        return getOtherAxis().getDirections();
    }
}

package game;

public enum Axis {
    VERTICAL, HORIZONTAL;

    public Axis getOtherAxis() {
        return (this == VERTICAL) ? HORIZONTAL : VERTICAL;
    }

    /**
     * Built on first call and cached per constant. Every caller gets the same array, so it must
     * not be modified.
     */
    private Direction[] sDirections;

    public Direction[] getDirections() {
        if (sDirections == null) {
            switch (this) {
                case VERTICAL:
                    sDirections = new Direction[]{Direction.NORTH, Direction.SOUTH};
                    break;
                case HORIZONTAL:
                    sDirections = new Direction[]{Direction.EAST, Direction.WEST};
                    break;
            }
        }
        return sDirections;
    }

    /**
     * Returns the directions across this axis, e.g. VERTICAL gives EAST, WEST.
     */
    public Direction[] getSides() {
        return getOtherAxis().getDirections();
    }
}

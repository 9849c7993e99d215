package game;

/**
 * Orientation of the barricade.
 */
public enum BarricadeOrientation {
    HORIZONTAL, VERTICAL;

    /**
     * Returns the opposite of the {@link BarricadeOrientation}.
     * @return Opposite {@code BarricadeOrientation}.
     */
    public BarricadeOrientation opposite() {
        // There are only two values, so applying opposite twice returns the original.
        return (this == HORIZONTAL) ? VERTICAL : HORIZONTAL;
    }
}

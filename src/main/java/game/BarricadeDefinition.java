package game;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Barricade definition. Transmitted on Barricade placement.
 */
public class BarricadeDefinition {

    /**
     * Row and col.
     */
    @Expose
    @SerializedName("row") public int mRow;
    /**
     * The JSON keys are the serialized names, not the field names. Every side reading this data
     * must use the same keys.
     */
    @Expose
    @SerializedName("col") public int mCol;

    /**
     * Orientation.
     */
    @Expose
    @SerializedName("orientation") public BarricadeOrientation mOrientation;

    /**
     * Create a new {@code BarricadeDefinition}
     *
     * @param row The row at which we add the barricade.
     * @param col The col at which we add the barricade.
     * @param orientation The {@link BarricadeOrientation} of this barricade.
     */
    public BarricadeDefinition(int row, int col, BarricadeOrientation orientation){
        mRow = row;
        mCol = col;

        mOrientation = orientation;
    }

    /**
     * Returns a textual representation of the {@code BarricadeDefinition}.
     *
     * @return Barricade details.
     */
    @Override public String toString() {
        // There is no separator before the orientation, e.g. "Barricade at (3,4)VERTICAL".
        return "Barricade at (" + mRow + "," + mCol + ")" + mOrientation;
    }

    /**
     * Flips the orientation of this particular {@code BarricadeDefinition}.
     */
    public void flipOrientation() {
        // Changes this instance in place. mOrientation must not be null.
        mOrientation = mOrientation.opposite();
    }
}

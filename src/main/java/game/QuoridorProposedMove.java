/*
 * Describes one candidate move, either a pawn destination or a barricade. Validity lists the
 * results of checking it, each with a validity flag and the string resource of its error message.
 */
package game;

import android.support.annotation.StringRes;

import com.melroto.R;
import com.melroto.game.ProposedMove;

public class QuoridorProposedMove extends ProposedMove {
    /**
     * The destination stays -1 until a pawn destination is set.
     */
    public int mPawnDestinationRow = -1;
    public int mPawnDestinationCol = -1;
    public BarricadeDefinition mBarricade;
    public PlacementType mPlacementType;


    /**
     * Always starts with a horizontal barricade at the given cell. mPlacementType stays null until
     * the caller sets it, and toString throws while it is null because switch cannot take a null
     * enum.
     */
    public QuoridorProposedMove(int barricadeRow, int barricadeCol) {
        mBarricade = new BarricadeDefinition(barricadeRow, barricadeCol, BarricadeOrientation.HORIZONTAL);
    }


    /**
     * Toggles the barricade between its orientations.
     */
    public void flipBarricadeOrientation() {
        mBarricade.flipOrientation();
    }

    @Override
    public String toString() {
        String s = null;
        switch(mPlacementType) {
            case PAWN :
                s = "PAWN: (" + mPawnDestinationRow + "," + mPawnDestinationCol + ")";
                break;
            case BARRICADE :
                s = "BARRICADE: (" + mBarricade.mRow + "," + mBarricade.mCol + " " + mBarricade.mOrientation + ")";
                break;
        }
        return s;
    }

    public enum PlacementType {
        PAWN, BARRICADE
    }
    public enum Validity implements MoveValidity {
        /**
         * VALID uses 0 as its resource id because it carries no error message; callers should
         * check isValid before reading the resource.
         */
        VALID(0, true),
        INVALID_NO_BARRICADE_LEFT(R.string.proposedmove_invalid_nobarricades_left, false),
        INVALID_PAWN_NOT_MOVED(R.string.proposedmove_invalid_pawn_not_moved,false),
        INVALID_BARRICADE_PLACEMENT_NOT_ALLOWED(R.string.proposedmove_invalid_barricadeplacement_not_allowed,false);

        @StringRes
        private final int mErrorStringResId;
        private final boolean mValid;

        Validity(@StringRes int errorResId, boolean valid) {
            mValid = valid;
            mErrorStringResId = errorResId;
        }

        @Override
        public boolean isValid() {
            return mValid;
        }

        @Override
        public @StringRes
        int getErrorStringResId() {
            return mErrorStringResId;
        }
    }
}

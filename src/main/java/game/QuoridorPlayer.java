/*
 * Holds one player's saved data (pawn square, starting side, board rotation, colour, barricade
 * counters and the backward-step flag), which Gson writes under the short names given. The
 * participant constructor places the pawn on the start square of its side. Barricade use goes
 * through hasBarricadeToPlace and decrementBarricadeCount, and getColorFilter tints the player's
 * graphics.
 */
package game;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.util.Pair;

import com.melroto.game.Player;
import com.melroto.utils.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuoridorPlayer extends Player {
    public String mLogName = null;
    @Expose
    @SerializedName("row")
    public int mPawnRow;
    @Expose
    @SerializedName("col")
    public int mPawnCol;
    @Expose
    @SerializedName("starts_at")
    public Direction mStartingLine;
    @Expose
    @SerializedName("rotation")
    public int mRotationCorrection;
    @Expose
    @SerializedName("color")
    public int mColor;
    @Expose
    @SerializedName("barricades_left")
    public int mBarricadesLeft;
    @Expose
    @SerializedName("barricades_placed")
    public int mBarricadesPlaced;
    @Expose
    @SerializedName("pawn_moves")
    public int mPawnMoves;
    @Expose
    @SerializedName("anlb")
    public boolean mHasSteppedBack;
    /**
     * A cached filter, not serialized, that is built on the first getColorFilter call.
     */
    private ColorFilter mColorFilter;

    /**
     * These constructors pass null to the superclass and use the name as both the log name and the
     * participant id; the barricade counters stay 0.
     */
    public QuoridorPlayer(int pawnRow, int pawnCol, Direction startingLine, String name) {
        super(null);
        mPawnRow = pawnRow;
        mPawnCol = pawnCol;
        mStartingLine = startingLine;
        mLogName = name;
        mParticipantId = name;
    }

    public QuoridorPlayer(int pawnRow, int pawnCol, Direction startingLine, String name, int rotationCorrection, int color) {
        super(null);
        mPawnRow = pawnRow;
        mPawnCol = pawnCol;
        mStartingLine = startingLine;
        mLogName = name;
        mParticipantId = name;
        mRotationCorrection = rotationCorrection;
        mColor = color;
    }

    /**
     * The start square comes from the starting line's startPositionFor(rows, cols), where the
     * pair's first value is the row and its second is the column.
     */
    public QuoridorPlayer(String participantId, Direction startingLine, int rows, int cols, int nrBarricades) {
        super(participantId);
        Pair<Integer, Integer> rowcol = startingLine.startPositionFor(rows, cols);
        mParticipantId = participantId;
        mPawnRow = rowcol.first;
        mPawnCol = rowcol.second;
        mStartingLine = startingLine;
        mBarricadesLeft = nrBarricades;
        mBarricadesPlaced = 0;
        mPawnMoves = 0;
    }

    public Direction[] getPreferredSearchDirections() {
        return mStartingLine.getPreferredSearchDirections();
    }

    public boolean hasBarricadeToPlace() {
        return mBarricadesLeft >= 1;
    }

    /**
     * Keeps mBarricadesLeft from going below zero; when it is empty, it only logs.
     */
    public void decrementBarricadeCount() {
        if (hasBarricadeToPlace()) {
            mBarricadesLeft--;
        } else {
            Logger.e("Cannot decrement barricade count for none are available");
        }
    }

    /**
     * The filter is built once. A colour of 0 is replaced by opaque green and written back to
     * mColor, and later changes to mColor do not rebuild the filter. MULTIPLY mode tints the drawn
     * pixels by the player's colour.
     */
    public ColorFilter getColorFilter() {
        if (mColorFilter == null) {
            if (mColor == 0) {
                mColor = 0xff00ff00; // groen
            }
            mColorFilter = new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY);
        }
        return mColorFilter;
    }

}

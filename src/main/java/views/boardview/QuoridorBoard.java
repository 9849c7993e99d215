/*
 * Abstract Android view that draws a grid board into an off-screen bitmap and copies it to the
 * screen. onSizeChanged calls getCanvas, which makes a bitmap of the view's size and a canvas over
 * it. Then setup paints the background, border and grid lines into that canvas, and onDraw copies
 * the bitmap onto the view. setup writes through mCanvas, so getCanvas must run before it.
 * Subclasses give the row and column counts. The helpers turn cell and barricade indices into
 * pixel positions, and touch positions back into indices, all relative to mPlayFieldRect.
 */
package views.boardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melroto.R;
import com.melroto.utils.Logger;
import com.melroto.views.IBoard;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import game.BarricadeDefinition;
import game.BarricadeOrientation;

public abstract class QuoridorBoard extends View implements IBoard {
    BitmapFactory.Options mBitmapOptions;
    /**
     * Shared by setup and drawBarricade, which each change its color, stroke and style, so a draw
     * keeps whatever the previous call left set.
     */
    protected final Paint mPaint = new Paint();
    protected Canvas mCanvas;
    protected RectF mPlayFieldRect;
    protected Bitmap mFilledBoardBitmap;
    protected float mColumnWidth;
    protected float mRowHeight;
    private int mProposedBarricadeColor;
    private int mStandardBarricadeColor;
    protected boolean mIsMyTurn;
    protected float mPlayfieldCornerRadius;

    public QuoridorBoard(Context context) {
        super(context);
        basicInit(context);
    }

    public QuoridorBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        basicInit(context);
    }


    protected int getLineColor() {
        return Color.LTGRAY;
    }

    /**
     * Basic setup method for view
     */
    @CallSuper
    protected void basicInit(Context ctx) {
        Logger.i("BasicInit op boardview");
        mProposedBarricadeColor = ContextCompat.getColor(ctx, R.color.barricade_proposed);
        mStandardBarricadeColor = ContextCompat.getColor(ctx, R.color.barricade_standard);

        // Draws the view in software rather than with hardware acceleration.
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mBitmapOptions = new BitmapFactory.Options();
        // Keeps decoded resources at their pixel size instead of scaling them for screen density,
        // so the paper texture tiles at its own size.
        mBitmapOptions.inScaled = false;
        mPlayfieldCornerRadius = ctx.getResources().getDimensionPixelSize(R.dimen.boardview_playfieldcornerradius);
    }

    protected boolean getIsMyTurn(TurnBasedMatch m) {
        return false;
    }

    protected RectF getPlayFieldRect(int w, int h) {
        return new RectF(0, 0, w, h);
    }

    /**
     * Draws the playfield background, border and grid lines onto the board canvas
     */
    public void setup(int w, int h, int rotationCorrection) {
        // In the layout editor no bitmap or canvas exists, so nothing is drawn.
        if (isInEditMode()) return;

        mPlayFieldRect = getPlayFieldRect(w, h);

        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR wipes the whole bitmap to transparent, so the area outside the rounded corners
        // stays see-through.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.paper, mBitmapOptions);
        Shader shader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        myPaint.setShader(shader);
        mCanvas.drawRoundRect(mPlayFieldRect, mPlayfieldCornerRadius, mPlayfieldCornerRadius, myPaint);
        // The shader's bitmap can be freed here because the fill has already been drawn into the
        // bitmap behind mCanvas.
        backgroundBitmap.recycle();

        myPaint.setShader(null);
        myPaint.setColor(Color.BLACK);
        myPaint.setStrokeWidth(2);
        myPaint.setStyle(Paint.Style.STROKE);
        mCanvas.drawRoundRect(mPlayFieldRect, mPlayfieldCornerRadius, mPlayfieldCornerRadius, myPaint);

        // For example, a 700-pixel-wide field with 7 columns gives 100-pixel columns.
        mColumnWidth = mPlayFieldRect.width() / (getColCount());
        mRowHeight = mPlayFieldRect.height() / (getRowCount());

        mPaint.setColor(getLineColor());
        mPaint.setStrokeWidth(1);

        // Draws one line fewer than the count, at the inner borders only; with 7 columns of 100
        // pixels the lines fall at 100 through 600 pixels from the left.
        for (int vertLineIndex = 0; vertLineIndex < getRowCount() - 1; vertLineIndex++) {
            float x = getVerticalBarricadeLineX(vertLineIndex);
            mCanvas.drawLine(x, mPlayFieldRect.top, x, mPlayFieldRect.bottom, mPaint);
        }
        for (int horLineIndex = 0; horLineIndex < getColCount() - 1; horLineIndex++) {
            float y = getHorizontalBarricadeLineY(horLineIndex);
            mCanvas.drawLine(mPlayFieldRect.left, y, mPlayFieldRect.right, y, mPaint);
        }
    }

    float getColumnCenterX(int column) {
        // Column 2 with 100-pixel columns gives left + 200 + 50 = left + 250.
        return mPlayFieldRect.left + column * mColumnWidth + mColumnWidth / 2;
    }

    float getRowCenterY(int row) {
        return mPlayFieldRect.top + row * mRowHeight + mRowHeight / 2;
    }

    float getVerticalBarricadeLineX(int col) {
        return mPlayFieldRect.left + mColumnWidth * (col + 1);
    }

    float getHorizontalBarricadeLineY(int row) {
        return mPlayFieldRect.top + mRowHeight * (row + 1);
    }

    float getBarricadeCenterX(int barrCol) {
        // A barricade index points at the grid line after that cell, so barrCol 0 is the border
        // between columns 0 and 1, at left + 100 for 100-pixel columns.
        return mPlayFieldRect.left + mColumnWidth * (barrCol + 1);
    }

    float getBarricadeCenterY(int barrRow) {
        return mPlayFieldRect.top + mRowHeight * (barrRow + 1);
    }

    protected int getBarricadeCenterRowFromY(float y_precorrectie) {
        float y = y_precorrectie - mPlayFieldRect.top;
        // Snaps a touch to a barricade row, clamped to 0 through getColCount() - 2. With 100-pixel
        // rows and 7 rows: y = 60 gives 0; y = 260 gives (260 - 50) / 100 = 2; y = 650 is past 600
        // and gives 5.
        return y < mRowHeight ? 0 : y > mRowHeight * (getRowCount() - 1) ? getColCount() - 2 : (int) ((y - mRowHeight / 2) / mRowHeight);
    }

    protected int getBarricadeCenterColFromX(float x_precorrectie) {
        float x = x_precorrectie - mPlayFieldRect.left;
        return x < mColumnWidth ? 0 : x > mColumnWidth * (getColCount() - 1) ? getColCount() - 2 : (int) ((x - mColumnWidth / 2) / mColumnWidth);
    }

    protected int getRowFromY(float y) {
        // Floors to a cell and clamps to the grid, so y = -5 gives row 0 and y = 750 with 7 rows
        // of 100 pixels gives row 6.
        return (int) Math.min(getRowCount() - 1, Math.max(0., Math.floor((y - mPlayFieldRect.top) / mRowHeight)));
    }

    protected int getColumnFromX(float x) {
        return (int) Math.min(getColCount() - 1, Math.max(0., Math.floor((x - mPlayFieldRect.left) / mColumnWidth)));
    }

    abstract public int getColCount();

    abstract public int getRowCount();

    @Override
    protected void onDraw(Canvas canvas) {
        // Before onSizeChanged has made a canvas there is nothing to copy, so only a warning is
        // logged.
        if (mCanvas == null) {
            Logger.w("Not drawing for no canvas");
        } else {
            drawGeneratedBackgroundOnCanvas(canvas);
        }

    }

    protected void drawGeneratedBackgroundOnCanvas(Canvas canvas) {
        // A bitmap that is missing or already recycled is skipped, because drawing a recycled
        // bitmap throws.
        if (mFilledBoardBitmap != null && !mFilledBoardBitmap.isRecycled()) {
            canvas.drawBitmap(mFilledBoardBitmap, 0f, 0f, null);
        }
    }

    protected void drawBarricade(Canvas canvas, BarricadeDefinition barricadeDefinition, boolean validPlacement, boolean isProposedPosition) {
        float centerX = getBarricadeCenterX(barricadeDefinition.mCol);
        float centerY = getBarricadeCenterY(barricadeDefinition.mRow);

        int barricadeColor = (isProposedPosition ? mProposedBarricadeColor : mStandardBarricadeColor);
        // An invalid placement is always red, whether proposed or not.
        mPaint.setColor(validPlacement ? barricadeColor : Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        float w = getBarricadeWidth();
        mPaint.setStrokeWidth(w);
        if (barricadeDefinition.mOrientation == BarricadeOrientation.HORIZONTAL) {
            // The line spans two cells minus one stroke width at each end, and the round caps add
            // half a width back. With 100-pixel columns, w is about 16.7, so the line runs from
            // about 83 pixels left of the center to 83 pixels right of it.
            canvas.drawLine(centerX - mColumnWidth + w, centerY, centerX + mColumnWidth - w, centerY, mPaint);
        } else {
            canvas.drawLine(centerX, centerY - mRowHeight + w, centerX, centerY + mRowHeight - w, mPaint);
        }
        // FILL stays set on mPaint after this call.
        mPaint.setStyle(Paint.Style.FILL);
        // Only a proposed barricade gets a dot at its center, with a radius of one eighth of a
        // column width.
        if (isProposedPosition)
            canvas.drawCircle(centerX, centerY, mColumnWidth / 8, mPaint);
    }

    protected float getBarricadeWidth() {
        // With 100 by 100 pixel cells the stroke is about 16.7 pixels.
        return Math.max(mColumnWidth, mRowHeight) / 6;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.i("OnSizeChanged");
        // For a zero or negative size the old bitmap and canvas are kept, because a bitmap cannot
        // be created at that size.
        if (w <= 0 || h <= 0) {
            Logger.e("Bitmap size changed naar " + w + "," + h);
        } else {
            getCanvas(w, h);
        }
    }

    public void getCanvas(int w, int h) {
        Logger.i("Getting canvas: " + w + "," + h);
        // ARGB_4444 uses 16 bits per pixel, which halves memory compared with ARGB_8888 at the
        // cost of color depth.
        Bitmap boardBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas nieuwCanvas = new Canvas();
        nieuwCanvas.setBitmap(boardBitmap);
        //copy old background map if needed
        if (mFilledBoardBitmap != null) {
            Logger.i(" - drawing background on canvas");
            // Copies the previous board unscaled from the top-left, so after a resize it keeps its
            // old pixel size until setup redraws it.
            nieuwCanvas.drawBitmap(mFilledBoardBitmap, 0f, 0f, null);
        }

        mFilledBoardBitmap = boardBitmap;
        mCanvas = nieuwCanvas;
    }

    @Override
    public void setIsMyTurn(boolean flag) {
        mIsMyTurn = flag;
    }


}

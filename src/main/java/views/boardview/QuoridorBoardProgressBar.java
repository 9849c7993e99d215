/*
 * Animated waiting indicator built on QuoridorBoard: a 7 by 7 board with 18 walls in a staggered
 * pattern that slowly spins. startAnimating starts a countdown timer whose ticks flip one random
 * wall and request a redraw. onDraw rotates and enlarges the canvas by the clock, draws the board
 * bitmap, and draws the walls on top. stopAnimating cancels the timer.
 */
package views.boardview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.melroto.utils.Logger;
import com.melroto.views.IProgressBarBoard;

import game.BarricadeDefinition;
import game.BarricadeOrientation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuoridorBoardProgressBar extends QuoridorBoard implements IProgressBarBoard {
    private CountDownTimer mCountDownTimer;
    private Random mRandom;
    private List<BarricadeDefinition> mBarricades;

    @Override
    public int getRowCount() {
        return 7;
    }

    @Override
    public int getColCount() {
        return 7;
    }

    public QuoridorBoardProgressBar(Context context) {
        super(context);
        // This no-argument setup builds the walls and timer. It is separate from the inherited
        // setup(int, int, int), which onDraw calls later to paint the board.
        setup();
    }

    public QuoridorBoardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        // Seeded from the clock so each run flips walls in a different order.
        mRandom = new Random(System.currentTimeMillis());
        mBarricades = new ArrayList<>(4);
        mBarricades.add(new BarricadeDefinition(0, 0, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(0, 2, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(0, 4, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(1, 1, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(1, 3, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(1, 5, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(2, 0, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(2, 2, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(2, 4, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(3, 1, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(3, 3, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(3, 5, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(4, 0, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(4, 2, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(4, 4, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(5, 1, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(5, 3, BarricadeOrientation.VERTICAL));
        mBarricades.add(new BarricadeDefinition(5, 5, BarricadeOrientation.VERTICAL));

        // Ticks every 128 ms for five hours. onFinish does nothing, so wall flipping simply stops
        // when the time runs out.
        mCountDownTimer = new CountDownTimer(5 * 60 * 60 * 1000, 128) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i("Spinner Tick...");
                QuoridorBoardProgressBar.this.randomizeBarricades();
                QuoridorBoardProgressBar.this.invalidate();
            }

            @Override
            public void onFinish() {

            }
        };
    }

    @Override
    public void startAnimating() {
        mCountDownTimer.start();
    }

    private void randomizeBarricades() {
        int max = mBarricades.size();
        // Picks an index from 0 to 17. The same wall can be picked on back-to-back ticks, flipping
        // it back.
        int index = mRandom.nextInt(max);
        mBarricades.get(index).mOrientation = mBarricades.get(index).mOrientation.opposite();
    }

    @Override
    public void stopAnimating() {
        mCountDownTimer.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        //rotate based on system time
        float angle = (float) (.00214 * (System.currentTimeMillis()) % 360);
        canvas.rotate(angle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        // Enlarging by √2 about the center means that, for a square view, the rotated board still
        // covers the whole view at every angle.
        canvas.scale((float) Math.sqrt(2), (float) Math.sqrt(2), canvas.getWidth() / 2, canvas.getHeight() / 2);

        super.onDraw(canvas);

        // On the first draw the playfield has not been set up, so setup paints the bitmap now. The
        // background is then drawn again, because super.onDraw ran before the bitmap held
        // anything.
        if (mPlayFieldRect == null) {
            Logger.w("Setup in onDraw because no playfieldrect. Aka not inited");
            setup(getWidth(), getHeight(), (int) getRotation());
            drawGeneratedBackgroundOnCanvas(canvas);
        }

        if (mBarricades != null) {
            for (BarricadeDefinition barricadeDefinition : mBarricades) {
                // Every wall is drawn as valid and not proposed, so it uses the standard color.
                drawBarricade(canvas, barricadeDefinition, true, false);
            }
        }
        // Pairs with save, so the rotation and scale apply only to this frame.
        canvas.restore();

    }


}

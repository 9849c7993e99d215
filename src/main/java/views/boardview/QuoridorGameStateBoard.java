/*
 * Draws a Quoridor match on top of the base board: every pawn, a ring around the active player,
 * and, on the local player's turn, the move being proposed. setGameState stores the state and
 * match, decides whether it is this device's turn, starts a fresh proposed move and rotates the
 * view for the local player. setup paints the placed barricades onto mCanvas, the generated
 * background canvas, and onDraw runs setup itself when the play field rect is still missing.
 * Almost every method reads mGameState, so setGameState must run first.
 */
package views.boardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.melroto.R;
import com.melroto.game.GameState;
import com.melroto.game.ProposedMove;
import com.melroto.utils.Logger;
import com.melroto.views.IGameStateBoard;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import game.BarricadeDefinition;
import game.Grid;
import game.QuoridorGameState;
import game.QuoridorPlayer;
import game.QuoridorProposedMove;

public class QuoridorGameStateBoard extends QuoridorBoard implements IGameStateBoard {
	/**
	 * Null whenever it is not the local player's turn; created anew by each setGameState call.
	 */
	protected QuoridorProposedMove mProposedMove;
	protected Matrix mPawnDrawingMatrix;
	protected Bitmap mPawnBitmap;
	public QuoridorGameState mGameState;
	public TurnBasedMatch mMatch;
	protected Shader mPossibleDestinationShader;


	public QuoridorGameStateBoard(final Context context) {
		super(context);
		basicInit();
	}

	public QuoridorGameStateBoard(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		basicInit();
	}

	/**
	 * Loads the destination image as a repeating shader, so the circles filled with it show the
	 * image tiled instead of stretched.
	 */
	private void basicInit() {
		Bitmap possibleDestinationBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.destination, mBitmapOptions);
		mPossibleDestinationShader = new BitmapShader(possibleDestinationBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}

	@Override
	public int getRowCount() {
		// Throws until setGameState has supplied a game state.
		return mGameState.mRowCount;
	}

	@Override
	public int getColCount() {
		return mGameState.mColCount;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mGameState == null) {
			Logger.i("Gamestate is null");
			return;
		}

		if (mPlayFieldRect == null) {
			Logger.w("Setup in onDraw because no playfieldrect. Aka not inited");
			// Lazy setup: without it the cell sizes and barricades are missing, so the background
			// is drawn straight after it is built.
			setup(mMatch, getWidth(), getHeight(), (int) getRotation());
			drawGeneratedBackgroundOnCanvas(canvas);

		}

		// Spelers tekenen
		int barricadeWidth = (int) getBarricadeWidth();
		for (int i = 0; i < mGameState.mPlayers.mPlayers.size(); i++) {
			final QuoridorPlayer player = mGameState.mPlayers.mPlayers.get(i);
			float anchorX = getColumnCenterX(player.mPawnCol);
			float anchorY = getRowCenterY(player.mPawnRow);

			mPaint.setColorFilter(player.getColorFilter());

			// The matrix is reused for each pawn, so it is reset first; otherwise one pawn's
			// transform would add onto the next.
			mPawnDrawingMatrix.reset();
			// Rotating about the bitmap centre undoes the player's view rotation, so the arrow
			// keeps its orientation on screen.
			mPawnDrawingMatrix.postRotate(-player.mRotationCorrection, mPawnBitmap.getWidth() / 2, mPawnBitmap.getHeight() / 2);
			// Scales the bitmap to the cell size minus one barricade width, leaving room for the
			// grooves between cells.
			mPawnDrawingMatrix.postScale(
					(mColumnWidth - barricadeWidth) / (float) mPawnBitmap.getWidth(),
					(mRowHeight - barricadeWidth) / (float) mPawnBitmap.getHeight());
			// Moves the scaled pawn to the cell's top-left corner plus half a barricade width,
			// which centres it on the cell.
			mPawnDrawingMatrix.postTranslate(anchorX - mColumnWidth / 2f + barricadeWidth / 2, anchorY - mRowHeight / 2f + barricadeWidth / 2);

			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(mPawnBitmap, mPawnDrawingMatrix, mPaint);

			// Cleared so the active-player ring below is not tinted with this player's colour.
			mPaint.setColorFilter(null);

			if (i == mGameState.mPlayers.mActivePlayerIndex) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.WHITE);
				mPaint.setStrokeWidth(mColumnWidth / 25f);
				canvas.drawCircle(anchorX, anchorY, mColumnWidth / 2.7f, mPaint);
			}
		}

		// TEKEN SUGGESTIE!!!!
		if (mIsMyTurn && mProposedMove != null) {
			// Jouw eigen stukje is gemarkeerd. Dus waar je naartoe gaat nu
			if (mProposedMove.mPlacementType == QuoridorProposedMove.PlacementType.PAWN) {
				drawPossibleDestinations(canvas);

				QuoridorPlayer player = mGameState.getActivePlayer();
				if (player.mPawnRow == mProposedMove.mPawnDestinationRow && player.mPawnCol == mProposedMove.mPawnDestinationCol) {
					mPaint.setColorFilter(new PorterDuffColorFilter(player.mColor, PorterDuff.Mode.MULTIPLY));
				} else {
					mPaint.setColorFilter(null);
				}

				drawProposedUserPosition(canvas, player);
			} else {
				if (mProposedMove.mBarricade != null) {
					// The result only picks the drawing style; it stops nothing from being placed.
					boolean allowed = mGameState.mGrid.barricadePlacementAllowedFromLookup(mProposedMove.mBarricade);
					drawBarricade(canvas, mProposedMove.mBarricade, allowed, true);
				}
			}
		}
	}

	private void drawProposedUserPosition(Canvas canvas, QuoridorPlayer player) {
		// -1 means no destination has been chosen, so nothing is drawn.
		if (mProposedMove.mPawnDestinationRow == -1 || mProposedMove.mPawnDestinationCol == -1) {
			return;
		}
		mPaint.setColorFilter(player.getColorFilter());
		float anchorX = getColumnCenterX(mProposedMove.mPawnDestinationCol);
		float anchorY = getRowCenterY(mProposedMove.mPawnDestinationRow);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(mPossibleDestinationShader);
		// Multiplying the tiled image by the player colour tints the marker for that player.
		mPaint.setColorFilter(new PorterDuffColorFilter(player.mColor, PorterDuff.Mode.MULTIPLY));
		canvas.drawCircle(anchorX, anchorY, mColumnWidth / 3f, mPaint);

		// The shared paint keeps its shader and filter, so both are cleared to keep later drawing
		// unaffected.
		mPaint.setShader(null);
		mPaint.setColorFilter(null);
	}

	protected void drawPossibleDestinations(Canvas canvas) {

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(mPossibleDestinationShader);
		// Half opacity keeps the other reachable cells dimmer than the chosen one drawn after
		// this.
		mPaint.setAlpha(128);
		for (Grid.GridPosition dest : mGameState.mGrid.mAvailablePlacementPositions) {
			if (dest.mRow == mProposedMove.mPawnDestinationRow && dest.mCol == mProposedMove.mPawnDestinationCol) {
				//Deze dus niet tekenen
				continue;
			}
			canvas.drawCircle(getColumnCenterX(dest.mCol), getRowCenterY(dest.mRow), mColumnWidth / 3f, mPaint);
		}
		// Restores full opacity and removes the shader, since mPaint is shared by all drawing.
		mPaint.setAlpha(255);
		mPaint.setShader(null);
	}

	@Override
	public void setGameState(String myParticipantId, TurnBasedMatch match, GameState gameState) {
		mGameState = (QuoridorGameState) gameState;
		mMatch = match;

		// mForceMyTurn lets the state grant the turn whatever the match reports.
		mIsMyTurn = mGameState.mForceMyTurn || getIsMyTurn(match);

		if (mIsMyTurn) {
			// The proposal starts at the centre cell; for a 9x9 grid that is row 4, column 4 by
			// integer division.
			mProposedMove = new QuoridorProposedMove(mGameState.mRowCount / 2, mGameState.mColCount / 2);
		} else {
			mProposedMove = null;
		}
		QuoridorPlayer me = mGameState.mPlayers.getPlayerFromParticipantId(myParticipantId);

		if (mCanvas != null) {
			Logger.i("- setup from setgamestate");
			// Only rebuilt when a canvas exists; otherwise onDraw builds it later.
			setup(match, mCanvas.getWidth(), mCanvas.getHeight(), me.mRotationCorrection);
		} else {
			Logger.i("- canvas is null in setgamestate...");
		}

		setRotation(me.mRotationCorrection);
		invalidate();
	}

	@Override
	public GameState getGameState() {
		return mGameState;
	}

	@Override
	protected void basicInit(Context ctx) {
		super.basicInit(ctx);
		mPawnBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.arrow_up, mBitmapOptions);
		mPawnDrawingMatrix = new Matrix();
	}

	public void setup(final TurnBasedMatch match, int width, int height, int rotationCorrection) {
		super.setup(width, height, rotationCorrection);

		// Plaats barricades
		for (BarricadeDefinition barricadeDefinition : mGameState.mBarricades) {
			// Barricades already placed go onto the background canvas once, so onDraw does not
			// redraw them each frame.
			drawBarricade(mCanvas, barricadeDefinition, true, false);
		}

	}

	public void setPlacementType(QuoridorProposedMove.PlacementType placementType) {
		// Throws when it is not the local player's turn, because mProposedMove is null then.
		mProposedMove.mPlacementType = placementType;
	}

	@Override
	public ProposedMove getProposedMove() {
		return mProposedMove;
	}


}

/*
 * Adds touch input and player name plates to the game-state board. setup fixes the text sizes
 * first, then lets the parent build the board and barricades, then draws one name plate per seat
 * into the strip along that seat's edge, including seats still waiting for a player. onTouchEvent
 * changes only the proposed move: in pawn mode a press picks a reachable cell, in barricade mode
 * dragging moves the barricade and a tap that stays on the current barricade flips its
 * orientation. All input is ignored when it is not this device's turn, and applyProposedMove hands
 * the move to the game state.
 */
package views.boardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melroto.R;
import com.melroto.game.GameState;
import com.melroto.game.Player;
import com.melroto.game.ProposedMove;
import com.melroto.utils.Logger;
import com.melroto.utils.MathUtils;
import com.melroto.views.IInteractiveBoard;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import game.BarricadeDefinition;
import game.BarricadeOrientation;
import game.Direction;
import game.Grid;
import game.QuoridorGameState;
import game.QuoridorPlayer;
import game.QuoridorProposedMove;

import java.util.List;

public class QuoridorInteractiveBoard extends QuoridorGameStateBoard implements IInteractiveBoard {
	protected float mTextSize;
	/**
	 * Thickness of the name strip along each edge; the play field is inset by it on every side.
	 */
	protected float mTextHeight; // afmetingen voor text, linkse en rechtse balkje
	private Typeface mPlayerNameTypeface;

	public QuoridorInteractiveBoard(final Context context) {
		super(context);
	}

	public QuoridorInteractiveBoard(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void basicInit(Context ctx) {
		super.basicInit(ctx);
		// Font assets are not loaded in the layout editor's preview.
		if (!isInEditMode()) {
			mPlayerNameTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/FantasqueSansMono-Regular.ttf");
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!mIsMyTurn) {
			Logger.i("Niet mijn beurt dus return uit onDraw()");
			return;
		}

	}

	@Override
	protected int getLineColor() {
		//Ev later verwijderen
		return 0xffcccccc;
	}

	@Override
	protected RectF getPlayFieldRect(int width, int height) {
		// Reserves an mTextHeight strip on all four sides for the name plates drawn in setup.
		return new RectF(mTextHeight, mTextHeight, width - mTextHeight, height - mTextHeight);
	}

	@Override
	public void setup(final TurnBasedMatch match, int width, int height, int myRotationCorrection) {
		// Both sizes are read before the parent setup runs, since getPlayFieldRect depends on
		// mTextHeight.
		mTextSize = getResources().getDimensionPixelSize(R.dimen.boardview_textsize);
		mTextHeight = getResources().getDimensionPixelSize(R.dimen.boardview_textheight);

		super.setup(match, width, height, myRotationCorrection);

		List<Direction> startDirections = QuoridorGameState.getStartDirections(mGameState.mTotalPlayers);
		// The colour list is only created when missing, so the empty seats keep the same colours
		// between setups.
		if (mGameState.mPlayers.mPlayerColors == null) {
			// Probably first time here. Need to generate some colors for our players.
			mGameState.mPlayers.generatePlayerColors(getContext(), mGameState.mTotalPlayers);
		}


		for (int i = 0; i < mGameState.mTotalPlayers; i++) {
			String playerDisplayName;
			QuoridorPlayer player = null;
			boolean isCurrentPlayerTurn = false;
			int actualPlayerColor;
			Direction startDirection;

			// Seats past the joined players are empty. They get their colour and edge from their
			// seat index, and the seat whose index equals mMoveNr is labelled as being searched
			// for and highlighted; with 4 seats, 2 joined and mMoveNr 2, seat 2 shows searching
			// and seat 3 waiting.
			if (i < mGameState.mPlayers.mPlayers.size()) {
				player = mGameState.mPlayers.mPlayers.get(i);

				startDirection = player.mStartingLine;
				Direction correctedDirection = getRotatedDirection(startDirection, myRotationCorrection);

				Participant participant = match.getParticipant(player.mParticipantId);
				playerDisplayName = participant.getDisplayName();
				actualPlayerColor = player.mColor;
				drawPlayerInfo(playerDisplayName, mCanvas, player, correctedDirection, myRotationCorrection, player == mGameState.getActivePlayer(), actualPlayerColor);
			} else {
				if (i == mGameState.mMoveNr) {
					playerDisplayName = getContext().getString(R.string.board_randomplayername_searching);
					isCurrentPlayerTurn = true;
				} else {
					playerDisplayName = getContext().getString(R.string.board_randomplayername_waiting);
				}

				actualPlayerColor = mGameState.mPlayers.mPlayerColors.get(i);
				startDirection = startDirections.get(i);
				Direction correctedDirection = getRotatedDirection(startDirection, myRotationCorrection);

				drawPlayerInfo(playerDisplayName, mCanvas, null, correctedDirection, myRotationCorrection, isCurrentPlayerTurn, actualPlayerColor);
			}
		}
	}

	/**
	 * Together these decide whether a touch counts as a tap on the current barricade: the first is
	 * cleared when the finger leaves the grab position, the second is set when the press landed on
	 * the barricade.
	 */
	private boolean mStillSameCoord = false;
	private boolean mSameBarricadeTapped = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsMyTurn) {
			// Returns true so the touch is consumed even though nothing changes.
			return true;
		}
		Logger.i("Ontouchevent het is my turn");

		float touchX = event.getX();
		float touchY = event.getY();

		// Clamping keeps the touch inside the view, so row and column lookups stay on the board
		// even when a drag runs past the edge.
		touchX = Math.max(0, Math.min(touchX, getWidth() - 1));
		touchY = Math.max(0, Math.min(touchY, getHeight() - 1));

		int eventAction = event.getAction();

		if (mProposedMove.mPlacementType == QuoridorProposedMove.PlacementType.PAWN) {
			// Pawn moves react to the press alone; moves and releases change nothing.
			if (eventAction == MotionEvent.ACTION_DOWN) {
				int row = getRowFromY(touchY);
				int col = getColumnFromX(touchX);

				Grid.GridPosition selectedPosition = mGameState.mGrid.getGridPosition(row, col);
				// Cells outside the reachable set are ignored, so the proposed destination is
				// always one of them.
				if (mGameState.mGrid.mAvailablePlacementPositions.contains(selectedPosition)) {
					// Set destination
					mProposedMove.mPawnDestinationRow = row;
					mProposedMove.mPawnDestinationCol = col;
				}
			}
		} else {
			int row = getBarricadeCenterRowFromY(touchY);
			int col = getBarricadeCenterColFromX(touchX);

			if (eventAction == MotionEvent.ACTION_UP) {
				Logger.i("Samecoord: " + mStillSameCoord + "   samebarricade: " + mSameBarricadeTapped);
				// Flips only when the press started on the current barricade and the finger never
				// left that position, so a drag never flips. A press elsewhere moves the barricade
				// there without flipping; a second tap then flips it.
				if (mStillSameCoord && mSameBarricadeTapped) {
					flipBarricadeOrientation();
					mStillSameCoord = false;
				} else {
					Logger.i("UP for barricade but it has moved");
				}
			} else {
				if (eventAction == MotionEvent.ACTION_DOWN) {
					if (mProposedMove.mBarricade.mRow == row && mProposedMove.mBarricade.mCol == col) {
						mSameBarricadeTapped = true;
					} else {
						mSameBarricadeTapped = false;
					}

					mStillSameCoord = true;

				} else if (eventAction == MotionEvent.ACTION_MOVE) {
					// Other location!!! Remove tap (at least: then we don't want to flip)
					if (mStillSameCoord) {
						if (row == mProposedMove.mBarricade.mRow && col == mProposedMove.mBarricade.mCol) {
							//Still ok..
						} else {
							// Uitgeweken. Draai dus niet...
							mStillSameCoord = false;
							Logger.w("Moved to another coord for barricade");
						}
					}
				}

				// Runs for presses and drags but never on release, so the barricade follows the
				// finger and stays where it was let go.
				if (mProposedMove.mBarricade == null) {
					// Initialise with horizontal
					mProposedMove.mBarricade = new BarricadeDefinition(row, col, BarricadeOrientation.HORIZONTAL);
				} else {
					mProposedMove.mBarricade.mRow = row;
					mProposedMove.mBarricade.mCol = col;
				}
			}
		}
		invalidate();

		return true;
	}

	protected void drawPlayerInfo(final String suppliedName, Canvas canvas, final QuoridorPlayer player,
	                              final Direction correctedDirection, int rotationCorrectionInDegrees, boolean isActivePlayer, int actualPlayerColor) {
		//SCHRIJF NAAM
		String name;
		String nameWithBarricades;

		if (player != null) {
			name = suppliedName;
			// A seated player's plate adds the count of barricades left; an empty seat gets an
			// ellipsis after its label.
			final String barricades = String.format(getContext().getString(R.string.board_player_barricadecount), player.mBarricadesLeft);
			nameWithBarricades = String.format(getContext().getString(R.string.board_player_name_barricadecount_format), name, barricades);
		} else {
			if (suppliedName == null) {
				name = getContext().getString(R.string.board_randomplayername_waitingformove);
			} else {
				name = suppliedName;
			}

			nameWithBarricades = String.format(getContext().getString(R.string.board_randomplayername_ellipsis_format), name);
		}

		int centerCanvasWidth = canvas.getWidth() / 2;
		int centerCanvasHeight = canvas.getHeight() / 2;

		mPaint.setTextSize(mTextSize);
		mPaint.setTypeface(mPlayerNameTypeface);

		Rect textBoundsRect = new Rect();
		mPaint.getTextBounds(name, 0, name.length(), textBoundsRect);
		int startX = centerCanvasWidth - textBoundsRect.width() / 2;
		// Baseline that centres the text vertically in the top strip; with mTextHeight 40 and text
		// height 20 it is 40 - 10 = 30.
		int startY = (int) (mTextHeight - ((mTextHeight - textBoundsRect.height()) / 2f));

		canvas.save();
		// The canvas is first turned against the view rotation, then a quarter turn for west or
		// east, so the top strip lands on that side's edge.
		canvas.rotate(-rotationCorrectionInDegrees, centerCanvasWidth, centerCanvasHeight);
		if (correctedDirection == Direction.WEST) {
			canvas.rotate(-90f, centerCanvasWidth, centerCanvasHeight);
		} else if (correctedDirection == Direction.EAST) {
			canvas.rotate(90f, centerCanvasWidth, centerCanvasHeight);
		}

		if (correctedDirection == Direction.SOUTH) {
			// For the south edge the baseline moves down by the canvas height minus one strip,
			// into the bottom strip.
			startY += (canvas.getHeight() - mTextHeight);
		}

		Rect textWithBarricadesBoundsRect = new Rect();
		mPaint.getTextBounds(nameWithBarricades, 0, nameWithBarricades.length(), textWithBarricadesBoundsRect);

		// TEKEN EERST BORDJE!!!
		RectF bordje = new RectF();

		int paddingHorizontal = 10;
		int paddingVertical = 3;

		// The plate spans the name's height plus 3 px above and below, and the full name-and-count
		// width plus 10 px on each side.
		bordje.top = startY - paddingVertical - Math.abs(textBoundsRect.height());
		bordje.left = startX - paddingHorizontal;
		bordje.bottom = startY + paddingVertical;
		bordje.right = startX + paddingHorizontal + Math.abs(textWithBarricadesBoundsRect.width());

		mPaint.setStyle(Paint.Style.FILL);

		if (!isActivePlayer) {
			mPaint.setColor(0xff888888);
		} else {
			mPaint.setColor(actualPlayerColor);
		}
		// A corner radius of half the strip height gives the plate rounded ends.
		canvas.drawRoundRect(bordje, mTextHeight / 2f, mTextHeight / 2f, mPaint);

		mPaint.setColor(isActivePlayer ? 0xffffffff : 0xffcccccc);
		canvas.drawText(nameWithBarricades, startX, startY, mPaint);

		// Undoes the rotations so later drawing on this canvas is not turned.
		canvas.restore();
	}

	@Override
	protected boolean getIsMyTurn(TurnBasedMatch match) {
		boolean gameIsActive = match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE;
		// Needs an active match as well as the local player's turn; a finished match never counts
		// as my turn.
		return gameIsActive && match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
	}

	protected Direction getRotatedDirection(Direction startDirection, int rotationCorrectionInDegrees) {
		int startdegrees = 0;

		// Each start edge maps to a quarter-turn count: SOUTH 0, WEST 90, NORTH 180, EAST 270
		// degrees.
		if (startDirection == Direction.SOUTH) startdegrees = 0;
		if (startDirection == Direction.WEST) startdegrees = 90;
		if (startDirection == Direction.NORTH) startdegrees = 180;
		if (startDirection == Direction.EAST) startdegrees = 270;

		Direction[] dirs = new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};

		// Adds the view rotation and counts whole quarter turns; WEST with 180 degrees gives 270 /
		// 90 = 3, which selects EAST. Integer division drops any remainder below 90.
		final int x = (rotationCorrectionInDegrees + startdegrees) / 90;
		final int addition = MathUtils.mod(x, 4);

		return dirs[addition];
	}

	/////////////////////////////////////////////
	// IInteractiveBoard methods
	/////////////////////////////////////////////

	public void flipBarricadeOrientation() {
		mProposedMove.flipBarricadeOrientation();
	}

	@Override
	public ProposedMove.MoveValidity getProposedMoveValidity() {
		return mGameState.getMoveValidity(mProposedMove);
	}

	@Override
	public void applyProposedMove(@NonNull Player player, @NonNull ProposedMove move, @NonNull GameState.MoveListener listener) {
		// The pre-apply step runs first, with the player and listener, before the game state
		// applies the move.
		mGameState.onPreApplyMove((QuoridorPlayer) player, move, listener);
		mGameState.applyMove(move, listener);
	}
}

package com.melroto.views;

import com.melroto.game.GameState;
import com.melroto.game.ProposedMove;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

/**
 * A {@code Board} with GameState.
 */
public interface IGameStateBoard extends IBoard {

    /**
     * Sets the board completely based on provided {@link GameState}.
     *
     * @param myParticipantId The current participant id.
     * @param match           The match associated with the {@link GameState}.
     * @param originalGameState   The original gameState.
     */
    void setGameState(String myParticipantId, TurnBasedMatch match, GameState originalGameState);

    /**
     * Returns the game-state in its current form.
     *
     * @return The {@link GameState} currently represented on the board.
     */
    GameState getGameState();

    /**
     * Returns the {@link ProposedMove} associated with this game.
     */
    ProposedMove getProposedMove();
}

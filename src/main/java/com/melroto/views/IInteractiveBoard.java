package com.melroto.views;

import android.support.annotation.NonNull;

import com.melroto.game.GameState;
import com.melroto.game.Player;
import com.melroto.game.ProposedMove;

/**
 * Interface for an interactive board.
 */
public interface IInteractiveBoard extends IGameStateBoard {

    /**
     * Applies proposed move to the attached game state.
     *
     * @param myPlayer         The current player.
     * @param newProposedMove The move the player made.
     * @param moveListener    The moveListener to inform on completion.
     */
    void applyProposedMove(@NonNull Player myPlayer, @NonNull ProposedMove newProposedMove, @NonNull GameState.MoveListener moveListener);


    /**
     * Checks whether or not {@link ProposedMove} is allowed.
     * @return {@link ProposedMove.MoveValidity} value.
     */
    ProposedMove.MoveValidity getProposedMoveValidity();
}

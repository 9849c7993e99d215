package com.melroto.views;

/**
 * A {@code Board}.
 */
public interface IBoard {

    /**
     * Whether it is currently the player's turn.
     * @param isMyTurn Whether it is currently the player's turn.
     */
    void setIsMyTurn(boolean isMyTurn);
}

package com.melroto.views;

/**
 * A {@code Board} containing one or several {@link android.widget.ProgressBar}s.
 */
public interface IProgressBarBoard extends IBoard {

    /**
     * Starts all progress animations on the board.
     */
    void startAnimating();

    /**
     * Stops all progress animations on the board.
     */
    void stopAnimating();
}

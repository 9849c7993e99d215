/*
 * Two ways a game can end in a win: normally, or by surrender.
 */
package com.melroto.game;

public enum WinType {
    PROPER_WIN, SURRENDER
}

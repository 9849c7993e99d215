/*
 * Base type for moves; MoveValidity reports validity and an error string.
 */
package com.melroto.game;

import android.support.annotation.StringRes;

public abstract class ProposedMove {

    public interface MoveValidity {
        public @StringRes
        int getErrorStringResId();
        public boolean isValid();
    }


}

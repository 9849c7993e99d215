/*
 * Callbacks for list items swiped away or dragged between positions.
 */
package com.melroto.utils;

public interface IItemTouchHelperListener {
    void onItemDismiss(int position);
    void onItemMove(int fromPosition, int toPosition);
}

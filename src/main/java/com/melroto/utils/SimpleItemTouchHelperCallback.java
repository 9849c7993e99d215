/*
 * Each gesture query is answered from the RecyclerView's own adapter at the moment it is asked.
 * Swipes and moves are handed to the listener as adapter positions, so the listener decides what
 * leaves the list and when.
 */
package com.melroto.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.melroto.adapters.MatchesListAdapter;

/**
 * Lets rows whose item is swipable be swiped away left or right; nothing is dragged.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final IItemTouchHelperListener mListener;

    public SimpleItemTouchHelperCallback(IItemTouchHelperListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // The cast ties this callback to lists backed by MatchesListAdapter.
        MatchesListAdapter adapter = (MatchesListAdapter) recyclerView.getAdapter();
        // A holder that is being removed or is not yet bound reports NO_POSITION; it gets no flags
        // instead of indexing the adapter with -1.
        boolean swipable = position != RecyclerView.NO_POSITION && adapter.getItem(position).isSwipable();
        return makeMovementFlags(0, swipable ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends; removing the row is left to the listener.
        mListener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}

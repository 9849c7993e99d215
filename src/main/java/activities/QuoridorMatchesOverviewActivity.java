/*
 * Hooks Quoridor into the shared matches overview screen. The base class receives from it the
 * intents for the tutorial, for creating a match and for opening a match by ID, the concrete game
 * state class, and the layout and list view IDs. It also sets up the match list as a vertical,
 * animated list with spacing between items and swipe gestures.
 */
package activities;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.melroto.R;
import com.melroto.activities.MatchesOverviewActivity;
import com.melroto.game.GameState;
import com.melroto.utils.SimpleItemTouchHelperCallback;

import game.QuoridorGameState;

import tutorial.QuoridorTutorialActivity;

public class QuoridorMatchesOverviewActivity extends MatchesOverviewActivity {

    @Override
    protected Intent getTutorialIntent() {
        return QuoridorTutorialActivity.getStartupIntent(this);
    }

    @Override
    protected Intent getNewMatchActivityIntent() {
        return QuoridorNewGameCreationActivity.getStartupIntent(this);
    }

    @Override
    protected Intent getOpenMatchActivityIntent(String matchID) {
        // The selected match's ID goes into the turn screen's startup intent, so that screen opens
        // on that exact match.
        return QuoridorTakeTurnActivity.getStartupIntent(this, matchID);
    }

    @Override
    protected Class<? extends GameState> getGameStateClass() {
        // The base class is given this concrete GameState subclass as the game's state type.
        return QuoridorGameState.class;
    }

    @Override
    protected void initRecyclerView(RecyclerView rv) {

        //Enable LayoutManager, so the rv can render the list
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //Enable default animator, so swipe actions will be animated
        rv.setItemAnimator(new DefaultItemAnimator());

        //Set itemDecoration, so items are spread nicely apart
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each side of every item gets 4 pixels, so two neighbouring items end up 8 pixels
                // apart.
                outRect.set(4, 4, 4, 4);
            }
        });

        //Add swipe functionality
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // Swipe gestures only reach the callback once the helper is attached to this list.
        touchHelper.attachToRecyclerView(rv);
    }

    @Override
    protected int getRecyclerViewResourceId() {
        return R.id.gamesoverview_list;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_a_gamesoverview;
    }
}

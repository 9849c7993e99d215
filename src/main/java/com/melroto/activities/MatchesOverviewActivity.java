/*
 * Shows the player's turn-based matches as a swipeable list, most recently updated first, and
 * sends action-bar choices to the new-match, achievements, preferences, tutorial, sign-out and
 * inbox screens. Subclasses supply the new-match and tutorial intents. The parent list activity
 * supplies the API client, adapter, recycler view and request codes. When the parent reports a
 * connection change, the list is enabled or disabled, and a one-time tutorial prompt may appear.
 */
package com.melroto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.melroto.R;
import com.melroto.adapters.MatchesListAdapter;
import com.melroto.utils.Analytics;
import com.melroto.utils.IItemTouchHelperListener;
import com.melroto.utils.Logger;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.Comparator;

/**
 * Uses the touch-helper callbacks so that swiping a row removes that match, while drag moves are
 * ignored.
 */
public abstract class MatchesOverviewActivity extends MatchesListActivity implements
        IItemTouchHelperListener {


    /**
     * Screen name reported to analytics on creation.
     */
    private static final String ANALYTICS_SCREEN_NAME = "GamesOverview";

    /**
     * Hook Methods
     */

    protected abstract Intent getNewMatchActivityIntent();
    /**
     * Used both by the tutorial menu item and by the first-run dialog's OK button.
     */
    protected abstract Intent getTutorialIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged on every creation, so a recreated activity (for example after rotation) reports
        // the screen again.
        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONCREATE);
    }

    /**
     * Overrides for menu and settings
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gamesoverview_global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean requireSuperClass = false;
        // Items fully handled here return true directly. Tutorial, inbox and unrecognised items
        // are also passed to the parent, which still handles Home/Up.
        int id = item.getItemId();
        Intent i;

        if (id ==  R.id.action_newgame) {
            i = getNewMatchActivityIntent();
            startActivity(i);
        }
        else if (id == R.id.action_achievements) {
            Analytics.sendUIStatistic(this, Analytics.EVENT_UI_SHOW_ACHIEVEMENTS);
            // Started for result under RC_ACHIEVEMENTS so its return can be told apart from the
            // inbox's.
            startActivityForResult(
                    Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENTS);
        }
        else if (id == R.id.action_preferences) {
            i = Activity_Preferences.getStartupIntent(this);
            startActivity(i);
        }
        else if (id == R.id.action_tutorial) {
            i = getTutorialIntent();
            startActivity(i);
            requireSuperClass = true;
        }
        else if (id == R.id.action_logout) {
            mSignInClicked = false;

            // Signing out needs a connected client; otherwise only a toast appears and nothing
            // changes.
            if (!mGoogleApiClient.isConnected()) {
                Toast.makeText(this, "Not connected to Play Services, wait and try again", Toast.LENGTH_SHORT).show();
            }
            else {
                Games.signOut(mGoogleApiClient);
                // If the client is still connected after sign-out, it is disconnected and
                // googleAPIConnected(false) is called directly, which disables the list.
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                    googleAPIConnected(false);
                }
            }
        }
        else if (id == R.id.action_oldgameslist) {
            i = Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient);
            startActivityForResult(i, RC_LOOK_AT_MATCHES);
            requireSuperClass = true;
        }
        else {
            requireSuperClass = true;
        }

        if (requireSuperClass) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }




    /**
     * Builds an OK/No dialog offering the tutorial, with the app name substituted into the message
     * format.
     */
    private void startAskForTutorialDialog() {
        String games4PlayFinal = String.format(getString(R.string.matchesoverview_tutorialdialog_message_format), getString(R.string.app_name));
        new AlertDialog.Builder(this)
                .setTitle(R.string.matchesoverview_tutorialdialog_header)
                .setMessage(games4PlayFinal)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = getTutorialIntent();
                        startActivity(i);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing (closes)
                        dialog.cancel();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();

        // The flag is set as soon as the dialog is shown, not when a button is pressed, so any
        // answer or dismissal stops it being offered again.
        Activity_Preferences.setHasShownTutorial(this, true);
    }


    /**
     * Only toggles the recycler view's enabled state; menu items stay active.
     */
    public void enableUI(boolean enable) {
        mRecyclerView.setEnabled(enable);
    }

    @Override
    public void googleAPIConnected(boolean isConnected)
    {
        super.googleAPIConnected(isConnected);
        enableUI(isConnected);

        // Checked on every successful connection, but the dialog appears only until the preference
        // flag is set.
        if (isConnected) {
            if (!Activity_Preferences.getHasShownTutorial(this)) {
                startAskForTutorialDialog();
            }
        }
    }

    @Override
    protected void onInvitationAccepted(String matchId) {
        Intent i = getOpenMatchActivityIntent(matchId);
        startActivity(i);
    }




    @Override
    public int[] getMatchStatusesForGamesList() {
        // Returns every status the parent knows, so no match is excluded by status.
        return mAllMatchStatuses;
    }

    @Override
    public MatchesListAdapter.IMatchesListAdapterTriage getMatchesListTriager()
    {
        // Accepts every match and allows section headers; only the ordering is customised.
        return new MatchesListAdapter.IMatchesListAdapterTriage() {
            @Override
            public boolean allowHeaders() {
                return true;
            }

            @Override
            public boolean allowMatch(TurnBasedMatch match) {
                return true;
            }



            @Override
            public Comparator<TurnBasedMatch> getComparator()
            {
                return new Comparator<TurnBasedMatch>() {
                    @Override
                    public int compare(TurnBasedMatch o1, TurnBasedMatch o2) {
                        // Newest first: if o1 was updated at 1000 and o2 at 5000, the difference
                        // 4000 has signum 1, so o1 sorts after o2. Taking the signum of the long
                        // difference avoids the overflow a direct int cast could cause.
                        return (int)Math.signum(o2.getLastUpdatedTimestamp() - o1.getLastUpdatedTimestamp());
                    }
                };

            }


        };

    }


    @Override
    public MatchesListAdapter.IInflater getInflater()
    {
        return new MatchesListAdapter.IInflater() {
            @Override
            public LayoutInflater getLayoutInflater() {
                // The qualified this refers to the activity, not to the anonymous inflater.
                return MatchesOverviewActivity.this.getLayoutInflater();
            }

            @Override
            public void modifyInflatedView(View v) {

            }
        };
    }

    @Override
    public void onHasItems(boolean hasItems)
    {
        // Shows the empty-list placeholder only when the adapter reports no items.
        findViewById(R.id.gameoverview_empty).setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onMatchClicked(String matchId)
    {
        Intent i = getOpenMatchActivityIntent(matchId);
        startActivity(i);
    }



    @Override
    public void jumpToMatch(TurnBasedMatch match) {
        // Opens the same screen as a click, but logs that the jump was forced.
        Intent i = getOpenMatchActivityIntent(match.getMatchId());
        Logger.i("Starting taketurn from main because it was forced (jumptomatch)");
        startActivity(i);
    }


    @Override
    protected int getAdViewID() {
        // Tells the parent which view hosts the ad.
        return R.id.gamesoverview_ad;
    }


    // HANDLING MATCH DELETE ON SWIPE

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moving items up/down has no effect.
    }

    @Override
    public void onItemDismiss(final int position) {
        // Passes the swiped position and the API client to the adapter, which dismisses that
        // match.
        mAdapter.dismissItem(mGoogleApiClient, position);
    }



}

/*
 * Robolectric checks of the seven-page tutorial pager, of the preferences list that switches
 * analytics and opens the About and legal screens, and of the analytics hits sent when screens are
 * created and resumed. Hits are observed as log lines under the Analytics tag captured by
 * ShadowLog, so a check clears the log before it counts. The private helpers read texts and
 * visibilities by id, tap preference rows, and follow the next started intent into a real
 * activity. An @After hook clears the app-level opt-out after every test.
 */
package com.melroto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.GoogleApiAvailability;
import com.melroto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import activities.QuoridorMatchesOverviewActivity;
import tutorial.QuoridorTutorialActivity;
import views.boardview.QuoridorGameStateBoard;

/** Jobs 13-15: the tutorial, the preferences with About and Legal, and analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppScreensJobsTest {
    @After
    public void optIn() {
        // Clears the opt-out on the application-wide instance so that a test which switched
        // analytics off does not leave hits suppressed for the next test.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setAppOptOut(false);
    }

    @Test
    public void tutorial() {
        QuoridorTutorialActivity tutorial = Robolectric.setupActivity(QuoridorTutorialActivity.class);
        String[] headers = {"The board", "Moving your pawn", "Placing walls", "Keep a path open", "Jumping",
                "Blocked jumps", "Chained jumps"};
        // Walks all seven pages with the next button and presses Start playing on the last page,
        // checking on each pass the page now on show.
        for (int i = 0; i < 7; i++) {
            View page = page(tutorial);
            assertEquals("Page " + (i + 1) + " of 7", text(page, R.id.tutorial_pageindicator));
            assertEquals(headers[i], text(page, R.id.tutorial_header));
            assertNotNull(((QuoridorGameStateBoard) page.findViewById(R.id.tutorial_board)).mGameState);
            // The previous and next buttons carry the neighbouring pages' headers, e.g. on page 2
            // previous reads The board and next reads Placing walls; the first page has no
            // previous button and the last page no next button.
            assertEquals(i == 0 ? "GONE" : headers[i - 1], shown(page, R.id.tutorial_previous_page_button));
            assertEquals(i == 6 ? "GONE" : headers[i + 1], shown(page, R.id.tutorial_next_page_button));
            assertEquals(i == 6 ? "Start playing" : "GONE", shown(page, R.id.tutorial_startplaying_button));
            // Start playing on page 7 is the click that must finish the activity, which is
            // asserted after the loop.
            page.findViewById(i == 6 ? R.id.tutorial_startplaying_button : R.id.tutorial_next_page_button).performClick();
            // Idling lets the page change settle before page() reads the new current item.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void preferences() throws Exception {
        Activity_Preferences prefs = Robolectric.setupActivity(Activity_Preferences.class);
        // Row 0 holds the analytics setting; after one tap the stored value reads false.
        click(prefs, 0);
        assertEquals(false, Activity_Preferences.getUseAnalyticsFromPreferences(prefs));
        ShadowLog.clear();
        // A hit sent on any tracker must leave no Analytics log line once the setting is off.
        GoogleAnalytics.getInstance(prefs).newTracker("any").send(new HitBuilders.EventBuilder().build());
        assertEquals(0, ShadowLog.getLogsForTag("Analytics").size());

        // Row 1 starts About; open() checks the started class and builds that activity so that its
        // WebView can be inspected.
        click(prefs, 1);
        Activity about = open(prefs, Activity_About.class);
        assertEquals("file:///android_asset/about.html",
                shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl());
        // The asset must exist and be non-empty, not merely be named in the URL.
        assertTrue(about.getAssets().open("about.html").available() > 0);
        click(prefs, 2);
        Activity legal = open(prefs, Activity_GoogleLegal.class);
        // The legal text view must show exactly the license text that GoogleApiAvailability
        // returns for this context.
        assertEquals(GoogleApiAvailability.getInstance().getOpenSourceSoftwareLicenseInfo(legal),
                text(legal.getWindow().getDecorView(), R.id.legal_textview));
    }

    @Test
    public void analytics() {
        Robolectric.setupActivity(QuoridorMatchesOverviewActivity.class);
        // contains rather than equals, because creating the overview may log further hits besides
        // Screen_Create.
        assertTrue(hits().contains("stand-in-tracker {category=Screen, action=Screen_Create, label=GamesOverview, value=0}"));
        ShadowLog.clear();
        // With the setting stored as false, creating and resuming About must log nothing.
        useAnalytics(false);
        Robolectric.setupActivity(Activity_About.class);
        assertEquals("[]", hits());
        // Switched on again, About logs exactly two hits in order, Screen_Create then
        // Screen_Resume.
        useAnalytics(true);
        Robolectric.setupActivity(Activity_About.class);
        assertEquals("[stand-in-tracker {category=Screen, action=Screen_Create, label=About, value=0}, "
                + "stand-in-tracker {category=Screen, action=Screen_Resume, label=About, value=0}]", hits());
    }

    /** Stores the setting as the preferences screen does. */
    private static void useAnalytics(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the activity built right after reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preferences_useanalytics_key), on).commit();
    }

    private static String hits() {
        // Joins the messages with ", " inside brackets and gives [] when there are none, so a
        // whole sequence of hits compares as one string.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            sb.append(sb.length() == 0 ? "" : ", ").append(item.msg);
        }
        return "[" + sb + "]";
    }

    /** Taps the preference in the given row of the settings list. */
    private static void click(Activity_Preferences prefs, int row) {
        ListView list = prefs.getListView();
        // getView builds a fresh row view for the position; the row index is passed as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity takes intents off the queue in the order they were started, so
        // each open() has to follow the click that started its activity.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** The view of the tutorial page on show. */
    private static View page(QuoridorTutorialActivity tutorial) {
        // The cast to Fragment means the adapter is a fragment pager adapter, whose
        // instantiateItem hands back the fragment already added for that position, so the view
        // returned is the one on screen.
        return ((android.support.v4.app.Fragment) tutorial.mPager.getAdapter()
                .instantiateItem(tutorial.mPager, tutorial.mPager.getCurrentItem())).getView();
    }

    private static String shown(View root, int id) {
        // Returns the word GONE only for gone views; an invisible view still reports its text.
        return root.findViewById(id).getVisibility() == View.GONE ? "GONE" : text(root, id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Shows a bundled HTML page in a WebView as the about screen, opened through the Intent from
 * getStartupIntent. onCreate records the screen with Analytics, loads the asset whose file name
 * comes from a string resource, enables zoom and shows the up button, and pressing up closes the
 * screen.
 */
package com.melroto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melroto.R;
import com.melroto.utils.Analytics;

public class Activity_About extends BaseActivity {

    private static final String ANALYTICS_SCREEN_NAME = "About";

    /**
     * @param ctx      uses the current Context to launch the Activity_About class
     * @return the Intent for Activity_About
     */
    public static Intent getStartupIntent(Context ctx) {
        Intent i = new Intent(ctx, Activity_About.class);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONCREATE);

        WebView webView = (WebView)findViewById(R.id.about_webview);
        String assetName = getResources().getString(R.string.about_html_filename);
        // The name is appended to the asset base path, so it must be a file name relative to the
        // assets folder.
        webView.loadUrl("file:///android_asset/" + assetName);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged again on each resume with its own event type, so a first open records both a
        // create event and a resume event.
        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONRESUME);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.globallayout_a_about;
    }

    @Override
    public int getAdViewID() {
        return R.id.about_ad;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Up finishes the activity and returns to whichever screen opened it, rather than to a
        // declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public int[] getMenuItemsToHide() {
        return null;
    }
}

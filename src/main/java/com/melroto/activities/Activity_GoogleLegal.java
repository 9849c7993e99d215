/*
 * Shows the open source license text supplied by Google Play services, on a screen opened through
 * getStartupIntent. onCreate records the screen with Analytics, fills the text view and turns on
 * the up button, which finishes the activity.
 */
package com.melroto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.melroto.R;
import com.melroto.utils.Analytics;
import com.google.android.gms.common.GoogleApiAvailability;

public class Activity_GoogleLegal extends BaseActivity {

    private static final String ANALYTICS_SCREEN_NAME = "GoogleLegal";

    /**
     * @param ctx      uses the current Context to launch the Activity_GoogleLegal class
     * @return the Intent for Activity_GoogleLegal
     */
    public static Intent getStartupIntent(Context ctx) {
        Intent i = new Intent(ctx, Activity_GoogleLegal.class);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONCREATE);

        TextView tv = (TextView)findViewById(R.id.legal_textview);
        // Any exception while fetching the text is reported through Analytics instead of ending
        // the activity, and the text view then keeps whatever text its layout gave it.
        try {
            tv.setText(
                    GoogleApiAvailability.getInstance()
                            .getOpenSourceSoftwareLicenseInfo(Activity_GoogleLegal.this));
        } catch (Exception e) {
            Analytics.errorLegalMessage(this);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume as well, so a first open records both a create event and a resume
        // event.
        Analytics.showScreen(this, ANALYTICS_SCREEN_NAME, Analytics.ScreenEventType.ONRESUME);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.globallayout_a_googlelegal;
    }

    @Override
    public int getAdViewID() {
        return R.id.legal_ad;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Up only finishes this screen, going back to the screen that started it, and every other
        // item goes to the parent class.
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

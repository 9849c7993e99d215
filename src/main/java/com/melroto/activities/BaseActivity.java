/*
 * Subclasses supply only a layout id, an ad view id and the menu ids to hide. onCreate relies on
 * the order of super, setContentView and then the ad view lookup. BuildConfig.SHOW_ADS picks
 * between loading a request and collapsing the view, so a build without ads keeps no empty space
 * for the banner.
 */
package com.melroto.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.melroto.BuildConfig;
import com.melroto.utils.AdManager;
import com.melroto.utils.AdMetadataManager;

/**
 * Sets the screen's layout, hides its ad view unless ads are shown (then loads an ad into it),
 * and hides the menu items the screen names.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutResourceId();

    protected abstract int getAdViewID();

    /**
     * May return null, and then onPrepareOptionsMenu hides nothing.
     */
    protected abstract int[] getMenuItemsToHide();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the lookup below, or the ad view id cannot be found.
        setContentView(getLayoutResourceId());

        AdView adView = (AdView) findViewById(getAdViewID());
        if (BuildConfig.SHOW_ADS) {
            adView.loadAd(new AdManager(new AdMetadataManager(this)).getAdRequest());
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int[] toHide = getMenuItemsToHide();
        if (toHide != null) {
            for (int id : toHide) {
                MenuItem item = menu.findItem(id);
                // An id that this menu does not contain is skipped instead of failing.
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}

// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/** The ad slot of a screen. The stand-in serves no ads: a load is only logged. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "ad requested; the stand-in serves none");
    }
}

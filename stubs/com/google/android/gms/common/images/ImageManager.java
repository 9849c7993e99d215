// Stand-in for Google Play services, written from the app's callers.
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class ImageManager {
    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    /** A null uri clears the view. */
    public void loadImage(ImageView view, Uri uri) {
        view.setImageURI(uri);
    }

    public void loadImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}

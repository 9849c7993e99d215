package com.melroto.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that remembers the uri of the image it shows, so the same image is not loaded
 * again.
 */
public class AvatarImageView extends ImageView {
    public Uri mImageUri;

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

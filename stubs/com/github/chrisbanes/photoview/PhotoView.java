// Stand-in for com.github.chrisbanes:PhotoView (not served by any registry). A plain image view:
// no zoom or pan gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that the app fills with Picasso.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }
}

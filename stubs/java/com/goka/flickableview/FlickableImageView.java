/*
 * Stand-in for FlickableView's FlickableImageView (com.goka.flickableview), written for this
 * project because the library is not served. The app only shows an image in it, so it is a plain
 * ImageView.
 */
package com.goka.flickableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen image view of the image screen.
 */
public class FlickableImageView extends ImageView {

    public FlickableImageView(Context context) {
        super(context);
    }

    public FlickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

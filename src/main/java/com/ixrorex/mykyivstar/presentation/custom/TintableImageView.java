package com.ixrorex.mykyivstar.presentation.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tints its image with the colour its tint list (android:tint) gives for the view's current state
 * (e.g. selected).
 */
public class TintableImageView extends ImageView {

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

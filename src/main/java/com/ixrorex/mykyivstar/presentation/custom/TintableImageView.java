package com.ixrorex.mykyivstar.presentation.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrorex.mykyivstar.R;

/**
 * ImageView that tints its image with the colour its tint list gives for the view's current state (e.g. selected).
 */
public class TintableImageView extends ImageView {

    private ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView);
        tint = typedArray.getColorStateList(R.styleable.TintableImageView_tint);
        typedArray.recycle();

        updateTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }

    private void updateTint() {
        // drawableStateChanged() is already called by the super constructor, before the tint is read
        if (tint != null) {
            setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()));
        }
    }
}

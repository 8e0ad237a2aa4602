/*
 * A TextView that swaps its typeface for a bundled Museo Sans Cyrillic font as soon as it is
 * built. It picks the 700 weight when the inherited typeface is bold and the 300 weight otherwise.
 * Each constructor runs the setup after the superclass constructor, so any text style given in XML
 * attributes is already applied when the choice is made.
 */
package com.ixrorex.mykyivstar.presentation.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class MuseoTextView extends TextView {

    public MuseoTextView(Context context) {
        super(context);
        initTypeface();
    }

    public MuseoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public MuseoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MuseoTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTypeface();
    }

    private void initTypeface() {
        String fontPath;
        // A null typeface counts as style 0 (normal). Only a style exactly equal to BOLD gets the
        // heavy font, so BOLD_ITALIC (3) falls to the light one.
        int style = getTypeface() == null ? 0 : getTypeface().getStyle();
        if (Typeface.BOLD == style) {
            fontPath = "fonts/MuseoSansCyrl-700.otf";
        } else {
            fontPath = "fonts/MuseoSansCyrl-300.otf";
        }

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        setTypeface(tf);
    }
}

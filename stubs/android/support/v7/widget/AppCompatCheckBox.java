/*
 * Stand-in for the Android Support Library's android.support.v7.widget.AppCompatCheckBox: the framework's
 * android.widget.CheckBox does the work; the app only inflates it from its layouts.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box in the app's layouts.
 */
public class AppCompatCheckBox extends CheckBox {

    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

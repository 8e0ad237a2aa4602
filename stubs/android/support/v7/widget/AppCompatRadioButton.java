/*
 * Stand-in for the Android Support Library's android.support.v7.widget.AppCompatRadioButton: the framework's
 * android.widget.RadioButton does the work; the app only inflates it from its layouts.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button in the app's layouts.
 */
public class AppCompatRadioButton extends RadioButton {

    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

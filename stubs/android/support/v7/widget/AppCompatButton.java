/*
 * Stand-in for the Android Support Library's android.support.v7.widget.AppCompatButton: the framework's
 * android.widget.Button does the work; the app only inflates it from its layouts.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button in the app's layouts.
 */
public class AppCompatButton extends Button {

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for the Android Support Library's android.support.v7.widget.Toolbar: the framework's
 * android.widget.Toolbar does the work. Its OnMenuItemClickListener is the framework's, so the
 * inherited setOnMenuItemClickListener takes it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app bar placed in the activity's layout.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

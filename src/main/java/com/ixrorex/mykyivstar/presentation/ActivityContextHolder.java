package com.ixrorex.mykyivstar.presentation;

import android.support.v7.app.AppCompatActivity;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

/**
 * Simple class responsible for holding the appropriate
 * activity context.
 */
public class ActivityContextHolder {

    protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    protected AppCompatActivity context;

    /**
     * Attaches a context layer to this screen.
     *
     * @param context context to be attached.
     */
    public void attach(AppCompatActivity context) {
        LOGGER.i("attach(context=%s)", context);

        this.context = context;
    }

    /**
     * Detaches a context layer from this screen.
     *
     * @param context context to be detached.
     */
    public void detach(AppCompatActivity context) {
        LOGGER.i("detach(context=%s)", context);

        if (context.equals(this.context)) {
            this.context = null;
        } else {
            LOGGER.w("Not detaching context %s because a different one is already attached: %s", context, this.context);
        }
    }

}

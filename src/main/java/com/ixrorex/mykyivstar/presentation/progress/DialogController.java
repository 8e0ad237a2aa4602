/*
 * Shows progress spinners and alert dialogs for an activity, keeping two slots: a general dialog
 * that each show call replaces, and a separate veonDialog. While veonDialog is showing, the
 * general show methods do nothing, so it cannot be covered by a spinner or an ordinary alert.
 * Every show method first calls dismiss to close the current general dialog, and logs a warning
 * instead of building one when the context is null.
 */
package com.ixrorex.mykyivstar.presentation.progress;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

public class DialogController {

    /**
     * Shared by all instances; logs spinner calls, warnings and button clicks.
     */
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(DialogController.class);
    /**
     * Current general dialog; dismiss closes it and sets it to null.
     */
    private AlertDialog dialog;
    /**
     * Left in place by dismiss; only showVeonDialog closes or replaces it.
     */
    private AlertDialog veonDialog;

    public void showEmptyProgress(AppCompatActivity context) {
        LOGGER.v("showEmptyProgress()");
        // Skipped entirely while veonDialog is visible, so no spinner is stacked over it.
        if (veonDialog == null || !veonDialog.isShowing()) {
            dismiss();
            if (context != null) {
                // The loading layout root must be an ImageView whose drawable implements
                // Animatable, or these casts throw ClassCastException.
                ImageView progress = (ImageView) LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
                Drawable logo = progress.getDrawable();
                ((Animatable) logo).start();
                // Not cancelable, so the spinner stays until dismiss or another show call replaces
                // it.
                dialog = new AlertDialog.Builder(context, R.style.ProgressDialogTheme)
                    .setView(progress)
                    .setCancelable(false)
                    .create();
                dialog.show();
            } else {
                LOGGER.w("Trying to display dialog when no context is attached!");
            }
        }
    }

    public void showDialog(AppCompatActivity context, String dialogTitle, String dialogMessage) {
        // Uses the ok string resource as the button label, with no click task and a cancelable
        // dialog.
        showDialog(context, context.getString(R.string.ok), dialogTitle, dialogMessage, null, true);
    }

    public void showDialog(AppCompatActivity context, String okButtonLabel, String dialogTitle, String dialogMessage, Runnable okButtonTask, boolean cancelable) {
        if (veonDialog == null || !veonDialog.isShowing()) {
            dismiss();
            if (context != null) {
                dialog = new AlertDialog.Builder(context)
                    .setTitle(dialogTitle)
                    .setMessage(dialogMessage)
                    .setPositiveButton(okButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LOGGER.i("User clicked on %s button.", okButtonLabel);
                            // The task is optional; with null the button only closes the dialog.
                            if (okButtonTask != null) {
                                okButtonTask.run();
                            }
                        }
                    })
                    .setCancelable(cancelable)
                    .show();
            } else {
                LOGGER.w("Trying to display dialog when no context is attached!");
            }
        }
    }

    public void showVeonDialog(AppCompatActivity context, String okButtonLabel, String dialogTitle, String dialogMessage, Runnable okButtonTask, boolean cancelable) {
        // Rebuilds only when the positive button label differs, ignoring case: with "OK" showing,
        // a call with "ok" does nothing, while "Retry" or a null label replaces it.
        if (veonDialog == null || !veonDialog.isShowing() || okButtonLabel == null || !okButtonLabel.equalsIgnoreCase(veonDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
            dismiss();
            // The previous veonDialog must be closed here, since dismiss does not touch it.
            if (veonDialog != null && veonDialog.isShowing()) {
                veonDialog.dismiss();
            }
            if (context != null) {
                veonDialog = new AlertDialog.Builder(context)
                    .setTitle(dialogTitle)
                    .setMessage(dialogMessage)
                    .setPositiveButton(okButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LOGGER.i("User clicked on %s button.", okButtonLabel);
                            if (okButtonTask != null) {
                                okButtonTask.run();
                            }
                        }
                    })
                    .setCancelable(cancelable)
                    .show();
            } else {
                LOGGER.w("Trying to display dialog when no context is attached!");
            }
        }
    }

    public void dismiss() {
        LOGGER.v("dismiss()");
        // A dialog that is no longer showing keeps its reference; the next show call overwrites
        // it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}

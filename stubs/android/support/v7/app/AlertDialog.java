/*
 * Stand-in for the Android Support Library's android.support.v7.app.AlertDialog: a framework
 * android.app.AlertDialog, with a Builder for the parts the app sets.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a message and buttons.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Builds an {@link AlertDialog}.
     */
    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonListener;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param titleId The string resource id of the title.
         * @return This builder.
         */
        public Builder setTitle(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        /**
         * @param messageId The string resource id of the message.
         * @return This builder.
         */
        public Builder setMessage(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        /**
         * @param textId   The string resource id of the button text.
         * @param listener Called with {@link #BUTTON_POSITIVE} when the button is pressed.
         * @return This builder.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveButtonText = context.getText(textId);
            positiveButtonListener = listener;
            return this;
        }

        /**
         * @param textId   The string resource id of the button text.
         * @param listener Called with {@link #BUTTON_NEGATIVE} when the button is pressed.
         * @return This builder.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeButtonText = context.getText(textId);
            negativeButtonListener = listener;
            return this;
        }

        /**
         * @return A new dialog with the parts set on this builder.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (positiveButtonText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
            }
            if (negativeButtonText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
            }
            return dialog;
        }
    }
}

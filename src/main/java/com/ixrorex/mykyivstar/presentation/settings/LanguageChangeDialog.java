/*
 * Confirmation dialog for switching the app language. newInstance stores the chosen locale in the
 * fragment arguments and onCreate reads it back. The OK, Cancel and cancel-by-dismissal paths all
 * report to the listener given through setListener, which must be set before the user responds.
 */
package com.ixrorex.mykyivstar.presentation.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;

public class LanguageChangeDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

    private static final String LOCALE_KEY = "LocaleKey";
    private LanguageChangeListener listener;
    private IxrorexLocale locale;

    @NonNull
    public static LanguageChangeDialog newInstance(@NonNull IxrorexLocale locale) {
        LanguageChangeDialog languageChangeDialog = new LanguageChangeDialog();
        Bundle arguments = new Bundle();

        // Fragment arguments survive recreation, unlike fields, so the locale is kept here.
        arguments.putSerializable(LOCALE_KEY, locale);
        languageChangeDialog.setArguments(arguments);

        return languageChangeDialog;
    }

    public void setListener(@NonNull LanguageChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    public String getDialogTag() {
        return LanguageChangeDialog.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locale = (IxrorexLocale) getArguments().getSerializable(LOCALE_KEY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.language)
            .setMessage(R.string.language_dialog_message)
            .setPositiveButton(R.string.ok, this)
            .setNegativeButton(R.string.cancel, this)
            .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is notified before dismiss(); any other button value only dismisses.
        if (AlertDialog.BUTTON_POSITIVE == which) {
            listener.onLanguageChanged(locale);
        } else if (AlertDialog.BUTTON_NEGATIVE == which) {
            listener.onCancelLanguageChanged();
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancelLanguageChanged();
        super.onCancel(dialog);
    }
}

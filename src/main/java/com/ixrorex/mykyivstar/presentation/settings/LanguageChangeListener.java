/*
 * Callbacks from LanguageChangeDialog: a confirmation carries the chosen locale, a cancellation
 * carries nothing.
 */
package com.ixrorex.mykyivstar.presentation.settings;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.model.IxrorexLocale;

public interface LanguageChangeListener {
    void onLanguageChanged(@NonNull IxrorexLocale newLocale);

    void onCancelLanguageChanged();
}

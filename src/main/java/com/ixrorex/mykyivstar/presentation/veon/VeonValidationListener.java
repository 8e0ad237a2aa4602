/*
 * Callbacks for the two Veon validation outcomes, each given the manual-login flag.
 */
package com.ixrorex.mykyivstar.presentation.veon;

public interface VeonValidationListener {
    void onVeonValidationDisplayPopup(final boolean wasManualLogin);
    void onVeonValidationFinished(final boolean wasManualLogin);
}

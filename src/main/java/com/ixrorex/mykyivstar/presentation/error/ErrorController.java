/*
 * Shows errors to the user either as dialogs through the DialogController or as a full refreshable
 * error page through the NavigationController. Each request is logged at error level first. Both
 * controllers are injected by setters and must be set before the matching show method runs. The
 * dialogs use the activity context inherited from ActivityContextHolder.
 */
package com.ixrorex.mykyivstar.presentation.error;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

/**
 * Show errors for user
 */
public class ErrorController extends ActivityContextHolder {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(ErrorController.class);

    private NavigationController navigationController;
    private DialogController dialogController;

    public void setNavigationController(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    public void setDialogController(DialogController dialogController) {
        this.dialogController = dialogController;
    }

    public void showErrorDialog(String errorTitle, String errorMessage) {
        LOGGER.e("showErrorDialog(errorTitle=%s, errorMessage%s)", errorTitle, errorMessage);
        // Passes no button label or callback, unlike the overloads below.
        dialogController.showDialog(context, errorTitle, errorMessage);
    }

    public void showErrorDialog(String errorTitle, String errorMessage, Runnable onPressDone) {
        LOGGER.e("showErrorDialog(errorTitle=%s, errorMessage%s)", errorTitle, errorMessage);
        // Same as the four-argument overload, with the button label fixed to the localized OK
        // string.
        dialogController.showDialog(context, context.getString(R.string.ok), errorTitle, errorMessage, onPressDone, true);
    }

    public void showErrorDialog(String buttonLabel, String errorTitle, String errorMessage, Runnable action) {
        LOGGER.e("showErrorDialog(errorTitle=%s, errorMessage%s)", errorTitle, errorMessage);
        dialogController.showDialog(context, buttonLabel, errorTitle, errorMessage, action, true);
    }

    public void showRefreshableErrorPage(String message, boolean showLoginButton, Runnable action, boolean addToBackStack) {
        LOGGER.e("showRefreshableErrorPage(errorMessage=%s, action=%s)", message, action);
        // The Runnable and the addToBackStack flag are passed to the navigation controller
        // unchanged.
        navigationController.showRefreshableError(message, showLoginButton, action, addToBackStack);
    }
}

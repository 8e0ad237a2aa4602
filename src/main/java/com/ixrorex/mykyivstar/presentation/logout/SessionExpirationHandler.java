/*
 * Handles a session-expiration error by marking the user logged out, asking the logout controller
 * to clear data, and, once clearing finishes, possibly sending the user to login. The navigation
 * and logout controllers come in through setters after construction. Both must be set before
 * onError runs for a logged-in user. The activity context is inherited from ActivityContextHolder.
 */
package com.ixrorex.mykyivstar.presentation.logout;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.logout.LogoutController;
import com.ixrorex.mykyivstar.domain.logout.OnDataClearedListener;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentController;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

public class SessionExpirationHandler extends ActivityContextHolder implements ErrorHandler {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(SessionExpirationHandler.class);

    private final FragmentController fragmentController;
    private final DialogController dialogController;
    private final IxrorexPersistence ixrorexPersistence;

    /**
     * Null until the setters below are called; logoutController is dereferenced on every logged-in
     * expiration.
     */
    private NavigationController navigationController;
    private LogoutController logoutController;

    public SessionExpirationHandler(FragmentController fragmentController,
                                    DialogController dialogController,
                                    IxrorexPersistence ixrorexPersistence) {
        this.fragmentController = fragmentController;
        this.dialogController = dialogController;
        this.ixrorexPersistence = ixrorexPersistence;
    }

    /**
     * Synchronized so two concurrent expiration errors on one handler cannot both pass the
     * logged-in check; the second sees false and only logs.
     */
    @Override
    public synchronized void onError(final ExecutionException e) {
        LOGGER.w("SESSION EXPIRED");
        final int code = e.getAppError().getCode(); // as set for this expiration, before the data is cleared

        // Check whether the user is still logged in or not (quick check to fail fast)
        if (ixrorexPersistence.isUserLoggedIn()) {
            // Clearing the flag before data clearing starts means any later error is ignored while
            // clearing is still in progress.
            ixrorexPersistence.setUserLoggedIn(false);

            logoutController.clearData(new OnDataClearedListener() {
                @Override
                public void onDataCleared() {
                    // The context is read when clearing completes, not when the error arrived,
                    // because the activity may have gone away in between.
                    if (context == null) {
                        LOGGER.w("Not redirecting to login because Activity Context is null.");
                    } else if (code == 1) {
                        dialogController.showDialog(
                                context,
                                context.getString(R.string.session_expiration_error_dialog_button_text),
                                context.getString(R.string.session_expiration_error_dialog_title),
                                context.getString(R.string.session_expiration_error_dialog_message),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // All fragments are removed first, and login is shown only
                                        // from the completion callback, after the removal.
                                        fragmentController.removeAllFragments(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                navigationController.showLogin(false, false);
                                            }
                                        });
                                    }
                                }, false);
                    } else {
                        LOGGER.d("Not showing login screen.");
                    }
                }
            });
        } else {
            LOGGER.w("Ignoring call because user not logged in.");
        }
    }

    public void setNavigationController(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    public void setLogoutController(LogoutController logoutController) {
        this.logoutController = logoutController;
    }
}

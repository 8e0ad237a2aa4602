/*
 * A full-screen error page with a message, a refresh control that runs a caller-supplied Runnable,
 * and an optional login control that clears user data and leads back to login. The message and
 * login flag are kept in both the arguments bundle and fields. The Runnable is kept only in a
 * field, so a page restored from its arguments has no action until setAction is called. The
 * refresh control disables itself on tap, and onRefresh or onPause turn it back on.
 */
package com.ixrorex.mykyivstar.presentation.error;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.domain.logout.LogoutController;
import com.ixrorex.mykyivstar.domain.logout.OnDataClearedListener;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;

public class RefreshableErrorFragment extends BaseFragment implements OnDataClearedListener {

    public static final String MESSAGE = "message";
    public static final String SHOW_LOGIN_BUTTON = "showLoginButton";

    private MuseoTextView messageTextView;
    private LinearLayout refresh;

    private String message;
    private Runnable action;
    private LogoutController logoutController;
    private boolean showLoginButton;
    private NavigationController navigationController;

    public static RefreshableErrorFragment newInstance(String message, boolean showLoginButton, Runnable action) {
        // The message and flag go into the arguments so they survive recreation; the action is not
        // stored there and is set directly on the fragment.
        Bundle arguments = new Bundle(1);
        arguments.putString(MESSAGE, message);
        arguments.putBoolean(SHOW_LOGIN_BUTTON, showLoginButton);
        RefreshableErrorFragment fragment = new RefreshableErrorFragment();
        fragment.setArguments(arguments);
        fragment.setAction(action);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.message = getArguments().getString(MESSAGE);
            // Hides the login control when the flag is absent.
            this.showLoginButton = getArguments().getBoolean(SHOW_LOGIN_BUTTON, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controllers are taken from the application here, so the login click depends on this
        // having run before the user can tap.
        logoutController = ixrorexApplication.getLogoutController();
        navigationController = ixrorexApplication.getNavigationController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refreshable_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageTextView = view.findViewById(R.id.error_message_text_view);
        setMessageTextView(message);

        refresh = view.findViewById(R.id.refresh_component);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGGER.d("onClick(Refresh)");
                if (action != null) {
                    // Disabled before the action runs so repeated taps cannot start it twice; it
                    // stays off until onRefresh or onPause.
                    enableRefresh(false);
                    action.run();
                } else {
                    LOGGER.w("No action provided!");
                }
            }
        });

        LinearLayout login = view.findViewById(R.id.login_component);
        // Login visibility is applied only here, so a flag changed later by update shows only
        // after the view is rebuilt.
        login.setVisibility(showLoginButton ? View.VISIBLE : View.GONE);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGGER.d("onClick(Login)");
                // Passes this fragment as the listener, so onDataCleared runs when clearing
                // finishes.
                logoutController.clearData(RefreshableErrorFragment.this);
            }
        });
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    private void setMessageTextView(String message) {
        // Guarded because update and onRefresh can run while no view exists. A null or empty
        // message falls back to the generic error text.
        if (messageTextView != null) {
            if (!TextUtils.isEmpty(message)) {
                messageTextView.setText(message);
            } else {
                messageTextView.setText(R.string.generic_error_msg);
            }
        }
    }

    public void update(String message, boolean showLoginButton) {
        LOGGER.v("update(message=%s, showLoginButton=%s)", message, showLoginButton);
        // Assumes the fragment has arguments, which newInstance always sets. The view text is not
        // touched here; it changes on the next onRefresh or when the view is created.
        getArguments().putString(MESSAGE, message);
        getArguments().putBoolean(SHOW_LOGIN_BUTTON, showLoginButton);
        this.message = message;
        this.showLoginButton = showLoginButton;
    }

    private void enableRefresh(boolean enable) {
        if (refresh != null) {
            refresh.setEnabled(enable);
        }
    }

    @Override
    public void onRefresh(@NonNull Boolean fromThisPage) {
        super.onRefresh(fromThisPage);
        enableRefresh(true);
        setMessageTextView(message);
    }

    @Override
    public void onPause() {
        // Turned back on at pause so the control is not left disabled when the page returns.
        enableRefresh(true);
        super.onPause();
    }

    @Override
    public void onDataCleared() {
        navigationController.showSplash();
        navigationController.showLogin(true, false);
    }
}

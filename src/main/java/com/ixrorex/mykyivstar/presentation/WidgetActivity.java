/*
 * This activity runs the widget flow and acts as its own login listener. onCreate reads the widget
 * id and an optional subscription number from the launch intent. After a manual login it
 * relaunches itself with those values and ends the current task. After an automatic login it opens
 * the configuration screen when a subscription number is known, and the subscription picker
 * otherwise. Login failures are passed straight on to the initializer.
 */
package com.ixrorex.mykyivstar.presentation;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.IxrorexException;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.presentation.login.IxrorexLoginListener;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentVisibilityListener;

/**
 * Activity for the widget flow:
 * handles login and shows the widget
 * configuration screens
 */
public class WidgetActivity extends IxrorexInitActivity implements FragmentVisibilityListener, IxrorexLoginListener {

    /**
     * This static logger hides the base class's instance LOGGER, so all logging written in this
     * class goes through it.
     */
    private final static IxrorexLogger LOGGER = IxrorexLogger.getInstance(WidgetActivity.class);
    private String subscriptionNumber;

    /**
     * The id stays INVALID_APPWIDGET_ID when the intent has no extras or no widget id.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widgets);
        Intent scrIntent = getIntent();
        Bundle extras = scrIntent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (scrIntent.hasExtra(SUBSCRIPTION_NUMBER_EXTRA)) {
                // Without this extra, subscriptionNumber stays null, which later selects the
                // subscription picker.
                subscriptionNumber = scrIntent.getStringExtra(SUBSCRIPTION_NUMBER_EXTRA);
            }
        }
    }

    @Override
    public IxrorexLoginListener getLoginListener() {
        return this;
    }

    @Override
    public void onLoginSuccessfully(boolean isManualLogin) {
        LOGGER.d("onLoginSuccessfully");
        // The dialog is closed and the splash hidden before either branch runs.
        ixrorexApplication.getDialogController().dismiss();
        navigationController.hideSplash();
        if (isManualLogin) {
            // The relaunch carries the widget id and subscription number so that the new
            // instance's onCreate restores them; the flag value is passed through as a literal.
            Intent intent = new Intent(this, WidgetActivity.class);
            intent.putExtra(IS_OPEN_APP_FROM_WIDGET_FLOW, true);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            intent.putExtra(SUBSCRIPTION_NUMBER_EXTRA, subscriptionNumber);
            intent.setFlags(344031232);
            startActivity(intent);
            // finishAndRemoveTask exists only from API 21, so older versions fall back to plain
            // finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        } else {
            // TextUtils.isEmpty treats null and "" alike. For example, a launch from
            // WidgetAddActivity, which sends no number, reaches
            // showWidgetSelectSubscriptionScreen.
            if (!TextUtils.isEmpty(subscriptionNumber)) {
                navigationController.showWidgetConfigurationScreen(mAppWidgetId, subscriptionNumber);
            } else {
                navigationController.showWidgetSelectSubscriptionScreen(mAppWidgetId);
            }
        }
    }

    @Override
    public void onLoginDisplayed() {
        navigationController.hideSplash();
    }

    @Override
    public void onLoginFailed(IxrorexException failureCause,
                              boolean showLoginButton, boolean wasLogoutPerformed,
                              boolean doForceRefresh) {
        LOGGER.w("onLoginFailed()");
        ixrorexInitializer.onLoginFailed(failureCause, showLoginButton, wasLogoutPerformed, doForceRefresh);
    }

    @Override
    public void onFragmentResumed(BaseFragment fragment) {

    }

    @Override
    public void onFragmentPaused(BaseFragment fragment) {

    }

}

/*
 * Common base for the app's home-screen widget providers. It routes widget broadcasts to handlers
 * that open the main activity, switch the shown subscription or refresh the widgets, and it drops
 * the stored configurations of deleted widgets. Controllers are fetched from the application
 * context on each call, so the provider holds no state besides its logger. onUpdate calls
 * updateWidgets(false), while a refresh click calls updateWidgets(true).
 */
package com.ixrorex.mykyivstar.presentation.widgets.broadcast.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.data.model.WidgetConfiguration;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.domain.widgets.WidgetViewUpdater;
import com.ixrorex.mykyivstar.presentation.MainActivity;

import java.util.HashMap;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    public static final String ACTIVITY_ACTION = "com.ixrorex.mykyivstar.widgets.ACTIVITY_ACTION";

    public static final String REFRESH_CLICK_ACTION = "com.ixrorex.mykyivstar.widgets.REFRESH_CLICK_ACTION";

    public static final String ON_PREV_SUBSCRIPTION_ACTION = "onPrevSubscription";

    public static final String ON_NEXT_SUBSCRIPTION_ACTION = "onNextSubscription";

    protected IxrorexLogger LOGGER;

    public BaseWidgetProvider() {
        LOGGER = IxrorexLogger.getInstance(this);
    }

    @Override
    public void onEnabled(Context context) {
        LOGGER.v("onEnabled()");
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LOGGER.v("onUpdate()");
        getIxrorexApplication(context).getWidgetController().updateWidgets(false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.v("onReceive()");
        // These are separate if statements, so only the last one decides whether super.onReceive
        // runs. Every action except REFRESH_CLICK_ACTION, including the click and arrow actions,
        // also goes to AppWidgetProvider's own dispatch, which acts only on the standard widget
        // actions.
        if (ACTIVITY_ACTION.equals(intent.getAction())) {
            handleWidgetClick(context, intent);
        }
        if (ON_NEXT_SUBSCRIPTION_ACTION.equals(intent.getAction())
            || ON_PREV_SUBSCRIPTION_ACTION.equals(intent.getAction())) {
            handleSubscriptionArrowClick(context, intent);
        }
        if (REFRESH_CLICK_ACTION.equals(intent.getAction())) {
            updateWidgetFromRefreshClick(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    private void handleWidgetClick(Context context, Intent intent) {
        NetworkConnectivity networkConnectivity = getIxrorexApplication(context).getNetworkConnectivity();
        boolean isNetworkAvailable = networkConnectivity.isNetworkAvailable();
        Subscription currentSubscription = getIxrorexApplication(context).getIxrorexPersistence().getSubscription();
        Subscription subscriptionFromWidget = null;
        boolean showRechargePage = false;
        if (intent.hasExtra("SubscriptionExtra")) {
            subscriptionFromWidget = intent.getParcelableExtra("SubscriptionExtra");
        }
        if(intent.hasExtra("RechargeExtra")) {
            showRechargePage = intent.getBooleanExtra("RechargeExtra", false);
        }

        // The activity opens when the network is up, or offline when the widget's subscription
        // equals the stored current one. For example, offline with a different or absent
        // subscription shows the no-connection toast instead.
        if (isNetworkAvailable
                || (subscriptionFromWidget!=null
                && subscriptionFromWidget.equals(currentSubscription))) {
            Intent newIntent = new Intent(context, MainActivity.class);
            if (subscriptionFromWidget != null) {
                newIntent.putExtra("SubscriptionExtra", subscriptionFromWidget);
            }
            if(showRechargePage){
                newIntent.putExtra("RechargeExtra", true);
            }
            newIntent.putExtra("IsWidgetFlow", true);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-activity
            // context.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    private void handleSubscriptionArrowClick(Context context, Intent intent) {
        WidgetViewUpdater widgetViewUpdater = getIxrorexApplication(context).getWidgetViewUpdater();
        // A missing id becomes INVALID_APPWIDGET_ID and is still passed on. Any action other than
        // next is treated as previous; onReceive calls this only for the two arrow actions.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        try {
            if (ON_NEXT_SUBSCRIPTION_ACTION.equals(intent.getAction())) {
                widgetViewUpdater.onNextSubscription(widgetId);
            } else {
                widgetViewUpdater.onPrevSubscription(widgetId);
            }
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException from the updater is logged and not rethrown.
            LOGGER.e("handleSubscriptionArrowClick()", e);
        }
    }

    private void updateWidgetFromRefreshClick(Context context) {
        getIxrorexApplication(context).getWidgetController().updateWidgets(true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LOGGER.v("onDeleted()");
        super.onDeleted(context, appWidgetIds);

        // Removes the deleted ids from the controller's configuration map and stores the map back;
        // nothing is written when the map is null. Ids with no entry are harmless because
        // HashMap.remove ignores absent keys.
        WidgetController widgetController = getIxrorexApplication(context).getWidgetController();
        HashMap<Integer, WidgetConfiguration> widgetsConfigurations = widgetController.getWidgetConfigurations();
        if (widgetsConfigurations != null) {
            for (int appWidgetId : appWidgetIds) {
                widgetsConfigurations.remove(appWidgetId);
            }
            widgetController.putWidgetConfigurations(widgetsConfigurations);
        }
    }

    /**
     * Assumes the application object is an IxrorexApplication; any other type fails the cast.
     */
    protected IxrorexApplication getIxrorexApplication(Context context) {
        return (IxrorexApplication) context.getApplicationContext();
    }
}

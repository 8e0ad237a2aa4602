/*
 * Fetches, stores and exposes the data and per-widget settings behind this app's home-screen
 * widgets, and drives redraws through a WidgetViewUpdater. Stored state (cached data, error flag,
 * sync time, refresh click times, per-widget configurations) is read and written through the
 * persistence object, not held in fields. updateWidgets decides between redrawing, prompting for
 * login or starting a server fetch. A fetch runs GetWidgetsTask on the background executor, and
 * the results come back through onWidgetsResult or onWidgetsError, which store the outcome, notify
 * any selector listener once and redraw. setWidgetViewUpdater must be called before any method
 * that redraws.
 */
package com.ixrorex.mykyivstar.domain.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.WidgetConfiguration;
import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.data.model.WidgetSize;
import com.ixrorex.mykyivstar.data.model.WidgetSubscription;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.network.NetworkListener;
import com.ixrorex.mykyivstar.data.network.NetworkMonitor;
import com.ixrorex.mykyivstar.data.network.NetworkState;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.widgets.WidgetsDataListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Service for calling Ixrorex APIS.
 */
public class WidgetController implements GetWidgetsListener, NetworkListener {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(WidgetController.class);
    /**
     * Endpoint that GetWidgetsTask requests; it is bound to the task once, in the constructor.
     */
    private static final String WIDGETS_URL = "https://api.example/ecare/widgets/v2";

    private final IxrorexPersistence ixrorexPersistence;

    /**
     * Built once and reused by each fetch that retrieveWidgetDataFromServer starts.
     */
    private GetWidgetsTask getWidgetsTask;
    private final GetWidgetsCallback getWidgetsCallback;
    private final Executor backgroundExecutor;
    /**
     * Set while a selector screen is resumed and cleared after it has been notified of one result,
     * so each resume gets at most one callback.
     */
    private WidgetsDataListener widgetsListener;
    /**
     * Set when a fetch is submitted and cleared in both result handlers; while it is set,
     * retrieveWidgetDataFromServer does not submit another task.
     */
    private AtomicBoolean isServiceStarted = new AtomicBoolean();
    private WidgetViewUpdater widgetViewUpdater;
    private IxrorexApplication ixrorexApplication;

    private NetworkConnectivity networkConnectivity;

    protected WidgetController(@NonNull IxrorexApplication ixrorexApplication,@NonNull IxrorexPersistence ixrorexPersistence,
                               @NonNull IxrorexCookiesController ixrorexCookiesController,
                               @NonNull GetWidgetsCallback createWidgetCallback,
                               @NonNull IxrorexExecutors ixrorexExecutors,
                               @NonNull NetworkConnectivity networkConnectivity,
                               @NonNull DynatraceController dynatraceController) {
        this.ixrorexApplication = ixrorexApplication;
        this.ixrorexPersistence = ixrorexPersistence;
        this.networkConnectivity = networkConnectivity;

        this.getWidgetsCallback = createWidgetCallback;
        // Registers this controller with the callback so that task outcomes arrive in
        // onWidgetsResult and onWidgetsError.
        this.getWidgetsCallback.setGetWidgetsListener(this);

        final RequestExecutor requestExecutor = new IxrorexHttpRequestExecutor(ixrorexCookiesController, ixrorexPersistence, dynatraceController);
        // Task results are delivered through this executor, and the handlers then touch views via
        // widgetViewUpdater.
        this.backgroundExecutor = ixrorexExecutors.getBackgroundToUiExecutor();
        this.getWidgetsTask = new GetWidgetsTask(requestExecutor, WIDGETS_URL);

        NetworkMonitor.get().registerNetworkListener(this);
    }

    public static WidgetController newWidgetController(
            @NonNull IxrorexApplication ixrorexApplication,
            @NonNull IxrorexPersistence ixrorexPersistence,
            @NonNull ErrorHandler sessionExpirationHandler,
            @NonNull IxrorexCookiesController ixrorexCookiesController,
            @NonNull IxrorexExecutors ixrorexExecutors,
            @NonNull NetworkConnectivity networkConnectivity,
            @NonNull DynatraceController dynatraceController) {

        // The session expiration handler is wired only into the callback; the constructor takes
        // the callback already built.
        final GetWidgetsCallback getWidgetsCallback = new GetWidgetsCallback(sessionExpirationHandler);
        return new WidgetController(ixrorexApplication, ixrorexPersistence, ixrorexCookiesController,
                getWidgetsCallback, ixrorexExecutors, networkConnectivity, dynatraceController);
    }

    public void setWidgetViewUpdater(WidgetViewUpdater widgetViewUpdater){
        this.widgetViewUpdater = widgetViewUpdater;
    }

    /**
     * This and the following put/get pairs delegate straight to persistence with no copy kept
     * here, so each getter reads whatever was last stored.
     */
    public void putWidgetData(WidgetData widgetsData) {
        ixrorexPersistence.putWidgetData(widgetsData);
    }

    public boolean wasWidgetError() {
        return ixrorexPersistence.getWidgetError();
    }

    public void putWidgetError(boolean wasError) {
        ixrorexPersistence.putWidgetError(wasError);
    }

    public WidgetData getWidgetData() {
        return ixrorexPersistence.getWidgetData();
    }

    public void putLastUpdateTime(long time) {
        ixrorexPersistence.putLastUpdateTime(time);
    }

    public long getLastUpdateTime() {
        return ixrorexPersistence.getLastUpdateTime();
    }

    public void putLastRefreshClickTimes(List<Long> lastRefreshClickTimes){
        ixrorexPersistence.putLastRefreshClickTimes(lastRefreshClickTimes);
    }

    public List<Long> getLastRefreshClickTimes(){
        return ixrorexPersistence.getLastRefreshClickTimes();
    }

    public void putWidgetConfigurations(HashMap<Integer, WidgetConfiguration>  configurationHashMap){
        ixrorexPersistence.putWidgetConfigurations(configurationHashMap);
    }

    public HashMap<Integer, WidgetConfiguration> getWidgetConfigurations(){
        return ixrorexPersistence.getWidgetConfigurations();
    }

    public void putWidgetRefreshEnabled(boolean isEnabled){
        ixrorexPersistence.putWidgetRefreshEnabled(isEnabled);
    }

    public boolean widgetRefreshEnabled(){
        return ixrorexPersistence.widgetRefreshEnabled();
    }

    public void putWidgetRefreshEnabledTime(long time){
        ixrorexPersistence.putWidgetRefreshEnabledTime(time);
    }

    public long getWidgetRefreshEnabledTime(){
        return ixrorexPersistence.getWidgetRefreshEnabledTime();
    }

    public boolean areWidgetsAdded() {
        // Counts configured widgets, not widgets placed on the home screen; compare
        // areWidgetsAddedOnHomeScreen.
        return !getWidgetConfigurations().isEmpty();
    }

    public int[] getAllWidgetsId() {
        // Starts empty so that the result is a zero-length array, not null, when this package has
        // no providers or no placed widgets.
        int[] appWidgetIds = new int[0];
        final Context context = ixrorexApplication.getApplicationContext();
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> providerInfoList = appWidgetManager.getInstalledProviders();
        for (AppWidgetProviderInfo providerInfo : providerInfoList) {
            ComponentName componentName = providerInfo.provider;
            String packageName = componentName.getPackageName();
            // Keeps only providers from this app's own package, comparing names without regard to
            // case.
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                int[] ids = appWidgetManager.getAppWidgetIds(componentName);
                appWidgetIds = appendWidgetsId(appWidgetIds, ids);
            }
        }

        return appWidgetIds;
    }

    private int[] appendWidgetsId(int[] src, int[] dst) {
        // Concatenates the two arrays in order, for example src [4, 7] and dst [9] give [4, 7, 9].
        final int[] appWidgetIds = new int[src.length + dst.length];
        System.arraycopy(src, 0, appWidgetIds, 0, src.length);
        System.arraycopy(dst, 0, appWidgetIds, src.length, dst.length);
        return appWidgetIds;
    }

    private boolean areWidgetsAddedOnHomeScreen() {
        int[] widgetIds = getAllWidgetsId();
        // getAllWidgetsId never returns null, so in practice this is a length check.
        return widgetIds != null && widgetIds.length > 0;
    }

    private boolean areWidgetsWithSubscriptionOnHomeScreen() {
        HashMap<Integer, WidgetConfiguration> widgetConfigurations = getWidgetConfigurations();
        if (widgetConfigurations == null || widgetConfigurations.isEmpty()) {
            return false;
        }
        for (WidgetConfiguration widgetConfiguration : widgetConfigurations.values()) {
            // A widget counts as having a subscription as soon as its configuration holds a
            // non-null number, even an empty one.
            if (widgetConfiguration != null && widgetConfiguration.getSelectedSubscriptionNumber() != null) {
                return true;
            }
        }

        return false;
    }

    public void saveWidgetConfiguration(int widgetId, WidgetConfiguration widgetConfiguration) {
        HashMap<Integer, WidgetConfiguration> widgetsConfigurations = getWidgetConfigurations();
        // Starts a fresh map when nothing has been stored yet, so the first widget can be saved.
        if (widgetsConfigurations == null) {
            widgetsConfigurations = new HashMap<Integer, WidgetConfiguration>();
        }
        widgetsConfigurations.put(widgetId, widgetConfiguration);
        putWidgetConfigurations(widgetsConfigurations);
    }

    public void updateWidgetConfiguration(int widgetId, String number) {
        HashMap<Integer, WidgetConfiguration> widgetsConfigurations = getWidgetConfigurations();
        // A missing entry gets a new configuration, so this also creates settings for a widget
        // that has none.
        WidgetConfiguration widgetConfiguration = widgetsConfigurations.get(widgetId);
        if (widgetConfiguration == null) {
            widgetConfiguration = new WidgetConfiguration();
        }
        widgetConfiguration.setSelectedSubscriptionNumber(number);
        widgetsConfigurations.put(widgetId, widgetConfiguration);
        putWidgetConfigurations(widgetsConfigurations);
    }

    public void updateWidgets(boolean isManualUpdate) {
        // A fetch is only worth making when widgets are placed and at least one has a chosen
        // number; otherwise the widgets are just redrawn from stored state.
        if (areWidgetsAddedOnHomeScreen() && areWidgetsWithSubscriptionOnHomeScreen()) {
            if (ixrorexPersistence.isUserLoggedIn()) {
                if (isManualUpdate) {
                    // Only a user-triggered refresh shows progress and counts toward the refresh
                    // click limit.
                    handleProgress();
                }
                retrieveWidgetDataFromServer();
            } else {
                // A logged-out user gets the no-login view without any network call.
                widgetViewUpdater.updateNoLogin();
            }
        } else {
            updateAllWidgets();
        }
    }

    private void handleProgress() {
        widgetViewUpdater.showProgress();
        disableRefreshIfNeeded();
    }

    public void disableRefreshIfNeeded() {
        // Records this click at the current time; getRefreshTime adds it to the stored click
        // history.
        Date currentClickTime  = Calendar.getInstance().getTime();
        long refreshTime = getRefreshTime(currentClickTime);
        // Zero means the limit was not hit; any other value is the time at which refresh may be
        // enabled again.
        if (refreshTime != 0) {
            widgetViewUpdater.disableRefresh(refreshTime);
        }
    }

    /**
     * Adds this click to a sliding window of recent clicks and returns the epoch time in
     * milliseconds when refresh unblocks, or 0 when it stays enabled. With a limit of 3 clicks in
     * 60000 ms, stored [0, 10000] and a click at 20000, the list becomes [0, 10000, 20000], the
     * span 20000 is within the frame, 0 is dropped, and the result is 10000 + 60000 = 70000.
     */
    public long getRefreshTime(Date currentClickTime) {
        int timeFrame;
        int nrOfPermittedClicks;
        List<Long> lastRefreshClickTimes = getLastRefreshClickTimes();
        WidgetData widgetsData = getWidgetData();
        if (widgetsData != null) {
            timeFrame = widgetsData.getBlockRefreshClickTimeFrame();
            nrOfPermittedClicks = widgetsData.getBlockRefreshClickNr();
            // A zero or negative frame or click count from the server turns the limit off, and no
            // click is recorded.
            if (timeFrame > 0 && nrOfPermittedClicks > 0) {
                lastRefreshClickTimes.add(currentClickTime.getTime()); //add current click time
                int sizeList = lastRefreshClickTimes.size();
                if (sizeList == nrOfPermittedClicks) { // blocked number of clicks reached
                    long firstClickTime = lastRefreshClickTimes.get(0);
                    long difference = currentClickTime.getTime() - firstClickTime;
                    // Dropping the oldest click keeps one fewer than the limit stored, so the next
                    // click again reaches the limit and re-checks the window.
                    lastRefreshClickTimes.remove(0); // remove first click
                    putLastRefreshClickTimes(lastRefreshClickTimes);
                    if (difference <= timeFrame) {
                        Calendar calendar = Calendar.getInstance();
                        // With a limit of one click the list is empty after removal, so the
                        // removed click time is used, giving the current time plus the frame.
                        calendar.setTime(new Date(lastRefreshClickTimes.isEmpty() ? firstClickTime : lastRefreshClickTimes.get(0)));// get time of first click
                        calendar.add(Calendar.MILLISECOND, timeFrame);
                        return calendar.getTime().getTime();
                    }
                } else { // blocked number of clicks not reached
                    // Below the limit the click is only stored and 0 is returned.
                    putLastRefreshClickTimes(lastRefreshClickTimes);
                }
            }
        }
        return 0;
    }

    public WidgetSubscription getSelectedSubscription(int widgetId) {
        HashMap<Integer, WidgetConfiguration> widgetsConfigurations = getWidgetConfigurations();
        // Looks up the widget's chosen number and matches it against the cached subscription list.
        WidgetConfiguration widgetConfiguration = widgetsConfigurations.get(widgetId);
        String number = widgetConfiguration.getSelectedSubscriptionNumber();
        WidgetData widgetsData = getWidgetData();
        if (widgetsData != null && !TextUtils.isEmpty(number)) {
            final List<WidgetSubscription> widgetSubscriptionList = widgetsData.getSubscriptionList();
            for (WidgetSubscription widgetSubscription : widgetSubscriptionList) {
                // Numbers match without regard to case; the first match in list order is returned.
                if (number.equalsIgnoreCase(widgetSubscription.getNumber())) {
                    return widgetSubscription;
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getSelectedSubscription but by number; returns null for an empty number or
     * when no data is cached.
     */
    public WidgetSubscription getSubscriptionForNumber(String number) {
        WidgetData widgetsData = getWidgetData();
        if (widgetsData != null && !TextUtils.isEmpty(number)) {
            final List<WidgetSubscription> widgetSubscriptionList = widgetsData.getSubscriptionList();
            for (WidgetSubscription widgetSubscription : widgetSubscriptionList) {
                if (number.equalsIgnoreCase(widgetSubscription.getNumber())) {
                    return widgetSubscription;
                }
            }
        }

        return null;
    }

    public void onSelectorResumed(@NonNull WidgetsDataListener widgetsListener) {
        this.widgetsListener = widgetsListener;
        // While a selector is visible, an expired session should lead to the login screen instead
        // of just a widget update.
        getWidgetsCallback.toggleShowLoginOnSessionExpiration(true);
    }

    public void onSelectorPaused() {
        widgetsListener = null;
        getWidgetsCallback.toggleShowLoginOnSessionExpiration(false);
    }

    public void retrieveWidgetDataFromServer() {
        LOGGER.d("retrieveWidgetDataFromServer(isServiceStarted=%s)", isServiceStarted);
        if (networkConnectivity.isNetworkAvailable()) {
            // Check-then-set on the flag skips the submit while an earlier fetch is still in
            // flight.
            if (!isServiceStarted.get()) {
                isServiceStarted.set(true);
                backgroundExecutor.execute(getWidgetsCallback, getWidgetsTask);
            }
            // Re-evaluated on every call, so a fetch started from the background does not show
            // login unless a selector is currently listening.
            getWidgetsCallback.toggleShowLoginOnSessionExpiration(widgetsListener != null);
        } else {
            LOGGER.w("No Network Connectivity!");
            // Without a network the task is not run; the error goes to the callback instead.
            getWidgetsCallback.onError(new ExecutionException(AppError.NO_INTERNET));
        }
    }

    @Override
    public void onWidgetsResult(WidgetData result) {
        // Cleared first so that a refresh triggered while handling the result can start a new
        // fetch.
        isServiceStarted.set(false);
        LOGGER.d("Widget request executed successfully.");
        Date syncDate = Calendar.getInstance().getTime();
        // The sync time is taken when the result arrives, not when the request was sent;
        // getSyncDate and getSyncTime format it.
        putLastUpdateTime(syncDate.getTime());
        putWidgetData(result);
        // Clears any stored error from an earlier failed fetch.
        putWidgetError(false);
        notifySuccessListener();
        updateAllWidgets();
    }

    @Override
    public void onWidgetsError(ExecutionException exception) {
        isServiceStarted.set(false);
        LOGGER.w("Failed to execute widget request.", exception);
        // Previously cached widget data is kept; only the error flag is set before the redraw.
        putWidgetError(true);
        notifyErrorListener();
        updateAllWidgets();
    }

    public void updateAllWidgets() {
        // Login state is read fresh from persistence each time, so a logout between fetch and
        // result still shows the no-login view.
        if (!ixrorexPersistence.isUserLoggedIn()) {
            widgetViewUpdater.updateNoLogin();
        } else {
            widgetViewUpdater.updateData();
        }
    }

    private void notifySuccessListener() {
        // The listener is dropped after one notification, so later fetches do not reach a selector
        // that was not resumed again.
        if (widgetsListener != null) {
            widgetsListener.onReceived();
            widgetsListener = null;
        }
    }

    private void notifyErrorListener() {
        if (widgetsListener != null) {
            widgetsListener.onError();
            widgetsListener = null;
        }
    }

    public void onSessionExpired() {
        // Storing null discards the cached subscriptions, so lookups return null until the next
        // successful fetch.
        putWidgetData(null);
        widgetViewUpdater.updateNoLogin();
    }

    @Override
    public void onNetworkStateChange(NetworkState networkState) {

    }

    /**
     * Method to get layoutId of a particular widget
     *
     * @param widgetId of the widget
     * @return resource id
     */
    public int getLayoutId(int widgetId) {
        // Returns the provider's initial layout, which getWidgetSize maps to a cell size.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ixrorexApplication);
        final AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
        return widgetInfo.initialLayout;
    }

    /**
     * Method to get cell size of a widget
     *
     * @param widgetId of the widget
     * @return WidgetSize enum
     */
    public WidgetSize getWidgetSize(int widgetId) {
        // Sizes are recognized by the layout resource; any other layout falls back to the 1x1
        // size.
        int layout = getLayoutId(widgetId);
        WidgetSize widgetSize;
        switch (layout) {
            case R.layout.widget_layout_1x1:
                widgetSize = WidgetSize.WIDGET_1x1;
                break;
            case R.layout.widget_layout_2x1:
                widgetSize = WidgetSize.WIDGET_2x1;
                break;
            case R.layout.widget_layout_3x2:
                widgetSize = WidgetSize.WIDGET_3x2;
                break;
            case R.layout.widget_layout_4x1:
                widgetSize = WidgetSize.WIDGET_4x1;
                break;
            default:
                widgetSize = WidgetSize.WIDGET_1x1;
        }
        return widgetSize;
    }

    public String getSyncDate() {
        // Formats the stored last update time as day.month.year in the device locale, for example
        // 05.03.2021.
        Date date = new Date(getLastUpdateTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public String getSyncTime() {
        Date date = new Date(getLastUpdateTime());
        // Formats the same stored time as a 24-hour clock, such as 14:07.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public void showWidget(AppCompatActivity activity, int widgetId, WidgetConfiguration config) {
        LOGGER.v("showWidget()");
        // Saves before redrawing so that updateData sees the new configuration, then closes the
        // activity without setting a result.
        saveWidgetConfiguration(widgetId, config);
        widgetViewUpdater.updateData();
        finishActivity(activity);
    }

    public void addWidget(FragmentActivity activity, int widgetId, WidgetConfiguration configuration) {
        LOGGER.v("addWidget()");
        saveWidgetConfiguration(widgetId, configuration);

        widgetViewUpdater.updateData();

        final Intent resultValue = new Intent();
        // The widget host reads this id from the result; RESULT_OK together with it confirms that
        // the new widget should be kept.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        activity.setResult(Activity.RESULT_OK, resultValue);

        finishActivity(activity);
    }

    public void finishActivity(FragmentActivity activity){
        // From Lollipop on, finishAndRemoveTask also removes the configuration task from recents;
        // older versions can only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }

    public boolean hasWidgetSubscription(int widgetId) {
        HashMap<Integer, WidgetConfiguration> widgetsConfigurations = getWidgetConfigurations();
        // No stored configurations means no widget can have a chosen subscription.
        if (widgetsConfigurations == null || widgetsConfigurations.isEmpty()) {
            return false;
        }
        WidgetConfiguration widgetConfiguration = widgetsConfigurations.get(widgetId);
        // Unknown widget ids, and configurations without a number, give false.
        return widgetConfiguration != null && widgetConfiguration.getSelectedSubscriptionNumber() != null;
    }
}

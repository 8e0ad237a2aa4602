/*
 * Drives the per-subscription request chain for widgets: the subscription list via AccountService,
 * then the main balance, then the plan, with each reply coming back to onNewIntent through
 * SubscriptionServiceReceiver. startRequestsSeries takes a lock named by the subscription id and
 * builds one intent that carries the id, widget id, reason code and reply receiver through every
 * step. Each step sends the next request, re-broadcasts the intent with the next action when its
 * cached data is current, or ends in sendWidgetNotify, which delivers the result and frees the
 * lock. Only reason code 3 runs the full chain.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixrorex.mykyivstar.presentation.widgets.constants.DataServicesConstants;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.balances.MainBalanceResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.PlanResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.PartialSubscription;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.SubscriptionResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.service.RestService;
import com.ixrorex.mykyivstar.presentation.widgets.utils.DataUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SubscriptionService {
    private static final String LOG_TAG = "SUBSCRIPTION_SERVICE";
    private static final RestService restService = RestService.getInstance();
    private static final AccountService accountService = AccountService.getInstance();
    /**
     * Counted down by sendWidgetNotify when no widget provider is attached; shared by the single
     * instance and replaced on each updateInfo call.
     */
    private CountDownLatch updateLatch = null;

    private SubscriptionService() {
    }

    public static SubscriptionService getInstance() {
        return SubscriptionServiceHolder.instance;
    }

    void onNewIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;

        if (action.equalsIgnoreCase("ACTION_ACCOUNT_INFO")) {
            baseSubscriptionInfoProcessing(context, intent);
        } else if (action.equalsIgnoreCase("ACTION_BALANCE_INFO")) {
            balanceInfoProcessing(context, intent);
        } else if (action.equalsIgnoreCase("ACTION_PLAN_INFO")) {
            planInfoProcessing(context, intent);
        }
    }

    public void updateInfo(Context context, String subscriptionId, int appWidgetId) {
        updateInfo(context, null, subscriptionId, appWidgetId);
    }

    void updateInfo(Context context, String email, String subscriptionId, int appWidgetId) {
        // Without a widget there is nobody to broadcast to, so the caller itself waits for the
        // chain to finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            updateLatch = new CountDownLatch(1);
        } else {
            updateLatch = null;
        }
        startRequestsSeries(context, email, subscriptionId, appWidgetId, 3);
        // The latch is copied into a local before waiting, so a later updateInfo that replaces the
        // field does not change which latch this call awaits.
        CountDownLatch latch = updateLatch;
        if (latch != null) {
            boolean timeoutExpired = false;
            try {
                // await returns true when the chain finished within 120 seconds, so timeoutExpired
                // is logged as true on completion and false on timeout.
                timeoutExpired = latch.await(120, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.d(LOG_TAG, "Update subscription info error: " + e.toString());
            }
            Log.d(LOG_TAG, "Update subscription timeout expired = " + timeoutExpired);
        }
    }

    public void checkSubscriptionInCurrentAccount(Context context, String subscriptionId, int appWidgetId,
                                                  int reasonCode) {
        // A code other than 3 checks only the partial subscription record, and the chain stops
        // once that record is saved.
        startRequestsSeries(context, null, subscriptionId, appWidgetId, reasonCode);
    }

    private void startRequestsSeries(Context context, String email, String subscriptionId, int appWidgetId,
                                     int reasonCode) {
        // Held until sendWidgetNotify ends the chain.
        RequestSynchronizer.lock(context, subscriptionId);
        Intent intent = new Intent(context, AccountServiceReceiver.class);
        // AccountService.sendNotify redirects the intent to this receiver, so the subscription
        // list result arrives here as ACTION_ACCOUNT_INFO.
        intent.putExtra("KEY_TO_REPLAY_RECEIVER", SubscriptionServiceReceiver.class);
        intent.putExtra("KEY_SUBSCRIPTION_ID", subscriptionId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            intent.putExtra("KEY_PROVIDER_CLASS", WidgetUtils.getProviderByWidgetId(context, appWidgetId));
        }
        // The email, possibly null, travels under the base-URL key.
        intent.putExtra("KEY_BASE_URL", email);
        intent.putExtra("KEY_REASON_CODE", reasonCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Reason 3 checks the full-info time written by setSubscriptionFullInfoLastUpdate. For id
        // "123" both resolve to "123_SUBSCRIPTION_FULL_INFO_LAST_UPDATE", so a finished chain is
        // not run again for the next minute.
        if (BaseResponse.isDataExpired(context, subscriptionId, reasonCode == 3 ? "_SUBSCRIPTION_FULL_INFO" : PartialSubscription.getSPKey())) {
            accountService.updateInfo(context, intent);
        } else {
            // When the data is current, every request is skipped and the result goes straight to
            // the widget or to the waiting caller.
            sendWidgetNotify(context, intent);
        }
    }

    private void sendWidgetNotify(Context context, Intent intent) {
        Class providerClass = (Class) intent.getSerializableExtra("KEY_PROVIDER_CLASS");
        // With a provider, the widget is sent ACTION_SUBSCRIPTION_FULL_INFO; without one, the
        // waiting updateInfo call is released instead.
        if (providerClass != null) {
            intent.setAction("ACTION_SUBSCRIPTION_FULL_INFO");
            intent.setClass(context, providerClass);
            context.sendBroadcast(intent);
        } else {
            CountDownLatch latch = updateLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
        // The subscription id must still be in the intent; otherwise requireNonNull throws and the
        // lock stays held.
        RequestSynchronizer.unlock(context, Objects.requireNonNull(intent.getStringExtra("KEY_SUBSCRIPTION_ID")));
    }

    private void baseSubscriptionInfoProcessing(Context context, Intent intent) {
        String subscriptionId = Objects.requireNonNull(intent.getStringExtra("KEY_SUBSCRIPTION_ID"));
        int result = SubscriptionResponse.getResult(context);
        // Result 0 means the list was fetched; the requested id is then looked up, and stored data
        // for any id missing from the list is purged.
        if (result == 0) {
            PartialSubscription subscription = findAndPurge(context, subscriptionId);
            if (subscription != null) {
                // When the chain goes on to the balance step, that later step owns the
                // notification, so this one returns without notifying.
                if (onSubscriptionInfoReceived(context, intent, subscription)) return;
            } else {
                // A subscription absent from the fetched list is recorded as an error for that id.
                PartialSubscription.onError(context, subscriptionId, 786433);
                Log.d(LOG_TAG, StringUtils.errorCodeToString(786432));
            }
        } else {
            // A failed list fetch purges stored data for all subscriptions before recording the
            // error.
            purge(context);
            Log.d(LOG_TAG, StringUtils.errorCodeToString(result & ~0xffff));
            PartialSubscription.onError(context, subscriptionId, result);
        }
        sendWidgetNotify(context, intent);
    }

    private boolean onSubscriptionInfoReceived(Context context, Intent intent, PartialSubscription subscription) {
        subscription.save(context);
        String subscriptionId = subscription.getId();
        Log.d(LOG_TAG, "Subscription info data saved (" + subscriptionId + ")");
        // Only a subscription in a regular state with a full-info request goes on to the balance
        // step.
        if (DataServicesConstants.REGULAR_STATES.contains(subscription.getState())) {
            int reason = intent.getIntExtra("KEY_REASON_CODE", 3);
            if (reason == 3) {
                if (MainBalanceResponse.isDataExpired(context, subscriptionId)) {
                    restService.getMainBalance(context, intent);
                } else {
                    intent.setAction("ACTION_BALANCE_INFO");
                    // The intent still targets SubscriptionServiceReceiver, as set by sendNotify,
                    // so this self-broadcast enters balanceInfoProcessing with the cached data.
                    context.sendBroadcast(intent);
                }
                return true;
            }
        }
        return false;
    }

    private void balanceInfoProcessing(Context context, Intent intent) {
        String subscriptionId = Objects.requireNonNull(intent.getStringExtra("KEY_SUBSCRIPTION_ID"));
        int result = MainBalanceResponse.getResult(context, subscriptionId);
        if (result == 0) {
            // The plan is requested only if it is expired; otherwise the intent loops back with
            // ACTION_PLAN_INFO.
            if (PlanResponse.isDataExpired(context, subscriptionId)) {
                restService.getPlan(context, intent);
            } else {
                intent.setAction("ACTION_PLAN_INFO");
                context.sendBroadcast(intent);
            }
        } else {
            // The error code is the result without its low 16 bits; only 458752 is retried, and
            // any other failure ends the chain without the plan step.
            int errorCode = result & ~0xffff;
            Log.d(LOG_TAG, StringUtils.errorCodeToString(errorCode));
            if (errorCode == 458752
                    && DataUtils.isRepeatRequestNeeded(intent)) {
                restService.getMainBalance(context, intent);
                return;
            }
            sendWidgetNotify(context, intent);
        }
    }

    private void setSubscriptionFullInfoLastUpdate(Context context, String subscriptionId) {
        String actualSPKey = subscriptionId + "_SUBSCRIPTION_FULL_INFO_LAST_UPDATE";
        SharedPreferences.Editor spEdit = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE).edit();
        spEdit.putLong(actualSPKey, System.currentTimeMillis());
        spEdit.apply();
        Log.d(LOG_TAG, "Set FULL SUBSCRIPTION UPDATE time. Subscription = " + subscriptionId);
    }

    private void planInfoProcessing(Context context, Intent intent) {
        String subscriptionId = Objects.requireNonNull(intent.getStringExtra("KEY_SUBSCRIPTION_ID"));
        int result = PlanResponse.getResult(context, subscriptionId);
        if (result == 0) {
            Log.d(LOG_TAG, "Series of requests completed (" + subscriptionId + ")");
            // Only a fully successful chain stamps the full-info time, so any failure leaves it
            // expired and the next series runs again.
            setSubscriptionFullInfoLastUpdate(context, subscriptionId);
        } else {
            int errorCode = result & ~0xffff;
            Log.d(LOG_TAG, StringUtils.errorCodeToString(errorCode));
            if (errorCode == 458752
                    && DataUtils.isRepeatRequestNeeded(intent)) {
                restService.getPlan(context, intent);
                return;
            }
        }
        // A failed plan step that is not retried still notifies, so the widget is updated and the
        // lock is freed.
        sendWidgetNotify(context, intent);
    }

    private PartialSubscription findAndPurge(Context context, String subscriptionId) {
        List<PartialSubscription> partialSubscriptionList = SubscriptionResponse.restore(context);

        PartialSubscription neededSubscription = null;
        // Every id in the fresh list is kept and stored data for any other id is removed; an empty
        // list purges all of it.
        Set<String> ignoreSet = new HashSet<String>(partialSubscriptionList.size());
        for (PartialSubscription partialSubscription : partialSubscriptionList) {
            String actualSubscriptionId = partialSubscription.getId();
            ignoreSet.add(actualSubscriptionId);
            if (actualSubscriptionId.equals(subscriptionId)) {
                neededSubscription = partialSubscription;
            }
        }
        purge(context, ignoreSet);
        return neededSubscription;
    }

    private void purge(Context context) {
        purge(context, new HashSet<String>(0));
    }

    private void purge(Context context, Set<String> ignoreSet) {
        SharedPreferences sp = context.getSharedPreferences("subscription_pref", Context.MODE_PRIVATE);
        Set<String> allKeys = sp.getAll().keySet();
        SharedPreferences.Editor spEdit = sp.edit();
        for (String spKey : allKeys) {
            if (spKey.contains(PartialSubscription.getSPKey()) || spKey.contains(MainBalanceResponse.getSPKey())
                    || spKey.contains(PlanResponse.getSPKey()) || spKey.contains("_SUBSCRIPTION_FULL_INFO")
                    || spKey.contains("_SYNC_LOCK")) {
                // The subscription id is the text before the first underscore, so "123_SYNC_LOCK"
                // gives "123".
                String subscriptionId = spKey.substring(0, spKey.indexOf("_"));
                if (!ignoreSet.contains(subscriptionId)) {
                    spEdit.remove(spKey);
                }
            }
        }
        spEdit.apply();
    }

    private static class SubscriptionServiceHolder {
        static final SubscriptionService instance = new SubscriptionService();
    }
}

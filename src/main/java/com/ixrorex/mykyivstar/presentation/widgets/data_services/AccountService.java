/*
 * Runs the account-level steps of the widget data flow (subscription list, authorization check and
 * login), sending each request through RestService with an intent aimed at AccountServiceReceiver,
 * which hands replies back to onNewIntent. Each entry point takes a named lock in
 * RequestSynchronizer and stores its name under KEY_LOCK_KEY, so whichever handler ends the chain
 * can release it. Handlers split the stored result into a failure flag and an error code, and
 * re-send the same intent when DataUtils.isRepeatRequestNeeded allows. Otherwise they forward the
 * intent: sendNotify goes to a caller-named receiver and sendWidgetNotify to a widget provider.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixrorex.mykyivstar.presentation.widgets.constants.DataServicesConstants;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.AccountResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.LoginResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.SubscriptionResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.service.RestService;
import com.ixrorex.mykyivstar.presentation.widgets.utils.DataUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AccountService {
    private static final String LOG_TAG = "ACC_SERVICE";
    private static final RestService restService = RestService.getInstance();
    /**
     * Created by login before its request goes out and counted down by loginProcessing, so
     * loginProcessing relies on login having run first.
     */
    private CountDownLatch loginLatch = null;

    private AccountService() {
    }

    public static AccountService getInstance() {
        return AccountServiceHolder.instance;
    }

    void onNewIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;

        // Subscription list and subscription info replies share one handler, which tells them
        // apart by action again; only the list action is matched ignoring case.
        if (action.equalsIgnoreCase("ACTION_SUBSCRIPTIONS_LIST")
                || action.equals("ACTION_SUBSCRIPTION_INFO")) {
            subscriptionListProcessing(context, intent);
        } else if (action.equalsIgnoreCase("ACTION_CHECK_AUTHORIZED")) {
            accountStatusProcessing(context, intent);
        } else if (action.equalsIgnoreCase("ACTION_LOGIN")) {
            loginProcessing(context, intent);
        }
    }

    public void updateInfo(Context context, Intent intent) {
        // Held until sendNotify runs, either right below or after the subscription-list reply
        // comes back, possibly after retries.
        RequestSynchronizer.lock(context, "ACCOUNT_INFO_LOCK_ID");
        intent.putExtra("KEY_LOCK_KEY", "ACCOUNT_INFO_LOCK_ID");
        // If the stored list is still current, the reply goes out at once and no request is made.
        if (SubscriptionResponse.isDataExpired(context)) {
            restService.getSubscriptionList(context, intent);
        } else {
            sendNotify(context, intent);
        }
    }

    public void checkAuthorized(Context context, int appWidgetId) {
        RequestSynchronizer.lock(context, "CHECK_AUTHORIZED_LOCK_ID");
        Class providerClass = WidgetUtils.getProviderByWidgetId(context, appWidgetId);
        Intent intent = new Intent(context, AccountServiceReceiver.class);
        intent.putExtra("KEY_LOCK_KEY", "CHECK_AUTHORIZED_LOCK_ID");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // accountStatusProcessing later reads this class to route the result straight to the
        // widget provider.
        intent.putExtra("KEY_PROVIDER_CLASS", providerClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restService.getAccountStatus(context, intent);
    }

    int login(Context context, String email, String language, String password) {
        // The latch is replaced before the request is sent, so a quick reply counts down this
        // call's latch rather than an older or null one.
        loginLatch = new CountDownLatch(1);
        RequestSynchronizer.lock(context, "LOGIN_LOCK_ID");

        Intent intent = new Intent(context, AccountServiceReceiver.class);
        intent.putExtra("KEY_LOCK_KEY", "LOGIN_LOCK_ID");
        intent.putExtra("KEY_SUBSCRIPTION_ID", email);
        intent.putExtra("KEY_BASE_URL", language);
        intent.putExtra("KEY_PASSWORD", password);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restService.initLogin(context, intent);

        boolean timeoutExpired = false;
        try {
            // await returns true when loginProcessing released the latch within 60 seconds and
            // false on timeout, so timeoutExpired is true on the success path.
            timeoutExpired = loginLatch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.d(LOG_TAG, "Login init error: " + e.toString());
        }
        // The stored login result is returned only when a reply arrived in time; a timeout or an
        // interrupt yields the fixed code 196609.
        return timeoutExpired ? LoginResponse.getResult(context) : 196609;
    }

    private void sendNotify(Context context, Intent intent) {
        // The caller must have put the receiver class in the intent, as
        // SubscriptionService.startRequestsSeries does with SubscriptionServiceReceiver.
        Class receiverClass = (Class) intent.getSerializableExtra("KEY_TO_REPLAY_RECEIVER");
        intent.setAction("ACTION_ACCOUNT_INFO");
        intent.setClass(context, receiverClass);
        String lockId = intent.getStringExtra("KEY_LOCK_KEY");
        // The lock is released right after the broadcast is queued, not after the receiver has
        // handled it.
        context.sendBroadcast(intent);
        if (lockId != null) {
            RequestSynchronizer.unlock(context, lockId);
        }
    }

    private void sendWidgetNotify(Context context, Intent intent) {
        Class widgetProvider = (Class) intent.getSerializableExtra("KEY_PROVIDER_CLASS");
        intent.setClass(context, widgetProvider);
        String lockId = intent.getStringExtra("KEY_LOCK_KEY");
        context.sendBroadcast(intent);
        if (lockId != null) {
            RequestSynchronizer.unlock(context, lockId);
        }
    }

    private void loginProcessing(Context context, Intent intent) {
        int result = LoginResponse.getResult(context);
        // The low 16 bits flag failure when they equal 1, and the rest is the error code. For
        // 458753, 458753 & 0xffff is 1 and 458753 & ~0xffff is 458752, the code that triggers a
        // retry here.
        int errorCode = result & ~0xffff;
        if ((result & 0xffff) == 1) {
            Log.d(LOG_TAG, StringUtils.errorCodeToString(errorCode));
            if (errorCode == 458752
                    && DataUtils.isRepeatRequestNeeded(intent)) {
                // Returning here keeps the lock held and the latch open across the retry; the next
                // reply re-enters this method.
                restService.initLogin(context, intent);
                return;
            }
        }
        String lockId = intent.getStringExtra("KEY_LOCK_KEY");
        if (lockId != null) {
            RequestSynchronizer.unlock(context, lockId);
        }
        loginLatch.countDown();
    }

    private void accountStatusProcessing(Context context, Intent intent) {
        int result = AccountResponse.getResult(context);
        int errorCode = result & ~0xffff;
        if ((result & 0xffff) == 1) {
            Log.d(LOG_TAG, StringUtils.errorCodeToString(errorCode));
            if (errorCode == 458752
                    && DataUtils.isRepeatRequestNeeded(intent)) {
                restService.getAccountStatus(context, intent);
                return;
            }
        }
        sendWidgetNotify(context, intent);
    }

    private void subscriptionListProcessing(Context context, Intent intent) {
        String action = Objects.requireNonNull(intent.getAction());
        // A failed list request may switch to a per-subscription info request on the special error
        // codes; an info request never falls back further.
        boolean requestIfExists = action.equals("ACTION_SUBSCRIPTIONS_LIST");
        int result = SubscriptionResponse.getResult(context);
        int errorCode = result & ~0xffff;
        if ((result & 0xffff) == 1) {
            Log.d(LOG_TAG, StringUtils.errorCodeToString(errorCode));
            if (requestIfExists && DataServicesConstants.specialErrorCodes.contains(errorCode)) {
                restService.getSubscriptionInfo(context, intent);
                return;
            } else if (errorCode == 458752
                    && DataUtils.isRepeatRequestNeeded(intent)) {
                if (requestIfExists) {
                    restService.getSubscriptionList(context, intent);
                } else if (action.equals("ACTION_SUBSCRIPTION_INFO")) {
                    restService.getSubscriptionInfo(context, intent);
                }
                return;
            }
        }
        sendNotify(context, intent);
    }

    private static class AccountServiceHolder {
        private static final AccountService instance = new AccountService();
    }
}

/*
 * Wraps the Dynatrace mobile agent behind one shared instance. start and stop bring the agent up
 * and down, and enterAction opens a single user action that the event and request-tag methods all
 * work through. Every method first checks enabled(). The methods that need the action do nothing,
 * or return null, until enterAction has run, so the expected order is start, enterAction, then
 * events and tags, then leaveAction and stop.
 */
package com.ixrorex.mykyivstar.presentation.dynatrace;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dynatrace.apm.uem.mobile.android.DynatraceUEM;
import com.dynatrace.apm.uem.mobile.android.UemAction;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

public class DynatraceController {

    private static final String PLACED_FORMAT = "User is starting %1$s on the %2$s";
    private static final String COMPLETED_FORMAT = "User submitted the order of the %s";
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(DynatraceController.class);
    /**
     * Set only by enterAction; leaveAction closes the action but keeps this reference.
     */
    private UemAction dynatraceAction;
    private static DynatraceController instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DynatraceController getInstance() {
        if (instance == null) {
            instance = new DynatraceController();
        }
        return instance;
    }

    protected DynatraceController() {

    }

    public void start(Context context) {
        if (!enabled()) {
            LOGGER.d("Dynatrace disabled");
        } else {
            // The startup result code is only logged, not checked.
            int startupResult = DynatraceUEM.startup(context, "YOUR_DYNATRACE_APP_ID", "https://app.example", true, null);
            LOGGER.d("Dynatrace.startup(%s, %s):%d", "YOUR_DYNATRACE_APP_ID", "https://app.example", startupResult);
        }
    }

    public void stop() {
        if (enabled()) {
            DynatraceUEM.shutdown();
            LOGGER.d("Dynatrace.stop()");
        }
    }

    public void enterAction() {
        if (enabled()) {
            dynatraceAction = DynatraceUEM.enterAction("Ixrorex Application started");
            LOGGER.d("Dynatrace.enterAction()");
        }
    }

    public void leaveAction() {
        if (enabled() && dynatraceAction != null) {
            dynatraceAction.leaveAction();
            LOGGER.d("Dynatrace.leaveAction()");
        }
    }

    public void sendPlacedOrderEvent(String action, String product) {
        if (enabled() && dynatraceAction != null) {
            // For example, action "activation" and product "Plan A" give "User is starting
            // activation on the Plan A".
            String event = String.format(DynatraceController.PLACED_FORMAT, action, product);
            int result = dynatraceAction.reportEvent(event);
            LOGGER.d("Dynatrace.sendPlacedOrderEvent(%s):%d", event, result);
        }
    }

    public void sendCompletedOrderEvent(String product) {
        if (enabled() && dynatraceAction != null) {
            String event = String.format(DynatraceController.COMPLETED_FORMAT, product);
            int result = dynatraceAction.reportEvent(event);
            LOGGER.d("Dynatrace.sendCompletedOrderEvent(%s):%d", event, result);
        }
    }

    public void registerWebView(WebView webView) {
        if (enabled()) {
            boolean result = DynatraceUEM.registerWebView(webView);
            LOGGER.d("Dynatrace.registerWebView():%s", result);
        }
    }

    public String getRequestTagHeader() {
        // Null when disabled or before enterAction, so callers must handle a missing header.
        return enabled() && dynatraceAction != null ? dynatraceAction.getRequestTagHeader() : null;
    }

    public String getRequestTag() {
        return enabled() && dynatraceAction != null ? dynatraceAction.getRequestTag() : null;
    }

    public boolean enabled() {
        // True whenever the application id literal is non-empty; every other method is gated on
        // this check.
        return !TextUtils.isEmpty("YOUR_DYNATRACE_APP_ID");
    }
}

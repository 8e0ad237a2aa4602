/*
 * Turns named actions with raw string payloads from the web layer into calls on the app's domain
 * and presentation controllers. Each method that takes a payload wraps it in ActionData, asks it
 * for a typed model such as Subscription, ValidImageInfo or DynatraceEventInfo, and hands that
 * model to one controller. All collaborators are fixed at construction. The progress dialogs and
 * the current-page lookup use the activity context inherited from ActivityContextHolder, which
 * must be set before those methods run.
 */
package com.ixrorex.mykyivstar.presentation.init;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ActionData;
import com.ixrorex.mykyivstar.data.model.DynatraceEventInfo;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.data.model.ValidImageInfo;
import com.ixrorex.mykyivstar.domain.contacts.ContactsController;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.logout.LogoutController;
import com.ixrorex.mykyivstar.domain.subscriptions.SubscriptionsController;
import com.ixrorex.mykyivstar.domain.upload.UploadController;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.actionbar.ToolbarController;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.logout.SessionExpirationHandler;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

public class IxrorexActionResolver extends ActivityContextHolder {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(IxrorexActionResolver.class);
    private final SessionExpirationHandler sessionExpiredHandler;
    private final SubscriptionsController subscriptionsController;
    private final LogoutController logoutController;
    private final DialogController dialogController;
    private final ContactsController contactsController;
    private final UploadController uploadController;
    private final IxrorexInitializer ixrorexInitializer;
    private final ToolbarController toolbarController;
    private final FragmentController fragmentController;
    private final DynatraceController dynatraceController;
    /**
     * Passed as the retry count to both contact import and export, so both use 0.
     */
    private static final int CONTACTS_REQUEST_RETRY_COUNT = 0;

    /**
     * The public way to build a resolver. The constructor is package-private, so code outside this
     * package must use this factory and supply all ten collaborators.
     */
    public static IxrorexActionResolver newActionResolver(@NonNull SubscriptionsController subscriptionsController,
                                                           @NonNull LogoutController logoutController,
                                                           @NonNull DialogController dialogController,
                                                           @NonNull SessionExpirationHandler sessionExpiredHandler,
                                                           @NonNull ContactsController contactsController,
                                                           @NonNull UploadController uploadController,
                                                           @NonNull ToolbarController toolbarController,
                                                           @NonNull FragmentController fragmentController,
                                                           @NonNull DynatraceController dynatraceController,
                                                           @NonNull IxrorexInitializer ixrorexInitializer) {
        return new IxrorexActionResolver(subscriptionsController, logoutController, dialogController, sessionExpiredHandler,
                contactsController, uploadController, toolbarController, fragmentController, dynatraceController, ixrorexInitializer);
    }

    IxrorexActionResolver(SubscriptionsController subscriptionsController,
                           LogoutController logoutController,
                           DialogController dialogController,
                           SessionExpirationHandler sessionExpiredHandler,
                           ContactsController contactsController,
                           UploadController uploadController,
                           ToolbarController toolbarController,
                           FragmentController fragmentController,
                           DynatraceController dynatraceController,
                           IxrorexInitializer ixrorexInitializer) {
        this.sessionExpiredHandler = sessionExpiredHandler;
        this.subscriptionsController = subscriptionsController;
        this.logoutController = logoutController;
        this.dialogController = dialogController;
        this.contactsController = contactsController;
        this.uploadController = uploadController;
        this.ixrorexInitializer = ixrorexInitializer;
        this.toolbarController = toolbarController;
        this.fragmentController = fragmentController;
        this.dynatraceController = dynatraceController;
    }

    public void onSessionExpiredAction() {
        // Reports a session expiry from the web side by wrapping the HYBRIS_SESSION_EXPIRED error,
        // with its code set to 1, in an ExecutionException and passing it to the
        // session-expiration handler's onError.
        sessionExpiredHandler.onError(new ExecutionException("Session expired from web.", AppError.HYBRIS_SESSION_EXPIRED.setCode(1)));
    }

    public void onLogoutCalled() {
        LOGGER.v("onLogoutCalled");
        // The progress dialog is shown before logout starts and is not dismissed here.
        dialogController.showEmptyProgress(context);
        logoutController.logout();
    }

    public void onSubscriptionSelected(String data) {
        ActionData actionData = new ActionData(data);
        // The payload must decode to a Subscription; progress is shown before the controller
        // switches to it.
        Subscription newSubscription = actionData.getData(Subscription.class);
        dialogController.showEmptyProgress(context);
        subscriptionsController.newSubscriptionFromWeb(context, newSubscription);
    }

    public void onSubscriptionUpdated(String data) {
        ActionData actionData = new ActionData(data);
        Subscription updatedSubscription = actionData.getData(Subscription.class);
        // The stored subscription is updated first, and then the current page's toolbar config is
        // reapplied through the toolbar controller's onResume.
        subscriptionsController.updateSubscription(updatedSubscription);

        BaseFragment fragment = fragmentController.getCurrentPage(context);
        // Skips the toolbar refresh when no page is current or the page has no toolbar config.
        if (fragment != null) {
            ToolbarConfig config = fragment.getToolbarConfig();
            if (config != null) {
                toolbarController.onResume(config);
            }
        }
    }

    public void importContacts() {
        contactsController.importContacts(CONTACTS_REQUEST_RETRY_COUNT);
    }

    public void exportContacts() {
        contactsController.exportContacts(CONTACTS_REQUEST_RETRY_COUNT);
    }

    public void onTemplatesUpdateRequired() {
        ixrorexInitializer.onTemplatesUpdate();
    }

    public void uploadImage(String data) {
        ActionData actionData = new ActionData(data);
        ValidImageInfo imageInfo = actionData.getData(ValidImageInfo.class);
        // Decodes ValidImageInfo and hands it to selectImageIfPossible, which decides whether to
        // go on.
        uploadController.selectImageIfPossible(imageInfo);
    }

    public void onUserPlacedOrder(String data) {
        ActionData actionData = new ActionData(data);
        DynatraceEventInfo eventInfo = actionData.getData(DynatraceEventInfo.class);
        // Both fields are formatted into the placed-order event text by DynatraceController, which
        // drops the event if no Dynatrace action has been entered.
        dynatraceController.sendPlacedOrderEvent(eventInfo.getAction(), eventInfo.getProduct());
    }

    public void onUserCompletedOrder(String data) {
        ActionData actionData = new ActionData(data);
        DynatraceEventInfo eventInfo = actionData.getData(DynatraceEventInfo.class);
        // Only the product is used; the payload's action field is ignored for completed orders.
        dynatraceController.sendCompletedOrderEvent(eventInfo.getProduct());
    }
}

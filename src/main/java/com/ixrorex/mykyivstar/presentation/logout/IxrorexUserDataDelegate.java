/*
 * Clears per-user state on logout. Push is stopped and automatic contact import/export is turned
 * off when active, the user is marked logged out in persistence, template caches and saved page
 * states are cleared, and the widget controller is told the session expired. All collaborators
 * arrive through setters, none checked at construction. Push, contacts and persistence are used
 * without null checks and must be set before clearUserData runs, while the templates engine and
 * widget controller may be missing.
 */
package com.ixrorex.mykyivstar.presentation.logout;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.contacts.ContactsController;
import com.ixrorex.mykyivstar.domain.logout.UserDataDelegate;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.pushnotifications.PushController;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngine;

public class IxrorexUserDataDelegate implements UserDataDelegate {

    private IxrorexLogger LOGGER = IxrorexLogger.getInstance(IxrorexUserDataDelegate.class);

    private PushController pushController;
    private ContactsController contactsController;
    private IxrorexPersistence ixrorexPersistence;
    private TemplatesEngine templatesEngine;
    private WidgetController widgetController;

    /**
     * Steps run in a fixed order, and a missing templates engine or widget controller skips only
     * its own step, leaving the rest of the cleanup intact.
     */
    @Override
    public void clearUserData() {
        LOGGER.i("clearUserData()");

        //stop pushing if necessary
        if (pushController.isNotificationEnabled()) {
            pushController.stopPushwooshClient();
        }

        // disable contacts sync
        boolean isAutomaticImportExportEnabled = contactsController.isAutomaticImportExportEnabled();

        // Import/export is stopped only when it is currently on.
        if (isAutomaticImportExportEnabled) {
            contactsController.stopAutomaticImportExport();
        }

        // mark the user as logged out
        ixrorexPersistence.setUserLoggedIn(false);

        if (templatesEngine != null) {
            // Clear all the cached OnDemand resources
            templatesEngine.clearCachedOnDemandResources();

            // Delete all the saved page states
            templatesEngine.clearSavedPageState();
        } else {
            // Reaching this branch still lets the widget cleanup below run.
            LOGGER.e("TemplatesEngine not yet initialized.");
        }

        // Cleanup the widget data
        if (widgetController != null) {
            // With no widget controller set, this step is skipped without logging.
            widgetController.onSessionExpired();
        }
    }

    /**
     * Setters accept null without a check.
     */
    public void setWidgetController(WidgetController widgetController) {
        this.widgetController = widgetController;
    }

    public void setPushController(PushController pushController) {
        this.pushController = pushController;
    }

    public void setContactsController(ContactsController contactsController) {
        this.contactsController = contactsController;
    }

    public void setTemplatesEngine(TemplatesEngine templatesEngine) {
        this.templatesEngine = templatesEngine;
    }

    public void setIxrorexPersistence(IxrorexPersistence ixrorexPersistence) {
        this.ixrorexPersistence = ixrorexPersistence;
    }
}

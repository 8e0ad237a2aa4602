/*
 * Applies a confirmed language change. changeLocale shows a progress dialog, stores the new locale
 * and reloads the language on the application context. It then refreshes the app widgets and
 * restarts the application through IxrorexInitializer. The activity is used only for the progress
 * dialog and to reach the application context. SettingsFragment builds a new instance for each
 * confirmed change.
 */
package com.ixrorex.mykyivstar.presentation.settings;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.presentation.init.IxrorexInitializer;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

public class SettingsController {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(SettingsController.class);
    private final LocaleController localeController;
    private final IxrorexInitializer ixrorexInitializer;
    private final DialogController dialogController;
    private final WidgetController widgetController;
    private AppCompatActivity context;

    public SettingsController(AppCompatActivity context, LocaleController localeController, IxrorexInitializer ixrorexInitializer, DialogController dialogController, WidgetController widgetController) {
        this.context = context;
        this.localeController = localeController;
        this.ixrorexInitializer = ixrorexInitializer;
        this.dialogController = dialogController;
        this.widgetController = widgetController;
    }

    public void changeLocale(@NonNull IxrorexLocale newLocale) {
        LOGGER.v("changeLocale(newLocale=%s)", newLocale);
        // Shown first so the user sees progress while the locale is stored, the widgets update and
        // the app restarts; nothing here hides it again.
        dialogController.showEmptyProgress(context);
        localeController.setCurrentApplicationLocale(newLocale);
        localeController.initializeLanguage(context.getApplicationContext());
        // We update the widgets views after the new language is set and before the application restarts.
        widgetController.updateAllWidgets();
        restartApplication();
    }

    private void restartApplication() {
        // Restarting is the last step, run once the locale is stored and the widgets are
        // refreshed.
        LOGGER.v("restartApplication()");
        ixrorexInitializer.restartApplication();
    }
}

package com.ixrorex.mykyivstar.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's and the system widget service's part for the app's home-screen widgets, on Robolectric's
 * AppWidgetManager: installs the providers the manifest declares (read from their appwidget-provider XML), binds
 * new widgets to them, sends the providers the system's broadcasts, and shows and taps the widgets' views.
 */
final class Launcher {

    /**
     * This is the namespace of the android: attributes in the provider XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    final Context context = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * Ids start at 1 because 0 is AppWidgetManager.INVALID_APPWIDGET_ID. Each Launcher has its own
     * counter.
     */
    private int nextWidgetId = 1;

    Launcher() {
        // Providers are this package's receivers of APPWIDGET_UPDATE. GET_META_DATA is needed so
        // metaData holds the provider XML's resource.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        for (ResolveInfo resolveInfo : context.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            shadowOf(manager).addInstalledProvider(providerInfo(resolveInfo.activityInfo));
        }
    }

    private AppWidgetProviderInfo providerInfo(ActivityInfo receiver) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(receiver.packageName, receiver.name);
        // If the meta-data is missing, this throws inside the try, and the catch turns that into a
        // test failure.
        try (XmlResourceParser parser = context.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))) {
            // This loop stops at the first start tag, the <appwidget-provider> root.
            while (parser.next() != XmlPullParser.START_TAG) {
                // skip to <appwidget-provider>
            }
            // This is 0 when the attribute is absent.
            info.initialLayout = parser.getAttributeResourceValue(ANDROID, "initialLayout", 0);
            // Every provider must declare configure. A null class name makes ComponentName throw,
            // which fails the test below.
            info.configure = new ComponentName(receiver.packageName, parser.getAttributeValue(ANDROID, "configure"));
        } catch (Exception e) {
            // Any failure while reading fails the test, so no partly read provider is installed.
            throw new AssertionError(e);
        }
        return info;
    }

    /** Adds a widget of the provider to the home screen; returns its id. */
    int add(Class<?> provider) {
        // Ids are never reused within a launcher, even after delete.
        int widgetId = nextWidgetId++;
        // Binding sends no broadcast. Configuration and updates come only through configureIntent
        // and update.
        shadowOf(manager).bindAppWidgetId(widgetId, new ComponentName(context, provider));
        return widgetId;
    }

    /** The intent that opens the configuration activity of a widget just added. */
    Intent configureIntent(int widgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(manager.getAppWidgetInfo(widgetId).configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    /** The system's periodic update of the widgets. */
    void update(int widgetId) {
        // This sends only this widget's id, not the ids of every bound widget.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}), widgetId);
    }

    /** The user removes the widget from the home screen. */
    void delete(int widgetId) {
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId), widgetId);
    }

    private void send(Intent intent, int widgetId) {
        // The explicit component means only this widget's provider receives the broadcast.
        context.sendBroadcast(intent.setComponent(manager.getAppWidgetInfo(widgetId).provider));
        // Idling the main looper runs the receiver before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the widget as the home screen shows it. */
    View view(int widgetId, int viewId) {
        // This is null until the widget has been given views.
        View widget = shadowOf(manager).getViewFor(widgetId);
        return widget == null ? null : widget.findViewById(viewId);
    }

    boolean shows(int widgetId, int viewId) {
        View view = view(widgetId, viewId);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The user taps a view of the widget. */
    void tap(int widgetId, int viewId) {
        // The view must exist; a missing view makes this throw.
        view(widgetId, viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps a view of the widget that opens an activity; returns the intent that starts it. */
    Intent tapToActivity(int widgetId, int viewId) {
        // Clearing first means the result is the activity this tap started, or null if none
        // started.
        shadowOf((Application) context).clearNextStartedActivities();
        tap(widgetId, viewId);
        return shadowOf((Application) context).getNextStartedActivity();
    }

    /**
     * The home screen's part in partial updates, which Robolectric's AppWidgetManager drops: the RemoteViews are
     * applied to the widget's view as it is.
     */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // The update is applied to the view in place. A widget with no view yet has nothing to
            // apply to, and the update is dropped.
            View widget = getViewFor(appWidgetId);
            if (widget != null) {
                views.reapply(RuntimeEnvironment.getApplication(), widget);
            }
        }
    }
}

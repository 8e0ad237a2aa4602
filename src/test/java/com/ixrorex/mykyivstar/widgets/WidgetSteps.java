package com.ixrorex.mykyivstar.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.WidgetConfiguration;
import com.ixrorex.mykyivstar.presentation.WidgetActivity;
import com.ixrorex.mykyivstar.presentation.WidgetAddActivity;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the widget tests share. */
final class WidgetSteps {

    static final String MY_NUMBER = USER;            // active, 125.50 UAH, three bonuses
    static final String MUM = "380971112233";       // 4.20 UAH, under its limit of 10: to recharge
    static final String BLOCKED = "380981234500";

    private WidgetSteps() {
    }

    static AppRun signedIn() {
        AppRun.backend().reset();
        return AppRun.startSignedIn(USER, PASSWORD);
    }

    /** Signed in with the backend's widgets data changed. */
    static AppRun signedIn(Consumer<JsonObject> change) throws Exception {
        // The data is set after the reset and before sign-in, so the app's first load already gets
        // the changed data.
        AppRun.backend().reset();
        AppRun.backend().setWidgetData(USER, widgetData(change));
        return AppRun.startSignedIn(USER, PASSWORD);
    }

    /** A widget of the provider on the home screen, configured to the subscription and updated. */
    static int shownWidget(AppRun run, Launcher launcher, Class<?> provider, String number) {
        int widgetId = launcher.add(provider);
        // The configuration is stored directly, skipping the selection page, and the update
        // follows as the launcher would send it.
        configure(widgetId, number);
        launcher.update(widgetId);
        // Either view marks a finished update: refresh when signed in, login when not.
        run.waitFor(() -> launcher.shows(widgetId, R.id.refresh) || launcher.shows(widgetId, R.id.login));
        return widgetId;
    }

    /** Stores the widget's configuration as the configuration page saves it. */
    private static void configure(int widgetId, String number) {
        WidgetConfiguration configuration = new WidgetConfiguration();
        configuration.setSelectedSubscriptionNumber(number);
        app().getWidgetController().saveWidgetConfiguration(widgetId, configuration);
    }

    /** The widgets data of the backend's data file, changed. */
    static String widgetData(Consumer<JsonObject> change) throws Exception {
        // The path is relative to the working directory. The file is read again on every call, so
        // one test's changes never carry into another's data.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data/users", USER, "widgets.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        return data.toString();
    }

    static JsonObject subscription(JsonObject data, int index) {
        return data.getAsJsonArray("subscriptionList").get(index).getAsJsonObject();
    }

    /** The launcher opens the configuration activity of the new widget, which hands on to WidgetActivity. */
    static WidgetActivity openConfiguration(Launcher launcher, int widgetId) {
        WidgetAddActivity addActivity = Robolectric.buildActivity(WidgetAddActivity.class, launcher.configureIntent(widgetId)).setup().get();
        // A widget configuration activity must end with RESULT_OK, or the platform does not add
        // the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(addActivity).getResultCode());
        return Robolectric.buildActivity(WidgetActivity.class, shadowOf(addActivity).getNextStartedActivity()).setup().get();
    }

    /** The app brought to the front with the intent: the activity shown so far goes to the background. */
    static AppRun open(AppRun run, Intent intent) {
        // The shown activity is paused and stopped first, as when another task comes to the front.
        run.controller.pause().stop();
        return AppRun.start(intent);
    }

    /** The user scrolls the list to the row at the position and taps the row's view. */
    static void tapRow(AppRun run, ListView list, int position, int viewId) {
        list.setSelection(position);
        // setSelection only asks for a scroll; the row becomes a child of the list only after
        // layout, hence the wait.
        run.waitFor(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= position
                && position <= list.getLastVisiblePosition());
        // A list's children are only its visible rows, so the child index is the position minus
        // the first visible position.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId).performClick();
    }

    static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The resource an image view of a widget shows, 0 if none. */
    static int imageResource(Launcher launcher, int widgetId, int viewId) {
        Drawable drawable = ((ImageView) launcher.view(widgetId, viewId)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The bitmap an image view of a widget shows (text is drawn into bitmaps), null if none. */
    static Bitmap bitmap(Launcher launcher, int widgetId, int viewId) {
        Drawable drawable = ((ImageView) launcher.view(widgetId, viewId)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}

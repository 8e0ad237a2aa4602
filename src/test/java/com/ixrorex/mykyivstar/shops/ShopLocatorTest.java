/*
 * Opens the shop locator from the signed-in page's bridge or from a deep link. It checks what the
 * map, its bottom dialog, the search, the filters and the analytics tracker show for the shops in
 * the backend's data. The helpers read the map through getMapAsync once it has markers and name
 * each marker by a latitude,longitude string. They also pick filter values row by row and shift
 * the default time zone so that the open-now filter sees a chosen day and hour. The time zone
 * changed by setClock is put back after each test.
 */
package com.ixrorex.mykyivstar.shops;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.shops.ShopsFilterFragment;
import com.ixrorex.mykyivstar.presentation.shops.ShopsFilterSelectionFragment;
import com.ixrorex.mykyivstar.presentation.shops.ShopsFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop locator, opened from the page or a deep link, with the shops of the backend on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopLocatorTest {

    // positions of the shops of the backend's data
    private static final String KHRESHCHATYK = "50.4476,30.5222";
    private static final String PEREMOHY = "50.4563,30.4675";
    /**
     * The strings match what positions builds by joining the two doubles, so 49.8378 and 24.031
     * give 49.8378,24.031, and markers are compared as text.
     */
    private static final String SHEVCHENKA = "49.8378,24.031";
    private static final String HORODOTSKA = "49.8356,23.978";
    private static final String DERIBASIVSKA = "46.4843,30.7383";

    /**
     * JUnit makes a new instance for each test, so this is the zone in force before the test runs.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void shopLocatorShowsTheBackendShopsAroundMeAndTheSelectedShop() {
        AppRun run = openShopLocator();
        GoogleMap map = map(run);
        // The location is simulated before the permission is answered, so a fix is already there
        // when the permission is granted.
        setMyLocation(run, 50.4480, 30.5220);

        // the location permission is asked, then the camera moves to the user's location
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), run.answerFragmentPermissionRequest(true));
        // The camera reaching LOCATION_ZOOM_LEVEL marks the move to the user's location, and its
        // latitude is then compared within 1e-9.
        run.waitFor(() -> map.getCameraPosition().zoom == ShopsFragment.LOCATION_ZOOM_LEVEL);
        assertEquals(50.4480, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(map.isMyLocationEnabled());
        // All five shops are placed, in this order, not just the two in Kyiv near the user.
        assertEquals(Arrays.asList(KHRESHCHATYK, PEREMOHY, SHEVCHENKA, HORODOTSKA, DERIBASIVSKA), positions(map));

        map.performMarkerClick(marker(map, KHRESHCHATYK));
        Dialog shop = shownShop(run, "Khreshchatyk St, 15");
        // The shop photo loads after the dialog shows, so the test waits until the image view has
        // a drawable.
        run.waitFor(() -> ((ImageView) shop.findViewById(R.id.shop_photo)).getDrawable() != null);
        // The keys &el and &ea are the event label and event action of an Analytics hit, here the
        // shop's address and select-shop.
        assertEquals("Khreshchatyk St, 15", lastHit().get("&el"));
        assertEquals("select-shop", lastHit().get("&ea"));
    }

    @Test
    public void deepLinkOpensTheShopLocatorAfterTheLogin() {
        AppRun.backend().reset();
        // The app starts from a VIEW intent carrying the app's own scheme with id=shop-locator,
        // before anyone has signed in.
        AppRun run = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.ixrorex.mykyivstar://screen?id=shop-locator")));
        run.signIn(USER, PASSWORD);
        run.waitFor(() -> run.currentPage() instanceof WebFragment);
        // After the login the web page is shown first, and the shop locator follows once the page
        // reports a selected subscription.
        run.bridge().onSubscriptionSelected(AppRun.subscription(USER, "My number"));
        run.waitFor(() -> run.currentPage() instanceof ShopsFragment);
        assertFalse(map(run).getMarkers().isEmpty());
    }

    @Test
    public void searchHitInTheToolbarOpensTheShop() {
        AppRun run = openShopLocator();
        map(run);
        // Expanding the toolbar's search item brings up the search field that the next line looks
        // up.
        run.activity.<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getMenu()
                .findItem(R.id.action_mode_search_button).expandActionView();
        AutoCompleteTextView search = run.activity.findViewById(R.id.search_src_text);
        search.setText("shevch");
        // The lower-case fragment shevch matches only Shevchenka Ave, so exactly one suggestion is
        // offered once they appear.
        run.waitFor(() -> search.getAdapter().getCount() > 0);
        assertEquals(1, search.getAdapter().getCount());
        // the tap on the suggestion: the host lays out no drop-down list to tap on
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking suggestion 0 opens the bottom dialog of that shop and records its address as the
        // event label.
        shownShop(run, "Shevchenka Ave, 7");
        assertEquals("Shevchenka Ave, 7", lastHit().get("&el"));
    }

    @Test
    public void cityAndServiceFiltersNarrowTheShops() {
        AppRun run = openShopLocator();
        map(run);
        run.activity.findViewById(R.id.filter_button).performClick();
        // Filter values are matched to the row text exactly, so they are written as the selection
        // list shows them, here LVIV.
        chooseFilter(run, R.id.city_layout, "LVIV");
        chooseFilter(run, R.id.services_layout, "Home internet");
        run.activity.findViewById(R.id.apply_button).performClick();
        run.waitFor(() -> run.currentPage() instanceof ShopsFragment);
        // Of the two shops in Lviv only Horodotska St offers home internet in the backend's data,
        // so one marker stays.
        assertEquals(Arrays.asList(HORODOTSKA), positions(map(run)));
    }

    @Test
    public void openNowFilterKeepsTheShopsOpenAtThisTimeOfTheDay() {
        AppRun run = openShopLocator();
        map(run);
        // The clock is set before the filter is applied, so the open-now check runs at Saturday
        // 19:00 in the default zone.
        setClock(DayOfWeek.SATURDAY, 19);
        run.activity.findViewById(R.id.filter_button).performClick();
        chooseFilter(run, R.id.city_layout, "KYIV");
        // Turns the open-now filter on; it is not clicked again below, so it stays on for the
        // Sunday check.
        run.activity.findViewById(R.id.shop_status_switch).performClick();
        run.activity.findViewById(R.id.apply_button).performClick();
        run.waitFor(() -> run.currentPage() instanceof ShopsFragment);
        // Peremohy Ave closes at 18:00 on Saturdays
        assertEquals(Arrays.asList(KHRESHCHATYK), positions(map(run)));

        // A new clock and then a new city, with the open-now switch still on from the step above.
        setClock(DayOfWeek.SUNDAY, 12);
        run.activity.findViewById(R.id.filter_button).performClick();
        chooseFilter(run, R.id.city_layout, "LVIV");
        run.activity.findViewById(R.id.apply_button).performClick();
        run.waitFor(() -> run.currentPage() instanceof ShopsFragment);
        // Horodotska St has no hours on Sundays
        assertEquals(Arrays.asList(SHEVCHENKA), positions(map(run)));
    }

    @Test
    public void offlineTheShopLocatorShowsTheNoInternetDialog() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        // The network goes down only after the sign-in, so only the shop locator's own loading
        // meets it.
        AppRun.goOffline();
        run.bridge().onNavigateToShopLocator();
        run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The web page stays current, and a dialog shows the no-internet text instead of the
        // locator opening.
        assertTrue(run.currentPage() instanceof WebFragment);
        assertEquals(run.activity.getString(R.string.select_shops_no_internet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in and opens the shop locator from the page, as its JavaScript does. */
    private static AppRun openShopLocator() {
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(USER, PASSWORD);
        run.bridge().onNavigateToShopLocator();
        run.waitFor(() -> run.currentPage() instanceof ShopsFragment);
        return run;
    }

    /** The map of the shop locator, once it shows the shops. */
    private static GoogleMap map(AppRun run) {
        // A one-element array, because the lambda below cannot assign a local variable; it
        // receives the map from getMapAsync.
        GoogleMap[] map = new GoogleMap[1];
        run.activity.<MapView>findViewById(R.id.map_view).getMapAsync(googleMap -> map[0] = googleMap);
        // Waiting for markers as well as the map means callers get the map only after the shops
        // are placed.
        run.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    private static List<String> positions(GoogleMap map) {
        List<String> positions = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Doubles are joined by string concatenation, so 30.5222 stays 30.5222 and the result
            // matches the position constants.
            positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return positions;
    }

    private static Marker marker(GoogleMap map, String position) {
        // indexOf gives -1 for a position no marker has, and get(-1) then throws
        // IndexOutOfBoundsException.
        return map.getMarkers().get(positions(map).indexOf(position));
    }

    private static void setMyLocation(AppRun run, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time so it reads as a current location.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) run.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The bottom dialog, once it shows the shop. */
    private static Dialog shownShop(AppRun run, String address) {
        run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting on the title makes a dialog of another shop fail here, and the dialog is
        // returned for further checks.
        assertEquals(address, ((TextView) dialog.findViewById(R.id.shop_title)).getText().toString());
        return dialog;
    }

    private static Map<String, String> lastHit() {
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(null).newTracker(R.xml.global_tracker).getHits();
        // The newest hit is the last in the list; an empty list would make get(-1) throw.
        return hits.get(hits.size() - 1);
    }

    /** Opens the filter's selection screen and picks the value. */
    private static void chooseFilter(AppRun run, int filterLayout, String value) {
        run.waitFor(() -> run.currentPage() instanceof ShopsFilterFragment);
        run.activity.findViewById(filterLayout).performClick();
        run.waitFor(() -> run.currentPage() instanceof ShopsFilterSelectionFragment);
        ListView list = run.activity.findViewById(R.id.filter_list);
        // populateItems lays out the list's rows under Robolectric so that getChildCount and
        // getChildAt return real rows.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (value.equals(((TextView) row.findViewById(R.id.filter_text)).getText().toString())) {
                row.performClick();
                // Clicking a row returns to the filter screen, which the next chooseFilter or the
                // apply button expects.
                run.waitFor(() -> run.currentPage() instanceof ShopsFilterFragment);
                return;
            }
        }
        // Reached only when no row shows the value, naming that value in the failure.
        throw new AssertionError(value + " not offered");
    }

    /** Sets the device's clock to the hour of the day of this week. */
    private static void setClock(DayOfWeek day, int hour) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // previousOrSame keeps today when it is already the wanted day, then sets the hour and
        // zero minutes; seconds and nanoseconds stay as in now.
        LocalDateTime wanted = now.with(TemporalAdjusters.previousOrSame(day)).withHour(hour).withMinute(0);
        // The zone's offset is the gap from UTC now to the wanted time, so the local clock reads
        // that time. For example, on a Wednesday at 10:30 UTC, Saturday 19:00 lies 87.5 hours
        // back, which gives an offset of -315000000 ms and a local time of Saturday 19:00.
        TimeZone.setDefault(new SimpleTimeZone((int) Duration.between(now, wanted).toMillis(), "Test"));
    }
}

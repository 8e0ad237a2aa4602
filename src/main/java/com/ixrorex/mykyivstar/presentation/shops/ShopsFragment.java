/*
 * Shows shops on a map and moves the camera to the user's position after checking location
 * settings and permission. onCreate builds the API client and settings request, onStart connects
 * it, and onResume asks for the map. onMapReady either starts loading shops, which arrive in
 * onShopsResult or onShopsError, or reuses the cached list and arms a one-time camera move that
 * runs from onMapReady or onConnected, whichever finds the client connected. Each camera move goes
 * through goToMyLocationIfAvailable, then a settings check that depends on the API level, then
 * goToMyLocation. Denial flags stop automatic moves, but a click on the location button still runs
 * the checks.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.data.model.ShopsFilter;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

import java.util.ArrayList;

public class ShopsFragment extends BaseFragment
        implements OnMapReadyCallback, View.OnClickListener, GetShopsListener,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult ignores results
     * with any other code.
     */
    private static final int MY_LOCATION_REQUEST_CODE = 100;
    /**
     * Shared by the Lollipop resolution dialog and the older system settings screen, so both
     * answers reach the same branch of onActivityResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 101;

    /**
     * Zoom level passed with the user's position to shopsController.goToPosition.
     */
    public static final float LOCATION_ZOOM_LEVEL = 17;

    // required by google api
    private GoogleApiClient googleApiClient;
    /**
     * Built once in createLocationRequest around a single high accuracy request, then handed to
     * checkLocationSettings on every settings check.
     */
    private LocationSettingsRequest locationRequest;

    /**
     * Set when the permission prompt is refused and cleared on a later grant; while true,
     * automatic moves with a false argument stop early.
     */
    private boolean locationPermissionDenied = false;
    /**
     * Set when the settings dialog or screen returns anything other than RESULT_OK; it blocks
     * automatic moves the same way as the permission flag.
     */
    private boolean locationSettingsDenied = false;
    /**
     * One-shot flag armed in onMapReady for a cached list and cleared in updateLocation, so one
     * arming moves the camera at most once.
     */
    private boolean requestingLocationUpdate;
    private ShopsController shopsController;
    private GoogleMap googleMap;
    private MapView mapView;
    private View filterView;
    private ErrorController errorController;
    private DialogController dialogController;
    private NavigationController navigationController;

    /**
     * Null until the first onShopsResult; because the field lives as long as the fragment object,
     * a recreated view and map reuse it instead of loading again.
     */
    private ArrayList<Shop> shopList;

    public static ShopsFragment newInstance() {
        return new ShopsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built here so it already exists when onStart calls connect.
        createLocationRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shops, container, false);
        mapView = (MapView) view.findViewById(R.id.map_view);
        // MapView needs its lifecycle forwarded: onCreate here, then onResume and onPause in the
        // matching callbacks.
        mapView.onCreate(savedInstanceState);
        View myLocationView = view.findViewById(R.id.my_location_button);
        filterView = view.findViewById(R.id.filter_button);
        myLocationView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        // Enabled only when at least one shop is cached; on first load onShopsResult sets it again
        // once data arrives.
        filterView.setEnabled(shopList != null && !shopList.isEmpty());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Controllers are taken from the application after the activity exists; onPause and
        // onMapReady depend on them being set.
        shopsController = ixrorexApplication.getShopsController();
        errorController = ixrorexApplication.getErrorController();
        dialogController = ixrorexApplication.getDialogController();
        navigationController = ixrorexApplication.getNavigationController();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect the client.
        googleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is requested on every resume, so onMapReady runs again each time and clears and
        // rebuilds the map.
        mapView.getMapAsync(this);
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        // Detaching the listener keeps results that arrive while paused from reaching this
        // fragment; onMapReady sets it again only while the list is still null.
        shopsController.setShopsListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        // disconnect client from Google Services
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LOGGER.d("onMapReady");
        this.googleMap = googleMap;
        // clear the current map view
        googleMap.clear();
        /*
        if the shop list was not cached yet,
        we have to retrieve data from server and set all required listeners
         */
        if(shopList == null) {
            // A fresh ShopsFilter is set before the first load; the outcome comes back through
            // onShopsResult or onShopsError.
            shopsController.setShopFilter(new ShopsFilter(), false);
            shopsController.setShopsListener(this);
            shopsController.retrieveShopsData();
            // Map setup and the camera move wait for onShopsResult, which runs once the data has
            // arrived.
            return;
        }
        /*
        when Shops opened from ShoppingFilter, user does not care about his current location
        so, we have to set Map to show all filtered shops
         */
        shopsController.init(googleMap, shopList);
        // configure autoUpdate of Location to finish it after map is built
        requestingLocationUpdate = true;
        // if the client is already connected, try to move camera to current location
        if(googleApiClient.isConnected()) updateLocation();
    }

    @Override
    public void onClick(View v) {
        // True forces the checks even after an earlier denial, so the user can be asked again.
        if (v.getId() == R.id.my_location_button) {
            LOGGER.i("my location clicked");
            goToMyLocationIfAvailable(true);
        } else if (v.getId() == R.id.filter_button) {
            LOGGER.i("filters clicked");
            shopsController.showFiltersScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        LOGGER.d("onRequestPermissionsResult(requestCode=%d)", requestCode);
        // Other request codes and an empty grant array, as when the prompt is dismissed, are
        // ignored.
        if (requestCode != MY_LOCATION_REQUEST_CODE || grantResults.length == 0) return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            /*
            if permissions was granted, go to location
             */
            locationPermissionDenied = false;
            // False is enough here because the permission flag was just cleared; a settings denial
            // recorded earlier still stops the move.
            goToMyLocationIfAvailable(false);
            return;
        }
        /*
        if else mark locationPermissionDenied as true
         */
        locationPermissionDenied = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.d("onActivityResult(%d, %d)", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Both the resolution dialog and the older settings screen report here under
        // REQUEST_CHECK_SETTINGS.
        if (requestCode != REQUEST_CHECK_SETTINGS) return;
        if (resultCode == Activity.RESULT_OK) {
            /*
            if user has enabled LocationSource in system settings,
            it's time to go to Location
             */
            locationSettingsDenied = false;
            goToMyLocationIfAvailable(false);
            return;
        }
        /*
        if else, set locationSettingsDenied to true
         */
        locationSettingsDenied = true;
    }

    protected void createLocationRequest() {
        LOGGER.d("createLocationRequest");
        // This fragment is the client's connection callback, so a successful connect calls
        // onConnected.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        // Only the settings request that wraps this local request is kept in the field of the same
        // name.
        LocationRequest locationRequest = new LocationRequest();
        // android should try to update Location as accurate, as it possible
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.locationRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).build();
    }

    /**
     * True means the user asked by clicking the button. Example: after a refused prompt,
     * onConnected calls updateLocation, which passes false, so the method returns at once; a
     * button click passes true and runs the settings check again.
     */
    private void goToMyLocationIfAvailable(boolean shouldCheckLocationAvailability) {
        LOGGER.d("goToMyLocationIfAvailable");
        // unless the check is forced, skip it when location settings or permission were denied
        if(!shouldCheckLocationAvailability && (locationSettingsDenied || locationPermissionDenied)) return;
        // check settings from android.os.Build.VERSION_CODES.LOLLIPOP on
        if (Build.VERSION.SDK_INT >= 21)
            checkLocationSettingsLollipop();
        else
            checkLocationSettingsCompatibility();
    }

    /**
     * Asynchronous: on success it moves the camera, on resolution required it shows a system
     * dialog whose answer arrives in onActivityResult, and on unavailable it does nothing.
     */
    private void checkLocationSettingsLollipop() {
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.
                checkLocationSettings(googleApiClient, locationRequest);
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                LOGGER.d("LocationRequest.onResult(%s)", status.getStatusCode());
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        /*
                        if LocationSource is already enabled,
                        we can finally go to LocationSettings
                         */
                        goToMyLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        /*
                        if not, it's time to request the user to enable location
                         */
                        requestLocationLollipop(status);
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        /*
                        unable to fix the settings automatically,
                        so this device has no HARDWARE to use this feature
                        in majority of situations, this should never occur
                         */
                        break;
                }
            }
        });
    }

    /**
     * checks the location providers when android version is below android 5.0
     */
    private void checkLocationSettingsCompatibility() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE
        );
        // Only when both providers are off does the user get the prompt; either one being on is
        // enough to go ahead.
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps_enabled && !network_enabled) {
            requestLocationCompatibility();
        } else {
            goToMyLocation();
        }
    }

    /**
     * The status from RESOLUTION_REQUIRED carries the dialog to show; if sending it fails, the
     * error is only logged and no flag changes.
     */
    private void requestLocationLollipop(Status status) {
        try {
            // Show the dialog by calling startResolutionForResult(),
            // and check the result in onActivityResult().
            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException e) {
            LOGGER.e("Unable to display location request dialog.", e);
        }
    }

    private void requestLocationCompatibility() {
        String okText = getString(R.string.ok);
        String title = getString(R.string.woops);
        String message = getString(R.string.shop_location);
        // Opens the system location settings for a result, so the user's return is handled in
        // onActivityResult.
        Runnable okAction = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_CHECK_SETTINGS);
            }
        };
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        dialogController.showDialog(activity, okText, title, message, okAction, true);
    }

    /**
     * moves the camera to the user's last known location,
     * or asks the user for location permission if it is not granted yet
     */
    private void goToMyLocation() {
        // Runtime permission exists only from API 23; below that the permission is granted at
        // install and this check is skipped. A grant comes back through
        // onRequestPermissionsResult, which runs the settings check again before returning here.
        if (Build.VERSION.SDK_INT >= 23 &&
                (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
                ) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
        } else {
            //Location Permission already granted
            if (googleMap == null) return;
            // Shows the map's own position layer; this is reached only once the permission is
            // granted or not needed.
            googleMap.setMyLocationEnabled(true);
            // Returns the most recent cached fix from the connected client, which can be null when
            // the device has no fix yet.
            Location location = LocationServices
                    .FusedLocationApi
                    .getLastLocation(googleApiClient);
            if (location == null) return;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng point = new LatLng(latitude, longitude);
            // Moves the camera to the user's position at zoom 17.
            shopsController.goToPosition(point, LOCATION_ZOOM_LEVEL);
        }
    }

    @Override
    public void onShopsResult(ArrayList<Shop> shopsList) {
        // Cached so that a later onMapReady skips the network load and reuses this list.
        this.shopList = shopsList;
        dialogController.dismiss();
        filterView.setEnabled(shopList != null && !shopList.isEmpty());
        // googleMap is already set because the load is started from onMapReady after the map is
        // assigned.
        shopsController.init(googleMap, shopList);
        // if location settings or permissions was allowed, move camera to location
        goToMyLocationIfAvailable(true);
    }

    @Override
    public void onShopsError(ExecutionException e) {
        LOGGER.e("Unable to retrieve the list of shops.", e);
        dialogController.dismiss();
        String title = getString(R.string.woops);
        // A NO_INTERNET error gets its own message; any other error gets the generic shop error
        // text.
        String message = e.getAppError().equals(AppError.NO_INTERNET) ?
                getString(R.string.no_internet_connection) :
                getString(R.string.shop_error);
        // Confirming the error dialog closes this screen through the navigation controller.
        Runnable positiveListener = new Runnable() {
            @Override
            public void run() {
                navigationController.onClosePressed();
            }
        };
        errorController.showErrorDialog(title, message, positiveListener);
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return new ToolbarConfig.Builder()
                .setTitle(getString(R.string.shop_locator))
                .setShouldShowBackButton(true)
                .setShouldShowSearchButton(true)
                .setBackButtonIcon(new DrawableIconResolver()
                        .getDrawableIcon(getResources(), R.drawable.action_return))
                .create();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LOGGER.d("onConnected()");
        // Settings checks and getLastLocation need a connected client; this covers the case where
        // the map was ready before the connection.
        updateLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Example: the list is cached and the map is ready before the client connects, so onMapReady
     * sets the flag but skips the move; onConnected then calls this method, which clears the flag
     * and moves once. When shops should be zoomed as filtered, it returns and leaves the flag set.
     */
    private void updateLocation() {
        // if autoupdate was not configured, or user opened Shops from ShopFilter, should not move camera
        if(!requestingLocationUpdate || shopsController.shouldZoomOnFilteredShops()) return;
        requestingLocationUpdate = false;
        goToMyLocationIfAvailable(false);
    }
}

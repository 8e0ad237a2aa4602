/*
 * Runs the shop-locator map. It fetches the shop list, puts the shops that pass the current filter
 * on a clustered Google map and into the toolbar search suggestions, and opens a bottom dialog
 * with the shop's photo when a shop is chosen. retrieveShopsData reports the list to the
 * GetShopsListener set through setShopsListener. init(map, list) then wires the map, cluster
 * manager, dialog and search adapter, and draws the filtered shops. Marker taps and search
 * suggestion presses both go through selectShop, which tracks the choice, moves the camera,
 * highlights the pin and requests the photo; the photo comes back through onImageResult.
 * selectedShop holds the chosen shop until the dialog is dismissed.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.IxrorexConfig;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ImageWrapper;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.data.model.ShopsFilter;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.domain.tabs.GetImageTask;
import com.ixrorex.mykyivstar.domain.tabs.GetImageTaskFactory;
import com.ixrorex.mykyivstar.domain.tabs.GetShopsTask;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.actionbar.OnSearchSuggestionPressedListener;
import com.ixrorex.mykyivstar.presentation.actionbar.ToolbarController;
import com.ixrorex.mykyivstar.presentation.analytics.IxrorexAnalytics;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ShopsController extends ActivityContextHolder implements
        ClusterManager.OnClusterItemClickListener<Shop>, ClusterManager.OnClusterClickListener<Shop>,
        DialogInterface.OnDismissListener, GetImageListener, OnSearchSuggestionPressedListener {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(ShopsController.class);
    /**
     * The category and action sent with each shop selection; the shop address is sent as the
     * label.
     */
    private static final String TRACKING_CATEGORY = "Shop Locator";
    private static final String TRACKING_ACTION = "select-shop";

    private final ToolbarController toolbarController;
    private final NavigationController navigationController;
    private final DialogController dialogController;
    private final Executor ioToUiExecutor;
    private final GetShopsTask getShopsTask;
    private final GetShopsCallback getShopsCallback;
    private final GetImageTaskFactory getImageTaskFactory;
    private final GetImageCallback getImageCallback;
    /**
     * Passed to the executor with every shops and image request; newShopsController sets it to 0.
     */
    private final int retryCount;
    private final IxrorexAnalytics ixrorexAnalytics;
    /**
     * Null until setShopFilter is called. It is passed as-is to Shop.matchesFilter and to the
     * filter screen, so how a null filter matches depends on Shop.
     */
    private ShopsFilter shopFilter;
    private ShopBottomDialog bottomDialog;
    private ShopsSearchAdapter searchAdapter;
    private GoogleMap map;
    private ClusterManager<Shop> clusterManager;
    private DefaultClusterRenderer<Shop> renderer;
    /**
     * The shop whose dialog is open. selectShop sets it and onDismiss clears it; onImageResult
     * drops images while it is null.
     */
    private Shop selectedShop;
    private NetworkConnectivity networkConnectivity;
    /**
     * Read by updateData during init. When true, the camera is fitted to the filtered shops; when
     * false, the camera stays where it is and the shops are only clustered.
     */
    private boolean shouldZoomOnFilteredShops;
    /**
     * The unfiltered list given to init and sent to the filter screen; filteredShopList is built
     * from it.
     */
    private ArrayList<Shop> shopList;
    private List<Shop> filteredShopList;

    public static ShopsController newShopsController(@NonNull ErrorHandler sessionExpirationHandler,
                                                     @NonNull IxrorexCookiesController ixrorexCookiesController,
                                                     @NonNull ToolbarController toolbarController,
                                                     @NonNull NavigationController navigationController,
                                                     @NonNull DialogController dialogController,
                                                     @NonNull IxrorexExecutors ixrorexExecutors,
                                                     @NonNull IxrorexAnalytics ixrorexAnalytics,
                                                     @NonNull NetworkConnectivity networkConnectivity,
                                                     @NonNull DynatraceController dynatraceController) {
        // The same executor runs both the shops task and every image task.
        Executor ioToUiExecutor = ixrorexExecutors.getIoToUiExecutor();

        // One request executor serves both the shops task and the image factory, so both send the
        // same cookies controller and request headers.
        OkHttpRequestExecutor requestExecutor = new OkHttpRequestExecutor(ixrorexCookiesController,
                IxrorexConfig.REQUEST_HEADERS, dynatraceController);

        final String serverUrl = "https://shop-api.example";
        final String getShopsEndpoint = "/ecare/shops";
        GetShopsTask getShopsTask = new GetShopsTask(requestExecutor, serverUrl + getShopsEndpoint);
        GetShopsCallback getShopsCallback = new GetShopsCallback(sessionExpirationHandler);

        // The image template has four %s slots and goes to GetImageTaskFactory together with the
        // bare server URL, whereas the shops task receives the full joined URL.
        final String getImageEndpoint = "/ecare/image/%s/%s/%s/%s";
        GetImageTaskFactory getImageTaskFactory = new GetImageTaskFactory(requestExecutor, serverUrl, getImageEndpoint);
        GetImageCallback getImageCallback = new GetImageCallback(sessionExpirationHandler);

        // The retry count is fixed at 0 here.
        return new ShopsController(toolbarController, navigationController, dialogController,
                ioToUiExecutor, getShopsTask, getShopsCallback, getImageTaskFactory, getImageCallback,
                0, ixrorexAnalytics, networkConnectivity);
    }

    /**
     * Takes every collaborator ready-made; newShopsController is the path that builds the network
     * pieces.
     */
    ShopsController(ToolbarController toolbarController,
                    NavigationController navigationController,
                    DialogController dialogController,
                    Executor ioToUiExecutor,
                    GetShopsTask getShopsTask,
                    GetShopsCallback getShopsCallback,
                    GetImageTaskFactory getImageTaskFactory,
                    GetImageCallback getImageCallback,
                    int retryCount,
                    IxrorexAnalytics ixrorexAnalytics,
                    NetworkConnectivity networkConnectivity) {
        this.toolbarController = toolbarController;
        this.navigationController = navigationController;
        this.dialogController = dialogController;
        this.ioToUiExecutor = ioToUiExecutor;
        this.getShopsTask = getShopsTask;
        this.getShopsCallback = getShopsCallback;
        this.getImageTaskFactory = getImageTaskFactory;
        this.getImageCallback = getImageCallback;
        this.retryCount = retryCount;
        this.ixrorexAnalytics = ixrorexAnalytics;
        this.networkConnectivity = networkConnectivity;
    }

    public void init(GoogleMap map, ArrayList<Shop> shopList) {
        // Without a held context nothing is wired and map stays null. The methods that use map,
        // bottomDialog, clusterManager or searchAdapter therefore need init to have run with a
        // context first.
        if (context != null) {
            this.map = map;
            this.shopList = shopList;

            bottomDialog = new ShopBottomDialog(context);
            // The controller is the dismiss listener, so closing the dialog resets the pin and
            // clears selectedShop.
            bottomDialog.setListener(this);

            searchAdapter = new ShopsSearchAdapter(context);
            // Registers this controller to handle suggestion presses, which go to
            // onSearchSuggestionPressed.
            toolbarController.setSearchSuggestionsAdapter(searchAdapter, this);

            clusterManager = new ClusterManager<>(context, map);
            renderer = new ShopsRenderer(context, map, clusterManager);
            // The renderer is also kept in a field, because updateSelectedMarker looks up a shop's
            // marker through it.
            clusterManager.setRenderer(renderer);

            // The map forwards camera-idle and marker-click events to the cluster manager. It
            // re-clusters when the camera settles and routes taps to the two click listeners
            // registered below.
            map.setOnCameraIdleListener(clusterManager);
            map.setOnMarkerClickListener(clusterManager);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);

            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);

            // Shops are grouped with the grid-based algorithm, wrapped in the pre-caching
            // decorator.
            clusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<>(new GridBasedAlgorithm<Shop>()));

            // updateData is called only from here, so the filter and the zoom flag must be set
            // through setShopFilter before init for them to take effect.
            updateData();
        }
    }

    public void showFiltersScreen() {
        // Sends the current filter, which may still be null, together with the full unfiltered
        // list.
        navigationController.showShopsFilter(shopFilter, shopList);
    }

    public void setShopFilter(ShopsFilter shopFilter, boolean shouldZoomOnFilteredShops) {
        this.shopFilter = shopFilter;
        this.shouldZoomOnFilteredShops = shouldZoomOnFilteredShops;
    }

    public void setShopsListener(GetShopsListener listener) {
        if (getShopsCallback != null) {
            getShopsCallback.setGetShopsListener(listener);
        }
    }

    public boolean shouldZoomOnFilteredShops() {
        return shouldZoomOnFilteredShops;
    }

    public void retrieveShopsData() {
        LOGGER.v("retrieveTabsData()");
        // The progress dialog is shown in both branches, including the offline one.
        dialogController.showEmptyProgress(context);
        if (networkConnectivity.isNetworkAvailable()) {
            ioToUiExecutor.execute(getShopsCallback, getShopsTask, retryCount);
        } else {
            LOGGER.w("No Network Connectivity!");
            // When offline, no request is made; the error goes straight to the callback, so the
            // listener gets onShopsError with NO_INTERNET.
            getShopsCallback.onError(new ExecutionException(AppError.NO_INTERNET));
        }
    }

    public void retrieveShopImage(String photoNames) {
        LOGGER.v("retrieveShopImage");
        // The image callback is shared across requests, and this controller re-registers itself as
        // its listener on every call.
        getImageCallback.setGetImageListener(this);
        // The shop_image_size dimension in pixels is used for both width and height and passed
        // with the screen density. For example, 100 px gives a request of 100 by 100.
        int shopImageSize = context.getResources().getDimensionPixelSize(R.dimen.shop_image_size);
        float deviceDensity = context.getResources().getDisplayMetrics().density;
        GetImageTask getImageTask = getImageTaskFactory.create(photoNames, deviceDensity, shopImageSize, shopImageSize);
        ioToUiExecutor.execute(getImageCallback, getImageTask, retryCount);
    }

    private void updateData() {
        // With a null or empty list, nothing is added to the map or to the search suggestions; the
        // method only logs a warning.
        if (shopList != null && !shopList.isEmpty()) {

            updateFilteredShopList();

            // Add cluster items (markers) to the cluster manager.
            clusterManager.addItems(filteredShopList);
            // When zooming, cluster() runs inside zoomOnFilteredShops, and only if the filtered
            // list is non-empty.
            if (shouldZoomOnFilteredShops) {
                zoomOnFilteredShops();
            } else {
                clusterManager.cluster();
            }

            // The suggestions hold the filtered list, so the position passed to
            // onSearchSuggestionPressed indexes into it.
            searchAdapter.setItems(filteredShopList);
        } else {
            LOGGER.w("no data to load");
        }
    }

    private void updateFilteredShopList() {
        // Builds a new list in the same order as shopList, keeping each shop for which
        // matchesFilter(shopFilter) returns true.
        filteredShopList = new ArrayList<>();
        for (Shop shop : shopList) {
            if (shop.matchesFilter(shopFilter)) {
                filteredShopList.add(shop);
            }
        }
    }

    @Override
    public void onImageResult(ImageWrapper imageWrapper) {
        // The image is dropped when the dialog has been dismissed (selectedShop is null) or when
        // there are no bytes.
        if (selectedShop == null || imageWrapper == null || imageWrapper.getData() == null) {
            LOGGER.w("Unable to update shop image.");
        } else {
            // Decodes the raw bytes into a bitmap, using the context's resources for density
            // scaling.
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                    new ByteArrayInputStream(imageWrapper.getData()));
            bottomDialog.setShopImage(drawable);
        }
    }

    @Override
    public void onImageError(ExecutionException exception) {
        // The failure is only logged; the dialog keeps whatever image it already had.
        LOGGER.e("Unable to retrieve shop image.", exception);
    }

    @Override
    public boolean onClusterItemClick(Shop shop) {
        LOGGER.i("onClusterItemClick()");
        selectShop(shop);
        // Returning true marks the click as handled, so the map's default marker handling does not
        // run.
        return true;
    }

    @Override
    public boolean onClusterClick(Cluster<Shop> cluster) {
        LOGGER.i("onClusterClick()");
        // Zooms one level closer and centres on the cluster; for example, zoom 12 becomes 13.
        // Repeated taps break a cluster into smaller groups.
        float zoomLevel = map.getCameraPosition().zoom + 1;
        LatLng position = cluster.getPosition();
        goToPosition(position, zoomLevel);
        return true;
    }

    public void goToPosition(LatLng position, float zoomLevel) {
        CameraUpdate updateCamera = CameraUpdateFactory.newLatLngZoom(position, zoomLevel);
        map.animateCamera(updateCamera);
    }

    public void goToPosition(LatLngBounds latLngBounds) {
        // Leaves 100 px of padding around the bounds when fitting the camera.
        CameraUpdate updateCamera = CameraUpdateFactory.newLatLngBounds(latLngBounds, 100);
        map.animateCamera(updateCamera);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The pin is reset before selectedShop is cleared, because updateSelectedMarker finds the
        // marker through selectedShop.
        updateSelectedMarker(false);
        selectedShop = null;
    }

    private void updateSelectedMarker(boolean isSelected) {
        if (selectedShop != null) {
            // The marker is null when the shop has no individual marker on the map, for example
            // while it is drawn inside a cluster; the icon change is then skipped.
            Marker selectedMarker = renderer.getMarker(selectedShop);
            if (selectedMarker != null) {
                int pin = R.drawable.shop_normal_pin;
                if (isSelected) {
                    pin = R.drawable.shop_selected_pin;
                }
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(pin);
                selectedMarker.setIcon(icon);
            }
        }
    }

    private void selectShop(Shop shop) {
        ixrorexAnalytics.trackAction(TRACKING_CATEGORY, TRACKING_ACTION, shop.getAddress());
        bottomDialog.show(shop);
        // selectedShop is set before updateSelectedMarker(true), so the highlight goes to this
        // shop's marker.
        selectedShop = shop;
        // Centres the camera on the shop at zoom level 17.
        goToPosition(shop.getPosition(), 17f);
        updateSelectedMarker(true);
        // The shop's photo URL is passed to the image factory as the photo names.
        retrieveShopImage(shop.getPhotoUrl());
    }

    @Override
    public void onSearchSuggestionPressed(int position) {
        // The position indexes the adapter's items, which updateData set from filteredShopList.
        Shop shop = searchAdapter.getItem(position);
        selectShop(shop);
    }

    private void zoomOnFilteredShops() {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (Shop shop : filteredShopList) {
            boundsBuilder.include(shop.getPosition());
        }

        // LatLngBounds.Builder.build throws IllegalStateException when no point has been included.
        // With an empty filtered list, therefore, neither the camera nor the clustering is
        // touched.
        if (!filteredShopList.isEmpty()) {
            LatLngBounds zoomBounds = boundsBuilder.build();
            goToPosition(zoomBounds);
            // Clustering is started right after the camera animation begins.
            clusterManager.cluster();
        }
    }
}

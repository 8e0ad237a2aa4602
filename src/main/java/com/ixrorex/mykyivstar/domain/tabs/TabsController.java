/*
 * Loads the app's tab bar configuration from the server and hands it to a TabListener.
 * retrieveTabsData runs GetTabsTask in the background, and the result comes back through
 * GetTabsCallback to onTabsResult. That method stores the tab list and starts one image download
 * per tab plus one for the back button. When the batch finishes, GetImagesCallback calls
 * onImagesResult, which matches the images to the tabs by file name, persists the TabConfig and
 * delivers it on the UI executor. On a tab error, the last persisted config is delivered instead
 * if it has any tabs.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.http.okhttp.OkHttpRequestExecutor;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ImageWrapper;
import com.ixrorex.mykyivstar.data.model.TabInfo;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.Executor;
import com.ixrorex.mykyivstar.domain.executor.IxrorexExecutors;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;
import com.ixrorex.mykyivstar.domain.http.IxrorexHttpRequestExecutor;
import com.ixrorex.mykyivstar.domain.http.cookie.impl.IxrorexCookiesController;
import com.ixrorex.mykyivstar.presentation.ActivityContextHolder;
import com.ixrorex.mykyivstar.presentation.dynatrace.DynatraceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TabsController extends ActivityContextHolder implements GetTabListener, GetImagesListener {
    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(TabsController.class);

    /**
     * Set by onTabsResult and read later by processResult when the images arrive, so the image
     * results are paired with the tab list of the latest request.
     */
    private List<TabInfo> tabInfoList;
    /**
     * Must be set before onTabsResult runs, because it is both requested as an image and looked up
     * among the results.
     */
    private String backButtonIconName;

    /**
     * Must be set before any result or error is delivered, because the UI callbacks call it
     * without a null check.
     */
    private TabListener tabListener;
    private final Executor ioToComputationExecutor;
    private final GetTabsTask task;
    private final GetTabsCallback getTabsCallback;
    private final GetImageTaskFactory getImageTaskFactory;
    private final GetImagesCallback getImagesCallback;
    private final Executor uiExecutor;
    private final IxrorexPersistence ixrorexPersistence;
    private final NetworkConnectivity networkConnectivity;

    public static TabsController newTabsController(
            @NonNull IxrorexPersistence ixrorexPersistence,
            @NonNull ErrorHandler sessionExpirationHandler,
            @NonNull IxrorexCookiesController ixrorexCookiesController,
            @NonNull IxrorexExecutors ixrorexExecutors,
            @NonNull NetworkConnectivity networkConnectivity,
            @NonNull DynatraceController dynatraceController
    ) {


        Executor backgroundExecutor = ixrorexExecutors.getBackgroundExecutor();
        OkHttpRequestExecutor requestExecutor = new IxrorexHttpRequestExecutor(ixrorexCookiesController,
                ixrorexPersistence,
                dynatraceController);
        // With a retry count of zero, a failed request goes straight to the error path, which
        // falls back to the persisted config.
        requestExecutor.setRetryCount(0);
        Executor uiExecutor = ixrorexExecutors.getUiToUiExecutor();
        GetTabsTask getTabsTask = new GetTabsTask(requestExecutor,
                "https://portal.example/ecare/tabs");

        // The template takes width, height, density and file name in the order GetImageTask fills
        // them.
        GetImageTaskFactory getImageTaskFactory = new GetImageTaskFactory(
                requestExecutor,
                "https://portal.example",
                "/ecare/image/%s/%s/%s/%s"
        );
        GetTabsCallback getTabsCallback = new GetTabsCallback(sessionExpirationHandler);
        GetImagesCallback getImagesCallback = new GetImagesCallback(sessionExpirationHandler);

        return new TabsController(backgroundExecutor,
                getTabsTask,
                getImageTaskFactory,
                getTabsCallback,
                getImagesCallback,
                uiExecutor,
                ixrorexPersistence, networkConnectivity);
    }

    TabsController(Executor ioToComputationExecutor,
                   GetTabsTask task,
                   GetImageTaskFactory getImageTaskFactory,
                   GetTabsCallback getTabsCallback,
                   GetImagesCallback getImagesCallback,
                   Executor uiExecutor,
                   IxrorexPersistence ixrorexPersistence, NetworkConnectivity networkConnectivity) {
        // The controller registers itself on both callbacks, so results flow back into
        // onTabsResult, onTabError and onImagesResult.
        getTabsCallback.setGetTabListener(this);
        getImagesCallback.setGetImagesListener(this);
        this.ioToComputationExecutor = ioToComputationExecutor;
        this.task = task;
        this.getImageTaskFactory = getImageTaskFactory;
        this.getTabsCallback = getTabsCallback;
        this.getImagesCallback = getImagesCallback;
        this.uiExecutor = uiExecutor;
        this.ixrorexPersistence = ixrorexPersistence;
        this.networkConnectivity = networkConnectivity;
    }

    public void retrieveTabsData() {
        LOGGER.v("retrieveTabsData()");
        // Without a network, the request is skipped, and the error is reported on the calling
        // thread through the same callback. The persisted-config fallback in onTabError still
        // applies.
        if (networkConnectivity.isNetworkAvailable())
        {
            ioToComputationExecutor.execute(getTabsCallback, task);
        } else
        {
            LOGGER.w("No Network Connectivity!");
            getTabsCallback.onError(new ExecutionException(AppError.NO_INTERNET));

        }
    }


    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setBackButtonIconName(String backButtonIconName) {
        this.backButtonIconName = backButtonIconName;
    }


    @Override
    public void onTabsResult(List<TabInfo> tabInfoList) {
        LOGGER.v("onTabsResult()");
        this.tabInfoList = tabInfoList;
        // Tab icons are requested with the height fixed to this pixel size and the width left
        // null, which the task turns into "*".
        int tabIconSize = context.getResources().getDimensionPixelSize(R.dimen.tab_icon_size);
        float deviceDensity = context.getResources().getDisplayMetrics().density;
        List<GetImageTask> getTabImageTasks = getImageTaskFactory.createList(
                getImageNames(tabInfoList),
                deviceDensity,
                null,
                tabIconSize
        );
        // The back-button request goes last, after one task per tab.
        GetImageTask getBackButtonImageTask = getImageTaskFactory.create(backButtonIconName, deviceDensity, null, tabIconSize);
        getTabImageTasks.add(getBackButtonImageTask);
        // The batch variant with "IgnoreError" is used. Images are matched by name afterwards, so
        // a name missing from the results leaves null bytes for that entry.
        ioToComputationExecutor.executeBatchIgnoreError(getImagesCallback, 0L, getTabImageTasks);
    }

    @Override
    public void onTabError(final ExecutionException exception) {
        LOGGER.w("onTabError()", exception);
        // The tab list is cleared so that it no longer holds a previous request's tabs.
        tabInfoList = null;
        final TabConfig tabConfig = ixrorexPersistence.getTabConfig();
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call()  throws Exception {
                // The error reaches the listener only when there is no stored config or it has no
                // tabs. Otherwise the stored config is shown as if freshly retrieved.
                if (tabConfig == null || tabConfig.getTabDataList()==null || tabConfig.getTabDataList().isEmpty()) {
                    tabListener.onTabError(exception);
                } else {
                    tabListener.onTabDataRetrieved(tabConfig);
                }
                return null;
            }
        });
    }

    @Override
    public void onImagesResult(List<ImageWrapper> drawableList) {
        LOGGER.d("onImagesResult(drawableList=%s)", drawableList);
        processResult(drawableList);
    }


    private void processResult(List<ImageWrapper> drawableList) {
        LOGGER.d("proccessResult(drawableList=%s)", drawableList);
        List<TabData> tabDataList = new ArrayList<>();
        // Depends on onTabsResult having stored tabInfoList for this request. The output keeps the
        // server's tab order.
        for (TabInfo tabInfo : tabInfoList) {
            byte[] image = getImage(drawableList, tabInfo.getImage());
            // The tab's URL becomes the page label of the TabData.
            TabData tabData = new TabData(tabInfo.getTitleMap(), image, tabInfo.getUrl());
            tabDataList.add(tabData);
        }
        LOGGER.d("tabDataList size=%s", tabDataList.size());
        final TabConfig tabConfig = new TabConfig(tabDataList, getImage(drawableList, backButtonIconName));
        // Stored so that a later tab failure in onTabError can fall back to this config.
        ixrorexPersistence.putTabConfig(tabConfig);
        // The listener is called through the UI executor, because the image results may arrive on
        // a background thread.
        uiExecutor.execute(new Callable<Void>() {
            @Override
            public Void call()  throws Exception {
                tabListener.onTabDataRetrieved(tabConfig);
                return null;
            }
        });
    }

    private List<String> getImageNames(@NonNull List<TabInfo> tabInfoList) {
        List<String> imageNameList = new ArrayList<>();
        for (TabInfo tabInfo : tabInfoList) {
            imageNameList.add(tabInfo.getImage());
        }
        return imageNameList;
    }

    /**
     * Returns the bytes of the first wrapper whose file name equals fileName, ignoring case, and
     * skips null entries. Example: "Home.PNG" matches a wrapper named "home.png". It returns null
     * when nothing matches.
     */
    private byte[] getImage(@NonNull List<ImageWrapper> drawableList, @NonNull String fileName) {
        byte[] data = null;
        for (ImageWrapper imageWrapper : drawableList) {
            if ((imageWrapper != null) && (fileName.equalsIgnoreCase(imageWrapper.getFileName()))) {
                data = imageWrapper.getData();
                break;
            }
        }
        return data;
    }


}

/*
 * Shows a URL in a WebView inside a fragment and intercepts link navigations whose decoded address
 * starts with a configured external page prefix. The URL arrives as a fragment argument, is read
 * in onCreate, and is loaded in onActivityCreated after the controllers are fetched from the
 * application. A matched page either goes to the browser controller as a GET request or closes the
 * screen, and the controller answers through the listener methods, which are registered only while
 * the fragment is resumed. Back presses walk the WebView history before falling through to the
 * base fragment.
 */
package com.ixrorex.mykyivstar.presentation.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.model.IxrorexExtendedConfiguration;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.domain.browser.BrowserController;
import com.ixrorex.mykyivstar.domain.browser.BrowserListener;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.templates.api.TemplatesEngine;
import com.ixrorex.mykyivstar.templates.data.model.ExternalPage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Fragment hosting our custom inner browser.
 */
public class CasBrowserFragment extends BaseFragment implements BrowserListener {

    private static final String URL_ARGUMENT_KEY = "url";

    private BrowserController browserController;
    private NavigationController navigationController;
    private ErrorController errorController;

    private WebView webView;

    private String url;

    /**
     * Stores the URL under the argument key, where onCreate reads it back, so it is kept when the
     * fragment is recreated from its arguments.
     */
    public static CasBrowserFragment newInstance(@NonNull String url) {
        Bundle arguments = new Bundle(1);
        arguments.putString(URL_ARGUMENT_KEY, url);

        CasBrowserFragment innerBrowserFragment = new CasBrowserFragment();
        innerBrowserFragment.setArguments(arguments);

        return innerBrowserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the argument is absent, url stays null and that null is what gets passed to loadUrl
        // later.
        if (getArguments() != null && getArguments().containsKey(URL_ARGUMENT_KEY)) {
            url = getArguments().getString(URL_ARGUMENT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.inner_browser_web_view);
        // The custom client sends each link navigation through shouldHandleUrl.
        webView.setWebViewClient(new CasClient());

        // WebView configuration
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controllers are assigned here, so they are null before this callback; onResume, the
        // URL handling and the browser callbacks all rely on them.
        browserController = ixrorexApplication.getBrowserController();
        navigationController = ixrorexApplication.getNavigationController();
        errorController = ixrorexApplication.getErrorController();

        // The WebView is registered with the monitoring controller before its first load.
        IxrorexApplication.getDynatraceController().registerWebView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is the controller's listener only between onResume and onPause.
        browserController.setBrowserListener(this);
    }

    @Override
    public void onPause() {
        // The listener is cleared before super.onPause, so the fragment is no longer registered
        // once pausing completes.
        browserController.setBrowserListener(null);
        super.onPause();
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return new ToolbarConfig.Builder()
                .setBackButtonIcon(new DrawableIconResolver().getDrawableIcon(getResources(), R.drawable.action_return))
                .setShouldShowBackButton(true)
                .create();
    }

    private class CasClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOGGER.d("shouldOverrideUrlLoading(%s)", url);
            // Returning true stops the WebView from loading the URL itself, and false lets the
            // normal load go ahead.
            return shouldHandleUrl(url);
        }
    }

    /**
     * @return true if the URL matches a configured external page and was handled here, false otherwise
     */
    private boolean shouldHandleUrl(String url) {
        LOGGER.d("shouldHandleUrl(%s)", url);
        // A malformed percent escape makes URLDecoder throw IllegalArgumentException; any decoding
        // failure is only logged and counts as no match, so the WebView loads the URL normally.
        try {
            ExternalPage externalPage = getExternalPage(url);
            if (externalPage != null) {
                handleExternalPage(externalPage, url);
                return true;
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LOGGER.e("Unable to decode url: " + url);
        }

        return false;
    }

    private void handleExternalPage(ExternalPage externalPage, String url) {
        // When the page asks to follow the redirect, the controller fetches the URL and reports
        // back through onBrowserResult or onBrowserError; otherwise the screen is closed.
        if (externalPage.shouldFollowRedirect()) {
            browserController.executeGetRequest(url);
        } else {
            navigationController.onClosePressed();
        }
    }

    private ExternalPage getExternalPage(String url) throws UnsupportedEncodingException {
        TemplatesEngine templatesEngine = ixrorexApplication.getTemplatesEngine();
        // The extended configuration is parsed again from JSON on every intercepted navigation.
        IxrorexExtendedConfiguration extendedConfiguration = IxrorexExtendedConfiguration.fromJson(templatesEngine.getExtendedConfiguration());

        if (url == null || extendedConfiguration == null || extendedConfiguration.getExternalPages() == null) {
            return null;
        }

        for (ExternalPage externalPage : extendedConfiguration.getExternalPages()) {
            String decodedUrl = URLDecoder.decode(url, "UTF-8").toLowerCase();
            if (decodedUrl.startsWith(externalPage.getUrl().toLowerCase())) {
                return externalPage;
            }
        }

        return null;
    }

    @Override
    public void onBrowserResult() {
        navigationController.onBrowserRequestCompleted();
    }

    @Override
    public void onBrowserError(ExecutionException exception) {
        String title = getString(R.string.woops);
        String message = getString(R.string.generic_error_msg) + "\n" + getString(R.string.please_try_again);

        AppError error = exception.getAppError();
        // The server's own text is shown only for an internal HTTP error with a non-empty message,
        // NO_INTERNET gets a fixed text, and every other error keeps the generic message.
        if (AppError.HTTP_INTERNAL_ERROR.equals(error) && !TextUtils.isEmpty(exception.getAppErrorMessage())) {
            message = exception.getAppErrorMessage();
        } else if (AppError.NO_INTERNET.equals(error)) {
            message = getString(R.string.no_internet_connection);
        }

        // Dismissing the dialog completes the browser request just as a successful result does.
        errorController.showErrorDialog(title, message, new Runnable() {

            @Override
            public void run() {
                navigationController.onBrowserRequestCompleted();
            }
        });
    }

    @Override
    public boolean shouldHandleBackPress() {
        // Always claims the back press, so onBackPressed decides what happens.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        boolean historyHandled = false;
        // Go back through the history until the current entry matches the original URL
        while (webView.canGoBack() && webView.getOriginalUrl() != null && !webView.getOriginalUrl().equalsIgnoreCase(webView.copyBackForwardList().getCurrentItem().getUrl())) {
            webView.goBack();
            historyHandled = true;
        }

        // If no step back was taken, the base fragment's back handling decides the result.
        return historyHandled || super.onBackPressed();
    }
}

package com.ixrorex.mykyivstar.presentation.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;

/**
 * Fragment hosting our inner browser for the links the portal opens inside the application.
 */
public class InnerBrowserFragment extends BaseFragment {

    private static final String URL_ARGUMENT_KEY = "url";

    private WebView webView;

    private String url;

    public static InnerBrowserFragment newInstance(@NonNull String url) {
        Bundle arguments = new Bundle(1);
        arguments.putString(URL_ARGUMENT_KEY, url);

        InnerBrowserFragment innerBrowserFragment = new InnerBrowserFragment();
        innerBrowserFragment.setArguments(arguments);

        return innerBrowserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        // Keep the navigation inside this browser
        webView.setWebViewClient(new WebViewClient());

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

        IxrorexApplication.getDynatraceController().registerWebView(webView);
        webView.loadUrl(url);
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return new ToolbarConfig.Builder()
                .setBackButtonIcon(new DrawableIconResolver().getDrawableIcon(getResources(), R.drawable.action_return))
                .setShouldShowBackButton(true)
                .create();
    }

    @Override
    public boolean shouldHandleBackPress() {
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

        return historyHandled || super.onBackPressed();
    }
}

package com.ixrorex.mykyivstar.presentation.browser;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorex.mykyivstar.R;

/**
 * Fragment hosting our inner browser for the links the portal opens inside the application:
 * the CAS browser without its handling of the configured external pages.
 */
public class InnerBrowserFragment extends CasBrowserFragment {

    private static final String URL_ARGUMENT_KEY = "url";

    public static InnerBrowserFragment newInstance(@NonNull String url) {
        Bundle arguments = new Bundle(1);
        arguments.putString(URL_ARGUMENT_KEY, url);

        InnerBrowserFragment innerBrowserFragment = new InnerBrowserFragment();
        innerBrowserFragment.setArguments(arguments);

        return innerBrowserFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keep the navigation inside this browser
        ((WebView) view.findViewById(R.id.inner_browser_web_view)).setWebViewClient(new WebViewClient());
    }
}

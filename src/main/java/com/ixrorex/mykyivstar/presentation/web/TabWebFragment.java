/*
 * Shows a Page as a tab on top of WebFragment: newInstance packs the page and progress flag for
 * the base class, the tab layout is inflated, and the page starts on resume only while the tab is
 * flagged visible.
 */
package com.ixrorex.mykyivstar.presentation.web;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.templates.api.Page;

public class TabWebFragment extends WebFragment {

    public static TabWebFragment newInstance(@NonNull Page page, boolean dismissProgressWhenPageLoaded) {
        logger.v("newInstance(page=%s)", page);

        final TabWebFragment fragment = new TabWebFragment();
        final Bundle args = new Bundle();

        // Assigning page directly makes it usable at once, while the arguments copy is what
        // Android restores if the fragment is recreated.
        fragment.page = page;
        args.putParcelable(WebFragment.PAGE_KEY, page);
        args.putBoolean(WebFragment.DISMISS_PROGRESS_WHEN_PAGE_LOADED_KEY, dismissProgressWhenPageLoaded);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_web, container, false);
    }

    @Override
    protected boolean shouldStartPageOnResume() {
        // Uses the inherited visibility flag so that a hidden tab does not start its page on
        // resume.
        return isVisibleToUser;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return null;
    }
}

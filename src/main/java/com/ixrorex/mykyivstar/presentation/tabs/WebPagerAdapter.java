/*
 * Supplies one TabWebFragment per configured tab to a ViewPager. getItem first looks for an
 * attached fragment in the manager under the tag FragmentPagerAdapter gives its pages. Only when
 * none is found does it build a new TabWebFragment from the tab's page label. getItemAtPosition
 * does the same lookup without creating anything, so callers can reach live pages. Tags are built
 * from the pager id and the position, so the id passed to the constructor must belong to the pager
 * this adapter is set on.
 */
package com.ixrorex.mykyivstar.presentation.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.domain.tabs.TabConfig;
import com.ixrorex.mykyivstar.domain.tabs.TabData;
import com.ixrorex.mykyivstar.presentation.web.TabWebFragment;
import com.ixrorex.mykyivstar.templates.api.Page;

import java.util.List;

/**
 * Pager adapter that reuses already attached {@link TabWebFragment} instances
 * found by their pager tag.
 */
public class WebPagerAdapter extends FragmentPagerAdapter {

    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(WebPagerAdapter.class);
    private final List<TabData> tabDataList;
    private final FragmentManager fragmentManager;
    /**
     * Used in every tag. It must equal the id of the pager showing these pages, or lookups find
     * nothing.
     */
    private final int viewPagerId;

    /**
     * Constructor of the class.
     *
     * @param fm          fragment manager
     * @param tabConfig   tab configuration.
     * @param viewPagerId id of the view pager showing the tabs.
     */
    public WebPagerAdapter(final FragmentManager fm,
                           final TabConfig tabConfig,
                           final int viewPagerId) {
        super(fm);
        this.tabDataList = tabConfig.getTabDataList();
        this.fragmentManager = fm;
        this.viewPagerId = viewPagerId;
    }

    @Override
    public Fragment getItem(final int i) {
        final TabData tabData = tabDataList.get(i);
        LOGGER.d("getItem(i=%s, title=%s)", i, tabData.getPageLabel());
        // Reusing the attached fragment avoids a second instance for the same position when
        // getItem is called directly, as TabsFragment does.
        TabWebFragment tabWebFragment = getItemAtPosition(viewPagerId, i);
        if (tabWebFragment == null) {
            LOGGER.v("Creating new instance.");
            // A new page is built from the template page for the tab's label, with the flag set to
            // true.
            tabWebFragment = TabWebFragment.newInstance(Page.getTemplatePage(tabData.getPageLabel()), true);
        }
        return tabWebFragment;
    }

    @Override
    public int getCount() {
        return tabDataList.size();
    }

    public TabWebFragment getItemAtPosition(final int viewPagerId, final int position) {
        // Returns null when the manager has no fragment with that tag. The cast expects every
        // tagged fragment to be a TabWebFragment.
        return (TabWebFragment) fragmentManager.findFragmentByTag(getFragmentTag(viewPagerId, position));
    }

    private String getFragmentTag(final int viewPagerId, final int fragmentPosition) {
        // Same naming FragmentPagerAdapter uses. For example, pager id 42 and position 1 give
        // "android:switcher:42:1".
        return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
    }
}

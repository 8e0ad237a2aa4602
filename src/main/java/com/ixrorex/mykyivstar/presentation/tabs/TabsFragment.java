/*
 * Shows a set of web pages as swipeable tabs. It reads a TabConfig from its arguments, gives the
 * pager an adapter that supplies one TabWebFragment per TabData, and links a TabLayout to that
 * pager with a custom icon-and-title view for each tab. Tab position i, pager position i and
 * TabData index i all refer to the same page. Refresh, activity results, back presses and update
 * actions go to the web fragment at the selected tab position. When a page is selected, the
 * listener starts that page and stops the others. onResume can move back to the first tab and then
 * open a pending extra page given through setPageId.
 */
package com.ixrorex.mykyivstar.presentation.tabs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.model.Subscription;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.domain.subscriptions.SubscriptionsController;
import com.ixrorex.mykyivstar.domain.tabs.TabConfig;
import com.ixrorex.mykyivstar.domain.tabs.TabData;
import com.ixrorex.mykyivstar.presentation.custom.CustomViewPager;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;
import com.ixrorex.mykyivstar.presentation.custom.TintableImageView;
import com.ixrorex.mykyivstar.presentation.init.IxrorexInitializer;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.navigation.WebBaseFragment;
import com.ixrorex.mykyivstar.presentation.web.WebFragment;
import com.ixrorex.mykyivstar.templates.api.Page;

import java.io.ByteArrayInputStream;
import java.util.List;

public class TabsFragment extends WebBaseFragment {

    /**
     * Key under which newInstance stores the TabConfig parcelable and onCreate reads it back.
     */
    public static final String TAB_CONFIG_KEY = "tabConfig";

    private CustomViewPager viewPager;

    private TabLayout tabLayout;

    private TabConfig tabConfig;

    private WebPagerAdapter webPagerAdapter;

    private LocaleController localeController;

    private NavigationController navigationController;

    private SubscriptionsController subscriptionController;

    private DrawableIconResolver drawableIconResolver;

    /**
     * Pending extra page id from setPageId. onResume opens it once and then clears it, so a later
     * resume does not open it again.
     */
    private String pageId;

    /**
     * Tab list cached in onCreate. selectTab searches it by page label, and its index is the tab
     * and pager position.
     */
    private List<TabData> tabDataList;

    /**
     * Registered on the pager in initViewPager, so it runs for both swipes and programmatic tab
     * selection.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {
            LOGGER.d("onPageSelected(%d)", position);
            super.onPageSelected(position);
            for (int i = 0; i < webPagerAdapter.getCount(); i++) {
                // Fragments are found by their pager tag instead of through getItem, so pages that
                // are not attached yet come back null and are skipped rather than created.
                final WebFragment webFragment = webPagerAdapter.getItemAtPosition(viewPager.getId(), i);
                if (webFragment == null) continue;
                // the selected tab is started, all other tabs are stopped
                if (position == i) {
                    webFragment.startPage();
                } else {
                    webFragment.stopPage();
                }
            }
        }
    };

    /**
     * The config goes in the arguments bundle, which Android keeps when it re-creates the
     * fragment, rather than in a field.
     */
    public static TabsFragment newInstance(final TabConfig tabConfig) {
        final TabsFragment tabsFragment = new TabsFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable(TAB_CONFIG_KEY, tabConfig);
        tabsFragment.setArguments(arguments);
        return tabsFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that newInstance sets.
        tabConfig = (TabConfig) getArguments().getParcelable(TAB_CONFIG_KEY);
        tabDataList = tabConfig.getTabDataList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LOGGER.v("onCreateView()");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        this.viewPager = (CustomViewPager) view.findViewById(R.id.tabs_pager);
        this.tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize all members
        localeController = IxrorexApplication.getLocaleController();
        // The controllers and resolver must be set before initTabLayout, which uses
        // localeController and drawableIconResolver.
        subscriptionController = ixrorexApplication.getSubscriptionsController();
        navigationController = ixrorexApplication.getNavigationController();
        drawableIconResolver = new DrawableIconResolver();

        // initialize view component
        initViewPager();
        // Must run after initViewPager, because setupWithViewPager builds the tabs from the
        // adapter set there.
        initTabLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        final IxrorexInitializer ixrorexInitializer = ixrorexApplication.getIxrorexInitializer();
        // In the widget-with-subscription and link flows, the first tab is always selected when
        // the fragment resumes.
        if (ixrorexInitializer.isWidgetFlowWithSubscription() || ixrorexInitializer.isLinkFlow()) {
            if (tabLayout.getSelectedTabPosition() != 0) {
                LOGGER.d("Select first tab for widget flow.");
                final TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
            }
        }

        // Runs after any first-tab selection above, so the extra page opens on top of the tab that
        // is now selected.
        if (!TextUtils.isEmpty(pageId)) {
            navigationController.navigateToExtraPage(pageId);
            pageId = null;
        }
    }

    public void setPageId(final String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void onRefresh(@NonNull final Boolean forceRefresh) {
        // If no tab is selected, the position is -1, no fragment has that tag, the lookup returns
        // null and the refresh is skipped.
        final int selectedTabPosition = tabLayout.getSelectedTabPosition();
        final WebFragment selectedWebFragment = webPagerAdapter.getItemAtPosition(viewPager.getId(), selectedTabPosition);
        if (selectedWebFragment != null) {
            selectedWebFragment.onRefresh(forceRefresh);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final WebFragment selectedWebFragment = webPagerAdapter.getItemAtPosition(viewPager.getId(), tabLayout.getSelectedTabPosition());
        if (selectedWebFragment != null) {
            selectedWebFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Linear scan of the configured tabs. A null label always returns false.
     */
    public boolean isTabContent(final String pageLabel) {
        LOGGER.i("isTabContent(%s)", pageLabel);
        for (TabData tabData : tabConfig.getTabDataList()) {
            if (pageLabel != null && pageLabel.equals(tabData.getPageLabel())) {
                return true;
            }
        }
        return false;
    }

    private void initViewPager() {
        // The child fragment manager keeps the tab fragments nested in this fragment. The pager id
        // is passed so the adapter can rebuild each page's tag.
        webPagerAdapter = new WebPagerAdapter(getChildFragmentManager(), tabConfig, viewPager.getId());
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(webPagerAdapter);
        // Swiping is on by default. hide turns it off and show turns it back on.
        viewPager.setPagingEnabled(true);
    }

    private void initTabLayout() {
        final List<TabData> tabDataList = tabConfig.getTabDataList();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // This creates one tab per adapter page, and the adapter's count is the size of
        // tabDataList, so tab i matches tabDataList.get(i).
        tabLayout.setupWithViewPager(viewPager);
        // The fallback icon is resolved once and used for every TabData that has no image.
        Drawable defaultDrawable = drawableIconResolver.getDrawableIcon(getResources(), R.drawable.tab);

        for (int i = 0; i < tabDataList.size(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            final TabData tabData = tabDataList.get(i);
            if (tab != null) {
                Drawable icon = tabData.getImage();
                final Drawable tabIcon;
                if (icon != null) {
                    tabIcon = icon;
                } else {
                    tabIcon = defaultDrawable;
                }
                // This local tabLayout is the inflated custom view for one tab, not the TabLayout
                // field.
                final View tabLayout = View.inflate(getActivity(), R.layout.tab_layout, null);
                final TintableImageView imageView = (TintableImageView) tabLayout.findViewById(R.id.tab_icon);
                imageView.setImageDrawable(tabIcon);
                final MuseoTextView textView = (MuseoTextView) tabLayout.findViewById(R.id.tab_title);
                // The title uses the language of the current application locale.
                textView.setText(tabData.getText(localeController.getCurrentApplicationLocale().getLanguage()));
                tab.setCustomView(tabLayout);
            }
        }
        // Marks the first tab's custom view as selected so it starts in the selected state. This
        // needs at least one tab.
        tabLayout.getTabAt(0).getCustomView().setSelected(true);
    }

    /**
     * Returns false only when no tab's page label equals newPage's label. If the matching tab is
     * already selected, its fragment is updated and refreshed in place. Otherwise the fragment is
     * created or reused first, then updated, then its tab is selected. Example: labels [A, B, C]
     * with tab 0 selected and newPage labeled B: targetPosition is 1, the fragment at 1 gets the
     * page, tab 1 is selected, and the listener starts page 1.
     */
    public boolean selectTab(final Page newPage) {
        LOGGER.d("selectTab(%s)", newPage);
        boolean result = true;
        int targetPosition = -1;
        for (int i = 0; i < tabDataList.size(); i++) {
            TabData tabData = tabDataList.get(i);
            if (tabData.getPageLabel().equals(newPage.getPageLabel())) {
                targetPosition = i;
                break;
            }
        }

        if (targetPosition == tabLayout.getSelectedTabPosition()) {
            LOGGER.d("Tab %s is already selected. Refreshing...", newPage.getPageLabel());
            final WebFragment webFragment = (WebFragment) webPagerAdapter.getItem(targetPosition);
            webFragment.update(newPage);
            // false is passed as forceRefresh.
            webFragment.onRefresh(false);
        } else {
            if (targetPosition == -1) {
                result = false;
            } else {
                // instantiateItem adds the fragment in a pending transaction, or reuses the one
                // already attached. finishUpdate commits that transaction, so the fragment is in
                // place before update is called on it.
                final WebFragment webFragment = (WebFragment) webPagerAdapter.instantiateItem(viewPager, targetPosition);
                webPagerAdapter.finishUpdate(viewPager);
                webFragment.update(newPage);
                tabLayout.getTabAt(targetPosition).select();
            }
        }

        return result;
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        final Drawable leftButtonIcon;

        if (tabConfig.getImage() != null) {
            // The toolbar icon is decoded from the config's image bytes when they exist, otherwise
            // the subscription drawable is used.
            leftButtonIcon = drawableIconResolver.getDrawableIcon(new ByteArrayInputStream(tabConfig.getImage()), null);
        } else {
            leftButtonIcon = drawableIconResolver.getDrawableIcon(getContext().getResources(), R.drawable.action_subscription);
        }

        final Subscription currentSubscription = subscriptionController.getCurrentSubscription();
        final String leftButtonLabel = currentSubscription.getName(localeController.getCurrentApplicationLocale(), LocaleController.DEFAULT_LOCALE);
        // The title is the subscription name, a space, then its number. For example, name "Home"
        // and number "123" give "Home 123".
        return new ToolbarConfig.Builder()
                .setShouldShowBackButton(true)
                .setBackButtonIcon(leftButtonIcon)
                .setShouldShowRefreshButton(true)
                .setTitle(leftButtonLabel + " " + currentSubscription.getNumber())
                .create();
    }

    /**
     * The null checks let this run before onCreateView has set the views. It hides the tab strip
     * and stops swiping, and show undoes both.
     */
    public void hide() {
        LOGGER.d("hide()");
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
        }
    }

    public void show() {
        LOGGER.d("show()");
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.setPagingEnabled(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        LOGGER.d("backPressed()");
        // getItem returns the attached fragment for the selected position when its tag is found,
        // otherwise a new instance.
        final WebFragment webFragment = (WebFragment) webPagerAdapter.getItem(tabLayout.getSelectedTabPosition());
        return webFragment.onBackPressed();
    }

    @Override
    public void update(final String action) {
        LOGGER.d("update()");
        // update goes to the selected tab's fragment, resolved the same way as in onBackPressed.
        final WebFragment webFragment = (WebFragment) webPagerAdapter.getItem(tabLayout.getSelectedTabPosition());
        webFragment.update(action);
    }
}

/*
 * Stand-in for the Android Design Support Library's android.support.design.widget.TabLayout: a
 * horizontal strip of tab views (a framework LinearLayout). Set up with a ViewPager, it makes one tab
 * per page of the pager's adapter; selecting a tab shows its page, and flipping to a page selects
 * its tab.
 */
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one of them selected.
 */
public class TabLayout extends LinearLayout {

    /** Tab gravity: the tabs share the whole width, the only way this class lays them out. */
    public static final int GRAVITY_FILL = 0;

    private final List<Tab> tabs = new ArrayList<>();

    private Tab selectedTab;

    private ViewPager viewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Sets how the tabs are laid out; they always share the whole width, as the app asks.
     *
     * @param gravity The tab gravity, {@link #GRAVITY_FILL}.
     */
    public void setTabGravity(int gravity) {
    }

    /**
     * Makes one tab per page of the pager's adapter, titled by the adapter, and links the tab
     * selection to the pager's current page both ways.
     *
     * @param viewPager The pager, with its adapter set.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        Tab currentTab = getTabAt(viewPager.getCurrentItem());
        if (currentTab != null) {
            currentTab.select();
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    /**
     * @param index The tab position.
     * @return The tab, or null if there is none at that position.
     */
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /**
     * @return The position of the selected tab, or -1 if none is selected.
     */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    /**
     * One tab: a view showing the page title, or a custom view.
     */
    public final class Tab {

        private final int position;

        private final FrameLayout view;

        private View customView;

        private Tab(int position, CharSequence text) {
            this.position = position;
            view = new FrameLayout(getContext());
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            view.addView(textView);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        /**
         * Selects this tab: the other tabs are deselected and the pager shows this tab's page.
         */
        public void select() {
            if (selectedTab == this) {
                return;
            }
            if (selectedTab != null) {
                selectedTab.view.setSelected(false);
            }
            selectedTab = this;
            view.setSelected(true);
            if (viewPager != null && viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
        }

        /**
         * Shows a custom view in the tab instead of the title.
         *
         * @param view The custom view.
         * @return This tab.
         */
        public Tab setCustomView(View view) {
            customView = view;
            this.view.removeAllViews();
            this.view.addView(view);
            return this;
        }

        /**
         * @return The custom view, or null.
         */
        public View getCustomView() {
            return customView;
        }
    }
}

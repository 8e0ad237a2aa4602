/*
 * Stand-in for the Android Support Library's android.support.v4.app.FragmentPagerAdapter: a pager
 * adapter (the framework's com.android.internal.widget.PagerAdapter) whose pages are fragments.
 * Each page's fragment is added to the pager with the tag "android:switcher:<pager id>:<position>",
 * detached when the page leaves the pager and attached again when it comes back.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import com.android.internal.widget.PagerAdapter;

/**
 * Pager adapter that shows each page as a fragment and keeps the fragments in the fragment manager.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    private FragmentTransaction currentTransaction;

    private Fragment currentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Makes the fragment of a page.
     *
     * @param position The page position.
     * @return The fragment.
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, tag);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

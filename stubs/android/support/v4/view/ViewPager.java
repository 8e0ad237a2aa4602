/*
 * Stand-in for the Android Support Library's android.support.v4.view.ViewPager. The framework's own
 * copy, com.android.internal.widget.ViewPager, pages the views; its OnPageChangeListener,
 * SimpleOnPageChangeListener and PagerAdapter are the ones used. It takes a single page change
 * listener, so this class adds the list of listeners the support API has.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that lets the user flip left and right through pages from a PagerAdapter.
 */
public class ViewPager extends com.android.internal.widget.ViewPager {

    private final List<OnPageChangeListener> onPageChangeListeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        dispatchPageChanges();
    }

    /**
     * Adds a listener told about page scrolls and page selections.
     *
     * @param listener The listener.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }

    private void dispatchPageChanges() {
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }
}

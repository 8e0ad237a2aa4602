package com.ixrorex.mykyivstar.presentation.navigation;

/**
 * Used to listen to Fragment visibility events.
 */
public interface FragmentVisibilityListener {

    /**
     * It is called on fragment resume and after onResume method is executed.
     *
     * @param fragment The fragment that has been resumed.
     */
    void onFragmentResumed(BaseFragment fragment);

    /**
     * It is called on fragment pause and before onPause method is executed.
     *
     * @param fragment The fragment that has been paused.
     */
    void onFragmentPaused(BaseFragment fragment);
}

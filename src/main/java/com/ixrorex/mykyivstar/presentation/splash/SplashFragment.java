/*
 * Shows the splash layout by inflating fragment_splash and adds no behaviour beyond BaseFragment.
 */
package com.ixrorex.mykyivstar.presentation.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;

/**
 * Fragment covering the content while the application starts.
 */
public class SplashFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}

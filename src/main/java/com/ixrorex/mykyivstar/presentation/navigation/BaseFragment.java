package com.ixrorex.mykyivstar.presentation.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;

/**
 * Fragment base class.
 */
@SuppressWarnings("PMD.TooManyMethods")
public abstract class BaseFragment extends Fragment {

    protected final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    protected IxrorexApplication ixrorexApplication;

    private FragmentVisibilityListener fragmentVisibilityListener;

    public BaseFragment() {
        super();
        LOGGER.v("Constructor called for: " + hashCode());
    }

    @Override
    public void onAttach(Context context) {
        LOGGER.v("onAttach()");
        super.onAttach(context);

        // Set the fragment visibility listener.
        fragmentVisibilityListener = (FragmentVisibilityListener) getActivity();

        // Set the application context.
        ixrorexApplication = (IxrorexApplication) context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        LOGGER.v("onDetach()");

        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGGER.v("onCreate()");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.v("onCreateView()");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LOGGER.v("onViewCreated()");

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LOGGER.v("onActivityCreated()");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        LOGGER.v("onStart()");

        super.onStart();
    }

    @Override
    public void onResume() {
        LOGGER.v("onResume()");

        super.onResume();

        // Dispatch onFragmentResumed event.
        fragmentVisibilityListener.onFragmentResumed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LOGGER.v("onSaveInstanceState()");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        LOGGER.v("onPause()");

        // Dispatch onFragmentPaused event.
        fragmentVisibilityListener.onFragmentPaused(this);

        super.onPause();
    }

    @Override
    public void onStop() {
        LOGGER.v("onStop()");

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LOGGER.v("onDestroyView()");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LOGGER.v("onDestroy()");

        super.onDestroy();
    }

    /**
     * Refresh the fragment.
     */
    public void onRefresh(@NonNull Boolean forceTheRefresh) {
        LOGGER.v("onRefresh()");
    }

    /**
     * Returns the fragment toolbarConfig configuration.
     *
     * @return The fragment toolbarConfig configuration.
     */
    public ToolbarConfig getToolbarConfig() {
        return new ToolbarConfig.Builder().create();
    }

    /**
     * It is called when the back button is pressed.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Indicates if the fragment should handle the back button presses.
     *
     * @return TRUE if this fragment wishes to handle the back button presses. FALSE otherwise.
     */
    public boolean shouldHandleBackPress() {
        return false;
    }

    /**
     * Returns the tag associated with this fragment. The tag may be used for fragment replacement.
     *
     * @return The tag associated with this fragment.
     */
    public String getFragmentTag() {
        return getClass().getSimpleName();
    }

}

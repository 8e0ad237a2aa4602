/*
 * Abstract fragment base whose subclasses must refresh themselves from a page-data string passed
 * to update.
 */
package com.ixrorex.mykyivstar.presentation.navigation;

public abstract class WebBaseFragment extends BaseFragment {
    public abstract void update(String pageData);
}

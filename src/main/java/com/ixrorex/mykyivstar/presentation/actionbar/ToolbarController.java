/*
 * Binds one activity's Toolbar and turns clicks on its navigation icon, logout view, menu items
 * and search suggestions into calls on the registered listeners. attach must come first because
 * every other method works on the stored toolbar. onResume applies a ToolbarConfig through a chain
 * of private steps, each showing or hiding one part and reporting whether it showed anything; the
 * toolbar is hidden when none did. onPause undoes the custom view that onResume added, so the two
 * should receive the same config. The search suggestion hooks exist only after onResume has
 * inflated the search menu.
 */
package com.ixrorex.mykyivstar.presentation.actionbar;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;

public class ToolbarController implements View.OnClickListener, AdapterView.OnItemClickListener,
        Toolbar.OnMenuItemClickListener {

    private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);

    private AppCompatActivity context;
    private Toolbar toolbar;
    private MuseoTextView titleTextView;
    private MuseoTextView logoutTextView;
    private MenuItem searchMenu;
    private SearchView.SearchAutoComplete searchAutoComplete;

    private OnLogoutPressedListener onLogoutPressedListener;
    private OnBackPressedListener onBackPressedListener;
    private OnRefreshPressedListener onRefreshPressedListener;
    private OnClosePressedListener onClosePressedListener;
    private OnSearchSuggestionPressedListener onSearchSuggestionPressedListener;

    public ToolbarController() {
    }

    /**
     * Registers this controller for both navigation and menu clicks, and keeps the logout view
     * disabled until setLogoutButtonState(true) is called.
     */
    public void attach(AppCompatActivity context, @NonNull Toolbar toolbar) {
        LOGGER.i("attach(context=%s, toolbar=%s)", context, toolbar);
        this.context = context;
        this.toolbar = toolbar;
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);

        // Configure views placed inside the toolbar
        titleTextView = (MuseoTextView) toolbar.findViewById(R.id.title_view);
        logoutTextView = (MuseoTextView) toolbar.findViewById(R.id.logout_view);
        if (logoutTextView != null) {
            logoutTextView.setOnClickListener(this);
            logoutTextView.setEnabled(false);
        }

        // Reset the toolbar's own title and subtitle
        toolbar.setTitle(null);
        toolbar.setSubtitle(null);
    }

    /**
     * Only clears the references when the given activity is the one attached, so a late detach
     * from an old activity cannot drop a newer activity's toolbar. View fields and listeners are
     * kept, and toolbar-based methods need a fresh attach afterwards.
     */
    public void detach(AppCompatActivity context) {
        LOGGER.v("detach()");
        if (context.equals(this.context)) {
            toolbar = null;
            this.context = null;
        } else {
            LOGGER.w("Not detaching toolbar from %s because a different activity is already attached: %s", context, this.context);
        }
    }

    public void setOnLogoutPressedListener(@NonNull OnLogoutPressedListener logoutPressedListener) {
        this.onLogoutPressedListener = logoutPressedListener;
    }

    public void setOnBackPressedListener(@NonNull OnBackPressedListener backPressedListener) {
        this.onBackPressedListener = backPressedListener;
    }

    public void setOnRefreshListener(@NonNull OnRefreshPressedListener refreshPressedListener) {
        this.onRefreshPressedListener = refreshPressedListener;
    }

    public void setOnClosePressedListener(@NonNull OnClosePressedListener closePressedListener) {
        this.onClosePressedListener = closePressedListener;
    }

    /**
     * Requires a prior onResume with the search button enabled, since searchAutoComplete is only
     * assigned in configureMenu.
     */
    public void setSearchSuggestionsAdapter(ArrayAdapter adapter, OnSearchSuggestionPressedListener searchSuggestionPressedListener) {
        this.onSearchSuggestionPressedListener = searchSuggestionPressedListener;
        searchAutoComplete.setAdapter(adapter);
    }

    public void show() {
        LOGGER.v("show()");
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        LOGGER.v("hide()");
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the toolbar layout has no logout view.
     */
    public void setLogoutButtonState(boolean isEnabled) {
        if (logoutTextView != null) {
            LOGGER.v("setLogoutButtonState(%s)", isEnabled);
            logoutTextView.setEnabled(isEnabled);
        }
    }

    public void onResume(ToolbarConfig config) {
        LOGGER.d("onResume(toolbar=%s, toolbarConfig=%s)", toolbar, config);

        // Each step is written as step(config) || visible so it always runs; with visible first,
        // short-circuiting would skip later steps once one returned true. Example: only a title
        // "Balance" set gives false, false, true, false, false, so the toolbar is VISIBLE; all
        // false gives GONE.
        boolean visible = false;

        // Configure from the ToolbarConfig
        visible = attachLogout(config) || visible;
        visible = attachNavigationIcon(config) || visible;
        visible = attachTitle(config) || visible;
        visible = attachCustomView(config) || visible;
        visible = configureMenu(config) || visible;

        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        LOGGER.v("Toolbar: %s", toolbar);
    }

    /**
     * Removing the view here matters because attachCustomView adds it again on the next resume,
     * and Android rejects adding a view that still has a parent.
     */
    public void onPause(ToolbarConfig config) {
        LOGGER.d("onPause(toolbar=%s)", config);
        // Remove the attached custom view
        View customView = config.getCustomToolbarView();
        if (customView != null) {
            toolbar.removeView(customView);
        }
    }

    /**
     * The return value follows the config alone, so the toolbar can stay visible for logout even
     * when the layout lacks a logout view.
     */
    private boolean attachLogout(ToolbarConfig config) {
        boolean visible = false;
        if (config.shouldShowLogoutButton()) {
            LOGGER.v("show logout");
            visible = true;
        }
        if (logoutTextView != null) {
            logoutTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return visible;
    }

    private boolean attachNavigationIcon(ToolbarConfig config) {
        boolean visible = false;
        // Return button
        if (config.shouldShowBackButton()) {
            LOGGER.v("show back icon");
            // The icon comes from the config, so each screen can supply its own drawable.
            toolbar.setNavigationIcon(config.getBackButtonIconDrawable());
            visible = true;
        } else {
            LOGGER.v("hide back");
            toolbar.setNavigationIcon(null);
        }

        return visible;
    }

    /**
     * Counts as visible only when the title view exists and the title is neither null nor empty;
     * otherwise the title view is hidden.
     */
    private boolean attachTitle(ToolbarConfig config) {
        boolean visible = false;
        String title = config.getTitle();
        if (titleTextView != null) {
            if (!TextUtils.isEmpty(title)) {
                LOGGER.v("title not empty = %s", title);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
                visible = true;
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }
        return visible;
    }

    private boolean attachCustomView(ToolbarConfig config) {
        boolean visible = false;
        View customView = config.getCustomToolbarView();
        if (customView != null) {
            LOGGER.v("show custom view");
            // Index 0 puts the custom view before the toolbar's other children.
            toolbar.addView(customView, 0);
            visible = true;
        }
        return visible;
    }

    private boolean configureMenu(ToolbarConfig config) {
        boolean visible = false;

        Menu menu = toolbar.getMenu();
        // inflateMenu appends items, so the menu is cleared first to avoid duplicating items from
        // an earlier resume; refresh, close and search can then be combined.
        menu.clear();
        // Menu buttons
        if (config.shouldShowRefreshButton()) {
            LOGGER.v("show refresh");
            toolbar.inflateMenu(R.menu.menu_refresh);
            visible = true;
        }
        if (config.shouldShowCloseButton()) {
            LOGGER.v("show close");
            toolbar.inflateMenu(R.menu.menu_close);
            visible = true;
        }
        if (config.shouldShowSearchButton()) {
            LOGGER.v("show search");
            toolbar.inflateMenu(R.menu.menu_search);
            // These references are refreshed only when search is shown; otherwise the ones from an
            // earlier resume stay in the fields.
            searchMenu = menu.findItem(R.id.action_mode_search_button);
            SearchView searchView = (SearchView) searchMenu.getActionView();
            searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            // Threshold 1 makes suggestions appear after a single typed character.
            searchAutoComplete.setThreshold(1);  // start searching from the first letter
            searchAutoComplete.setOnItemClickListener(this);
            visible = true;
        }

        return visible;
    }

    @Override
    public void onClick(View v) {
        // Any click not from the logout view is treated as back, because the navigation icon is
        // the only other view wired to this listener.
        if (v.getId() == R.id.logout_view) {
            LOGGER.i("user click - toolbar logout");
            if (onLogoutPressedListener != null) {
                onLogoutPressedListener.onToolbarLogoutPressed();
            }
        } else {
            LOGGER.i("user click - toolbar back");
            if (onBackPressedListener != null) {
                onBackPressedListener.onToolbarBackPressed();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LOGGER.i("user click - search suggestions");
        // The listener is not null-checked, so setSearchSuggestionsAdapter must have been called
        // first. The search view is then collapsed so the toolbar returns to its normal state.
        onSearchSuggestionPressedListener.onSearchSuggestionPressed(position);
        searchMenu.collapseActionView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        LOGGER.i("user click - menu item: %s", item);

        // Close counts as handled only when a listener is registered; an unregistered close click
        // returns false.
        if (item.getItemId() == R.id.action_mode_close_button && onClosePressedListener != null) {
            onClosePressedListener.onClosePressed();
            handled = true;
        } else if (item.getItemId() == R.id.action_mode_refresh_button && onRefreshPressedListener != null) {
            // Refresh is performed but the click is still reported as not consumed
            onRefreshPressedListener.onRefreshPressed();
        }

        return handled;
    }
}

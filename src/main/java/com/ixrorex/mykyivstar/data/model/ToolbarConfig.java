package com.ixrorex.mykyivstar.data.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Custom toolbar configuration
 */
public class ToolbarConfig {
    private boolean shouldShowBackButton = false;
    private boolean shouldShowLogoutButton = false;
    private boolean shouldShowRefreshButton = false;
    private boolean shouldShowCloseButton = false;
    private boolean shouldShowSearchButton = false;
    private View customToolbarView = null;
    private String title = null;
    private Drawable backButtonIconDrawable;

    private ToolbarConfig() {

    }

    @Override
    public String toString() {
        return "ToolbarConfig{" +
                "shouldShowBackButton='" + shouldShowBackButton + "'" +
                ", shouldShowRefreshButton='" + shouldShowRefreshButton + "'" +
                ", shouldShowCloseButton='" + shouldShowCloseButton + "'" +
                ", shouldShowSearchButton='" + shouldShowSearchButton + "'" +
                ", shouldShowLogoutButton='" + shouldShowLogoutButton + "'" +
                ", customToolbarView='" + customToolbarView + "'" +
                ", title='" + title + "'" +
                '}';
    }

    public boolean shouldShowLogoutButton() {
        return shouldShowLogoutButton;
    }

    public boolean shouldShowRefreshButton() {
        return shouldShowRefreshButton;
    }

    public boolean shouldShowBackButton() {
        return shouldShowBackButton;
    }

    public boolean shouldShowCloseButton() {
        return shouldShowCloseButton;
    }

    public boolean shouldShowSearchButton() {
        return shouldShowSearchButton;
    }

    public View getCustomToolbarView() {
        return customToolbarView;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getBackButtonIconDrawable() {
        return backButtonIconDrawable;
    }

    public void setBackButtonIconDrawable(Drawable backButtonIconDrawable) {
        this.backButtonIconDrawable = backButtonIconDrawable;
    }

    public static class Builder {

        ToolbarConfig config;

        public Builder() {
            config = new ToolbarConfig();
        }

        /**
         * Builder method for refresh button
         *
         * @param shouldShowRefreshButton shows/hides refresh button
         * @return ToolbarConfig builder
         */
        public Builder setShouldShowRefreshButton(boolean shouldShowRefreshButton) {
            config.shouldShowRefreshButton = shouldShowRefreshButton;
            return this;
        }

        /**
         * Builder method for close button
         *
         * @param shouldShowCloseButton shows/hides close button
         * @return ToolbarConfig builder
         */
        public Builder setShouldShowCloseButton(boolean shouldShowCloseButton) {
            config.shouldShowCloseButton = shouldShowCloseButton;
            return this;
        }

        /**
         * Builder method for back button
         *
         * @param shouldShowBackButton shows/hides back button
         * @return ToolbarConfig builder
         */
        public Builder setShouldShowBackButton(boolean shouldShowBackButton) {
            config.shouldShowBackButton = shouldShowBackButton;
            return this;
        }

        /**
         * Builder method for logout button
         *
         * @param shouldShowLogoutButton shows/hides logout button
         * @return ToolbarConfig builder
         */
        public Builder setShouldShowLogoutButton(boolean shouldShowLogoutButton) {
            config.shouldShowLogoutButton = shouldShowLogoutButton;
            return this;
        }

        /**
         * Builder method for search button
         *
         * @param shouldShowSearchButton shows/hides search button
         * @return ToolbarConfig builder
         */
        public Builder setShouldShowSearchButton(boolean shouldShowSearchButton) {
            config.shouldShowSearchButton = shouldShowSearchButton;
            return this;
        }

        /**
         * Builder method for custom toolbar view
         *
         * @param customToolbarView - custom view
         * @return ToolbarConfig builder
         */
        public Builder setCustomToolbarView(View customToolbarView) {
            config.customToolbarView = customToolbarView;
            return this;
        }

        /**
         * Builder method for toolbar title
         *
         * @param title - toolbar title
         * @return ToolbarConfig builder
         */
        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        /**
         * Builder method for back button icon
         *
         * @param backButtonIconDrawable - Drawable for back button icon
         * @return ToolbarConfig builder
         */
        public Builder setBackButtonIcon(Drawable backButtonIconDrawable) {
            config.backButtonIconDrawable = backButtonIconDrawable;
            return this;
        }

        /**
         * Creates a ToolbarConfig instance
         *
         * @return - {@link ToolbarConfig}
         */
        public ToolbarConfig create() {
            return config;
        }
    }
}

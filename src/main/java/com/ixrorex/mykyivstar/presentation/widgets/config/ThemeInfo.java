/*
 * Describes one widget theme: an id, a display name, a default flag and a list of dominant color
 * arrays. All fields are set in the constructor, and only the default flag can change afterwards,
 * through setDefaultTheme. The name and colors getters are package-private, so only code in this
 * config package can read them.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import java.util.List;

public class ThemeInfo {
    private final String themeId;
    private final String themeName;
    private boolean isDefaultTheme;
    /**
     * Stored by reference, so later changes to the caller's list or its arrays show through
     * getDominantColors.
     */
    private final List<Integer[]> dominantColors;

    public ThemeInfo(String themeId, String themeName, boolean isDefaultTheme, List<Integer[]> dominantColors) {
        this.themeId = themeId;
        this.themeName = themeName;
        this.isDefaultTheme = isDefaultTheme;
        this.dominantColors = dominantColors;
    }

    public String getThemeId() {
        return themeId;
    }

    String getThemeName() {
        return themeName;
    }

    public boolean isDefaultTheme() {
        return isDefaultTheme;
    }

    public void setDefaultTheme(boolean defaultTheme) {
        isDefaultTheme = defaultTheme;
    }

    List<Integer[]> getDominantColors() {
        return dominantColors;
    }

    @Override
    public String toString() {
        return "ThemeInfo{" +
                "themeId='" + themeId + '\'' +
                ", themeName='" + themeName + '\'' +
                ", isDefaultTheme=" + isDefaultTheme +
                ", dominantColors=" + dominantColors +
                '}';
    }
}

/*
 * Shows a template page's error either as a full page or as a dialog.
 */
package com.ixrorex.mykyivstar.templates.api;

public interface ErrorListener {
    void showErrorPage(String pageLabel, String errorMessage);

    void showErrorDialog(String pageLabel, String title, String message);
}

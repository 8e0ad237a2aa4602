/*
 * Stand-in for the Android Support Library's android.support.v7.widget.SearchView: the framework's
 * android.widget.SearchView does the work, and its SearchAutoComplete is the text field. The real
 * library's text field has the id search_src_text in the app's own R; so the framework's text field
 * takes the app's id of that name.
 */
package android.support.v7.widget;

import android.content.Context;

/**
 * A search field, used as the action view of a menu item (the menu inflater makes it).
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
        int frameworkId = getResources().getIdentifier("search_src_text", "id", "android");
        int appId = getResources().getIdentifier("search_src_text", "id", context.getPackageName());
        findViewById(frameworkId).setId(appId);
    }
}

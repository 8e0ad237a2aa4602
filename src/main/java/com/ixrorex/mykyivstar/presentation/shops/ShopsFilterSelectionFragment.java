/*
 * Shows a single-choice list of filter values below an "any" row and marks the value passed in.
 * When a row is tapped, it sends that row's text back to the target fragment. The value travels in
 * the "filter" extra of an intent handed directly to the target's onActivityResult, and choosing
 * "any" leaves the extra out. The title and the listener come from setters rather than from the
 * arguments, so they must be set after newInstance.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.domain.shops.FilterSelectionListener;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;

import java.util.ArrayList;

public class ShopsFilterSelectionFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * The receiving fragment reads the extra by the literal "filter", so this value and that
     * literal must stay the same.
     */
    public static final String FILTER = "filter";
    private static final String AVAILABLE_FILTERS = "availableFilters";

    private String filter;
    private ArrayList<String> availableFilters;
    private FilterSelectionListener filterSelectionListener;
    private String title;

    public static ShopsFilterSelectionFragment newInstance(String filter,
                                                           ArrayList<String> availableFilters) {

        ShopsFilterSelectionFragment fragment = new ShopsFilterSelectionFragment();
        Bundle args = new Bundle(2);
        args.putString(FILTER, filter);
        args.putStringArrayList(AVAILABLE_FILTERS, availableFilters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = getArguments().getString(FILTER);
        availableFilters = getArguments().getStringArrayList(AVAILABLE_FILTERS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shops_filter_selection,
                container,
                false);

        View anyItem = view.findViewById(R.id.any_radio_view);
        MuseoTextView theItem = (MuseoTextView) anyItem.findViewById(R.id.filter_text);
        theItem.setText(R.string.any);
        anyItem.setOnClickListener(this);

        // The "any" row is pre-checked only when the filter is null. An empty string does not
        // check it.
        if (filter == null) {
            AppCompatRadioButton radioButton = (AppCompatRadioButton) anyItem.findViewById(R.id.filter_radio_button);
            radioButton.setChecked(true);
        }

        // This fragment is the click listener for the adapter rows as well as the "any" row, so a
        // single onClick handles both.
        ShopsFiltersAdapter listAdapter = new ShopsFiltersAdapter(getActivity(),
                availableFilters,
                filter,
                this);
        ListView listView = (ListView) view.findViewById(R.id.filter_list);
        listView.setAdapter(listAdapter);
        return view;
    }


    public void setFilterSelectionListener(FilterSelectionListener filterSelectionListener) {
        this.filterSelectionListener = filterSelectionListener;

    }


    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void onClick(View view) {
        // Both row layouts use the same ids, which lets this lookup work on whichever row was
        // tapped. A view without them yields nulls and is ignored below.
        AppCompatRadioButton radioButton = (AppCompatRadioButton) view.findViewById(R.id.filter_radio_button);
        MuseoTextView filterText = (MuseoTextView) view.findViewById(R.id.filter_text);

        // Tapping a row that is already checked does nothing: no result is sent and the listener
        // is not called.
        if (radioButton != null && filterText != null && !radioButton.isChecked()) {
            String filter = filterText.getText().toString();

            Intent resultIntent = new Intent();
            // The row text is compared with the localized "any" label, ignoring case. A list value
            // equal to that label would therefore also be sent as "no filter".
            if (!filter.equalsIgnoreCase(getString(R.string.any))) {
                resultIntent.putExtra("filter", filter);
            }
            // Requires a target fragment and request code to have been set, and a listener set
            // through setFilterSelectionListener. The result is delivered before the listener is
            // notified.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
            filterSelectionListener.onFilterSelectionCompleted();

        }

    }


    @Override
    public ToolbarConfig getToolbarConfig() {
        return new ToolbarConfig.Builder()
                .setTitle(title)
                .setShouldShowBackButton(true)
                .setBackButtonIcon(
                        new DrawableIconResolver().getDrawableIcon(
                                getResources(),
                                R.drawable.action_return
                        )
                )
                .create();
    }
}

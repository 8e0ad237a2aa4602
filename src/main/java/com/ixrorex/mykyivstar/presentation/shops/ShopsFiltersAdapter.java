/*
 * Binds each filter value to a row holding a text label and a radio button. It checks the row
 * whose value matches the current filter, ignoring case, and attaches the caller's click listener
 * to the whole row. Recycled rows reuse their child views through a holder stored in the view tag.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;

import java.util.List;

public class ShopsFiltersAdapter extends ArrayAdapter<String> {

    public static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(ShopsFiltersAdapter.class);

    private final Context context;
    private String currentFilter;
    private View.OnClickListener clickListener;

    public ShopsFiltersAdapter(Context context,
                               List<String> filters,
                               String currentFilter,
                               View.OnClickListener listener) {
        super(context, R.layout.shops_filter_selection_item, filters);
        this.context = context;
        this.currentFilter = currentFilter;
        this.clickListener = listener;
    }


    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        View rowView = convertView;
        String name = getItem(position);

        FilterHolder filterHolder;
        // A holder is made only when a row is first inflated. Recycled rows fetch it from the tag
        // and skip findViewById.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.shops_filter_selection_item, parent, false);
            filterHolder = new FilterHolder();
            filterHolder.text = (MuseoTextView) rowView.findViewById(R.id.filter_text);
            filterHolder.radioButton = (AppCompatRadioButton) rowView.findViewById(R.id.filter_radio_button);
            rowView.setTag(filterHolder);
        } else {
            filterHolder = (FilterHolder) rowView.getTag();
        }

        filterHolder.text.setText(name);
        // Set on every bind, because a recycled row may still show the checked state of its
        // previous item. A null current filter leaves every row unchecked.
        filterHolder.radioButton.setChecked(currentFilter != null && currentFilter.equalsIgnoreCase(name));
        // The listener goes on the whole row, so onClick receives the row and searches it for the
        // radio button and text.
        rowView.setOnClickListener(clickListener);
        return rowView;
    }


    @Override
    public long getItemId(int position) {
        // Item ids are just list positions.
        return position;
    }

    private class FilterHolder {
        AppCompatRadioButton radioButton;
        MuseoTextView text;
    }
}

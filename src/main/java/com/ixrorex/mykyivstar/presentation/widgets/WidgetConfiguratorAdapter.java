/*
 * Lists the widget's candidate subscriptions, each row showing a localized name and the number,
 * with a marker image on at most one selected row. Callers fill the adapter through
 * setWidgetsSubscription and choose the marked row with setSelectedPos. While binding, getView
 * compares each row's position with that stored index.
 */
package com.ixrorex.mykyivstar.presentation.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.WidgetSubscription;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;

import java.util.List;

public class WidgetConfiguratorAdapter extends ArrayAdapter<WidgetSubscription> {
    /**
     * The controller is captured once per adapter, but the current locale is read again on every
     * bind.
     */
    private LocaleController localeController = IxrorexApplication.getLocaleController();

    /**
     * -1 matches no position, so no row is marked until setSelectedPos is called.
     */
    private int selectedPosition = -1;

    /**
     * Construct an empty {@code ArrayAdapter}.
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file
     */
    public WidgetConfiguratorAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
        View rowView;
        final ViewHolder viewHolder;

        if (null == convertView) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.widget_configurator_content, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (MuseoTextView) rowView.findViewById(R.id.subscription_name);
            viewHolder.number = (MuseoTextView) rowView.findViewById(R.id.subscription_number);
            viewHolder.selectImg = (ImageView) rowView.findViewById(R.id.select_img);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // getItem reads from the list filled by setWidgetsSubscription.
        final WidgetSubscription widgetSubscription = getItem(position);
        final String subscriptionName = widgetSubscription.getName().forLocale(localeController.getCurrentApplicationLocale());
        viewHolder.name.setText(subscriptionName);
        viewHolder.number.setText(widgetSubscription.getNumber());

        // Both branches set visibility, because a recycled row may still show the marker from
        // another position.
        if (selectedPosition == position) {
            viewHolder.selectImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectImg.setVisibility(View.GONE);
        }
        return rowView;
    }


    public void setWidgetsSubscription(List<WidgetSubscription> widgetsSubscription) {
        // Replaces the contents rather than appending; a null list leaves the adapter empty.
        clear();

        if (null != widgetsSubscription) {
            for (int i = 0; i < widgetsSubscription.size(); i++) {
                add(widgetsSubscription.get(i));
            }
        }
    }

    public void setSelectedPos(int selectedPosition) {
        // Only stores the index; rows show the change when they are next bound, for example after
        // notifyDataSetChanged.
        this.selectedPosition = selectedPosition;
    }

    private static final class ViewHolder {
        private MuseoTextView name;
        private MuseoTextView number;
        private ImageView selectImg;
    }
}

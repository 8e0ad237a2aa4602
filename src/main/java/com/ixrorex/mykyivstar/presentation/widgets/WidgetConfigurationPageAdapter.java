/*
 * Shows a subscription's bonuses as checkable rows and keeps one Boolean per position, parallel to
 * the bonus list, as the record of which rows are checked. The constructor seeds that record from
 * previously chosen bonus ids. getView then binds each recycled row and pushes the stored flag
 * into its checkbox. A row click toggles the checkbox, and the checkbox listener updates the
 * stored flag, the row's selected look and the registered OnItemCheckedListener, in that order.
 * The owner can also change a flag directly through setCheckedPosition, which leaves redrawing to
 * the caller.
 */
package com.ixrorex.mykyivstar.presentation.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.Bonus;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WidgetConfigurationPageAdapter extends ArrayAdapter<Bonus> {
    private List<Bonus> bonuses;
    /**
     * Holds one entry per bonus at the same index. After construction it holds only true or false,
     * never null.
     */
    private List<Boolean> checkedPositions;
    /**
     * Optional; while it is null, changes are only stored and not reported.
     */
    private OnItemCheckedListener onItemCheckedListener;

    public WidgetConfigurationPageAdapter(Context c, int rowResourceId, List<Bonus> bonuses, List<String> selectedBonusesIds) {
        super(c, rowResourceId, bonuses);
        this.bonuses = bonuses;
        // Arrays.asList of a new Boolean array gives bonuses.size() null entries.
        // fillCheckedPositions must run next, because getView unboxes these values and a null
        // would throw.
        checkedPositions = new ArrayList<>(Arrays.asList(new Boolean[bonuses.size()]));
        fillCheckedPositions(selectedBonusesIds);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    /**
     * Fill checked items
     *
     * @param selectedBonusesIds last selected bonuses ids in configuration
     */
    private void fillCheckedPositions(final List<String> selectedBonusesIds) {
        // Every row starts unchecked, so a null or empty id list leaves all rows unchecked.
        Collections.fill(checkedPositions, false);

        if (selectedBonusesIds != null && !selectedBonusesIds.isEmpty()) {
            for (String id : selectedBonusesIds) {
                Bonus bonus = new Bonus(id);
                // indexOf compares with Bonus.equals, so a match depends on how that method treats
                // a Bonus built only from an id. Unknown ids are skipped, and a repeated id only
                // sets the same flag again.
                int position = bonuses.indexOf(bonus);
                if (position >= 0) {
                    // item found
                    checkedPositions.set(position, true);
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = null;
        final ViewHolder viewHolder;
        if (null == convertView) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.widget_configuration_page_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.entitlement = (MuseoTextView) rowView.findViewById(R.id.entitlement);
            viewHolder.currency = (MuseoTextView) rowView.findViewById(R.id.currency);
            viewHolder.entitlementCheckBox = (CheckBox) rowView.findViewById(R.id.entitlement_checkbox);
            viewHolder.itemLinearLayout = (LinearLayout) rowView.findViewById(R.id.item);

            // Listeners are attached once, when the row is created. They read the position from
            // view tags when the event fires, so recycled rows need no new listeners.
            bindItemClick(viewHolder.itemLinearLayout);
            bindEntitlementCheckBox(viewHolder.entitlementCheckBox);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        IxrorexLocale locale = IxrorexApplication.getLocaleController().getCurrentApplicationLocale();
        Bonus bonus = bonuses.get(position);
        viewHolder.entitlement.setText(bonus.getName().forLocale(locale));
        String currency = bonus.getValue() + " " + bonus.getUnit().getName().forLocale(locale);
        viewHolder.currency.setText(currency);

        // The tag must be updated before setChecked. Setting the box can fire the listener, which
        // reads this tag and compares the box with the stored flag for that position. With the
        // current tag the two match and nothing is reported; with a stale tag, a recycled row
        // could overwrite another position's flag.
        viewHolder.entitlementCheckBox.setTag(position);
        viewHolder.entitlementCheckBox.setChecked(checkedPositions.get(position));

        // The row layout carries its own checkbox, so the click listener can toggle it without a
        // lookup.
        viewHolder.itemLinearLayout.setTag(viewHolder.entitlementCheckBox);
        setItemSelected(viewHolder.itemLinearLayout, checkedPositions.get(position));

        return rowView;
    }

    private void bindEntitlementCheckBox(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final int position = (int) buttonView.getTag();
                // Skips events where the box already matches the stored flag, as happens when
                // getView or a list refresh sets the box in code.
                boolean changed = !checkedPositions.get(position).equals(isChecked);
                if (changed) {
                    setCheckedPosition(position, isChecked);

                    // The checkbox's direct parent is the view whose selected state shows the
                    // choice.
                    View parentView = (View) checkBox.getParent();
                    setItemSelected(parentView, isChecked);

                    if (onItemCheckedListener != null) {
                        onItemCheckedListener.onItemChecked(position, isChecked);
                    }
                }
            }
        });
    }

    private void bindItemClick(final LinearLayout groupItem) {
        groupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v.getTag();
                // Toggling goes through the checkbox, so its change listener does all state
                // updates and reporting.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    private void setItemSelected(View view, boolean checked) {
        view.setSelected(checked);
    }

    /**
     * Changes only the stored flag; the caller must refresh the list before visible rows follow
     * it.
     */
    public void setCheckedPosition(int position, boolean checked) {
        checkedPositions.set(position, checked);
    }

    private static final class ViewHolder {
        private MuseoTextView entitlement;
        private MuseoTextView currency;
        private CheckBox entitlementCheckBox;
        private LinearLayout itemLinearLayout;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }
}

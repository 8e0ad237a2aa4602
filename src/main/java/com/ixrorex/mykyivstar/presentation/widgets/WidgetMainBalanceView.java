/*
 * A compound view that inflates its own layout and shows a subscription's main balance and service
 * plan under a header that expands and collapses a child section. The view is its own header click
 * listener. Each click flips the expanded flag and applies it to the child's visibility, the
 * indicator's activated state and the header background. setMainBalance can be called at any time
 * after construction, because it looks up its text views on each call.
 */
package com.ixrorex.mykyivstar.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.Balance;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.data.model.WidgetSubscription;

public class WidgetMainBalanceView extends LinearLayout implements View.OnClickListener {

    private LinearLayout headerView;
    private ImageView groupIndicator;
    private LinearLayout childView;
    /**
     * Starts false, so the first header click expands the section.
     */
    private boolean expanded;

    public WidgetMainBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view makes the layout's children its own, so init can find them by
        // id; init must run after this.
        inflater.inflate(R.layout.widget_main_balance, this);

        init();
    }

    private void init() {
        groupIndicator = (ImageView) findViewById(R.id.group_indicator);
        childView = (LinearLayout) findViewById(R.id.child_item);
        headerView = (LinearLayout) findViewById(R.id.group_item);
        headerView.setOnClickListener(this);
    }

    /*
    * Set main balance locale related value
     */
    public void setMainBalance(WidgetSubscription widgetSubscription) {
        TextView currencyTextView = (TextView) findViewById(R.id.main_balance_currency);
        TextView servicePlan = (TextView) findViewById(R.id.service_plan);
        IxrorexLocale locale = IxrorexApplication.getLocaleController().getCurrentApplicationLocale();

        final Balance balance = widgetSubscription.getBalance();
        // Example: an amount of 25 with a unit named X in the current locale is shown as "25 X".
        final String mainCurrency = balance.getAmount() + " " + balance.getUnit().getName().forLocale(locale);
        currencyTextView.setText(mainCurrency);
        servicePlan.setText(balance.getServicePlan().forLocale(locale));
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        expandCollapseView();
    }

    private void expandCollapseView() {
        // Visibility, indicator and background all follow the same flag, so the three stay in
        // step.
        childView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        groupIndicator.setActivated(expanded);
        int bkgResId = expanded ? R.drawable.widget_bkg_item_expanded : R.drawable.widget_bkg_item_checked;
        headerView.setBackgroundResource(bkgResId);
    }
}

package com.ixrorex.mykyivstar.presentation.widgets.provider;

import com.ixrorex.mykyivstar.presentation.widgets.broadcast.base.BaseWidgetProvider;

/**
 * Provider of the balance widget of 2x1 home screen cells (layout widget_layout_2x1)
 */
public class BalanceWidgetProvider2x1 extends BaseWidgetProvider {
}

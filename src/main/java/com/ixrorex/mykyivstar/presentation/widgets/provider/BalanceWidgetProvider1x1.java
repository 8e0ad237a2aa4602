package com.ixrorex.mykyivstar.presentation.widgets.provider;

import com.ixrorex.mykyivstar.presentation.widgets.broadcast.base.BaseWidgetProvider;

/**
 * Provider of the balance widget of 1x1 home screen cells (layout widget_layout_1x1)
 */
public class BalanceWidgetProvider1x1 extends BaseWidgetProvider {
}

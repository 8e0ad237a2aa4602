package com.ixrorex.mykyivstar.presentation.widgets.provider;

import com.ixrorex.mykyivstar.presentation.widgets.broadcast.base.BaseWidgetProvider;

/**
 * Provider of the balance widget of 3x2 home screen cells (layout widget_layout_3x2)
 */
public class BalanceWidgetProvider3x2 extends BaseWidgetProvider {
}

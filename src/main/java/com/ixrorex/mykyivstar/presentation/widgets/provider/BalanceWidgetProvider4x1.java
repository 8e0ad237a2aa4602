package com.ixrorex.mykyivstar.presentation.widgets.provider;

import com.ixrorex.mykyivstar.presentation.widgets.broadcast.base.BaseWidgetProvider;

/**
 * Provider of the balance widget of 4x1 home screen cells (layout widget_layout_4x1)
 */
public class BalanceWidgetProvider4x1 extends BaseWidgetProvider {
}

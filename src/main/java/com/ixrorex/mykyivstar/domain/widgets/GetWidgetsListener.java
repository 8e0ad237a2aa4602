/*
 * Receives the outcome of a widgets request, either an execution error or the widget data.
 */
package com.ixrorex.mykyivstar.domain.widgets;

import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;

public interface GetWidgetsListener {

	void onWidgetsError(ExecutionException e);

	void onWidgetsResult(WidgetData widgetData);
}

/*
 * Fetches widget data from a URL fixed at construction, as a Callable. call() delegates to
 * getWidgetsData(), which builds a WidgetRequest, wraps it in LocalizedBaseRequest, runs it
 * through the RequestExecutor given to the constructor and unwraps the response.
 */
package com.ixrorex.mykyivstar.domain.widgets;

import com.ixrorex.mykyivstar.data.http.LocalizedBaseRequest;
import com.ixrorex.mykyivstar.data.http.RequestExecutor;
import com.ixrorex.mykyivstar.data.http.WidgetRequest;
import com.ixrorex.mykyivstar.data.http.WidgetResponse;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.util.concurrent.Callable;

public class GetWidgetsTask implements Callable<WidgetData> {

	private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(GetWidgetsTask.class);

	private final RequestExecutor httpRequestExecutor;
	private final String getWidgetsUrl;

	public GetWidgetsTask(RequestExecutor httpRequestExecutor, String getWidgetsUrl) {
		this.httpRequestExecutor = httpRequestExecutor;
		this.getWidgetsUrl = getWidgetsUrl;
	}

	@Override
	public WidgetData call() throws Exception {
		return getWidgetsData();
	}

	/**
	 * Performs GetWidgets request to a remote server. Retrieve widgets data from server's response.
	 *
	 */
	public WidgetData getWidgetsData() throws TemplatesEngineException {
		LOGGER.v("getWidgetData()");
		WidgetRequest request = new WidgetRequest(getWidgetsUrl);
		// The cast relies on the executor returning a WidgetResponse for a WidgetRequest. Any
		// other type throws ClassCastException.
		WidgetResponse response =
				(WidgetResponse) httpRequestExecutor.execute(new LocalizedBaseRequest<>(request));
		// Returns whatever data the response holds, and exceptions from the executor propagate to
		// the caller.
		return response.get();
	}
}

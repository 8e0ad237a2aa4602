/*
 * Passes widget-data responses from the base IxrorexResponseHandler on to a GetWidgetsListener:
 * errors and results are both forwarded, so the listener must be set before either arrives. A
 * thread-safe flag, off by default, is what the base handler reads when asking whether to show
 * login when the session expires.
 */
package com.ixrorex.mykyivstar.domain.widgets;

import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class GetWidgetsCallback extends IxrorexResponseHandler<WidgetData> {

	private GetWidgetsListener getWidgetsListener;
	private AtomicBoolean showLogin;

	protected GetWidgetsCallback(ErrorHandler errorHandler) {
		super(errorHandler);
		showLogin = new AtomicBoolean(false);
	}

	public void setGetWidgetsListener(GetWidgetsListener listener) {
		getWidgetsListener = listener;
	}

	public void toggleShowLoginOnSessionExpiration(boolean show){
		showLogin.set(show);
	}

	@Override public void onError(ExecutionException e) {
		getWidgetsListener.onWidgetsError(e);
	}

	@Override public void onResult(WidgetData result) {
		getWidgetsListener.onWidgetsResult(result);
	}

	@Override
	public boolean showLoginOnSessionExpiration() {
		return showLogin.get();
	}
}

/*
 * Relays both results and errors of the tab list request to a single GetTabListener. While the
 * listener is unset, both are dropped. It also asks the base handler to stop its error chain when
 * the session expires.
 */
package com.ixrorex.mykyivstar.domain.tabs;

import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.model.TabInfo;
import com.ixrorex.mykyivstar.domain.executor.ExecutionException;
import com.ixrorex.mykyivstar.domain.executor.IxrorexResponseHandler;
import com.ixrorex.mykyivstar.domain.executor.impl.ErrorHandler;

import java.util.List;

public class GetTabsCallback extends IxrorexResponseHandler<List<TabInfo>> {
    private GetTabListener getTabListener;

    public void setGetTabListener(GetTabListener getTabListener) {
        this.getTabListener = getTabListener;
    }

    public GetTabsCallback(@NonNull ErrorHandler sessionExpirationHandler) {
        super(sessionExpirationHandler);
    }

    @Override
    public void onResult(List<TabInfo> tabInfoList) {
        // The listener is set after construction, so a null listener is tolerated.
        if(this.getTabListener != null){
            this.getTabListener.onTabsResult(tabInfoList);
        }
    }

    @Override
    public void onError(ExecutionException executionException) {
        if(this.getTabListener != null){
            this.getTabListener.onTabError(executionException);
        }
    }
    @Override
    public boolean interruptErrorChainOnSessionExpiration() {
        // Returning true asks the base handler to stop further error handling once a session
        // expiration has been handled.
        return true;
    }
}

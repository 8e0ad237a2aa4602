/*
 * Wraps a repository page lookup by label in a Callable, so an executor can run it and hand the
 * loaded string onward.
 */
package com.ixrorex.mykyivstar.templates.api;

import com.ixrorex.mykyivstar.templates.data.persistence.PageRepository;

import java.util.concurrent.Callable;

class LoadPageTask implements Callable<String> {
    private final PageRepository pageRepository;
    private String pageLabel;

    public LoadPageTask(final PageRepository persistence) {
        this.pageRepository = persistence;
    }

    /**
     * Copies only the repository; the label of the new task starts null and must be set before
     * call.
     */
    public LoadPageTask(final LoadPageTask task) {
        this(task.pageRepository);
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    @Override
    public String call() throws Exception {
        return pageRepository.loadPage(pageLabel);
    }
}

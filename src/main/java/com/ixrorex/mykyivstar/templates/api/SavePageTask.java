/*
 * Runs one page save as a Callable: the label and state are set through the setters first, then
 * call() passes both to the repository.
 */
package com.ixrorex.mykyivstar.templates.api;

import com.ixrorex.mykyivstar.templates.data.persistence.PageRepository;

import java.util.concurrent.Callable;

class SavePageTask implements Callable<Void> {
    private final PageRepository pageRepository;
    private String pageLabel;
    private String pageState;

    public SavePageTask(PageRepository pageRepository) {
        this.pageRepository = pageRepository;
    }

    /**
     * Copies only the repository, so the label and state start null and both need setting again
     * before call().
     */
    public SavePageTask(SavePageTask task) {
        this(task.pageRepository);
    }

    @Override
    public Void call() throws Exception {
        pageRepository.savePage(pageLabel, pageState);
        return null;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
    }
}

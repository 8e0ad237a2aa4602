/*
 * Contract for saving and loading page JSON by id, plus clear; only savePage declares
 * TemplatesEngineException.
 */
package com.ixrorex.mykyivstar.templates.data.persistence;

import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

public interface PageRepository {
    void savePage(String id, String json) throws TemplatesEngineException;

    String loadPage(String id);

    void clear();
}

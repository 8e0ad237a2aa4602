/*
 * Parses the raw response text into WidgetData with Gson, and reports malformed JSON as a
 * TemplatesEngineException tagged GSON_PARSING_ERROR.
 */
package com.ixrorex.mykyivstar.data.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.lang.reflect.Type;

public class WidgetResponse extends BaseResponse<WidgetData> {

    /**
     * Reads the body through responseDataAsString and deserialises it with a fresh Gson. The
     * TypeToken gives Gson the target type. Gson returns null for an empty body rather than
     * throwing.
     */
    @Override
    public WidgetData get() throws TemplatesEngineException {
        String widgetsJSON;
        try {
            widgetsJSON = responseDataAsString();
            Type listType = new TypeToken<WidgetData>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(widgetsJSON, listType);
        } catch (JsonSyntaxException exception) {
            LOGGER.w("Unable to parse manifest.", exception);
            throw new TemplatesEngineException("Unable to parse widgets response.", exception, AppError.GSON_PARSING_ERROR);
        }
    }
}

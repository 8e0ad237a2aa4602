/*
 * Parses the raw response text into VeonResponseData with Gson, and reports malformed JSON as a
 * TemplatesEngineException tagged GSON_PARSING_ERROR.
 */
package com.ixrorex.mykyivstar.data.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.model.VeonResponseData;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.lang.reflect.Type;

public class VeonResponse extends BaseResponse<VeonResponseData> {

    /**
     * Reads the body through responseDataAsString and deserialises it with a fresh Gson. The
     * TypeToken gives Gson the target type. Gson returns null for an empty body rather than
     * throwing.
     */
    @Override
    public VeonResponseData get() throws TemplatesEngineException {
        String veonJSON;
        try {
            veonJSON = responseDataAsString();
            Type listType = new TypeToken<VeonResponseData>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(veonJSON, listType);
        } catch (JsonSyntaxException exception) {
            LOGGER.w("Unable to parse manifest.", exception);
            throw new TemplatesEngineException("Unable to parse widgets response.", exception, AppError.GSON_PARSING_ERROR);
        }
    }
}

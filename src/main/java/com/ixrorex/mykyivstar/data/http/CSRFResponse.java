/*
 * Turns the response body into a CSRFToken with Gson, and rethrows malformed JSON as a
 * TemplatesEngineException tagged GSON_PARSING_ERROR with the parse error kept as the cause.
 */
package com.ixrorex.mykyivstar.data.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.model.CSRFToken;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.lang.reflect.Type;

public class CSRFResponse extends BaseResponse<CSRFToken> {

    @Override
    public CSRFToken get() throws TemplatesEngineException {
        CSRFToken csrfToken;
        try {
            String csrfTokenJson = responseDataAsString();

            // The anonymous TypeToken subclass captures the target type; for a non-generic class
            // this is equivalent to passing CSRFToken.class.
            Type csrfTokenType = new TypeToken<CSRFToken>(){}.getType();
            // An empty body makes Gson return null rather than throw, so the caller can receive a
            // null token.
            csrfToken = new Gson().fromJson(csrfTokenJson, csrfTokenType);
        } catch (JsonSyntaxException exception){
            LOGGER.w("Unable to parse manifest.", exception);
            throw new TemplatesEngineException("Unable to parse CSRFToken response.", exception, AppError.GSON_PARSING_ERROR);
        }
        return csrfToken;
    }
}

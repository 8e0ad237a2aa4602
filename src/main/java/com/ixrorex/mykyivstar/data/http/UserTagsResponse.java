/*
 * Deserializes a JSON object in the response body into a HashMap from string keys to arbitrary
 * values with Gson, and maps malformed JSON to a TemplatesEngineException tagged
 * GSON_PARSING_ERROR.
 */
package com.ixrorex.mykyivstar.data.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UserTagsResponse extends BaseResponse<HashMap<String, Object>> {
    @Override
    public HashMap<String, Object> get() throws TemplatesEngineException {
        HashMap<String, Object> userTagsMap;
        try {
            String userTagsJSON = responseDataAsString();

            Type tabsInfoType = new TypeToken<HashMap<String, Object>>(){}.getType();
            // With Object as the value type, Gson picks the Java type from the JSON: numbers
            // become Double, objects become maps and arrays become lists, e.g. {"n":3} gives n
            // mapped to 3.0.
            userTagsMap = new Gson().fromJson(userTagsJSON, tabsInfoType);
        } catch (JsonSyntaxException exception){
            LOGGER.w("Unable to parse manifest.", exception);
            throw new TemplatesEngineException("Unable to parse user tags response.", exception, AppError.GSON_PARSING_ERROR);
        }
        return userTagsMap;
    }
}

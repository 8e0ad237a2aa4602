/*
 * Deserializes a JSON array in the response body into an ArrayList of Shop with Gson, and reports
 * malformed JSON as a TemplatesEngineException tagged GSON_PARSING_ERROR.
 */
package com.ixrorex.mykyivstar.data.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopsResponse extends BaseResponse<List<Shop>> {
    @Override
    public ArrayList<Shop> get() throws TemplatesEngineException {
        ArrayList<Shop> shops;
        try {
            String tabsJson = responseDataAsString();

            Type tabsInfoType = new TypeToken<ArrayList<Shop>>(){}.getType();
            // An empty body yields null rather than an empty list, so the caller has to handle
            // null.
            shops = new Gson().fromJson(tabsJson, tabsInfoType);
        } catch (JsonSyntaxException exception){
            LOGGER.w("Unable to parse manifest.", exception);
            throw new TemplatesEngineException("Unable to parse shops response.", exception, AppError.GSON_PARSING_ERROR);
        }
        return shops;
    }
}

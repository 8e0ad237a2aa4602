/*
 * Deserializes a JSON array in the response body into a list of TabInfo with Gson, and rethrows
 * malformed JSON as a TemplatesEngineException tagged GSON_PARSING_ERROR with the cause kept.
 */
package com.ixrorex.mykyivstar.data.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.data.model.TabInfo;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TabsResponse extends BaseResponse<List<TabInfo>> {
    @Override
    public List<TabInfo> get() throws TemplatesEngineException {
        List<TabInfo> tabInfoList;
        try {
            String tabsJson = responseDataAsString();

            // The token asks Gson for an ArrayList, so any list returned is an ArrayList behind
            // the List type; an empty body gives null instead.
            Type tabsInfoType = new TypeToken<ArrayList<TabInfo>>(){}.getType();
            tabInfoList = new Gson().fromJson(tabsJson, tabsInfoType);
        } catch (JsonSyntaxException exception){
            LOGGER.w("Unable to parse manifest.", exception);
            throw new TemplatesEngineException("Unable to parse tabs response.", exception, AppError.GSON_PARSING_ERROR);
        }
        return tabInfoList;
    }
}

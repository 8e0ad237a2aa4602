/*
 * Parses a JSON message into an action name and its data object, kept encoded until getData
 * decodes it into a type the caller chooses. Parse failures are logged and leave the fields null.
 */
package com.ixrorex.mykyivstar.data.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

public class ActionData {

    private final IxrorexLogger LOGGER = IxrorexLogger.getInstance(this);
    private String action;
    private String encodedData;

    public ActionData(String encodedContent) {
        LOGGER.d("ActionData: " + encodedContent);
        try {
            Gson gson = new Gson();
            // Gson returns null for null or empty input, so both fields stay null and the getters
            // return null.
            Content content = gson.fromJson(encodedContent, Content.class);
            if (content == null) {
                return;
            }
            action = content.action;

            // The data object is turned back into a JSON string so it can later be decoded into
            // whatever class the caller asks for.
            encodedData = content.data == null ? null : content.data.toString();
        } catch (JsonSyntaxException exception) {
            LOGGER.e("Failed to parse JSON message received from Web layer.", exception);
        }
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns null when there is no data or it cannot be decoded as type, so callers must check
     * for null.
     */
    public <T> T getData(Class<T> type) {
        T data = null;
        if (!TextUtils.isEmpty(encodedData)) {
            try {
                data = new Gson().fromJson(encodedData, type);
            } catch (JsonSyntaxException exception) {
                LOGGER.e("Failed to parse JSON message data received from Web layer.", exception);
            }
        }
        return data;
    }

    @Override
    public String toString() {
        return "ActionData{" +
                "action='" + action + '\'' +
                ", data=" + encodedData +
                '}';
    }

    /**
     * Gson reads only the "action" and "data" keys into this holder and ignores any others.
     */
    @SuppressWarnings("unused")
    private class Content {

        @SerializedName("action")
        private String action;

        @SerializedName("data")
        private JsonObject data;
    }

}

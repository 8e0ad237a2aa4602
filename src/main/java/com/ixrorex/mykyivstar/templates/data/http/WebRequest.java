/*
 * Builds a web request whose method, body and extra headers come from a WebRequestData.
 * setWebRequestData must be called before getBody or getMethod, because both read that object and
 * would throw a NullPointerException while it is unset. Headers arrive as a JSON object string,
 * are parsed into a string map and merged into the inherited headers. The reply is read into a
 * WebResponse, and non-200 statuses are not flagged as errors.
 */
package com.ixrorex.mykyivstar.templates.data.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrorex.mykyivstar.data.http.BaseRequest;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;
import com.ixrorex.mykyivstar.templates.data.model.WebRequestData;
import com.ixrorex.mykyivstar.templates.data.model.WebResource;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WebRequest extends BaseRequest<WebResource, WebResponse> {
    private WebRequestData webRequestData;

    public WebRequest(String url) {
        super(url);
    }

    public void setWebRequestData(WebRequestData webRequestData) throws TemplatesEngineException {
        this.webRequestData = webRequestData;
        // A null or empty header string skips parsing, leaving the inherited headers as they are.
        if (!TextUtils.isEmpty(webRequestData.getRequestHeaders())) {
            Type typeOfHashMap = new TypeToken<Map<String, String>>() {}.getType();
            Gson gson = new Gson();

            // Starts empty so that, if parsing throws, the fallback map is empty and putAll adds
            // nothing; for example '{"X-Token":"abc"}' parses to one entry that is then merged.
            Map<String, String> headers = new HashMap<>();
            try {
                headers = gson.fromJson(webRequestData.getRequestHeaders(), typeOfHashMap);
            } catch (Exception e) {
                LOGGER.w("Failed to parse Web request headers.", e);
            }
            this.headers.putAll(headers);
        }
    }

    @Override
    public Class<WebResponse> getResponseType() {
        return WebResponse.class;
    }

    @Override
    public String getBody() {
        return webRequestData.getRequestParams();
    }

    @Override
    public String getMethod() {
        return webRequestData.getRequestMethod();
    }

    @Override
    public String getMediaType() {
        // The body from getBody is labelled as form-encoded whatever method is used.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public boolean handleNon200OkStatusCodesAsErrors() {
        return false;
    }
}

/*
 * Decorates another request so that its URL always carries the app's current language in the
 * mobileLocale query parameter. Every other property is read from the wrapped request: response
 * type, headers, method, media type, body, multipart data and status handling. The language is
 * fetched from the application's LocaleController on each getUrl call, so a change of locale
 * applies to the next call.
 */
package com.ixrorex.mykyivstar.data.http;

import android.net.Uri;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.data.IxrorexConfig;
import com.ixrorex.mykyivstar.data.model.LocalFileInfo;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;

import java.util.Map;
import java.util.Set;

/**
 * Raw BaseRequest types are used here, so the response class is whatever the wrapped request
 * reports, unchecked.
 */
public class LocalizedBaseRequest<R extends BaseRequest> extends BaseRequest {
	private R request;

	public LocalizedBaseRequest(R request) {
		super(request.getUrl());
		this.request = request;
	}

	@Override
	public Class getResponseType() {
		return request.getResponseType();
	}

	@Override
	public String getUrl() {
        super.getUrl();
        LocaleController localeController = IxrorexApplication.getLocaleController();
        String localeValue = localeController.getCurrentApplicationLocale().getLanguage();
        String localizedUrl;
        // The rewrite starts from the url field, which holds the wrapped request's URL as it was
        // when this wrapper was constructed.
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        Set<String> paramKeys = uri.getQueryParameterNames();
        // Clearing and re-adding every key keeps the original order and replaces the locale in
        // place, matching the key case-insensitively, e.g. a?mobileLocale=fr&x=1 becomes
        // a?mobileLocale=en&x=1.
        builder.clearQuery();
        if (paramKeys != null && !paramKeys.isEmpty()) {
            for (String key : paramKeys) {
                // getQueryParameter returns only the first value, so a key that was repeated keeps
                // just that value after the rebuild.
                String currentValue = uri.getQueryParameter(key);
                if (IxrorexConfig.MOBILE_LOCALE.equalsIgnoreCase(key)) {
                    builder.appendQueryParameter(key, localeValue);
                }
                else {
                    builder.appendQueryParameter(key, currentValue);
                }
            }
            if (!paramKeys.contains(IxrorexConfig.MOBILE_LOCALE)) {
                builder.appendQueryParameter(IxrorexConfig.MOBILE_LOCALE, localeValue);
            }
        }
        else {
            builder.appendQueryParameter(IxrorexConfig.MOBILE_LOCALE, localeValue);
        }
        localizedUrl = builder.build().toString();
        LOGGER.d("getUrl(%s)", localizedUrl);
        return localizedUrl;
	}

	@Override
	public void addHeaders(Map headers) {
		request.addHeaders(headers);
	}

	@Override
	public Map<String, String> getHeaders() {
		return request.getHeaders();
	}

	@Override
	public String getMethod() {
		return request.getMethod();
	}

	@Override
	public String getMediaType() {
		return request.getMediaType();
	}

	@Override
	public String getBody() {
		return request.getBody();
	}

    @Override
    public LocalFileInfo getMultipartBody() {
        return request.getMultipartBody();
    }

    @Override
    public boolean handleNon200OkStatusCodesAsErrors() {
        return request.handleNon200OkStatusCodesAsErrors();
    }
}

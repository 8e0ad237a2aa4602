/*
 * Builds the login page URL from a base URL, a service URL, a locale and a logout flag. toUrl
 * chooses the scheme from the persisted login state and then appends query parameters. The service
 * URL gets its own mobileLocale parameter and is appended as a single value, so Uri
 * percent-encodes it.
 */
package com.ixrorex.mykyivstar.data.model;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.persistence.IxrorexPersistence;

public class LoginConfig {

    public static final String HTTPS = "https";
    public static final String HTTP = "http";
    private final IxrorexPersistence ixrorexPersistence;
    private String baseUrl;
    private String validUrl;
    private IxrorexLocale locale;
    private boolean wasLogoutPerformed;

    public LoginConfig(@NonNull IxrorexPersistence ixrorexPersistence, @NonNull String baseUrl, @NonNull String validUrl, @NonNull IxrorexLocale locale, boolean wasLogoutPerformed) {
        this.ixrorexPersistence = ixrorexPersistence;
        this.baseUrl = baseUrl;
        this.validUrl = validUrl;
        this.locale = locale;
        this.wasLogoutPerformed = wasLogoutPerformed;
    }

    @NonNull
    public String getBaseUrl() {
        return baseUrl;
    }

    @NonNull
    public String getValidUrl() {
        return validUrl;
    }

    @NonNull
    public IxrorexLocale getLocale() {
        return locale;
    }

    public String toUrl() {
        String encodedServiceUrl = Uri.parse(validUrl)
                .buildUpon()
                .appendQueryParameter("mobileLocale", locale.getLanguage())
                .build()
                .toString();

        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();

        // Overrides the scheme that baseUrl had: https once a login was performed, http otherwise.
        if (ixrorexPersistence.wasLoginPerformed()) {
            builder = builder.scheme(HTTPS);
        } else {
            builder = builder.scheme(HTTP);
        }

        // Appended before locale and service, so state=logout comes first in the query.
        if (wasLogoutPerformed) {
            builder = builder.appendQueryParameter("state", "logout");
        }

        return builder.appendQueryParameter("locale", locale.getLanguage()).appendQueryParameter("service", encodedServiceUrl).build().toString();
    }
}

/*
 * Holds the constants shared by the network layer: the CAS and web-portal base addresses, query
 * parameter names, endpoint paths and header names. Full URLs are built when the class
 * initializes, by joining a base constant with a path. The endpoint paths such as the tabs,
 * widgets or shops ones carry no host. The static block fills REQUEST_HEADERS once, when the class
 * loads.
 */
package com.ixrorex.mykyivstar.data;

import java.util.HashMap;
import java.util.Map;

public class IxrorexConfig {
    public static final String TRUE = "true";
    public static final String CAS_BASE_URL = "https://account.telecom.example/cas";
    /**
     * The login URL already has a query string, so any further parameter, such as service or
     * locale, has to be joined with & rather than ?.
     */
    public static final String CAS_LOGIN_URL = CAS_BASE_URL + "/login?compact=true";
    public static final String CAS_LOGIN_SERVICE_PARAM = "service";
    public static final String CAS_LOGIN_LOCALE_PARAM = "locale";
    public static final String LOGOUT = "logout";
    public static final String STATE = "state";
    public static final String HAS_SIM_PARAM = "mobileHasSIM";
    public static final String HAS_GSM_PARAM = "mobileHasGSM";
    public static final String SIM_MNC_PARAM = "mobileMNC";
    public static final String MOBILE_LOCALE = "mobileLocale";
    public static final String HYBRIS_BASE_URL = "https://new.telecom.example";
    public static final String CONTACTS_PATH = "/ecare/contacts";
    public static final String HYBRIS_LOGOUT_URL = HYBRIS_BASE_URL + "/ecare/logout";
    public static final String HYBRIS_SESSION_VALIDATION_URL = HYBRIS_BASE_URL + "/ecare/session/check";
    public static final String HYBRIS_LOGIN_VALID_URL = HYBRIS_BASE_URL + "/ecare/token";

    public static final String VEON_VALIDATION_URL = "/ecare/veon/check";
    public static final String MANIFEST_PATH = "/ecare/configuration/manifest";
    public static final String DYNATRACE_APP = "PROD-MK2";
    public static final String DYNATRACE_ACTION = "Ixrorex Application started";

    public static final String GET_USER_TAGS_ENDPOINT = "/ecare/push-notification/info";
    public static final String GET_TABS_ENDPOINT = "/ecare/tabs";
    public static final String GET_WIDGETS_ENDPOINT = "/ecare/widgets/v2";
    /**
     * String.format fills the four %s slots in order; passing fewer than four arguments throws
     * MissingFormatArgumentException.
     */
    public static final String GET_IMAGE_ENDPOINT_TEMPLATE = "/ecare/image/%s/%s/%s/%s";
    public static final String GET_SHOPS_ENDPOINT = "/ecare/shops";
    public static final String CSRF_TOKEN_ENDPOINT = "/ecare/token";
    public static final String PUT_SUBSCRIPTION_ENDPOINT = "/ecare/changeSubscription";

    public static final String SITE_HEADER = "Platform";
    public static final String SITE_HEADER_VALUE = "android";
    public static final String FORCE_REFRESH_HEADER = "Force-Refresh";

    /**
     * final only fixes the reference. The map itself stays mutable and is shared, so a header
     * added or removed anywhere is seen by every reader.
     */
    public static final Map<String, String> REQUEST_HEADERS = new HashMap<>();

    /**
     * A value of zero means this setting configures no retries.
     */
    public static final int RETRY_COUNT = 0;

    static {
        REQUEST_HEADERS.put(SITE_HEADER, SITE_HEADER_VALUE);
    }
}

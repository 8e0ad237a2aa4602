/*
 * Constants for REST exchanges: keys for tokens, base URL and cookies, an HTTP status code, error
 * message keys, and the subscription state, bill type and subscription type strings. The class has
 * only static members and cannot be instantiated.
 */
package com.ixrorex.mykyivstar.presentation.widgets.constants;

public class RestConstants {

    // PARAMS

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_COOKIES = "cookies";

    // ERROR CODES
    public static final int HTTP_UNPROCESSABLE_ENTITY = 422;

    // ERROR MESSAGES KEYS
    public static final String ERROR_MESSAGE_INVALID = "error.subscription.0001";
    /**
     * The message keys share the error.subscription. prefix and differ only in the numeric suffix:
     * 0001 for invalid, 0002 for B2B and 0004 for blocked.
     */
    public static final String ERROR_MESSAGE_B2B = "error.subscription.0002";
    public static final String ERROR_MESSAGE_BLOCKED = "error.subscription.0004";

    // SUBSCRIPTION STATES

    public static final String STATE_SUBSCR_INVALID = "invalid";
    /**
     * Seven of these state strings (active, migration, blocked_await_top_up, the two
     * home_zone_roaming states, first_topup_pending and topup_pending) also appear in
     * DataServicesConstants.REGULAR_STATES; the rest do not.
     */
    public static final String STATE_SUBSCR_TEMP_SUSPENDED = "temp_suspended";
    public static final String STATE_SUBSCR_SUSPENDED_DOCUMENT_NEEDED = "suspended_document_needed";
    public static final String STATE_SUBSCR_DOCUMENT_NEEDED = "document_needed";
    public static final String STATE_SUBSCR_BLOCKED = "blocked";
    public static final String STATE_SUBSCR_FIRST_TOPUP_PENDING = "first_topup_pending";
    public static final String STATE_SUBSCR_TOPUP_PENDING = "topup_pending";
    public static final String STATE_SUBSCR_BLOCKED_AWAIT_TOP_UP = "blocked_await_top_up";
    public static final String STATE_SUBSCR_ACTIVE = "active";
    public static final String STATE_SUBSCR_HOME_ZONE_ROAMING_EXPIRED = "home_zone_roaming_expired";
    public static final String STATE_SUBSCR_HOME_ZONE_ROAMING = "home_zone_roaming";
    public static final String STATE_SUBSCR_MIGRATION = "migration";
    public static final String STATE_SUBSCR_B2B = "b2b";

    // BILL TYPES

    public static final String BILL_TYPE_SUBSCR_PREPAID = "prepaid";
    /**
     * WidgetConstants numbers bill types in the same order: prepaid is 0 and postpaid is 1.
     */
    public static final String BILL_TYPE_SUBSCR_POSTPAID = "postpaid";

    // SUBSCRIPTION TYPES

    public static final String TYPE_SUBSCR_MOBILE = "mobile";
    /**
     * WidgetConstants gives mobile, internet and fmc the ints 0, 1 and 2.
     */
    public static final String TYPE_SUBSCR_INTERNET = "internet";
    public static final String TYPE_SUBSCR_FMC = "fmc";

    //    private constructor to prevent direct creating of class instance
    private RestConstants() {
    }


}

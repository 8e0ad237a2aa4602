/*
 * Constants for the data-service layer: string keys for extras, actions, stored values and locks,
 * integer result and error codes, and lookup tables built once when the class is initialized.
 * dataServiceErrorNames turns a numeric error code into a readable name. specialErrorCodes and
 * REGULAR_STATES group codes and state strings into read-only sets that code can test membership
 * against. The class has only static members and a private constructor.
 */
package com.ixrorex.mykyivstar.presentation.widgets.constants;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataServicesConstants {

    public static final int ITERATION_DURATION = 300;
    public static final int MAX_ITERATION = 400;

    public static final String IKEY_LOCK_KEY = "KEY_LOCK_KEY";
    public static final String IKEY_BASE_URL = "KEY_BASE_URL";
    public static final String IKEY_REASON_CODE = "KEY_REASON_CODE";
    public static final String IKEY_SUBSCRIPTION_ID = "KEY_SUBSCRIPTION_ID";
    public static final String IKEY_PROVIDER_CLASS = "KEY_PROVIDER_CLASS";
    public static final String IKEY_PASSWORD = "KEY_PASSWORD";
    public static final String IKEY_TO_REPLAY_RECEIVER = "KEY_TO_REPLAY_RECEIVER";
    /**
     * Unlike the other IKEY_ values this one ends in an underscore, so it works as a prefix that
     * gets a suffix appended to form the full key.
     */
    public static final String IKEY_REPEAT_COUNTER = "REPEAT_COUNTER_";

    public static final String ACTION_LOGIN = "ACTION_LOGIN";
    public static final String ACTION_PLAN_INFO = "ACTION_PLAN_INFO";
    public static final String ACTION_BALANCE_INFO = "ACTION_BALANCE_INFO";
    public static final String ACTION_ACCOUNT_INFO = "ACTION_ACCOUNT_INFO";
    public static final String ACTION_CHECK_AUTHORIZED = "ACTION_CHECK_AUTHORIZED";
    public static final String ACTION_SUBSCRIPTION_INFO = "ACTION_SUBSCRIPTION_INFO";
    public static final String ACTION_SUBSCRIPTIONS_LIST = "ACTION_SUBSCRIPTIONS_LIST";
    public static final String ACTION_SUBSCRIPTION_FULL_INFO = "ACTION_SUBSCRIPTION_FULL_INFO";

    /**
     * These SPKEY_ values start with an underscore, so each is a suffix appended to some prefix to
     * build a stored key.
     */
    public static final String SPKEY_SYNC_LOCK = "_SYNC_LOCK";
    public static final String SPKEY_LAST_UPDATE = "_LAST_UPDATE";
    public static final String SPKEY_ACTION_RESULT = "_ACTION_RESULT";
    public static final String SPKEY_CURRENT_LANGUAGE = "_CURRENT_LANGUAGE";
    public static final String SPKEY_SUBSCRIPTION_FULL_INFO = "_SUBSCRIPTION_FULL_INFO";

    /**
     * Lock identifiers, each a plain string equal to its own constant name.
     */
    public static final String LOGIN_LOCK_ID = "LOGIN_LOCK_ID";
    public static final String ACCOUNT_INFO_LOCK_ID = "ACCOUNT_INFO_LOCK_ID";
    public static final String CHECK_AUTHORIZED_LOCK_ID = "CHECK_AUTHORIZED_LOCK_ID";

    /**
     * Result codes: 0 for success and 1 for failure.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    public static final int MIN_SUBSCRIPTION_UPDATE_INTERVAL = 60_000;

    ////////////////////////
    /////  ERROR CODES /////
    ///////////////////////
    public static final int NO_CONNECTION = 0x00010000;
    /**
     * The error codes, starting with NO_CONNECTION just above, step by 0x00010000, so each is a
     * small number shifted left 16 bits with the low 16 bits zero; for example
     * ERROR_SUBSCRIPTION_BLOCKED is 0x000A0000, which is 10 << 16, or 655360.
     */
    public static final int TOKEN_MISSING = 0x00020000;
    public static final int TIMEOUT_EXPIRED = 0x00030000;
    public static final int UNAUTHORIZED = 0x00040000;
    public static final int SERVER_ERROR = 0x00050000;
    public static final int ACCESS_DENIED = 0x00060000;
    public static final int HTTP_CONFLICT_REQUEST = 0x00070000;

    public static final int ERROR_SUBSCRIPTION_B2B = 0x00080000;
    public static final int ERROR_SUBSCRIPTION_INVALID = 0x00090000;
    public static final int ERROR_SUBSCRIPTION_BLOCKED = 0x000A0000;
    public static final int ERROR_FTTB_NOT_SUPPORTED = 0x000B0000;
    public static final int ERROR_SUBSCRIPTION_NOT_FOUND = 0x000C0000;

    /**
     * ERROR_UNKNOWN has no entry in dataServiceErrorNames, so looking it up there returns null
     * from SparseArray.get.
     */
    public static final int ERROR_UNKNOWN = 0x000D0000;

    /**
     * Holds the three subscription error codes in a read-only list; any add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> specialErrorCodes = Collections.unmodifiableList(Arrays.asList(
            ERROR_SUBSCRIPTION_B2B,
            ERROR_SUBSCRIPTION_INVALID,
            ERROR_SUBSCRIPTION_BLOCKED));

    /**
     * Seven subscription state strings that match RestConstants values such as active, migration
     * and topup_pending; invalid, blocked, b2b, temp_suspended and the two document states are not
     * in this read-only list.
     */
    public static final List<String> REGULAR_STATES = Collections.unmodifiableList(Arrays.asList(
            "active",
            "migration",
            "blocked_await_top_up",
            "home_zone_roaming_expired",
            "home_zone_roaming",
            "first_topup_pending",
            "topup_pending"
    ));

    /**
     * Built by dataServiceErrorNamesInit during class initialization and keyed by the error code
     * values above.
     */
    public static final SparseArray<String> dataServiceErrorNames = dataServiceErrorNamesInit();

    private static SparseArray<String> dataServiceErrorNamesInit() {
        // Initial capacity 12 matches the twelve names put below; each key is an error code and
        // each value is that constant's own name.
        SparseArray<String> tmpErrorNames = new SparseArray<>(12);
        tmpErrorNames.put(DataServicesConstants.NO_CONNECTION, "NO_CONNECTION");
        tmpErrorNames.put(DataServicesConstants.TOKEN_MISSING, "TOKEN_MISSING");
        tmpErrorNames.put(DataServicesConstants.TIMEOUT_EXPIRED, "TIMEOUT_EXPIRED");
        tmpErrorNames.put(DataServicesConstants.UNAUTHORIZED, "UNAUTHORIZED");
        tmpErrorNames.put(DataServicesConstants.SERVER_ERROR, "SERVER_ERROR");
        tmpErrorNames.put(DataServicesConstants.ACCESS_DENIED, "ACCESS_DENIED");
        tmpErrorNames.put(DataServicesConstants.HTTP_CONFLICT_REQUEST, "HTTP_CONFLICT_REQUEST");
        tmpErrorNames.put(DataServicesConstants.ERROR_SUBSCRIPTION_B2B, "ERROR_SUBSCRIPTION_B2B");
        tmpErrorNames.put(DataServicesConstants.ERROR_SUBSCRIPTION_INVALID, "ERROR_SUBSCRIPTION_INVALID");
        tmpErrorNames.put(DataServicesConstants.ERROR_SUBSCRIPTION_BLOCKED, "ERROR_SUBSCRIPTION_BLOCKED");
        tmpErrorNames.put(DataServicesConstants.ERROR_FTTB_NOT_SUPPORTED, "ERROR_FTTB_NOT_SUPPORTED");
        tmpErrorNames.put(DataServicesConstants.ERROR_SUBSCRIPTION_NOT_FOUND, "ERROR_SUBSCRIPTION_NOT_FOUND");
        return tmpErrorNames;
    }

    private DataServicesConstants() {
    }
}

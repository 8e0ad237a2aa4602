/*
 * Constants shared by the widgets: action strings, preference names and key prefixes, keys for
 * values passed between components, and status, type, size, alignment and reason codes. It also
 * holds animation and update timings and the names used to read theme XML and theme resources.
 * Three SparseArray tables are built during class initialization and map status and size codes
 * back to readable names. The class exposes only static members and has a private constructor, so
 * it is never instantiated.
 */
package com.ixrorex.mykyivstar.presentation.widgets.constants;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WidgetConstants {

    public static final String BASE_LANGUAGE = "base_language";

    // Actions
    public static final String ACTION_TOP_UP = "widget.open.main.program.TOP_UP";
    /**
     * These action strings share the widget.open.main.program. prefix and differ only in the
     * upper-case suffix.
     */
    public static final String ACTION_SIGN_IN = "widget.open.main.program.SIGN_IN";
    public static final String ACTION_DASHBOARD = "widget.open.main.program.DASHBOARD";

    /**
     * Two completion action strings in an action.test. namespace, separate from the widget.open
     * ones above.
     */
    public static final String ACTION_TEST_SERVICE_RUN_COMPLETE = "action.test.service.run.COMPLETE";
    public static final String ACTION_TEST_INTENT_PROCESSING_COMPLETE = "action.test.intent.processing.COMPLETE";


    /**
     * Balance keys; WIDGET_MAIN_BALANCE and WIDGET_BONUS_BALANCE below are prefixed counterparts
     * that end in an underscore.
     */
    public final static String MAIN_BALANCE = "main_balance";
    public final static String BONUS_BALANCE = "bonus_balance";


    /**
     * Size codes numbered 0 to 3 with no gaps; they are the keys of WIDGET_TYPE_NAMES, so for
     * example WIDGET_3X2 (2) maps to "Widget 3x2".
     */
    public static final int WIDGET_1X1 = 0;
    public static final int WIDGET_2X1 = 1;
    public static final int WIDGET_3X2 = 2;
    public static final int WIDGET_4X1 = 3;


    // COMPLEX ID KEYS
    public final static String WIDGET_PREF = "widget_pref";

    /**
     * Every key from here through WIDGET_SUBSCRIPTION_TYPE ends in an underscore, so each is a
     * prefix that gets a suffix appended to make a per-item key; WIDGET_THEME_ID_DEFAULT is the
     * one exception.
     */
    public static final String WIDGET_QUEUE_IDS = "widget_queue_ids_";
    public static final String WIDGET_LAST_TIME_UPDATE_DATA = "widget_last_time_update_data_";

    public static final String WIDGET_MAIN_BALANCE = "widget_main_balance_";
    public static final String WIDGET_BONUS_BALANCE = "widget_bonus_balance_";

    public final static String WIDGET_BKG_TYPE = "widget_bkg_type_";

    public static final String WIDGET_VALUES_SERVICES_SET = "widget_values_services_set_";
    public static final String WIDGET_SHOW_SERVICES_SET = "widget_show_services_set_";
    public static final String WIDGET_LAYOUT_CODE = "widget_layout_code_";

    public static final String WIDGET_CURRENT_STATUS = "widget_current_status_";
    public static final String WIDGET_LAST_STATUS = "widget_last_status_";

    public static final String WIDGET_FIRST_UPDATE = "widget_first_update_";
    public static final String WIDGET_UPDATE_LAST_CLICK = "widget_update_last_click_";
    public static final String WIDGET_IS_MANUAL_UPDATE = "widget_is_manual_update_";
    public static final String WIDGET_IS_UPDATE_SUSPEND = "widget_is_update_suspend_";

    public static final String WIDGET_THEME_ID = "widget_theme_id_";
    /**
     * A complete value rather than a prefix, since it has no trailing underscore.
     */
    public static final String WIDGET_THEME_ID_DEFAULT = "theme_id_default";

    public static final String WIDGET_SUBSCRIPTION_ID = "widget_subscription_id_";
    public static final String WIDGET_SUBSCRIPTION_NAME = "widget_subscription_name_";
    public static final String WIDGET_SUBSCRIPTION_TYPE = "widget_subscription_type_";

    /**
     * Plain names with no trailing underscore, meant to be used whole rather than as prefixes.
     */
    public final static String SUBSCRIPTION_PREF = "subscription_pref";

    public final static String ACTIVE_SUBSCRIPTION = "ActiveSubscription";

    // SIMPLE KEYS
    public static final String KEY_ACTION = "keyAction";
    /**
     * These simple keys, starting with KEY_ACTION above, are each the lower camelCase form of
     * their own constant name, for example KEY_WIDGET_PROVIDER_CLASS is keyWidgetProviderClass.
     */
    public static final String KEY_INTENT_ACTION = "keyIntentAction";
    public static final String KEY_WIDGET_PROVIDER_CLASS = "keyWidgetProviderClass";

    public static final String KEY_IS_MANUAL_UPDATE = "keyIsManualUpdate";

    public static final String KEY_SERVICES_INFO = "keyServicesInfo";

    public static final String KEY_WIDGET_ID = "keyWidgetId";
    public static final String KEY_WIDGET_SIZE = "keyWidgetSize";
    public static final String KEY_INT_PART = "keyIntPart";
    public static final String KEY_FRACT_PART = "keyFractPart";
    public static final String KEY_UNIT = "keyUnit";
    public static final String KEY_MESSAGE = "keyMessage";

    public static final String KEY_BACKGROUND_COLOR = "keyBackgroundColor";
    public static final String KEY_ADDITIONAL_COLOR = "keyAdditionalColor";
    public static final String KEY_IMAGE_TINT_COLOR = "keyImageTintColor";

    public static final String KEY_HEADER_TEXT_HEIGHT = "keyHeaderTextHeight";
    public static final String KEY_TOTAL_BONUS_HEIGHT = "keyTotalBonusHeight";
    public static final String KEY_TOTAL_BALANCE_HEIGHT = "keyTotalBalanceHeight";
    public static final String KEY_TOTAL_NOTIFY_HEIGHT = "keyTotalNotifyHeight";
    public static final String KEY_TOTAL_HEADER_HEIGHT = "keyTotalHeaderHeight";
    public static final String KEY_TOTAL_UPDATE_HEIGHT = "keyTotalUpdateHeight";

    public static final String KEY_BASELINE_HEIGHT = "keyBaselineHeight";

    public static final String KEY_LINE_SPACING = "keyLineSpacing";
    public static final String KEY_LINE_SPACING_RATIO = "keyLineSpacingRatio";

    public static final String KEY_BACKGROUND_IMAGE_ID = "keyBackgroundImageId";
    public static final String KEY_IMAGE_RES_ID = "keyImageResId";
    public static final String KEY_UPDATE_IMAGE_SIZE = "keyUpdateImageSize";

    public static final String KEY_TOP_PADDING = "keyTopPadding";
    public static final String KEY_BOTTOM_PADDING = "keyBottomPadding";

    public static final String KEY_TEXT_COLOR = "keyTextColor";
    public static final String KEY_TEXT_STYLE = "keyTextStyle";
    public static final String KEY_TEXT_ALIGN = "keyTextAlign";

    public static final String KEY_MAX_WIDTH = "keyMaxWidth";
    public static final String KEY_MAX_HEIGHT = "keyMaxHeight";

    // Widget statuses
    public static final int STATUS_UNDEFINED = -1;

    /**
     * Status codes run from 0 to 12 with no gaps, and each has a name in WIDGET_STATUS_NAMES;
     * STATUS_UNDEFINED (-1) has no name, so looking it up returns null.
     */
    public static final int STATUS_NORMAL = 0;  //0
    public static final int STATUS_NO_CONNECTION = 1;  //1
    public static final int STATUS_SIGN_OUT = 2;  //2
    public static final int STATUS_NO_DATA = 3;  //3
    public static final int STATUS_ACC_BLOCKED = 4;  //4
    public static final int STATUS_INVALID_NUMBER = 5;  //5
    public static final int STATUS_B2B = 6;  //6
    public static final int STATUS_NUMBER_BLOCKED = 7;   //7
    public static final int STATUS_OUT_OF_ZONE = 8;   //8
    public static final int STATUS_TOP_UP_NEEDED = 9;   //9
    public static final int STATUS_SETTING_NEEDED = 10;   //10
    public static final int STATUS_BLOCKED_AWAIT_TOP_UP = 11;   //11
    public static final int STATUS_INCORRECT_ACCOUNT = 12;   //12

    /**
     * Filled by widgetStatusNamesInit during class initialization; the status ints are
     * compile-time constants, so their position relative to this field does not affect the result.
     */
    public static final SparseArray<String> WIDGET_STATUS_NAMES = widgetStatusNamesInit();

    private static SparseArray<String> widgetStatusNamesInit() {
        // Capacity 13 matches the thirteen statuses from STATUS_NORMAL to
        // STATUS_INCORRECT_ACCOUNT, and the value stored for each is the constant's own name.
        SparseArray<String> tmpStatusNames = new SparseArray<>(13);
        tmpStatusNames.put(STATUS_NORMAL, "STATUS_NORMAL");
        tmpStatusNames.put(STATUS_NO_CONNECTION, "STATUS_NO_CONNECTION");
        tmpStatusNames.put(STATUS_SIGN_OUT, "STATUS_SIGN_OUT");
        tmpStatusNames.put(STATUS_NO_DATA, "STATUS_NO_DATA");
        tmpStatusNames.put(STATUS_ACC_BLOCKED, "STATUS_ACC_BLOCKED");
        tmpStatusNames.put(STATUS_INVALID_NUMBER, "STATUS_INVALID_NUMBER");
        tmpStatusNames.put(STATUS_B2B, "STATUS_B2B");
        tmpStatusNames.put(STATUS_NUMBER_BLOCKED, "STATUS_NUMBER_BLOCKED");
        tmpStatusNames.put(STATUS_OUT_OF_ZONE, "STATUS_OUT_OF_ZONE");
        tmpStatusNames.put(STATUS_TOP_UP_NEEDED, "STATUS_TOP_UP_NEEDED");
        tmpStatusNames.put(STATUS_SETTING_NEEDED, "STATUS_SETTING_NEEDED");
        tmpStatusNames.put(STATUS_BLOCKED_AWAIT_TOP_UP, "STATUS_BLOCKED_AWAIT_TOP_UP");
        tmpStatusNames.put(STATUS_INCORRECT_ACCOUNT, "STATUS_INCORRECT_ACCOUNT");
        return tmpStatusNames;
    }


    // Subscription types
    public static final int WIDGET_TYPE_SUBSCR_UNDEFINED = -1;
    /**
     * Type codes 0 to 2 follow the order of the RestConstants mobile, internet and fmc strings; -1
     * marks an undefined type, the same value WIDGET_UNDEFINED uses.
     */
    public static final int WIDGET_TYPE_SUBSCR_MOBILE = 0;
    public static final int WIDGET_TYPE_SUBSCR_INTERNET = 1;
    public static final int WIDGET_TYPE_SUBSCR_FMC = 2;

    public static final int WIDGET_UNDEFINED = -1;

    // Bill types
    public static final int WIDGET_BILL_TYPE_SUBSCR_PREPAID = 0;
    /**
     * Bill type codes are 0 for prepaid and 1 for postpaid, and no undefined value is declared for
     * them.
     */
    public static final int WIDGET_BILL_TYPE_SUBSCR_POSTPAID = 1;

    /**
     * Keyed by the size codes WIDGET_1X1 to WIDGET_4X1, not by the subscription type codes, and
     * filled during class initialization.
     */
    public static final SparseArray<String> WIDGET_TYPE_NAMES = widgetTypeNamesInit();


    private static SparseArray<String> widgetTypeNamesInit() {
        // Capacity 4 covers the four size codes 0 to 3.
        SparseArray<String> tmpTypeNames = new SparseArray<>(4);
        tmpTypeNames.put(WIDGET_1X1, "Widget 1x1");
        tmpTypeNames.put(WIDGET_2X1, "Widget 2x1");
        tmpTypeNames.put(WIDGET_3X2, "Widget 3x2");
        tmpTypeNames.put(WIDGET_4X1, "Widget 4x1");
        return tmpTypeNames;
    }

    // BackgroundShape
    public final static int BACKGROUND_SOLID = 0;
    /**
     * Background modes numbered 0, 1 and 2; THEME_RESOURCE_PREVIEW_TRANSPARENCY_0 to _2 below
     * carry the same numbers as suffixes.
     */
    public final static int BACKGROUND_TRANSLUCENT = 1;
    public final static int BACKGROUND_TRANSPARENCY = 2;

    // TextAlign
    public final static int ALIGN_CENTER = 0;
    /**
     * Alignment codes with center as 0, so a zero int means centered.
     */
    public final static int ALIGN_LEFT = 1;
    public final static int ALIGN_RIGHT = 2;

    // PIXEL CALCULATION
    public static final float FLOAT_VALUE_MISSING = -1e6f;

    // ANIMATION

    public final static String METHOD_SET_VISIBILITY = "setVisibility";
    /**
     * One animation revolution is 1200, so the result display of 2000 lasts about 1.67
     * revolutions, and the stop delay of 200 is one sixth of a revolution.
     */
    public final static int UPDATE_ANIMATION_ONE_REV_DURATION = 1200;
    public final static int UPDATE_ANIMATION_STOP_DELAY = 200;
    public final static int UPDATE_RESULT_SHOW_DURATION = 2000;

    /**
     * The system update minimum of 60_000 is twice the general widget minimum of 30_000 and equals
     * DataServicesConstants.MIN_SUBSCRIPTION_UPDATE_INTERVAL.
     */
    public final static int MIN_WIDGET_UPDATE_INTERVAL = 30_000;
    public final static int MIN_WIDGET_SYSTEM_UPDATE_INTERVAL = 60_000;

    // REASON CODE

    public final static int REASON_CODE_UNDEFINED = -1;

    /**
     * Reason codes run from 0 to 3, with REASON_CODE_UNDEFINED as -1 just above; codes 0 to 2
     * share the SIGN_IN, TOP_UP and DASHBOARD suffixes of the ACTION_ strings at the top.
     */
    public final static int REASON_CODE_SIGN_IN = 0;
    public final static int REASON_CODE_TOP_UP = 1;
    public final static int REASON_CODE_DASHBOARD = 2;
    public final static int REASON_CODE_FULL_UPDATE = 3;

    // THEMES

    // XML

    public final static String THEME_RESOURCES_ROOT_TAG = "ThemeResources";
    /**
     * Names for reading theme definitions from XML: the root tag, the id prefix and attribute
     * names. THEME_NAME_XML_PREFIX is theme_, which THEME_ID_EMERGENCY (theme_light) also starts
     * with.
     */
    public final static String THEME_NAME_XML_PREFIX = "theme_";

    /**
     * Attribute names come in a pair for giving a resource either by id or by value, with _value
     * as the by-value postfix; the last two attribute strings equal the ThemeInfo field names
     * isDefaultTheme and dominantColors.
     */
    public final static String THEME_POSTFIX_BY_VALUE = "_value";
    public final static String THEME_ATTR_RES_BY_RES_ID = "resId";
    public final static String THEME_ATTR_RES_BY_VALUE = "resValue";
    public final static String THEME_ATTR_FRIENDLY_NAME_ID = "friendlyNameId";
    public final static String THEME_ATTR_FRIENDLY_NAME = "friendlyName";
    public final static String THEME_ATTR_IS_DEFAULT = "isDefaultTheme";
    public final static String THEME_ATTR_DOMINANT_COLORS = "dominantColors";

    // EMERGENCY THEME

    public final static String THEME_ID_EMERGENCY = "theme_light";

    // THEME RESOURCES

    public final static String THEME_RESOURCE_BACKGROUND = "background";          // argb string

    /**
     * Names ending in _image_id, plus the preview_transparency ones, are marked as int resource
     * references; every other resource name here is marked as an argb string, so each kind needs
     * its own parsing.
     */
    public final static String THEME_RESOURCE_HEADER = "header";                // argb string
    public final static String THEME_RESOURCE_HEADER_TEXT_COLOR = "header_text_color";    // argb string
    public final static String THEME_RESOURCE_HEADER_IMAGE_COLOR = "header_image_color";    // argb string
    public final static String THEME_RESOURCE_HEADER_IMAGE_ID = "header_image_id";        // int ref to resource

    public final static String THEME_RESOURCE_SERVICES_TEXT_COLOR = "services_text_color";        // argb string
    public final static String THEME_RESOURCE_SERVICES_DIVIDER_IMAGE_ID = "services_divider_image_id";        // int ref to resource
    public final static String THEME_RESOURCE_SERVICES_DIVIDER_COLOR = "services_divider_color";    // argb string

    public final static String THEME_RESOURCE_BALANCES_REGULAR_COLOR = "balances_regular_color";    // argb string
    public final static String THEME_RESOURCE_BALANCES_ALERT_COLOR = "balances_alert_color";    // argb string

    public final static String THEME_RESOURCE_LAST_UPDATE_REGULAR_COLOR = "last_update_regular_color"; // argb string
    public final static String THEME_RESOURCE_LAST_UPDATE_OK_COLOR = "last_update_ok_color"; // argb string

    public final static String THEME_RESOURCE_TOP_UP_BACKGROUND_COLOR = "top_up_background_color"; // argb string
    public final static String THEME_RESOURCE_TOP_UP_TEXT_COLOR = "top_up_text_color";         // argb string
    public final static String THEME_RESOURCE_TOP_UP_BACKGROUND_IMAGE_ID = "top_up_background_image_id";   // int ref to resource

    public final static String THEME_RESOURCE_NOTIFY_TEXT_COLOR = "notify_text_color";           // argb string
    public final static String THEME_RESOURCE_NOTIFY_IMAGE_ID = "notify_image_id";              // int ref to resource
    public final static String THEME_RESOURCE_ACTION_TEXT_COLOR = "action_text_color";           // argb string

    /**
     * Three preview entries whose suffixes 0 to 2 match the numbers of BACKGROUND_SOLID,
     * BACKGROUND_TRANSLUCENT and BACKGROUND_TRANSPARENCY.
     */
    public final static String THEME_RESOURCE_PREVIEW_TRANSPARENCY_0 = "preview_transparency_0";        // int ref to resource
    public final static String THEME_RESOURCE_PREVIEW_TRANSPARENCY_1 = "preview_transparency_1";        // int ref to resource
    public final static String THEME_RESOURCE_PREVIEW_TRANSPARENCY_2 = "preview_transparency_2";        // int ref to resource


    // UPDATE_INDICATOR
    public final static String THEME_RESOURCE_UPDATE_INDICATOR_ACTIVE_STATE_COLOR = "update_indicator_active_state_color";        // argb string
    /**
     * The active state of the update indicator has only a color, while the passive state has both
     * an image and a color.
     */
    public final static String THEME_RESOURCE_UPDATE_INDICATOR_PASSIVE_STATE_IMAGE_ID = "update_indicator_passive_state_image_id";        // int ref to resource
    public final static String THEME_RESOURCE_UPDATE_INDICATOR_PASSIVE_STATE_COLOR = "update_indicator_passive_state_color";        // argb string
    public final static String THEME_RESOURCE_MESSAGE_TEXT_COLOR = "message_text_color";        // argb string
    public final static String THEME_RESOURCE_UPDATE_OK_IMAGE_ID = "update_ok_image_id";        // int ref to resource
    public final static String THEME_RESOURCE_UPDATE_OK_COLOR = "update_ok_color";             // argb string
    public final static String THEME_RESOURCE_UPDATE_ERROR_IMAGE_ID = "update_error_image_id";        // int ref to resource
    public final static String THEME_RESOURCE_UPDATE_ERROR_TEXT_COLOR = "update_error_text_color";    // argb string


    /**
     * The last-update alert takes a background color, a background image and a text color, like
     * the top-up group above.
     */
    public final static String THEME_RESOURCE_LAST_UPDATE_ALERT_BACKGROUND_COLOR = "last_update_alert_background_color";     // argb string
    public final static String THEME_RESOURCE_LAST_UPDATE_ALERT_BACKGROUND_IMAGE_ID = "last_update_alert_background_image_id";     // int ref to resource
    public final static String THEME_RESOURCE_LAST_UPDATE_ALERT_TEXT_COLOR = "last_update_alert_text_color";     // argb string


    //    private constructor to prevent direct creating of class instance
    private WidgetConstants() {
    }

    /**
     * Read-only list of three language codes; any change to it throws
     * UnsupportedOperationException.
     */
    public final static List<String> ALLOWED_LANGUAGES = Collections.unmodifiableList(
            Arrays.asList("uk", "ru", "en"));


    /**
     * The default, uk, is the first entry of ALLOWED_LANGUAGES.
     */
    public static final String DEFAULT_LANGUAGE = "uk";
}

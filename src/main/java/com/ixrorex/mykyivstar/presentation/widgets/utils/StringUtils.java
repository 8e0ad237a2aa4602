/*
 * Builds display text for widgets. It turns a "~"-separated header of a number starting with "38"
 * plus an optional fixed line into a spaced title. It maps integer status, error and widget-type
 * codes to names with fallback labels, joins sets as quoted CSV, and shortens long strings, alone
 * or as map values. All methods are static and share no state.
 */
package com.ixrorex.mykyivstar.presentation.widgets.utils;

import com.ixrorex.mykyivstar.presentation.widgets.constants.DataServicesConstants;
import com.ixrorex.mykyivstar.presentation.widgets.constants.WidgetConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StringUtils {
    private  StringUtils() {}

    /**
     * Example: "380671234567~441234567" with appendFixLine true gives "067 123 45 67 (441
     * 234567)".
     */
    public static String getWidgetTitle(String addHdr, boolean appendFixLine) {
        String result;

        if (addHdr.indexOf("38") == 0) { // 380 is the Ukrainian country code
            String[] addHdrArr = addHdr.split("~");
            String msisdn = formatMsisdn(addHdrArr[0]);
            if (appendFixLine && (addHdrArr.length > 1)) {
                String fixLine = formatFttb(addHdrArr[1]);
                result = msisdn + " (" + fixLine + ")";
            } else {
                result = msisdn;
            }
        } else {
            String fixLine = formatFttb(addHdr);
            result = fixLine;
        }
        return result;
    }

    /**
     * Needs at least 3 characters, or substring throws.
     */
    private static String formatFttb(String fttb) {
        return fttb.substring(0, 3) + " " + fttb.substring(3);
    }

    private static String formatMsisdn(String msisdn) {
        // Drops the leading two digits; the rest needs at least 10 characters.
        msisdn = msisdn.substring(2);
        return msisdn.substring(0, 3)
                + " " + msisdn.substring(3, 6)
                + " " + msisdn.substring(6, 8)
                + " " + msisdn.substring(8, 10);
    }

    public static String statusCodeToString(int statusCode) {
        return WidgetConstants.WIDGET_STATUS_NAMES.get(statusCode, "STATUS_UNDEFINED");
    }

    public static String errorCodeToString(int errorCode) {
        return DataServicesConstants.dataServiceErrorNames.get(errorCode, "ERROR_UNKNOWN");
    }

    public static String widgetTypeCodeToString(int widgetTypeCode) {
        return WidgetConstants.WIDGET_TYPE_NAMES.get(widgetTypeCode, "WIDGET TYPE UNKNOWN");
    }

    public static String convertToCSV(final Set<String> values) {
        if ( (values == null) || values.isEmpty() ) {
            return "";
        }
        final String SPLITTER = ",";
        StringBuilder csvString = new StringBuilder();
        for (String val : values) {
            // Values are not escaped, and their order follows the set's iteration.
            csvString.append("\"").append(val).append("\"").append(SPLITTER);
        }
        // Removes the trailing comma; the empty check above guarantees one exists.
        csvString.deleteCharAt(csvString.length() - 1);
        return csvString.toString();
    }

    public static String trimString(String value, int maxlen) {
        final int minCutLen = 15;
        // Only values longer than both 15 and maxlen are cut, keeping just 3 characters, e.g. a
        // 20-character value with maxlen 10 becomes "abc...(trimmed)".
        if ((value != null) && (value.length() > minCutLen) && (value.length() > maxlen)) {
            return value.substring(0, 3) + "...(trimmed)";
        }
        return value;
    }

    public static Map<String, Object> trimStringMapValues(Map<String, Object> dataMap, int maxlen) {
        if (dataMap == null) { return null; }
        Set<String> keys = dataMap.keySet();
        Map<String, Object> trimmedMap = new HashMap<>(dataMap.size());
        for (String key : keys ) {
            // Non-string and null values are copied unchanged.
            trimmedMap.put(key, (dataMap.get(key) instanceof String) ? trimString((String)dataMap.get(key), maxlen) : dataMap.get(key));
        }
        return trimmedMap;
    }
}

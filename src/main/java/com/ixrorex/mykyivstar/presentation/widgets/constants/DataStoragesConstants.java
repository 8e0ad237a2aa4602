/*
 * Fixed message strings for success, error, all-items and undefined results, in a class whose
 * private constructor keeps it from being instantiated.
 */
package com.ixrorex.mykyivstar.presentation.widgets.constants;

public class DataStoragesConstants {
    public final static String MSG_SUCCESS = "SUCCESS";
    public final static String MSG_ALL_ITEMS = "All items";
    public final static String MSG_ERROR = "ERROR";
    public final static String MSG_UNDEFINED = "Undefined due to error";

    private DataStoragesConstants() {
    }
}

/*
 * Reads and writes cookies through the react-native cookie manager module, presenting them as a
 * key-value store keyed by cookie name for the URL in the "base_url" entry of keysMap. A single
 * shared instance, reached through the holder class, builds the module from the current React
 * context on first use and keeps it. Reads go through getCookieMap, which hands a Promise to the
 * module and fills a result map from its success callback; getCount and isExist are built on top
 * of it. Writes send each value to the module one at a time, and their outcome is only logged,
 * never returned.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_storages;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.ixrorex.mykyivstar.MainApplication;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.psykar.cookiemanager.CookieManagerModule;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CookieStorage implements DataStorage {
    private static final String LOG_TAG = "W_COOKIE_STORAGE";

    /**
     * Filled in order with status (SUCCESS or ERROR), action, object, URL and result.
     */
    private static final String LOG_MSG = "%s. Action: %s; Object: %s; URL: %s; Result: %s.";
    private static final String LOG_EXCEPTION_MSG = "EXCEPTION. Method: %s. Description: %s; Object: %s; URL: %s";
    private static final String MSG_CMM_IS_NULL = "An error occurred during the execution of the action: %s " +
            "(cookieManagerModule is null).";
    private static final String MSG_COOKIE_ITEM_INFO = "Key = [%s], Value = [%s]";
    private static final String LOG_UNDEFINED = "UNDEFINED";

    /**
     * Null until the first call that needs it, then created by isCookieManagerError and kept for
     * the life of the singleton.
     */
    private CookieManagerModule cookieManagerModule;

    /**
     * Private so that the only instance is the one held by CookieStorageHolder.
     */
    private CookieStorage() {
    }

    public static CookieStorage getInstance() {
        return CookieStorageHolder.instance;
    }

    @Override
    public Map<String, Object> getDataMap(Context context, Set<String> keys, Map<String, Object> keysMap) {
        return getCookieMap(context, keys, keysMap);
    }

    @Override
    public Map<String, Object> getAllRelevant(Context context, Map<String, Object> keysMap) {
        return getCookieMap(context, null, keysMap);
    }

    /**
     * A null or empty keys set means all cookies for the URL, otherwise only the named ones.
     * Returns null when the module is unavailable, base_url is absent, or the module reported an
     * error and nothing was collected; otherwise it returns the possibly empty map.
     */
    private Map<String, Object> getCookieMap(Context context, Set<String> keys, Map<String, Object> keysMap) {
        String action, object;
        if (keys != null && !keys.isEmpty()) {
            object = keys.toString();
            action = "Get selected items from CookieStorage";
        } else {
            action = "Get all items from CookieStorage";
            object = "All items";
        }

        if (isCookieManagerError(context, action)) return null;

        // keysMap must be non-null; the URL whose cookies are read comes from its "base_url"
        // entry.
        String finalUrl = (String) keysMap.get("base_url");
        if (finalUrl == null) {
            Log.d(LOG_TAG, String.format(LOG_MSG, "ERROR", action, object, LOG_UNDEFINED,
                    "Base url missing."));
            return null;
        }
        final HashMap<String, Object> result = new HashMap<>();
        // A one-element array because the lambdas can only capture effectively final locals, yet
        // the error callback must set the flag checked on return.
        final boolean[] isError = new boolean[1];
        // The success callback gets the cookie map as its first argument and copies either the
        // requested keys or everything into result.
        Promise promise = new PromiseImpl(successArgs -> {
            if (keys != null && !keys.isEmpty()) {
                getSelectedItems(keys, result, finalUrl, successArgs);
            } else {//Get all items
                getAllItems(result, successArgs);
            }
            Log.d(LOG_TAG, String.format(LOG_MSG, "SUCCESS", action, object, finalUrl,
                    StringUtils.trimStringMapValues(result, 15)));
        }, errorArgs -> {
            isError[0] = true;
            Log.d(LOG_TAG, String.format(LOG_MSG, "ERROR", action, object, finalUrl,
                    "\"cookieManagerModule.get\" method error"));
        });
        try {
            cookieManagerModule.get(finalUrl, promise);
        } catch (URISyntaxException | IOException e) {
            Log.d(LOG_TAG, String.format(LOG_EXCEPTION_MSG, "\"cookieManagerModule.get\"", e.toString(), object, finalUrl));
        }
        // Example: the error callback ran and nothing was copied, so the result is null; no error
        // and no cookies gives an empty map, which getCount reports as 0.
        return (result.isEmpty() && isError[0]) ? null : result;
    }

    private void getAllItems(HashMap<String, Object> output, Object... successArgs) {
        // requireNonNull turns a missing cookie map into a NullPointerException instead of an
        // empty result.
        output.putAll(Objects.requireNonNull((WritableMap) successArgs[0]).toHashMap());
    }

    /**
     * Each key is read on its own, so a key whose read throws is logged and skipped while the
     * remaining keys are still copied.
     */
    private void getSelectedItems(Set<String> keys, HashMap<String, Object> output, String url, Object... successArgs) {
        WritableMap readableArrayMap = (WritableMap) successArgs[0];
        for (String key : keys) {
            try {
                output.put(key, readableArrayMap.getString(key));
            } catch (NoSuchKeyException | UnsupportedOperationException | ClassCastException | NullPointerException | IllegalArgumentException e) {
                Log.d(LOG_TAG, String.format(LOG_EXCEPTION_MSG, "\"getSelectedItems\"", e.toString(),
                        keys.toString(), url));
            }
        }
    }

    @Override
    public void saveDataMap(Context context, Map<String, Object> keysValuesMap, Map<String, Object> keysMap) {
        if (isCookieManagerError(context, "Save data map to CookieStorage")) return;
        // This shortened copy is used only in log text; the full values are what get saved.
        Map<String, Object> trimmedMap = StringUtils.trimStringMapValues(keysValuesMap, 15);
        String keysValuesMapStr;
        if (trimmedMap == null) {
            keysValuesMapStr = "NULL";
        } else {
            keysValuesMapStr = trimmedMap.toString();
        }

        String finalUrl = (String) keysMap.get("base_url");
        if (finalUrl == null) {
            Log.d(LOG_TAG, String.format(LOG_MSG, "ERROR", "Save data map to CookieStorage",
                    keysValuesMapStr, LOG_UNDEFINED, "Base url missing."));
            return;
        }
        // There is one setFromResponse call per entry, each with its own Promise so its log names
        // that key. An exception for one key is logged and the loop moves on, but a non-String
        // value fails the cast and throws out of the loop.
        for (String key : keysValuesMap.keySet()) {
            String value = (String) keysValuesMap.get(key);
            String msgItem = String.format(MSG_COOKIE_ITEM_INFO, key, StringUtils.trimString(value, 15));
            Promise promise = new PromiseImpl(successArgs -> Log.d(LOG_TAG, String.format(LOG_MSG,
                    "SUCCESS", "Saving a item in the CookieStorage", msgItem, finalUrl, "Item saved successfully")),
                    errorArgs -> Log.d(LOG_TAG, String.format(LOG_MSG, "ERROR", "Saving a item in the CookieStorage",
                            msgItem, finalUrl, "\"cookieManagerModule.setFromResponse\" method error")));
            try {
                cookieManagerModule.setFromResponse(finalUrl, value, promise);
            } catch (URISyntaxException | IOException e) {
                Log.d(LOG_TAG, String.format(LOG_EXCEPTION_MSG, "\"saveDataMap\"", e.toString(), keysValuesMapStr, finalUrl));
            }
        }
    }

    @Override
    public void removeItem(Context context, String key) {
        // Only logs; no cookie is removed.
        Log.d(LOG_TAG, "ERROR. Cannot call method \"removeItem\" on android, try clearAll method.");
    }

    @Override
    public void clearAll(Context context) {
        // Clears through the module without any URL, so it is not limited to base_url.
        if (isCookieManagerError(context, "Clear CookieStorage")) return;
        Promise promise = new PromiseImpl(successArgs -> Log.d(LOG_TAG, String.format(LOG_MSG, "SUCCESS",
                "Clear CookieStorage", "All items", "all URLs", "All items were successfully deleted")),
                errorArgs -> Log.d(LOG_TAG, String.format(LOG_MSG, "ERROR",
                        "Clear CookieStorage", "All items", "all URLs", "\"cookieManagerModule.clearAll\" method error")));
        cookieManagerModule.clearAll(promise);
    }

    @Override
    public Integer getCount(Context context, Map<String, Object> keysMap) {
        Log.d(LOG_TAG, "Cookie map request to get total items count...");
        // Reads all cookies for base_url and counts them; count stays null when the read returned
        // null.
        Map<String, Object> cookieMap = getCookieMap(context, null, keysMap);
        Integer count = null;
        String status, countStr;
        if (cookieMap == null) {
            status = "ERROR";
            countStr = "Undefined due to error";
        } else {
            count = cookieMap.size();
            countStr = Integer.toString(count);
            status = "SUCCESS";
        }
        // Looked up again only for the log line; a missing entry is shown as UNDEFINED.
        String baseUrl = (String) keysMap.get("base_url");
        if (baseUrl == null) baseUrl = LOG_UNDEFINED;
        Log.d(LOG_TAG, String.format(LOG_MSG, status, "Get total number of items in the CookieStorage", "All items",
                baseUrl, countStr));
        return count;
    }

    @Override
    public Boolean isExist(Context context, String key, Map<String, Object> keysMap) {
        Log.d(LOG_TAG, "Cookie map request to check the existence of an item...");
        Boolean isExist = null;
        // A one-key set makes getCookieMap take the selected-items path.
        Set<String> keys = new HashSet<>(1);
        keys.add(key);
        Map<String, Object> cookieMap = getCookieMap(context, keys, keysMap);
        String status, isExistStr;
        if (cookieMap == null) {
            status = "ERROR";
            isExistStr = "Undefined due to error";
        } else {
            // True when the key was copied into the map; false when the read succeeded but the key
            // was not copied.
            isExist = cookieMap.size() > 0;
            isExistStr = isExist.toString();
            status = "SUCCESS";
        }
        String baseUrl = (String) keysMap.get("base_url");
        if (baseUrl == null) baseUrl = LOG_UNDEFINED;
        Log.d(LOG_TAG, String.format(LOG_MSG, status, "Check the existence of an item in the CookieStorage", keys.toString(),
                baseUrl, isExistStr));
        return isExist;
    }

    private boolean isCookieManagerError(Context context, String action) {
        // The first call builds the module, and later calls reuse the cached one.
        if (cookieManagerModule == null) createCookieManagerModule(context);
        if (cookieManagerModule == null) {
            Log.d(LOG_TAG, String.format(MSG_CMM_IS_NULL, action));
            return true;
        }
        return false;
    }

    private void createCookieManagerModule(Context context) {
        // Takes the current React context from the application's React Native host; the cast
        // requires it to be a ReactApplicationContext.
        ReactApplicationContext reactApplicationContext = (ReactApplicationContext)
                MainApplication.getInstance(context).getReactNativeHost()
                        .getReactInstanceManager().getCurrentReactContext();
        cookieManagerModule = new CookieManagerModule(reactApplicationContext);
    }

    private static class CookieStorageHolder {
        /**
         * Built when the holder class is first loaded, on the first getInstance call; class
         * initialization runs once, so all callers share this instance.
         */
        private static final CookieStorage instance = new CookieStorage();
    }
}

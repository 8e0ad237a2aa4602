/*
 * Declares a key-value store for widgets: read selected or all items, save a map, remove one,
 * clear, count and check existence. keysMap carries store-specific parameters, such as a base URL.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_storages;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface DataStorage {
    Map<String, Object> getDataMap(Context context, Set<String> keys, Map<String, Object> keysMap);

    Map<String, Object> getAllRelevant(Context context, Map<String, Object> keysMap);

    void saveDataMap(Context context, Map<String, Object> keysValuesMap, Map<String, Object> keysMap);

    void removeItem(Context context, String key);

    void clearAll(Context context);

    Integer getCount(Context context, Map<String, Object> keysMap);

    Boolean isExist(Context context, String key, Map<String, Object> keysMap);
}

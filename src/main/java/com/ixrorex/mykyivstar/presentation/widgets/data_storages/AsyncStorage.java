/*
 * Reads, writes and deletes string key-value rows in one SQLite table reached through
 * ReactDatabaseSupplier, serving them through the DataStorage methods. Every read goes through
 * databaseQuery, which turns the cursor into a key-to-value map, and the count and existence
 * checks are taken from that map's size. Writes go through saveDataMap and deletions through
 * remove. All three database paths lock on the AsyncStorage class object, open a database, and
 * close both it and the supplier afterwards. Failures are caught and logged instead of thrown, and
 * reads signal them by returning null.
 */
package com.ixrorex.mykyivstar.presentation.widgets.data_storages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The objectMap parameters of the interface methods are accepted, but no method here reads them.
 */
public class AsyncStorage implements DataStorage {
    private static final String LOG_TAG = "W_ASYNC_STORAGE";
    private static final String LOG_MSG = "%s. Action: %s; Object: %s; Result: %s.";
    private static final String LOG_EXCEPTION_MSG = "EXCEPTION. Method: %s. Description: %s; Object: %s;";
    private static final String TABLE_CATALYST = "catalystLocalStorage";
    private static final String KEY_COLUMN = "key";
    private static final String VALUE_COLUMN = "value";
    /**
     * Projection used by every query; getMapFromCursor looks both columns up by name, so their
     * order here does not matter.
     */
    private static final String[] COLUMNS = {KEY_COLUMN, VALUE_COLUMN};

    @Nullable
    @Override
    public Map<String, Object> getDataMap(@NonNull Context context, @NonNull Set<String> keySet, @Nullable Map<String, Object> objectMap) {
        // The selection is built by formatting, so the keys reach SQL only as the text
        // StringUtils.convertToCSV returns; no selection args are bound.
        final Map<String, Object> resultDataMap = databaseQuery(context, String.format("%s IN (%s)", KEY_COLUMN, StringUtils.convertToCSV(keySet)), null);
        logDbQueryResult(keySet, resultDataMap, "Get selected items from AsyncStorage");
        return resultDataMap;
    }

    @Nullable
    @Override
    public Map<String, Object> getAllRelevant(@NonNull Context context, @Nullable Map<String, Object> objectMap) {
        // A null selection reads every row of the table.
        final Map<String, Object> resultDataMap = databaseQuery(context, null, null);
        logDbQueryResult(null, resultDataMap, "Get all items from AsyncStorage");
        return resultDataMap;
    }

    @Nullable
    @Override
    public Integer getCount(@NonNull Context context, @Nullable Map<String, Object> objectMap) {
        // The empty key is the marker getCountByKey uses for no filter, so this counts every row.
        final Integer count = getCountByKey(context, "");
        final String status, result;
        if (count == null) {
            status = "ERROR";
            result = "Undefined due to error";
        } else {
            status = "SUCCESS";
            result = count.toString();
        }
        Log.d(LOG_TAG, String.format(LOG_MSG, status, "Get total number of items in the AsyncStorage", "All items", result));
        return count;
    }

    @Nullable
    @Override
    public Boolean isExist(@NonNull Context context, @NonNull String key, @Nullable Map<String, Object> objectMap) {
        // An empty key here would count the whole table, so isExist with "" reports whether the
        // table has any rows at all.
        final Integer count = getCountByKey(context, key);
        final Boolean isExist;
        final String status, result;
        if (count == null) {
            isExist = null;
            status = "ERROR";
            result = "Undefined due to error";
        } else {
            // Worked case: one stored row with this key gives count 1 and true, no row gives 0 and
            // false, and a failed query leaves null.
            isExist = count > 0;
            status = "SUCCESS";
            result = isExist.toString();
        }
        Log.d(LOG_TAG, String.format(LOG_MSG, status, "Checking the existence of a item by key", String.format("Key = %s", key), result));
        return isExist;
    }

    @Nullable
    private Integer getCountByKey(@NonNull Context context, @NonNull String key) {
        final Map<String, Object> resultDataMap;
        // An empty key means no WHERE clause; otherwise the key is bound as a selection argument
        // rather than written into the SQL.
        if (!key.isEmpty()) {
            final String[] whereArgs = {key};
            resultDataMap = databaseQuery(context, String.format("%s = ?", KEY_COLUMN), whereArgs);
        } else {
            resultDataMap = databaseQuery(context, null, null);
        }
        // The count is the size of the loaded map, so every matching row is read into memory just
        // to be counted; null passes a query failure on.
        return resultDataMap != null ? resultDataMap.size(): null;
    }

    @Nullable
    private Map<String, Object> databaseQuery(@NonNull Context context, @Nullable String me,
                                              @Nullable String[] myArgs) {
        Map<String, Object> resultDataMap = null;
        // Locking on the class object serializes this with saveDataMap and remove across all
        // instances, so no read overlaps a write or delete made through this class.
        synchronized (AsyncStorage.class) {
            final ReactDatabaseSupplier reactDatabaseSupplier = ReactDatabaseSupplier.getInstance(
               context);
            // Cursor and database close through try-with-resources before the finally block closes
            // the supplier, so each call opens and releases its own connection.
            try (SQLiteDatabase db = reactDatabaseSupplier.getReadableDatabase()) {
                try (Cursor cursor = db.query(TABLE_CATALYST, COLUMNS, me, myArgs, null, null, null)) {
                    resultDataMap = getMapFromCursor(cursor);
                }
            } catch (Exception e) {
                // The selection and args are logged, and the caller gets null unless the map was
                // already built before the failure.
                Log.d(LOG_TAG, String.format(LOG_EXCEPTION_MSG, "\"databaseQuery\"", e.toString(), String.format("Query selection = %s; Selection args = %s", me == null ? "NULL" : me, myArgs == null ? "NULL" : Arrays.toString(myArgs))));
            } finally {
                reactDatabaseSupplier.close();
            }
        }
        return resultDataMap;
    }

    @NonNull
    private Map<String, Object> getMapFromCursor(@NonNull Cursor cursor) {
        final Map<String, Object> resultMap = new HashMap<>();
        // moveToFirst returns false for an empty result, so no rows yields an empty map, not null.
        boolean next = cursor.moveToFirst();
        while (next) {
            final String key = cursor.getString(cursor.getColumnIndex(KEY_COLUMN));
            final String value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
            // Values are read as strings; if two rows carried the same key, the later one would
            // overwrite the earlier in the HashMap.
            resultMap.put(key, value);
            next = cursor.moveToNext();
        }
        return resultMap;
    }

    @Override
    public void saveDataMap(@NonNull Context context, @NonNull Map<String, Object> dataMap, @Nullable Map<String, Object> objectMap) {
        synchronized (AsyncStorage.class) {
            final ReactDatabaseSupplier reactDatabaseSupplier = ReactDatabaseSupplier.getInstance(
               context);
            try (SQLiteDatabase db = reactDatabaseSupplier.getWritableDatabase()) {
                final ContentValues contentValues = new ContentValues();
                // One ContentValues object is reused for every entry and cleared after each
                // replace, so no column from the previous key carries into the next row.
                for (final String key : dataMap.keySet()) {
                    // A non-String value throws ClassCastException, caught below, which ends the
                    // loop; entries already replaced stay saved because each replace is a separate
                    // statement.
                    String value = (String) dataMap.get(key);
                    contentValues.put(KEY_COLUMN, key);
                    if (value != null) {
                        contentValues.put(VALUE_COLUMN, value);
                    } else contentValues.putNull(VALUE_COLUMN);
                    // replace inserts the row or replaces one that conflicts on a unique
                    // constraint, and returns -1 on failure, which the id > 0 test logs as an
                    // error.
                    long id = db.replace(TABLE_CATALYST, null, contentValues);
                    contentValues.clear();
                    String msg = String.format("Key = [%s], Value = [%s]", key, StringUtils.trimString(value, 15));
                    if (id > 0) {
                        Log.d(LOG_TAG, String.format(LOG_MSG, "SUCCESS", "Saving a item in the AsyncStorage", msg, String.format("Item id = %s", id)));
                    } else {
                        Log.d(LOG_TAG, String.format(LOG_MSG, "ERROR", "Saving a item in the AsyncStorage", msg, "Item not saved"));
                    }
                }
            } catch (Exception e) {
                // "NULL" is logged when StringUtils.trimStringMapValues returns null for the map.
                Log.d(LOG_TAG, String.format(LOG_EXCEPTION_MSG, "\"saveDataMap\"", e.toString(), String.format("Saved data map = %s", StringUtils.trimStringMapValues(dataMap, 15) == null ? "NULL" : StringUtils.trimStringMapValues(dataMap, 15).toString())));
            } finally {
                reactDatabaseSupplier.close();
            }
        }
    }

    @Override
    public void removeItem(@NonNull Context context, @NonNull String key) {
        remove(context, key);
    }

    @Override
    public void clearAll(@NonNull Context context) {
        // An empty key is the signal remove uses to delete every row.
        remove(context, "");
    }

    private void remove(@NonNull Context context, @NonNull String key) {
        synchronized (AsyncStorage.class) {
            final ReactDatabaseSupplier reactDatabaseSupplier = ReactDatabaseSupplier.getInstance(
               context);
            String me;
            String[] myArgs = null;
            String msgObj;
            String msgAction;
            if (key.isEmpty()) {
                // "1" matches every row, so the whole table is cleared
                me = "1";
                msgObj = "All items";
                msgAction = "Clear AsyncStorage";
            } else {
                myArgs = new String[]{key};
                me = String.format("%s = ?", KEY_COLUMN);
                msgObj = String.format("Key = [%s]", key);
                msgAction = "Remove item from AsyncStorage";
            }
            try (SQLiteDatabase db = reactDatabaseSupplier.getWritableDatabase()) {
                final int rowCount = db.delete(TABLE_CATALYST, me, myArgs);
                final String status, result;
                // Zero deleted rows, for example removing a key that is not stored or clearing an
                // empty table, is logged as ERROR even though no exception occurred.
                if (rowCount > 0) {
                    status = "SUCCESS";
                    result = String.format("Total [%s] items deleted", rowCount);
                } else {
                    status = "ERROR";
                    result = "No items have been deleted";
                }
                Log.d(LOG_TAG, String.format(LOG_MSG, status, msgAction, msgObj, result));
            } catch (Exception e) {
                Log.d(LOG_TAG, String.format(LOG_EXCEPTION_MSG, "\"remove\"", e.toString(), msgObj));
            } finally {
                reactDatabaseSupplier.close();
            }
        }
    }

    /**
     * Shared by both map reads: a null map means the query failed, and a null keySet is logged as
     * "All items".
     */
    private void logDbQueryResult(@Nullable Set<String> keySet, @Nullable Map<String, Object> dataMap, @NonNull String logMsgTxt) {
        final String status, result;
        if (dataMap == null) {
            status = "ERROR";
            result = "Undefined due to error";
        } else {
            status = "SUCCESS";
            // A map with entries is logged after passing through StringUtils.trimStringMapValues
            // with a limit of 15, and an empty one as "No items found".
            result = dataMap.isEmpty() ? "No items found" :
               StringUtils.trimStringMapValues(dataMap, 15).toString();
        }
        Log.d(LOG_TAG, String.format(LOG_MSG, status, logMsgTxt, keySet == null ?
           "All items" : keySet.toString(), result));
    }
}

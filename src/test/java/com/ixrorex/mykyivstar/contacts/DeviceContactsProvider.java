/*
 * Fake ContactsContract provider. It keeps raw contact ids in one list and all their data rows as
 * ContentValues in another, and it finds a contact's name and numbers by scanning the rows for its
 * raw contact id and a MIME type. The app reaches it through the content resolver's query, insert
 * and applyBatch. The test seeds it with add and reads it back with contacts(). The data methods
 * are synchronized on the instance, which keeps the lists consistent while the sync's worker
 * thread and the test thread both use them.
 */
package com.ixrorex.mykyivstar.contacts;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's contacts provider (ContactsContract), which Robolectric lacks: keeps raw contacts and their data
 * rows (a name, phone numbers) and answers the queries and batches the app's DeviceContacts makes. Each raw
 * contact is a contact of its own, with the same id. Selections are of the form {@code column = ?}.
 */
public class DeviceContactsProvider extends ContentProvider {

    /**
     * Ids are 1, 2, 3 and so on, in insert order. Each id stays unique only because nothing is
     * ever removed, since delete throws.
     */
    private final List<Long> rawContacts = new ArrayList<>();
    /**
     * Rows of every raw contact in insert order. Each row holds RAW_CONTACT_ID, MIMETYPE and
     * DATA1. Rows from insert on /data are copies of what the app sent.
     */
    private final List<ContentValues> dataRows = new ArrayList<>();

    /** Registers a new, empty provider for ContactsContract's authority. */
    public static DeviceContactsProvider install() {
        // Robolectric creates the provider and registers it under the authority, so the app's
        // resolver calls on ContactsContract URIs reach this instance.
        return Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact as the phone's own contacts app would. */
    public synchronized void add(String name, String... numbers) {
        long rawContactId = insertRawContact();
        // The name row goes first; name() returns the first name row it finds for a contact.
        dataRows.add(dataRow(rawContactId, StructuredName.CONTENT_ITEM_TYPE, name));
        for (String number : numbers) {
            // The number goes into DATA1, which is the same column as Phone.NUMBER, so numbers()
            // can read it back under that name.
            dataRows.add(dataRow(rawContactId, Phone.CONTENT_ITEM_TYPE, number));
        }
    }

    /** @return each contact's name and its numbers, by name */
    public synchronized Map<String, List<String>> contacts() {
        // TreeMap sorts the contacts by name. Contacts that share a name collapse into one entry,
        // the one with the highest id.
        Map<String, List<String>> contacts = new TreeMap<>();
        for (long id : rawContacts) {
            contacts.put(name(id), numbers(id));
        }
        return contacts;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        // Paths are matched exactly, so a URI with an id appended, such as /contacts/5, falls
        // through to the exception.
        if (path.equals("/contacts")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // Going through byName gives rows sorted by display name, one row per distinct name.
            for (Map.Entry<String, Long> contact : byName().entrySet()) {
                if (matches(selection, selectionArgs, ContactsContract.Contacts.DISPLAY_NAME, contact.getKey())) {
                    // HAS_PHONE_NUMBER is the string "0" or "1", set from whether the contact has
                    // any phone row.
                    cursor.addRow(new Object[]{contact.getValue(), contact.getKey(),
                            numbers(contact.getValue()).isEmpty() ? "0" : "1"});
                }
            }
            return cursor;
        } else if (path.equals("/data/phones")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
            for (ContentValues row : dataRows) {
                long id = row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
                // Only phone rows count. They are matched on CONTACT_ID because a raw contact's id
                // is also its contact id.
                if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                        && matches(selection, selectionArgs, Phone.CONTACT_ID, String.valueOf(id))) {
                    cursor.addRow(new Object[]{id, row.getAsString(Phone.NUMBER)});
                }
            }
            return cursor;
        } else if (path.equals("/raw_contacts")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.RawContacts._ID});
            for (long id : rawContacts) {
                // Because the ids are equal, a contact id selects exactly its own raw contact.
                if (matches(selection, selectionArgs, ContactsContract.RawContacts.CONTACT_ID, String.valueOf(id))) {
                    cursor.addRow(new Object[]{id});
                }
            }
            return cursor;
        }
        throw new IllegalArgumentException("No query for " + uri);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().equals("/raw_contacts")) {
            // The returned URI ends with the new id, for example .../raw_contacts/3 for the third
            // raw contact. Batch back-references read that id from the URI.
            return Uri.withAppendedPath(uri, String.valueOf(insertRawContact()));
        } else if (uri.getPath().equals("/data")) {
            long rawContactId = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
            // Data for an unknown raw contact is refused with an exception and nothing is stored.
            if (!rawContacts.contains(rawContactId)) {
                throw new IllegalArgumentException("No raw contact " + rawContactId);
            }
            // Copied, so later changes to the caller's values cannot alter the stored row.
            dataRows.add(new ContentValues(values));
            // The last segment is the row count after adding, that is, the new row's 1-based
            // position.
            return Uri.withAppendedPath(uri, String.valueOf(dataRows.size()));
        }
        throw new IllegalArgumentException("No insert for " + uri);
    }

    /** Applies the batch in one go, as the contacts database does in a transaction. */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // The lock is held for the whole batch, so another thread's query sees all of its
        // operations or none. super.applyBatch applies each operation through this provider's
        // insert.
        return super.applyBatch(operations);
    }

    @Override
    public String getType(Uri uri) {
        // No URI reports a MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No delete is supported; any sync step that deletes throws here.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No update is supported; any sync step that updates throws here.
        throw new UnsupportedOperationException();
    }

    private long insertRawContact() {
        // size + 1 gives a new id only because the list never shrinks.
        long id = rawContacts.size() + 1;
        rawContacts.add(id);
        return id;
    }

    private static ContentValues dataRow(long rawContactId, String mimeType, String data) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        // DATA1 is the column that both StructuredName's display name and Phone.NUMBER map to.
        row.put(ContactsContract.Data.DATA1, data);
        return row;
    }

    private Map<String, Long> byName() {
        Map<String, Long> byName = new TreeMap<>();
        for (long id : rawContacts) {
            // A later contact with the same name overwrites the id of an earlier one.
            byName.put(name(id), id);
        }
        return byName;
    }

    private String name(long rawContactId) {
        for (ContentValues row : dataRows) {
            // getAsLong returns a Long, which is unboxed for the comparison, so every row must
            // carry RAW_CONTACT_ID.
            if (row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawContactId
                    && StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                return row.getAsString(ContactsContract.Data.DATA1);
            }
        }
        // A contact without a name row has a null name.
        return null;
    }

    private List<String> numbers(long rawContactId) {
        List<String> numbers = new ArrayList<>();
        for (ContentValues row : dataRows) {
            if (row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawContactId
                    && Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                // Numbers are returned in the order their rows were added.
                numbers.add(row.getAsString(Phone.NUMBER));
            }
        }
        return numbers;
    }

    private static boolean matches(String selection, String[] selectionArgs, String column, String value) {
        // A null selection matches every row.
        if (selection == null) {
            return true;
        }
        // For example, "contact_id = ?" splits into "contact_id " and " ?". Anything else throws:
        // another column, a literal value, or "a = ? AND b = ?", whose second part trims to "? AND
        // b". A selection with no "=" fails on condition[1] with an index exception.
        String[] condition = selection.split("=");
        if (!condition[0].trim().equals(column) || !condition[1].trim().equals("?")) {
            throw new IllegalArgumentException("No selection " + selection);
        }
        // Values are compared as strings, which is why the ids are passed through String.valueOf.
        return selectionArgs[0].equals(value);
    }
}

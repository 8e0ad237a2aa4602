/*
 * Reads contacts from the Android contacts provider and writes imported contacts back into it.
 * getAllContacts walks all contacts sorted by display name and keeps only those that have a name
 * and at least one number accepted by Contact.isValidMSISDN. importContacts decides per incoming
 * contact by exact name match against the given list. Matched contacts get their numbers appended
 * to the existing raw contact in one shared batch. Unmatched contacts are each created at once in
 * their own batch. Provider failures during writes are logged and not rethrown.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

import java.util.ArrayList;
import java.util.List;

public class DeviceContacts {

  private final static IxrorexLogger LOGGER = IxrorexLogger.getInstance(DeviceContacts.class);

  /**
   * The result is never null: a null cursor gives an empty list, and contacts whose numbers all
   * fail validation are skipped.
   */
  public List<Contact> getAllContacts(Context context) {
    List<Contact> contactList = null;
    Cursor cur = null;
    ContentResolver cr = context.getContentResolver();

    try {
      String sortOrder = "display_name ASC";

      cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
          null, null, null, sortOrder);

      contactList = new ArrayList<>();

      if ( cur == null ) {
        return contactList;
      }

      while ( cur.moveToNext() ) {
        String id =
            cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

        String name =
            cur.getString(cur.getColumnIndex(
                ContactsContract.Contacts.DISPLAY_NAME));

        // The HAS_PHONE_NUMBER column is checked first so that the per-contact phone query runs
        // only for contacts that report a number.
        if ( name != null && contactHasMSISDN(cur) ) {
          ArrayList<String> msisdnList = getContactMSISDNs(cr, id);
          if (!msisdnList.isEmpty()) {
            Contact contact = new Contact(name, msisdnList);
            contactList.add(contact);
          }
        }
      }
    } finally {
      if ( cur != null ) {
        cur.close();
      }
    }

    return contactList;
  }

  /**
   * allContacts is used only for name matching. New contacts are written inside the loop, before
   * the shared batch of numbers for existing contacts is applied after the loop.
   */
  public void importContacts(Context context, List<Contact> allContacts, List<Contact> contacts) {
    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
    ContentResolver cr = context.getContentResolver();

    for (Contact contact : contacts) {
      if ( contactExists(allContacts, contact) ) {
        // The raw contact id comes from the first contact with that display name and its first raw
        // contact. The long is narrowed to int for addMSISDN, where a positive value means an
        // existing row.
        addMSISDN(ops, contact.getMsisdnList(), (int) getRawContactId(cr, contact.getName()));
      } else {
        createNewContact(cr, contact);
      }
    }

    try {
      // All numbers for matched contacts go in this single batch, and an error here is only
      // logged, so the caller gets no signal that they were not stored.
      cr.applyBatch(ContactsContract.AUTHORITY, ops);
    } catch (RemoteException | OperationApplicationException e) {
      LOGGER.d("Cannot import contacts " + e);
    }
  }

  @NonNull
  private ArrayList<String> getContactMSISDNs(ContentResolver cr, String id) {
    ArrayList<String> msisdnList = new ArrayList<>();
    Cursor cur = null;

    try {
      cur = cr.query(
          ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
          null,
          ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
          new String[]{id}, null);

      if ( cur == null ) {
        return msisdnList;
      }

      while (cur.moveToNext()) {
        String phoneNo = cur.getString(cur.getColumnIndex(
            ContactsContract.CommonDataKinds.Phone.NUMBER));
        if ( Contact.isValidMSISDN(phoneNo) ) {
          msisdnList.add(phoneNo);
        }
      }
      cur.close();
    } finally {
      if ( cur != null ) {
        cur.close();
      }
    }

    return msisdnList;
  }

  private boolean contactHasMSISDN(Cursor cur) {
    // HAS_PHONE_NUMBER is read as a string and parsed, and any value above zero counts as having a
    // number.
    return Integer.parseInt(cur.getString(
        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0;
  }

  /**
   * Matching is by exact, case-sensitive display name, and it stops at the first equal entry.
   */
  private boolean contactExists(List<Contact> allContacts, Contact contact) {
    for (Contact deviceContact : allContacts) {
      if ( deviceContact.getName().equals(contact.getName()) ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds and applies a batch with one raw contact insert, a structured-name row and one phone
   * row per number, all tied to the new raw contact through back references.
   */
  private void createNewContact(ContentResolver cr, Contact contact) {
    ArrayList<ContentProviderOperation> ops = new ArrayList<>();

    // The list is still empty, so this is 0, the index the raw contact insert will occupy in the
    // batch, and later rows refer back to it.
    int rawContactID = ops.size();

    // Null account type and name create the raw contact without an account.
    ops.add(ContentProviderOperation.newInsert(
        ContactsContract.RawContacts.CONTENT_URI)
        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
        .build());

    ops.add(ContentProviderOperation.newInsert(
        ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
            rawContactID)
        .withValue(ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
            contact.getName())
        .build());

    addMSISDN(ops, contact.getMsisdnList(), rawContactID);

    try {
      cr.applyBatch(ContactsContract.AUTHORITY, ops);
    } catch (RemoteException | OperationApplicationException e) {
      LOGGER.d("Cannot create new contact " + e);
    }
  }

  /**
   * Appends one mobile-type phone insert per number to ops without applying it, so the caller
   * decides when the batch runs.
   */
  private void addMSISDN(ArrayList<ContentProviderOperation> ops,
                         List<String> msisdnList, int rawContactID) {
    for (String msisdn : msisdnList) {
      ContentProviderOperation.Builder cpo =
          ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
      // A positive id is an existing raw contact; otherwise it is the index of the insert in this batch
      if ( rawContactID > 0 ) {
        cpo.withValue(
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            rawContactID);
      } else {
        cpo.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
            rawContactID);
      }
      cpo.withValue(ContactsContract.Data.MIMETYPE,
          ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
          .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, msisdn)
          .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
              ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
      ops.add(cpo.build());
    }
  }

  /**
   * Resolves a display name in two queries, first to the contact id and then to its first raw
   * contact id, and returns -1 when either lookup finds nothing.
   */
  private long getRawContactId(ContentResolver cr, String name) {
    long rawContactId = -1;
    Cursor contactCursor = null;
    Cursor rawContactCursor = null;

    try {
      contactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
          ContactsContract.Contacts.DISPLAY_NAME + "=?",
          new String[]{name}, null);

      if ( contactCursor != null && contactCursor.moveToFirst() ) {
        String id = contactCursor.getString(contactCursor.getColumnIndex(
            ContactsContract.Contacts._ID));

        rawContactCursor = cr.query(
            ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
            ContactsContract.RawContacts.CONTACT_ID + "=?",
            new String[]{id},
            null);

        if ( rawContactCursor != null && rawContactCursor.moveToFirst() ) {
          // Column 0 is safe because the projection requests only RawContacts._ID.
          rawContactId = rawContactCursor.getLong(0);
        }
      }

    } finally {
      if ( rawContactCursor != null ) {
        rawContactCursor.close();
      }
      if ( contactCursor != null ) {
        contactCursor.close();
      }
    }

    return rawContactId;
  }
}

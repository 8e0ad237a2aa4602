/*
 * Converts contacts to and from semicolon-delimited CSV text with Apache Commons CSV, using one
 * csvFormat for both directions so that written text can be parsed back. Writing turns each
 * contact into a four-column record, with the name in column 0, the comma-joined numbers in column
 * 2, and empty columns 1 and 3. Parsing strips any UTF-8 byte order marks, reads each record with
 * the same format, and rebuilds a contact from columns 0 and 2.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

public class ContactsSerialization {

  private static final char CSV_DELIMITER = ';';
  private static final String CSV_LINE_SEPARATOR = "\n";
  private static final String CSV_MSISDN_SEPARATOR = ",";
  private static final int RECORD_NUMBERS = 4;
  private static final String UTF8_BOM = "\uFEFF";
  private static final int COLUMN_NAME = 0;
  private static final int COLUMN_MSISDN_LIST = 2;

  private CSVFormat csvFormat;

  public ContactsSerialization() {
    csvFormat = CSVFormat.DEFAULT
        .withDelimiter(CSV_DELIMITER)
        .withRecordSeparator(CSV_LINE_SEPARATOR);
  }

  private List<String> contactToCSVRecord(Contact contact) {
    // Prefilling with four empty strings makes columns 1 and 3 come out as empty fields; for
    // example, name "Ann" with numbers ["1", "2"] gives the fields Ann, empty, "1,2" and empty.
    List<String> contactDataRecord = new ArrayList<>(Collections.nCopies(RECORD_NUMBERS, ""));
    contactDataRecord.set(COLUMN_NAME, contact.getName());
    contactDataRecord.set(COLUMN_MSISDN_LIST, joinMSISDNs(contact.getMsisdnList()));
    return contactDataRecord;
  }

  private String joinMSISDNs(List<String> msisdnList) {
    StringBuilder msisdnsString = new StringBuilder();
    // The separator is added only between items, so ["1", "2"] gives "1,2", ["1"] gives "1", and
    // an empty list gives "".
    for (Iterator<String> iter = msisdnList.iterator(); iter.hasNext(); ) {
      msisdnsString.append(iter.next());
      if ( iter.hasNext() ) {
        msisdnsString.append(CSV_MSISDN_SEPARATOR);
      }
    }

    return msisdnsString.toString();
  }

  public String contactsToCSVList(@NonNull List<Contact> contacts) throws IOException {
    StringBuilder sb = new StringBuilder();
    CSVPrinter csvPrinter = new CSVPrinter(sb, csvFormat);
    for (Contact contact : contacts) {
      csvPrinter.printRecord(contactToCSVRecord(contact));
    }

    // The printer writes into sb, and each record ends with the "\n" record separator, so the
    // result holds one line per contact and is empty for an empty list.
    return String.valueOf(csvPrinter.getOut());
  }

  private Contact csvRecordToContact(CSVRecord csvRecord) {
    String name = csvRecord.get(COLUMN_NAME);
    // An empty column yields a one-element array holding "", because String.split never returns an
    // empty array for empty input; a record with fewer than three columns makes get(2) throw.
    String[] msisdnList = csvRecord.get(COLUMN_MSISDN_LIST).split(CSV_MSISDN_SEPARATOR);

    return new Contact(name, msisdnList);
  }

  public List<Contact> csvToContactsList(@NonNull String contactsCSV) throws IOException {
    final List<Contact> contacts = new ArrayList<>();

    // Every BOM character is removed, not only a leading one, so the parser never sees it as part
    // of the first name.
    contactsCSV = contactsCSV.replace(UTF8_BOM, "");

    // Empty input after stripping returns the empty list without creating a parser.
    if ( !TextUtils.isEmpty(contactsCSV) ) {
      Reader reader = new StringReader(contactsCSV);
      CSVParser csvParser = csvFormat.parse(reader);

      try {
        for (CSVRecord csvRecord : csvParser) {
          contacts.add(csvRecordToContact(csvRecord));
        }
      } finally {
        // Closing happens in finally, so the parser and reader are released even when building a
        // contact throws partway through.
        csvParser.close();
        reader.close();
      }
    }

    return contacts;
  }
}

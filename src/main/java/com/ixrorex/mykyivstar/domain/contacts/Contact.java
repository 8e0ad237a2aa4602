/*
 * Holds a display name and its phone numbers. The constructor rejects empty names and blank
 * numbers, then normalizes each number to digits with a 380 prefix. equals and hashCode compare
 * the name and the normalized list in order, so differently formatted but equivalent numbers
 * match.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Contact {

    private String name;
    private List<String> msisdnList;

    public Contact(@NonNull String name, @NonNull String... msisdnArray) {
        // Normalization builds a new list, so later changes to the varargs array do not reach the
        // contact.
        this(name, Arrays.asList(msisdnArray));
    }

    public Contact(@NonNull String name, @NonNull List<String> msisdnList) {
        // Only an empty name is rejected; a name made of spaces passes, and an empty number list
        // is allowed.
        if (name.isEmpty()) {
            throw new IllegalArgumentException("Name can not be empty");
        }
        for (String msisdn : msisdnList) {
            if (msisdn == null || msisdn.trim().isEmpty()) {
                throw new IllegalArgumentException("MSISDN can not be empty or null.");
            }
        }
        this.name = name;
        this.msisdnList = normalizedMSISDNList(msisdnList);
    }

    private List<String> normalizedMSISDNList(List<String> msisdnList) {
        ArrayList<String> normalizedMSISDNs = new ArrayList<>();
        for (String msisdn : msisdnList) {
            normalizedMSISDNs.add(normalizeMSISDN(msisdn));
        }
        return Collections.unmodifiableList(normalizedMSISDNs);
    }

    private static String normalizeMSISDN(String msisdn) {
        // Every non-digit is removed, for example "+38 (067) 123-45-67" becomes "380671234567".
        String result = msisdn.replaceAll("([^0-9]*)", "");
        // For example "0671234567" becomes "380671234567", and "80671234567" gains a leading 3.
        if (result.startsWith("0") && result.length() == 10) {
            result = "38" + result;
        }
        if (result.startsWith("80") && result.length() == 11) {
            result = "3" + result;
        }
        // For example "12345" is padded to "000012345" and becomes "380000012345"; at 12 digits
        // the rule below no longer applies.
        if (result.length() < 9) {
            for (int nrOfZeros = 9 - result.length(); nrOfZeros > 0; nrOfZeros--) {
                result = "0" + result;
            }
            result = "380" + result;
        }
        if (result.length() == 9) {
            result = "380" + result;
        }
        return result;
    }

    public static boolean isValidMSISDN(String msisdn) {
        // False when the text holds no digits at all, for example "+ ( ) -".
        return !msisdn.trim().replaceAll("([^0-9]*)", "").isEmpty();
    }

    public String getName() {
        return name;
    }

    public List<String> getMsisdnList() {
        return msisdnList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Contact)) return false;

        Contact contact = (Contact) o;

        if (name != null ? !name.equals(contact.name) : contact.name != null) return false;
        return msisdnList != null ? msisdnList.equals(contact.msisdnList) : contact.msisdnList == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (msisdnList != null ? msisdnList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "name='" + name + '\'' +
                ", msisdnList=" + msisdnList +
                '}';
    }
}

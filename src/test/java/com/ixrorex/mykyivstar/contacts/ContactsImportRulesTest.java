/*
 * Checks ContactsImportRules.applyRules on plain lists, with no app running: from the backend's
 * contacts it keeps only the numbers the device does not hold yet.
 */
package com.ixrorex.mykyivstar.contacts;

import com.ixrorex.mykyivstar.domain.contacts.Contact;
import com.ixrorex.mykyivstar.domain.contacts.ContactsImportRules;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Which of the backend's contacts an import brings to the device.
 */
public class ContactsImportRulesTest {

    @Test
    public void aNumberOnTheDeviceIsKnownInEveryWrittenForm() {
        // The device's number is written with a plus, spaces, brackets and dashes, yet each
        // backend form of it counts as known: with a leading 0, with a leading 80, or as nine bare
        // digits.
        List<Contact> device = Collections.singletonList(new Contact("Olena", "+380 (67) 111-22-33", "380000012345"));
        List<Contact> backend = Arrays.asList(
                new Contact("Olena 1", "0671112233"),
                new Contact("Olena 2", "80671112233"),
                new Contact("Olena 3", "671112233"),
                new Contact("Short", "12345"));

        // The empty result also drops the five-digit number, which is not on the device at all.
        assertEquals(Collections.emptyList(), new ContactsImportRules(backend, device).applyRules());
    }

    @Test
    public void onlyNewNumbersComeAndEachOnlyOnce() {
        List<Contact> device = Collections.singletonList(new Contact("Olena", "380501112233"));
        List<Contact> backend = Arrays.asList(
                new Contact("Olena Koval", "+380501112233", "+380671112233"),
                new Contact("Olena work", "+380671112233", "+380931112233"));

        // The device's number drops out of the first contact, and the number both backend contacts
        // share comes back only once, under the first; each number returned has its plus removed.
        assertEquals(Arrays.asList(new Contact("Olena Koval", "380671112233"), new Contact("Olena work", "380931112233")),
                new ContactsImportRules(backend, device).applyRules());
    }
}

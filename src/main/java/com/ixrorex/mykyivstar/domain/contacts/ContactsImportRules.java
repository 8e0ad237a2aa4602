/*
 * Works out which remote contacts to add to the device: each remote contact keeps only the MSISDNs
 * not yet present locally or in an earlier kept contact, and a contact left with none is dropped.
 */
package com.ixrorex.mykyivstar.domain.contacts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsImportRules {

    private List<Contact> remoteContacts;
    private List<Contact> localContacts;

    public ContactsImportRules(List<Contact> remoteContacts, List<Contact> localContacts) {
        this.remoteContacts = remoteContacts;
        this.localContacts = localContacts;
    }

    /**
     * Example: local {A} with remote X[A,B] and Y[B,C] gives X[B]; B then joins the set, so Y
     * gives Y[C]. The set grows only after a whole contact is checked, so an MSISDN repeated
     * within one contact's list is kept each time. An empty remote list gives an empty result.
     */
    public List<Contact> applyRules() {
        List<Contact> newContacts = new ArrayList<>();
        Set<String> localMSISDNs = getLocalMSISDNs();
        for (Contact contact : remoteContacts) {
            List<String> newMsisdnsList = getNewMSISDNList(contact.getMsisdnList(), localMSISDNs);
            if (!newMsisdnsList.isEmpty()) {
                localMSISDNs.addAll(newMsisdnsList);
                Contact newContact = new Contact(contact.getName(), newMsisdnsList);
                newContacts.add(newContact);
            }
        }
        return newContacts;
    }

    private Set<String> getLocalMSISDNs() {
        Set<String> localMSISDNs = new HashSet<>();
        for (Contact contact : localContacts) {
            localMSISDNs.addAll(contact.getMsisdnList());
        }
        return localMSISDNs;
    }

    private List<String> getNewMSISDNList(List<String> remoteMsisdnList, Set<String> localMsisdnList) {
        List<String> newMsisdnList = new ArrayList<>();
        for (String msisdn : remoteMsisdnList) {
            if (!localMsisdnList.contains(msisdn)) {
                newMsisdnList.add(msisdn);
            }
        }
        return newMsisdnList;
    }
}

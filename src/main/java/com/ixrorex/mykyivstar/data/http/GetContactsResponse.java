/*
 * Parses the response body into a list of Contact through ContactsSerialization.csvToContactsList,
 * a fresh serializer being made for each call.
 */
package com.ixrorex.mykyivstar.data.http;

import com.ixrorex.mykyivstar.data.error.AppError;
import com.ixrorex.mykyivstar.domain.contacts.Contact;
import com.ixrorex.mykyivstar.domain.contacts.ContactsSerialization;
import com.ixrorex.mykyivstar.templates.data.exception.TemplatesEngineException;

import java.io.IOException;
import java.util.List;

public class GetContactsResponse extends BaseResponse<List<Contact>> {
    @Override
    public List<Contact> get() throws TemplatesEngineException {
        ContactsSerialization contactsSerialization = new ContactsSerialization();
        List<Contact> contacts = null;
        try {
            contacts = contactsSerialization.csvToContactsList(responseDataAsString());
        } catch (IOException e) {
            // An IOException is rethrown as a TemplatesEngineException tagged IO_ERROR, keeping
            // the original as the cause. Because the catch always throws, the null starting value
            // is never returned from a failed parse.
            throw new TemplatesEngineException("Failed to parse contacts response", e, AppError.IO_ERROR);
        }
        return contacts;
    }
}

/*
 * Describes a form-encoded POST that sends a single subscriptionId field and reads no response
 * data.
 */
package com.ixrorex.mykyivstar.data.http;

public class SubscriptionRequest extends BaseRequest<Void, VoidResponse> {
    private final String subscriptionId;

    /**
     Constructor
     @param url (non-null) request URL as a String object.
     **/
    public SubscriptionRequest(String url, String subscriptionId) {
        super(url);
        this.subscriptionId = subscriptionId;
    }

    @Override
    public Class<VoidResponse> getResponseType() {
        return VoidResponse.class;
    }

    @Override
    public String getMethod() {
        return Method.POST.name();
    }

    @Override
    public String getMediaType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public String getBody() {
        // String.format inserts the id as given, with no form encoding; a null id becomes
        // subscriptionId=null.
        return String.format("subscriptionId=%s", subscriptionId);
    }
}

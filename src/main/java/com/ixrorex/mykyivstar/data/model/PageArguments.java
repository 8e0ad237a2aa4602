/*
 * Mutable bundle of values for opening a page: CAS URL, base URL, subscription identifier, server
 * build and current subscription details. Every field starts null and is filled through setters.
 * Nothing checks that any field was set before use.
 */
package com.ixrorex.mykyivstar.data.model;

public class PageArguments {

    private String casUrl;
    private String baseUrl;
    private String subscriptionIdentifier;
    /**
     * The setter stores the given reference as is.
     */
    private Subscription currentSubscriptionDetails;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCasUrl() {
        return casUrl;
    }

    public void setCasUrl(String casUrl) {
        this.casUrl = casUrl;
    }

    public String getSubscriptionIdentifier() {
        return subscriptionIdentifier;
    }

    public void setSubscriptionIdentifier(String subscriptionIdentifier) {
        this.subscriptionIdentifier = subscriptionIdentifier;
    }

    private String serverBuild;

    public String getServerBuild() {
        return serverBuild;
    }

    public void setServerBuild(String serverBuild) {
        this.serverBuild = serverBuild;
    }

    public Subscription getCurrentSubscriptionDetails() {
        return currentSubscriptionDetails;
    }


    public void setCurrentSubscriptionDetails(Subscription currentSubscriptionDetails) {
        this.currentSubscriptionDetails = currentSubscriptionDetails;
    }

    /**
     * Shows only casUrl, baseUrl and subscriptionIdentifier, so serverBuild and the subscription
     * details do not appear in the output.
     */
    @Override
    public String toString() {
        return "PageArguments{" +
                "casUrl='" + casUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", subscriptionIdentifier='" + subscriptionIdentifier + '\'' +
                '}';
    }

}

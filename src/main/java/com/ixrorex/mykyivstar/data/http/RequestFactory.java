/*
 * Builds a request object by reflection, through the request class's constructor that takes a
 * single String URL. Each reflection failure becomes an IllegalArgumentException that keeps the
 * cause.
 */
package com.ixrorex.mykyivstar.data.http;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RequestFactory {
    public <T extends BaseRequest> T create(String url, Class<T> requestType) {
        try {
            // Classes whose constructors take more than the URL, such as SubscriptionRequest or
            // PostContactsRequest, raise NoSuchMethodException here. A constructor that is found
            // but not accessible fails at newInstance with IllegalAccessException.
            Constructor<T> urlRequestConstructor = requestType.getDeclaredConstructor(String.class);
            return urlRequestConstructor.newInstance(url);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("The provided request type does not have a String constructor.", e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Failed to create request.", e);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("The provided request type cannot be instantiated.", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("The provided request type does not have an accessible String constructor.", e);
        }
    }
}

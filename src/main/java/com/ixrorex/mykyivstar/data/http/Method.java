/*
 * The HTTP verbs a request can name; a request returns the name() as its method string.
 */
package com.ixrorex.mykyivstar.data.http;

public enum Method {
    GET,
    PUT,
	POST
}

/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task: an operation's pending result; the Google Pay
 * stand-in's AutoResolveHelper resolves it.
 */
package com.google.android.gms.tasks;

/**
 * A pending result of type {@code TResult}.
 */
public class Task<TResult> {
}

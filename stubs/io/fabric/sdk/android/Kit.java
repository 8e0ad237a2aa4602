/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, not served by any registry these machines reach):
 * a part of Fabric that the app starts with Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}

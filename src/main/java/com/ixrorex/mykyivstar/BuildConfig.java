package com.ixrorex.mykyivstar;

/**
 * Build configuration of the application.
 */
public final class BuildConfig {
    /**
     * The build type: "qa" turns on the debug logs and the WebView debugging, any other value is a release build.
     */
    public static final String BUILD_TYPE = "release";
}

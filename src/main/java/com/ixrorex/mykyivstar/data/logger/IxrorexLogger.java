package com.ixrorex.mykyivstar.data.logger;

import android.content.res.Configuration;
import android.util.Log;

public class IxrorexLogger {

    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;
    public static final int ERROR = 4;

    private static int LOG_LEVEL = VERBOSE;
    private static BuildType BUILD_TYPE = BuildType.DEBUG;

    /**
     * This class Name
     */
    private String className;

    /**
     * Constructor
     *
     * @param className class for debug
     */
    IxrorexLogger(Class<?> className) {
        this.className = className.getSimpleName();
    }

    /**
     * Constructor
     *
     * @param object instance for debug
     */
    IxrorexLogger(Object object) {
        className = object.getClass().getSimpleName() + "#" + object.hashCode();
    }

    /**
     * Configuration providing the locale used for message formatting.
     */
    private Configuration configuration = new Configuration();

    /**
     * @return Default log level.
     */
    public static int getDefaultLogLevel() {
        return LOG_LEVEL;
    }

    /**
     * Sets a minimum log level to display logs.<br> <b>Note:</b> Build type (debug/release) supersedes thr log level by default.
     *
     * @param logLevel A logs verbosity level as an integer
     */
    public static void setDefaultLogLevel(int logLevel) {
        LOG_LEVEL = logLevel;
    }

    /**
     * Sets the application build type to monitor</br> <b>Note:</b> Build type (debug/release) supersedes thr log level.
     *
     * @param buildType A build type to monitor
     */
    public static void setBuildType(BuildType buildType) {
        getInstance(IxrorexLogger.class).d(buildType.name());
        BUILD_TYPE = buildType;
        LOG_LEVEL = BUILD_TYPE.getLogLevel();
    }

    /**
     * Instantiates {@link IxrorexLogger} with a custom Tag
     *
     * @param tag the tag for logging purpose (logging class description)
     */
    public static IxrorexLogger getInstance(Class<?> tag) {
        return new IxrorexLogger(tag);
    }

    /**
     * Instantiates {@link IxrorexLogger} with a custom Tag
     *
     * @param tag the tag for logging purpose (logging class description)
     */
    public static IxrorexLogger getInstance(Object tag) {
        return new IxrorexLogger(tag);
    }

    public void v(String message) {
        if (BUILD_TYPE != BuildType.RELEASE && LOG_LEVEL <= VERBOSE) {
            vInternal(message);
        }
    }

    public void v(String readable, Object... args) {
        if (BUILD_TYPE != BuildType.RELEASE && LOG_LEVEL <= VERBOSE) {
            vInternal(String.format(configuration.locale, readable, args));
        }
    }

    public void d(String message) {
        if (DEBUG >= LOG_LEVEL) {
            dInternal(message);
        }
    }

    public void d(String readable, Object... args) {
        if (DEBUG >= LOG_LEVEL) {
            dInternal(String.format(configuration.locale, readable, args));
        }
    }

    public void d(String message, Throwable throwable) {
        if (DEBUG >= LOG_LEVEL) {
            dInternal(message, throwable);
        }
    }

    public void i(String message) {
        if (INFO >= LOG_LEVEL) {
            iInternal(message);
        }
    }

    public void i(String readable, Object... args) {
        if (INFO >= LOG_LEVEL) {
            iInternal(String.format(configuration.locale, readable, args));
        }
    }

    public void w(String message) {
        if (WARNING >= LOG_LEVEL) {
            wInternal(message);
        }
    }

    public void w(String message, Throwable throwable) {
        if (WARNING >= LOG_LEVEL) {
            wInternal(message, throwable);
        }
    }

    public void w(String readable, Object... args) {
        if (WARNING >= LOG_LEVEL) {
            wInternal(String.format(configuration.locale, readable, args));
        }
    }

    public void e(String message) {
        if (ERROR >= LOG_LEVEL) {
            eInternal(message);
        }
    }

    public void e(String message, Throwable throwable) {
        if (ERROR >= LOG_LEVEL) {
            eInternal(message, throwable);
        }
    }

    public void e(String readable, Object... args) {
        if (ERROR >= LOG_LEVEL) {
            eInternal(String.format(configuration.locale, readable, args));
        }
    }

    private void eInternal(String message, Throwable throwable) {
        Log.e(className, appendThreadInfo(message), throwable);
    }

    private void eInternal(String message) {
        Log.e(className, appendThreadInfo(message));
    }

    private void wInternal(String message) {
        Log.w(className, appendThreadInfo(message));
    }

    private void wInternal(String message, Throwable throwable) {
        Log.w(className, appendThreadInfo(message), throwable);
    }

    private void iInternal(String message) {
        Log.i(className, appendThreadInfo(message));
    }

    private void dInternal(String message, Throwable throwable) {
        Log.d(className, appendThreadInfo(message), throwable);
    }

    private void dInternal(String message) {
        Log.d(className, appendThreadInfo(message));
    }

    private void vInternal(String message) {
        Log.v(className, appendThreadInfo(message));
    }

    /**
     * Appends information about current thread to provided message.
     *
     * @param message A data to build report from
     * @return A log message with current thread info
     */
    private String appendThreadInfo(String message) {
        return "[" + Thread.currentThread().getName() + "] " + message;
    }

    public enum BuildType {
        DEBUG("debug", VERBOSE),
        RELEASE("release", INFO);

        private final String buildTypeString;
        private final int logLevel;

        BuildType(String buildTypeString, int logLevel) {
            this.buildTypeString = buildTypeString;
            this.logLevel = logLevel;
        }

        public static BuildType getBuildTypeFromString(String buildType) {
            for (BuildType item : values()) {
                if (item.buildTypeString.equalsIgnoreCase(buildType)) {
                    return item;
                }
            }
            return DEBUG;
        }

        public int getLogLevel() {
            return logLevel;
        }
    }
}

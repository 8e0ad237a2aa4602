package com.ixrorex.mykyivstar.data.parsing;

public class StringHelper {

    private static final String QUOTE = "\"";

    /**
     * Normalizes a message received from the server: removes the white spaces around it and the quotes it may be wrapped in.
     *
     * @param message the message as received, may be null
     * @return the normalized message, or null if there is no message
     */
    public static String normalizedMessage(String message) {
        if (message == null) {
            return null;
        }
        String normalizedMessage = message.trim();
        if (normalizedMessage.length() >= 2 && normalizedMessage.startsWith(QUOTE) && normalizedMessage.endsWith(QUOTE)) {
            normalizedMessage = normalizedMessage.substring(1, normalizedMessage.length() - 1).trim();
        }
        return normalizedMessage;
    }
}

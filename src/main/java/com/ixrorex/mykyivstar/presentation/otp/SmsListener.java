/*
 * Callback receiving the four-digit code SmsReceiver extracts from incoming SMS.
 */
package com.ixrorex.mykyivstar.presentation.otp;

public interface SmsListener {

    void messageReceived(String messageText);

}

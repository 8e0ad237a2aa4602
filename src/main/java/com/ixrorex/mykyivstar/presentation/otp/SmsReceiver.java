/*
 * Listens for SMS broadcasts and decodes each PDU into a message. It keeps messages whose sender
 * equals Ixrorex, ignoring case, and takes the first four-digit run that follows a space in the
 * body. The digits go to every listener in a static set filled through bindListener and shared by
 * all receiver instances, so a listener gets codes only while it is bound. With no listeners, the
 * broadcast is not decoded at all.
 */
package com.ixrorex.mykyivstar.presentation.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.SmsMessage;

import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wild SMS receiver that looks for Ixrorex sent messages and tries to process their content to get the OTP.
 * If the received message is not sent from Ixrorex it is ignored.
 */
@SuppressWarnings("unused")
public class SmsReceiver extends BroadcastReceiver {


    private static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(SmsReceiver.class);

    private static final String FORMAT = "format";
    private static final String IXROREX = "Ixrorex";
    /**
     * Key of the intent extra holding the raw PDU byte arrays.
     */
    private static final String PSUD = "pdus";

    /**
     * Static so bindListener and unbindListener reach it without a receiver instance; binding the
     * same listener twice keeps one entry.
     */
    private static Set<SmsListener> listeners = new HashSet<>();


    @Override
    public void onReceive(Context context, Intent intent) {
        if (listeners.isEmpty()) {
            LOGGER.d("No listeners to intercept this SMS.");
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdusObj = (Object[]) bundle.get(PSUD);
                if (pdusObj != null) {
                    SmsMessage[] messages = new SmsMessage[pdusObj.length];

                    // Each PDU is decoded and checked on its own, so the parts of a multi-part
                    // message are matched separately.
                    for (int i = 0; i < messages.length; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The format extra feeds the two-argument createFromPdu, which exists
                            // from Android M.
                            String format = bundle.getString(FORMAT);
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i], format);
                        } else {
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        }
                        String originatingAddress = messages[i].getOriginatingAddress();
                        // equalsIgnoreCase returns false for a null address, so a message without
                        // a sender is skipped.
                        if (IXROREX.equalsIgnoreCase(originatingAddress)) {
                            String messageBody = messages[i].getMessageBody();
                            // The leading space is part of the match, so digits at the very start
                            // of the body are not found. For "Your code 1234." find() matches "
                            // 1234" and trim() passes "1234". Only four digits are taken, so "
                            // 567890" yields "5678".
                            Pattern pattern = Pattern.compile(" [0-9]{4}");
                            Matcher matcher = pattern.matcher(messageBody);
                            if (matcher.find()) {
                                String matchingGroup = matcher.group();
                                for (SmsListener listener : listeners) {
                                    listener.messageReceived(matchingGroup.trim());
                                }
                            } else {
                                LOGGER.d("No match found for 4 digits text.");
                            }
                        } else {
                            LOGGER.d("Originated address different than Ixrorex.");
                        }
                    }
                }
            }

        }
    }

    public static void bindListener(@NonNull SmsListener listener) {
        LOGGER.d("bindListener(%s)", listener);
        listeners.add(listener);
    }

    public static void unbindListener(@NonNull SmsListener listener) {
        LOGGER.d("unbindListener(%s)", listener);
        listeners.remove(listener);
    }

}

package com.ixrorex.mykyivstar.otp;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * The radio's part: an SMS reaches the phone and the system hands it to the apps as the SMS_RECEIVED broadcast,
 * its PDU built as a GSM network delivers it (SMS-DELIVER, alphanumeric sender, 7-bit text).
 */
final class Sms {

    private Sms() {
    }

    /** Broadcasts an SMS from {@code sender} (letters and digits) with the {@code text} (letters, digits, spaces, ':' and '.'). */
    static void receive(String sender, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(sender, text)})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages to send
        // Counts the semi-octets of the packed septets, e.g. 7 letters give 49 bits, so (49 + 3) /
        // 4 = 13.
        pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric address
        pdu.writeBytes(packed(sender));
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // GSM 7-bit default alphabet
        pdu.writeBytes(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // service centre time stamp
        // With 7-bit text the length counts septets, not bytes.
        pdu.write(text.length());
        pdu.writeBytes(packed(text));
        return pdu.toByteArray();
    }

    /** Packs the characters as GSM 7-bit septets (the characters used here have their ASCII codes there). */
    private static byte[] packed(String text) {
        // Bytes rounded up, e.g. 14 characters give 98 bits, so (98 + 7) / 8 = 13 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i);
            // The low bits go into this byte, and the byte cast drops whatever spills past it.
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            // A septet starting at bit 2 or later doesn't fit; e.g. at bit 7 one bit stays and six
            // go on into the next byte.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }
}

/*
 * Binds a listener that collects codes and feeds SMS broadcasts through SmsReceiver to pin down
 * which senders and which digits count. Each receive idles the main looper so the broadcast is
 * handled before the next assertion.
 */
package com.ixrorex.mykyivstar.otp;

import android.os.Looper;

import com.ixrorex.mykyivstar.presentation.otp.SmsListener;
import com.ixrorex.mykyivstar.presentation.otp.SmsReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which SMS give a one-time password and which part of them: from the operator's sender only, the first
 * four digits after a space.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpRulesTest {

    private final List<String> codes = new ArrayList<>();
    private final SmsListener listener = codes::add;

    @After
    public void unbind() {
        // The listener is bound through a static method, so it is unbound after each test to keep
        // codes from leaking into the next one.
        SmsReceiver.unbindListener(listener);
    }

    @Test
    public void onlyTheOperatorsSmsGiveACode() {
        SmsReceiver.bindListener(listener);
        receive("Ixrorex", "Your code 4821");
        receive("IXROREX", "Your code 4822");
        receive("MyBank", "Your code 4823");
        // The sender check ignores case: the upper-case sender passes, while MyBank gives nothing.
        assertEquals(Arrays.asList("4821", "4822"), codes);
    }

    @Test
    public void theCodeIsTheFirstFourDigitsAfterASpace() {
        SmsReceiver.bindListener(listener);
        receive("Ixrorex", "Code:4821 expires in 5 min");
        receive("Ixrorex", "Order 12 code 4822 or 4823");
        receive("Ixrorex", "No code here");
        // Code:4821 has no space before its digits and 12 is only two digits, so 4822 is the one
        // code taken, and the later 4823 of the same SMS is dropped.
        assertEquals(Arrays.asList("4822"), codes);
    }

    private static void receive(String sender, String text) {
        Sms.receive(sender, text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.ixrorex.mykyivstar;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ResultReceiver.send as the platform does it: the result reaches onReceiveResult through the receiver's
 * handler, on that handler's thread. Robolectric's own shadow calls onReceiveResult at once on the sending thread
 * (here a service's worker thread), which no device does. Registered for every test in robolectric.properties.
 */
@Implements(ResultReceiver.class)
public class ResultReceiverShadow {

    @RealObject
    private ResultReceiver realResultReceiver;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        // onReceiveResult is protected, hence the reflective call.
        Runnable receive = () -> ReflectionHelpers.callInstanceMethod(realResultReceiver, "onReceiveResult",
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
        // mHandler is the handler passed to the constructor. Without one the platform delivers at
        // once on the sending thread, so that case runs directly.
        Handler handler = ReflectionHelpers.getField(realResultReceiver, "mHandler");
        if (handler != null) {
            handler.post(receive);
        } else {
            receive.run();
        }
    }
}

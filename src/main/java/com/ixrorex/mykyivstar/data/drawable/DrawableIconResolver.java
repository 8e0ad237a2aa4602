/*
 * Loads a Drawable either from app resources or from a raw stream. For resources, the running
 * Android version decides whether the theme-aware getDrawable overload or the older one is called.
 */
package com.ixrorex.mykyivstar.data.drawable;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.InputStream;

public class DrawableIconResolver {
    public Drawable getDrawableIcon(Resources resources, int iconResource) {
        // The two-argument getDrawable exists only from API 21, so the version check keeps older
        // devices on the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getDrawableOnLollipopDevices(resources, iconResource);
        }
        else {
            return getDrawableOnOldOS(resources, iconResource);
        }
    }

    public Drawable getDrawableIcon(InputStream is, String path) {
        // Drawable.createFromStream does the decoding and uses path only as the source name; it
        // returns null when the stream cannot be decoded.
        return Drawable.createFromStream(is, path);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getDrawableOnLollipopDevices(Resources resources, int iconResource) {
        // A null theme means theme attributes inside the drawable are not resolved against any
        // theme.
        return resources.getDrawable(iconResource, null);
    }
    @SuppressWarnings("deprecation")
    private Drawable getDrawableOnOldOS(Resources resources, int iconResource) {
        return resources.getDrawable(iconResource);
    }
}

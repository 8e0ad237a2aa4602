/*
 * Renders widget text into transparent bitmaps sized to the glyph bounds and lays those bitmaps
 * out in RemoteViews. Each renderer reads its inputs from a Bundle. It lowers the text size one
 * pixel at a time from a dimension resource until the text fits keyMaxWidth and keyMaxHeight or
 * the minimum size is reached. It then writes measurements such as baseline height or line spacing
 * back into the same Bundle. redrawMessageAndAction chains the renderers: it splits the height
 * into lines, draws the message, reads back the spacing, sizes an optional action line, attaches
 * its click intent and pads both images to centre them.
 */
package com.ixrorex.mykyivstar.presentation.widgets.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.config.ConfigActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public class GraphicUtils {
    private static final String LOG_TAG = "GRAPHIC_UTILS";

    private GraphicUtils() {
    }

    /**
     * Draws keyMessage on one line with keyTextColor and keyTextStyle. A non-positive keyMaxWidth
     * or keyMaxHeight means no limit in that direction. The bitmap is exactly the measured ink
     * box. The distance from the baseline to the lowest glyph pixel is stored as keyBaselineHeight
     * for callers that align by baseline.
     */
    public static Bitmap getSingleStringImg(Context context, @NonNull Bundle params) {
        Resources res = context.getResources();

        String message = Objects.requireNonNull(params.getString("keyMessage"));
        int width_limit = params.getInt("keyMaxWidth");
        int height_limit = params.getInt("keyMaxHeight");
        int text_color = params.getInt("keyTextColor");
        int text_style = params.getInt("keyTextStyle", Typeface.NORMAL);

        if (width_limit <= 0) width_limit = Integer.MAX_VALUE;
        if (height_limit <= 0) height_limit = Integer.MAX_VALUE;
        float text_size = res.getDimension(R.dimen.max_text_size);
        float min_text_size = res.getDimension(R.dimen.min_text_size);

        Paint paint = new Paint();
        paint.setColor(text_color);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, text_style));
        paint.setAntiAlias(true);

        Rect text_bounds = new Rect();
        int width = 0;
        int height = 0;

        // Try to fit text inside bounds by adjusting text size:
        while (text_size > min_text_size) {
            paint.setTextSize(text_size);
            // getTextBounds gives the ink box relative to the baseline origin, so top is negative
            // above the baseline and left can be non-zero.
            paint.getTextBounds(message, 0, message.length(), text_bounds);
            width = text_bounds.width();
            height = text_bounds.height();
            if (width_limit >= width && height_limit >= height) {
                break;
            }
            text_size -= 1f;
            // if this is the last step then still use min size
        }
        // baseline is y=0 position, and bottom bound is the lowest part of glyph below the baseline
        params.putInt("keyBaselineHeight", text_bounds.bottom);

        // build bitmap:
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setTextSize(text_size);
        // Shifting by -left and -top moves the ink box's corner to the bitmap origin. For example,
        // bounds with left=2, top=-30 and bottom=8 give a 38-pixel-high bitmap with the baseline
        // at y=30, and keyBaselineHeight is 8.
        float x = -text_bounds.left;
        float y = -text_bounds.top;
        canvas.drawText(message, x, y, paint); // baseline in -top > 0
        return bmp;
    }

    /**
     * Returns the size the content takes when scaled uniformly to fit inside area_size. The
     * smaller scale factor wins, and the other dimension is rounded to whole pixels. Example: area
     * 200x100 and content 50x10 give kWidth 4 and kHeight 10, so the width fills to 200 and the
     * height becomes round(4*10)=40.
     */
    @NonNull
    public static SizeF estimateAreaSize(SizeF area_size, SizeF content_size) {
        // estimates how area is filled by content with same ratio
        float content_width = content_size.getWidth();
        float content_height = content_size.getHeight();
        float kHeight = area_size.getHeight() / content_height;
        float kWidth = area_size.getWidth() / content_width;
        float result_height = area_size.getHeight();
        float result_width = area_size.getWidth();
        if (kWidth < kHeight) { // content has too wide bounds
            result_height = Math.round(kWidth * content_height);
        } else {
            result_width = Math.round(kHeight * content_width);
        }
        return new SizeF(result_width, result_height);
    }

    /**
     * Draws keyMessage split at newlines, one row per line, aligned by keyTextAlign. Sizing runs
     * in two phases: the text shrinks until the widest line fits the width, then keeps shrinking
     * until all rows plus spacing fit the height. The spacing used is written to keyLineSpacing.
     * Returns null when the split yields no lines, which happens for a message made only of
     * newline characters, because split drops trailing empty strings.
     */
    public static Bitmap getMultilineStringImg(Context context, @NonNull Bundle params) {
        final String message = Objects.requireNonNull(params.getString("keyMessage"));
        final String[] lines = message.split("\\n");
        final int lines_count = lines.length;
        if (lines_count == 0) { return null; }

        Resources res = context.getResources();

        final int width_limit = params.getInt("keyMaxWidth");
        final int height_limit = params.getInt("keyMaxHeight");
        final int text_color = params.getInt("keyTextColor");
        // 0 - center, 2 - right, otherwise left
        final int text_align = params.getInt("keyTextAlign", 0);

        final int _width_limit = width_limit > 0 ? width_limit : Integer.MAX_VALUE;
        final int _height_limit = height_limit > 0 ? height_limit : Integer.MAX_VALUE;

        float text_size = res.getDimension(R.dimen.max_text_size);
        final float min_text_size = res.getDimension(R.dimen.min_text_size);

        Paint paint = new Paint();
        paint.setColor(text_color);
        paint.setAntiAlias(true);

        // Each line gets its own Rect because the height loop and the drawing loop both read every
        // line's bounds; slot 0 also serves as scratch space in the width phase.
        Rect[] text_bounds = getRectArray(lines_count);
        // The widest line is picked once at a fixed size and reused for every text size tried.
        int longest_line = getLongestLineIndex(lines);
        int width = 0;
        int height = 0;

        // Try to fit the longest line inside width bounds by adjusting text size:
        while (text_size > min_text_size) {
            paint.setTextSize(text_size);
            // Only the width is checked here; the height loop below starts from whatever size this
            // loop ends on.
            paint.getTextBounds(lines[longest_line], 0, lines[longest_line].length(), text_bounds[0]);
            width = text_bounds[0].width();
            if (_width_limit >= width) {
                break;
            }
            text_size -= 1f;
            // if this is the last step then still use min size
        }

        final int lines_spacing_ratio = params.getInt("keyLineSpacingRatio");
        int linesSpacing;
        // Then fit all lines inside height bounds:
        while (true) {
            int total_height = 0;
            int newLineSpacing = 0;
            for (int i = 0; i < lines_count; i++) {
                paint.setTextSize(text_size);
                paint.getTextBounds(lines[i], 0, lines[i].length(), text_bounds[i]);
                // Summing -top adds each line's ascent above its baseline. The drawing loop
                // advances y by the same amounts, so this sum plus the gaps and the last line's
                // descent is the bitmap height.
                newLineSpacing += -text_bounds[i].top; // top gap
                total_height += text_bounds[i].height();
            }
            // Spacing comes from WidgetUtils.getValueByPercent applied to the rounded average line
            // height and keyLineSpacingRatio, and is recomputed for each size tried.
            linesSpacing = WidgetUtils.getValueByPercent(Math.round((float)total_height / lines_count), lines_spacing_ratio);
            // Example: two lines with tops -30 and -28, a last-line bottom of 0 and spacing s give
            // 30 + 28 + s + 0.
            total_height = newLineSpacing + linesSpacing * (lines_count - 1) + text_bounds[lines_count - 1].bottom;
            if ((_height_limit >= total_height)) {
                width = text_bounds[longest_line].width();
                height = total_height;
                break;
            }
            text_size -= 1f;
            // Past the minimum, the last measured height is kept and width stays at the value
            // found in the width phase.
            if (text_size <= min_text_size) {
                height = total_height;
                break;
            }
        }
        // Callers such as redrawMessageAndAction read this entry after the call; the height loop
        // runs at least once, so linesSpacing is always assigned here.
        params.putInt("keyLineSpacing", linesSpacing);

        // build bitmap:
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setTextSize(text_size);
        float x = 0;
        float y = 0;
        for (int i = 0; i < lines_count; i++) {
            // y moves down by each line's ascent to reach its baseline and then by linesSpacing,
            // mirroring the height sum above.
            y += -text_bounds[i].top;
            if (text_align == 0) {
                // Integer division centres the row within the widest line; left alignment keeps x
                // at 0 because no other branch assigns it.
                x = (width - text_bounds[i].width()) / 2;
            } else if (text_align == 2) {
                x = width - text_bounds[i].width();
            }
            canvas.drawText(lines[i], x - text_bounds[i].left, y, paint); // baseline in -top > 0
            y += linesSpacing;
        }
        return bmp;
    }

    public static Bitmap getBalanceSingleStringImg(Context context, @NonNull Bundle params) {
        return getBalanceSingleStringImg(context, params, false);
    }

    /**
     * Draws a balance as a bold integer part followed on the same baseline by the fractional part,
     * a space and keyUnit in normal weight. subMonthLimits starts from the restricted maximum text
     * size; the two-argument overload passes false.
     */
    public static Bitmap getBalanceSingleStringImg(Context context, @NonNull Bundle params, boolean subMonthLimits) {
        Resources res = context.getResources();

        int widthLimit = params.getInt("keyMaxWidth");
        int heightLimit = params.getInt("keyMaxHeight");
        float textSize = res.getDimension(subMonthLimits ? R.dimen.max_text_size_restricted : R.dimen.max_text_size);
        float minTextSize = res.getDimension(R.dimen.min_text_size);
        float textSizeThreshold = res.getDimension(R.dimen.text_size_threshold);

        Paint paint = new Paint();
        paint.setColor(params.getInt("keyTextColor"));
        paint.setAntiAlias(true);

        final int intPartStyle = Typeface.BOLD;
        final int fractPartStyle = Typeface.NORMAL;

        Rect intPartBounds = new Rect();
        Rect fractPartBounds = new Rect();

        String intPart = Objects.requireNonNull(params.getString("keyIntPart"));
        String fractPart = params.getString("keyFractPart")
                + ' ' + Objects.requireNonNull(params.getString("keyUnit"));

        int width = 0;
        int height = 0;
        int widthIntPart = 0;
        int intPartHeight = 0;
        float intPartTextSize = 0f;
        float fractPartTextSize = 0f;

        while (textSize > minTextSize) {
            paint.setTextSize(textSize);

            paint.setTypeface(Typeface.create(Typeface.DEFAULT, intPartStyle));
            paint.getTextBounds(intPart, 0, intPart.length(), intPartBounds);
            widthIntPart = intPartBounds.width();
            intPartHeight = intPartBounds.height();

            intPartTextSize = textSize; // text size for intPart
            if (textSize < textSizeThreshold) {
                fractPartTextSize = textSize; // text size for fractPart
            } else {
                // From text_size_threshold upward the fractional part is drawn at 60% of the
                // integer size. For example, at textSize 40 with a threshold of 30 it uses 24;
                // below the threshold both parts share one size.
                fractPartTextSize = textSize * 0.6f;
            }

            paint.setTextSize(fractPartTextSize);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, fractPartStyle));
            paint.getTextBounds(fractPart, 0, fractPart.length(), fractPartBounds);
            // The fractional part is drawn at x=widthIntPart without subtracting its left bearing,
            // so it occupies left plus its box width.
            int widthFractPart = fractPartBounds.left + fractPartBounds.width();

            width = widthIntPart + widthFractPart;
            int heightFractPart = fractPartBounds.bottom;
            // The height is the integer part's full ink height plus the larger of the two descents
            // below the baseline.
            height = intPartHeight + Math.max(intPartBounds.bottom, heightFractPart);

            if (widthLimit >= width && heightLimit >= height) {
                break;
            }
            textSize -= 1f;
            // if this is the last step then still use the last tried size
        }

        // build bitmap:
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // draw intPart
        int y = - intPartBounds.top;
        paint.setTextSize(intPartTextSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, intPartStyle));
        // Both parts share the baseline y = -intPartBounds.top, taken from the last measured
        // integer part.
        canvas.drawText(intPart, - intPartBounds.left, y, paint); // baseline in -top > 0

        // draw fractPart
        paint.setTextSize(fractPartTextSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, fractPartStyle));
        canvas.drawText(fractPart, widthIntPart, y, paint); // baseline in -top > 0

        return bmp;
    }

    /**
     * Each slot gets a new Rect because getTextBounds writes into the Rect it is given.
     */
    private static Rect[] getRectArray(int rects_count) {
        Rect[] rectArray = new Rect[rects_count];
        for (int i = 0; i < rects_count; i++) {
            rectArray[i] = new Rect();
        }
        return rectArray;
    }

    /**
     * Measures every line at the fixed size 20 with the default typeface, which matches the paint
     * in getMultilineStringImg that sets no typeface. Because the comparison is strict, ties keep
     * the earlier index, and blank lines with zero width give index 0.
     */
    private static int getLongestLineIndex(@NonNull String[] lines) {
        int lines_count = lines.length;
        final int text_size = 20;
        Rect text_bounds = new Rect();
        int longest_line = 0;
        int longest_line_length = 0;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Measure every line with the same text size:
        for (int i = 0; i < lines_count; i++) {

            paint.setTextSize(text_size);
            paint.getTextBounds(lines[i], 0, lines[i].length(), text_bounds);
            int width = text_bounds.width();
            if (longest_line_length < width) {
                longest_line_length = width;
                longest_line = i;
            }
        }
        return longest_line;
    }

    /**
     * Lays out the widget's message and optional action line in RemoteViews. It rewrites the
     * caller's Bundle along the way: keyMaxHeight, keyTextAlign, keyMessage and keyTextColor are
     * overwritten and keyLineSpacing is added. keyWidgetSize supplies the width used for
     * horizontal centring.
     */
    public static void redrawMessageAndAction(@NonNull Context context, @NonNull RemoteViews views, @NonNull Bundle params) {
        String message = Objects.requireNonNull(params.getString("keyMessage"));
        String action  = params.getString("keyAction");
        String intentAction = params.getString("keyIntentAction");
        int maxWidth   = params.getInt("keyMaxWidth");
        int maxHeight  = params.getInt("keyMaxHeight");
        Size widgetSize = Objects.requireNonNull(params.getSize("keyWidgetSize"));
        int widgetId = params.getInt("keyWidgetId");

        int widgetWidth = widgetSize.getWidth();

        String[] lines = message.split("\\n");
        // A non-empty action counts as one extra line when the height is divided.
        int lines_count = lines.length + ( (action != null) && !action.isEmpty() ? 1 : 0);
        float lines_spacing_ratio = params.getInt("keyLineSpacingRatio")/(float)100;
        // Solves n*h + (n-1)*r*h = maxHeight for the line height h. Example: maxHeight 100, ratio
        // 25 (r=0.25) and 3 lines give h = round(100/3.5) = 29 and spacing round(7.25) = 7. A
        // 2-line message then gets (29+7)*2-7 = 65 pixels.
        int msg_line_height = Math.round((float) maxHeight / ( (1 + lines_spacing_ratio) * lines_count - lines_spacing_ratio)); // average height for message line
        int lines_spacing = Math.round(lines_spacing_ratio * msg_line_height);
        int visible_message_height = (msg_line_height + lines_spacing) * lines.length - lines_spacing;
        // Limits the message renderer to its share of the height, leaving room for the action
        // line.
        params.putInt("keyMaxHeight", visible_message_height);

        // build message as Bitmap:
        params.putInt("keyTextAlign", 0);
        // getMultilineStringImg writes keyLineSpacing, which is read on the next line;
        // requireNonNull throws when the message contains only newline characters.
        Bitmap bitmapMessage = Objects.requireNonNull(getMultilineStringImg(context, params));
        int linesSpacing = params.getInt("keyLineSpacing");
        // msgSize is the size of the message bitmap once scaled to fit maxWidth by its allotted
        // height.
        SizeF msgSize = estimateAreaSize(new SizeF(maxWidth, visible_message_height), new SizeF(bitmapMessage.getWidth(), bitmapMessage.getHeight()));
        views.setImageViewBitmap(R.id.imgMessage, bitmapMessage);

        // build action:
        SizeF actionSize = null;
        if ((action != null) && !action.isEmpty()) {
            params.putString("keyMessage", action);
            // The action gets the height of one message row as actually scaled: the fitted message
            // height minus the gaps, divided by the number of message lines.
            int visible_action_height = Math.round( (msgSize.getHeight() - (lines.length - 1) * linesSpacing) / (float) lines.length);
            params.putInt("keyMaxHeight", visible_action_height);
            params.putInt("keyTextColor", params.getInt("keyAdditionalColor"));
            Bitmap bitmapActionLine = getSingleStringImg(context, params);
            actionSize = estimateAreaSize(new SizeF(maxWidth, visible_action_height), new SizeF(bitmapActionLine.getWidth(), bitmapActionLine.getHeight()));
            // Rounding happens before the integer division by 2; equal left and right padding
            // centre the action image in the widget width.
            int actionViewXCoordinate = Math.round(widgetWidth - actionSize.getWidth()) / 2;

            // set action image bitmap:
            views.setInt(R.id.imgAction, "setVisibility", View.VISIBLE);
            // Top padding of linesSpacing keeps the same gap between the message and the action as
            // between message rows.
            views.setViewPadding(R.id.imgAction, actionViewXCoordinate, linesSpacing, actionViewXCoordinate, 0);
            views.setImageViewBitmap(R.id.imgAction, bitmapActionLine);
            // set intent to action image:
            PendingIntent activityActionIntent = null;
            if ((intentAction != null) && !intentAction.isEmpty()) {
                Intent intent;
                views.setInt(R.id.imgTouchAction, "setVisibility", View.VISIBLE);

                Class<?> widgetProviderClass = (Class<?>)params.getSerializable("keyWidgetProviderClass");

                // The widget id is the request code, so each widget gets its own PendingIntent. An
                // intentAction that matches no case leaves the PendingIntent null while
                // imgTouchAction stays visible.
                switch (intentAction) {
                    case "widget.open.main.program.SIGN_IN":
                        intent = new Intent(context, widgetProviderClass);
                        intent.setAction(intentAction);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityActionIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);
                        break;
                    case AppWidgetManager.ACTION_APPWIDGET_CONFIGURE:
                        intent = new Intent(context, ConfigActivity.class);
                        intent.setAction(intentAction);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityActionIntent = PendingIntent.getActivity(context, widgetId, intent, 0);
                        break;
                    case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                        intent = new Intent(context, widgetProviderClass);
                        intent.setAction(intentAction);
                        // The update broadcast targets only this widget through
                        // EXTRA_APPWIDGET_IDS and marks the request with keyIsManualUpdate.
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
                        intent.putExtra("keyIsManualUpdate", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityActionIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);
                        break;
                }
            } else {
                views.setInt(R.id.imgTouchAction, "setVisibility", View.GONE);
            }
            views.setOnClickPendingIntent(R.id.imgTouchAction, activityActionIntent);
        } else {
            // Without an action, the image, its padding and the touch area are all reset, so an
            // action shown by an earlier update does not remain.
            views.setViewPadding(R.id.imgAction, 0, 0, 0, 0);
            views.setImageViewBitmap(R.id.imgAction, null);
            views.setInt(R.id.imgAction, "setVisibility", View.GONE);
            views.setInt(R.id.imgTouchAction, "setVisibility", View.GONE);
        }

        // define infotable top bound position:
        int mainContentHeight = Math.round(msgSize.getHeight() + (actionSize != null ? actionSize.getHeight() + linesSpacing : 0));
        int resultWidgetToBgPadding = params.getInt("keyTopPadding");
        // Centres the message-plus-action block vertically within the local maxHeight, not the
        // overwritten Bundle entry, below keyTopPadding; the next line centres it horizontally in
        // the widget width.
        int messageViewYCoordinate = resultWidgetToBgPadding + Math.round((maxHeight - mainContentHeight) / (float) 2);
        int messageViewXCoordinate = Math.round((widgetWidth - msgSize.getWidth()) / (float) 2);

        // apply layout to message view:
        views.setViewPadding(R.id.imgMessage, messageViewXCoordinate, messageViewYCoordinate,
                messageViewXCoordinate, 0);
    }

    /**
     * Tints an indeterminate progress view. If the RemoteViews method cannot be found or the call
     * fails, it only logs at debug level and leaves the view unchanged.
     */
    public static void setProgressColor(@NonNull RemoteViews views, int progressViewId, @ColorInt int color) {
        // the method may be missing on the device, so it is looked up by reflection
        Method method = null;
        try {
            method = RemoteViews.class.getMethod("setProgressIndeterminateTintList", int.class, ColorStateList.class);
        } catch (NoSuchMethodException e) {
            Log.d(LOG_TAG, e.toString());
        }

        if (method != null) {
            try {
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                method.invoke(views, progressViewId, colorStateList);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.d(LOG_TAG, e.toString());
            }
        }
    }

    /**
     * Applies the colour as a colour filter plus a separate image alpha: the filter gets the RGB
     * at full opacity and setImageAlpha gets color >> 24. Color.TRANSPARENT is special-cased to a
     * transparent filter with alpha 0xFF. Example: 0x80FF0000 sets the filter to Color.rgb(255, 0,
     * 0).
     */
    public static void setImageViewColor(@NonNull RemoteViews views, int viewId, @ColorInt int color) {
        int alpha = (color == Color.TRANSPARENT) ? 0xFF : color >> 24;
        color = (color == Color.TRANSPARENT) ? Color.TRANSPARENT : Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        views.setInt(viewId, "setColorFilter", color);
        views.setInt(viewId, "setImageAlpha", alpha);
    }
}

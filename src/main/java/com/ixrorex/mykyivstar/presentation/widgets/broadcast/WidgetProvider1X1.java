/*
 * Builds the RemoteViews for the 1x1 home-screen widget: a header title, a balance, a refresh area
 * with icon and last-update text, and an optional message with action. Each part is rendered into
 * a bitmap sized from resource percentages of the widget size, then placed with view paddings. One
 * shared Bundle carries inputs and outputs between the draw methods, so their order matters:
 * updateHeader stores the widget size and header heights that the later steps read, and
 * redrawRefreshArea stores the update-area height that the message layout reads. updateWidget
 * fills the views in two passes and calls updateWidgetView after each one.
 */
package com.ixrorex.mykyivstar.presentation.widgets.broadcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.widget.RemoteViews;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.utils.GraphicUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.ThemeUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.util.Map;
import java.util.Objects;

/**
 * Stateless provider: every method is static and gets its data from WidgetProperties,
 * SharedPreferences and the params Bundle.
 */
public class WidgetProvider1X1 extends BaseWidgetProvider {
    private static final String LOG_TAG = "W_1X1";

    /**
     * Reads keyMaxWidth, keyMaxHeight, keyTextColor, keyIntPart, keyFractPart and keyUnit from
     * params. It returns a bitmap exactly as large as the measured text: a bold integer part with
     * a normal-weight fractional part beside it, and the unit on a second line below. The three
     * string keys must be present, or requireNonNull throws.
     */
    static Bitmap getBalanceImg(Context context, Bundle params) {
        Bitmap bitmap;
        Resources res = context.getResources();
        int maxWidth = params.getInt("keyMaxWidth");
        int maxHeight = params.getInt("keyMaxHeight");
        int lineSpacingRatio = res.getInteger(R.integer.balance_line_spacing_1x1);

        float maxTextSize = res.getDimension(R.dimen.max_text_size);
        float minTextSize = res.getDimension(R.dimen.min_text_size);
        float textSizeThreshold = res.getDimension(R.dimen.text_size_threshold);

        Paint paint = new Paint();
        paint.setColor(params.getInt("keyTextColor"));
        paint.setAntiAlias(true);
        Rect bounds = new Rect();
        Rect boundsFractPart = new Rect();
        Rect boundsUnit = new Rect();

        String intPart = Objects.requireNonNull(params.getString("keyIntPart"));
        String fractPart = Objects.requireNonNull(params.getString("keyFractPart"));
        String unit = Objects.requireNonNull(params.getString("keyUnit"));

        int intPartWidth = 0;
        int intPartHeight = 0;
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        float intPartSize = 0;
        float fractSize = 0;
        // shrink the text size until the balance fits into the area
        for (float size = maxTextSize; size > minTextSize; size--) {
            // initial paint settings
            paint.setTextSize(size);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            // measure main integer part
            paint.getTextBounds(intPart, 0, intPart.length(), bounds);
            intPartWidth = bounds.width();
            intPartHeight = bounds.height();

            // measure fractional part
            fractSize = size < textSizeThreshold ? size : size * 0.6f;
            paint.setTextSize(fractSize);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

            int fractPartWidth = 0;
            int fractPartHeight = 0;
            // An empty fraction adds no width or height, and it is also skipped when drawing.
            if (!fractPart.isEmpty()) {
                paint.getTextBounds(fractPart, 0, fractPart.length(), boundsFractPart);
                fractPartWidth = boundsFractPart.width();
                fractPartHeight = boundsFractPart.height();
            }

            // measure unit
            paint.getTextBounds(unit, 0, unit.length(), boundsUnit);
            int unitHeight = boundsUnit.height();

            // check sizes
            bitmapWidth = Math.max(intPartWidth + fractPartWidth, boundsUnit.width());
            int topRowHeight = Math.max(intPartHeight, fractPartHeight);
            // The gap between the rows is derived from the top-row height with the
            // balance_line_spacing_1x1 ratio. It therefore scales with the text size.
            bitmapHeight = topRowHeight
                    + WidgetUtils.getValueByPercent(topRowHeight, lineSpacingRatio)
                    + unitHeight;
            // The size is recorded on every pass, so drawing reuses the last size tried even when
            // the loop ends without a fit.
            intPartSize = size;

            // Both limits must hold. A text that fits in width but not in height keeps shrinking.
            if (maxWidth >= bitmapWidth && maxHeight >= bitmapHeight) {
                break;
            }
        }

        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clears to fully transparent pixels so that only the glyphs show over the widget
        // background.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // draw main integer part
        paint.setTextSize(intPartSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Text bounds are measured relative to the baseline. Offsetting by -left and -top puts the
        // top-left corner of the integer glyph box at the origin.
        canvas.drawText(intPart, -bounds.left, -bounds.top, paint);

        // The fraction and the unit are drawn with the same size and typeface they were measured
        // with in the last loop pass. This keeps the measured bounds valid.
        paint.setTextSize(fractSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        // draw fractional part
        if (!fractPart.isEmpty()) {
            // The fraction starts where the integer part's width ends and shares its baseline, so
            // both parts read as one number.
            canvas.drawText(fractPart, (float) intPartWidth - boundsFractPart.left, -bounds.top, paint);
        }

        // draw bottom line
        canvas.drawText(unit, -boundsUnit.left, (float) bitmapHeight - boundsUnit.bottom, paint);

        return bitmap;
    }

    /**
     * Lays out the header image. It overwrites keyMaxWidth and keyMaxHeight with the header text
     * box, then renders keyMessage through GraphicUtils.getSingleStringImg. It writes
     * keyTotalHeaderHeight and keyHeaderTextHeight for the later steps. keyWidgetSize must already
     * be in params.
     */
    private static void redrawHeader(Context context, RemoteViews views, Bundle params) {
        Resources res = context.getResources();
        Size widgetSize = Objects.requireNonNull(params.getSize("keyWidgetSize"));

        int widgetWidth = widgetSize.getWidth();
        int headerHeight = WidgetUtils.getValueByPercent(
                widgetSize.getHeight(),
                res.getInteger(R.integer.header_height_1x1)
        );
        int headerTextMaxWidth = WidgetUtils.getValueByPercent(
                widgetWidth,
                res.getInteger(R.integer.header_text_width_1x1)
        );
        int headerTextMaxHeight = WidgetUtils.getValueByPercent(
                headerHeight,
                res.getInteger(R.integer.header_text_height_1x1)
        );
        int headerTopPadding = WidgetUtils.getValueByPercent(
                headerHeight,
                res.getInteger(R.integer.header_top_text_padding_1x1)
        );

        params.putInt("keyMaxWidth", headerTextMaxWidth);
        params.putInt("keyMaxHeight", headerTextMaxHeight);

        String widgetTitleText = Objects.requireNonNull(params.getString("keyMessage"));
        int textColor = params.getInt("keyTextColor");
        // the placeholder number is drawn transparent
        boolean needHide = widgetTitleText.equals("000 000 00 00");
        if (needHide) {
            params.putInt("keyTextColor", android.graphics.Color.TRANSPARENT);
        }
        Bitmap bitmapText = GraphicUtils.getSingleStringImg(context, params);
        if (needHide) {
            // Restores the caller's color, because the Bundle is shared with the steps that
            // follow.
            params.putInt("keyTextColor", textColor);
        }
        views.setImageViewBitmap(R.id.imgHeader, bitmapText);
        int intrinsicWidth = bitmapText.getWidth();
        int intrinsicHeight = bitmapText.getHeight();
        // let length of text be as maximum as possible
        SizeF textAreaSize = new SizeF(headerTextMaxWidth, headerTextMaxHeight);
        SizeF textBmpSize = new SizeF(intrinsicWidth, intrinsicHeight);
        // The paddings below use this estimated size, not the raw bitmap size, as the space the
        // image takes on screen.
        SizeF rotatedSize = GraphicUtils.estimateAreaSize(textAreaSize, textBmpSize);

        // get paddings for expected size
        int px = Math.round((widgetWidth - rotatedSize.getWidth()) / 2.0f);
        // The top padding is the header's top offset plus half the spare height in the text box,
        // which centers the title in that box.
        int py = headerTopPadding
                + Math.round((headerTextMaxHeight - rotatedSize.getHeight()) / 2.0f);

        // The bottom padding takes whatever is left, so top padding, image height and bottom
        // padding add up to headerHeight.
        views.setViewPadding(R.id.imgHeader, px, py, px,
                Math.round(headerHeight - py - rotatedSize.getHeight()));

        params.putInt("keyTotalHeaderHeight", headerHeight);
        // updateWidget reads this rounded height to size the refresh icon and its text.
        params.putInt("keyHeaderTextHeight", Math.round(rotatedSize.getHeight()));
    }

    /**
     * Sizes the balance area from resource percentages, renders it with getBalanceImg, and centers
     * it horizontally. Vertically it sits in the middle of the area, below the top text padding.
     * It overwrites keyMaxWidth and keyMaxHeight.
     */
    private static void redrawBalance(Context context, RemoteViews views, Bundle params) {
        Resources res = context.getResources();
        Size widgetSize = Objects.requireNonNull(params.getSize("keyWidgetSize"));

        int widgetWidth = widgetSize.getWidth();
        int widgetHeight = widgetSize.getHeight();

        int balanceTextAreaWidth = WidgetUtils.getValueByPercent(
                widgetWidth,
                res.getInteger(R.integer.balance_area_width_1x1)
        );
        int balanceTextAreaHeight = WidgetUtils.getValueByPercent(
                widgetHeight,
                res.getInteger(R.integer.balance_area_height_1x1)
        );
        int balanceTopTextPadding = WidgetUtils.getValueByPercent(
                widgetHeight,
                res.getInteger(R.integer.balance_top_text_padding_1x1)
        );
        // Integer division drops an odd pixel. Example: width 201 with area 150 gives a margin of
        // 25.
        int marginSize = (widgetWidth - balanceTextAreaWidth) / 2;

        params.putInt("keyMaxWidth", balanceTextAreaWidth);
        params.putInt("keyMaxHeight", balanceTextAreaHeight);

        Bitmap bitmapText = getBalanceImg(context, params);
        views.setImageViewBitmap(R.id.imgBalance, bitmapText);

        float imgWidth = bitmapText.getWidth();
        float imgHeight = bitmapText.getHeight();
        SizeF textAreaSize = new SizeF(balanceTextAreaWidth, balanceTextAreaHeight);
        SizeF textBmpSize = new SizeF(imgWidth, imgHeight);
        SizeF rotatedSize = GraphicUtils.estimateAreaSize(textAreaSize, textBmpSize);

        // get paddings for expected size
        int py = (int) (balanceTopTextPadding + (balanceTextAreaHeight - rotatedSize.getHeight()) / 2.0f);
        // The right padding absorbs the rounding left over after the margin and the image width.
        // The bottom padding stays 0.
        views.setViewPadding(R.id.imgBalance,
                marginSize,
                py,
                Math.round(widgetWidth - marginSize - rotatedSize.getWidth()),
                0
        );
    }

    /**
     * Draws the refresh icon and the last-update text and wires both to a manual refresh
     * broadcast. It needs keyMaxWidth, keyMaxHeight, keyUpdateImageSize, keyImageResId,
     * keyWidgetId, keyWidgetSize and keyMessage in params. It writes keyTotalUpdateHeight for the
     * message layout.
     */
    private static void redrawRefreshArea(Context context, RemoteViews views, Bundle params) {
        Resources res = context.getResources();
        int maxWidth = params.getInt("keyMaxWidth");
        int maxHeight = params.getInt("keyMaxHeight");
        int imageSize = params.getInt("keyUpdateImageSize");
        int imgId = params.getInt("keyImageResId");
        int widgetId = params.getInt("keyWidgetId");

        int widgetWidth = Objects.requireNonNull(params.getSize("keyWidgetSize")).getWidth();
        int updateAreaHeight = Math.round(res.getDimension(R.dimen.update_area_height));
        int updateAreaWidth = Math.round(res.getDimension(R.dimen.update_image_area_width));

        views.setImageViewResource(R.id.imgUpdate, imgId);
        // When keyImageTintColor has been removed, Bundle.getInt returns 0, and that value is
        // passed as the tint.
        GraphicUtils.setImageViewColor(views, R.id.imgUpdate, params.getInt("keyImageTintColor"));

        int imagePadding = WidgetUtils.getValueByPercent(
                widgetWidth,
                res.getInteger(R.integer.update_external_image_padding_1x1)
        );

        // Puts the icon imagePadding above the bottom of the update area. Example: an area 48
        // high, padding 6 and image 24 give a top padding of 18.
        int py = updateAreaHeight - imagePadding - imageSize;
        views.setViewPadding(R.id.imgUpdate,
                imagePadding,
                py,
                0,
                imagePadding
        );

        // The right padding fills the rest of the fixed update-area width, so the container is
        // exactly that wide.
        views.setViewPadding(R.id.layoutUpdate,
                imagePadding,
                py,
                updateAreaWidth - imagePadding - imageSize,
                imagePadding
        );

        params.putInt("keyLineSpacingRatio", res.getInteger(R.integer.update_error_line_spacing_ratio));
        params.putInt("keyTextAlign", 1);
        // The multiline renderer reads the line spacing and alignment set just above, along with
        // the text, color and size limits already in params.
        Bitmap bitmapText = Objects.requireNonNull(GraphicUtils.getMultilineStringImg(context, params));

        int intrinsicWidth = bitmapText.getWidth();
        int intrinsicHeight = bitmapText.getHeight();
        // let length of text be as maximum as possible
        SizeF textAreaSize = new SizeF(maxWidth, maxHeight);
        SizeF textBmpSize = new SizeF(intrinsicWidth, intrinsicHeight);
        SizeF rotatedSize = GraphicUtils.estimateAreaSize(textAreaSize, textBmpSize);

        // get paddings for expected size
        int px = WidgetUtils.getValueByPercent(
                widgetWidth,
                res.getInteger(R.integer.update_start_text_padding_1x1)
        );
        // Centers the text vertically on the icon by starting it half of the height difference
        // below the icon's top.
        int textTopPadding = Math.round((imageSize - rotatedSize.getHeight()) / 2.0f + py);
        int paddingBottom = updateAreaHeight - textTopPadding;
        views.setViewPadding(R.id.imgLastUpdate,
                px,
                textTopPadding,
                0,
                Math.round(paddingBottom - rotatedSize.getHeight())
        );

        views.setImageViewBitmap(R.id.imgLastUpdate, bitmapText);
        // Records the height from whichever element starts higher down to the bottom of the area.
        // The message area uses this value.
        params.putInt("keyTotalUpdateHeight", Math.max(paddingBottom, updateAreaHeight - py));


        // set listener
        Intent intent = new Intent(context, getProvider());
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Sends only this widget's id. The keyIsManualUpdate extra marks the broadcast as a tap
        // rather than a scheduled update.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        intent.putExtra("keyIsManualUpdate", true);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The widget id is the request code, so each widget gets its own PendingIntent. This one
        // does not clash with the dashboard intent built in updateWidget, because the two actions
        // differ.
        PendingIntent pending = PendingIntent.getBroadcast(context, widgetId, intent, 0);
        views.setOnClickPendingIntent(R.id.imgUpdate, pending);
        views.setOnClickPendingIntent(R.id.imgLastUpdate, pending);
    }

    /**
     * Every intent and helper that needs the provider class is given this one.
     */
    private static Class<? extends BaseWidgetProvider> getProvider() {
        return WidgetProvider1X1.class;
    }


    /**
     * Rebuilds one widget. It loads its state and theme and fills the views in a first pass. It
     * saves the layout id and pushes the views, then redraws the refresh area in its passive state
     * and pushes again. The refresh area is only drawn in the first pass when isStartProgress is
     * true.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, boolean isStartProgress) {
        SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        Resources res = context.getResources();

        WidgetProperties widgetProperties = new WidgetProperties(context, res, sp, getTypeCode(), appWidgetId);
        // If the properties are invalid, it returns before any view is built or preference is
        // written.
        if (!widgetProperties.isValid()) {
            return;
        }
        Map<String, Integer> idValues = widgetProperties.getResourcesIds();
        // Each theme entry falls back to a default drawable when the theme map lacks the key.
        final int bkgId = ThemeUtils.getResIdOrDefault(
                idValues,
                "background",
                R.drawable.bkg_default_0
        );
        final int headerId = ThemeUtils.getResIdOrDefault(
                idValues,
                "header",
                R.drawable.header_default_0
        );
        final int updateSystemOnProgressColor = ThemeUtils.getColorFromResources(
                idValues,
                "update_indicator_passive_state_color",
                context
        );
        final int headerTextColor = ThemeUtils.getColorFromResources(
                idValues,
                "header_text_color",
                context
        );
        final int updateOkColor = ThemeUtils.getColorFromResources(
                idValues,
                "update_ok_color",
                context
        );
        final int lastUpdateSuccessTextColor = ThemeUtils.getColorFromResources(
                idValues,
                "last_update_ok_color",
                context
        );
        int lastUpdateRegularTextColor = ThemeUtils.getColorFromResources(
                idValues,
                "last_update_regular_color",
                context
        );
        final int balanceRegularTextColor = ThemeUtils.getColorFromResources(
                idValues,
                "balances_regular_color",
                context
        );
        final int balanceAlertTextColor = ThemeUtils.getColorFromResources(
                idValues,
                "balances_alert_color",
                context
        );
        final int msgTextColor = ThemeUtils.getColorFromResources(
                idValues,
                "message_text_color",
                context
        );
        final int actionTextColor = ThemeUtils.getColorFromResources(
                idValues,
                "action_text_color",
                context
        );
        final int updateErrorTextAlertColor = ThemeUtils.getColorFromResources(
                idValues,
                "last_update_alert_text_color",
                context
        );
        final int updateOnErrorColor = ThemeUtils.getColorFromResources(
                idValues,
                "update_error_text_color",
                context
        );
        final int updateOnErrorId = ThemeUtils.getResIdOrDefault(
                idValues,
                "update_error_image_id",
                R.drawable.alert_default_0_2
        );
        final int updateOnSuccessId = ThemeUtils.getResIdOrDefault(
                idValues,
                "update_ok_image_id",
                R.drawable.check_mask_default
        );
        final int updateOnProgressId = ThemeUtils.getResIdOrDefault(
                idValues,
                "update_indicator_passive_state_image_id",
                R.drawable.update_mask_default
        );

        UpdateTime updateTime = new UpdateTime(context, sp, widgetProperties.isConnected(), appWidgetId);

        int layoutId = getLayoutId(getTypeCode(), 1);
        Log.d(LOG_TAG, "Widget type = " + StringUtils.widgetTypeCodeToString(getTypeCode())
                + "; id = " + appWidgetId + "; status = " + StringUtils.statusCodeToString(widgetProperties.getStatus()));
        // Status code 11 switches the balance to the alert color. Every other status uses the
        // regular color.
        final int balanceTextColor = widgetProperties.getStatus() == 11
                ? balanceAlertTextColor
                : balanceRegularTextColor;
        MessageProperties messageProperties = new MessageProperties(res, widgetProperties.getStatus(), getTypeCode());
        // Showing a message selects layout variant 2 and disables the main balance, so
        // updateBalance draws nothing.
        if (messageProperties.isMessageShow()) {
            layoutId = getLayoutId(getTypeCode(), 2);
            widgetProperties.getBalancesProperties().mainBalanceDisable();
        }
        // clear all system animation
        stopUpdateProgressAnimation(context, sp, appWidgetManager, appWidgetId, getProvider(), false);
        if (isStartProgress) {
            SystemClock.sleep(200);
        }

        final RemoteViews widgetView = new RemoteViews(context.getPackageName(), layoutId);
        // Variant 3 of the layout ids is the root view. It receives the background here and the
        // dashboard click listener further down.
        widgetView.setInt(getLayoutId(getTypeCode(), 3), "setBackgroundResource", bkgId);
        widgetView.setInt(R.id.imgHeader, "setBackgroundResource", headerId);

        // prepare params for update
        Bundle params = new Bundle();
        // update title
        updateHeader(context, widgetView, params, widgetProperties, headerTextColor);
        // Read only after updateHeader, which is the step that stores it. Before that, getInt
        // would return 0.
        int headerTextHeight = params.getInt("keyHeaderTextHeight");

        // update balance
        updateBalance(context, widgetView, widgetProperties.getBalancesProperties(), params, balanceTextColor);

        // update update-area params
        params.putInt("keyWidgetId", appWidgetId);
        params.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
                widgetProperties.getWidgetSize().getWidth(),
                res.getInteger(R.integer.update_text_width_1x1)
        ));
        params.putInt("keyUpdateImageSize", WidgetUtils.getValueByPercent(
                headerTextHeight,
                res.getInteger(R.integer.update_image_size_1x1)
        ));
        // On success, the current time is saved under a per-widget key. On failure, the stored
        // time is left as it was.
        if (isUpdateSuccess(widgetProperties.isConnected(), widgetProperties.getStatus())) {
            spe.putLong("widget_last_time_update_data_" + appWidgetId, updateTime.getCurrentUpdateTime());
            params.putInt("keyTextColor", lastUpdateSuccessTextColor);
            params.putInt("keyImageTintColor", updateOkColor);
            params.putInt("keyImageResId", updateOnSuccessId);
            params.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                    headerTextHeight,
                    res.getInteger(R.integer.update_ok_text_height_1x1)
            ));
            params.putString("keyMessage", updateTime.getUpdateTimeText());
        } else {
            // An expired last update changes only the color for the second-pass text. The error
            // text in this pass keeps updateOnErrorColor.
            if (updateTime.isLastUpdateExpired()) {
                lastUpdateRegularTextColor = updateErrorTextAlertColor;
            }
            params.putInt("keyTextColor", updateOnErrorColor);
            // Removing the tint leaves the error icon with the 0 tint described in
            // redrawRefreshArea.
            params.remove("keyImageTintColor");
            params.putInt("keyImageResId", updateOnErrorId);
            params.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                    headerTextHeight,
                    res.getInteger(R.integer.update_error_text_height_1x1)
            ));
            params.putString("keyMessage", res.getString(R.string.update_error_alert));
        }
        if (isStartProgress) {
            redrawRefreshArea(context, widgetView, params);
        }

        params.putInt("keyTextColor", msgTextColor);
        params.putInt("keyAdditionalColor", actionTextColor);
        updateMessageAndAction(context, widgetView, widgetProperties, params, messageProperties, isStartProgress);

        // save layout id
        Log.d(LOG_TAG, "Save layout = " + res.getResourceEntryName(widgetView.getLayoutId()));
        // The layout id is stored per widget. apply writes it asynchronously together with the
        // update time saved above.
        spe.putInt("widget_layout_code_" + appWidgetId, widgetView.getLayoutId());
        spe.apply();

        // set listener
        Intent intent = new Intent(context, getProvider());
        // The tap on the root view is broadcast back to this provider with a custom action and the
        // widget id.
        intent.setAction("widget.open.main.program.DASHBOARD");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
        widgetView.setOnClickPendingIntent(getLayoutId(getTypeCode(), 3), pending);

        // First push, with the header, balance, message and (only when isStartProgress) the
        // refresh area drawn so far.
        updateWidgetView(appWidgetManager, widgetView, appWidgetId, isStartProgress, false);

        // params for manual action
        params.putInt("keyTextColor", lastUpdateRegularTextColor);
        params.putInt("keyImageResId", updateOnProgressId);
        params.putInt("keyImageTintColor", updateSystemOnProgressColor);
        params.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                headerTextHeight,
                res.getInteger(R.integer.update_ok_text_height_1x1)
        ));
        // Reset, because updateMessageAndAction overwrote keyMaxWidth with the message width.
        params.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
                widgetProperties.getWidgetSize().getWidth(),
                res.getInteger(R.integer.update_text_width_1x1)
        ));
        params.putString("keyMessage", updateTime.getUpdateTimeText());

        redrawRefreshArea(context, widgetView, params);

        // update messages
        params.putInt("keyTextColor", msgTextColor);
        params.putInt("keyAdditionalColor", actionTextColor);
        // Passing true forces the message to be drawn in this pass even when isStartProgress is
        // false. It also picks up the keyTotalUpdateHeight that redrawRefreshArea has just stored.
        updateMessageAndAction(context, widgetView, widgetProperties, params, messageProperties, true);

        updateWidgetView(appWidgetManager, widgetView, appWidgetId, isStartProgress, true);
    }

    /**
     * Must run before the other draw steps, because it stores the keyWidgetSize that each of them
     * requires.
     */
    private static void updateHeader(Context context, RemoteViews views, Bundle params, WidgetProperties properties, int textColor) {
        // set widget title
        params.putSize("keyWidgetSize", properties.getWidgetSize());
        params.putString("keyMessage", properties.getWidgetTitle());
        params.putInt("keyTextColor", textColor);
        redrawHeader(context, views, params);
    }

    /**
     * When the main balance is hidden, params is left untouched and no balance bitmap is set.
     */
    private static void updateBalance(Context context, RemoteViews views, BalancesProperties properties, Bundle params, int textColor) {
        if (properties.isMainBalanceShow()) {
            params.putString("keyIntPart", properties.getIntegerPart());
            params.putString("keyFractPart", properties.getFractionalPart());
            params.putString("keyUnit", properties.getUnit());
            params.putInt("keyTextColor", textColor);
            redrawBalance(context, views, params);
        }
    }

    /**
     * Fills params for GraphicUtils.redrawMessageAndAction, but draws only when isStartProgress is
     * true. With no message, it sets the action view visibility from the status instead.
     */
    private static void updateMessageAndAction(Context context, RemoteViews views, WidgetProperties properties, Bundle params, MessageProperties messageProperties, boolean isStartProgress) {
        // update messages
        if (messageProperties.isMessageShow()) {
            int headerHeight = params.getInt("keyTotalHeaderHeight");
            Resources res = context.getResources();
            // Before redrawRefreshArea has run, this key is absent and reads as 0, so the message
            // area extends to the bottom of the widget.
            int updateHeight = params.getInt("keyTotalUpdateHeight");

            // send params to 'GraphicUtils.redrawMessageAndAction'
            params.putString("keyMessage", messageProperties.getTextMessage());
            params.putString("keyAction", messageProperties.getTextAction());
            params.putString("keyIntentAction", messageProperties.getIntentAction());
            params.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
                    properties.getWidgetSize().getWidth(),
                    messageProperties.getAreaWidthPart()
            ));
            // The message gets the height left below the header and the update area. Example: 200
            // minus 50 minus 40 gives 110.
            int messageHeight = properties.getWidgetSize().getHeight() - headerHeight - updateHeight;
            int messageTopPadding = WidgetUtils.getValueByPercent(
                    messageHeight,
                    res.getInteger(R.integer.message_area_top_padding)
            );
            params.putInt("keyTopPadding", messageTopPadding);
            params.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                    messageHeight,
                    res.getInteger(R.integer.message_area_height)
            ));

            params.putInt("keyLineSpacingRatio", res.getInteger(R.integer.message_line_spacing_ratio));
            params.putSerializable("keyWidgetProviderClass", getProvider());
            if (isStartProgress) {
                GraphicUtils.redrawMessageAndAction(context, views, params);
            }

            // remove action and intent action
            params.remove("keyAction");
            params.remove("keyIntentAction");
        } else {
            setActionViewVisibility(properties.getStatus(), views);
        }
    }

    /**
     * Type code 0 is passed to getLayoutId, WidgetProperties and MessageProperties to select the
     * 1x1 variants.
     */
    private static int getTypeCode() {
        return 0;
    }
}

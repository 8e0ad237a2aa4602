/*
 * Draws an app widget as RemoteViews with several parts: a header with title, logo and app name; a
 * refresh area with last-update text; a main balance with an optional top-up button; a bonus
 * balance; up to three service-usage tiles; and a notify line. updateWidget reads saved properties
 * and theme resources, then calls the redraw helpers in a fixed order, passing one mutable Bundle
 * between them. Text is drawn to bitmaps by GraphicUtils. Each bitmap is placed by setting view
 * padding, computed as percentages of the widget size taken from integer resources. The header
 * step must run first, because it stores the widget size and the header heights that later steps
 * read back from the bundle. The widget is pushed twice: once with its content, then again after
 * the refresh area is redrawn in its resting state.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceUsageInfo;
import com.ixrorex.mykyivstar.presentation.widgets.utils.GraphicUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.ThemeUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All members are static, and this class is the explicit target of every click PendingIntent built
 * here through getProvider, so the refresh, top-up and dashboard broadcasts are all addressed to
 * this provider.
 */
public class WidgetProvider3X2 extends BaseWidgetProvider {
    /**
     * Tag for the debug logs of widget type, id, status and saved layout.
     */
    private static final String LOG_TAG = "W_3X2";

    /**
     * Lays out the header band: the title string as a bitmap, a tinted logo to its left, and the
     * bold app name. Reads keyWidgetSize, keyMessage, keyTextColor, keyImageResId and
     * keyImageTintColor from the bundle. Stores keyTotalHeaderHeight and keyHeaderTextHeight,
     * which the later steps need. It also leaves keyMaxWidth, keyMaxHeight and keyMessage holding
     * header values, so later steps must set their own.
     */
    private static void redrawHeader(Context context, RemoteViews remoteViews, Bundle bundle) {
        // getResources
        Resources resources = context.getResources();

        // Read parameters
        Size widgetSize = Objects.requireNonNull(bundle.getSize("keyWidgetSize"));
        int widgetWidth = widgetSize.getWidth();

        // Header height is a percentage of the widget height, while the text limits are
        // percentages of the widget width and of the header height. For example, a widget 400 px
        // tall at 30 % gives a 120 px header.
        int headerHeight = WidgetUtils.getValueByPercent(widgetSize.getHeight(), resources.getInteger(R.integer.header_height_3x2));
        int headerTextWidth = WidgetUtils.getValueByPercent(widgetWidth, resources.getInteger(R.integer.header_text_width_3x2));
        int headerTextHeight = WidgetUtils.getValueByPercent(headerHeight, resources.getInteger(R.integer.header_text_height_3x2));

        // Header text
        bundle.putInt("keyMaxWidth", headerTextWidth);
        // The size limits reach GraphicUtils through the bundle, not as arguments, so they are
        // written before the call.
        bundle.putInt("keyMaxHeight", headerTextHeight);

        // requireNonNull makes a missing title fail at once with a NullPointerException instead of
        // drawing an empty header.
        String message = Objects.requireNonNull(bundle.getString("keyMessage"));
        int textColor = bundle.getInt("keyTextColor");

        // Placeholder title is drawn transparent
        if (message.equals("000 000 00 00")) {
            // Only the color changes, so the placeholder still produces a full-size bitmap and the
            // paddings computed below still reserve its space.
            bundle.putInt("keyTextColor", Color.TRANSPARENT);
        }

        Bitmap bmp = GraphicUtils.getSingleStringImg(context, bundle);

        // The caller's color is restored right after drawing, so the transparent color does not
        // reach the app-name bitmap or any later bitmap that reads keyTextColor.
        bundle.putInt("keyTextColor", textColor);
        remoteViews.setImageViewBitmap(R.id.imgHeader, bmp);

        float imgWidth = bmp.getWidth();
        float imgHeight = bmp.getHeight();

        // Real text area size
        SizeF textArea = GraphicUtils.estimateAreaSize(new SizeF(headerTextWidth, headerTextHeight),
                new SizeF(imgWidth, imgHeight));

        // Logo
        int startPadding = WidgetUtils.getValueByPercent(widgetWidth, resources.getInteger(R.integer.header_start_text_padding_3x2));

        // The measured title height drives the rest of the header layout and is saved as
        // keyHeaderTextHeight.
        int textHeight = Math.round(textArea.getHeight());

        // The title is pushed down so exactly one title height stays beneath it. For example, a
        // 120 px header with a 30 px title gives a top padding of 60 and a bottom padding of 30,
        // so the title occupies 60 to 90.
        int topTextPadding = headerHeight - textHeight * 2;

        // The end padding takes up whatever width the text does not use, so the padded box is
        // exactly as wide as the measured text.
        remoteViews.setViewPadding(R.id.imgHeader, startPadding, topTextPadding,
                Math.round(widgetWidth - startPadding - textArea.getWidth()), textHeight);

        remoteViews.setImageViewResource(R.id.imgLogo, bundle.getInt("keyImageResId"));
        GraphicUtils.setImageViewColor(remoteViews, R.id.imgLogo, bundle.getInt("keyImageTintColor"));

        // Logo size is a percentage of the smaller of the start padding and the header height, so
        // it fits the column left of the title in both directions.
        int logoSize = WidgetUtils.getValueByPercent(Math.min(startPadding, headerHeight),
                resources.getInteger(R.integer.header_logo_size_3x2));

        int topLogoPadding = (headerHeight - logoSize) / 2;

        // Start padding centers the logo inside the start-padding column and equal top and bottom
        // padding centers it vertically. For example, a column of 80 and a logo of 40 give a start
        // padding of 20.
        remoteViews.setViewPadding(R.id.imgLogo, (startPadding - logoSize) / 2, topLogoPadding, 0, topLogoPadding);

        // Subscription name
        int subscriptionNameTextHeight = WidgetUtils.getValueByPercent(headerHeight,
                resources.getInteger(R.integer.header_subscription_name_text_height_3x2));

        // The bundle is reused for the app-name line: a smaller height limit, the app name string
        // and bold style, while the width limit stays at the header text width.
        bundle.putInt("keyMaxHeight", subscriptionNameTextHeight);
        bundle.putString("keyMessage", resources.getString(R.string.app_name));
        bundle.putInt("keyTextStyle", Typeface.BOLD);

        bmp = GraphicUtils.getSingleStringImg(context, bundle);
        // The bold style is removed at once so it does not carry into later bitmaps drawn from the
        // same bundle.
        bundle.remove("keyTextStyle");
        remoteViews.setImageViewBitmap(R.id.imgSubscriptionTitle, bmp);

        imgWidth = bmp.getWidth();
        imgHeight = bmp.getHeight();

        // Real text area size
        textArea = GraphicUtils.estimateAreaSize(new SizeF(headerTextWidth, subscriptionNameTextHeight),
                new SizeF(imgWidth, imgHeight));

        // The app name starts one title height from the top, and its bottom padding shrinks the
        // box to its measured height. For example, a header of 120, a title of 30 and a name of 20
        // place it between 30 and 50, above the title at 60 to 90.
        remoteViews.setViewPadding(R.id.imgSubscriptionTitle, startPadding, textHeight, 0,
                Math.round(headerHeight  - textHeight - textArea.getHeight()));

        // Save parameters
        bundle.putInt("keyTotalHeaderHeight", headerHeight);
        // The update area, balances, services and notify region are all sized from these two saved
        // values.
        bundle.putInt("keyHeaderTextHeight", textHeight);
    }

    /**
     * Draws the refresh icon and the last-update text at the end of the header, optionally with a
     * tinted background behind the text, and wires both views to a manual refresh broadcast. It
     * needs keyTotalHeaderHeight from redrawHeader, plus keyMaxWidth, keyMaxHeight, keyMessage,
     * keyTextColor, keyBottomPadding, keyImageResId and keyImageTintColor prepared by
     * updateWidget.
     */
    private static void redrawRefreshArea(Context context, RemoteViews remoteViews,
                                          Bundle bundle) {
        // getResources
        Resources resources = context.getResources();

        // Read parameters
        Size widgetSize = Objects.requireNonNull(bundle.getSize("keyWidgetSize"));
        int headerHeight = bundle.getInt("keyTotalHeaderHeight");
        int updateAreaHeight = Math.round(resources.getDimension(R.dimen.update_area_height));
        int updateImgAreaWidth = Math.round(resources.getDimension(R.dimen.update_image_area_width));
        // The presence of keyBackgroundColor, not its value, decides whether the background is
        // drawn; updateWidget removes the key to hide it.
        boolean isShowBackground = bundle.containsKey("keyBackgroundColor");
        int widgetId = bundle.getInt("keyWidgetId");
        int iconId = bundle.getInt("keyImageResId");

        int widgetWidth = widgetSize.getWidth();
        // Icon size and top padding scale with the header height; the end padding scales with the
        // widget width.
        int updateImgSize = WidgetUtils.getValueByPercent(headerHeight, resources.getInteger(R.integer.update_image_size_3x2));
        int topImgPadding = WidgetUtils.getValueByPercent(headerHeight,
                resources.getInteger(R.integer.update_image_top_padding_3x2));
        int endImgPadding = WidgetUtils.getValueByPercent(widgetWidth,
                resources.getInteger(R.integer.update_image_end_padding_3x2));

        // Update icon
        remoteViews.setImageViewResource(R.id.imgUpdate, iconId);
        // When updateWidget has removed keyImageTintColor, getInt returns its default 0, and that
        // value is passed as the tint.
        GraphicUtils.setImageViewColor(remoteViews, R.id.imgUpdate, bundle.getInt("keyImageTintColor"));
        // The bottom padding fills the rest of the fixed update-area height. For example, an area
        // of 48, an icon of 24 and a top of 8 leave 16.
        int bottomImgPadding = updateAreaHeight - updateImgSize - topImgPadding;

        remoteViews.setViewPadding(R.id.imgUpdate, 0, topImgPadding, endImgPadding, bottomImgPadding);
        // The surrounding layout gets a start padding equal to the icon column width minus the
        // icon and its end padding. For example, a column of 64, an end of 8 and an icon of 24
        // give 32.
        remoteViews.setViewPadding(R.id.layoutUpdate, updateImgAreaWidth - endImgPadding - updateImgSize,
                topImgPadding, endImgPadding, bottomImgPadding);

        // Update time text
        int updateTextMaxWidth = bundle.getInt("keyMaxWidth");
        int updateTextMaxHeight = bundle.getInt("keyMaxHeight");

        // Alignment code 2 and the line-spacing ratio are placed in the bundle for
        // getMultilineStringImg; the message step may already have written a spacing ratio, and
        // this value replaces it.
        bundle.putInt("keyTextAlign", 2);
        bundle.putInt("keyLineSpacingRatio",
                resources.getInteger(R.integer.update_error_line_spacing_ratio));

        Bitmap bmp = Objects.requireNonNull(GraphicUtils.getMultilineStringImg(context, bundle));
        remoteViews.setImageViewBitmap(R.id.imgLastUpdate, bmp);

        float imgWidth = bmp.getWidth();
        float imgHeight = bmp.getHeight();

        SizeF realUpdateTextSize = GraphicUtils.estimateAreaSize(
                new SizeF(updateTextMaxWidth, updateTextMaxHeight),
                new SizeF(imgWidth, imgHeight));

        int bottomPadding = bundle.getInt("keyBottomPadding");
        // The text is anchored to the bottom: it ends keyBottomPadding above the header bottom.
        // For example, a header of 120, a bottom padding of 30 and a text height of 24 give a top
        // padding of 66.
        int topPadding = Math.round(headerHeight - bottomPadding - realUpdateTextSize.getHeight());

        remoteViews.setViewPadding(R.id.imgLastUpdate, 0, topPadding, endImgPadding, bottomPadding);

        // Update button background
        remoteViews.setInt(R.id.imgLastUpdateBackground, "setVisibility", isShowBackground ? View.VISIBLE : View.GONE);

        if (isShowBackground) {
            // Both background dimensions are percentages of the text width, so the background's
            // aspect ratio stays fixed and its size follows the length of the text.
            int textBackWidth = WidgetUtils.getValueByPercent(Math.round(realUpdateTextSize.getWidth()),
                    resources.getInteger(R.integer.update_text_alert_background_width));
            int textBackHeight = WidgetUtils.getValueByPercent(Math.round(realUpdateTextSize.getWidth()),
                    resources.getInteger(R.integer.update_text_alert_background_height));
            // The background spreads its extra size evenly around the text. For example, a top
            // padding of 66, a text height of 24 and a background height of 40 give 66 - 8 = 58.
            int topPaddingBack = Math.round(topPadding - (textBackHeight - realUpdateTextSize.getHeight()) / 2F);
            int endPaddingBack = Math.round(endImgPadding - (textBackWidth - realUpdateTextSize.getWidth()) / 2F);

            remoteViews.setImageViewResource(R.id.imgLastUpdateBackground,
                    bundle.getInt("keyBackgroundImageId"));
            // Bottom padding is taken from the header height so the background box is exactly
            // textBackHeight tall.
            remoteViews.setViewPadding(R.id.imgLastUpdateBackground, 0, topPaddingBack,
                    endPaddingBack, headerHeight - topPaddingBack - textBackHeight);

            GraphicUtils.setImageViewColor(remoteViews, R.id.imgLastUpdateBackground,
                    bundle.getInt("keyBackgroundColor"));
        }

        /*
         * Refresh Button Click Handler
         */
        Intent intent = new Intent(context, getProvider());
        // The broadcast reuses the standard update action for this single widget id, and
        // keyIsManualUpdate marks it as triggered by a tap.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] appWidgetIds = new int[]{widgetId};
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("keyIsManualUpdate", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Using the widget id as the request code gives each widget its own PendingIntent; with
        // the same action and flags 0, an existing PendingIntent would otherwise be reused along
        // with its old extras.
        PendingIntent btnRefreshPi = PendingIntent.getBroadcast(context, widgetId, intent , 0);
        remoteViews.setOnClickPendingIntent(R.id.imgUpdate, btnRefreshPi);
        // The icon and the time text share one PendingIntent, so tapping either triggers the same
        // refresh.
        remoteViews.setOnClickPendingIntent(R.id.imgLastUpdate, btnRefreshPi);
    }

    /**
     * Draws the main balance and, when keyBackgroundImageId is in the bundle, a top-up button to
     * its right with its own click broadcast. Reads keyMaxHeight as the balance area height and
     * stores keyTotalBalanceHeight. When the button is drawn, keyTextColor is left set to the
     * button text color, and updateBonusBalance overwrites it before drawing.
     */
    private static void redrawBalance(Context context, RemoteViews remoteViews, Bundle bundle) {
        // getResources
        Resources resources = context.getResources();

        // BalancesPartsArea puts or removes this key, so it also serves as the flag for showing
        // the top-up button.
        boolean showButtonPart = bundle.containsKey("keyBackgroundImageId");

        // Read parameters
        Size widgetSize = Objects.requireNonNull(bundle.getSize("keyWidgetSize"));
        int widgetWidth = widgetSize.getWidth();
        int widgetHeight = widgetSize.getHeight();
        int balanceAreaHeight = bundle.getInt("keyMaxHeight");
        int balanceTextHeight = WidgetUtils.getValueByPercent(balanceAreaHeight,
                resources.getInteger(R.integer.balance_text_height_3x2));

        bundle.putInt("keyMaxHeight", balanceTextHeight);
        // updateBalance placed the integer part, the fractional part and the unit in the bundle
        // before this call.
        Bitmap bmp = GraphicUtils.getBalanceSingleStringImg(context, bundle, true);
        remoteViews.setImageViewBitmap(R.id.imgBalance, bmp);

        float imgWidth = bmp.getWidth();
        float imgHeight = bmp.getHeight();

        int startPadding = WidgetUtils.getValueByPercent(widgetSize.getWidth(),
                resources.getInteger(R.integer.balances_start_padding_3x2));
        int topBalancePadding = WidgetUtils.getValueByPercent(balanceAreaHeight,
                resources.getInteger(R.integer.balance_top_padding_3x2));
        // The gap between the text band and the real bitmap height is added to the top padding, so
        // a shorter bitmap sits on the band's bottom edge. For example, a band of 50, a bitmap of
        // 40 and a base padding of 10 give 20.
        int realTopBalancePadding = Math.round(balanceTextHeight - imgHeight);
        int topPadding = realTopBalancePadding + topBalancePadding;

        remoteViews.setViewPadding(R.id.imgBalance, startPadding, topPadding, 0, 0);
        bundle.putInt("keyTotalBalanceHeight", balanceAreaHeight);

        // Show or hide button top up
        remoteViews.setInt(R.id.imgTopUpText, "setVisibility", showButtonPart ? View.VISIBLE : View.GONE);
        remoteViews.setInt(R.id.imgTopUpBackground, "setVisibility", showButtonPart ? View.VISIBLE : View.GONE);

        if (showButtonPart) {
            int widgetId = bundle.getInt("keyWidgetId");
            // The balance bitmap height is kept here because imgHeight is reused for the button
            // text below, while the button is still centered against the balance.
            float balanceImgHeight = imgHeight;

            int textAreaWidth = WidgetUtils.getValueByPercent(widgetWidth,
                    resources.getInteger(R.integer.balance_top_up_text_width_3x2));
            // This is the width left to the right of the balance and its start padding, and the
            // button text and background are centered in it. For example, a widget of 400, a
            // balance of 200 and a padding of 20 leave 180.
            int balanceAreaWidth = Math.round(widgetWidth - imgWidth - startPadding);
            int textAreaHeight = WidgetUtils.getValueByPercent(widgetHeight,
                    resources.getInteger(R.integer.balance_top_up_text_height_3x2));

            bundle.putString("keyMessage", resources.getString(R.string.top_up));
            bundle.putInt("keyMaxWidth", textAreaWidth);
            bundle.putInt("keyMaxHeight", textAreaHeight);
            bundle.putInt("keyTextStyle", Typeface.BOLD);
            // The button text takes keyAdditionalColor, set by updateWidget, and keyTextColor is
            // not restored afterwards.
            bundle.putInt("keyTextColor", bundle.getInt("keyAdditionalColor"));

            bmp = GraphicUtils.getSingleStringImg(context, bundle);
            remoteViews.setImageViewBitmap(R.id.imgTopUpText, bmp);
            bundle.remove("keyTextStyle");

            imgWidth = bmp.getWidth();
            imgHeight = bmp.getHeight();

            SizeF realTopUpTextSize = GraphicUtils.estimateAreaSize(new SizeF(textAreaWidth, textAreaHeight),
                    new SizeF(imgWidth, imgHeight));

            // Equal start and end margins center the text horizontally; for example, a 180 px area
            // and 100 px text give 40 on each side. The top margin centers it vertically on the
            // balance bitmap.
            int topUpButtonMargin = Math.round((balanceAreaWidth - realTopUpTextSize.getWidth()) / 2F);
            int topMargin = topPadding + Math.round((balanceImgHeight - realTopUpTextSize.getHeight()) / 2F);

            remoteViews.setViewPadding(R.id.imgTopUpText, topUpButtonMargin, topMargin, topUpButtonMargin, 0);

            int topUpButtonBackWidth = WidgetUtils.getValueByPercent(balanceAreaWidth,
                    resources.getInteger(R.integer.balance_top_up_background_width_3x2));
            // The background height is a percentage of its own width, which fixes its aspect
            // ratio.
            int topUpButtonBackHeight = WidgetUtils.getValueByPercent(topUpButtonBackWidth,
                    resources.getInteger(R.integer.balance_top_up_background_height_ratio_3x2));
            int topUpButtonBackMargin = (balanceAreaWidth - topUpButtonBackWidth) / 2;
            // The background is centered on the text by splitting its extra height evenly above
            // and below.
            int topUpButtonBackMarginTop = topMargin -
                    Math.round((topUpButtonBackHeight - realTopUpTextSize.getHeight()) / 2F);

            // At this point keyBackgroundColor holds the value updateWidget put in just before the
            // balance step.
            GraphicUtils.setImageViewColor(remoteViews, R.id.imgTopUpBackground,
                    bundle.getInt("keyBackgroundColor"));
            remoteViews.setImageViewResource(R.id.imgTopUpBackground,
                    bundle.getInt("keyBackgroundImageId"));
            remoteViews.setViewPadding(R.id.imgTopUpBackground, topUpButtonBackMargin,
                    topUpButtonBackMarginTop, topUpButtonBackMargin, 0);

            /*
             * Top up Button Click Handler
             */
            Intent intent = new Intent(context, getProvider());
            // A distinct action keeps this PendingIntent apart from the refresh and dashboard
            // ones, even though all of them use the widget id as the request code.
            intent.setAction("widget.open.main.program.TOP_UP");

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingSwipeIntent = PendingIntent.getBroadcast(
                    context, widgetId,  intent, 0);

            remoteViews.setOnClickPendingIntent(R.id.imgTopUpBackground, pendingSwipeIntent);
        }
    }

    /**
     * Draws the bonus balance from keyMessage as one string. The height limit is a percentage of
     * the bonus area, and the top padding is a percentage of the drawn bitmap's own height. Stores
     * keyTotalBonusHeight.
     */
    private static void redrawBonusBalance(Context context, RemoteViews remoteViews, Bundle bundle) {
        // getResources
        Resources resources = context.getResources();

        // Read parameters
        Size widgetSize = Objects.requireNonNull(bundle.getSize("keyWidgetSize"));
        int bonusAreaHeight = bundle.getInt("keyMaxHeight");

        // Bonus Balance
        bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(bonusAreaHeight,
                resources.getInteger(R.integer.bonus_balances_text_height_3x2)));
        Bitmap bmp = GraphicUtils.getSingleStringImg(context, bundle);
        // The view is made visible here because updateBonusBalance hides it when no bonus is
        // shown.
        remoteViews.setInt(R.id.imgBonusBalance, "setVisibility", View.VISIBLE);
        remoteViews.setImageViewBitmap(R.id.imgBonusBalance, bmp);

        int startPadding = WidgetUtils.getValueByPercent(widgetSize.getWidth(),
                resources.getInteger(R.integer.balances_start_padding_3x2));
        // The top padding scales with the rendered bitmap rather than the area, so taller text
        // gets a proportionally larger gap.
        int topPadding = WidgetUtils.getValueByPercent(bmp.getHeight(),
                resources.getInteger(R.integer.bonus_balance_top_padding_3x2));

        remoteViews.setViewPadding(R.id.imgBonusBalance, startPadding, topPadding, 0, 0);
        bundle.putInt("keyTotalBonusHeight", bonusAreaHeight);
    }

    /**
     * Lays out up to three service-usage bitmaps in a row, with optional dividers between them.
     * Reads keyMaxWidth, keyMaxHeight and keyServicesInfo, plus keyImageResId and
     * keyImageTintColor for the divider. Slots without a service are hidden together with their
     * divider, and the last visible slot never shows a divider after it.
     */
    private static void redrawServices(Context context, RemoteViews remoteViews, Bundle bundle) {
        // getResources
        Resources resources = context.getResources();

        // Read parameters
        Size widgetSize = Objects.requireNonNull(bundle.getSize("keyWidgetSize"));

        int areaWidth = bundle.getInt("keyMaxWidth");
        int areaHeight = bundle.getInt("keyMaxHeight");
        // Without a divider image key, the dividers between slots are hidden instead of drawn.
        boolean hasImg = bundle.containsKey("keyImageResId");
        int imgDividerId = 0;
        int imgDividerTintColor = 0;

        if (hasImg) {
            imgDividerId = bundle.getInt("keyImageResId");
            imgDividerTintColor = bundle.getInt("keyImageTintColor");
        }

        // Only this share of the area height is used for the tiles; the rest becomes bottom
        // padding on every tile and divider.
        int servicesHeight = WidgetUtils.getValueByPercent(areaHeight, resources.getInteger(R.integer.services_height_3x2));
        bundle.putInt("keyMaxHeight", servicesHeight);

        // getServicesBitmapList uses the reduced keyMaxHeight and removes keyServicesInfo from the
        // bundle.
        List<Bitmap> serviceUsageInfoBmp = getServicesBitmapList(context, bundle);
        int maxMargin = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.services_max_margin_3x2));

        // Width not covered by bitmaps, which calculateMargin turns into the gap between tiles.
        int residualWidth = areaWidth - getTotalImagesWidth(serviceUsageInfoBmp);

        // The offset starts at the balances' start padding, so the first tile lines up with the
        // balances; each later tile adds the previous tile's width plus two margins.
        int paddingHorizontal = WidgetUtils.getValueByPercent(widgetSize.getWidth(),
                resources.getInteger(R.integer.balances_start_padding_3x2));
        int size = serviceUsageInfoBmp.size();
        int margin = calculateMargin(residualWidth, paddingHorizontal, maxMargin, size);
        int rightPadding = margin;
        int bottomPadding = areaHeight - servicesHeight;

        // The loop covers the three slot views imgServiceInfo0 to imgServiceInfo2; list entries
        // past the third get a bitmap but no view.
        for (int i = 0; i < 3; i++) {
            // View ids are looked up by name through ThemeUtils, and requireNonNull makes a failed
            // lookup stop immediately.
            int iconId = Objects.requireNonNull(ThemeUtils.getResId("imgServiceInfo" + i, R.id.class));
            int dividerId = getDividerResId(i);

            if (i < size) {
                int deltaPaddingHorizontal = getDeltaPaddingHorizontal(serviceUsageInfoBmp, i, margin);

                remoteViews.setInt(iconId, "setVisibility", View.VISIBLE);
                remoteViews.setImageViewBitmap(iconId, serviceUsageInfoBmp.get(i));
                // For example, with a margin of 20 and a first bitmap 60 wide, the second tile's
                // start padding is the first tile's padding plus 100.
                paddingHorizontal += deltaPaddingHorizontal;

                // The last visible tile drops its divider and its right padding; earlier tiles
                // keep the margin as right padding and set up the divider after them.
                if (i == size - 1) {
                    hideDivider(remoteViews, dividerId);
                    rightPadding = 0;
                } else {
                    setDividerProperties(hasImg, remoteViews, dividerId, imgDividerId,
                            imgDividerTintColor, bottomPadding);
                }

                remoteViews.setViewPadding(iconId, paddingHorizontal, 0, rightPadding, bottomPadding);
            } else {
                remoteViews.setInt(iconId, "setVisibility", View.GONE);
                hideDivider(remoteViews, dividerId);
            }
        }
    }

    /**
     * Slots 0 and 1 map to the divider views after them; slot 2 gets -1, which hideDivider
     * ignores.
     */
    private static int getDividerResId(int position) {
        return (position != 2) ? Objects.requireNonNull(
                ThemeUtils.getResId("imgServiceInfoDivider" + position, R.id.class))
                : -1;
    }

    /**
     * The offset added for slot i is the previous bitmap's width plus the margin on both sides of
     * the gap; slot 0 adds nothing.
     */
    private static int getDeltaPaddingHorizontal(List<Bitmap> serviceUsageInfoBmp, int i, int margin) {
        return (i != 0) ? serviceUsageInfoBmp.get(i - 1).getWidth() + margin * 2 : 0;
    }

    /**
     * Sum of all bitmap widths, or 0 for an empty list.
     */
    private static int getTotalImagesWidth(List<Bitmap> serviceUsageInfoBmp) {
        int result = 0;

        for (Bitmap bmp : serviceUsageInfoBmp) {
            result += bmp.getWidth();
        }

        return result;
    }

    private static void hideDivider(RemoteViews remoteViews, int dividerId) {
        if (dividerId != -1) {
            remoteViews.setInt(dividerId, "setVisibility", View.GONE);
        }
    }

    /**
     * The width left after the two outer paddings is divided by size / 3 + size, which is 1, 2 and
     * 4 for one, two and three tiles. For example, a residual of 300 and a padding of 20 leave
     * 260: one tile gets 260, three get 65, and two get 130 unless that exceeds maxMargin. Only
     * the two-tile case is capped. size must be at least 1, which updateServices guarantees by
     * calling only with a non-empty list.
     */
    private static int calculateMargin(int residualWidth, int paddingHorizontal, int maxMargin, int size) {
        paddingHorizontal = residualWidth - (paddingHorizontal * 2);

        return (size == 2 && paddingHorizontal / (size / 3 + size) > maxMargin) ?
                maxMargin :
                paddingHorizontal / (size / 3 + size);
    }

    /**
     * Shows and tints the divider image with the same bottom padding as the tiles, or hides it
     * when there is no divider image.
     */
    private static void setDividerProperties(boolean hasImg, RemoteViews remoteViews, int dividerId, int imgDividerId, int imgDividerTintColor, int bottomPadding) {
        if (!hasImg) {
            remoteViews.setInt(dividerId, "setVisibility", View.GONE);
        } else {
            remoteViews.setInt(dividerId, "setVisibility", View.VISIBLE);
            remoteViews.setImageViewResource(dividerId, imgDividerId);
            GraphicUtils.setImageViewColor(remoteViews, dividerId, imgDividerTintColor);
            remoteViews.setViewPadding(dividerId, 0, 0, 0, bottomPadding);
        }
    }

    /**
     * Renders one bitmap per service, with the bold leftover value on top and the regular unit
     * below. One text size is shared by all leftovers and another by all units, so the tiles
     * match. The service list is consumed: its key is removed from the bundle after reading.
     */
    static List<Bitmap> getServicesBitmapList(Context context, Bundle bundle) {
        // getResources
        Resources resources = context.getResources();

        // Read parameters
        int areaWidth = bundle.getInt("keyMaxWidth");
        int areaHeight = bundle.getInt("keyMaxHeight");
        int textColor = bundle.getInt("keyTextColor");
        ArrayList<ServiceUsageInfo> services = Objects.requireNonNull(
                bundle.getParcelableArrayList("keyServicesInfo"));
        bundle.remove("keyServicesInfo");

        // The text width budget is the area width minus a minimum margin on both sides of every
        // service. For example, an area of 400 with a 20 px margin and three services leaves 400 -
        // 120 = 280.
        int maxWidth = areaWidth - WidgetUtils.getValueByPercent(areaWidth,
                resources.getInteger(R.integer.services_min_margin_3x2)) * services.size() * 2;
        int maxLeftoverHeight = WidgetUtils.getValueByPercent(areaHeight,
                resources.getInteger(R.integer.services_value_height_3x2));
        int maxUnitHeight = WidgetUtils.getValueByPercent(areaHeight,
                resources.getInteger(R.integer.services_units_height_3x2));

        float maxTextSize = resources.getDimension(R.dimen.max_text_size);
        float minTextSize = resources.getDimension(R.dimen.min_text_size);

        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        float leftoverTextSize = maxTextSize;
        float unitTextSize = maxTextSize;
        StringBuilder maxLeftOverStr = new StringBuilder();
        StringBuilder maxUnitStr = new StringBuilder();
        Rect textRectLeftover = new Rect();
        Rect textRectUnit = new Rect();
        Typeface boldTF = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        Typeface regularTF = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        // Concatenate all leftovers and all units to fit one common text size
        for (ServiceUsageInfo serviceUsageInfo : services) {
            maxLeftOverStr.append(serviceUsageInfo.getLeftover());
            maxUnitStr.append(serviceUsageInfo.getUnit());
        }

        textPaint.setTypeface(boldTF);

        // Leftover text
        while (leftoverTextSize > minTextSize) {
            textPaint.setTextSize(leftoverTextSize);
            textPaint.getTextBounds(maxLeftOverStr.toString(), 0, maxLeftOverStr.length(), textRectLeftover);

            if ((maxWidth >= textRectLeftover.width()) && (maxLeftoverHeight >= textRectLeftover.height())) {
                break;
            } else {
                leftoverTextSize -= 1;
            }
        }

        textPaint.setTypeface(regularTF);

        // Unit text
        while (unitTextSize > minTextSize) {
            textPaint.setTextSize(unitTextSize);
            textPaint.getTextBounds(maxUnitStr.toString(), 0, maxUnitStr.length(), textRectUnit);

            if ((maxWidth >= textRectUnit.width()) && (maxUnitHeight >= textRectUnit.height())) {
                break;
            } else {
                unitTextSize -= 1;
            }
        }

        // The unit size is capped at the leftover size, so units are never drawn larger than the
        // values.
        unitTextSize = (unitTextSize <= leftoverTextSize) ? unitTextSize : leftoverTextSize;

        List<Bitmap> serviceUsageInfoBmp = new ArrayList<>();

        for (int i = 0, size = services.size(); i < size; i++) {
            ServiceUsageInfo serviceUsageInfo = services.get(i);
            String leftOverStr = serviceUsageInfo.getLeftover();
            String unitStr = serviceUsageInfo.getUnit();

            textPaint.setTypeface(boldTF);
            textPaint.setTextSize(leftoverTextSize);
            // Each string is measured again at the shared sizes, because the bitmap width depends
            // on this service's own strings.
            textPaint.getTextBounds(leftOverStr, 0, leftOverStr.length(), textRectLeftover);
            textPaint.setTypeface(regularTF);
            textPaint.setTextSize(unitTextSize);
            textPaint.getTextBounds(unitStr, 0, unitStr.length(), textRectUnit);

            // Each bitmap is as wide as the wider of its two strings and as tall as the whole
            // area, so the draw calls position both lines inside it.
            Bitmap textImg = Bitmap.createBitmap(Math.max(textRectLeftover.width(),
                    textRectUnit.width()), areaHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textImg);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            textPaint.setTypeface(boldTF);
            textPaint.setTextSize(leftoverTextSize);
            // Drawing at -left removes the glyphs' left bearing so the text starts at x 0. The y
            // value centers the text bounds in the top band of height maxLeftoverHeight, and
            // subtracting top is needed because drawText takes a baseline.
            canvas.drawText(leftOverStr, -textRectLeftover.left,
                    (maxLeftoverHeight - textRectLeftover.height()) / 2F - textRectLeftover.top,
                    textPaint);

            textPaint.setTypeface(regularTF);
            textPaint.setTextSize(unitTextSize);
            // The unit is centered in a band of height maxUnitHeight at the bottom of the bitmap,
            // and subtracting bottom turns the wanted lower edge into a baseline. For example, an
            // area of 60, a band of 20, a text height of 12 and a bottom of 3 give 60 - 3 - 4 =
            // 53.
            canvas.drawText(unitStr, -textRectUnit.left,
                    areaHeight - textRectUnit.bottom - (maxUnitHeight - textRectUnit.height()) / 2F,
                    textPaint);

            serviceUsageInfoBmp.add(textImg);
        }

        return serviceUsageInfoBmp;
    }

    /**
     * Draws the notify icon and a single line of notify text, both positioned by bottom padding
     * within keyMaxWidth and keyMaxHeight. It also reads keyImageResId and keyMessage from the
     * bundle.
     */
    static void redrawNotify(Context context, RemoteViews remoteViews, Bundle bundle) {
        // getResources
        Resources resources = context.getResources();

        // Read parameters
        int areaWidth = bundle.getInt("keyMaxWidth");
        int areaHeight = bundle.getInt("keyMaxHeight");

        // Notify icon
        int startImgPadding = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.notify_image_start_padding_3x2));
        int endImgPadding = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.notify_image_end_padding_3x2));
        int bottomImgPadding = WidgetUtils.getValueByPercent(areaHeight, resources.getInteger(R.integer.notify_bottom_padding_3x2));

        remoteViews.setInt(R.id.imgNotifyAlert, "setVisibility", View.VISIBLE);
        remoteViews.setImageViewResource(R.id.imgNotifyAlert, bundle.getInt("keyImageResId"));
        // The icon gets start and end padding from the area width and bottom padding from the area
        // height, with no top padding.
        remoteViews.setViewPadding(R.id.imgNotifyAlert, startImgPadding, 0, endImgPadding, bottomImgPadding);

        int textAreaWidth = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.notify_text_width_3x2));
        int textAreaHeight = WidgetUtils.getValueByPercent(areaHeight, resources.getInteger(R.integer.notify_text_height_3x2));

        bundle.putInt("keyMaxWidth", textAreaWidth);
        bundle.putInt("keyMaxHeight", textAreaHeight);

        Bitmap bmp = GraphicUtils.getSingleStringImg(context, bundle);

        float imgWidth = bmp.getWidth();
        float imgHeight = bmp.getHeight();

        // Real text area size
        SizeF textArea = GraphicUtils.estimateAreaSize(new SizeF(textAreaWidth, textAreaHeight),
                new SizeF(imgWidth, imgHeight));

        // Notify text
        int startPadding = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.notify_text_start_padding_3x2));

        // The end padding trims the box to the measured text width.
        int endPadding = Math.round(areaWidth - startPadding - textArea.getWidth());

        int addPadding = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.notify_text_bottom_additional_padding_3x2));

        // The text's vertical middle is placed at the icon's bottom padding plus an extra offset,
        // which is a percentage of the area width. For example, a bottom of 30, an extra of 10 and
        // a text height of 24 give 30 + 10 - 12 = 28.
        bottomImgPadding = Math.round(bottomImgPadding + addPadding - (textArea.getHeight() / 2F));

        remoteViews.setInt(R.id.imgNotifyText, "setVisibility", View.VISIBLE);
        remoteViews.setImageViewBitmap(R.id.imgNotifyText, bmp);
        remoteViews.setViewPadding(R.id.imgNotifyText, startPadding, 0, endPadding, bottomImgPadding);
    }

    /**
     * Target class for every click broadcast built in this file.
     */
    private static Class<? extends BaseWidgetProvider> getProvider() {
        return WidgetProvider3X2.class;
    }

    /**
     * Builds and pushes the full layout for one widget id, then redraws the refresh area in its
     * resting state and pushes again. A manual update adds a 200 ms pause and draws the success or
     * error state into the refresh area before the first push. Nothing is drawn when the saved
     * properties are invalid.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, boolean isManualUpdate) {
        // Get shared preferences
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // The last successful update time and the layout id are written through this editor and
        // applied once, near the end.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Get resources
        Resources resources = context.getResources();

        // Read properties
        WidgetProperties widgetProperties =
                new BaseWidgetProvider.WidgetProperties(context, resources,
                        sharedPreferences, getTypeCode(), appWidgetId);

        // Returning here skips every updateWidgetView call, so the widget keeps its previous
        // views.
        if (!widgetProperties.isValid()) {
            return;
        }

        // This same list is passed to BalancesPartsArea and updateServices, so clearing it below
        // hides the service tiles and hands their height to the balances.
        ArrayList<ServiceUsageInfo> serviceUsageInfoList =
                widgetProperties.getBalancesProperties().getServiceUsageInfoList();

        // Building look
        Map<String, Integer> resourceList = widgetProperties.getResourcesIds();

        // Resources
        int resIdBkg = ThemeUtils.getResIdOrDefault(resourceList, "background", R.drawable.bkg_default_0);
        int resIdHeader = ThemeUtils.getResIdOrDefault(resourceList, "header", R.drawable.header_default_0);
        int resIdLastUpdateAlert = ThemeUtils.getResIdOrDefault(resourceList, "last_update_alert_background_image_id",
                R.drawable.last_update_alert_background_mask_default);

        // Colors
        int goodColor = ThemeUtils.getColorFromResources(resourceList, "update_indicator_passive_state_color", context);
        int headerTextColor = ThemeUtils.getColorFromResources(resourceList, "header_text_color", context);
        int updateOkColor = ThemeUtils.getColorFromResources(resourceList, "update_ok_color", context);
        int lastUpdateColor = ThemeUtils.getColorFromResources(resourceList, "last_update_ok_color", context);
        int lastUpdateRegularColor = ThemeUtils.getColorFromResources(resourceList, "last_update_regular_color", context);
        int balanceRegularColor = ThemeUtils.getColorFromResources(resourceList, "balances_regular_color", context);
        int balanceAlertColor = ThemeUtils.getColorFromResources(resourceList, "balances_alert_color", context);
        int messageTextColor = ThemeUtils.getColorFromResources(resourceList, "message_text_color", context);
        int actionTextColor = ThemeUtils.getColorFromResources(resourceList, "action_text_color", context);
        int notifyTextColor = ThemeUtils.getColorFromResources(resourceList, "notify_text_color", context);
        int servicesTextColor = ThemeUtils.getColorFromResources(resourceList, "services_text_color", context);
        int lastUpdateAlertTextColor = ThemeUtils.getColorFromResources(resourceList, "last_update_alert_text_color", context);
        int updateErrorTextColor = ThemeUtils.getColorFromResources(resourceList, "update_error_text_color", context);
        int lastUpdateAlertColor = ThemeUtils.getColorFromResources(resourceList, "last_update_alert_background_color", context);
        int topUpButtonImgId = ThemeUtils.getResIdOrDefault(resourceList, "top_up_background_image_id",
                R.drawable.top_up_background_mask_default);
        int topUpColor = ThemeUtils.getColorFromResources(resourceList, "top_up_text_color", context);
        int topUpTextColor = ThemeUtils.getColorFromResources(resourceList, "top_up_background_color", context);
        int updateErrorImgId = ThemeUtils.getResIdOrDefault(resourceList, "update_error_image_id",
                R.drawable.alert_default_0_2);
        int updateOkImgId = ThemeUtils.getResIdOrDefault(resourceList, "update_ok_image_id",
                R.drawable.check_mask_default);
        int updatePassiveImgId = ThemeUtils.getResIdOrDefault(resourceList,
                "update_indicator_passive_state_image_id", R.drawable.update_mask_default);
        int alertImgId = ThemeUtils.getResIdOrDefault(resourceList, "notify_image_id", R.drawable.notify_image_default);
        int dividerImgId = ThemeUtils.getResIdOrDefault(resourceList, "services_divider_image_id",
                R.drawable.divider_mask_default);
        int dividerColor = ThemeUtils.getColorFromResources(resourceList, "services_divider_color", context);
        int headerLogoImgId = ThemeUtils.getResIdOrDefault(resourceList, "header_image_id",
                R.drawable.header_image_mask_default);
        int headerLogoTintColor = ThemeUtils.getColorFromResources(resourceList, "header_image_color", context);

        UpdateTime updateTime = new BaseWidgetProvider.UpdateTime(
                context, sharedPreferences, widgetProperties.isConnected(), appWidgetId);

        // What layout will be show
        int layoutCode = BaseWidgetProvider.getLayoutId(getTypeCode(), 1);

        Log.d(LOG_TAG, "Widget type = " + StringUtils.widgetTypeCodeToString(getTypeCode())
                + "; id = " + appWidgetId + "; status = "
                + StringUtils.statusCodeToString(widgetProperties.getStatus()));

        // Notify text
        String messageNotify = getMessageNotify(resources, widgetProperties.getStatus());
        // Status 11 clears the service tiles and keeps the alert color for the balances; every
        // other status draws them in the regular color.
        if (widgetProperties.getStatus() == 11) {
            serviceUsageInfoList.clear();
        } else {
            balanceAlertColor = balanceRegularColor;
        }

        // Message
        MessageProperties messageProperties = new MessageProperties(resources,
                widgetProperties.getStatus(), getTypeCode(), widgetProperties.getWidgetTitle());
        // A shown message replaces the balance parts: both balances are disabled and the service
        // list is emptied, so the later steps hide or skip them.
        if (messageProperties.isMessageShow()) {
            layoutCode = BaseWidgetProvider.getLayoutId(getTypeCode(), 2);

            widgetProperties.getBalancesProperties().mainBalanceDisable();
            widgetProperties.getBonusBalanceProperties().bonusBalanceDisable();
            serviceUsageInfoList.clear();
        }

        // Stop animation on the update button if this in progress
        stopUpdateProgressAnimation(context, sharedPreferences, appWidgetManager, appWidgetId,
                getProvider(), false);

        // If this manual update timeout need for barrier
        if (isManualUpdate) {
            // Blocks the calling thread for 200 ms before any views are built.
            SystemClock.sleep(200);
        }

        // Create all remote views and do common settings
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutCode);

        int mainViewId = BaseWidgetProvider.getLayoutId(getTypeCode(), 3);
        remoteViews.setInt(mainViewId, "setBackgroundResource", resIdBkg);
        remoteViews.setInt(R.id.imgHeader, "setBackgroundResource", resIdHeader);

        // One bundle carries inputs into each redraw helper and brings measured results such as
        // the header heights back. Helpers overwrite keys like keyMaxWidth, keyMaxHeight,
        // keyMessage and keyTextColor, so each step sets the keys it needs right before its call.
        Bundle bundle = new Bundle();
        bundle.putInt("keyWidgetId", appWidgetId);

        // Header
        updateHeader(context, remoteViews, widgetProperties, bundle,
                headerTextColor, headerLogoImgId, headerLogoTintColor);
        // Read back from redrawHeader; they size the update text and every region below the
        // header.
        int headerTextHeight = bundle.getInt("keyHeaderTextHeight");
        int headerHeight = bundle.getInt("keyTotalHeaderHeight");

        // Message and action, only when you need to display
        updateMessageAndAction(context, remoteViews, widgetProperties, messageProperties, bundle,
                messageTextColor, actionTextColor);

        // Last update
        boolean isLastUpdateExpired;

        // On success, the current time is saved as the last successful update and the check icon,
        // ok colors and update time are used. Otherwise the error icon and error text are used,
        // and the expiry check later decides whether the resting text gets the alert color and a
        // background.
        if (isUpdateSuccess(widgetProperties.isConnected(), widgetProperties.getStatus())) {
            editor.putLong("widget_last_time_update_data_" + appWidgetId, updateTime.getCurrentUpdateTime());
            isLastUpdateExpired = false;

            bundle.putInt("keyTextColor", lastUpdateColor);
            bundle.putInt("keyImageTintColor", updateOkColor);
            bundle.putInt("keyImageResId", updateOkImgId);

            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(headerHeight,
                    resources.getInteger(R.integer.update_ok_text_height_3x2)));
            bundle.putInt("keyBottomPadding", WidgetUtils.getValueByPercent(headerTextHeight,
                    resources.getInteger(R.integer.update_ok_bottom_padding_3x2)));

            bundle.putString("keyMessage", updateTime.getUpdateTimeText());
        } else {
            isLastUpdateExpired = updateTime.isLastUpdateExpired();

            if (isLastUpdateExpired) {
                lastUpdateRegularColor = lastUpdateAlertTextColor;
            }

            bundle.putInt("keyTextColor", updateErrorTextColor);
            // Removing the tint makes redrawRefreshArea read the default 0 for the error icon's
            // tint.
            bundle.remove("keyImageTintColor");
            bundle.putInt("keyImageResId", updateErrorImgId);

            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(headerHeight,
                    resources.getInteger(R.integer.update_error_text_height_3x2)));
            bundle.putInt("keyBottomPadding", WidgetUtils.getValueByPercent(headerTextHeight,
                    resources.getInteger(R.integer.update_error_bottom_padding_3x2)));

            bundle.putString("keyMessage", resources.getString(R.string.update_error_alert));
        }

        bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(),
                resources.getInteger(R.integer.update_width_3x2)));

        // Only a manual update draws this success or error state before the first push; the final
        // redraw below always replaces it.
        if (isManualUpdate) {
            redrawRefreshArea(context, remoteViews, bundle);
        }

        // Balances
        BalancesPartsArea balancesPartsArea = new BalancesPartsArea(resources, widgetProperties,
                serviceUsageInfoList, bundle, topUpButtonImgId);

        bundle.putInt("keyTextColor", balanceAlertColor);
        bundle.putInt("keyAdditionalColor", topUpColor);
        // keyBackgroundColor stays in the bundle after the balance step, so the resting redraw
        // below must either replace or remove it.
        bundle.putInt("keyBackgroundColor", topUpTextColor);
        updateBalance(context, remoteViews, widgetProperties, bundle, balancesPartsArea);

        // Bonus
        updateBonusBalance(context, remoteViews, widgetProperties, bundle, balancesPartsArea,
                balanceAlertColor);

        // Services
        bundle.putInt("keyTextColor", servicesTextColor);
        // The divider image and tint go in as keyImageResId and keyImageTintColor, replacing the
        // update icon values.
        bundle.putInt("keyImageResId", dividerImgId);
        bundle.putInt("keyImageTintColor", dividerColor);
        updateServices(context, remoteViews, widgetProperties, bundle, serviceUsageInfoList,
                balancesPartsArea);

        // Notify
        bundle.putInt("keyMaxWidth", widgetProperties.getWidgetSize().getWidth());
        // The notify region spans the full widget width and a share of the height below the
        // header.
        bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getHeight()
                        - headerHeight,
                resources.getInteger(R.integer.notify_height_3x2)));

        updateNotify(context, remoteViews, bundle, messageNotify, getTypeCode(), notifyTextColor,
                alertImgId);

        // Save current layout code to shared preferences
        Log.d(LOG_TAG, "Save layout = " + resources.getResourceEntryName(remoteViews.getLayoutId()));

        // The layout id actually used is saved per widget id.
        editor.putInt("widget_layout_code_" + appWidgetId, remoteViews.getLayoutId());
        editor.apply();

        /*
         * Handler for button click on view
         */
        Intent intent = new Intent(context, getProvider());
        // Tapping the root view broadcasts the dashboard action for this widget id; its distinct
        // action keeps this PendingIntent apart from the others that share the request code.
        intent.setAction("widget.open.main.program.DASHBOARD");

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, appWidgetId,  intent, 0);

        remoteViews.setOnClickPendingIntent(BaseWidgetProvider.getLayoutId(getTypeCode(),
                3), pendingIntent);

        // Update this widget
        updateWidgetView(appWidgetManager, remoteViews, appWidgetId, isManualUpdate, false);

        // Resting state of the refresh area: passive icon and tint, the update time text, and
        // either the regular color or the expired alert color.
        bundle.putInt("keyTextColor", lastUpdateRegularColor);
        bundle.putInt("keyImageTintColor", goodColor);
        bundle.putInt("keyImageResId", updatePassiveImgId);

        bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(headerHeight,
                resources.getInteger(R.integer.update_ok_text_height_3x2)));
        bundle.putString("keyMessage", updateTime.getUpdateTimeText());

        bundle.putInt("keyMaxWidth",
                WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(),
                        resources.getInteger(R.integer.update_width_3x2)));

        // Only an expired last update keeps a background. Otherwise keyBackgroundColor is removed,
        // which also clears the top-up color left from the balance step that would have switched
        // the background on.
        if (isLastUpdateExpired) {
            bundle.putInt("keyBackgroundColor", lastUpdateAlertColor);
            bundle.putInt("keyBackgroundImageId", resIdLastUpdateAlert);
        } else {
            bundle.remove("keyBackgroundColor");
        }

        // The resting text ends one title height above the header bottom.
        bundle.putInt("keyBottomPadding", headerTextHeight);

        redrawRefreshArea(context, remoteViews, bundle);

        // Update this widget
        updateWidgetView(appWidgetManager, remoteViews, appWidgetId, isManualUpdate, true);
    }

    /**
     * Seeds the bundle with the widget size and header inputs; every later redraw helper requires
     * the keyWidgetSize put here.
     */
    private static void updateHeader(Context context, RemoteViews remoteViews, WidgetProperties widgetProperties, Bundle bundle, int headerTextColor, int headerLogoImgId, int headerLogoTintColor) {
        bundle.putSize("keyWidgetSize", widgetProperties.getWidgetSize());
        bundle.putString("keyMessage", widgetProperties.getWidgetTitle());
        bundle.putInt("keyTextColor", headerTextColor);
        bundle.putInt("keyImageResId", headerLogoImgId);
        bundle.putInt("keyImageTintColor", headerLogoTintColor);

        redrawHeader(context, remoteViews, bundle);
    }

    /**
     * Draws the main balance only when it is enabled. The width limit is a percentage of the
     * widget width minus both start paddings, and the height limit is a percentage of the height
     * below the header. For example, a 400 x 300 widget with padding 20, header 100, width share
     * 60 and height share 40 gives 216 by 80.
     */
    private static void updateBalance(Context context, RemoteViews remoteViews, WidgetProperties widgetProperties, Bundle bundle, BalancesPartsArea balancesPartsArea) {
        if (widgetProperties.getBalancesProperties().isMainBalanceShow()) {
            // getResources
            Resources resources = context.getResources();

            int headerHeight = bundle.getInt("keyTotalHeaderHeight");

            int startPadding = WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(),
                    resources.getInteger(R.integer.balances_start_padding_3x2));

            bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
                    widgetProperties.getWidgetSize().getWidth() - (startPadding * 2),
                    balancesPartsArea.getHorizontalBalancePart()));
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                    widgetProperties.getWidgetSize().getHeight() - headerHeight,
                    balancesPartsArea.getBalancePartHeight()));
            bundle.putString("keyIntPart", widgetProperties.getBalancesProperties().getIntegerPart());
            bundle.putString("keyFractPart", widgetProperties.getBalancesProperties().getFractionalPart());
            bundle.putString("keyUnit", widgetProperties.getBalancesProperties().getUnit());

            redrawBalance(context, remoteViews, bundle);
        }
    }

    private static void updateBonusBalance(Context context, RemoteViews remoteViews, WidgetProperties widgetProperties, Bundle bundle, BalancesPartsArea balancesPartsArea, int balanceAlertColor) {
        if (widgetProperties.getBonusBalanceProperties().isShowBonusBalance()) {
            // getResources
            Resources resources = context.getResources();

            int headerHeight = bundle.getInt("keyTotalHeaderHeight");

            bundle.putInt("keyTextColor", balanceAlertColor);

            int startPadding = WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(),
                    resources.getInteger(R.integer.balances_start_padding_3x2));
            // The bonus width share depends on whether the top-up flag is in the bundle; for
            // example, a share of 50 of a 60 % balance part gives 30 %.
            int bonusBalanceWidthPartPerCent = resources.getInteger(
                    bundle.containsKey("keyBackgroundImageId") ?
                            R.integer.bonus_balance_width_if_top_up_3x2 :
                            R.integer.bonus_balance_width_3x2);
            int bonusBalanceWidthPart = WidgetUtils.getValueByPercent(
                    balancesPartsArea.getHorizontalBalancePart(), bonusBalanceWidthPartPerCent);

            bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
                    widgetProperties.getWidgetSize().getWidth() - (startPadding * 2),
                    bonusBalanceWidthPart));
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                    widgetProperties.getWidgetSize().getHeight() - headerHeight,
                    balancesPartsArea.getBonusBalancePartHeight()));
            bundle.putString("keyMessage", widgetProperties.getBonusBalanceProperties().getBonusBalance());

            redrawBonusBalance(context, remoteViews, bundle);
        } else {
            remoteViews.setInt(R.id.imgBonusBalance, "setVisibility", View.GONE);
        }
    }

    /**
     * Fills the bundle for GraphicUtils.redrawMessageAndAction and removes the action keys
     * afterwards. Without a message, it only sets the action view visibility from the status.
     */
    private static void updateMessageAndAction(Context context, RemoteViews remoteViews, WidgetProperties widgetProperties, MessageProperties messageProperties, Bundle bundle, int messageTextColor, int actionTextColor) {
        if (messageProperties.isMessageShow()) {
            // getResources
            Resources resources = context.getResources();

            int headerHeight = bundle.getInt("keyTotalHeaderHeight");

            bundle.putString("keyMessage", messageProperties.getTextMessage());
            bundle.putString("keyAction", messageProperties.getTextAction());
            bundle.putString("keyIntentAction", messageProperties.getIntentAction());
            bundle.putInt("keyTextColor", messageTextColor);
            bundle.putInt("keyAdditionalColor", actionTextColor);

            bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
                    widgetProperties.getWidgetSize().getWidth(),
                    messageProperties.getAreaWidthPart()));

            // Both the top padding and the height limit of the message are percentages of the
            // height below the header.
            int maxHeight = widgetProperties.getWidgetSize().getHeight() - headerHeight;
            bundle.putInt("keyTopPadding", WidgetUtils.getValueByPercent(
                    maxHeight,
                    resources.getInteger(R.integer.message_area_top_padding)));
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                    maxHeight,
                    resources.getInteger(R.integer.message_area_height)));
            bundle.putInt("keyLineSpacingRatio", resources.getInteger(R.integer.message_line_spacing_ratio));

            bundle.putSerializable("keyWidgetProviderClass", getProvider());

            GraphicUtils.redrawMessageAndAction(context, remoteViews, bundle);

            bundle.remove("keyAction");
            bundle.remove("keyIntentAction");
        } else {
            setActionViewVisibility(widgetProperties.getStatus(), remoteViews);
        }
    }

    /**
     * Draws the service tiles when the list is non-empty; otherwise hides all three tiles and both
     * dividers.
     */
    private static void updateServices(Context context, RemoteViews remoteViews, WidgetProperties widgetProperties, Bundle bundle, ArrayList<ServiceUsageInfo> serviceUsageInfoList, BalancesPartsArea balancesPartsArea) {
        if (!serviceUsageInfoList.isEmpty()) {
            int headerHeight = bundle.getInt("keyTotalHeaderHeight");

            bundle.putInt("keyMaxWidth", widgetProperties.getWidgetSize().getWidth());
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
                    widgetProperties.getWidgetSize().getHeight() - headerHeight,
                    balancesPartsArea.getServicesPartHeight()));
            bundle.putParcelableArrayList("keyServicesInfo", serviceUsageInfoList);

            redrawServices(context, remoteViews, bundle);
        } else {
            remoteViews.setInt(R.id.imgServiceInfo0, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.imgServiceInfo1, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.imgServiceInfo2, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.imgServiceInfoDivider0, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.imgServiceInfoDivider1, "setVisibility", View.GONE);
        }
    }

    /**
     * Type code passed to the shared base helpers for properties, layout ids and log text.
     */
    private static int getTypeCode() {
        return 2;
    }

    /**
     * Splits the height below the header into percentage shares for balance, bonus and services,
     * and picks the horizontal share of the balances. As a side effect it sets or clears the
     * top-up flag in the bundle.
     */
    static class BalancesPartsArea {
        private int balancePartHeight;
        int bonusBalancePartHeight;
        int servicesPartHeight;
        int horizontalBalancePart;

        BalancesPartsArea(Resources resources, WidgetProperties widgetProperties,
                          List<ServiceUsageInfo> serviceUsageInfoList, Bundle properties,
                          int topUpButtonImgId) {
            balancePartHeight = resources.getInteger(R.integer.balance_height_3x2);
            bonusBalancePartHeight = resources.getInteger(R.integer.bonus_height_3x2);
            // Services take whatever percentage the balance and bonus resources leave.
            servicesPartHeight = 100 - (balancePartHeight + bonusBalancePartHeight);

            // With no services, half of their share is spread out: the bonus gains half of it and
            // the balance a quarter, and the last quarter is left unused. For example, 40, 20 and
            // 40 become 50, 40 and 0.
            if (serviceUsageInfoList.isEmpty()) {
                servicesPartHeight = servicesPartHeight / 2;
                balancePartHeight += servicesPartHeight / 2;
                bonusBalancePartHeight += servicesPartHeight;
                servicesPartHeight = 0;
            }

            // Without a bonus, the balance gains a third of the bonus share and the rest is left
            // unused; for example, 50 and 40 become 63 and 0.
            if (!widgetProperties.getBonusBalanceProperties().isShowBonusBalance()) {
                balancePartHeight += bonusBalancePartHeight / 3;
                bonusBalancePartHeight = 0;
            }

            horizontalBalancePart = resources.getInteger(R.integer.balances_width_3x2);

            // A separate width share is read when the top-up button is shown, and the button's
            // image id is put in the bundle as the flag.
            if (isShowTopUpButton(widgetProperties)) {
                horizontalBalancePart = resources.getInteger(R.integer.balances_width_if_top_up_3x2);

                properties.putInt("keyBackgroundImageId", topUpButtonImgId);
            } else {
                properties.remove("keyBackgroundImageId");
            }
        }

        int getBalancePartHeight() {
            return balancePartHeight;
        }

        int getBonusBalancePartHeight() {
            return bonusBalancePartHeight;
        }

        int getServicesPartHeight() {
            return servicesPartHeight;
        }

        int getHorizontalBalancePart() {
            return horizontalBalancePart;
        }

        /**
         * The top-up button is shown when the balance properties ask for it or when the status is
         * 9 or 11.
         */
        private static boolean isShowTopUpButton(WidgetProperties widgetProperties) {
            return (widgetProperties.getBalancesProperties().isTopUpNeeded() ||
                    (widgetProperties.getStatus() == 11)
                    || (widgetProperties.getStatus() == 9));
        }
    }
}

/*
 * Builds the RemoteViews for the 2x1 home-screen widget and hands them to AppWidgetManager.
 * updateWidget loads settings and theme resources and picks a layout. It then draws, in this
 * order, the header, the refresh area, the message, the bonus balance and the main balance,
 * rendering each text as a bitmap that must fit a box derived from the widget size. All steps
 * share one Bundle: a step writes keys such as the total header, update and bonus heights, and
 * later steps read them to place themselves, so the order matters and a key that was never written
 * reads as 0. The view is pushed twice, the second time with the refresh control back in its
 * passive look.
 */
package com.ixrorex.mykyivstar.presentation.widgets.broadcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.utils.GraphicUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.ThemeUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.util.Map;
import java.util.Objects;

/**
 * The unqualified static helpers used here, such as getLayoutId, stopUpdateProgressAnimation,
 * isUpdateSuccess, updateWidgetView and setActionViewVisibility, are not declared in this class
 * and come from BaseWidgetProvider.
 */
public class WidgetProvider2X1 extends BaseWidgetProvider {
    private static final String LOG_TAG = "W_2X1";

    /**
     * Type code for this widget size. The same value is passed to WidgetProperties,
     * MessageProperties, the log text and every getLayoutId call, so all of them resolve the 2x1
     * variant.
     */
    private static int getTypeCode() {
        return 1;
    }

    /**
     * Renders the title text into imgHeader and places the logo to its left. Expects
     * keyWidgetSize, keyMessage, keyTextColor, keyImageResId and keyImageTintColor in the bundle.
     * It leaves keyMaxWidth, keyMaxHeight, keyTotalHeaderHeight and keyHeaderTextHeight there, and
     * the refresh area and the message step rely on those.
     */
    private static void redrawHeader(Context context, RemoteViews remoteViews, Bundle bundle) {
        Resources resources = context.getResources();
        Size widgetSize = Objects.requireNonNull(bundle.getSize("keyWidgetSize"));

        int areaWidth = widgetSize.getWidth();
        int areaHeight = WidgetUtils.getValueByPercent(widgetSize.getHeight(), resources.getInteger(R.integer.header_height_2x1));
        int iconSize = WidgetUtils.getValueByPercent(areaHeight, resources.getInteger(R.integer.header_logo_size_2x1));

        int maxWidth = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.header_text_width_2x1));
        int maxHeight = WidgetUtils.getValueByPercent(areaHeight, resources.getInteger(R.integer.header_text_height_2x1));
        // The text box limits are stored before rendering so that GraphicUtils.getSingleStringImg,
        // which receives the whole bundle, can size against them.
        bundle.putInt("keyMaxWidth", maxWidth);
        bundle.putInt("keyMaxHeight", maxHeight);

        String text = Objects.requireNonNull(bundle.getString("keyMessage"));
        int lineColor = bundle.getInt("keyTextColor");
        // Placeholder number is drawn invisible
        if (text.equals("000 000 00 00")) {
            // The color is only swapped for this one render and is put back right afterwards, so
            // later steps that read keyTextColor see the caller's color.
            bundle.putInt("keyTextColor", Color.TRANSPARENT);
        }
        Bitmap imageTextLine = GraphicUtils.getSingleStringImg(context, bundle);
        bundle.putInt("keyTextColor", lineColor);
        remoteViews.setImageViewBitmap(R.id.imgHeader, imageTextLine);

        int width = imageTextLine.getWidth();
        int height = imageTextLine.getHeight();
        // The bitmap's own size is not used directly. estimateAreaSize maps it into the maxWidth
        // by maxHeight box, and all padding below is computed from that estimated size.
        SizeF areaSize = GraphicUtils.estimateAreaSize(new SizeF(maxWidth, maxHeight), new SizeF(width, height));

        remoteViews.setImageViewResource(R.id.imgLogo, bundle.getInt("keyImageResId"));
        GraphicUtils.setImageViewColor(remoteViews, R.id.imgLogo, bundle.getInt("keyImageTintColor"));

        // Centres the logo vertically in the header band. For example, areaHeight 60 and iconSize
        // 40 give 10 px above and 10 px below.
        int paddingExternal = (areaHeight - iconSize) / 2;
        int paddingExternalHorizontal = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.header_external_horizontal_padding_2x1));
        remoteViews.setViewPadding(R.id.imgLogo, paddingExternalHorizontal, paddingExternal, 0, paddingExternal);

        int paddingStart = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.header_text_start_padding_2x1));
        // The end padding takes up whatever width is left after the logo block, the gap and the
        // text, so the text's right edge lands where the estimate says. For example, 400 - 16 - 40
        // - 8 - 200 gives 136. If the estimate were wider than the remaining space, this value
        // would go negative.
        int paddingEnd = areaWidth -
                            paddingExternalHorizontal -
                            iconSize -
                            paddingStart -
                            Math.round(areaSize.getWidth());
        // Centres the text vertically. With areaHeight 60 and a text height of 25, (60 - 25) / 2 =
        // 17.5, which rounds to 18 at the top and at the bottom.
        int paddingVertical = Math.round((areaHeight - areaSize.getHeight()) / 2.0f);
        remoteViews.setViewPadding(R.id.imgHeader, paddingExternalHorizontal + iconSize + paddingStart, paddingVertical, paddingEnd, paddingVertical);

        // These two values size the refresh area and the message area later, so updateWidget reads
        // keyHeaderTextHeight right after this method returns.
        bundle.putInt("keyTotalHeaderHeight", areaHeight);
        bundle.putInt("keyHeaderTextHeight", Math.round(areaSize.getHeight()));
    }

    /**
     * Draws the update indicator icon and the last-update text, and makes both of them trigger a
     * widget update broadcast. It reads the header heights written by redrawHeader, so it must run
     * after it. It writes keyTotalUpdateHeight, which is used when the message area is sized.
     */
    private static void redrawRefreshArea(Context context, RemoteViews remoteViews, Bundle bundle) {
        Resources resources = context.getResources();
        Size appWidgetSize = Objects.requireNonNull( bundle.getSize("keyWidgetSize"));
        int headerHeight =  bundle.getInt("keyTotalHeaderHeight");
        int headerTextHeight =  bundle.getInt("keyHeaderTextHeight");

        int widgetId =  bundle.getInt("keyWidgetId");

        int updateImageResInt =  bundle.getInt("keyImageResId");
        int updateAreaHeight =  Math.round(resources.getDimension(R.dimen.update_area_height));
        int updateAreaWidth =  Math.round(resources.getDimension(R.dimen.update_image_area_width));

        int availableWidth = appWidgetSize.getWidth();
        int iconSize = WidgetUtils.getValueByPercent(headerHeight, resources.getInteger(R.integer.update_image_size_2x1));
        // Icon size and vertical offset come from the header height, so the indicator lines up
        // with the header band, not with the whole widget.
        int paddingVertical = (headerHeight - iconSize) / 2;
        int paddingHorizontal = WidgetUtils.getValueByPercent(availableWidth, resources.getInteger(R.integer.header_external_horizontal_padding_2x1));

        remoteViews.setImageViewResource(R.id.imgUpdate, updateImageResInt);
        GraphicUtils.setImageViewColor(remoteViews, R.id.imgUpdate, bundle.getInt("keyImageTintColor"));
        // The bottom padding is set so that top padding, icon and bottom padding together fill
        // update_area_height exactly. For example, 60 - 10 - 40 leaves 10 px below the icon.
        remoteViews.setViewPadding(R.id.imgUpdate, 0, paddingVertical, paddingHorizontal, updateAreaHeight - paddingVertical - iconSize);
        // The start padding of the container pushes the icon against the end edge of a box
        // update_image_area_width wide. For example, 100 - 16 - 40 gives 44 px before the icon.
        remoteViews.setViewPadding(R.id.layoutUpdate, updateAreaWidth - paddingHorizontal - iconSize, paddingVertical, paddingHorizontal, updateAreaHeight - paddingVertical - iconSize);

        int maxWidth =  bundle.getInt("keyMaxWidth");
        int maxHeight =  bundle.getInt("keyMaxHeight");
        Bitmap imageWithText = GraphicUtils.getSingleStringImg(context, bundle);

        int width = imageWithText.getWidth();
        int height = imageWithText.getHeight();
        SizeF areaSize = GraphicUtils.estimateAreaSize(new SizeF(maxWidth, maxHeight), new SizeF(width, height));

        int lineSpacing =  bundle.getInt("keyLineSpacing");
        // The end padding of the time text is a fraction of the header text height, not of the
        // widget width, so it scales with the title size.
        remoteViews.setViewPadding(R.id.imgLastUpdate, 0, lineSpacing, WidgetUtils.getValueByPercent(headerTextHeight, resources.getInteger(R.integer.update_text_end_padding_2x1)), 0);
        remoteViews.setImageViewBitmap(R.id.imgLastUpdate, imageWithText);

        // Includes the line spacing above the text. When this method has not run before the
        // message step, the key is absent and the message step subtracts 0.
        bundle.putInt("keyTotalUpdateHeight", Math.round(lineSpacing + areaSize.getHeight()));

        // ----UpdateAction-----------
        // Intent Action
        Intent updateWidgetIntent = new Intent(context, getProvider());
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The update is aimed at this single widget id. The keyIsManualUpdate extra lets the
        // receiving side tell a tap apart from a scheduled update.
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        updateWidgetIntent.putExtra("keyIsManualUpdate", true);
        updateWidgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The widget id serves as the request code, so each widget instance gets its own
        // PendingIntent instead of sharing or overwriting one with other widgets.
        PendingIntent updateWidgetPendingIntent = PendingIntent.getBroadcast(context, widgetId,
                updateWidgetIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgUpdate, updateWidgetPendingIntent);
        // Both the icon and the time text trigger the same broadcast, so tapping either one
        // refreshes this widget.
        remoteViews.setOnClickPendingIntent(R.id.imgLastUpdate, updateWidgetPendingIntent);
    }

    /**
     * Renders the bonus balance text left-aligned below the header and makes the view visible
     * again after a possible GONE. It expects keyMaxWidth, keyMaxHeight, keyLineSpacing and the
     * text keys set by updateBonusBalance, and stores keyTotalBonusHeight for redrawBalance.
     */
    private static void redrawBonusBalance(Context context, RemoteViews remoteViews, Bundle data) {
        Resources resources = context.getResources();
        Size areaSize = Objects.requireNonNull(data.getSize("keyWidgetSize"));
        int maxWidth = data.getInt("keyMaxWidth");
        int maxHeight = data.getInt("keyMaxHeight");
        Bitmap bitmap = GraphicUtils.getSingleStringImg(context, data);
        remoteViews.setInt(R.id.imgBonusBalance, "setVisibility", View.VISIBLE);
        remoteViews.setImageViewBitmap(R.id.imgBonusBalance, bitmap);

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        SizeF goalSize = GraphicUtils.estimateAreaSize(new SizeF(maxWidth, maxHeight), new SizeF(width, height));

        int paddingLeft = WidgetUtils.getValueByPercent(areaSize.getWidth(), resources.getInteger(R.integer.balances_start_padding_2x1));
        // The right padding uses up the rest of the width. With width 400, left padding 20 and
        // estimated text width 150, it gets 230.
        int paddingRight = Math.round(areaSize.getWidth() - paddingLeft - goalSize.getWidth());
        int paddingBottom = data.getInt("keyLineSpacing");
        remoteViews.setViewPadding(R.id.imgBonusBalance, paddingLeft, 0, paddingRight, paddingBottom);

        // The stored height includes the bottom spacing, because redrawBalance stacks the main
        // balance above this whole block.
        data.putInt("keyTotalBonusHeight", Math.round(goalSize.getHeight() + paddingBottom));
    }

    /**
     * Renders the main balance into the space left below the header and above the bonus block. It
     * reads keyTotalHeaderHeight and keyTotalBonusHeight, and the bonus height is 0 when the bonus
     * step did not draw. It overwrites keyMaxWidth and keyMaxHeight, which the balance renderer
     * receives with the bundle.
     */
    private static void redrawBalance(Context context, RemoteViews remoteViews, Bundle data) {
        Resources resources = context.getResources();
        int headerHeight = data.getInt("keyTotalHeaderHeight");
        int bonusHeight = data.getInt("keyTotalBonusHeight");
        Size areaSize = Objects.requireNonNull(data.getSize("keyWidgetSize"));
        int areaWidth = areaSize.getWidth();
        int areaHeight = areaSize.getHeight();
        int maxWidth = WidgetUtils.getValueByPercent(areaWidth, resources.getInteger(R.integer.balances_area_width_2x1));
        int maxHeight = WidgetUtils.getValueByPercent(areaHeight - headerHeight - bonusHeight, resources.getInteger(R.integer.balance_area_height_2x1));
        data.putInt("keyMaxWidth", maxWidth);
        data.putInt("keyMaxHeight", maxHeight);

        Bitmap bitmap = GraphicUtils.getBalanceSingleStringImg(context, data);
        remoteViews.setImageViewBitmap(R.id.imgBalance, bitmap);

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        SizeF goalSize = GraphicUtils.estimateAreaSize(new SizeF(maxWidth, maxHeight), new SizeF(width, height));

        int paddingLeft = WidgetUtils.getValueByPercent(areaSize.getWidth(), resources.getInteger(R.integer.balances_start_padding_2x1));
        int paddingRight = Math.round(areaSize.getWidth() - paddingLeft - goalSize.getWidth());
        // Centres the balance inside the free band and then lifts it above the bonus block. With
        // height 200, header 60, bonus 40 and estimated text height 50, (200 - 60 - 40 - 50) / 2 +
        // 40 = 65.
        int paddingBottom = Math.round((areaHeight - headerHeight - bonusHeight - goalSize.getHeight()) / 2.0f + bonusHeight);
        remoteViews.setViewPadding(R.id.imgBalance, paddingLeft, 0, paddingRight, paddingBottom);
    }

    /**
     * Every broadcast intent built here targets this class, so taps on the widget come back to
     * this provider.
     */
    private static Class<? extends BaseWidgetProvider> getProvider() {
        return WidgetProvider2X1.class;
    }

    /**
     * Rebuilds the whole widget for one id. The call returns early when WidgetProperties reports
     * invalid data, and then nothing is drawn or saved. isUpdateManual decides whether the
     * indicator is first drawn in its success or error state before the passive state is pushed.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, boolean isUpdateManual) {

        SharedPreferences pref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Resources resources = context.getResources();

        WidgetProperties widgetProperties = new WidgetProperties(context, resources, pref, getTypeCode(), appWidgetId);
        // Everything after this point needs valid properties. With invalid ones, the stored
        // last-update time and layout code stay as they were.
        if (!widgetProperties.isValid()) return;

        Map<String, Integer> resourceIds = widgetProperties.getResourcesIds();
        // Each lookup in the theme map falls back to a bundled default drawable when the key is
        // absent.
        int backgroundResInt = ThemeUtils.getResIdOrDefault(resourceIds, "background", R.drawable.bkg_default_0);
        int headerResInt = ThemeUtils.getResIdOrDefault(resourceIds, "header", R.drawable.header_default_0);

        int clickableStateColor = ThemeUtils.getColorFromResources(resourceIds, "update_indicator_passive_state_color", context);
        int headerTextColor = ThemeUtils.getColorFromResources(resourceIds, "header_text_color", context);

        int updateIndicatorPositiveColor = ThemeUtils.getColorFromResources(resourceIds, "update_ok_color", context);
        int timeOkColor = ThemeUtils.getColorFromResources(resourceIds, "last_update_ok_color", context);
        int timeOkOldColor = ThemeUtils.getColorFromResources(resourceIds, "last_update_regular_color", context);
        int balanceColorRegular = ThemeUtils.getColorFromResources(resourceIds, "balances_regular_color", context);
        int balanceColorAlert = ThemeUtils.getColorFromResources(resourceIds, "balances_alert_color", context);
        int messageTextColor = ThemeUtils.getColorFromResources(resourceIds, "message_text_color", context);
        int actionTextColor = ThemeUtils.getColorFromResources(resourceIds, "action_text_color", context);
        int timeOldColor = ThemeUtils.getColorFromResources(resourceIds, "last_update_alert_text_color", context);
        int updateErrorTextColor = ThemeUtils.getColorFromResources(resourceIds, "update_error_text_color", context);

        int updateErrorImageResInt = ThemeUtils.getResIdOrDefault(resourceIds, "update_error_image_id", R.drawable.alert_default_0_2);
        int updatePositiveImageResInt = ThemeUtils.getResIdOrDefault(resourceIds, "update_ok_image_id", R.drawable.check_mask_default);
        int updatePassiveImageResInt = ThemeUtils.getResIdOrDefault(resourceIds, "update_indicator_passive_state_image_id", R.drawable.update_mask_default);
        int headerImageResInt = ThemeUtils.getResIdOrDefault(resourceIds, "header_image_id", R.drawable.header_image_mask_default);
        int headerImageTintColor = ThemeUtils.getColorFromResources(resourceIds, "header_image_color", context);

        UpdateTime updateTime = new UpdateTime(context, pref, widgetProperties.isConnected(), appWidgetId);

        int layoutId = getLayoutId(getTypeCode(), 1);
        Log.d(LOG_TAG, "Widget type = " + StringUtils.widgetTypeCodeToString( getTypeCode()) + "; id = " + appWidgetId + "; status = " + StringUtils.statusCodeToString( widgetProperties.getStatus()));
        int WDSTATUS_DATA_EXPIRED = 11;
        // The alert color is kept only for the expired-data status. For any other status it is
        // replaced by the regular color, and the bonus and main balance both use the result.
        if (widgetProperties.getStatus() != WDSTATUS_DATA_EXPIRED) balanceColorAlert = balanceColorRegular;
        MessageProperties messageProperties = new MessageProperties(resources, widgetProperties.getStatus(), getTypeCode());
        if (messageProperties.isMessageShow()) {
            // A message replaces the standard layout. The two balances are disabled so that
            // updateBonusBalance hides the bonus view and updateBalance skips drawing.
            layoutId = getLayoutId(getTypeCode(), 2);
            widgetProperties.getBalancesProperties().mainBalanceDisable();
            widgetProperties.getBonusBalanceProperties().bonusBalanceDisable();
        }

        // Runs before the new RemoteViews are built, so the progress state is cleared before this
        // update's views are pushed.
        stopUpdateProgressAnimation(context, pref, appWidgetManager, appWidgetId, getProvider(), false);

        // Blocks the calling thread for 200 ms, and only on manual updates.
        if (isUpdateManual) SystemClock.sleep(200);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        // The third layout variant is used as a view id for the root view. It receives the theme
        // background here and the dashboard click later.
        remoteViews.setInt(getLayoutId(getTypeCode(), 3), "setBackgroundResource", backgroundResInt);
        remoteViews.setInt(R.id.imgHeader, "setBackgroundResource", headerResInt);

        Bundle bundle = new Bundle();
        // Only the widget size and id are placed in the bundle at first. Every other key is
        // written by the step that needs it.
        bundle.putSize("keyWidgetSize", widgetProperties.getWidgetSize());
        bundle.putInt("keyWidgetId", appWidgetId);

        updateHeader(context, remoteViews, widgetProperties, bundle, headerTextColor,
                headerImageResInt, headerImageTintColor);
        // Read after updateHeader because redrawHeader writes this value. Every update-text size
        // below is a percentage of it.
        int headerTextHeight = bundle.getInt("keyHeaderTextHeight");

        if (isUpdateSuccess(widgetProperties.isConnected(), widgetProperties.getStatus())) {
            // The last-update timestamp is saved only on a successful update, so after a failed
            // update the time text keeps referring to the previous success.
            editor.putLong("widget_last_time_update_data_" + appWidgetId, updateTime.getCurrentUpdateTime());
            bundle.putInt("keyTextColor", timeOkColor);
            bundle.putInt("keyImageTintColor", updateIndicatorPositiveColor);
            bundle.putInt("keyImageResId", updatePositiveImageResInt);
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(headerTextHeight, resources.getInteger(R.integer.update_text_height_2x1)));
            bundle.putString("keyMessage", updateTime.getUpdateTimeText());
        } else {
            // This only affects the color of the passive time text drawn at the end, not the error
            // text drawn now.
            if (updateTime.isLastUpdateExpired()) timeOkOldColor = timeOldColor;

            bundle.putInt("keyTextColor", updateErrorTextColor);
            // With the tint key removed, bundle.getInt in redrawRefreshArea yields 0 for the error
            // icon's tint.
            bundle.remove("keyImageTintColor");
            bundle.putInt("keyImageResId", updateErrorImageResInt);
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(headerTextHeight, resources.getInteger(R.integer.update_error_text_height_2x1)));
            bundle.putString("keyMessage", resources.getString(R.string.update_error_alert).replace('\n', ' '));
        }
        bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(), resources.getInteger(R.integer.update_error_text_width_2x1)));
        bundle.putInt("keyLineSpacing", WidgetUtils.getValueByPercent(headerTextHeight, resources.getInteger(R.integer.update_text_line_spacing_2x1)));
        // Without a manual update, the success or error state is never drawn. keyTotalUpdateHeight
        // then stays absent, and the message area gets the full height below the header.
        if (isUpdateManual) {
            redrawRefreshArea(context, remoteViews, bundle);
        }

        updateMessageAndAction(context, remoteViews, widgetProperties, messageProperties, bundle,
                messageTextColor, actionTextColor);
        updateBonusBalance(context, resources, remoteViews, widgetProperties, bundle, balanceColorAlert);
        updateBalance(context, remoteViews, widgetProperties, bundle, balanceColorAlert);

        Log.d(LOG_TAG, "Save layout = " + resources.getResourceEntryName( remoteViews.getLayoutId()));
        // The stored layout id is whichever layout was chosen above, standard or message.
        editor.putInt("widget_layout_code_" + appWidgetId, remoteViews.getLayoutId());
        editor.apply();

        // Widget click opens the dashboard
        Intent mainProgramWidgetClick = new Intent(context, getProvider());
        mainProgramWidgetClick.setAction("widget.open.main.program.DASHBOARD");
        mainProgramWidgetClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        mainProgramWidgetClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same request code as the update intent is used, but the action differs, so the two
        // PendingIntents stay distinct.
        PendingIntent mainProgramWidgetClickPending = PendingIntent.getBroadcast(context, appWidgetId,
                mainProgramWidgetClick, 0);
        remoteViews.setOnClickPendingIntent(getLayoutId(getTypeCode(), 3), mainProgramWidgetClickPending);
        // This first push shows the state built so far. The second push below follows after the
        // refresh area is redrawn.
        updateWidgetView(appWidgetManager, remoteViews, appWidgetId, isUpdateManual, false);

        // Меняем иконку и время, кнопку обновить делаем пассивной
        bundle.putInt("keyTextColor", timeOkOldColor);
        bundle.putInt("keyImageTintColor", clickableStateColor);
        bundle.putInt("keyImageResId", updatePassiveImageResInt);
        bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(headerTextHeight, resources.getInteger(R.integer.update_text_height_2x1)));
        bundle.putString("keyMessage", updateTime.getUpdateTimeText());
        bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(), resources.getInteger(R.integer.update_error_text_width_2x1)));
        bundle.putInt("keyLineSpacing", WidgetUtils.getValueByPercent(headerTextHeight, resources.getInteger(R.integer.update_text_line_spacing_2x1)));
        // The refresh area is drawn here whether or not the update was manual, so every pass ends
        // with the passive icon and the last-update time.
        redrawRefreshArea(context, remoteViews, bundle);
        updateWidgetView(appWidgetManager, remoteViews, appWidgetId, isUpdateManual, true);
    }

    /**
     * Loads the title, color and logo into the bundle and delegates to redrawHeader. It runs first
     * because the later steps size themselves from the header heights it stores.
     */
    private static void updateHeader(Context context, RemoteViews remoteViews, WidgetProperties widgetProperties,
                                    Bundle bundle, int headerTextColor, int headerImageResInt,
                                    int headerImageTintColor) {
        bundle.putString("keyMessage", widgetProperties.getWidgetTitle());
        bundle.putInt("keyTextColor", headerTextColor);
        bundle.putInt("keyImageResId", headerImageResInt);
        bundle.putInt("keyImageTintColor", headerImageTintColor);
        redrawHeader(context, remoteViews, bundle);
    }

    /**
     * When a message is shown, it fills the band below the header and the update text. Otherwise
     * only the action view visibility is set, based on the widget status.
     */
    private static void updateMessageAndAction(Context context, RemoteViews remoteViews,
                                               WidgetProperties widgetProperties,
                                               MessageProperties messageProperties,
                                               Bundle bundle, int messageTextColor,
                                               int actionTextColor) {
        if (messageProperties.isMessageShow()) {
            Resources resources = context.getResources();
            int headerHeight = bundle.getInt("keyTotalHeaderHeight");
            // The action area is the widget height minus the header and the update block. With
            // 200, 60 and 30, it is 110 px.
            int appWidgetActionAreaSize = widgetProperties.getWidgetSize().getHeight() - headerHeight;
            int updateAreaHeight = bundle.getInt("keyTotalUpdateHeight");
            appWidgetActionAreaSize -= updateAreaHeight;

            bundle.putString("keyMessage", messageProperties.getTextMessage());
            bundle.putString("keyAction", messageProperties.getTextAction());
            bundle.putString("keyIntentAction", messageProperties.getIntentAction());
            bundle.putInt("keyTextColor", messageTextColor);
            bundle.putInt("keyAdditionalColor", actionTextColor);

            bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(), messageProperties.getAreaWidthPart()));
            bundle.putInt("keyTopPadding", WidgetUtils.getValueByPercent(appWidgetActionAreaSize, resources.getInteger(R.integer.message_area_top_padding)));
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(appWidgetActionAreaSize, resources.getInteger(R.integer.message_area_height_2x1)));
            bundle.putInt("keyLineSpacingRatio", resources.getInteger(R.integer.message_line_spacing_ratio_2x1));
            // The provider class goes into the bundle so the message renderer can build its action
            // intent for this provider.
            bundle.putSerializable("keyWidgetProviderClass", getProvider());
            GraphicUtils.redrawMessageAndAction(context, remoteViews, bundle);
            // The action keys are removed so the balance steps that reuse this bundle do not carry
            // the message's action.
            bundle.remove("keyAction");
            bundle.remove("keyIntentAction");
        } else {
            setActionViewVisibility(widgetProperties.getStatus(), remoteViews);
        }
    }

    /**
     * The color argument receives the balance color chosen in updateWidget, which is the alert or
     * the regular color. When the bonus balance is hidden, the view is set to GONE and
     * keyTotalBonusHeight stays unset, so redrawBalance treats it as 0.
     */
    private static void updateBonusBalance(Context context, Resources resources,
                                           RemoteViews remoteViews,
                                           WidgetProperties widgetProperties,
                                           Bundle bundle,
                                           int balanceColorRegular) {
        if (widgetProperties.getBonusBalanceProperties().isShowBonusBalance()) {
            bundle.putInt("keyTextColor", balanceColorRegular);
            bundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getWidth(), resources.getInteger(R.integer.balances_area_width_2x1)));
            // The height limit and the spacing are fractions of the full widget height, not of the
            // space left below the header.
            bundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getHeight(), resources.getInteger(R.integer.bonus_area_height_2x1)));
            bundle.putInt("keyLineSpacing", WidgetUtils.getValueByPercent(widgetProperties.getWidgetSize().getHeight(), resources.getInteger(R.integer.bonus_line_spacing_2x1)));
            bundle.putString("keyMessage", widgetProperties.getBonusBalanceProperties().getBonusBalance());
            redrawBonusBalance(context, remoteViews, bundle);
        } else {
            remoteViews.setInt(R.id.imgBonusBalance, "setVisibility", View.GONE);
        }
    }

    /**
     * Does nothing when the main balance is hidden. The integer part, fractional part and unit go
     * in as separate keys for the balance renderer.
     */
    private static void updateBalance(Context context, RemoteViews remoteViews, WidgetProperties properties, Bundle bundle, int textColor) {
        if (properties.getBalancesProperties().isMainBalanceShow()) {
            bundle.putString("keyIntPart", properties.getBalancesProperties().getIntegerPart());
            bundle.putString("keyFractPart", properties.getBalancesProperties().getFractionalPart());
            bundle.putString("keyUnit", properties.getBalancesProperties().getUnit());
            bundle.putInt("keyTextColor", textColor);
            redrawBalance(context, remoteViews, bundle);
        }
    }
}

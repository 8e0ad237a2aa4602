/*
 * Renders the home-screen widgets of four sizes (1x1, 2x1, 3x2 and 4x1) as RemoteViews and pushes
 * them to AppWidgetManager. updateData picks one of four screens: pick a subscription, error,
 * blocked or active. updateNoLogin draws the logged-out screen. Each full render follows the same
 * order: build a RemoteViews from the widget's layout, hide every view and clear every click, show
 * and fill only the views the size needs, attach PendingIntents, set the background from the
 * widget's transparency, then call updateAppWidget. Text is drawn into bitmaps by TextViewProvider
 * and set on image views. WidgetController supplies configurations, subscription data, sync time
 * and the refresh-lock flags. disableRefresh, enableRefresh and setProgressBarVisibility patch
 * every widget at once with partial updates.
 */
package com.ixrorex.mykyivstar.domain.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.AccountType;
import com.ixrorex.mykyivstar.data.model.Balance;
import com.ixrorex.mykyivstar.data.model.Bonus;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.data.model.SubscriptionState;
import com.ixrorex.mykyivstar.data.model.WidgetConfiguration;
import com.ixrorex.mykyivstar.data.model.WidgetSize;
import com.ixrorex.mykyivstar.data.model.WidgetSubscription;
import com.ixrorex.mykyivstar.data.model.WidgetTransparency;
import com.ixrorex.mykyivstar.presentation.WidgetActivity;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RemoteViewsUpdater {

    public static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(RemoteViewsUpdater.class);
    /**
     * Base request codes for the PendingIntents. Most builders add the widget id, so widget 17
     * opening WidgetActivity uses 500 + 17 = 517. With FLAG_UPDATE_CURRENT, two intents that
     * differ only in extras share one PendingIntent unless the request codes differ, so without
     * the offset one widget's extras would overwrite another's.
     */
    private static final int WIDGET_REQUEST_CODE = 500;

    private static final int LOGIN_REQUEST_CODE = 501;
    private static final int PREVIEW_REQUEST_CODE = 502;
    private static final int NEXT_REQUEST_CODE = 503;
    private static final int REFRESH_REQUEST_CODE = 504;
    private static final int RECHARGE_REQUEST_CODE = 504;
    /**
     * Used for resources, the package name and building intents for every widget.
     */
    private final Context context;
    /**
     * Source of all per-widget state: layout id, size, saved configuration, fetched data, sync
     * time and the refresh-lock flag with its time.
     */
    private final WidgetController widgetController;
    /**
     * Obtained once in the constructor. Every full and partial update in this class goes through
     * it.
     */
    private AppWidgetManager appWidgetManager;
    /**
     * Holds the last value passed to setProgressBarVisibility.
     */
    private AtomicBoolean isProgressShowing = new AtomicBoolean();

    /**
     * The context must be able to read the app's resources and reach AppWidgetManager, because
     * both are used on every render.
     */
    public RemoteViewsUpdater(Context context, WidgetController widgetController) {
        this.context = context;
        this.widgetController = widgetController;
        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    /**
     * Each call builds a new RemoteViews with no actions, so the setters applied afterwards are
     * the whole description the host receives for that update. The layout id comes from the
     * controller, so each size gets its own layout.
     */
    private RemoteViews getRemoteViews(int widgetId) {
        int layoutId = widgetController.getLayoutId(widgetId);
        return new RemoteViews(context.getPackageName(), layoutId);
    }

    /**
     * Every size branch in this class compares against this value. A size outside the four known
     * ones gets only the common steps, such as the background and the click intents.
     */
    private WidgetSize getWidgetSize(int widgetId) {
        return widgetController.getWidgetSize(widgetId);
    }

    /**
     * Update widget if App has not login
     *
     * @param widgetId
     */
    public void updateNoLogin(int widgetId) {

        /*
         Build common views with default config.
          */

        RemoteViews remoteViews = getRemoteViews(widgetId);

        WidgetSize widgetSize = getWidgetSize(widgetId);
        // The map lookup gives null for a widget with no saved configuration, and a default
        // WidgetConfiguration stands in for it. Only its transparency is read here.
        WidgetConfiguration configuration = widgetController.getWidgetConfigurations().get(widgetId);

        if (configuration == null) {
            configuration = new WidgetConfiguration();
        }

        // The provider class behind this widget id is the explicit target of the login broadcast,
        // so the click reaches the same provider that hosts the widget.
        Class widgetClass = getProviderClass(widgetId);

        // Views and clicks left over from an earlier screen would otherwise still show or still
        // respond, because each branch below only turns on what it needs.
        hideAllViews(remoteViews);
        disableAllViewsClick(remoteViews);

        // The smallest widget splits its title across two image rows and puts the login label
        // under them. The label is drawn in black and the title in white.
        if (WidgetSize.WIDGET_1x1.equals(widgetSize)) {

            remoteViews.setViewVisibility(R.id.top, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.top_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.login, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.top, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.my), Color.WHITE, 1, 18));
            remoteViews.setImageViewBitmap(R.id.top_2, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.ixrorex), Color.WHITE, 1, 18));
            remoteViews.setImageViewBitmap(R.id.login, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.login), Color.BLACK, 0, 12));
        }

        // 2x1 and 3x2 use the same three views and the same gsm icon. They differ only in text
        // size: 18/12 here and 28/18 on 3x2.
        if (WidgetSize.WIDGET_2x1.equals(widgetSize)) {

            remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.login, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.my_ixrorex), Color.WHITE, 1, 18));
            remoteViews.setImageViewBitmap(R.id.login, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.login), Color.BLACK, 0, 12));
            remoteViews.setImageViewResource(R.id.icon, R.drawable.widget_icon_gsm);
        }

        if (WidgetSize.WIDGET_3x2.equals(widgetSize)) {

            remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.login, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.my_ixrorex), Color.WHITE, 1, 28));
            remoteViews.setImageViewBitmap(R.id.login, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.login), Color.BLACK, 0, 18));
            remoteViews.setImageViewResource(R.id.icon, R.drawable.widget_icon_gsm);
        }

        // 4x1 shows the full title on one row with the login label and no icon.
        if (WidgetSize.WIDGET_4x1.equals(widgetSize)) {

            remoteViews.setViewVisibility(R.id.top, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.login, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.top, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.my_ixrorex), Color.WHITE, 1, 28));
            remoteViews.setImageViewBitmap(R.id.login, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.login), Color.BLACK, 0, 18));
        }

        // Login sends ACTIVITY_ACTION to the provider with this widget id and no subscription or
        // recharge extras. Its request code is 501 plus the widget id.
        remoteViews.setOnClickPendingIntent(R.id.login, getPendingProviderIntent(context, widgetClass, "com.ixrorex.mykyivstar.widgets.ACTIVITY_ACTION", null, false, widgetId, LOGIN_REQUEST_CODE));
        // The configuration's transparency chooses the drawable set as the root view's background.
        remoteViews.setInt(R.id.widget, "setBackgroundResource", configuration.getTransparency().getDrawableId());
        appWidgetManager.updateAppWidget(widgetId, remoteViews);

    }

    /**
     * Update widget if something went wrong while getting of data.
     *
     * @param widgetId
     */

    private void updateError(int widgetId) {
        // Draws the error screen, used when no widget data is available. A red-cross style icon, a
        // message and the last sync time are shown, and refresh is left clickable so the user can
        // retry.
        RemoteViews remoteViews = getRemoteViews(widgetId);

        WidgetSize widgetSize = getWidgetSize(widgetId);
        String syncTime = widgetController.getSyncTime();
        String syncDate = widgetController.getSyncDate();
        WidgetConfiguration configuration = widgetController.getWidgetConfigurations().get(widgetId);

        Class widgetClass = getProviderClass(widgetId);

        hideAllViews(remoteViews);
        disableAllViewsClick(remoteViews);

        String message;
        String updateTime;
        // Small widgets show only the time. Larger ones add the date, for example a date followed
        // by ", " and then the time.
        if (WidgetSize.WIDGET_1x1.equals(widgetSize) || WidgetSize.WIDGET_2x1.equals(widgetSize)) {
            updateTime = syncTime;
        } else {
            updateTime = syncDate + ", " + syncTime;
        }

        // Only 1x1 gets the short error string, because its bottom row has the least room.
        if (WidgetSize.WIDGET_1x1.equals(widgetSize)) {
            message = context.getString(R.string.error);
        } else {
            message = context.getString(R.string.something_wrong);
        }

        remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
        remoteViews.setImageViewResource(R.id.icon, R.drawable.widget_icon_blocked);

        // Large sizes put the sync time in the bottom row and the message in its own row. On 1x1
        // and 2x1 the message takes the bottom row and the time computed above is not shown.
        if (WidgetSize.WIDGET_4x1.equals(widgetSize) || WidgetSize.WIDGET_3x2.equals(widgetSize)) {
            remoteViews.setImageViewBitmap(R.id.bottom, TextViewProvider.drawTextToBitmap(context, updateTime, Color.WHITE, 0, 12));

            remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, message, Color.WHITE, 0, 14));

        } else {
            remoteViews.setImageViewBitmap(R.id.bottom, TextViewProvider.drawTextToBitmap(context, message, Color.WHITE, 0, 12));
        }

        WidgetTransparency widgetTransparency;

        // Unlike updateNoLogin, a missing configuration is not replaced here. The background falls
        // back to TRANSPARENCY_0.
        if (configuration != null) {
            widgetTransparency = configuration.getTransparency();
        } else {
            widgetTransparency = WidgetTransparency.TRANSPARENCY_0;
        }

        // The refresh broadcast carries every widget id under EXTRA_APPWIDGET_IDS. Its request
        // code has no widget offset, so all widgets share one PendingIntent, which is enough
        // because its extras are the same for all of them.
        remoteViews.setOnClickPendingIntent(R.id.refresh, getPendingProviderIntent(context, widgetClass, "com.ixrorex.mykyivstar.widgets.REFRESH_CLICK_ACTION", widgetController.getAllWidgetsId(), REFRESH_REQUEST_CODE));
        remoteViews.setInt(R.id.widget, "setBackgroundResource", widgetTransparency.getDrawableId());
        appWidgetManager.updateAppWidget(widgetId, remoteViews);

    }

    /**
     * Update data and set required data to views
     *
     * @param widgetId
     */

    public void updateData(int widgetId) {

        // Entry point for a normal redraw. It routes to the select-subscription, error, blocked or
        // active screen.
        WidgetConfiguration configuration = widgetController.getWidgetConfigurations().get(widgetId);
        WidgetSubscription subscription = null;

        // The subscription is looked up by the number saved in the configuration. With no
        // configuration a default one is made and the subscription stays null.
        if (configuration != null) {
            String subscriptionNumber = configuration.getSelectedSubscriptionNumber();
            subscription = widgetController.getSubscriptionForNumber(subscriptionNumber);
        } else {
            configuration = new WidgetConfiguration();
        }

        RemoteViews remoteViews = getRemoteViews(widgetId);

        // No subscription means either none was chosen or the chosen number is no longer in the
        // data. Both cases lead to the select-subscription screen.
        if (subscription == null) {

            hideAllViews(remoteViews);
            disableAllViewsClick(remoteViews);

            // The stale selection and its bonus choices are cleared and saved, so the next render
            // starts clean. A default configuration made above is saved here too.
            configuration.setSelectedSubscriptionNumber(null);
            configuration.setSubscriptionsBonuses(null);

            widgetController.saveWidgetConfiguration(widgetId, configuration);
            updateSelectSubscriptionState(widgetId, remoteViews, configuration);

        } else {

            // Data has arrived, so the spinner is replaced by the refresh button on every widget
            // that has a subscription before this widget is redrawn.
            setProgressBarVisibility(false);

            // Refresh can be locked until a stored time. Once the current time reaches a nonzero
            // unlock time the lock is lifted. Otherwise the buttons are dimmed again; a zero time
            // only dims them and stores nothing.
            if (!widgetController.widgetRefreshEnabled()) {
                long widgetRefreshEnabledTime = widgetController.getWidgetRefreshEnabledTime();

                if (widgetRefreshEnabledTime != 0 && Calendar.getInstance().getTime().getTime() >= widgetRefreshEnabledTime) {
                    enableRefresh();
                } else {
                    disableRefresh(widgetRefreshEnabledTime);
                }
            }

            // With no fetched data there is nothing to show for the subscription, so the error
            // screen is drawn instead.
            if (widgetController.getWidgetData() != null) {
                hideAllViews(remoteViews);
                disableAllViewsClick(remoteViews);
                // The sync time is drawn after hideAllViews, so the bottom_icon it may show is not
                // hidden again. The state renderers below never call hideAllViews.
                updateRefreshTime(widgetId, remoteViews);

                SubscriptionState state = subscription.getState();

                // Blocked, invalid and B2B subscriptions get the screen without balance or
                // bonuses. Every other state gets the active screen.
                if (state == SubscriptionState.BLOCKED || state == SubscriptionState.INVALID || state == SubscriptionState.B2B) {
                    updateBlockedState(widgetId, remoteViews, configuration, subscription);
                } else {
                    updateActiveState(widgetId, remoteViews, configuration, subscription);
                }
            } else {
                updateError(widgetId);
            }
        }

    }

    /**
     * Draws balance, unit, status or recharge message, state icon and, on the large sizes, bonuses
     * and subscription paging. Then it attaches the clicks and pushes a full update.
     */
    private void updateActiveState(int widgetId, RemoteViews remoteViews, WidgetConfiguration configuration, WidgetSubscription subscription) {

        WidgetSize widgetSize = getWidgetSize(widgetId);
        AccountType accountType = subscription.getType();
        SubscriptionState state = subscription.getState();
        // The bonuses chosen for this number in the configuration, or the first few when none were
        // chosen, as built by getBonusesFromBonusIds.
        List<Bonus> bonusList = getBonusesFromBonusIds(configuration, subscription);
        int bonusListSize = bonusList.size();
        Class widgetClass = getProviderClass(widgetId);

        IxrorexLocale locale = IxrorexApplication.getLocaleController().getCurrentApplicationLocale();

        // Missing amount or unit become empty strings, so the bitmaps draw empty text instead of
        // getting null. The unit name is taken in the app's current locale.
        Balance balance = subscription.getBalance();
        String balanceValue = "";
        String balanceUnit = "";
        if (balance.getAmount() != null) {
            balanceValue = balance.getAmount();
        }
        if (balance.getUnit() != null) {
            balanceUnit = balance.getUnit().getName().forLocale(locale);
        }

        String message = "";
        // The attention icon is the default next to a status message. It is swapped for the
        // recharge icon only when recharge text replaces an empty message.
        int messageIcon = R.drawable.widget_icon_atention_black;
        if (subscription.getStatusMessage() != null) {
            message = subscription.getStatusMessage().forLocale(locale);
        }
        boolean hasStatusMessage = !TextUtils.isEmpty(message);

        boolean recharge = false;
        int color;

        // Recharge is shown when the balance is at or below its limit. For example, amount "3.50"
        // and limit "5" give 3.5 <= 5, so recharge is true. Any parse failure, such as the empty
        // amount used when it is missing, leaves recharge false.
        try {
            final double amount = Double.parseDouble(balanceValue);
            final double amountLimit = Double.parseDouble(balance.getAmountLimit());
            recharge = amount <= amountLimit;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Balance text and the first bonus entry on 4x1 are drawn black when recharge applies and
        // white otherwise.
        if (recharge) {
            color = Color.BLACK;
        } else {
            color = Color.WHITE;
        }

        // A server status message wins over the recharge text. The recharge text and icon are used
        // only when no status message exists.
        if (!hasStatusMessage && recharge) {
            message = context.getString(R.string.recharge);
            messageIcon = R.drawable.widget_icon_recharge;
        }

        // 1x1 has no message row, so recharge is offered by making the balance itself clickable.
        if (WidgetSize.WIDGET_1x1.equals(widgetSize)) {

            remoteViews.setViewVisibility(R.id.top, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.top_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.top, TextViewProvider.drawTextToBitmap(context, balanceValue, color, 1, context.getResources().getInteger(R.integer.balance_small)));
            remoteViews.setImageViewBitmap(R.id.top_2, TextViewProvider.drawTextToBitmap(context, balanceUnit, color, 0, context.getResources().getInteger(R.integer.balanceCurrency_small)));
            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));

            // In the recharge case the balance click goes to the provider with RechargeExtra and
            // the subscription. Otherwise it opens WidgetActivity for this number.
            if (recharge) {
                remoteViews.setOnClickPendingIntent(R.id.top, getPendingProviderIntent(context, widgetClass, "com.ixrorex.mykyivstar.widgets.ACTIVITY_ACTION", subscription, true, widgetId, RECHARGE_REQUEST_CODE));
                remoteViews.setOnClickPendingIntent(R.id.top_2, getPendingProviderIntent(context, widgetClass, "com.ixrorex.mykyivstar.widgets.ACTIVITY_ACTION", subscription, true, widgetId, RECHARGE_REQUEST_CODE));
            } else {
                remoteViews.setOnClickPendingIntent(R.id.top, getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, subscription.getNumber()));
                remoteViews.setOnClickPendingIntent(R.id.top_2, getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, subscription.getNumber()));
            }
        }

        if (WidgetSize.WIDGET_2x1.equals(widgetSize)) {

            // The message row and its icon appear only when there is something to say: a status
            // message or the recharge text.
            if (hasStatusMessage || recharge) {
                remoteViews.setViewVisibility(R.id.message_icon, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            }

            remoteViews.setViewVisibility(R.id.top, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.top_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, message, Color.BLACK, 0, 10));
            remoteViews.setImageViewResource(R.id.message_icon, messageIcon);

            remoteViews.setImageViewBitmap(R.id.top, TextViewProvider.drawTextToBitmap(context, balanceValue, color, 1, context.getResources().getInteger(R.integer.balance_small)));
            remoteViews.setImageViewBitmap(R.id.top_2, TextViewProvider.drawTextToBitmap(context, balanceUnit, color, 0, context.getResources().getInteger(R.integer.balanceCurrency_small)));
            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));

            remoteViews.setOnClickPendingIntent(R.id.top, getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, subscription.getNumber()));
            remoteViews.setOnClickPendingIntent(R.id.top_2, getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, subscription.getNumber()));
        }

        // 3x2 adds the number in the middle row, prev/next arrows and the bonus block.
        if (WidgetSize.WIDGET_3x2.equals(widgetSize)) {

            if (hasStatusMessage || recharge) {
                remoteViews.setViewVisibility(R.id.message_icon, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            }

            remoteViews.setViewVisibility(R.id.top, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.top_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.middle, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.left, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.right, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bonus_layout, View.VISIBLE);

            // The subscription's place in the fetched list decides whether the arrows look
            // enabled. For example, with 3 subscriptions and index 2, 3 > 3 is false, so next is
            // dimmed while prev stays bright. The arrows' click intents are set anyway.
            int size = widgetController.getWidgetData().getSubscriptionList().size();
            int index = widgetController.getWidgetData().getSubscriptionList().indexOf(subscription);

            setEnabledNextSubscriptionButton(remoteViews, size > index + 1);
            setEnabledPrevSubscriptionButton(remoteViews, index > 0);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, message, Color.BLACK, 0, 10));
            remoteViews.setImageViewResource(R.id.message_icon, messageIcon);

            remoteViews.setImageViewBitmap(R.id.top, TextViewProvider.drawTextToBitmap(context, balanceValue, color, 1, 28));
            remoteViews.setImageViewBitmap(R.id.top_2, TextViewProvider.drawTextToBitmap(context, balanceUnit, color, 0, 18));
            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));
            remoteViews.setImageViewBitmap(R.id.middle, TextViewProvider.drawTextToBitmap(context, subscription.getNumber(), Color.YELLOW, 0, 15));

            // Up to two bonuses fit side by side with value and unit in one bitmap. Three or more
            // are stacked with value above unit.
            if (bonusListSize <= 2) {
                updateBonusesHorizontally(remoteViews, bonusList, locale, widgetSize, Color.WHITE);
            } else {
                updateBonusesVertically(remoteViews, bonusList, locale, widgetSize, Color.WHITE);
            }

            remoteViews.setOnClickPendingIntent(R.id.top, getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, subscription.getNumber()));
            remoteViews.setOnClickPendingIntent(R.id.top_2, getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, subscription.getNumber()));
        }

        // 4x1 shows the number at the bottom, the sync time in bottom_2, and the balance as the
        // first entry of the bonus row.
        if (WidgetSize.WIDGET_4x1.equals(widgetSize)) {

            if (hasStatusMessage || recharge) {
                remoteViews.setViewVisibility(R.id.message_icon, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            }

            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bonus_layout, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, message, Color.BLACK, 0, 10));
            remoteViews.setImageViewResource(R.id.message_icon, messageIcon);
            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));
            remoteViews.setImageViewBitmap(R.id.bottom, TextViewProvider.drawTextToBitmap(context, subscription.getNumber(), Color.WHITE, 0, 12));

            // The balance is wrapped as a Bonus with an empty id and put first, so it is drawn by
            // the same bonus code in the first slot. That slot uses the balance colour.
            Bonus balanceBonus = new Bonus("");
            balanceBonus.setUnit(balance.getUnit());
            balanceBonus.setValue(balanceValue);
            bonusList.add(0, balanceBonus);
            if (bonusList.size() > 5) {
                // the row holds the balance and four bonuses, as many as the configuration page lets one choose
                bonusList.remove(5);
            }

            // The layout choice uses the bonus count from before the balance was added, while the
            // text sizes inside use the list's new size. For example, 2 bonuses plus the balance
            // are drawn horizontally with the 3-entry sizes.
            if (bonusListSize <= 2) {
                updateBonusesHorizontally(remoteViews, bonusList, locale, widgetSize, color);
            } else {
                updateBonusesVertically(remoteViews, bonusList, locale, widgetSize, color);
            }
        }

        remoteViews.setInt(R.id.widget, "setBackgroundResource", configuration.getTransparency().getDrawableId());
        // Refresh, the arrows and the bonus block get their intents on every size. On layouts
        // without some of these views the matching setters have no visible effect.
        registerClickListeners(remoteViews, widgetId, widgetClass, subscription.getNumber());

        // The message row is clickable only for recharge. Its listener is set to null otherwise,
        // so a status message does nothing when tapped.
        if (recharge) {
            remoteViews.setOnClickPendingIntent(R.id.message, getPendingProviderIntent(context, widgetClass, "com.ixrorex.mykyivstar.widgets.ACTIVITY_ACTION", subscription, true, widgetId, RECHARGE_REQUEST_CODE));
        } else {
            remoteViews.setOnClickPendingIntent(R.id.message, null);
        }

        appWidgetManager.updateAppWidget(widgetId, remoteViews);

    }

    /**
     * Drawn when the widget has no usable subscription. Every visible view and the widget root
     * open WidgetActivity with an empty subscription number, so any tap leads to choosing one.
     */
    private void updateSelectSubscriptionState(int widgetId, RemoteViews remoteViews, WidgetConfiguration configuration) {
        WidgetSize widgetSize = getWidgetSize(widgetId);
        // One PendingIntent is built and shared by every clickable view, since all of them lead to
        // the same screen.
        PendingIntent pendingActivityIntent = getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, "");

        switch (widgetSize) {
            case WIDGET_1x1:
                remoteViews.setViewVisibility(R.id.top_3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.middle_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.middle_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.middle_2, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.top_3, R.drawable.widget_select_new_subscription);
                remoteViews.setImageViewBitmap(R.id.middle_1, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.select), Color.WHITE, 0, 14));
                remoteViews.setImageViewBitmap(R.id.middle_2, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.subscription), Color.WHITE, 0, 14));

                remoteViews.setOnClickPendingIntent(R.id.top_3, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.middle_1, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.middle_2, pendingActivityIntent);

                break;
            case WIDGET_2x1:
                remoteViews.setViewVisibility(R.id.message_icon, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.top_2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.top, View.VISIBLE);

                remoteViews.setImageViewResource(R.id.message_icon, R.drawable.widget_select_new_subscription);
                remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.select_subscription), Color.WHITE, 0, 14));
                remoteViews.setImageViewBitmap(R.id.top, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.without_selected_subscription_1), Color.WHITE, 0, 12));
                remoteViews.setImageViewBitmap(R.id.top_2, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.without_selected_subscription_2), Color.WHITE, 0, 12));

                remoteViews.setOnClickPendingIntent(R.id.message_icon, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.message, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.top, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.top_2, pendingActivityIntent);
                break;
            case WIDGET_3x2:
                remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.middle_1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.middle_2, View.VISIBLE);

                remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.without_selected_subscription), Color.WHITE, 0, 16));
                remoteViews.setImageViewResource(R.id.middle_1, R.drawable.widget_select_new_subscription);
                remoteViews.setImageViewBitmap(R.id.middle_2, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.select_subscription), Color.WHITE, 0, 18));

                remoteViews.setOnClickPendingIntent(R.id.message, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.middle_1, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.middle_2, pendingActivityIntent);

                break;
            case WIDGET_4x1:
                remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.middle_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.left, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.right, View.VISIBLE);

                remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.without_selected_subscription), Color.WHITE, 0, 12));

                remoteViews.setImageViewResource(R.id.left, R.drawable.widget_select_new_subscription);
                remoteViews.setImageViewBitmap(R.id.right, TextViewProvider.drawTextToBitmap(context, context.getString(R.string.select_subscription), Color.WHITE, 0, 12));

                remoteViews.setOnClickPendingIntent(R.id.message, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.left, pendingActivityIntent);
                remoteViews.setOnClickPendingIntent(R.id.right, pendingActivityIntent);
                break;
        }
        // The root is made clickable as well, so taps outside the labelled views also open the
        // picker.
        remoteViews.setOnClickPendingIntent(R.id.widget, pendingActivityIntent);
        remoteViews.setInt(R.id.widget, "setBackgroundResource", configuration.getTransparency().getDrawableId());
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Blocked, invalid and B2B subscriptions get the state icon and the status message, but no
     * balance or bonuses. 1x1 shows no message at all.
     */
    private void updateBlockedState(int widgetId, RemoteViews remoteViews, WidgetConfiguration configuration, WidgetSubscription subscription) {

        IxrorexLocale locale = IxrorexApplication.getLocaleController().getCurrentApplicationLocale();

        WidgetSize widgetSize = getWidgetSize(widgetId);
        AccountType accountType = subscription.getType();
        SubscriptionState state = subscription.getState();

        String msg = "";

        if (subscription.getStatusMessage() != null) {
            msg = subscription.getStatusMessage().forLocale(locale);
        }

        Class widgetClass = getProviderClass(widgetId);

        // 1x1 keeps only the icon, refresh and the sync time that updateRefreshTime already drew
        // into the bottom row.
        if (WidgetSize.WIDGET_1x1.equals(widgetSize)) {
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);

            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));
        }

        if (WidgetSize.WIDGET_2x1.equals(widgetSize)) {
            remoteViews.setViewVisibility(R.id.message_icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, msg, Color.BLACK, 0, 10));
            remoteViews.setImageViewResource(R.id.message_icon, R.drawable.widget_icon_atention_black);
            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));

        }

        if (WidgetSize.WIDGET_3x2.equals(widgetSize)) {
            remoteViews.setViewVisibility(R.id.message_icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom, View.VISIBLE);

            remoteViews.setViewVisibility(R.id.middle, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.left, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.right, View.VISIBLE);

            // Same paging rule as on the active screen. The arrows dim at the ends of the
            // subscription list.
            int size = widgetController.getWidgetData().getSubscriptionList().size();
            int index = widgetController.getWidgetData().getSubscriptionList().indexOf(subscription);

            setEnabledNextSubscriptionButton(remoteViews, size > index + 1);
            setEnabledPrevSubscriptionButton(remoteViews, index > 0);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, msg, Color.BLACK, 0, 12));
            remoteViews.setImageViewResource(R.id.message_icon, R.drawable.widget_icon_atention_black);
            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));

            remoteViews.setImageViewBitmap(R.id.middle, TextViewProvider.drawTextToBitmap(context, subscription.getNumber(), Color.YELLOW, 0, 15));

        }

        // 4x1 shows the sync time in bottom_2, as drawn by updateRefreshTime. Its bottom row,
        // which holds the number on the active screen, stays hidden here.
        if (WidgetSize.WIDGET_4x1.equals(widgetSize)) {
            remoteViews.setViewVisibility(R.id.message_icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.message, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.icon, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.bottom_2, View.VISIBLE);

            remoteViews.setImageViewBitmap(R.id.message, TextViewProvider.drawTextToBitmap(context, msg, Color.BLACK, 0, 12));
            remoteViews.setImageViewResource(R.id.message_icon, R.drawable.widget_icon_atention_black);
            remoteViews.setImageViewResource(R.id.icon, getIcon(state, accountType));
        }

        // Refresh, paging and the bonus-block click are attached as on the active screen, so a
        // blocked widget can still be refreshed or switched to another number.
        registerClickListeners(remoteViews, widgetId, widgetClass, subscription.getNumber());
        remoteViews.setInt(R.id.widget, "setBackgroundResource", configuration.getTransparency().getDrawableId());
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Writes the last sync time into the row each size uses: time only on 1x1, date and time in
     * bottom_2 on 4x1, and date and time in bottom on the others. It only fills the bitmap; each
     * screen decides whether that row is visible.
     */
    private void updateRefreshTime(int widgetId, RemoteViews remoteViews) {

        WidgetSize widgetSize = getWidgetSize(widgetId);
        String syncTime = widgetController.getSyncTime();
        String syncDate = widgetController.getSyncDate();

        int color = Color.WHITE;
        // After a failed sync the old time is drawn in red and the warning icon next to it is
        // shown.
        if (widgetController.wasWidgetError()) {
            remoteViews.setViewVisibility(R.id.bottom_icon, View.VISIBLE);
            color = Color.RED;
        }

        if (WidgetSize.WIDGET_1x1.equals(widgetSize)) {
            remoteViews.setImageViewBitmap(R.id.bottom, TextViewProvider.drawTextToBitmap(context, syncTime, color, 0, 10));
        } else if (WidgetSize.WIDGET_4x1.equals(widgetSize)) {
            remoteViews.setImageViewBitmap(R.id.bottom_2, TextViewProvider.drawTextToBitmap(context, syncDate + " " + syncTime, color, 0, 12));
        } else {
            remoteViews.setImageViewBitmap(R.id.bottom, TextViewProvider.drawTextToBitmap(context, syncDate + " " + syncTime, color, 0, 12));
        }
    }

    /**
     * Special states have their own icon. Any other state falls back to the account type, where
     * GSM gets the gsm icon and every other type the fttb icon.
     */
    @DrawableRes
    private int getIcon(SubscriptionState state, AccountType accountType) {
        @DrawableRes int iconId;
        switch (state) {
            case SUSPENDED_TEMPORARILY:
                iconId = R.drawable.widget_icon_suspended;
                break;
            case OUT_OF_HOME_ZONE:
                iconId = R.drawable.widget_icon_out;
                break;
            case BLOCKED:
                iconId = R.drawable.widget_icon_blocked;
                break;
            case INVALID:
                iconId = R.drawable.widget_icon_invalid;
                break;
            case B2B:
                iconId = R.drawable.widget_icon_b2b;
                break;
            default:
                iconId = accountType == AccountType.GSM ? R.drawable.widget_icon_gsm : R.drawable.widget_icon_fttb;
        }
        return iconId;
    }

    /**
     * Builds the bonus list to show. With no saved choice it takes the first five, so 7 bonuses
     * give 5 and 3 give all 3. With a saved choice it keeps the bonuses whose id is in it, in the
     * subscription's order rather than the saved order.
     */
    private List<Bonus> getBonusesFromBonusIds(WidgetConfiguration configuration, WidgetSubscription subscription) {

        int cap = 5;
        List<Bonus> widgetBonusList = subscription.getBonuses();
        List<String> configBonusIdsList = configuration.getBonusIdsForNumber(subscription.getNumber());
        List<Bonus> bonusList;

        if (configBonusIdsList == null) {
            int capacity = widgetBonusList.size() > cap ? cap : widgetBonusList.size();
            // The sublist is copied into a new ArrayList, so callers can add to the result, as the
            // 4x1 branch does, without touching the subscription's own list.
            bonusList = new ArrayList<>(widgetBonusList.subList(0, capacity));
        } else {
            bonusList = new ArrayList<>();
            for (Bonus bonus : widgetBonusList) {
                // The inner break stops at the first matching id, so a duplicate id in the saved
                // list never adds the same bonus twice.
                for (String bonusId : configBonusIdsList) {
                    if (bonus.getId().equals(bonusId)) {
                        bonusList.add(bonus);
                        break;
                    }
                }
            }
        }

        return bonusList;
    }

    /**
     * Fills slots bonus_1, bonus_2 and so on, in list order. Each slot's view ids are found by
     * name at runtime, so the layout must declare bonus_k, bonus_k_top and split_k for every k in
     * use.
     */
    private void updateBonusesHorizontally(RemoteViews remoteViews, List<Bonus> bonusList, IxrorexLocale locale, WidgetSize widgetSize, int balanceColor) {
        int bonusListSize = bonusList.size();
        int k = 1;

        int bonusValueSize = getBonusValueTextSize(bonusListSize, widgetSize);
        int bonusUnitSize = getBonusUnitTextSize(bonusListSize, widgetSize);

        for (int i = 0; i < bonusListSize; i++) {
            Bonus bonus = bonusList.get(i);
            String value = bonus.getValue();
            String unit = bonus.getUnit().getName().forLocale(locale);

            int valueId = context.getResources().getIdentifier("bonus_" + k + "_top", "id", context.getPackageName());
            int bonusId = context.getResources().getIdentifier("bonus_" + k, "id", context.getPackageName());

            remoteViews.setViewVisibility(bonusId, View.VISIBLE);

            // Separators go only between entries, so n entries show n − 1 splits. For example, 2
            // entries show split_1 but not split_2.
            if (i < bonusListSize - 1) {
                int splitId = context.getResources().getIdentifier("split_" + k, "id", context.getPackageName());
                remoteViews.setViewVisibility(splitId, View.VISIBLE);
            }

            k++;

            // Only the first entry takes the passed colour. On 4x1 that entry is the balance, so
            // it turns black when recharge applies.
            int color = i == 0 ? balanceColor : Color.WHITE;
            remoteViews.setViewVisibility(valueId, View.VISIBLE);

            Bitmap valueBitmap = TextViewProvider.drawTextToBitmap(context, value, color, 1, bonusValueSize);
            Bitmap unitBitmap = TextViewProvider.drawTextToBitmap(context, unit, color, 0, bonusUnitSize);
            // Value and unit are drawn separately, each at its own size, and joined into one
            // bitmap in the slot's top view.
            remoteViews.setImageViewBitmap(valueId, TextViewProvider.appendBitmaps(valueBitmap, unitBitmap));
        }
    }

    /**
     * Same slot numbering as the horizontal layout, but the value goes in bonus_k_top and the unit
     * in bonus_k_bottom as separate bitmaps.
     */
    private void updateBonusesVertically(RemoteViews remoteViews, List<Bonus> bonusList, IxrorexLocale locale, WidgetSize widgetSize, int balanceColor) {

        int bonusListSize = bonusList.size();
        int k = 1;

        int bonusValueSize = getBonusValueTextSize(bonusListSize, widgetSize);
        int bonusUnitSize = getBonusUnitTextSize(bonusListSize, widgetSize);

        for (int i = 0; i < bonusListSize; i++) {

            Bonus bonus = bonusList.get(i);
            String value = bonus.getValue();
            String unit = bonus.getUnit().getName().forLocale(locale);

            if (i < bonusListSize - 1) {
                int splitId = context.getResources().getIdentifier("split_" + k, "id", context.getPackageName());
                remoteViews.setViewVisibility(splitId, View.VISIBLE);
            }

            int valueId = context.getResources().getIdentifier("bonus_" + k + "_top", "id", context.getPackageName());
            int unitId = context.getResources().getIdentifier("bonus_" + k + "_bottom", "id", context.getPackageName());
            int bonusId = context.getResources().getIdentifier("bonus_" + k, "id", context.getPackageName());

            int color = i == 0 ? balanceColor : Color.WHITE;

            remoteViews.setViewVisibility(bonusId, View.VISIBLE);
            remoteViews.setViewVisibility(valueId, View.VISIBLE);
            remoteViews.setViewVisibility(unitId, View.VISIBLE);

            remoteViews.setImageViewBitmap(valueId, TextViewProvider.drawTextToBitmap(context, value, color, 1, bonusValueSize));
            remoteViews.setImageViewBitmap(unitId, TextViewProvider.drawTextToBitmap(context, unit, color, 0, bonusUnitSize));
            k++;
        }


    }

    /**
     * Text shrinks as more entries share the row, from 22 for one entry to 14 for five. A count
     * outside 1 to 5 falls through the switch and returns 0.
     */
    private int getBonusValueTextSize(int bonusListSize, WidgetSize widgetSize) {

        int bonusValueSize = 0;

        switch (bonusListSize) {
            case 1:
                bonusValueSize = 22;
                break;
            case 2:
                bonusValueSize = 20;
                break;
            // Three entries get a larger size on 3x2 (18) than on 4x1 (16), because 3x2 stacks
            // them with more room.
            case 3:
                bonusValueSize = 16;
                if (widgetSize == WidgetSize.WIDGET_3x2) {
                    bonusValueSize = 18;
                }
                break;
            case 4:
                bonusValueSize = 16;
                break;
            case 5:
                bonusValueSize = 14;
                break;
        }

        return bonusValueSize;
    }

    /**
     * Unit sizes follow the value sizes two to four points smaller, with the same bump for three
     * entries on 3x2 and 0 for counts outside 1 to 5.
     */
    private int getBonusUnitTextSize(int bonusListSize, WidgetSize widgetSize) {
        int bonusUnitSize = 0;

        switch (bonusListSize) {
            case 1:
                bonusUnitSize = 18;
                break;
            case 2:
                bonusUnitSize = 16;
                break;
            case 3:
                bonusUnitSize = 12;
                if (widgetSize == WidgetSize.WIDGET_3x2) {
                    bonusUnitSize = 14;
                }
                break;
            case 4:
                bonusUnitSize = 12;
                break;
            case 5:
                bonusUnitSize = 10;
                break;


        }

        return bonusUnitSize;
    }

    /**
     * Sets GONE on every view any screen uses, including all six bonus slots and the progress
     * spinner. Renderers can then turn on only their own views. A view added to a layout must be
     * added here, or it may stay visible from an earlier screen.
     */
    private void hideAllViews(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.message_icon, View.GONE);
        remoteViews.setViewVisibility(R.id.message, View.GONE);
        remoteViews.setViewVisibility(R.id.top, View.GONE);
        remoteViews.setViewVisibility(R.id.top_2, View.GONE);
        remoteViews.setViewVisibility(R.id.top_3, View.GONE);
        remoteViews.setViewVisibility(R.id.login, View.GONE);
        remoteViews.setViewVisibility(R.id.icon, View.GONE);
        remoteViews.setViewVisibility(R.id.refresh, View.GONE);
        remoteViews.setViewVisibility(R.id.bottom, View.GONE);
        remoteViews.setViewVisibility(R.id.bottom_icon, View.GONE);
        remoteViews.setViewVisibility(R.id.bottom_2, View.GONE);

        remoteViews.setViewVisibility(R.id.middle, View.GONE);
        remoteViews.setViewVisibility(R.id.middle_1, View.GONE);
        remoteViews.setViewVisibility(R.id.middle_2, View.GONE);

        remoteViews.setViewVisibility(R.id.split_1, View.GONE);
        remoteViews.setViewVisibility(R.id.split_2, View.GONE);
        remoteViews.setViewVisibility(R.id.split_3, View.GONE);
        remoteViews.setViewVisibility(R.id.split_4, View.GONE);
        remoteViews.setViewVisibility(R.id.split_5, View.GONE);

        remoteViews.setViewVisibility(R.id.bonus_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_1, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_2, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_3, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_4, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_5, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_6, View.GONE);

        remoteViews.setViewVisibility(R.id.bonus_1_top, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_2_top, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_3_top, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_4_top, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_5_top, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_6_top, View.GONE);

        remoteViews.setViewVisibility(R.id.bonus_1_bottom, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_2_bottom, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_3_bottom, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_4_bottom, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_5_bottom, View.GONE);
        remoteViews.setViewVisibility(R.id.bonus_6_bottom, View.GONE);

        remoteViews.setViewVisibility(R.id.left, View.GONE);
        remoteViews.setViewVisibility(R.id.right, View.GONE);

        remoteViews.setViewVisibility(R.id.progress_view, View.GONE);
    }

    /**
     * Clears the click intent of each view that any screen makes clickable, including the root, so
     * a tap on a view from an earlier screen does nothing. The message row is cleared here and set
     * again by the active screen.
     */
    private void disableAllViewsClick(RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.message_icon, null);
        remoteViews.setOnClickPendingIntent(R.id.message, null);
        remoteViews.setOnClickPendingIntent(R.id.top, null);
        remoteViews.setOnClickPendingIntent(R.id.top_2, null);
        remoteViews.setOnClickPendingIntent(R.id.top_3, null);
        remoteViews.setOnClickPendingIntent(R.id.login, null);
        remoteViews.setOnClickPendingIntent(R.id.refresh, null);
        remoteViews.setOnClickPendingIntent(R.id.middle_1, null);
        remoteViews.setOnClickPendingIntent(R.id.middle_2, null);
        remoteViews.setOnClickPendingIntent(R.id.bonus_layout, null);
        remoteViews.setOnClickPendingIntent(R.id.left, null);
        remoteViews.setOnClickPendingIntent(R.id.right, null);
        remoteViews.setOnClickPendingIntent(R.id.widget, null);
    }

    /**
     * Shared by the active and blocked screens. The arrows send onNextSubscription or
     * onPrevSubscription to the provider with this widget id, and the bonus block opens
     * WidgetActivity for the given number.
     */
    private void registerClickListeners(RemoteViews remoteViews, int widgetId, Class widgetClass, String number) {
        remoteViews.setOnClickPendingIntent(R.id.refresh, getPendingProviderIntent(context, widgetClass, "com.ixrorex.mykyivstar.widgets.REFRESH_CLICK_ACTION", widgetController.getAllWidgetsId(), REFRESH_REQUEST_CODE));
        remoteViews.setOnClickPendingIntent(R.id.right, getPendingProviderIntent(context, widgetClass, "onNextSubscription", null, false, widgetId, NEXT_REQUEST_CODE));
        remoteViews.setOnClickPendingIntent(R.id.left, getPendingProviderIntent(context, widgetClass, "onPrevSubscription", null, false, widgetId, PREVIEW_REQUEST_CODE));
        remoteViews.setOnClickPendingIntent(R.id.bonus_layout, getPendingActivityIntent(context, widgetId, WIDGET_REQUEST_CODE, number));
    }

    /**
     * Get pending intent which opens WidgetActivity
     *
     * @param context
     * @param widgetId
     * @return
     */
    private PendingIntent getPendingActivityIntent(Context context, int widgetId, int requestCode, String phoneNumber) {
        // Builds the intent that opens WidgetActivity in widget mode for one widget and number.
        // The blank number used by the picker screen is still put as an extra.
        Intent intent = new Intent(context, WidgetActivity.class);
        intent.putExtra("IsWidgetFlow", true);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("SubscriptionNumberExtra", phoneNumber);
        // CLEAR_TASK together with NEW_TASK clears the task the activity would open in before it
        // starts. EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is offset by the widget id so each widget keeps its own PendingIntent
        // with its own extras.
        return PendingIntent.getActivity(context, requestCode + widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Get pending broadcast intent for AppWidgetProvider
     *
     * @param context
     * @param action
     * @return
     */
    private PendingIntent getPendingProviderIntent(Context context, Class widgetProviderClass, String action, int[] ids, int requestCode) {
        // Broadcast to the widget's provider carrying an id array. It is used for refresh, which
        // applies to every widget at once.
        Intent intent = new Intent(context, widgetProviderClass);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // The request code is used without a widget offset, so every widget shares this
        // PendingIntent and its extras.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcast to the widget's provider for one widget, optionally carrying a subscription and a
     * recharge flag.
     */
    private PendingIntent getPendingProviderIntent(Context context, Class widgetProviderClass, String action, WidgetSubscription subscription, boolean isRecharge, int widgetId, int requestCode) {
        Intent intent = new Intent(context, widgetProviderClass);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The subscription is passed as the result of toSubscription. The recharge extra is only
        // put when true, so receivers see it as absent rather than false.
        if (subscription != null) {
            intent.putExtra("SubscriptionExtra", subscription.toSubscription());
        }
        if (isRecharge) {
            intent.putExtra("RechargeExtra", true);
        }
        // The widget offset keeps intents of different widgets apart, because they share the
        // action and would otherwise share one PendingIntent.
        return PendingIntent.getBroadcast(context, requestCode + widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Class getProviderClass(int widgetId) {
        Class widgetClass = null;
        // The class name comes from the provider the system lists for this widget id, and
        // Class.forName turns it into the class used for explicit broadcasts.
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        ComponentName componentName = info.provider;
        String className = componentName.getClassName();
        try {
            widgetClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // unknown provider class: null is returned
        }
        return widgetClass;
    }

    /**
     * Dims and disables the refresh button on every widget with a partial update, so nothing else
     * on the widgets is redrawn. Alpha 153 is 60% of 255.
     */
    void disableRefresh(Long timeframe) {
        int[] ids = widgetController.getAllWidgetsId();
        for (int id : ids) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), widgetController.getLayoutId(id));
            remoteViews.setBoolean(R.id.refresh, "setEnabled", false);
            remoteViews.setInt(R.id.refresh, "setAlpha", 153);
            appWidgetManager.partiallyUpdateAppWidget(id, remoteViews);
        }

        // A nonzero unlock time is stored with the disabled flag, and an alarm is set for that
        // time. A zero time only changes the buttons, as updateData does when no time was stored.
        if (timeframe != 0) {
            widgetController.putWidgetRefreshEnabled(false);
            widgetController.putWidgetRefreshEnabledTime(timeframe);
            new WidgetAlarm().setAlarm(context, timeframe);
        }
    }

    /**
     * Undoes disableRefresh on every widget, restores full alpha and clears the stored lock.
     */
    void enableRefresh() {
        int[] ids = widgetController.getAllWidgetsId();
        for (int id : ids) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), widgetController.getLayoutId(id));
            remoteViews.setBoolean(R.id.refresh, "setEnabled", true);
            remoteViews.setInt(R.id.refresh, "setAlpha", 255);
            appWidgetManager.partiallyUpdateAppWidget(id, remoteViews);
        }
        // Clears the flag and resets the time to 0, then cancels the pending alarm, so updateData
        // stops treating refresh as locked.
        widgetController.putWidgetRefreshEnabled(true);
        widgetController.putWidgetRefreshEnabledTime(0L);
        new WidgetAlarm().cancelAlarm(context);
    }

    /**
     * Swaps the spinner and the refresh button on each widget that has a subscription. Widgets
     * without one, such as the picker screen, are left as they are.
     */
    void setProgressBarVisibility(boolean isVisible) {
        isProgressShowing.set(isVisible);
        int[] ids = widgetController.getAllWidgetsId();
        for (int id : ids) {
            if (widgetController.hasWidgetSubscription(id)) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), widgetController.getLayoutId(id));
                // Spinner and refresh are always opposite, so they take the same spot and never
                // show together.
                remoteViews.setViewVisibility(R.id.progress_view, isVisible ? View.VISIBLE : View.GONE);
                remoteViews.setViewVisibility(R.id.refresh, isVisible ? View.GONE : View.VISIBLE);
                appWidgetManager.partiallyUpdateAppWidget(id, remoteViews);
            }
        }
    }

    /**
     * Sets the arrow image and its alpha. Only the look changes: 255 when there is a next
     * subscription, 153 otherwise. The click intent is unchanged.
     */
    private void setEnabledNextSubscriptionButton(RemoteViews remoteViews, boolean isEnabled) {
        remoteViews.setImageViewResource(R.id.right, R.drawable.widget_icon_right);
        remoteViews.setInt(R.id.right, "setAlpha", isEnabled ? 255 : 153);
    }

    /**
     * Same as the next arrow, but for the previous subscription. It is dimmed to 153 on the first
     * entry of the list.
     */
    private void setEnabledPrevSubscriptionButton(RemoteViews remoteViews, boolean isEnabled) {
        remoteViews.setImageViewResource(R.id.left, R.drawable.widget_icon_left);
        remoteViews.setInt(R.id.left, "setAlpha", isEnabled ? 255 : 153);
    }
}

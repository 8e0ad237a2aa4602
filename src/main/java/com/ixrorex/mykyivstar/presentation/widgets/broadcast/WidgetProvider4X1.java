/*
 * Builds the widget's RemoteViews from saved settings and theme resources, then pushes them to the
 * AppWidgetManager. updateWidget reads WidgetProperties and resolves colours and drawables. It
 * then draws the header, the message or action, the refresh area, the notifier and the balances
 * into one RemoteViews. These steps talk through one shared Bundle, outBundle, whose keys each
 * step sets, reads and removes, so their order matters. The header must come first because it
 * stores keyWidgetSize and keyTotalHeaderHeight, and the notifier must come before the balances
 * because they read keyTotalNotifyHeight. The balance image is drawn on a Canvas after its font
 * size has been shrunk step by step until all columns fit. The view is pushed twice, the second
 * time after the refresh area is redrawn with the last-update banner.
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
 * All members are static and get their state through parameters and the shared Bundle, so no data
 * is kept in fields between updates.
 */
public class WidgetProvider4X1 extends BaseWidgetProvider {

  ///// ПЕРЕМЕННЫЕ /////

  /**
   * Тэг для логирования
   */
  private static final String LOG_TAG = "W_4X1";

  ///// МОДЕЛЬ ВИДЖЕТА /////

  /** Код типа виджета (int)
   */
  private static int getTypeCode()
  {
    // Code 3 is passed to WidgetProperties, getLayoutId, MessageProperties, updateNotify and the
    // log text, and ties all of them to this provider's resources.
    return 3;
  }

  /**
   * Возвращает класс текущего провайдера
   * @return класс текущего провайдера
   */
  private static Class<? extends BaseWidgetProvider> getProvider()
  {
    // Target class of every broadcast Intent built here (dashboard, manual refresh, top-up), and
    // the value stored under keyWidgetProviderClass for the message step.
    return WidgetProvider4X1.class;
  }

  ///// ОБНОВЛЕНИЕ ВИДЖЕТА /////

  /**
   * Обновить содержимое виджета
   * @param context - контекст
   * @param widgetManager - менеджер виджетов
   * @param appWidgetId - идентификатор виджета
   * @param isManualUpdate - true, если обновление запущено вручную
   * */
  public static void updateWidget(Context context, AppWidgetManager widgetManager, int appWidgetId,
      boolean isManualUpdate)
  {
    // Per-widget values in this preferences file use keys ending in the appWidgetId, such as the
    // last update time and the saved layout code.
    SharedPreferences settings = context.getSharedPreferences(
        "widget_pref", Context.MODE_PRIVATE);
    // Nothing written through this editor is stored until apply is called after the balances are
    // drawn.
    SharedPreferences.Editor editor = settings.edit();

    Resources resources = context.getResources();

    // An invalid properties object ends the update before anything is drawn, saved or pushed.
    WidgetProperties properties = new WidgetProperties(context, resources, settings,
        getTypeCode(), appWidgetId);
    if (!properties.isValid())
      return;

    // This list can be cleared below, for status 11 or when a message replaces the balances, and
    // later steps decide the service columns and the top-up button from what is left in it.
    ArrayList<ServiceUsageInfo> listServices = properties.getBalancesProperties().getServiceUsageInfoList();
    // Drawables are looked up by theme key with a built-in drawable given as the fallback
    // argument, and colours are looked up through getColorFromResources.
    Map<String, Integer> mapResIDs = properties.getResourcesIds();

    // ресурсы

    int imgResIdBkg = ThemeUtils.getResIdOrDefault(mapResIDs, "background",
        R.drawable.bkg_default_0);

    int imgResIdHeader = ThemeUtils.getResIdOrDefault(mapResIDs, "header",
        R.drawable.header_default_0);

    int imgResIdLastUpdateBackground = ThemeUtils.getResIdOrDefault(mapResIDs,
        "last_update_alert_background_image_id",
        R.drawable.last_update_alert_background_mask_default);

    int clrImgUpdate = ThemeUtils.getColorFromResources(mapResIDs,
        "update_indicator_passive_state_color",
        context);

    int clrHeader = ThemeUtils.getColorFromResources(mapResIDs, "header_text_color",
        context);

    int clrUpdateOk = ThemeUtils.getColorFromResources(mapResIDs, "update_ok_color",
        context);

    int clrLastUpdateOk = ThemeUtils.getColorFromResources(mapResIDs, "last_update_ok_color",
        context);

    int clrLastUpdate = ThemeUtils.getColorFromResources(mapResIDs, "last_update_regular_color",
        context);

    int clrBalance = ThemeUtils.getColorFromResources(mapResIDs, "balances_regular_color",
        context);

    int clrBalanceAlert = ThemeUtils.getColorFromResources(mapResIDs, "balances_alert_color",
        context);

    int clrMessage = ThemeUtils.getColorFromResources(mapResIDs, "message_text_color",
        context);

    int clrAction = ThemeUtils.getColorFromResources(mapResIDs, "action_text_color",
        context);

    int clrNotify = ThemeUtils.getColorFromResources(mapResIDs, "notify_text_color",
        context);

    int clrLastUpdateAlert = ThemeUtils.getColorFromResources(mapResIDs,
        "last_update_alert_text_color",
        context);

    int clrErrorText = ThemeUtils.getColorFromResources(mapResIDs, "update_error_text_color",
        context);

    int clrLastUpdateAlertBackground = ThemeUtils.getColorFromResources(mapResIDs,
        "last_update_alert_background_color",
        context);

    int imgResIdTopUpBackground = ThemeUtils.getResIdOrDefault(mapResIDs,
        "top_up_background_image_id",
        R.drawable.top_up_background_mask_default);

    int clrTopUpText = ThemeUtils.getColorFromResources(mapResIDs, "top_up_text_color",
        context);

    int clrTopUpBackground = ThemeUtils.getColorFromResources(mapResIDs, "top_up_background_color",
        context);

    int imgResIdUpdateError = ThemeUtils.getResIdOrDefault(mapResIDs,
        "update_error_image_id",
        R.drawable.alert_default_0_2);

    int imgResIdUpdateOk = ThemeUtils.getResIdOrDefault(mapResIDs, "update_ok_image_id",
        R.drawable.check_mask_default);

    int imgResIdUpdate = ThemeUtils.getResIdOrDefault(mapResIDs, "update_indicator_passive_state_image_id",
        R.drawable.update_mask_default);

    int imgResIdNotify = ThemeUtils.getResIdOrDefault(mapResIDs, "notify_image_id",
        R.drawable.notify_image_default);

    int imgResIdTitleLogo = ThemeUtils.getResIdOrDefault(mapResIDs, "header_image_id",
        R.drawable.header_image_mask_default);

    int clrHeaderLogo = ThemeUtils.getColorFromResources(mapResIDs,
        "header_image_color",
        context);

    // One UpdateTime serves both the success and failure branches and the final banner, so all
    // three use the same time text.
    UpdateTime updateTime = new UpdateTime(context, settings, properties.isConnected(), appWidgetId);

    // Variant 1 is the default layout id. Variant 2 replaces it when a message is shown, and
    // variant 3 is passed below as the view id whose background is set.
    int layoutId = getLayoutId(getTypeCode(), 1);

    Log.d(LOG_TAG, "Widget type = " + StringUtils.widgetTypeCodeToString(getTypeCode()) + "; id = " + appWidgetId +
        "; status = " + StringUtils.statusCodeToString(properties.getStatus()));

    // сообщение нотифаера

    String strNotify = getMessageNotify(resources, properties.getStatus());

    // при статусе 11 услуги не выводятся, иначе баланс рисуется обычным цветом

    if (properties.getStatus() == 11)
      listServices.clear();
    else
      clrBalanceAlert = clrBalance;

    // Built from the status, type code and title, it decides whether a message with an action
    // takes the place of the balances.
    MessageProperties messageProps = new MessageProperties(resources, properties.getStatus(),
        getTypeCode(), properties.getWidgetTitle());

    // With a message shown, the balance parts are disabled and the services cleared;
    // updateBalances draws nothing unless isMainBalanceShow is true.
    if (messageProps.isMessageShow())
    {
      // если нужно показать информацию об отсутствии сим-карты/интернета
      layoutId = getLayoutId(getTypeCode(), 2);

      properties.getBalancesProperties().mainBalanceDisable();
      properties.getBonusBalanceProperties().bonusBalanceDisable();
      listServices.clear();
    }

    // The progress animation is stopped before the new views are built; a manual update then
    // blocks the calling thread for 200 ms.
    stopUpdateProgressAnimation(context, settings, widgetManager, appWidgetId, getProvider(),
        false);
    if (isManualUpdate)
      SystemClock.sleep(200);

    // keyWidgetId is read later as the request code for the refresh and top-up PendingIntents.
    Bundle outBundle = new Bundle();
    outBundle.putInt("keyWidgetId", appWidgetId);

    // The layout id chosen above goes into this RemoteViews, and the same id is saved to
    // preferences after the balances are drawn.
    RemoteViews updateViews = new RemoteViews(context.getPackageName(), layoutId);

    // фон

    updateViews.setInt(getLayoutId(getTypeCode(), 3),
        "setBackgroundResource", imgResIdBkg);

    // шапка

    updateViews.setInt(R.id.imgHeader, "setBackgroundResource", imgResIdHeader);

    // Must run before the other drawing steps, which read keyWidgetSize and keyTotalHeaderHeight
    // from outBundle.
    updateHeader(context, updateViews, properties, outBundle, clrHeader,
        imgResIdTitleLogo, clrHeaderLogo);
    // The header height also limits the refresh-area text and is subtracted from the widget height
    // to get the balance height.
    int headerHeight = outBundle.getInt("keyTotalHeaderHeight");

    // сообщение или действие

    updateMessageAndAction(context, updateViews, properties, messageProps, outBundle, clrMessage, clrAction);

    // область обновления в зависимости от результата обновления

    boolean isLastUpdateExpired;

    // The two branches fill outBundle differently for the first refresh-area draw: text colour,
    // icon, icon tint, size limits and message.
    if (isUpdateSuccess(properties.isConnected(), properties.getStatus()))
    {
      // успешное обновление

      editor.putLong("widget_last_time_update_data_" + appWidgetId, updateTime.getCurrentUpdateTime());

      // Success shows the check image in the OK tint, with last-update text in the OK colour.
      outBundle.putInt("keyTextColor", clrLastUpdateOk);
      outBundle.putInt("keyImageTintColor", clrUpdateOk);
      outBundle.putInt("keyImageResId", imgResIdUpdateOk);

      // The text width limit is scaled from the widget width, and the height limit from the header
      // height, not the widget height.
      outBundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
          properties.getWidgetSize().getWidth(),
          resources.getInteger(R.integer.update_ok_text_width_4x1)));
      outBundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
          headerHeight, resources.getInteger(R.integer.update_ok_text_height_4x1)));

      // текст о последнем обновлении данных

      outBundle.putString("keyMessage", updateTime.getUpdateTimeText());

      // A successful update is never treated as expired, so the final banner gets no alert
      // background.
      isLastUpdateExpired = false;
    } else
    {
      // обновление не завершилось успехом

      isLastUpdateExpired = updateTime.isLastUpdateExpired();
      // This colour is used only by the final banner drawn after the first push.
      clrLastUpdate = isLastUpdateExpired ? clrLastUpdateAlert : clrLastUpdate;

      // The error text colour replaces whatever keyTextColor the header left in outBundle.
      outBundle.putInt("keyTextColor", clrErrorText);

      // With the tint key removed, outBundle.getInt in redrawRefreshArea returns 0 for the error
      // image's colour.
      outBundle.remove("keyImageTintColor");
      outBundle.putInt("keyImageResId", imgResIdUpdateError);

      outBundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
          properties.getWidgetSize().getWidth(),
          resources.getInteger(R.integer.update_error_text_width_4x1)));

      outBundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
          headerHeight, resources.getInteger(R.integer.update_error_text_height_4x1)));

      // сообщение об ошибке

      outBundle.putString("keyMessage",
          resources.getString(R.string.update_error_alert));
    }

    // при ручном обновлении

    if (isManualUpdate)
      redrawRefreshArea(context, updateViews, outBundle);

    // сообщение нотифаера

    outBundle.putInt("keyMaxWidth", properties.getWidgetSize().getWidth());
    // The notifier may use the full widget width, and its height limit comes from
    // notify_height_4x1 of the widget height, the same resource redrawNotify uses for the image
    // size.
    outBundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
        properties.getWidgetSize().getHeight(), resources.getInteger(R.integer.notify_height_4x1)));

    // Whatever updateNotify leaves under keyTotalNotifyHeight is read on the next line; if the key
    // is absent, getInt returns 0.
    updateNotify(context, updateViews, outBundle, strNotify, getTypeCode(), clrNotify, imgResIdNotify);
    int notifyHeight = outBundle.getInt("keyTotalNotifyHeight");

    boolean showTopUp;

    // Balance area height is what the header and notifier leave. Example: 300 − 90 − 60 = 150.
    int balanceHeight = properties.getWidgetSize().getHeight() - headerHeight - notifyHeight;

    // основной и бонусный баланс минут, сообщений и мегабайт

    showTopUp = isShowTopUpButton(properties, outBundle, listServices, imgResIdTopUpBackground);

    // цвет баланса
    outBundle.putInt("keyTextColor", clrBalanceAlert);

    // keyAdditionalColor and keyBackgroundColor are read by redrawBalances as the top-up text
    // colour and the plate tint.
    outBundle.putInt("keyAdditionalColor", clrTopUpText);
    outBundle.putInt("keyBackgroundColor", clrTopUpBackground);

    // Draws only when the main balance is shown. keyBackgroundImageId, set just before by
    // isShowTopUpButton, tells it whether to add the top-up button.
    updateBalances(context, updateViews, properties, outBundle, listServices,
        balanceHeight, showTopUp);

    Log.d(WidgetProvider4X1.LOG_TAG, "Save layout = " + resources.getResourceEntryName(updateViews.getLayoutId()));
    // The id of the layout actually used is stored per widget under widget_layout_code_<id>.
    editor.putInt("widget_layout_code_" + appWidgetId, updateViews.getLayoutId());
    // apply stores asynchronously, and also saves the last update time written in the success
    // branch.
    editor.apply();

    // обработка нажатий

    Intent intent = new Intent(context, getProvider());
    // A tap anywhere on the layout sends this broadcast to the provider. The request code
    // appWidgetId keeps the PendingIntents of different widgets apart.
    intent.setAction("widget.open.main.program.DASHBOARD");
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    updateViews.setOnClickPendingIntent(R.id.layout_4x1, PendingIntent.getBroadcast(context,
        appWidgetId, intent, 0));

    // First push, showing the success or error state of the refresh area; the banner below
    // replaces it with a second push.
    updateWidgetView(widgetManager, updateViews, appWidgetId, isManualUpdate, false);

    // баннер об обновлении данных

    outBundle.putInt("keyTextColor", clrLastUpdate);
    // The banner uses the passive update image and tint in place of the OK or error icon.
    outBundle.putInt("keyImageTintColor", clrImgUpdate);
    outBundle.putInt("keyImageResId", imgResIdUpdate);

    outBundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
        properties.getWidgetSize().getWidth(),
        resources.getInteger(R.integer.update_ok_text_width_4x1)));
    outBundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(
        headerHeight, resources.getInteger(R.integer.update_ok_text_height_4x1)));

    // текст о последнем обновлении данных

    outBundle.putString("keyMessage", updateTime.getUpdateTimeText());

    // When expired, the alert colour and plate image are added; redrawRefreshArea shows the plate
    // only while keyBackgroundColor is present, so the else branch hides it.
    if (isLastUpdateExpired)
    {
      outBundle.putInt("keyBackgroundColor",
          clrLastUpdateAlertBackground);
      outBundle.putInt("keyBackgroundImageId",
          imgResIdLastUpdateBackground);
    } else
    {
      outBundle.remove("keyBackgroundColor");
    }

    // Redraws the refresh area with the banner values, and the second updateWidgetView call pushes
    // the result.
    redrawRefreshArea(context, updateViews, outBundle);
    updateWidgetView(widgetManager, updateViews, appWidgetId, isManualUpdate, true);
  }

  // ###########################################################################

  /**
   * Определяет, нужно ли показывать кнопку пополнения
   *
   * @param properties - параметры текущего провайдера
   * @param outBundle - дополнительные параметры представления
   * @param listServices - список услуг
   * @param imgResIdTopUpBackground - идентификатор рисунка фона кнопки пополнения
   *
   * @return true, если кнопку нужно показать
   */
  private static boolean isShowTopUpButton(WidgetProperties properties, Bundle outBundle,
      ArrayList<ServiceUsageInfo> listServices, int imgResIdTopUpBackground)
  {
    // The button shows for status 11, or for status 9 when no services are left. Example: status 9
    // with two services gives false.
    boolean showTopUp = properties.getStatus() == 11 ||
        (listServices.isEmpty() && properties.getStatus() == 9);

    // The presence of keyBackgroundImageId is itself the top-up flag read by redrawBalances and
    // getBalancesImg, so it must be removed when the button is hidden.
    if (showTopUp)
      outBundle.putInt("keyBackgroundImageId", imgResIdTopUpBackground);
    else
      outBundle.remove("keyBackgroundImageId");

    // Clears the top padding left by updateMessageAndAction, so later text drawing does not
    // inherit it.
    outBundle.remove("keyTopPadding");
    return showTopUp;
  }

  // ###########################################################################

  /**
   * Отрисовка шапки
   *
   * @param context - контекст текущего провайдера
   * @param views - объект представления шапки
   * @param properties - параметры текущего провайдера
   * @param outBundle - дополнительные параметры представления
   * @param clrHeader - цвет текста заголовка
   * @param imgResIdTitleLogo - идентификатор рисунка логотипа
   * @param clrHeaderLogo - цвет логотипа
   */
  private static void updateHeader(Context context, RemoteViews views,
      WidgetProperties properties, Bundle outBundle,
      int clrHeader,
      int imgResIdTitleLogo,
      int clrHeaderLogo)
  {
    // Loads the header inputs into outBundle; redrawHeader reads all of them back and adds the
    // size limits.
    outBundle.putSize("keyWidgetSize", properties.getWidgetSize());
    outBundle.putString("keyMessage", properties.getWidgetTitle());
    outBundle.putInt("keyTextColor", clrHeader);
    outBundle.putInt("keyImageResId", imgResIdTitleLogo);
    outBundle.putInt("keyImageTintColor", clrHeaderLogo);
    // Afterwards keyTextColor and keyMessage still hold the header values until a later step
    // overwrites them.
    redrawHeader(context, views, outBundle);
  }

  //***************************************************************************

  /**
   * Отрисовка сообщения и действия, либо настройка видимости действия
   *
   * @param context - контекст текущего провайдера
   * @param views - объект представления
   * @param properties - параметры текущего провайдера
   * @param messageProps - параметры сообщения
   * @param outBundle - дополнительные параметры представления
   * @param clrMessage - цвет текста сообщения
   * @param clrAction - цвет текста действия
   */
  private static void updateMessageAndAction(Context context, RemoteViews views,
      WidgetProperties properties, MessageProperties messageProps,
      Bundle outBundle, int clrMessage, int clrAction)
  {
    // Only a shown message is drawn here; otherwise setActionViewVisibility is given just the
    // status.
    if (messageProps.isMessageShow())
    {
      Resources resources = context.getResources();

      // Relies on redrawHeader having stored the header height; the message area is the widget
      // height minus this value.
      int headerHeight = outBundle.getInt("keyTotalHeaderHeight");

      outBundle.putString("keyMessage", messageProps.getTextMessage());
      outBundle.putString("keyAction", messageProps.getTextAction());
      outBundle.putString("keyIntentAction", messageProps.getIntentAction());
      outBundle.putInt("keyTextColor", clrMessage);
      outBundle.putInt("keyAdditionalColor", clrAction);
      outBundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
          properties.getWidgetSize().getWidth(), messageProps.getAreaWidthPart()));

      // Example: widget height 300 with header 90 leaves 210, from which the top padding and text
      // height limit are scaled.
      int messageAreaHeight = properties.getWidgetSize().getHeight() - headerHeight;

      outBundle.putInt("keyTopPadding", WidgetUtils.getValueByPercent(messageAreaHeight,
          resources.getInteger(R.integer.message_top_padding_4x1)));
      outBundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(messageAreaHeight,
          resources.getInteger(R.integer.message_text_height_4x1)));
      outBundle.putInt("keyLineSpacingRatio",
          resources.getInteger(R.integer.message_line_spacing_ratio_4x1));
      // The provider class is handed to redrawMessageAndAction through outBundle together with the
      // intent action string.
      outBundle.putSerializable("keyWidgetProviderClass", getProvider());

      GraphicUtils.redrawMessageAndAction(context, views, outBundle);

      // Removes the action keys after drawing, so later steps do not see the message action.
      outBundle.remove("keyAction");
      outBundle.remove("keyIntentAction");
    } else
    {
      // No message, so only the visibility of the action view is set.
      setActionViewVisibility(properties.getStatus(), views);
    }
  }

  //***************************************************************************

  /**
   * Подготовка параметров и отрисовка балансов
   *
   * @param context - контекст текущего провайдера
   * @param views - объект представления
   * @param properties - параметры текущего провайдера
   * @param outBundle - дополнительные параметры представления
   * @param listServices - список услуг
   * @param balanceHeight - высота области балансов
   * @param showTopUp - true, если показывается кнопка пополнения
   */
  private static void updateBalances(Context context, RemoteViews views,
      WidgetProperties properties, Bundle outBundle, ArrayList<ServiceUsageInfo> listServices,
      int balanceHeight, boolean showTopUp)
  {
    // When the main balance is hidden, nothing is drawn and imgBalance keeps what the layout gives
    // it.
    if (properties.getBalancesProperties().isMainBalanceShow())
    {
      Resources resources = context.getResources();

      // The width percent is 100 minus twice the start padding, leaving equal margins on both
      // sides. Example: padding 5 gives 100 − 10 = 90.
      outBundle.putInt("keyMaxWidth", WidgetUtils.getValueByPercent(
          properties.getWidgetSize().getWidth(),
          100 - resources.getInteger(R.integer.balances_start_padding_4x1) * 2));
      outBundle.putInt("keyMaxHeight", WidgetUtils.getValueByPercent(balanceHeight,
          resources.getInteger(R.integer.balances_height_4x1)));

      // The integer part, the fractional part and the unit are kept apart, because getBalancesImg
      // draws the integer part big and the other two small.
      outBundle.putString("keyIntPart", properties.getBalancesProperties().getIntegerPart());
      outBundle.putString("keyFractPart", properties.getBalancesProperties().getFractionalPart());
      outBundle.putString("keyUnit", properties.getBalancesProperties().getUnit());

      // Removing keyMessage matters: it still holds the last-update or error text, and
      // getBalancesImg treats any non-null keyMessage as a bonus row.
      if (properties.getBonusBalanceProperties().isShowBonusBalance())
        outBundle.putString("keyMessage", properties.getBonusBalanceProperties().getBonusBalance());
      else
        outBundle.remove("keyMessage");

      // Services are passed only when the list is non-empty and the top-up button is hidden, so
      // getBalancesImg gets either a non-empty list or none.
      if (!listServices.isEmpty() && !showTopUp)
        outBundle.putParcelableArrayList("keyServicesInfo", listServices);
      else
        outBundle.remove("keyServicesInfo");

      // Draws the balance bitmap and, when keyBackgroundImageId is present, the top-up text and
      // plate.
      redrawBalances(context, views, outBundle);
    }
  }

  //***************************************************************************

  /**
   * Отрисовка шапки
   *
   * Изображение
   * Ограничивающий прямоугольник
   * +---------------------------------------------------+
   * |  Logo    Текст                                    |
   * +---------------------------------------------------+
   *
   * @param context - контекст текущего провайдера
   * @param views - объект представления шапки
   * @param outBundle - дополнительные параметры представления
   */
  private static void redrawHeader(Context context, RemoteViews views, Bundle outBundle)
  {
    // Lays out the logo on the left and the title bitmap after it, both centred vertically in a
    // header whose height is a share of the widget height.
    Resources resources = context.getResources();

    // requireNonNull throws if keyWidgetSize was not put into outBundle first.
    Size widgetSize = Objects.requireNonNull(outBundle.getSize("keyWidgetSize"));

    int widgetWidth = widgetSize.getWidth();

    // The header height is scaled from the widget height. The logo and title heights are then
    // scaled from this value, and the horizontal paddings from the widget width.
    int headerHeight = WidgetUtils.getValueByPercent(widgetSize.getHeight(),
        resources.getInteger(R.integer.header_height_4x1));

    int headerLogoHorizontalPadding = WidgetUtils.getValueByPercent(widgetWidth,
        resources.getInteger(R.integer.header_logo_horizontal_padding_4x1));

    int logoSize = WidgetUtils.getValueByPercent(headerHeight,
        resources.getInteger(R.integer.header_logo_size_4x1));

    int headerMsgHeight = WidgetUtils.getValueByPercent(headerHeight,
        resources.getInteger(R.integer.header_text_height_4x1));

    int headerMsgWidth = WidgetUtils.getValueByPercent(widgetWidth,
        resources.getInteger(R.integer.header_text_width_4x1));

        // параметры для отрисовки текста

    outBundle.putInt("keyMaxWidth", headerMsgWidth);
    // These limits are the box that getSingleStringImg fits the title into.
    outBundle.putInt("keyMaxHeight", headerMsgHeight);

        // текст заголовка

    String headerMsg = Objects.requireNonNull(
        outBundle.getString("keyMessage"));

    // The caller's colour is saved so it can be put back after the title bitmap is drawn.
    int stringColor = outBundle.getInt("keyTextColor");

    // A title equal to this exact literal is drawn in transparent colour, keeping its layout space
    // while showing no text.
    if (headerMsg.equals("000 000 00 00"))
      outBundle.putInt("keyTextColor", Color.TRANSPARENT);

    // Renders the title as a bitmap with the current keyMessage, keyTextColor and size limits from
    // outBundle.
    Bitmap bmpHeaderMsg = GraphicUtils.getSingleStringImg(context, outBundle);

    // восстанавливаем цвет текста

    outBundle.putInt("keyTextColor", stringColor);

        // заносим текст

    views.setImageViewBitmap(R.id.imgHeader, bmpHeaderMsg);

        // определяем ограничение текстовой строки

    int bmpWidth = bmpHeaderMsg.getWidth();
    int bmpHeight = bmpHeaderMsg.getHeight();
    // The estimated on-screen size of the bitmap inside the limit box is what the paddings below
    // centre on.
    SizeF areaSize = GraphicUtils.estimateAreaSize(new SizeF(headerMsgWidth, headerMsgHeight),
        new SizeF(bmpWidth, bmpHeight));

    // Equal top and bottom padding centre the text. Example: header 90 and text area 30 give 30 on
    // each side.
    int headerStringPadding = Math.round((headerHeight - areaSize.getHeight()) / 2);

    // The text starts after padding, logo and padding. Example: 10 + 50 + 10 = 70.
    int leftPadding = headerLogoHorizontalPadding + logoSize + headerLogoHorizontalPadding;

    // The right padding is whatever width is left after the left padding and the text. Example:
    // 400 − 70 − 200 = 130.
    views.setViewPadding(R.id.imgHeader, leftPadding, headerStringPadding,
        Math.round(widgetWidth - leftPadding - areaSize.getWidth()), headerStringPadding);

        // заносим логотип

    views.setImageViewResource(R.id.imgLogo, outBundle.getInt("keyImageResId"));
    // The logo drawable is tinted with keyImageTintColor after it is set.
    GraphicUtils.setImageViewColor(views, R.id.imgLogo,
        outBundle.getInt("keyImageTintColor"));

        // смещаем относительно левого края первоначальное положение логотипа

    int headerLogoVerticalPadding = (headerHeight - logoSize) / 2;

    // The logo is centred vertically by integer halving. Example: (90 − 50) / 2 = 20 above and
    // below.
    views.setViewPadding(R.id.imgLogo, headerLogoHorizontalPadding, headerLogoVerticalPadding, 0,
        headerLogoVerticalPadding);

    // Stores the header height for the message, refresh and balance steps; keyHeaderTextHeight
    // later limits the height of the top-up text.
    outBundle.putInt("keyTotalHeaderHeight", headerHeight);
    outBundle.putInt("keyHeaderTextHeight", headerMsgHeight);
  }

  // ###########################################################################

  /**
   * Отрисовка области обновления данных
   *
   * Ограничивающий прямоугольник
   * +---------------------+---------------------------+
   * |      Update         |           Text            |
   * +---------------------+---------------------------+
   *
   * @param context - контекст текущего провайдера
   * @param views - объект представления шапки
   * @param outBundle - дополнительные параметры представления
   */
  private static void redrawRefreshArea(Context context, RemoteViews views, Bundle outBundle)
  {
    // Places the update icon and the multiline status text inside the header band, optionally over
    // a tinted alert plate, and makes both clickable.
    Resources resources = context.getResources();

    Size widgetSize = Objects.requireNonNull(outBundle.getSize("keyWidgetSize"));
    // Relies on redrawHeader having stored the header height; the icon and text are centred in
    // this band.
    final int headerHeight = outBundle.getInt("keyTotalHeaderHeight");
    // Dimension resources are in pixels and rounded to ints here.
    final int updateImageHeight = Math.round(
        resources.getDimension(R.dimen.update_area_height));
    final int updateImageWidth = Math.round(
        resources.getDimension(R.dimen.update_image_area_width));
    // The alert plate is drawn only when the caller put keyBackgroundColor in the Bundle.
    final boolean needShowBackground = outBundle.containsKey(
        "keyBackgroundColor");

    final int widgetId = outBundle.getInt("keyWidgetId");
    // The image id is whatever the caller last put under keyImageResId: the OK, error or passive
    // update image.
    final int resId = outBundle.getInt("keyImageResId");
    int widgetWidth = widgetSize.getWidth();

    // заносим изображение/анимацию

    int imgSize = WidgetUtils.getValueByPercent(headerHeight,
        resources.getInteger(R.integer.update_image_size_4x1));

    // The icon size and top padding are derived from the header height, and the end padding from
    // the widget width.
    int endImagePadding = WidgetUtils.getValueByPercent(widgetWidth,
        resources.getInteger(R.integer.update_end_image_padding_4x1));

    // Integer halving centres the icon. Example: (90 − 45) / 2 = 22.
    int imageTopPadding = (headerHeight - imgSize) / 2;

    // The icon is tinted with keyImageTintColor; when that key was removed, getInt gives 0.
    views.setImageViewResource(R.id.imgUpdate, resId);
    GraphicUtils.setImageViewColor(views, R.id.imgUpdate,
        outBundle.getInt("keyImageTintColor"));

    // The bottom padding fills the rest of the fixed update area height. Example: 120 − 22 − 45 =
    // 53.
    int imageBottomPadding = updateImageHeight - imageTopPadding - imgSize;
    views.setViewPadding(R.id.imgUpdate, 0, imageTopPadding,
        endImagePadding, imageBottomPadding);

        // смещаем относительно левого края
    int layoutPadding = updateImageWidth - endImagePadding - imgSize;
    // The container's left padding is the update image area width minus end padding and icon.
    // Example: 100 − 10 − 45 = 45.
    views.setViewPadding(R.id.layoutUpdate, layoutPadding, imageTopPadding, endImagePadding,
        imageBottomPadding);

        // параметры для отрисовки текста

    int headerMsgWidth = outBundle.getInt("keyMaxWidth");
    // These limits come from the caller, which must set keyMaxWidth and keyMaxHeight for this call
    // before invoking it.
    int headerMsgHeight = outBundle.getInt("keyMaxHeight");
    // keyTextAlign 2 and this line spacing stay in outBundle after the call returns.
    outBundle.putInt("keyTextAlign", 2);
    outBundle.putInt("keyLineSpacingRatio",
        resources.getInteger(R.integer.update_error_line_spacing_ratio));

    // requireNonNull throws if getMultilineStringImg returns no bitmap.
    Bitmap bmpUpdateText = Objects.requireNonNull(
        GraphicUtils.getMultilineStringImg(context, outBundle));

    views.setImageViewBitmap(R.id.imgLastUpdate, bmpUpdateText);
    int bmpWidth = bmpUpdateText.getWidth();
    int bmpHeight = bmpUpdateText.getHeight();

    // The estimated text area size is used for vertical centring and for sizing the alert plate.
    SizeF areaSize = GraphicUtils.estimateAreaSize(new SizeF(headerMsgWidth, headerMsgHeight),
        new SizeF(bmpWidth, bmpHeight));

    int endTextPadding = WidgetUtils.getValueByPercent(widgetWidth,
        resources.getInteger(R.integer.update_end_text_padding_4x1));
    // Vertical padding centres the text area in the header band.
    int headerStringPadding = Math.round(
        (headerHeight - areaSize.getHeight()) / 2);

    views.setViewPadding(R.id.imgLastUpdate, 0, headerStringPadding,
        endTextPadding,
        headerStringPadding);

    // The plate is made visible or GONE on every call, so a plate left from an earlier draw does
    // not stay.
    views.setInt(R.id.imgLastUpdateBackground, SET_VISIBILITY,
        needShowBackground ? View.VISIBLE : View.GONE);

    if (needShowBackground)
    {
      int alertBackgroundWidth = WidgetUtils.getValueByPercent(
          Math.round(areaSize.getWidth()),
          resources.getInteger(R.integer.update_text_alert_background_width));
      int alertBackgroundHeight = WidgetUtils.getValueByPercent(
          Math.round(areaSize.getWidth()),
          resources.getInteger(R.integer.update_text_alert_background_height));
      // Rounding with 2.0F centres the plate height in the header band.
      int verticalPadding = Math.round((headerHeight - alertBackgroundHeight) / 2.0F);

      // The end padding is reduced by half the plate's extra width, centring the plate on the
      // text. Example: 20 − (160 − 120) / 2 = 0.
      int horizontalPadding = Math.round(
          endTextPadding - (alertBackgroundWidth - areaSize.getWidth()) / 2);

      // The plate image comes from keyBackgroundImageId and its tint from keyBackgroundColor; both
      // are set together by updateWidget.
      views.setImageViewResource(R.id.imgLastUpdateBackground,
          outBundle.getInt("keyBackgroundImageId"));

      views.setViewPadding(R.id.imgLastUpdateBackground, 0,
          verticalPadding, horizontalPadding, verticalPadding);

      GraphicUtils.setImageViewColor(views, R.id.imgLastUpdateBackground,
          outBundle.getInt("keyBackgroundColor"));
    }

        // обработка нажатий

    Intent intent = new Intent(context, getProvider());

    // A tap on the icon or text sends ACTION_APPWIDGET_UPDATE for this one widget id, with
    // keyIsManualUpdate set to true.
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
        new int[] {widgetId});
    intent.putExtra("keyIsManualUpdate", true);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // It uses the same request code as the dashboard intent, but the intent action differs, so the
    // two PendingIntents stay distinct.
    PendingIntent pIntent = PendingIntent.getBroadcast(context, widgetId, intent, 0);

    // The same PendingIntent is attached to the icon and the text, so either one starts a manual
    // refresh.
    views.setOnClickPendingIntent(R.id.imgUpdate, pIntent);
    views.setOnClickPendingIntent(R.id.imgLastUpdate, pIntent);
  }

  // ###########################################################################

  /**
   * Нотифаер
   *
   * Изображение, интервал и текст, выровненные по центру по горизонтали
   *
   * +-----------------+            +--------------------------------+
   * |                 |            |                                |
   * | изображение     |  interval  |            текст               |
   * |                 |            |                                |
   * +-----------------+            +--------------------------------+
   *
   * @param context - контекст текущего провайдера
   * @param views - объект представления шапки
   * @param outBundle - дополнительные параметры представления
   */
  static void redrawNotify(Context context, RemoteViews views, Bundle outBundle)
  {
    // Centres the notifier image, a gap and the text bitmap as one row near the bottom, and
    // reports the height the row takes.
    Resources resources = context.getResources();

    Size widgetSize = Objects.requireNonNull(outBundle.getSize("keyWidgetSize"));

    int widgetHeight = widgetSize.getHeight();
    int widgetWidth = widgetSize.getWidth();

    // The image size comes from the same resource updateWidget uses for the notifier height limit;
    // the text height is a share of the image size.
    int imgSize = WidgetUtils.getValueByPercent(widgetHeight,
        resources.getInteger(R.integer.notify_height_4x1));

    int bottomPaddingToFooterPart = WidgetUtils.getValueByPercent(widgetHeight,
        resources.getInteger(R.integer.notify_bottom_padding_4x1));

    int notifyMsgHeight = WidgetUtils.getValueByPercent(imgSize,
        resources.getInteger(R.integer.notify_text_height_4x1));

    int notifyMsgWidth = WidgetUtils.getValueByPercent(widgetWidth,
        resources.getInteger(R.integer.notify_text_width_4x1));

    int interval = WidgetUtils.getValueByPercent(widgetWidth,
        resources.getInteger(R.integer.notify_interval_4x1));

        // заносим текст

    outBundle.putInt("keyMaxWidth", notifyMsgWidth);
    // Overwrites the limits so the notifier text fits its own box; keyMessage and keyTextColor
    // come from outBundle as set by the caller.
    outBundle.putInt("keyMaxHeight", notifyMsgHeight);

    // The bitmap is drawn with whatever keyMessage, keyTextColor and size limits outBundle holds
    // at this point.
    Bitmap bmpNotifyMsg = GraphicUtils.getSingleStringImg(context, outBundle);

        // определяем ограничение текстовой строки

    SizeF areaSize = GraphicUtils.estimateAreaSize(new SizeF(notifyMsgWidth, notifyMsgHeight),
        new SizeF(bmpNotifyMsg.getWidth(), bmpNotifyMsg.getHeight()));

    // The row of image, gap and text is centred horizontally. Example: (400 − (40 + 10 + 150)) / 2
    // = 100.
    int imgHorPadding = (widgetWidth - Math.round(imgSize + interval + areaSize.getWidth())) / 2;

    // Both notifier views are set VISIBLE each time this method draws them.
    views.setInt(R.id.imgNotifyAlert, SET_VISIBILITY, View.VISIBLE);
    views.setImageViewResource(R.id.imgNotifyAlert,
        outBundle.getInt("keyImageResId"));
    // The right padding leaves room only for the image itself.
    views.setViewPadding(R.id.imgNotifyAlert, imgHorPadding, 0, widgetWidth - imgHorPadding - imgSize,
        bottomPaddingToFooterPart);

    views.setInt(R.id.imgNotifyText, SET_VISIBILITY, View.VISIBLE);
    views.setImageViewBitmap(R.id.imgNotifyText, bmpNotifyMsg);

    // The text sits above the bottom padding and is centred in the text height. Example: 12 + (30
    // − 24) / 2 = 15.
    int imgVertPadding = Math.round(bottomPaddingToFooterPart + (notifyMsgHeight - areaSize.getHeight()) / 2.0F);

    // The text starts after the left padding, the image and the gap. Example: 100 + 40 + 10 = 150.
    int leftPadding = imgHorPadding + imgSize + interval;
    views.setViewPadding(R.id.imgNotifyText, leftPadding, 0,
        imgHorPadding, imgVertPadding);
    // The reported notifier height is read by redrawBalances and subtracted to get the balance
    // area.
    outBundle.putInt("keyTotalNotifyHeight", imgVertPadding + imgSize);
  }

  // ###########################################################################

  /**
   * Отрисовка нижней части
   *
   * @param context - контекст текущего провайдера
   * @param views - объект представления части сообщения
   * @param outBundle - дополнительные параметры представления
   */
  private static void redrawBalances(Context context, RemoteViews views, Bundle outBundle)
  {
    // Places the balance bitmap above the notifier and, when keyBackgroundImageId is present, the
    // top-up text and plate in the width to its right.
    Resources resources = context.getResources();

    int headerHeight = outBundle.getInt("keyTotalHeaderHeight");
    // Both heights must already be in outBundle; a missing key gives 0.
    int notifyHeight = outBundle.getInt("keyTotalNotifyHeight");

    Size widgetSize = Objects.requireNonNull(outBundle.getSize("keyWidgetSize"));

    int widgetWidth = widgetSize.getWidth();
    int widgetHeight = widgetSize.getHeight();

    // The same presence test as in getBalancesImg, so the bitmap width and the button agree.
    boolean showTopUp = outBundle.containsKey("keyBackgroundImageId");

    // The balance view spans everything below the header; the notifier is handled by padding, not
    // by reducing this height.
    int balancesViewHeight = widgetHeight - headerHeight;

    // getBalancesImg removes keyServicesInfo from outBundle as it reads it.
    Bitmap balancesViewBmp = getBalancesImg(context, outBundle);
    // заносим текст
    views.setImageViewBitmap(R.id.imgBalance, balancesViewBmp);

    // от нотифаера

    int bottomPadding = notifyHeight +
        WidgetUtils.getValueByPercent(
            (balancesViewHeight - notifyHeight - balancesViewBmp.getHeight()),
            resources.getInteger(R.integer.balances_bottom_padding_4x1));

    // The start padding uses the same resource that was doubled when the width limit was set in
    // updateBalances.
    int startPadding = WidgetUtils.getValueByPercent(widgetWidth,
        resources.getInteger(R.integer.balances_start_padding_4x1));

    // The top padding is what remains, so the padding and the bitmap fill the view. Example: 210 −
    // 80 − 95 = 35.
    int topPadding =
        balancesViewHeight - balancesViewBmp.getHeight() - bottomPadding;

    views.setViewPadding(R.id.imgBalance, startPadding, topPadding, 0, bottomPadding);

    // The top-up area is everything to the right of the balance bitmap.
    int offsetRight = startPadding + balancesViewBmp.getWidth();

    // The top-up views are shown or hidden on every call, so a button from an earlier draw
    // disappears when it is no longer needed.
    views.setInt(R.id.imgTopUpText, SET_VISIBILITY, showTopUp ? View.VISIBLE : View.GONE);
    views.setInt(R.id.imgTopUpBackground, SET_VISIBILITY, showTopUp ? View.VISIBLE : View.GONE);

    if (showTopUp)
    {
      int widgetId = outBundle.getInt("keyWidgetId");

      // Example: widget 400 with offsetRight 260 leaves 140 px for the text and plate.
      int widthArea = widgetWidth - offsetRight;

      int messageTopUpWidth = WidgetUtils.getValueByPercent(widthArea,
          resources.getInteger(R.integer.balance_top_up_text_width_4x1));

      // Centring uses the balance bitmap's height, keeping the button level with the balances.
      int textTopUpHeight = balancesViewBmp.getHeight();

      // The header text height, stored by redrawHeader, limits the top-up text height.
      int headerTextHeight = outBundle.getInt("keyHeaderTextHeight");

      // keyMessage and keyTextColor are overwritten with the top-up text and colour; keyTextStyle
      // BOLD is removed right after drawing, so later single-string draws are not bold.
      outBundle.putString("keyMessage", resources.getString(R.string.top_up));
      outBundle.putInt("keyMaxWidth", messageTopUpWidth);
      outBundle.putInt("keyMaxHeight", headerTextHeight);
      outBundle.putInt("keyTextStyle", Typeface.BOLD);
      outBundle.putInt("keyTextColor",
          outBundle.getInt("keyAdditionalColor"));

      Bitmap bmpTopUpText = GraphicUtils.getSingleStringImg(context, outBundle);
      views.setImageViewBitmap(R.id.imgTopUpText, bmpTopUpText);
      outBundle.remove("keyTextStyle");

      // The estimated size of the bitmap inside its box drives the centring below.
      int bmpWidth = bmpTopUpText.getWidth();
      int bmpHeight = bmpTopUpText.getHeight();

      SizeF areaSize = GraphicUtils.estimateAreaSize(new SizeF(messageTopUpWidth, headerTextHeight),
          new SizeF(bmpWidth, bmpHeight));

      // The text is centred vertically inside the band of the balance bitmap, measured from
      // topPadding.
      int headerStringPadding = topPadding +
          Math.round((textTopUpHeight - areaSize.getHeight()) / 2);
      // Equal left and right paddings centre the text in widthArea.
      int horizontalPadding = Math.round((widthArea - areaSize.getWidth()) / 2);

      views.setViewPadding(R.id.imgTopUpText, horizontalPadding,
          headerStringPadding, horizontalPadding, 0);

      // заносим изображение

      int imgWidth = WidgetUtils.getValueByPercent(widthArea,
          resources.getInteger(R.integer.balance_top_up_background_width_4x1));
      // высота плашки пропорциональна ширине
      int imgHeight = WidgetUtils.getValueByPercent(imgWidth,
          resources.getInteger(R.integer.balance_top_up_background_height_ratio_4x1));

      // The plate is centred in the same area. Example: (150 − 110) / 2 = 20.
      horizontalPadding = Math.round((widthArea - imgWidth) / 2.0F);
      // The plate is centred vertically on the same band as the text, so it sits under the text.
      headerStringPadding = topPadding + Math.round((textTopUpHeight - imgHeight) / 2.0F);

      // The plate is tinted with keyBackgroundColor and uses the image from keyBackgroundImageId.
      GraphicUtils.setImageViewColor(views, R.id.imgTopUpBackground,
          outBundle.getInt("keyBackgroundColor"));
      views.setImageViewResource(R.id.imgTopUpBackground,
          outBundle.getInt("keyBackgroundImageId"));
      // центрируем плашку под текстом

      views.setViewPadding(R.id.imgTopUpBackground, horizontalPadding,
          headerStringPadding, horizontalPadding, 0);

      // обработка нажатий

      Intent intent = new Intent(context, getProvider());
      // Only the plate gets the TOP_UP broadcast; a tap on the text falls through to the dashboard
      // intent of the whole layout.
      intent.setAction("widget.open.main.program.TOP_UP");
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,
          widgetId, intent, 0);
      views.setOnClickPendingIntent(R.id.imgTopUpBackground, actionPendingIntent);
    }
  }

  // ###########################################################################

  /**
   * Формирование изображения баланса
   *
   * Верхняя строка: основной баланс (целая часть, дробная часть с единицей измерения)
   * и остатки услуг. Нижняя строка: бонусный баланс и единицы измерения услуг.
   *
   * @param context - контекст текущего провайдера
   * @param outBundle - дополнительные параметры баланса
   *
   * @return сформированное изображение
   */
  static Bitmap getBalancesImg(Context context, Bundle outBundle)
  {
    // Builds a two-row bitmap of columns: column 0 holds the main balance, with the bonus below it
    // when present, and each further column holds a service leftover over its unit.
    Resources resources = context.getResources();

    String intPartBalanceStr = outBundle.getString("keyIntPart");
    String floatPartBalanceStr = outBundle.getString("keyFractPart");
    String unitBalance = outBundle.getString("keyUnit");

    // A null keyMessage means no bonus row.
    String bonusBalanceStr = outBundle.getString("keyMessage");

    ArrayList<ServiceUsageInfo> listServicesInfo =
        outBundle.getParcelableArrayList("keyServicesInfo");
    // Removed right after reading, so a later call sees no services unless updateBalances stores
    // them again.
    outBundle.remove("keyServicesInfo");

    final boolean isShowTopUp = outBundle.containsKey("keyBackgroundImageId");
    final boolean flShowBonusBalance = bonusBalanceStr != null;

    // One top column for the main balance plus one per service; the bottom row holds the bonus
    // when present plus one unit per service. Example: 3 services with bonus gives 4 and 4,
    // without bonus 4 and 3.
    int topImgNum = 1;
    int bottomImgNum = 0;

    if (flShowBonusBalance)
      bottomImgNum++;

    if ((listServicesInfo != null) && (!listServicesInfo.isEmpty()))
    {
      topImgNum += listServicesInfo.size();
      bottomImgNum += listServicesInfo.size();
    }

    // The counts only size the lists; the lists grow as strings are added.
    DrawingTools tool = new DrawingTools(topImgNum, bottomImgNum);

    // The main integer part is always column 0 and gets an empty Rect, filled later by
    // getTextBounds.
    tool.listTopBigStr.add(intPartBalanceStr);
    tool.listTopBigRect.add(new Rect());

    // The fractional part and unit form one small string that drawBalancesBitmap places right
    // after the integer part in column 0.
    tool.topSmallString = floatPartBalanceStr + " " + unitBalance;
    // Order matters: the bonus goes in before the service units, so it sits at bottom index 0;
    // getBottomIndex and drawBalancesBitmap depend on this.
    addBonusBalanceInfo(bonusBalanceStr, tool);
    addServicesLeftoverInfo(listServicesInfo, tool);

    // Width and height limits come from updateBalances, scaled from the widget width and the
    // balance area height.
    int maxTextWidth = outBundle.getInt("keyMaxWidth");
    int maxTextHeight = outBundle.getInt("keyMaxHeight");

    // With no bottom strings the top row gets the full height and the bottom row gets 0; otherwise
    // each row gets its own share.
    int topLineHeight = tool.listBottomStr.isEmpty() ? maxTextHeight :
        WidgetUtils.getValueByPercent(maxTextHeight,
            resources.getInteger(R.integer.balances_top_line_height_4x1));

    int bottomLineHeight = tool.listBottomStr.isEmpty() ? 0
        : WidgetUtils.getValueByPercent(maxTextHeight,
            resources.getInteger(R.integer.balances_bottom_line_height_4x1));

    // With the top-up button shown, the bitmap is made narrower to leave room for it.
    if (isShowTopUp)
      maxTextWidth = WidgetUtils.getValueByPercent(maxTextWidth,
          resources.getInteger(R.integer.balances_width_if_top_up_4x1));

    // One minimum gap per service column. Example: 8 px × 3 services = 24 px, taken from the width
    // used to fit the fonts.
    int internalMargin = WidgetUtils.getValueByPercent(maxTextWidth,
        resources.getInteger(R.integer.balances_min_internal_margin_4x1)) * (listServicesInfo != null ? listServicesInfo.size() : 0);

    int availTextWidth = maxTextWidth - internalMargin;

    // The Paint colour is set once here and used for every string drawn on the bitmap.
    tool.paint.setColor(outBundle.getInt("keyTextColor")); // цвет баланса
    // Picks the font size and fills the Rects, total width and baselines in tool.
    fontSizesAdaptation(resources, tool, availTextWidth, topLineHeight, bottomLineHeight, flShowBonusBalance);

    int maxInternalMargin = WidgetUtils.getValueByPercent(maxTextWidth,
        resources.getInteger(R.integer.balances_max_internal_margin_4x1));

    // Spare width is split among the service gaps. Example: (400 − 310) / 3 = 30. This relies on
    // the list being null rather than empty, which updateBalances ensures.
    tool.realMargin = (maxTextWidth- tool.totalStringWidth) / (listServicesInfo != null ? listServicesInfo.size() : 1);

    // The gap is capped only with fewer than 3 services; with 3 or more, the spare width is spread
    // in full.
    if ((listServicesInfo != null) && (listServicesInfo.size() < 3))
    {
      if (tool.realMargin > maxInternalMargin)
        tool.realMargin = maxInternalMargin;
    }

    // The bitmap height is top plus bottom plus a third of the bottom as a gap between rows.
    // Example: 60 + 20 + 6 = 86.
    Bitmap bitmap = Bitmap.createBitmap(
        maxTextWidth,
        tool.totalTopStringHeight + tool.totalBottomStringHeight +
            tool.totalBottomStringHeight / 3, // запас под отступ между строками
        Bitmap.Config.ARGB_8888);

    // Must be set before drawing, because drawBalancesBitmap maps columns to bottom strings with
    // this flag.
    tool.flShowBonus = flShowBonusBalance;
    drawBalancesBitmap(bitmap, tool);
    return bitmap;
  }

  //***************************************************************************

  /**
   * При наличии заносит строку в список
   *
   * @param str - добавляемая строка
   * @param tool - структура для хранения данных при отрисовке изображения
   */
  private static void addBonusBalanceInfo(String str, DrawingTools tool)
  {
    // Each added string gets a Rect at the same index, which getTextBounds fills later.
    if (str != null)
    {
      tool.listBottomStr.add(str);
      tool.listBottomRect.add(new Rect());
    }
  }

  //***************************************************************************

  /**
   * Заносит остатки услуг и их единицы измерения в списки строк
   *
   * @param listServicesInfo - список услуг, содержащий строки остатков и ед. изм. услуг
   * @param tool - структура для хранения данных при отрисовке изображения
   */
  private static void addServicesLeftoverInfo(List<ServiceUsageInfo> listServicesInfo,
      DrawingTools tool)
  {
    // A null list adds nothing. Each service adds its leftover as top column i + 1 and its unit to
    // the bottom list, keeping the lists aligned by index.
    if (listServicesInfo != null)
    {
      int size = listServicesInfo.size();

      for (int i = 0; i < size; i++)
      {
        tool.listTopBigStr.add(listServicesInfo.get(i).getLeftover());
        tool.listTopBigRect.add(new Rect());

        tool.listBottomStr.add(listServicesInfo.get(i).getUnit());
        tool.listBottomRect.add(new Rect());
      }
    }
  }

  // ###########################################################################

  /**
   * Масштабирование до заданной ширины
   *
   * @param resources - параметры и ресурсы приложения
   * @param tool - структура для хранения параметров изображения баланса
   * @param width - доступная ширина
   * @param height - доступная высота
   * @param bottomHeight - доступная высота низа
   * @param flShowBonus - true, если нужно отобразить строку бонусного баланса
   *
   */
  private static void fontSizesAdaptation(Resources resources, DrawingTools tool,
      int width, int height, int bottomHeight, boolean flShowBonus)
  {
    int topBigStrOffset;
    int bottomOffset;
    int bottomStrHeightTop;
    int bottomStrHeightBottom;
    int width0;
    int width1;
    int bottomStrIndex;

    // Tries sizes from the maximum down in steps of 1 while the size is above the minimum.
    // Example: max 40 and min 12 tries 40 to 13. If none fits, the measurements of the last size
    // tried stay in tool.
    float textSize =
        resources.getDimension(R.dimen.max_text_size); // начальный (максимальный) размер шрифта
    float endTextSize = resources.getDimension(R.dimen.min_text_size);
    // Below this threshold the small and bottom strings use the same size as the big string.
    float border = resources.getDimension(R.dimen.text_size_threshold);

    while (textSize > endTextSize)
    {
      tool.fontSizes.topBigStringTextSize = textSize;

      // All measurements are reset on each pass, so only the last size tried is kept.
      topBigStrOffset = bottomOffset = bottomStrHeightTop = bottomStrHeightBottom = 0;
      tool.totalStringWidth = 0;

      final int size = tool.listTopBigStr.size();

      for (int i = 0; i < size; i++)
      {
        // The shared Paint is set to the big size in bold before each column is measured, because
        // the bottom string measurement below changes it.
        tool.paint.setTextSize(tool.fontSizes.topBigStringTextSize);
        tool.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String topBigStr = tool.listTopBigStr.get(i);
        Rect topBigRect = tool.listTopBigRect.get(i);

        // The measured Rect is stored in tool and reused by drawBalancesBitmap for positioning.
        tool.paint.getTextBounds(topBigStr, 0, topBigStr.length(), topBigRect);

        // For column 0 only, the Rect is widened by the small string and its vertical extent
        // merged, so the fit check covers the whole main balance.
        setMainBalanceBounds(i, tool, topBigRect, textSize, border);

        width0 = topBigRect.width();
        // Bounds top is negative above the baseline, so its absolute value is the ascent; the
        // largest ascent becomes the top baseline.
        topBigStrOffset = Math.max(topBigStrOffset, Math.abs(topBigRect.top));
        bottomOffset = Math.max(bottomOffset, topBigRect.bottom);

        setBottomStringTextSize(tool, textSize, border);
        tool.paint.setTextSize(tool.fontSizes.bottomStringTextSize);
        tool.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        width1 = 0;

        // Maps the column to its bottom string, or −1 when column 0 has no bonus.
        bottomStrIndex = getBottomIndex(i, flShowBonus);
        if (bottomStrIndex != -1)
        {
          String bottomStr = tool.listBottomStr.get(bottomStrIndex);
          Rect bottomRect = tool.listBottomRect.get(bottomStrIndex);
          tool.paint.getTextBounds(bottomStr, 0, bottomStr.length(), bottomRect);

          width1 = bottomRect.width();
          bottomStrHeightTop = Math.max(bottomStrHeightTop, Math.abs(bottomRect.top));
          bottomStrHeightBottom = Math.max(bottomStrHeightBottom, bottomRect.bottom);
        }

        // A column is as wide as the wider of its top and bottom strings; margins are not included
        // in this sum.
        tool.totalStringWidth += Math.max(width0, width1);
      }

      // Высота верхней части
      tool.totalTopStringHeight = topBigStrOffset + bottomOffset;
      // Высота нижней части
      tool.totalBottomStringHeight = bottomStrHeightTop + bottomStrHeightBottom;

      // The top baseline is measured from the bitmap top. bottomBaseline holds only the largest
      // descent here; drawBalancesBitmap turns it into a y position.
      tool.topBaseline = topBigStrOffset;
      tool.bottomBaseline = bottomStrHeightBottom;

      // A size is accepted only if the total width and both row heights fit their limits.
      if ((width >= tool.totalStringWidth) && (height >= tool.totalTopStringHeight) &&
          (bottomHeight >= tool.totalBottomStringHeight))
        break;

      textSize -= 1.0;

    }
  }

  //***************************************************************************

  /**
   * Определение параметров текстовых строк основного баланса
   *
   * @param index - индекс столбца
   *
   * @param tool  - структура для хранения параметров изображения баланса
   *
   * @param topBigStrRect - границы текста верхней строки
   *
   * @param textSize - текущий размер шрифта
   * @param border - порог размера шрифта
   */
  private static void setMainBalanceBounds(int index, DrawingTools tool,
      Rect topBigStrRect, float textSize, float border)
  {
    // Only column 0 has the small fraction and unit string beside its integer part.
    if (index == 0)
    {
      setTopSmallStringTextSize(tool, textSize, border);

      tool.paint.setTextSize(tool.fontSizes.topSmallStringTextSize);
      tool.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
      // topSmallRect keeps these bounds for drawBalancesBitmap.
      tool.paint.getTextBounds(tool.topSmallString, 0, tool.topSmallString.length(), tool.topSmallRect);

      // Merge example: big (2, −40, 82, 0) with a small string 30 wide, top −24 and bottom 6 gives
      // (2, −40, 112, 6).
      topBigStrRect.set(topBigStrRect.left, Math.min(topBigStrRect.top, tool.topSmallRect.top),
          topBigStrRect.right + tool.topSmallRect.width(),
          Math.max(topBigStrRect.bottom, tool.topSmallRect.bottom));
    }
  }

  //***************************************************************************

  /**
   * Определение размера шрифта текстовой строки
   *
   * @param tool - структура для хранения параметров изображения баланса
   * @param textSize - текущий размер шрифта
   * @param border - порог размера шрифта
   */
  private static void setTopSmallStringTextSize(DrawingTools tool, float textSize, float border)
  {
    // ниже порога размер не уменьшается

    tool.fontSizes.topSmallStringTextSize =
        textSize < border ? tool.fontSizes.topBigStringTextSize :
            tool.fontSizes.topBigStringTextSize * SMALL_STRING_RATE;
  }

  //***************************************************************************

  /**
   * Определение размера шрифта малой строки
   *
   * @param tool - структура для хранения параметров изображения баланса
   * @param textSize - текущий размер шрифта
   * @param border - порог размера шрифта
   */
  private static void setBottomStringTextSize(DrawingTools tool, float textSize, float border)
  {
    // ниже порога размер не уменьшается

    tool.fontSizes.bottomStringTextSize =
        textSize < border ? tool.fontSizes.topBigStringTextSize :
            tool.fontSizes.topBigStringTextSize * BOTTOM_STRING_RATE;
  }

  // ###########################################################################

  /**
   * Отрисовка столбцов баланса: верхние строки, нижние строки,
   * затем дробная часть и единица измерения основного баланса
   *
   * @param bitmap - изображение для отрисовки
   * @param tool - структура для хранения параметров изображения баланса
   */
  private static void drawBalancesBitmap(Bitmap bitmap, DrawingTools tool)
  {
    // отрисовка baseline относительно низа изображения

    Canvas canvas = new Canvas(bitmap);
    // The x position where the next column starts; it grows by each column width plus realMargin.
    int topOffsetX = 0;

    int width0;
    final int size = tool.listTopBigStr.size(); // кол-во столбцов
    String topBigStr;
    Rect topBigRect;

    // Clears the bitmap to fully transparent pixels before drawing.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    // Turns the stored descent into a y position from the top. Example: 86 − 5 = 81.
    tool.bottomBaseline = bitmap.getHeight() - tool.bottomBaseline;

    for (int i = 0; i < size; i++)
    {
      topBigStr = tool.listTopBigStr.get(i);
      topBigRect = tool.listTopBigRect.get(i);

      tool.paint.setTextSize(tool.fontSizes.topBigStringTextSize);
      tool.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

      // Subtracting rect.left makes the ink start exactly at the column's x position.
      canvas.drawText(topBigStr, topOffsetX - topBigRect.left, tool.topBaseline, tool.paint);

      // The same mapping as getBottomIndex.
      int bottomStrIndex = tool.flShowBonus ? i : ((i == 0) ? -1 : i - 1);

      // An empty Rect gives width 0 for a column with no bottom string.
      Rect bottomRect = new Rect(0, 0, 0, 0);

      if (bottomStrIndex != -1)
      {
        bottomRect = tool.listBottomRect.get(bottomStrIndex);

        tool.paint.setTextSize(tool.fontSizes.bottomStringTextSize);
        tool.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(tool.listBottomStr.get(bottomStrIndex),
            topOffsetX - bottomRect.left, tool.bottomBaseline, tool.paint);
      }

      width0 = Math.max(topBigRect.width(), bottomRect.width());

      // Example: a column 80 wide with margin 30 puts the next column at x + 110.
      topOffsetX += width0 + tool.realMargin;
    }

    // дробная часть и единица измерения основного баланса
    tool.paint.setTextSize(tool.fontSizes.topSmallStringTextSize);
    tool.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

    // The small string ends at the right edge of the widened column 0. Example: big ink 0 to 80,
    // widened width 110, small width 30 and left 1 give x = 79, so its ink runs from 80 to 110.
    canvas.drawText(tool.topSmallString,
        (float)((Rect) tool.listTopBigRect.get(0)).width() - tool.topSmallRect.width() - tool.topSmallRect.left,
        tool.topBaseline, tool.paint);
  }

  //***************************************************************************

  /**
   * Индекс нижней строки для столбца
   *
   * @param bottomStrIndex - индекс столбца
   *
   * @param flShowBonus - true, если первой нижней строкой идёт бонусный баланс
   *
   * @return индекс нижней строки или -1, если у столбца её нет
   */
  private static int getBottomIndex(int bottomStrIndex, boolean flShowBonus)
  {
    // Example: without bonus, column 0 gives −1 and column 2 gives 1; with bonus, column 2 gives
    // 2.
    return flShowBonus ? bottomStrIndex : bottomStrIndex == 0 ? -1 : bottomStrIndex - 1;
  }

  // ###########################################################################

  /**
   * Имя метода для присваивания видимости
   */
  private final static String SET_VISIBILITY = "setVisibility";

  /**
   * Отношение размера шрифта малой верхней строки к основному
   */
  private final static float SMALL_STRING_RATE = 0.6f;

  /**
   * Отношение размера шрифта нижней строки к основному
   */
  private final static float BOTTOM_STRING_RATE = 0.42f;

  ///// ВСПОМОГАТЕЛЬНЫЕ КЛАССЫ /////

  /**
   * Хранение информации для размеров текста
   */
  private static class FontSizes
  {
    /**
     * The size of the bold top strings, chosen by fontSizesAdaptation.
     */
    private float topBigStringTextSize;
    /**
     * SMALL_STRING_RATE times the big size, or equal to the big size below the threshold.
     */
    private float topSmallStringTextSize;
    /**
     * BOTTOM_STRING_RATE times the big size, or equal to the big size below the threshold.
     */
    private float bottomStringTextSize;
  }

  /**
   * Хранение параметров для отрисовки данных
   */
  private static class DrawingTools
  {
    /**
     * Index 0 is the main integer part and later indexes are service leftovers; each pairs with
     * the Rect at the same index.
     */
    private List<String> listTopBigStr;
    private List<Rect> listTopBigRect;

    /**
     * Holds the bonus first when shown, then one unit per service; each pairs with the Rect at the
     * same index.
     */
    private List<String> listBottomStr;
    private List<Rect> listBottomRect;

    /**
     * Fraction and unit of the main balance; its bounds go into topSmallRect.
     */
    private String topSmallString;
    private Rect topSmallRect;

    private FontSizes fontSizes;
    /**
     * One Paint is shared for measuring and drawing, so its size and typeface are set again before
     * each use.
     */
    private Paint paint;

    /**
     * Sum of column widths without gaps, compared with the available width.
     */
    private int totalStringWidth;
    private int totalTopStringHeight;
    private int totalBottomStringHeight;

    private int topBaseline;
    /**
     * Holds the largest bottom descent until drawBalancesBitmap replaces it with a y position.
     */
    private int bottomBaseline;

    /**
     * The gap in pixels between columns, possibly capped.
     */
    private int realMargin;

    private boolean flShowBonus;

    DrawingTools(int sizeTop, int sizeBottom)
    {
      listTopBigStr = new ArrayList<>(sizeTop);
      listTopBigRect = new ArrayList<>(sizeTop);

      listBottomStr = new ArrayList<>(sizeBottom);
      listBottomRect = new ArrayList<>(sizeBottom);

      topSmallRect = new Rect();

      fontSizes = new FontSizes();

      paint = new Paint();
      // Anti-aliasing smooths the text drawn with this Paint.
      paint.setAntiAlias(true);
    }
  }
}

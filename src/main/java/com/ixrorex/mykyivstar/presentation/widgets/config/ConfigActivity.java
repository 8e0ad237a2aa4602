/*
 * Configures one home-screen app widget: it reads the widget id from the launching intent,
 * restores that widget's saved settings from the "widget_pref" preferences, and lets the user pick
 * a theme, a background transparency, a subscription and the services the widget shows. Data
 * arrives asynchronously: onCreate asks AccountService for the subscription list, and the nested
 * ConfigActivityReceiver handles account, balance and plan broadcasts by reaching the live
 * activity through a static weak reference. Selecting a subscription requests its plan, and the
 * plan's services fill the service list. Opening the subscription chooser first fetches the main
 * balance of each available subscription one at a time, then shows a dialog whose dismissal
 * selects the chosen subscription. Saving writes every setting under keys suffixed with the widget
 * id, broadcasts an update to the matching widget provider and returns RESULT_OK; any other exit
 * leaves the RESULT_CANCELED set at startup.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.BaseWidgetProvider;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider1X1;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider2X1;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider3X2;
import com.ixrorex.mykyivstar.presentation.widgets.broadcast.WidgetProvider4X1;
import com.ixrorex.mykyivstar.presentation.widgets.constants.DataServicesConstants;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.AccountService;
import com.ixrorex.mykyivstar.presentation.widgets.data_services.AccountServiceReceiver;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.balances.MainBalanceResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.PlanResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceGroup;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.ServiceUsageResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.PartialSubscription;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.SubscriptionResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.service.RestService;
import com.ixrorex.mykyivstar.presentation.widgets.utils.DataUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.LocaleUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.ThemeUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Serves as the single click listener for the transparency buttons, the subscription row, the save
 * button and the error screen's continue button, and as the listener for the subscription dialog's
 * dismiss and cancel events.
 */
public class ConfigActivity extends AppCompatActivity implements View.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    /**
     * Tag under which the subscription dialog is shown, so that onDismiss can find the fragment
     * again and read the chosen position.
     */
    private static final String DIALOG_TAG = "SUBSCRIPTION_SELECT_DIALOG";
    private static final String LOG_TAG = "W_CNFG_ACTIVITY";
    /**
     * Lets the statically declared receiver reach the current activity without keeping a destroyed
     * one alive; it is set in onCreate before any data request is sent.
     */
    private static WeakReference<ConfigActivity> wrConfigActivity;
    private static final AccountService accountService = AccountService.getInstance();
    private static final RestService restService = RestService.getInstance();
    /**
     * Id of the widget being configured; it is appended to every preference key so that each
     * widget keeps its own settings.
     */
    private int widgetId;
    private SharedPreferences sp;
    private Spinner spnThemes;
    /**
     * Set only by the theme spinner's selection listener; it stays null when no themes exist and
     * is saved as widget_theme_id_.
     */
    private String currentThemeId;
    /**
     * Transparency value taken from listTransValue (0, 1 or 2); it also indexes listTransImgIds
     * when the theme preview is refreshed.
     */
    private int currentBkgType;
    private TextView subscriptionIdText;
    private TextView subscriptionNameText;
    private ListView listServiceView;
    private List<ServiceInfo> serviceInfoList;
    private ArrayList<SubscriptionInfo> subscriptionInfoList;
    /**
     * Carries the widget id back to the host; it is returned as RESULT_CANCELED until
     * addAndUpdateWidget sets RESULT_OK.
     */
    private Intent resultValue;
    private Typeface typefaceRegular = null;
    private TextView txtDesignThemeLabel;
    /**
     * True when no subscription has been saved for this widget yet, i.e. the first configuration;
     * onDestroy uses it to decide whether to move the task to the back.
     */
    private boolean isInitialCall;
    private ImageView imgPreview;
    /**
     * Preview drawable for each of the three transparency levels, refilled whenever a theme is
     * selected.
     */
    private int[] listTransImgIds;
    private List<ThemeInfo> themesInfoList;
    private List<Integer> listTransValue;
    /**
     * Transparency buttons keyed by view id, so onClick can tell a transparency button by looking
     * up its id.
     */
    private SparseArray<Button> btnListTrans;
    private Button btnSave;
    private ProgressBar progressBarWait;
    /**
     * Set by the error view for the sign-in error codes; it makes the continue button broadcast a
     * sign-in request instead of just closing.
     */
    private boolean flOpenSignInForm = false;
    /**
     * Widget size code read from the widget's provider; getWidgetProviderClass maps 0 to 3 to a
     * provider class.
     */
    private int widgetTypeCode;
    private int currentSubscriptionPosition;
    /**
     * Position of the service the user checked most recently; it is the one unchecked when the
     * selection limit is reached, and it is reset to -1 whenever the list is rebuilt.
     */
    private int lastSelectedServiceIndex = -1;
    private View lytOpenSubscriptionList;
    private ImageView imgOpenSubscriptionList;
    /**
     * Maps each subscription id to whether its balance response has been handled; it drives the
     * one-at-a-time balance loop.
     */
    private Map<String, Boolean> requestList;
    /**
     * Group ids of the services to show; loaded from preferences in onCreate and rebuilt from the
     * checked items in saveAndClose.
     */
    private Set<String> selectedServicesSet;
    private boolean flMultiSubscriptions;
    private boolean flBonusBalanceSelected;
    /**
     * Upper limit of checked services other than the bonus balance: 4 on large widgets and 1
     * otherwise, set in updateServiceList.
     */
    private int maxSelectedServiceItem;
    /**
     * Listener for selecting a service
     */
    private final AdapterView.OnItemClickListener serviceListListener =
            (parent, view, position, id) -> {
                ServiceInfo serviceInfo = (ServiceInfo) parent.getAdapter().getItem(position);
                int size = serviceInfoList.size();

                // Counts the checked items other than the bonus balance and keeps the highest
                // position among them, which serves as the item to uncheck when no pick has been
                // tracked yet.
                int countSelected = 0;
                int index = 0;
                for (int i = 0; i < size; i++) {
                    ServiceInfo serviceInfo1 = serviceInfoList.get(i);
                    if (serviceInfo1.isChecked() && !serviceInfo1.getGroupId().equals("bonus_balance")) {
                        countSelected++;
                        if (i > index) {
                            index = i;
                        }
                    }
                }
                // Taps on disabled items change nothing.
                if (serviceInfo.isEnabled()) {
                    CheckBox checkBox = view.findViewById(R.id.chkItem);
                    if (serviceInfo.isChecked()) {
                        // A checked item is unchecked only when it is the bonus balance or another
                        // non-bonus item is still checked, so tapping the last checked non-bonus
                        // item does nothing.
                        if ((countSelected > 1) || serviceInfo.getGroupId().equals("bonus_balance")) {
                            checkBox.setChecked(false);
                            serviceInfo.setChecked(false);
                        }
                    } else {
                        if (!serviceInfo.getGroupId().equals("bonus_balance")) {
                            // Example: on a large widget the limit is 4; with four non-bonus items
                            // checked, tapping a fifth unchecks the item at
                            // lastSelectedServiceIndex (or the highest checked position if nothing
                            // has been picked since the list was built), then checks the tapped
                            // one.
                            if (countSelected >= maxSelectedServiceItem) { // uncheck last
                                if (lastSelectedServiceIndex == -1) {
                                    lastSelectedServiceIndex = index;
                                }
                                ServiceInfo serviceInfo1 = (ServiceInfo) parent.getAdapter().getItem(lastSelectedServiceIndex);
                                // Only rows on screen have child views, and getChildAt counts from
                                // the first visible position, so an offscreen row gets only its
                                // model unchecked.
                                int firstListItemPosition = parent.getFirstVisiblePosition();
                                int lastListItemPosition = parent.getLastVisiblePosition();
                                if ((lastSelectedServiceIndex >= firstListItemPosition)
                                        && (lastSelectedServiceIndex <= lastListItemPosition)) {
                                    View viewItem = parent.getChildAt(lastSelectedServiceIndex - firstListItemPosition);
                                    CheckBox checkBoxTemp = viewItem.findViewById(R.id.chkItem);
                                    checkBoxTemp.setChecked(false);
                                }
                                serviceInfo1.setChecked(false);
                            }
                            // The bonus balance never becomes the tracked pick, so it is never
                            // unchecked automatically to make room for another service.
                            lastSelectedServiceIndex = position;
                        }
                        checkBox.setChecked(true);
                        serviceInfo.setChecked(true);
                    }
                }
            };

    /**
     * Returns null once the activity has been collected; the receiver checks for this and drops
     * its broadcast.
     */
    public static ConfigActivity getInstance() {
        return wrConfigActivity.get();
    }

    private static void setReference(ConfigActivity activity) {
        wrConfigActivity = new WeakReference<>(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscriptionInfoList = new ArrayList<>();
        serviceInfoList = new ArrayList<>();

        Intent intent;
        // The default invalid id makes a launch without the widget id extra end in exit.
        widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        resultValue = new Intent();

        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The result is set to canceled up front, so that pressing back or exiting early tells the
        // host the widget was not configured.
        setResult(RESULT_CANCELED, resultValue);

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            exit();
            return;
        }
        Typeface typefaceThin;
        Typeface typefaceBold;

        typefaceThin = Typeface.createFromAsset(getAssets(), "fonts/Averta_Regular.otf");
        typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Averta_Bold.otf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Averta_SemiBold.otf");

        listTransImgIds = new int[3];
        // The type code comes from the provider bound to this widget id; -1 means it matched no
        // known provider.
        widgetTypeCode = WidgetUtils.getWidgetTypeCode(WidgetUtils.getProviderByWidgetId(this, widgetId));
        if (widgetTypeCode == -1) {
            exit();
        }
        sp = getSharedPreferences("widget_pref", MODE_PRIVATE);
        // An empty saved subscription id marks this as the widget's first configuration.
        isInitialCall = Objects.requireNonNull(sp.getString("widget_subscription_id_" + widgetId, "")).isEmpty();

        // Copied so that the later clear and add calls do not modify the set instance returned by
        // SharedPreferences.
        selectedServicesSet = new HashSet<>(Objects.requireNonNull(sp.getStringSet("widget_show_services_set_" + widgetId, new HashSet<>())));
        // The bonus balance choice is kept apart because its list item is rebuilt from this flag
        // rather than from the set.
        flBonusBalanceSelected = selectedServicesSet.contains("bonus_balance");
        setContentView(R.layout.config_activity);

        listServiceView = findViewById(R.id.lstServices);
        imgPreview = findViewById(R.id.imgPreview);
        lytOpenSubscriptionList = findViewById(R.id.lytTouchSubscriptionList);
        imgOpenSubscriptionList = findViewById(R.id.imgOpenSubscriptionList);
        ((TextView) findViewById(R.id.txtTitle)).setTypeface(typefaceThin);
        ((TextView) findViewById(R.id.txtTransparentLabel)).setTypeface(typefaceThin);

        subscriptionIdText = findViewById(R.id.txtSubscriptionId);
        subscriptionIdText.setTypeface(typefaceRegular);
        subscriptionNameText = findViewById(R.id.txtSubscriptionName);
        subscriptionNameText.setTypeface(typefaceBold);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setTypeface(typefaceRegular);

        progressBarWait = findViewById(R.id.progressBarWait);
        spnThemes = findViewById(R.id.spnThemes);
        spnThemes.setVisibility(View.GONE);

        txtDesignThemeLabel = findViewById(R.id.txtDesignThemeLabel);
        txtDesignThemeLabel.setTypeface(typefaceThin);
        txtDesignThemeLabel.setVisibility(View.GONE);

        // Fills the theme spinner, and through its selection listener the preview images that the
        // transparency buttons switch between.
        setThemesSpinner();

        // Saved transparency, defaulting to 0 (the solid button) for a new widget.
        currentBkgType = sp.getInt("widget_bkg_type_" + widgetId, 0);
        btnListTrans = new SparseArray<>(3);

        listTransValue = new ArrayList<>(3);
        Button button = findViewById(R.id.btnSolid);
        button.setTypeface(typefaceThin);
        button.setOnClickListener(this);
        btnListTrans.put(R.id.btnSolid, button);
        listTransValue.add(0);

        button = findViewById(R.id.btnTranslucent);
        button.setTypeface(typefaceThin);
        button.setOnClickListener(this);
        btnListTrans.put(R.id.btnTranslucent, button);
        listTransValue.add(1);

        button = findViewById(R.id.btnTransparent);
        button.setTypeface(typefaceThin);
        button.setOnClickListener(this);
        btnListTrans.put(R.id.btnTransparent, button);
        listTransValue.add(2);
        // Simulates a click on the button whose value matches the saved transparency, which
        // highlights it and sets the preview.
        onClick(btnListTrans.valueAt(listTransValue.indexOf(currentBkgType)));
        progressBarWait.setVisibility(View.VISIBLE);
        // The reference is set before the account request is sent so that the receiver can find
        // this activity when the reply arrives.
        setReference(this);

        // The intent names ConfigActivityReceiver under KEY_TO_REPLAY_RECEIVER as the target for
        // the result; the subscription list is then handled by the receiver's ACTION_ACCOUNT_INFO
        // branch.
        intent = new Intent(this, AccountServiceReceiver.class);
        intent.putExtra("KEY_TO_REPLAY_RECEIVER", ConfigActivityReceiver.class);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        accountService.updateInfo(this, intent);
    }

    /**
     * When the theme list is empty, the spinner and its label stay hidden and currentThemeId stays
     * null; otherwise the first theme is stored as the default theme id.
     */
    private void setThemesSpinner() {
        themesInfoList = ThemeUtils.getThemesList(getApplicationContext());
        if (themesInfoList.isEmpty()) { //disable spinner
            return;
        }
        String themeIdDefault = themesInfoList.get(0).getThemeId();
        if ((themeIdDefault != null) && !themeIdDefault.isEmpty()) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("theme_id_default", themeIdDefault);
            ed.apply();
        }
        spnThemes.setVisibility(View.VISIBLE);
        txtDesignThemeLabel.setVisibility(View.VISIBLE);
        // Theme already chosen for this widget, used below to preselect the spinner.
        String themeId = ThemeUtils.getCurrentThemeId(sp, widgetId);
        ThemeArrayAdapter adapter = new ThemeArrayAdapter(getApplicationContext(), R.layout.theme_info_item, themesInfoList, typefaceRegular);
        spnThemes.setAdapter(adapter);
        spnThemes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                ThemeInfo item = themesInfoList.get(selectedItemPosition);
                currentThemeId = item.getThemeId();
                Log.d(LOG_TAG, "Theme id = " + currentThemeId);
                // Resolves this theme's preview drawables for the three transparency levels for
                // this widget type and locale, falling back to the bundled previews for any
                // missing resource, then shows the preview for the current transparency.
                if (!currentThemeId.isEmpty()) {
                    String appLocale = LocaleUtils.setActualLocale(getBaseContext());
                    Map<String, Class<?>> requiredResourcesList = ThemeUtils.getConfigActivityRequiredResourcesList();
                    Map<String, Integer> resourcesMap = ThemeUtils.getResourcesMapByTheme(getApplicationContext(), currentThemeId,
                            widgetTypeCode, 0, appLocale, requiredResourcesList);
                    listTransImgIds[0] = ThemeUtils.getResIdOrDefault(resourcesMap, "preview_transparency_0", R.drawable.w1x1_0_uk);
                    listTransImgIds[1] = ThemeUtils.getResIdOrDefault(resourcesMap, "preview_transparency_1", R.drawable.w1x1_1_uk);
                    listTransImgIds[2] = ThemeUtils.getResIdOrDefault(resourcesMap, "preview_transparency_2", R.drawable.w1x1_2_uk);
                    imgPreview.setImageResource(listTransImgIds[currentBkgType]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Preselects the saved theme; an empty or unknown id falls back to position 0.
        int position = 0;
        if ((themeId != null) && !themeId.isEmpty()) {
            int size = themesInfoList.size();
            for (int i = 0; i < size; i++) {
                if (themesInfoList.get(i).getThemeId().equals(themeId)) {
                    position = i;
                    break;
                }
            }
        }
        spnThemes.setSelection(position);
    }

    /**
     * Rebuilds the request map so that it holds only the available subscriptions, each marked as
     * pending, then starts the balance loop.
     */
    private void getSubscriptionBalances() {
        if (requestList == null) {
            requestList = new HashMap<>();
        } else {
            requestList.clear();
        }
        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
            if (subscriptionInfo.isAvailable()) {
                requestList.put(subscriptionInfo.getId(), false);
            }
        }
        processRequestList();
    }

    /**
     * Handles one pending subscription per call: a balance that has not expired is delivered by
     * broadcasting straight to the receiver, otherwise RestService fetches it. Each reply marks
     * its entry as done and calls this method again, until nothing is pending and the chooser
     * dialog opens at the current position.
     */
    private void processRequestList() {
        progressBarWait.setVisibility(View.VISIBLE);

        String id = getNextSubscriptionForRequest();
        if (id != null) {
            Intent intent;

            intent = new Intent(this, ConfigActivityReceiver.class);
            intent.putExtra("KEY_SUBSCRIPTION_ID", id);
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            if (MainBalanceResponse.isDataExpired(this, id)) {
                restService.getMainBalance(this, intent);
            } else {
                intent.setAction("ACTION_BALANCE_INFO");
                sendBroadcast(intent);
            }
        } else {
            progressBarWait.setVisibility(View.GONE);

            SubscriptionSelectDialog dialog = new SubscriptionSelectDialog();
            Bundle args = new Bundle();
            args.putInt("initPosition", currentSubscriptionPosition);
            args.putParcelableArrayList("subscriptionInfoList", subscriptionInfoList);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    /**
     * Returns the first id still marked false, or null when every entry is done or the map is
     * empty; HashMap iteration leaves the request order unspecified.
     */
    private String getNextSubscriptionForRequest() {
        String id = null;
        for (String item : requestList.keySet()) {
            Boolean processed = requestList.get(item);
            if ((processed != null) && !processed) {
                id = item;
                break;
            }
        }
        return id;
    }

    /**
     * Clamps the position into the list. Example: with 3 subscriptions, 5 becomes 2 and -1 becomes
     * 0. It then shows the subscription's title and name and requests its plan, fetching it only
     * if the cached copy has expired.
     */
    private void setSelectSubscription(int newSubscriptionPosition) {
        int maxSubscriptionPosition = subscriptionInfoList.size() - 1;
        currentSubscriptionPosition =
                (newSubscriptionPosition > maxSubscriptionPosition) ? maxSubscriptionPosition
                        : Math.max(newSubscriptionPosition, 0);
        SubscriptionInfo currentSubscription = subscriptionInfoList.get(currentSubscriptionPosition);

        String subscriptionId = currentSubscription.getId();
        subscriptionIdText.setText(StringUtils.getWidgetTitle(subscriptionId, true));
        subscriptionNameText.setText(currentSubscription.getName());
        progressBarWait.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, ConfigActivityReceiver.class);
        intent.putExtra("KEY_SUBSCRIPTION_ID", subscriptionId);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        if (PlanResponse.isDataExpired(this, subscriptionId)) { // call
            restService.getPlan(this, intent);
        } else {
            intent.setAction("ACTION_PLAN_INFO");
            sendBroadcast(intent);
        }
    }

    /**
     * Blocks saving, opening the chooser and picking services while data loads; the subscription
     * row is toggled only when it has a listener, which needs more than one subscription.
     */
    private void setControlsClickable(boolean flEnabled) {
        btnSave.setClickable(flEnabled);
        btnSave.setOnClickListener(flEnabled ? this : null);
        if (flMultiSubscriptions) {
            lytOpenSubscriptionList.setClickable(flEnabled);
        }
        listServiceView.setOnItemClickListener(flEnabled ? serviceListListener : null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A non-negative index means the id belongs to one of the three transparency buttons.
        int index = btnListTrans.indexOfKey(id);
        if (index >= 0) {
            setTransparencyType(id);
        } else if (id == R.id.lytTouchSubscriptionList) {
            setControlsClickable(false);
            getSubscriptionBalances();
        } else if (id == R.id.btnSave) {
            saveAndClose();
        } else if (id == R.id.btnContinue_e) {
            // On the error screen, sign-in errors broadcast a sign-in action to this widget's
            // provider, store status 10 and update the widget; every path then closes the
            // activity.
            if (flOpenSignInForm) {
                Intent intent = null;
                Class<? extends BaseWidgetProvider> clazz = getWidgetProviderClass(widgetTypeCode);
                if (clazz != null) {
                    intent = new Intent(this, clazz);
                }
                if (intent != null) { //open App, Sign In
                    intent.setAction("widget.open.main.program.SIGN_IN");
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    sendBroadcast(intent);

                    SharedPreferences.Editor ed = sp.edit();
                    ed.putInt("widget_current_status_" + widgetId, 10);
                    ed.apply();
                    addAndUpdateWidget();
                }
            }
            exit();
        }
    }

    /**
     * Highlights the button with the given id and dims the others; the matching position supplies
     * both the stored transparency value and the preview image.
     */
    private void setTransparencyType(int id) {
        int size = btnListTrans.size();
        for (int i = 0; i < size; i++) {
            Button button = btnListTrans.valueAt(i);
            if (id == btnListTrans.keyAt(i)) {
                button.setBackgroundResource(R.drawable.button_blue);
                button.setTextColor(ContextCompat.getColor(this, R.color.colorLinesLight));
                currentBkgType = listTransValue.get(i);
                imgPreview.setImageResource(listTransImgIds[i]);
            } else {
                button.setBackgroundResource(R.drawable.button_transparent);
                button.setTextColor(ContextCompat.getColor(this, R.color.colorLightGray));
            }
        }
    }

    /**
     * Reads the position picked in the dialog and loads that subscription's plan; controls come
     * back when updateServiceList finishes.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        SubscriptionSelectDialog dialog = (SubscriptionSelectDialog)
                Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));
        int newPosition = dialog.getSelectedPosition();
        setSelectSubscription(newPosition);
    }

    /**
     * Cancelling leaves the current subscription as it was and only re-enables the controls.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        setControlsClickable(true);
    }

    private void saveAndClose() {
        SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(currentSubscriptionPosition);
        // The first-update flag is written as true only when it is absent or already true, so a
        // stored false is kept.
        boolean firstUpdate = sp.getBoolean("widget_first_update_" + widgetId, true);
        SharedPreferences.Editor ed = sp.edit();

        if (firstUpdate) {
            ed.putBoolean("widget_first_update_" + widgetId, true);
        }
        ed.putString("widget_subscription_id_" + widgetId, subscriptionInfo.getId());
        ed.putString("widget_theme_id_" + widgetId, currentThemeId);
        ed.putInt("widget_bkg_type_" + widgetId, currentBkgType);
        ed.putLong("widget_update_last_click_" + widgetId, 0);
        // The saved set is rebuilt from the items that are both enabled and checked, by group id.
        selectedServicesSet.clear();
        for (ServiceInfo serviceInfo : serviceInfoList) {
            if (serviceInfo.isEnabled() && serviceInfo.isChecked()) {
                selectedServicesSet.add(serviceInfo.getGroupId());
            }
        }
        ed.putStringSet("widget_show_services_set_" + widgetId, selectedServicesSet);

        // Status is stored as -1 when the configuration is saved, where the sign-in path stores
        // 10.
        ed.putInt("widget_current_status_" + widgetId, -1);
        ed.apply();
        addAndUpdateWidget();
        exit();
    }

    /**
     * Sends an update broadcast for this single widget to the provider matching its type and flags
     * it as a manual update; RESULT_OK is set even when no provider class matches.
     */
    private void addAndUpdateWidget() {
        Intent intent = null;
        Class<? extends BaseWidgetProvider> clazz = getWidgetProviderClass(widgetTypeCode);

        if (clazz != null) {
            intent = new Intent(this, clazz);
        }
        if (intent != null) {
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
            intent.putExtra("keyIsManualUpdate", true);
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            sendBroadcast(intent);
        }
        setResult(RESULT_OK, resultValue);
    }

    /**
     * When an existing widget is reconfigured, the task is moved to the back as the activity is
     * destroyed; a first configuration skips this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isInitialCall) {
            moveTaskToBack(true);
        }
    }

    /**
     * From API 21 the task is also removed from the recent tasks list; older versions only finish.
     */
    private void exit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Maps the widget type code to its provider class; any other code gives null, and callers then
     * skip their broadcast.
     */
    private static Class<? extends BaseWidgetProvider> getWidgetProviderClass(int typeCode) {
        switch (typeCode) {
            case 0:
                return WidgetProvider1X1.class;
            case 1:
                return WidgetProvider2X1.class;
            case 2:
                return WidgetProvider3X2.class;
            case 3:
                return WidgetProvider4X1.class;
            default:
                return null;
        }
    }

    /**
     * Receives the account, balance and plan results and applies them to the live activity;
     * intents with no action, or arriving after the activity is gone, are ignored. Actions are
     * matched ignoring case.
     */
    public static class ConfigActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            ConfigActivity configActivity = getInstance();
            if (configActivity == null) {
                return;
            }

            if (action.equalsIgnoreCase("ACTION_ACCOUNT_INFO")) {
                onSubscriptionListReceived(context, configActivity);
            } else if (action.equalsIgnoreCase("ACTION_BALANCE_INFO")) {
                onSubscriptionMainBalanceReceived(context, intent, configActivity);
            } else if (action.equalsIgnoreCase("ACTION_PLAN_INFO")) {
                onSubscriptionPlanReceived(context, intent, configActivity);
            }
        }

        private void onSubscriptionListReceived(Context context, ConfigActivity configActivity) {
            configActivity.progressBarWait.setVisibility(View.GONE);
            // A result of 0 means the saved subscription list can be restored; any other value is
            // reduced to a generic code by clearing its low 16 bits.
            int resultCode = SubscriptionResponse.getResult(context);
            List<PartialSubscription> subscriptionList = null;

            if (resultCode == 0) {
                subscriptionList = SubscriptionResponse.restore(context);
            } else {
                PartialSubscription partialSubscription;
                int genericCode = resultCode & 0xFFFF0000;

                // Each special code becomes a one-item list holding a placeholder for the active
                // subscription, with a message from the string resources as its name; every other
                // error replaces the screen with the error view.
                if (DataServicesConstants.specialErrorCodes.contains(genericCode)) {
                    String currentSubscription = WidgetUtils.getActiveSubscription(context);

                    switch (genericCode) {
                        case 524288:
                            partialSubscription = new PartialSubscription(currentSubscription,
                                    context.getResources().getString(R.string.b2b_message_2_line),
                                    "b2b",
                                    "mobile",
                                    "postpaid");
                            break;
                        case 589824:
                            partialSubscription = new PartialSubscription(currentSubscription,
                                    context.getResources().getString(R.string.invalid_number_2_line),
                                    "invalid",
                                    "mobile",
                                    "postpaid");
                            break;
                        case 655360:
                            partialSubscription = new PartialSubscription(currentSubscription,
                                    context.getResources().getString(R.string.blocked_message),
                                    "blocked",
                                    "mobile",
                                    "postpaid");
                            break;
                        default:
                            partialSubscription = null;
                            break;
                    }
                    subscriptionList = new ArrayList<>(1);
                    subscriptionList.add(partialSubscription);
                } else {
                    setErrorActivityView(genericCode, configActivity);
                }
            }
            // The list stays null after the error view is shown, so nothing else is built.
            if ((subscriptionList != null) && !subscriptionList.isEmpty()) {
                setSubscriptionList(subscriptionList, configActivity);
            }
        }

        /**
         * Fills subscriptionInfoList from the response with the active subscription moved to the
         * front, then selects a subscription, or shows error 720896 when none is usable.
         */
        private void setSubscriptionList(List<PartialSubscription> subscriptionList, ConfigActivity configActivity) {
            boolean isHugeWidget = WidgetUtils.isWidgetLarge(configActivity.widgetTypeCode);
            SubscriptionInfo subscriptionInfo;
            int type;
            int billTypeCode;
            boolean available;
            boolean flAvailableSubscription = false;
            String activeSubscription;

            configActivity.subscriptionInfoList.clear();
            // The chooser icon and its click listener exist only when there is more than one
            // subscription to choose from.
            configActivity.flMultiSubscriptions = (subscriptionList.size() > 1);
            configActivity.imgOpenSubscriptionList.setVisibility(configActivity.flMultiSubscriptions ? View.VISIBLE : View.GONE);
            configActivity.lytOpenSubscriptionList.setOnClickListener(configActivity.flMultiSubscriptions ? configActivity : null);
            activeSubscription = WidgetUtils.getActiveSubscription(configActivity);
            // With no active subscription stored, the first entry's id is used, so the response
            // order is kept.
            if (activeSubscription.isEmpty()) {
                activeSubscription = subscriptionList.get(0).getId();
            }
            for (PartialSubscription partialSubscription : subscriptionList) {
                type = partialSubscription.getTypeCode();

                // Bill type code is 0 for "prepaid" and 1 for any other value.
                billTypeCode = partialSubscription.getBillType().equals("prepaid") ? 0 : 1;
                // Large widgets cannot show subscriptions of type 1, so those are listed but
                // marked unavailable.
                if (isHugeWidget && (type == 1)) {
                    available = false;
                } else {
                    available = true;
                    flAvailableSubscription = true;
                }
                subscriptionInfo = new SubscriptionInfo(partialSubscription.getId(),
                        partialSubscription.getName(), type, billTypeCode,
                        partialSubscription.getState(), null, available);
                // Inserting at 0 puts the active subscription first. Example: response order A, B,
                // C with B active gives B, A, C.
                if (activeSubscription.equals(subscriptionInfo.getId())) {
                    configActivity.subscriptionInfoList.add(0, subscriptionInfo);
                } else {
                    configActivity.subscriptionInfoList.add(subscriptionInfo);
                }
            }
            if (!flAvailableSubscription) {
                setErrorActivityView(720896, configActivity);
            } else {
                int selectPosition = getSelectPosition(configActivity.sp, configActivity.widgetId,
                        configActivity.subscriptionInfoList);
                configActivity.setSelectSubscription(selectPosition);
            }
        }

        /**
         * Starts at the saved subscription's position (0 if none is saved or it is not found),
         * then walks forward, wrapping to 0, until it reaches an available one. Example: with 3
         * items where the saved one is at 1 and unavailable, it returns 2 if that is available,
         * otherwise 0. The caller only calls this when at least one subscription is available.
         */
        private int getSelectPosition(SharedPreferences sp, int widgetId, ArrayList<SubscriptionInfo> subscriptionInfoList) {
            String savedId = Objects.requireNonNull(sp.getString("widget_subscription_id_" + widgetId, ""));
            int index = 0;
            String activeId;
            int size = subscriptionInfoList.size();

            if (!savedId.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    activeId = subscriptionInfoList.get(i).getId();
                    if (activeId.equals(savedId)) {
                        index = i;
                        break;
                    }
                }
            }
            while (!subscriptionInfoList.get(index).isAvailable()) {
                if (index < (size - 1)) {
                    index++;
                } else {
                    index = 0;
                }
            }
            return index;
        }

        private void onSubscriptionMainBalanceReceived(Context context, Intent intent, ConfigActivity
                configActivity) {
            String subscriptionId = Objects.requireNonNull(intent.getStringExtra("KEY_SUBSCRIPTION_ID"));

            Log.d(LOG_TAG, "Balance received. Id = " + subscriptionId);
            // The entry is marked done before the result is checked; a repeated request returns
            // early, and its own reply continues the loop.
            configActivity.requestList.put(subscriptionId, true);

            int resultCode = MainBalanceResponse.getResult(context, subscriptionId);
            int genericCode = resultCode & 0xFFFF0000;
            SubscriptionInfo subscriptionInfo;

            // A success stores the main balance on the matching subscription; other failures only
            // log, and the loop moves on so the dialog still opens.
            if (resultCode == 0) {
                subscriptionInfo = findSubscriptionInfo(configActivity.subscriptionInfoList, subscriptionId);
                if (subscriptionInfo != null) {
                    MainBalanceResponse mainBalanceResponse = Objects.requireNonNull(MainBalanceResponse.restore
                            (context, subscriptionId));
                    Log.d(LOG_TAG, "Success. Balance value = " + mainBalanceResponse.getMainBalance());
                    subscriptionInfo.setMainBalance(mainBalanceResponse.getMainBalance());
                }
            } else if (genericCode == 458752) {
                if (DataUtils.isRepeatRequestNeeded(intent)) {
                    Log.d(LOG_TAG, "We must call  getMainBalance again");
                    restService.getMainBalance(context, intent);
                    return;
                }
            } else {
                Log.d(LOG_TAG, "Error: " + StringUtils.errorCodeToString(genericCode));
            }
            configActivity.processRequestList();
        }

        /**
         * Linear search by id; returns null when the id is not in the list.
         */
        private SubscriptionInfo findSubscriptionInfo(List<SubscriptionInfo> subscriptionInfoList, String
                subscriptionId) {
            for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                if (subscriptionId.equals(subscriptionInfo.getId())) {
                    return subscriptionInfo;
                }
            }
            return null;
        }

        /**
         * Builds the extra services from a successful plan; on other errors the extra list stays
         * null, so only the balance items are shown.
         */
        private void onSubscriptionPlanReceived(Context context, Intent intent, ConfigActivity configActivity) {
            configActivity.progressBarWait.setVisibility(View.GONE);
            String subscriptionId = Objects.requireNonNull(intent.getStringExtra("KEY_SUBSCRIPTION_ID"));
            int resultCode = PlanResponse.getResult(context, subscriptionId);
            int genericCode = resultCode & 0xFFFF0000;
            ArrayList<ServiceInfo> addServiceInfoList = null;

            if (resultCode == 0) {
                PlanResponse planResponse = Objects.requireNonNull(PlanResponse.restore(context, subscriptionId));
                Log.d(LOG_TAG, "Plan = " + planResponse);
                addServiceInfoList = getAdditionServiceList(planResponse, configActivity);
            } else if (genericCode == 458752) {
                if (DataUtils.isRepeatRequestNeeded(intent)) {
                    Log.d(LOG_TAG, "We must call  getPlan again");
                    restService.getPlan(context, intent);
                    return;
                }
            } else {
                Log.d(LOG_TAG, "Error: " + StringUtils.errorCodeToString(genericCode));
            }
            updateServiceList(addServiceInfoList, configActivity);
        }

        /**
         * Builds at most one entry per group id, taking the first usage of each group; it returns
         * null rather than an empty list when nothing qualifies.
         */
        private ArrayList<ServiceInfo> getAdditionServiceList(PlanResponse planResponse, ConfigActivity configActivity) {
            ServiceResponse[] serviceAvailable = planResponse.getServices();
            ServiceUsageResponse[] serviceUsage = planResponse.getUsages();
            Map<String, ServiceGroup> serviceGroup = planResponse.getGroups();
            List<String> addedGroupList = null;
            ArrayList<ServiceInfo> serviceList = null;
            ServiceInfo serviceInfo;

            for (ServiceUsageResponse serviceUsageResponse : serviceUsage) {
                serviceInfo = getServiceInfo(serviceUsageResponse, serviceAvailable, serviceGroup, configActivity.selectedServicesSet);
                if (serviceInfo != null) {
                    if (serviceList == null) {
                        serviceList = new ArrayList<>();
                        addedGroupList = new ArrayList<>();
                    }
                    String groupId = serviceInfo.getGroupId();
                    if (!addedGroupList.contains(groupId)) {
                        addedGroupList.add(groupId);
                        serviceList.add(serviceInfo);
                    }
                }
            }
            return serviceList;
        }

        /**
         * Skips usages measured in UAH and groups whose first matching service has an initial
         * volume of -1. A usage whose group has no listed service is kept only if it has a
         * leftover above 0 or was selected before, and then takes the usage's name. A group entry
         * from the plan replaces the name and sets the weight.
         */
        private ServiceInfo getServiceInfo(ServiceUsageResponse serviceUsageResponse, ServiceResponse[]
                serviceAvailable, Map<String, ServiceGroup> serviceGroup,
                                           Set<String> selectedServicesSet) {
            String groupId = serviceUsageResponse.getGroupId();
            String name = serviceUsageResponse.getName();
            int weight = 0;
            boolean canAccept;
            String units = serviceUsageResponse.getUnits();

            if (units.equals("UAH")) {
                return null;
            }
            name = findService(serviceAvailable, groupId);
            if (name == null) {
                return null;
            }
            canAccept = !name.isEmpty();
            if ((canAccept) || ((serviceUsageResponse.getLeftover() > 0) || selectedServicesSet.contains(groupId))) {
                if (!canAccept) {
                    name = serviceUsageResponse.getName();
                }
                boolean checked = selectedServicesSet.contains(groupId);

                if (serviceGroup != null) {
                    ServiceGroup group = serviceGroup.get(groupId);
                    if (group != null) {
                        name = group.getName();
                        weight = group.getWeight();
                    }
                }
                return new ServiceInfo(checked, true, name, groupId, weight);
            } else {
                return null;
            }
        }

        /**
         * Returns "" when no service has this group id, null when the first matching service has
         * an initial volume of -1, and that service's name otherwise; only the first match counts.
         */
        private String findService(ServiceResponse[] serviceAvailable, String groupId) {
            String name = "";

            for (ServiceResponse serviceResponse1 : serviceAvailable) {
                if (groupId.equals(serviceResponse1.getGroupId())) {
                    if (serviceResponse1.getInitialVolume() == -1) {
                        name = null;
                    } else {
                        name = serviceResponse1.getName();
                    }
                    break;
                }
            }
            return name;
        }

        /**
         * Rebuilds the service list for the current subscription: main balance first, then the
         * bonus balance when allowed, then the plan's extra services.
         */
        private void updateServiceList(ArrayList<ServiceInfo> addServiceInfoList, ConfigActivity configActivity) {
            SubscriptionInfo currentSubscription = configActivity.subscriptionInfoList.get(configActivity
                    .currentSubscriptionPosition);
            boolean isCheckBox;

            // Large widgets allow up to 4 services and always show main balance as checked;
            // smaller ones allow 1, and main balance is checked only if it was saved before.
            if (WidgetUtils.isWidgetLarge(configActivity.widgetTypeCode)) {
                isCheckBox = false;
                configActivity.maxSelectedServiceItem = 4;
            } else {
                isCheckBox = true;
                configActivity.maxSelectedServiceItem = 1;
            }
            configActivity.serviceInfoList.clear();
            configActivity.lastSelectedServiceIndex = -1;
            configActivity.serviceInfoList.add(new ServiceInfo(!isCheckBox ||
                    configActivity.selectedServicesSet.contains("main_balance"),
                    isCheckBox, configActivity.getResources().getString(R.string.main_balance), "main_balance", 0));
            // The bonus balance item is left out for widget type code 0 and for subscriptions of
            // type 1.
            if ((configActivity.widgetTypeCode != 0) && (currentSubscription.getType() != 1)) {
                configActivity.serviceInfoList.add(new ServiceInfo(configActivity.flBonusBalanceSelected,
                        true, configActivity.getResources().getString(R.string.bonus_balance),
                        "bonus_balance", 0));
            }
            if (addServiceInfoList != null) {
                // Extra services are sorted by descending weight. Example: weights 5, 20, 10
                // become 20, 10, 5.
                Collections.sort(addServiceInfoList, (obj1, obj2) -> obj2.getWeight() - obj1.getWeight());
                configActivity.serviceInfoList.addAll(addServiceInfoList);
            }
            boolean flSelectedService = false;
            for (ServiceInfo serviceInfo : configActivity.serviceInfoList) {
                if (serviceInfo.isChecked()) {
                    flSelectedService = true;
                    break;
                }
            }
            // When nothing is checked, main balance at position 0 is checked so that the widget
            // always has something to show.
            if (!flSelectedService) {
                configActivity.serviceInfoList.get(0).setChecked(true); //set main balance as default
            }
            ServiceArrayAdapter serviceArrayAdapter = new ServiceArrayAdapter(configActivity,
                    configActivity.serviceInfoList);

            serviceArrayAdapter.notifyDataSetChanged();
            configActivity.listServiceView.setAdapter(serviceArrayAdapter);
            // The list is ready, so the controls disabled during loading are enabled again.
            configActivity.setControlsClickable(true);
        }

        /**
         * Replaces the whole layout with the error screen, so views looked up in onCreate are no
         * longer displayed; its continue button is handled in onClick under btnContinue_e.
         */
        private void setErrorActivityView(int errorCode, ConfigActivity configActivity) {
            configActivity.setContentView(R.layout.config_activity_error);
            TextView txtMessage = configActivity.findViewById(R.id.txtMessage_e);
            txtMessage.setTypeface(configActivity.typefaceRegular);
            Button btnContinue = configActivity.findViewById(R.id.btnContinue_e);
            btnContinue.setTypeface(configActivity.typefaceRegular);
            btnContinue.setOnClickListener(configActivity);
            switch (errorCode) {
                case 65536:
                    btnContinue.setText(R.string.close);
                    txtMessage.setText(R.string.no_connection);
                    break;
                case 720896:
                    btnContinue.setText(R.string.close);
                    txtMessage.setText(R.string.error_fttb_not_supported);
                    break;
                // These two codes offer sign-in instead of closing and set the flag that onClick
                // checks.
                case 131072:
                case 262144:
                    btnContinue.setText(R.string.sign_in_btn);
                    txtMessage.setText(R.string.no_sign_in);
                    configActivity.flOpenSignInForm = true;
                    break;
                default:
                    btnContinue.setText(R.string.close);
                    txtMessage.setText(R.string.server_error);
                    break;
            }
        }
    }
}

/*
 * Lets the user configure one widget for one subscription number: which bonuses it shows and its
 * transparency, then saves the result. onCreate reads the arguments from newInstance, and
 * onCreateView finds the views and binds the click handlers. onActivityCreated then loads data
 * from WidgetController and fills those views, so it relies on both earlier steps. Bonus choices
 * arrive through the adapter's onItemChecked callback and are kept in selectedEntitlementsIds,
 * capped at four, and the save button stays enabled only while the minimum is met. Saving writes
 * the ids into the WidgetConfiguration, which already holds the transparency, and hands it to the
 * controller.
 */
package com.ixrorex.mykyivstar.presentation.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.Bonus;
import com.ixrorex.mykyivstar.data.model.SubscriptionBonuses;
import com.ixrorex.mykyivstar.data.model.WidgetConfiguration;
import com.ixrorex.mykyivstar.data.model.WidgetSize;
import com.ixrorex.mykyivstar.data.model.WidgetSubscription;
import com.ixrorex.mykyivstar.data.model.WidgetTransparency;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.presentation.MainActivity;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WidgetConfigurationPageFragment extends BaseFragment implements WidgetConfigurationPageAdapter.OnItemCheckedListener {
    public static final int WIDGET_TRANSPARENCY_CODE = 1001;
    public static final String WIDGET_TRANSPARENCY = "widget_transparency";
    private static final String WIDGET_ID = "widgetId";
    private static final String WIDGET_SUBSCRIPTION_NUMBER = "widgetSubscriptionNumber";
    /**
     * This is the cap on checked bonuses; checking one more replaces the most recently added id.
     */
    private static final int WIDGET_MAX_ENTITLEMENTS = 4;
    /**
     * This minimum is enforced by enableSaveButtonIfNeeded, and only for sizes that show the list
     * when the subscription has bonuses.
     */
    private static final int WIDGET_MIN_ENTITLEMENTS = 1;
    private ListView listView;
    private WidgetConfigurationPageAdapter adapter;
    private TextView transparency;
    private TextView subscriptionNumber;
    private Button saveButton;
    private WidgetMainBalanceView widgetMainBalanceView;
    private WidgetController widgetController;
    private String number;
    private int widgetId;
    private WidgetConfiguration widgetConfiguration;
    private WidgetSize widgetSize;
    private String refreshTime;
    private WidgetSubscription widgetSubscription;
    private TextView refreshTextView;
    /**
     * Ids are kept in the order they were checked; the last element is the one dropped when the
     * cap is reached.
     */
    private List<String> selectedEntitlementsIds;

    /**
     * Stores the widget id and the number as fragment arguments, so they are available again when
     * the fragment is re-created.
     */
    public static WidgetConfigurationPageFragment newInstance(int widgetId, String subscriptionNumber) {
        WidgetConfigurationPageFragment configuratorFragment = new WidgetConfigurationPageFragment();
        Bundle arguments = new Bundle(1);
        arguments.putInt(WIDGET_ID, widgetId);
        arguments.putString(WIDGET_SUBSCRIPTION_NUMBER, subscriptionNumber);
        configuratorFragment.setArguments(arguments);
        return configuratorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.widgetId = getArguments().getInt(WIDGET_ID);
        // number is null when the argument is absent. It is passed on unchanged to the controller
        // and the configuration.
        this.number = this.getArguments().getString(WIDGET_SUBSCRIPTION_NUMBER, null);

        LOGGER.d("widgetId = %s", this.widgetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_configuration_page, container, false);
        listView = (ListView) view.findViewById(R.id.entitlements_list);
        transparency = (TextView) view.findViewById(R.id.transparency);
        widgetMainBalanceView = (WidgetMainBalanceView) view.findViewById(R.id.bonus_balance);
        saveButton = (Button) view.findViewById(R.id.save_btn);
        subscriptionNumber = (TextView) view.findViewById(R.id.subscription_number);
        refreshTextView = (TextView) view.findViewById(R.id.update_time);

        bindHeaderAction(view.findViewById(R.id.header));
        bindSetTransparencyAction(view.findViewById(R.id.transparency_header));
        bindSaveAction(saveButton);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        widgetController = ixrorexApplication.getWidgetController();
        widgetSize = widgetController.getWidgetSize(widgetId);
        // The refresh label is the sync date and the sync time joined by one space.
        StringBuilder refreshTimeBuilder = new StringBuilder(widgetController.getSyncDate());
        refreshTimeBuilder.append(" ").append(widgetController.getSyncTime());
        refreshTime = refreshTimeBuilder.toString();
        widgetSubscription = widgetController.getSubscriptionForNumber(number);

        HashMap<Integer, WidgetConfiguration> widgetsConfigurations = widgetController.getWidgetConfigurations();
        widgetConfiguration = widgetsConfigurations.get(widgetId);

        // With no stored configuration for this widget id, a new one is built. In this code it
        // reaches the controller only on save, through showWidget.
        if (null == widgetConfiguration) {
            widgetConfiguration = new WidgetConfiguration();
        }

        widgetConfiguration.setSelectedSubscriptionNumber(number);

        // if some bonus was in last configuration - select it
        selectedEntitlementsIds = new ArrayList<>();
        // Previously saved ids are kept only while the subscription still offers that bonus. Stale
        // ids therefore neither count toward the cap nor get saved again.
        final List<String> selectedBonusesIds = widgetConfiguration.getBonusIdsForNumber(number);
        if (null != selectedBonusesIds && !selectedBonusesIds.isEmpty()) {
            for (String id : selectedBonusesIds) {
                Bonus bonus = new Bonus(id);
                int position = widgetSubscription.getBonuses().indexOf(bonus);
                if (position >= 0) {
                    // item found
                    selectedEntitlementsIds.add(id);
                }
            }
        }

        // Only the 3x2 and 4x1 sizes show a bonus list. For other sizes no adapter is set, the
        // list stays empty, and the save rule always allows saving.
        if (WidgetSize.WIDGET_3x2.equals(widgetSize) || WidgetSize.WIDGET_4x1.equals(widgetSize)) {
            // The adapter seeds its checkbox flags from the filtered ids. After that, its flags
            // and this fragment's ids stay in step only through onItemChecked and
            // setCheckedPosition.
            adapter = new WidgetConfigurationPageAdapter(getActivity(), R.layout.widget_configuration_page_item,
                    widgetSubscription.getBonuses(), selectedEntitlementsIds);

            adapter.setOnItemCheckedListener(this);
            listView.setAdapter(adapter);
        }
        // Must run after the loading above, since it reads number, refreshTime, widgetSubscription
        // and widgetConfiguration.
        init();
    }

    /**
     * Initialization
     */
    private void init() {
        subscriptionNumber.setText(number);
        refreshTextView.setText(refreshTime);

        widgetMainBalanceView.setMainBalance(widgetSubscription);
        setTransparencyValue(widgetConfiguration.getTransparency());

        enableSaveButtonIfNeeded();
    }

    private void bindSaveAction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionBonuses subscriptionBonuses = new SubscriptionBonuses();
                subscriptionBonuses.setNumber(number);
                subscriptionBonuses.setBonusIds(selectedEntitlementsIds);

                Set<SubscriptionBonuses> subscriptionBonusesSet = widgetConfiguration.getSubscriptionsBonuses();
                // A configuration with no entries gets a new set. Otherwise, an entry equal to the
                // new one is removed first, because Set.add leaves an existing equal element in
                // place and the old ids would stay.
                if (null == subscriptionBonusesSet) {
                    subscriptionBonusesSet = new HashSet<>();
                } else if (subscriptionBonusesSet.contains(subscriptionBonuses)) {
                    // remove first previous configuration
                    subscriptionBonusesSet.remove(subscriptionBonuses);
                }

                subscriptionBonusesSet.add(subscriptionBonuses);
                widgetConfiguration.setSubscriptionsBonuses(subscriptionBonusesSet);
                // Hands the updated configuration, including any transparency chosen earlier, to
                // the controller for this widget id.
                widgetController.showWidget((AppCompatActivity) getActivity(), widgetId, widgetConfiguration);

                ixrorexApplication.getIxrorexInitializer().resetExtraFlow();
            }
        });
    }

    private void bindSetTransparencyAction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransparencyDialog();
            }
        });
    }

    private void bindHeaderAction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving and opens the main screen for this subscription in a new
                // task, flagged as the widget flow.
                widgetController.finishActivity(getActivity());

                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("SubscriptionExtra", widgetSubscription.toSubscription());

                intent.putExtra("IsWidgetFlow", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });
    }

    private void setTransparencyValue(WidgetTransparency widgetTransparency) {
        // Shows the value and stores it in the configuration at once; the controller receives it
        // on save.
        transparency.setText(widgetTransparency.toString());
        widgetConfiguration.setTransparency(widgetTransparency);
    }


    /**
     * Enable or disable Save button.
     * rule: if in widget and in subscription is set bonus - at least 1 bonus should be selected
     */
    private void enableSaveButtonIfNeeded() {
        final List<Bonus> subBonuses = widgetSubscription.getBonuses();
        boolean isEnable = true;
        // Example: a 4x1 widget whose subscription has 3 bonuses and no selected ids gets a
        // disabled button; with one id selected, the button is enabled. Other sizes, and
        // subscriptions with no bonuses, always get an enabled button.
        if (widgetSize == WidgetSize.WIDGET_3x2 || widgetSize == WidgetSize.WIDGET_4x1) {
            if (subBonuses != null && subBonuses.size() >= 1 && selectedEntitlementsIds.size() < WIDGET_MIN_ENTITLEMENTS) {
                // bonus in widget and bonuses for subscription - strict
                isEnable = false;
            }
        }
        saveButton.setEnabled(isEnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code is the one given to the transparency dialog as its target code. The
        // chosen value arrives in the WIDGET_TRANSPARENCY extra.
        if (requestCode == WIDGET_TRANSPARENCY_CODE) {
            WidgetTransparency widgetTransparency = (WidgetTransparency) data.getSerializableExtra(WIDGET_TRANSPARENCY);
            setTransparencyValue(widgetTransparency);
        }
    }

    private void showTransparencyDialog() {
        WidgetTransparencyFragmentDialog fragment = new WidgetTransparencyFragmentDialog();
        // Making this fragment the target, with the request code, lets the dialog deliver its
        // choice to onActivityResult.
        fragment.setTargetFragment(WidgetConfigurationPageFragment.this, WIDGET_TRANSPARENCY_CODE);
        fragment.show(getFragmentManager(), WidgetTransparencyFragmentDialog.class.getSimpleName());
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        // The ids must be updated before the button check, because that check counts them.
        handleSelectedItem(position, checked);
        enableSaveButtonIfNeeded();
    }

    /**
     * widget can show up to 4 bonuses for one subscription.
     * if the limit is not reached the checked item is added to selected ids,
     * otherwise the last selected item is replaced by the checked one.
     *
     * @param position pressed item position
     * @param checked  if this item should be checked or not
     */
    private void handleSelectedItem(int position, boolean checked) {

        // The position indexes the same bonus list the adapter was built on.
        String bonusId = widgetSubscription.getBonuses().get(position).getId();

        // Example: with ids [a, b, c, d], checking e takes the second branch, which unchecks d in
        // the list and gives [a, b, c, e]. Unchecking b from [a, b, c, d] gives [a, c, d] through
        // the remove-by-value branch.
        if (checked && selectedEntitlementsIds.size() < WIDGET_MAX_ENTITLEMENTS) {
            // not reached max checked items, all is ok
            selectedEntitlementsIds.add(bonusId);
        } else if (checked && selectedEntitlementsIds.size() >= WIDGET_MAX_ENTITLEMENTS) {
            // The list is full, so the newest id gives way to the one just checked.
            removeItem(bonusId);
        } else if (!checked) {
            // item unchecked
            selectedEntitlementsIds.remove(bonusId);
        }
    }

    /**
     * Remove previously checked item and add a new one
     *
     * @param bonusId an item of entitlement which should be selected next
     */
    private void removeItem(String bonusId) {
        // This must come before the removal below, because it reads the last id to find the row to
        // uncheck.
        removePreviousCheckedPosition();
        // The int overload removes by index and drops the last id, unlike the remove-by-value call
        // used for unchecking.
        selectedEntitlementsIds.remove(selectedEntitlementsIds.size() - 1);
        selectedEntitlementsIds.add(bonusId);
    }

    /**
     * remove last checked position in list
     */
    private void removeLastCheckedPosition(int position) {
        adapter.setCheckedPosition(position, false);
        // The refresh rebinds the rows. The rebound checkbox is set to false, which equals its
        // stored flag, so no second onItemChecked fires.
        adapter.notifyDataSetChanged();
    }

    /**
     * when user try to check more than allowed items - then: find his current checked position and remove marker
     */
    private void removePreviousCheckedPosition() {
        // Reached only through removeItem, when at least four ids are held, so the last index is
        // valid.
        final String lastItemId = selectedEntitlementsIds.get(selectedEntitlementsIds.size() - 1);
        Bonus bonus = new Bonus(lastItemId);
        int position = widgetSubscription.getBonuses().indexOf(bonus);
        if (position >= 0) {
            // item found
            removeLastCheckedPosition(position);
        }
    }
}

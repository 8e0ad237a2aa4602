/*
 * Lets the user edit a shop filter made of a status switch, a city and a service type. The filter
 * it was given stays untouched, and all edits go into a separate copy. The city and service rows
 * open a selection screen through the navigation controller, with choices gathered from the shop
 * list. The chosen value comes back through onActivityResult and is matched by request code. Each
 * change updates the copy and calls updateUI, which redraws the controls. Apply hands the copy to
 * the shops controller, reset hands it an empty filter, and both then notify the selection
 * listener.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.data.model.ShopsFilter;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.domain.shops.FilterSelectionListener;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class ShopsFilterFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String SHOP_LIST = "ShopList";
    private static final String SHOP_FILTER = "ShopFilter";
    /**
     * Request codes tell onActivityResult which selection screen answered, so they must differ
     * from each other.
     */
    private static final int CITY_CODE = 102;
    private static final int SERVICES_CODE = 103;

    /**
     * Filter as received. It serves as the baseline for hasFilterChanged and isFilterActive and is
     * never modified here.
     */
    private ShopsFilter shopsFilter;
    /**
     * Working copy that the switch and the selection screens write to. Only it is passed to the
     * shops controller on apply.
     */
    private ShopsFilter newShopsFilter;
    private ArrayList<Shop> shopList;

    private NavigationController navigationController;
    private ShopsController shopsController;
    private FilterSelectionListener filterSelectionListener;

    private AppCompatButton resetButton;
    private AppCompatButton applyButton;
    private MuseoTextView cityTextView;
    private MuseoTextView serviceTypeTextView;
    private Switch scheduleSwitch;


    public static ShopsFilterFragment newInstance(ShopsFilter shopsFilter,
                                                  ArrayList<Shop> shopList) {
        ShopsFilterFragment fragment = new ShopsFilterFragment();
        // The capacity of 2 matches the two arguments stored below. The values survive fragment
        // recreation because they are kept in the arguments Bundle.
        Bundle args = new Bundle(2);
        args.putParcelable(SHOP_FILTER, shopsFilter);
        args.putParcelableArrayList(SHOP_LIST, shopList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shopsFilter = getArguments().getParcelable(SHOP_FILTER);
        this.shopList = getArguments().getParcelableArrayList(SHOP_LIST);
        // The fields are copied one by one so that later edits leave shopsFilter unchanged. This
        // requires a non-null SHOP_FILTER argument.
        newShopsFilter = new ShopsFilter();
        newShopsFilter.setFilteredByStatus(shopsFilter.isFilteredByStatus());
        newShopsFilter.setCityFilter(shopsFilter.getCityFilter());
        newShopsFilter.setServicesFilter(shopsFilter.getServicesFilter());
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shops_filter, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.city_layout).setOnClickListener(this);
        view.findViewById(R.id.services_layout).setOnClickListener(this);

        scheduleSwitch = (Switch) view.findViewById(R.id.shop_status_switch);
        scheduleSwitch.setOnCheckedChangeListener(this);
        cityTextView = (MuseoTextView) view.findViewById(R.id.shop_city_text_view);
        serviceTypeTextView = (MuseoTextView) view.findViewById(R.id.shop_service_text_view);
        resetButton = (AppCompatButton) view.findViewById(R.id.reset_button);
        applyButton = (AppCompatButton) view.findViewById(R.id.apply_button);
        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Runs after every view lookup above, because updateUI touches all of them.
        updateUI();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Controllers are only available from this point on. The selection rows and the apply and
        // reset buttons use them, so those actions depend on this step having run.
        navigationController = ixrorexApplication.getNavigationController();
        shopsController = ixrorexApplication.getShopsController();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.d("onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // The selection screen omits this extra when "any" is picked. getStringExtra then returns
        // null, which clears that part of the filter.
        String filter = data.getStringExtra("filter");

        // Request codes other than the two known ones are ignored and leave the copy and the UI as
        // they are.
        switch (requestCode) {
            case CITY_CODE:
                newShopsFilter.setCityFilter(filter);
                updateUI();
                break;
            case SERVICES_CODE:
                newShopsFilter.setServicesFilter(filter);
                updateUI();
                break;
        }
    }


    @Override
    public ToolbarConfig getToolbarConfig() {
        return new ToolbarConfig.Builder()
                .setTitle(getString(R.string.filters))
                .setShouldShowBackButton(true)
                .setBackButtonIcon(
                        new DrawableIconResolver().getDrawableIcon(
                                getResources(),
                                R.drawable.action_return
                        )
                )
                .create();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.city_layout) {
            openFilterByCity();
        } else if (view.getId() == R.id.services_layout) {
            openFilterByServices();
        } else if (view.getId() == R.id.reset_button) {
            resetFilter();
        } else if (view.getId() == R.id.apply_button) {
            saveFilter();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // updateUI calls setChecked with the value just stored. CompoundButton only fires this
        // listener when the checked state actually changes, so the call does not recurse.
        newShopsFilter.setFilteredByStatus(isChecked);
        updateUI();
    }


    public void setFilterSelectionListener(FilterSelectionListener filterSelectionListener) {
        this.filterSelectionListener = filterSelectionListener;
    }

    private void updateUI() {
        // The controls are always redrawn from the working copy. For example, after picking "KYIV"
        // the city row shows KYIV, and a null or empty value shows the "any" text.
        scheduleSwitch.setChecked(newShopsFilter.isFilteredByStatus());
        cityTextView.setText(getFilterToDisplay(newShopsFilter.getCityFilter()));
        serviceTypeTextView.setText(getFilterToDisplay(newShopsFilter.getServicesFilter()));
        // Reset is enabled from the original filter, not the copy, so it stays enabled while a
        // filter is in effect even if the edits match an empty filter. Apply is enabled only when
        // the copy differs.
        resetButton.setEnabled(isFilterActive());
        applyButton.setEnabled(hasFilterChanged());
    }

    private boolean hasFilterChanged() {
        boolean isStatusFilterSame = shopsFilter.isFilteredByStatus() == newShopsFilter.isFilteredByStatus();

        String currentCityFilter = shopsFilter.getCityFilter();
        String newCityFilter = newShopsFilter.getCityFilter();

        // Two nulls count as equal, and otherwise the strings are compared ignoring case. For
        // example, "Kyiv" and "KYIV" are equal, while null and "KYIV" differ. An empty string and
        // null also differ, because "".equalsIgnoreCase(null) is false.
        boolean isCityFilterEqual = currentCityFilter == null && newCityFilter == null ||
                (currentCityFilter != null && currentCityFilter.equalsIgnoreCase(newCityFilter));

        String currentServicesFilter = shopsFilter.getServicesFilter();
        String newServicesFilter = newShopsFilter.getServicesFilter();

        boolean isServicesFilterEqual = currentServicesFilter == null && newServicesFilter == null ||
                (currentServicesFilter != null && currentServicesFilter.equalsIgnoreCase(newServicesFilter));

        boolean hasFilterChanged = !isStatusFilterSame || !isCityFilterEqual || !isServicesFilterEqual;
        return hasFilterChanged;
    }

    private String getFilterToDisplay(String filterText) {
        // Both null and "" map to the localized "any" label.
        return TextUtils.isEmpty(filterText) ? getString(R.string.any) : filterText;
    }

    private ArrayList<String> getAvailableServices() {
        // The HashSet drops services that appear in several shops. The resulting order is
        // unspecified, because this list, unlike the city list, is not sorted.
        HashSet<String> services = new HashSet<>();
        for (Shop shop : shopList) {
            services.addAll(shop.getServices());
        }
        return new ArrayList<>(services);
    }

    private ArrayList<String> getAvailableCities() {
        HashSet<String> cities = new HashSet<>();
        for (Shop shop : shopList) {
            String currentCity = shop.getCity();
            if (!TextUtils.isEmpty(currentCity)) {
                // Empty cities are skipped. Names are uppercased before being added, so "Kyiv" and
                // "KYIV" merge into one entry, and the sorted result is alphabetical in uppercase.
                cities.add(currentCity.toUpperCase());
            }
        }
        ArrayList<String> sortedCities = new ArrayList<>(cities);
        Collections.sort(sortedCities);
        return sortedCities;
    }

    private boolean isFilterActive() {
        boolean isFilteredByStatusActive = shopsFilter.isFilteredByStatus();
        boolean isFilteredByCityActive = shopsFilter.getCityFilter() != null && !shopsFilter.getCityFilter().isEmpty();
        boolean isFilteredByServicesActive = shopsFilter.getServicesFilter() != null && !shopsFilter.getServicesFilter().isEmpty();
        return isFilteredByStatusActive || isFilteredByCityActive || isFilteredByServicesActive;
    }

    private void saveFilter() {
        // setFilterSelectionListener must have been called before apply or reset is tapped, since
        // the listener is used without a check.
        shopsController.setShopFilter(newShopsFilter, true);
        filterSelectionListener.onFilterSelectionCompleted();
    }

    private void resetFilter() {
        shopsController.setShopFilter(new ShopsFilter(), false);
        filterSelectionListener.onFilterSelectionCompleted();
    }

    private void openFilterByServices() {
        // Passes the current service so the selection screen can mark it, plus this fragment and
        // SERVICES_CODE so the result is routed back to onActivityResult.
        navigationController.showShopsFilterSelection(
                newShopsFilter.getServicesFilter(),
                getAvailableServices(),
                ShopsFilterFragment.this,
                SERVICES_CODE,
                getString(R.string.service_type)
        );
    }

    private void openFilterByCity() {
        navigationController.showShopsFilterSelection(
                newShopsFilter.getCityFilter(),
                getAvailableCities(),
                ShopsFilterFragment.this,
                CITY_CODE,
                getString(R.string.city)
        );
    }

}

/*
 * Lets the user pick which subscription a home-screen widget will show, then either shows the
 * widget at once or moves on to a configuration screen. newInstance puts the widget id into the
 * arguments, and onCreate reads it back. onActivityCreated takes the controllers from the
 * application object and attaches the list adapter. onResume registers this fragment with the
 * widget controller and requests widget data, and onReceived or onError then fill the list or show
 * a refreshable error page. Row taps record the selection and enable the select button, whose
 * handler branches on the chosen subscription's state. onPause calls onSelectorPaused, the
 * counterpart of onSelectorResumed.
 */
package com.ixrorex.mykyivstar.presentation.widgets;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.SubscriptionState;
import com.ixrorex.mykyivstar.data.model.WidgetConfiguration;
import com.ixrorex.mykyivstar.data.model.WidgetData;
import com.ixrorex.mykyivstar.data.model.WidgetSubscription;
import com.ixrorex.mykyivstar.data.network.NetworkConnectivity;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;
import com.ixrorex.mykyivstar.presentation.error.ErrorController;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.NavigationController;
import com.ixrorex.mykyivstar.presentation.progress.DialogController;

import java.util.List;

public class WidgetSelectSubscriptionScreenFragment extends BaseFragment implements AdapterView.OnItemClickListener, WidgetsDataListener {

    /**
     * Bundle key under which newInstance stores the widget id and onCreate reads it back.
     */
    private static final String WIDGET_ID = "widgetId";

    private ListView listView;

    private Button selectButton;

    private DialogController dialogController;

    private WidgetController widgetController;

    private ErrorController errorController;

    private NavigationController navigationController;

    private NetworkConnectivity networkConnectivity;

    private WidgetConfiguratorAdapter adapter;

    /**
     * Index of the tapped row. It stays -1 until the first tap, and the select handler treats -1
     * as no selection.
     */
    private int mSelectedPosition = -1;

    private int widgetId;

    /**
     * Keeps the widget id in the arguments bundle rather than a field, because the framework
     * restores arguments when it recreates the fragment.
     */
    public static WidgetSelectSubscriptionScreenFragment newInstance(int widgetId) {
        WidgetSelectSubscriptionScreenFragment configuratorFragment = new WidgetSelectSubscriptionScreenFragment();
        Bundle arguments = new Bundle(1);
        arguments.putInt(WIDGET_ID, widgetId);
        configuratorFragment.setArguments(arguments);
        return configuratorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without newInstance, getInt falls back to 0 here.
        widgetId = getArguments().getInt(WIDGET_ID);
        LOGGER.d("widgetId = %s", widgetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_configurator, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        selectButton = (Button) view.findViewById(R.id.select_widget_button);
        // Stays disabled until onItemClick records a row, so a normal press always has a
        // selection.
        selectButton.setEnabled(false);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOGGER.i("User pressed the select button.");

                WidgetSubscription widgetSubscription;

                // With no row chosen, a default-constructed WidgetSubscription is used, so its
                // state and number are whatever that constructor leaves.
                if (mSelectedPosition >= 0) {
                    widgetSubscription = (WidgetSubscription) adapter.getItem(mSelectedPosition);
                } else {
                    widgetSubscription = new WidgetSubscription();
                }

                SubscriptionState state = widgetSubscription.getState();
                // For example, a BLOCKED subscription gets a fresh WidgetConfiguration holding
                // only its number and the widget is shown directly. Any other state, including
                // null (equals on a constant is false for null), opens the configuration screen
                // with widgetId and the number.
                if (SubscriptionState.BLOCKED.equals(state) || SubscriptionState.INVALID.equals(state) || SubscriptionState.B2B.equals(state)) {
                    // blocked, invalid and B2B subscriptions skip the configuration screen
                    WidgetConfiguration widgetConfiguration = new WidgetConfiguration();
                    widgetConfiguration.setSelectedSubscriptionNumber(widgetSubscription.getNumber());
                    widgetController.showWidget((AppCompatActivity) getActivity(), widgetId, widgetConfiguration);
                    ixrorexApplication.getIxrorexInitializer().resetExtraFlow();
                } else {
                    navigationController.showWidgetConfigurationScreen(widgetId, widgetSubscription.getNumber());
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These must be set before onResume runs, since onResume uses networkConnectivity,
        // widgetController and dialogController.
        dialogController = ixrorexApplication.getDialogController();
        widgetController = ixrorexApplication.getWidgetController();
        errorController = ixrorexApplication.getErrorController();
        navigationController = ixrorexApplication.getNavigationController();

        networkConnectivity = ixrorexApplication.getNetworkConnectivity();

        // The adapter is attached here, after onCreateView has assigned listView; onItemClick and
        // onReceived both rely on it existing.
        adapter = new WidgetConfiguratorAdapter(getActivity(), R.layout.widget_configurator_content);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, no request is made and the error page shows the no-connection message. Online,
        // this fragment is registered before the request so the result can reach onReceived or
        // onError, both of which dismiss the progress dialog shown here.
        if (networkConnectivity.isNetworkAvailable()) {
            widgetController.onSelectorResumed(this);
            dialogController.showEmptyProgress((AppCompatActivity) getActivity());
            widgetController.retrieveWidgetDataFromServer();
        } else {
            String errorMessage = getString(R.string.no_internet_connection);
            handleError(errorMessage);
        }
    }

    @Override
    public void onPause() {
        // Runs before super.onPause, mirroring the onSelectorResumed call made in onResume.
        widgetController.onSelectorPaused();
        super.onPause();
    }

    /**
     * The retry action reopens this same screen for the same widgetId. onError passes a null
     * message, which goes to the error controller unchanged.
     */
    private void handleError(String errorMessage) {
        errorController.showRefreshableErrorPage(errorMessage, false, new Runnable() {
            @Override
            public void run() {
                navigationController.showWidgetSelectSubscriptionScreen(widgetId);
            }
        }, false);
    }

    // click on widget item
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LOGGER.i("onItemClick(position=%s)", position);
        mSelectedPosition = position;
        // The button is enabled on the first tap and never disabled again here.
        selectButton.setEnabled(true);
        adapter.setSelectedPos(position);
        // notifyDataSetChanged makes the list redraw its rows, so the highlight set by
        // setSelectedPos moves to the tapped row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReceived() {
        dialogController.dismiss();
        // Reads the data now held by the widget controller after retrieveWidgetDataFromServer; its
        // subscription list replaces the adapter's content.
        WidgetData data = widgetController.getWidgetData();

        List<WidgetSubscription> widgetSubscriptionList= data.getSubscriptionList();

        adapter.setWidgetsSubscription(widgetSubscriptionList);
    }

    @Override
    public void onError() {
        dialogController.dismiss();
        handleError(null);
    }
}

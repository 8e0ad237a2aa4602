/*
 * A pass-through activity. It takes the widget id from its launch intent, registers the widget
 * with WidgetController on each resume, and then starts WidgetActivity in the widget flow with
 * that id.
 */
package com.ixrorex.mykyivstar.presentation;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.domain.widgets.WidgetController;

public class WidgetAddActivity extends AppCompatActivity {

    private int widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_add);
        Intent intent = getIntent();
        // This falls back to INVALID_APPWIDGET_ID when the extras hold no widget id.
        widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IxrorexApplication ixrorexApplication = (IxrorexApplication) getApplication();
        WidgetController widgetController = ixrorexApplication.getWidgetController();
        // This runs in onResume, so every return to this activity adds the widget and starts
        // WidgetActivity again. No SUBSCRIPTION_NUMBER_EXTRA is sent, so WidgetActivity opens its
        // subscription picker.
        widgetController.addWidget(this, widgetId, null);

        Intent newIntent = new Intent(this, WidgetActivity.class);
        newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        newIntent.putExtra(IxrorexInitActivity.IS_OPEN_APP_FROM_WIDGET_FLOW, true);
        newIntent.setFlags(335642624);
        startActivity(newIntent);
    }

}

/*
 * Untitled dialog that lists every WidgetTransparency value; a tap sends the chosen value to the
 * target fragment and closes the dialog. The caller must set a target fragment, because
 * setActivityResult calls getTargetFragment without a check.
 */
package com.ixrorex.mykyivstar.presentation.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.WidgetTransparency;

public class WidgetTransparencyFragmentDialog extends AppCompatDialogFragment implements AdapterView.OnItemClickListener {
    private ListView transparencyListView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar; theme 0 keeps the default theme for that
        // style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_transparency_dialog, container, false);
        transparencyListView = (ListView) view.findViewById(R.id.transparency_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows follow the declaration order of values(), and ArrayAdapter renders each one with
        // its toString.
        ArrayAdapter<WidgetTransparency> adapter = new ArrayAdapter<WidgetTransparency>(getActivity(), R.layout.widget_transparency_item, WidgetTransparency.values());
        transparencyListView.setAdapter(adapter);
        transparencyListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to values()[position] because the adapter was built from the
        // same array in the same order.
        setActivityResult(WidgetTransparency.values()[position]);
        dismiss();
    }

    private void setActivityResult(WidgetTransparency widgetTransparency) {
        Intent intent = new Intent();
        intent.putExtra("widget_transparency", widgetTransparency);
        // The result is delivered by calling onActivityResult directly with request code 1001 and
        // RESULT_OK; the enum travels in the "widget_transparency" extra.
        getTargetFragment().onActivityResult(1001, Activity.RESULT_OK, intent);
    }
}

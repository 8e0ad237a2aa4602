/*
 * Builds subscription rows for a spinner, each showing a type icon, an optional status badge, the
 * name, a formatted id and the main balance split into whole and fraction parts. The closed view
 * and the drop-down rows come from one builder, which inflates a fresh view on each call. Styling
 * as disabled, selected or normal is handed to SubscriptionSelectDialog.setItemView. The selected
 * row is tracked by selectedPosition, which starts at 0.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class SubscriptionArrayAdapter extends ArrayAdapter<SubscriptionInfo>
{
	private final Context context;
	private final LayoutInflater inflater;
	private final List<SubscriptionInfo> items;
	private final int resource;

	private int selectedPosition;

	SubscriptionArrayAdapter(Context context, int resource, List<SubscriptionInfo> items)
	{
		super(context, resource, 0, items);

		this.context = context;

		inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.items = items;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
	{
		return createItemView(position, prnt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return createItemView(position, parent);
	}

	private View createItemView(int position, ViewGroup parent)
	{
		final SubscriptionInfo info = items.get(position);

		View view = inflater.inflate(resource, parent, false);

		ImageView imgType = view.findViewById(R.id.imgType);
		ImageView imgAlarmState = view.findViewById(R.id.imgAlarmState);

		final int type = info.getType();
		String id = StringUtils.getWidgetTitle(info.getId(), true);

		// Types 0 and 2 get the mobile picture, and every other type gets the internet picture.
		switch (type)
		{
			case 0:
			case 2: // FMC
				imgType.setImageResource(R.drawable.pic_mobile);
				break;
			default:
				imgType.setImageResource(R.drawable.pic_internet);
		}

		// Each known state string maps to a badge code. Any other state leaves -1, which matches
		// no case below and keeps the badge hidden.
		int alarmState = -1;
		switch (info.getState()) {
			case "invalid":
				alarmState = 0;
				break;
			case "b2b":
				alarmState = 1;
				break;
			case "blocked":
				alarmState = 2;
				break;
			case "temp_suspended":
				alarmState = 3;
				break;
			case "suspended_document_needed":
				alarmState = 4;
				break;
			case "blocked_await_top_up":
				alarmState = 5;
				break;
		}

		int visibility = View.GONE;
		switch (alarmState)
		{
			case 0: // out of zone
				imgAlarmState.setImageResource(R.drawable.out_of_zone);
				visibility = View.VISIBLE;
				break;
			case 1: // b2b
				imgAlarmState.setImageResource(R.drawable.b2b);
				visibility = View.VISIBLE;
				break;
			case 2: // blocked
			case 3: // temp_suspended
			case 4: // suspended_document_needed
			case 5: // blocked_await_top_up
				imgAlarmState.setImageResource(R.drawable.locked);
				visibility = View.VISIBLE;
				break;
		}

		// The FMC badge for type 2 appears only when no status badge was chosen, so a blocked
		// type-2 line shows the lock instead.
		if (visibility == View.GONE && type == 2)
		{
			imgAlarmState.setImageResource(R.drawable.fmc);
			visibility = View.VISIBLE;
		}

		imgAlarmState.setVisibility(visibility);

		final boolean flAvailable = info.isAvailable();

		TextView txtSubscriptionName = view.findViewById(R.id.txtSubsriptionName);
		TextView txtSubscriptionId = view.findViewById(R.id.txtSubscriptionId);
		TextView txtBalanceIntPart = view.findViewById(R.id.txtBalanceIntPart);
		TextView txtBalanceFractPart = view.findViewById(R.id.txtBalanceFractPart);

		txtSubscriptionId.setText(id);
		txtSubscriptionName.setText(info.getName());
		String[] balanceParts;
		BigDecimal mainBalance = info.getMainBalance();
		if (mainBalance != null)
		{
			// Balances from SubscriptionInfo have scale 2, so toPlainString gives e.g. "12.50",
			// which splits into "12" and "50" and is shown as "12" and ",50". A balance of "-3.10"
			// gives "-3" and ",10".
			balanceParts = mainBalance.toPlainString().split("\\.");
		}
		else
		{
			// Placeholder pair so both fields show dashes, with the fraction shown as ",--".
			balanceParts = new String[] { "--", "--" };
		}
		txtBalanceIntPart.setText(balanceParts[0]);
		txtBalanceFractPart.setText(String.format(",%s", balanceParts[1]));

		int itemCode;
		// Unavailability wins over selection: an unavailable row at selectedPosition is still
		// drawn disabled.
		if (!flAvailable)
		{
			itemCode = SubscriptionSelectDialog.ITEM_DISABLE;
		}
		else if (selectedPosition == position)
		{
			itemCode = SubscriptionSelectDialog.ITEM_SELECTED;
		}
		else
		{
			itemCode = SubscriptionSelectDialog.ITEM_NORMAL;
		}
		SubscriptionSelectDialog.setItemView(context, view, itemCode);

		return view;
	}

	void setSelectedPosition(int pPosition)
	{
		int maxPosition = items.size() - 1;
		// Clamps the value into 0..size-1: with 3 items, 5 becomes 2 and -1 becomes 0. With an
		// empty list maxPosition is -1, so 0 becomes -1 while -1 becomes 0.
		selectedPosition = (pPosition <= maxPosition) ? Math.max(pPosition, 0) : maxPosition;
	}
}

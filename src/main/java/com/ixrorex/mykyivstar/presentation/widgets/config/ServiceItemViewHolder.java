/*
 * Holds a row view together with its checkbox and text view; the two children are handed in
 * through setters after construction rather than found by this class.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ServiceItemViewHolder
{
	private final View itemView; // строка списка сервисов
	private CheckBox itemCheckbox;
	private TextView itemTextView;

	ServiceItemViewHolder(View pItemView)
	{
		// The row view is fixed at construction, while the checkbox and text view stay null until
		// their setters run.
		itemView = pItemView;
	}

	CheckBox getItemCheckbox()
	{
		return itemCheckbox;
	}

	void setItemCheckbox(CheckBox itemCheckbox)
	{
		this.itemCheckbox = itemCheckbox;
	}

	TextView getItemTextView()
	{
		return itemTextView;
	}

	void setItemTextView(TextView itemTextView)
	{
		this.itemTextView = itemTextView;
	}
}

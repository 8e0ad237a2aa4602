/*
 * Supplies rows for a list of service options. Each row is a checkbox whose enabled and checked
 * states come from a ServiceInfo, plus a text label. A row view is inflated once and then reused:
 * the first inflation stores a holder with the checkbox and text view in the view's tag, and later
 * calls read that tag back instead of searching the layout again. One typeface, loaded from the
 * app's assets in the constructor, is applied to every label.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrorex.mykyivstar.R;

import java.util.List;

public class ServiceArrayAdapter extends BaseAdapter
{
	private Context context;

	private Typeface typefaceRegular;
	
	private List<ServiceInfo> listViewItemDtoList;

	ServiceArrayAdapter(Context pContext, List<ServiceInfo> pListViewItemDtoList)
	{
		context = pContext;
		listViewItemDtoList = pListViewItemDtoList;

		// Loaded once here so every row shares the same Typeface, rather than reading the asset on
		// each getView call.
		typefaceRegular = Typeface.createFromAsset(pContext.getAssets(), "fonts/Averta_SemiBold.otf");
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows.
		return (listViewItemDtoList != null) ? listViewItemDtoList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return (listViewItemDtoList != null) ? listViewItemDtoList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ServiceItemViewHolder listViewHolder;
		// A recycled view already carries its holder in its tag, set in the branch below when that
		// view was first inflated.
		if (convertView != null)
		{
			listViewHolder = (ServiceItemViewHolder) convertView.getTag();
		}
		else
		{
			convertView = View.inflate(context, R.layout.service_info_item, null);
			
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.chkItem);
			TextView txt = (TextView) convertView.findViewById(R.id.txtItem);

			listViewHolder = new ServiceItemViewHolder(convertView);
			listViewHolder.setItemCheckbox(cb);
			listViewHolder.setItemTextView(txt);
			convertView.setTag(listViewHolder);
		}

		// получим элемент списка, который надо вывести
		ServiceInfo listViewItemDto = listViewItemDtoList.get(position);

		CheckBox checkBox = listViewHolder.getItemCheckbox();
		checkBox.setEnabled(listViewItemDto.isEnabled());
		checkBox.setChecked(listViewItemDto.isChecked());
		
		TextView textView = listViewHolder.getItemTextView();
		textView.setText(listViewItemDto.getItemText());
		textView.setTypeface(typefaceRegular);

		return convertView;
	}
}

/*
 * Lists theme choices, each row showing a name plus an optional strip of colour circles drawn into
 * a bitmap. The constructor works out the padding, bitmap size and circle radius once from the
 * screen width and dimension resources. It also builds two Paint objects that every row reuses,
 * with the colour reset for each circle. getView and getDropDownView share one builder that
 * inflates a new view each time and differs only in vertical padding. Rows whose theme has no
 * dominant colours hide the image.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.utils.WidgetUtils;

import java.util.List;

public class ThemeArrayAdapter extends ArrayAdapter<ThemeInfo>
{
	private final LayoutInflater inflater;

	private final List<ThemeInfo> items;

	private final int resource;

	private int verticalSelectedPadding;
	private int verticalDropdownPadding;
	private int horizontalPadding;

	private int radius;

	private int bitmapWidth;
	private int bitmapHeight;

	private Typeface typeface;

	private final Paint strokePaint, fillPaint;

	ThemeArrayAdapter(Context context, int pResource, List<ThemeInfo> items, Typeface typeface)
	{
		super(context, pResource, 0, items);

		inflater = LayoutInflater.from(context);
		resource = pResource;
		this.items = items;

		this.typeface = typeface;

		Resources resources = context.getResources();

		int screenWidthPx = resources.getDisplayMetrics().widthPixels;

		verticalSelectedPadding = Math.round(resources.getDimension(R.dimen.theme_info_vertical_padding));
		verticalDropdownPadding = Math.round(resources.getDimension(R.dimen.theme_info_dropdown_vertical_padding));

		horizontalPadding = Math.round(resources.getDimension(R.dimen.theme_info_horizontal_padding));

		int strokeCircleWidth = Math.round(resources.getDimension(R.dimen.theme_info_color_circle_stroke_width));

		// Width already taken on the row: the list margins on both sides, the label and spinner
		// start margin, and this adapter's horizontal padding.
		float occupiedWidth = resources.getDimension(R.dimen.config_list_services_horizontal_margin) * 2 +
			resources.getDimension(R.dimen.config_labels_and_spinner_start_margin) + horizontalPadding;

		TypedValue textSizePart = new TypedValue();
		resources.getValue(R.dimen.theme_info_text_part_width, textSizePart, true);

		// The colour strip gets what is left after the text's share. For example, a 1080 px screen
		// with 80 px occupied and a text part of 0.5 gives round(1000 * 0.5) = 500 px.
		bitmapWidth = Math.round((screenWidthPx - occupiedWidth) * (1 - textSizePart.getFloat()));

		// One fifth of the width, so the strip holds five square slots of bitmapHeight each; a
		// width of 500 px gives a height of 100 px.
		bitmapHeight = Math.round(((float) bitmapWidth) / 5);

		// The radius is half of what WidgetUtils.getValueByPercent returns for the bitmap height
		// and the configured integer resource.
		radius = WidgetUtils.getValueByPercent(bitmapHeight, resources.getInteger(R.integer.theme_info_color_preview_circles_size)) / 2;

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeCircleWidth);
		strokePaint.setStrokeCap(Paint.Cap.SQUARE);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setDither(true);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
	{
		return createItemView(position, prnt, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return createItemView(position, parent, false);
	}

	private View createItemView(int position, ViewGroup prnt, boolean flDropdownView)
	{
		ThemeInfo info = items.get(position);
		View view = inflater.inflate(resource, prnt, false);

		TextView txtName = view.findViewById(R.id.txtThemeName);

		int nameVerticalPadding = flDropdownView ? verticalDropdownPadding : verticalSelectedPadding;

		ImageView imgColors = view.findViewById(R.id.imgColors);

		List<Integer[]> dominantColors = info.getDominantColors();
		int size = (dominantColors != null) ? dominantColors.size() : 0;
		if (size > 0)
		{
			imgColors.setVisibility(View.VISIBLE);

			Bitmap mutableBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutableBitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			// Circle centres sit on the vertical middle, and the first centre is half a slot in
			// from the right edge.
			int top = bitmapHeight / 2;
			int right = bitmapWidth - top;

			int arrPos = size;
			Integer[] arrColors;
			// Colours are walked from last to first, so the list's last entry is drawn rightmost.
			// With a 500 by 100 bitmap the centres fall at 450, 350, 250, 150 and 50, and a sixth
			// would sit at -50, outside the bitmap.
			for (int i = 0; i < size; i++)
			{
				arrColors = dominantColors.get(arrPos - 1 - i);

				fillPaint.setColor(arrColors[0]);
				canvas.drawCircle(right, top, radius, fillPaint);
				// A second element in the array draws an outline ring in that colour over the
				// fill; a one-element array draws only the fill.
				if (arrColors.length == 2)
				{
					strokePaint.setColor(arrColors[1]);
					canvas.drawCircle(right, top, radius, strokePaint);
				}

				right -= bitmapHeight;
			}

			imgColors.setImageBitmap(mutableBitmap);
			imgColors.setPadding(0, nameVerticalPadding, horizontalPadding, nameVerticalPadding);
		}
		else
		{
			imgColors.setVisibility(View.GONE);
		}

		txtName.setTypeface(typeface);
		txtName.setText(info.getThemeName());
		txtName.setPadding(horizontalPadding, nameVerticalPadding, horizontalPadding, nameVerticalPadding);

		return view;
	}
}

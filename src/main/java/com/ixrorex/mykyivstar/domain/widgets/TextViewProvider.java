/*
 * Renders a string into a tightly sized bitmap using a bundled font, and joins two bitmaps side by
 * side with a 4-pixel gap between them.
 */
package com.ixrorex.mykyivstar.domain.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextViewProvider {

	/**
	 * A font value of 1 picks the 700 weight, and any other value picks 300. textSize is in dp and
	 * is multiplied by the display density, for example 14 at density 2.0 gives 28 px. Null text
	 * is drawn as an empty string.
	 */
	public static Bitmap drawTextToBitmap(Context context, String gText, int color, int font, int textSize) {
		if (gText == null) {
			gText = "";
		}

		Resources resources = context.getResources();
		float scale = resources.getDisplayMetrics().density;
		String fontPath = 1 == font ? "fonts/MuseoSansCyrl-700.otf" : "fonts/MuseoSansCyrl-300.otf";
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize((int) (textSize * scale));
		paint.setTypeface(tf);

		// The bitmap height is the ascent plus the descent plus 2 px, and the width is the
		// measured text plus 2 px, so the glyphs fit with a pixel of margin.
		float baseline = -paint.ascent(); // ascent() is negative
		int width = (int) (paint.measureText(gText) + 2f); // round
		int height = (int) (baseline + paint.descent() + 2f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);

		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);
		// The text is centered using its tight bounds, and the drawn point is then nudged 1 px
		// right and 1 px up.
		int x = (image.getWidth() - bounds.width()) / 2;
		int y = (image.getHeight() + bounds.height()) / 2;

		canvas.drawText(gText, x + 1, y - 1, paint);

		return image;
	}

	/**
	 * bitmap1 is drawn at the top-left and bitmap2 to its right after the gap. The result is as
	 * tall as the taller of the two.
	 */
	public static Bitmap appendBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		int gap = 4;

		int width, height;
		if (bitmap1.getWidth() > bitmap2.getWidth()) {
			width = bitmap1.getWidth() + bitmap2.getWidth() + gap;
			height = Math.max(bitmap1.getHeight(), bitmap2.getHeight());
		} else {
			width = bitmap2.getWidth() + bitmap2.getWidth() + gap;
			height = Math.max(bitmap1.getHeight(), bitmap2.getHeight());
		}

		Bitmap comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(comboBitmap);

		comboImage.drawBitmap(bitmap1, 0f, 0f, null);

		int deltaFromRight;
		// When bitmap1 is taller, bitmap2 is moved down by the height difference to align the
		// bottoms, then raised 2 px. For example, heights of 40 and 30 place bitmap2's top at 8.
		if (bitmap1.getHeight() > bitmap2.getHeight()) {
			deltaFromRight = bitmap1.getHeight() - bitmap2.getHeight();
		} else {
			deltaFromRight = 0;
		}
		comboImage.drawBitmap(bitmap2, bitmap1.getWidth() + gap, deltaFromRight - 2, null);

		return comboBitmap;
	}

}

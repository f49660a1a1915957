/*
 * Image view that draws all of its content itself. It draws a text label centred near the bottom,
 * a resource icon centred horizontally near the top, and a 3-pixel black border around the whole
 * view. Both vertical insets come from the owning PowerConsumption's padding field, which is read
 * on every draw.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.widget.ImageView;

public final class LabeledIconView extends ImageView {

	private String label = "";
	/**
	 * Label colour as ARGB, default opaque white; package-private with no setter.
	 */
	int color = 0xFFFFFFFF;

	// Label text size
	private int textSize = 22;

	// Icon resource id
	private int iconResource;

	private PowerConsumption owner;

	public LabeledIconView(PowerConsumption owner, Context context,
			int iconResource) {
		super(context);

		this.owner = owner;

		this.iconResource = iconResource;
	}

	public final void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setTextSize(int size) {
		this.textSize = size;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextAlign(Align.CENTER);
		paint.setColor(color);
		paint.setTextSize(textSize);

		// Enable anti-aliasing effect
		paint.setAntiAlias(true);

		// Align.CENTER makes x the label's centre; y is the text baseline, padding pixels above
		// the bottom edge.
		canvas.drawText(label, getWidth() / 2, getHeight() - owner.padding,
				paint);

		// The bitmap is decoded again on each draw from the current iconResource, so a new id
		// shows on the next redraw.
		Bitmap img = BitmapFactory.decodeResource(getResources(),
				iconResource);
		// Centres the icon: a 200-pixel-wide view and a 64-pixel icon give x = (200 - 64) / 2 =
		// 68.
		canvas.drawBitmap(img, (getWidth() - img.getWidth()) / 2, owner.padding, paint);

		paint.setStrokeWidth(3);
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.STROKE);
		Rect rect = new Rect();
		rect.top = 0;
		rect.left = 0;
		rect.right = getWidth();
		rect.bottom = getHeight();
		canvas.drawRect(rect, paint);

	}

}

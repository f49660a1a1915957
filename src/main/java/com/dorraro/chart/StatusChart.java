/*
 * Draws a battery chart onto a canvas in two passes over the same samples. The first pass draws
 * vertical bars in the field paint. The second pass joins consecutive points with segments
 * coloured by charging state, and adds markers and labels at three segment indexes. At the middle
 * index it also draws a status box holding wifi, mobile, charging and screen icons, looked up by
 * drawable name through the stored context. The per-sample arrays (isChargin, wifi, mobile,
 * screenOn, date) are read at firstPoint + i - 1, so showPoints must be the window of those arrays
 * that starts at firstPoint.
 */
package com.dorraro.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public final class StatusChart extends ChartBase
{

	// 定义画笔
	private final Paint paint = new Paint();

	private int color = 0x701E3246;

	private Context context;

	/**
	 * Keeps the context so getDrawableId can resolve icon names inside this app's package when the
	 * status box is drawn.
	 */
	public StatusChart(Context context, String title)
	{
		super(context, title);
		paint.setColor(color);
		paint.setStrokeWidth(8f);
		this.context = context;
	}

	/**
	 * Draws the level bars, the level line coloured by charging state and the labels
	 * at the first, middle and last point.
	 */
	@Override
	public final void drawChart(Canvas canvas, StatusSample showPoints[], double firstPoint, String[] date, int isChargin[], int wifi[], int mobile[], int screenOn[], float screenWidth,
		float sreenHeight, float topOffset, double startValue, double endValue, double sampleRate, double sampleUnit, float originY, ChartStyle chartStyle)
	{
		double showY = 0;
		double showX = 0;
		double lastY = 0;
		double lastX = 0;
		Rect src = new Rect();
		Rect dst = new Rect();
		int gride_width = 30;
		// Bars take the colour last set through setBackgroundColor, translucent navy by default.
		paint.setColor(this.color);
		paint.setStrokeWidth(3f);
		for (int i = 0; i < showPoints.length; i++)
		{
			// Maps level 0..100 to 0..sreenHeight and time to a share of screenWidth. For example,
			// level 50 with height 400 gives 200, and a time of startValue + sampleRate/2 gives x
			// = screenWidth/2.
			showY = sreenHeight * (showPoints[i].getLevel() / 100.0);
			showX = screenWidth * ((showPoints[i].getTime() - startValue) / sampleRate);

			// The y coordinate topOffset + sreenHeight - level puts level 100 at topOffset,
			// because canvas y grows downward. Each bar is drawn for the previous sample, so the
			// last sample gets no bar.
			if (i > 0)
			{
				// vertical bar under the previous point
				canvas.drawLine((float) lastX + 1, sreenHeight + topOffset, (float) lastX + 1,
					(float) (topOffset - lastY) + sreenHeight, paint);
			}
			lastY = showY;
			lastX = showX;
		}
		linePaint.setStrokeWidth(chartStyle.strokeWidth);
		linePaint.setColor(chartStyle.color);

		double showY1 = 0;
		double showX1 = 0;
		int trangle_x;
		int padding = 5;
		// gride_width sets the size of the icons and the status box from displaySize. For example,
		// 720 falls in the 481..854 band and gives 46.
		if (displaySize <= 320)
		{
			gride_width = 16;
		} else if (displaySize > 320 && displaySize <= 480)
		{
			gride_width = 30;
		} else if (displaySize > 480 && displaySize <= 854)
		{
			gride_width = 46;
		} else if (displaySize > 854 && displaySize <= 1280)
		{
			gride_width = 50;
		} else if (displaySize > 1280)
		{
			gride_width = 50;
		}

		for (int i = 0; i < showPoints.length; i++)
		{
			showY = sreenHeight * (showPoints[i].getLevel() / 100.0);
			showX = screenWidth * ((showPoints[i].getTime() - startValue) / sampleRate);
			if (i > 0)
			{
				float startX = (float) showX1 + 1;
				float startY = (float) (topOffset - showY1) + sreenHeight;
				float endX = (float) showX + 1;
				float endY = (float) (topOffset - showY) + sreenHeight;
				// The segment takes its colour from the sample it starts at: 1 means charging and
				// gives green, any other value gives red.
				if (isChargin[(int) firstPoint + i - 1] == 1)
				{
					linePaint.setColor(0x9040B040);
					canvas.drawLine(startX, startY, endX, endY, linePaint);
				} else
				{
					linePaint.setColor(0x90B04040);
					canvas.drawLine(startX, startY, endX, endY, linePaint);
				}
				Typeface boldOne = Typeface.create("Helvetica", Typeface.BOLD);
				Typeface before = linePaint.getTypeface();
				linePaint.setTypeface(boldOne);
				// With 10 points, labels go on segments 1, 5 and 9. With 2 or 3 points, the middle
				// and last indexes can also equal 1, and the i == 1 branch wins because it is
				// tested first.
				if (i == 1 || i == (showPoints.length / 2) || i == (showPoints.length - 1))
				{
					int textPadding = 0;
					int color = chartStyle.color;
					// Labels sit above the point (startY - 25), so a point within 50 px of the top
					// pushes them 50 px lower.
					if (startY < 50)
					{
						textPadding = 50;
					}
					if (i == 1)
					{
						linePaint.setColor(Color.RED);
						canvas.drawCircle(padding + startX, startY, padding, linePaint);
						linePaint.setColor(Color.GREEN);
						color = Color.GREEN;
						trangle_x = 65;
					} else if (i == (showPoints.length / 2))
					{
						// A level below 50 puts the point in the lower half, so the box is lifted
						// 65 px.
						if ((int) showPoints[i - 1].getLevel() < 50)
						{
							textPadding = -65;
						}
						linePaint.setColor(Color.YELLOW);
						linePaint.setColor(Color.CYAN);
						linePaint.setStrokeWidth(1);
						canvas.drawLine(startX, startY, startX, sreenHeight + topOffset, linePaint);
						linePaint.setStrokeWidth(chartStyle.strokeWidth);
						linePaint.setColor(Color.RED);
						canvas.drawCircle(startX, startY, padding, linePaint);
						linePaint.setColor(Color.YELLOW);
						linePaint.setColor(0x90777777);
						// The grey band is 5 * gride_width wide, centred on startX, and 1.2 *
						// gride_width tall. A white strip gride_width/2 tall sits under it and
						// carries the text. With gride_width 46, that gives 115 px each side, a 55
						// px band and a 23 px strip.
						canvas.drawRoundRect(new RectF(startX - (int) (gride_width * 2.5F),
							padding + startY + textPadding, (int) (gride_width * 2.5F) + startX,
							padding + startY + textPadding + (int) (gride_width * 1.2F)), 6, 6, linePaint);
						linePaint.setColor(0x90FFFFFF);
						canvas.drawRoundRect(new RectF(startX - (int) (gride_width * 2.5F),
							padding + startY + textPadding + (int) (gride_width * 1.2F),
							(int) (gride_width * 2.5F) + startX, padding + startY
								+ textPadding + (int) (gride_width * 1.2F) + gride_width / 2), 6, 6, linePaint);
						linePaint.setColor(Color.BLACK);
						canvas.drawText("Phone  Status", startX, padding + startY
							+ textPadding + (int) (gride_width * 1.2F) + gride_width / 3, linePaint);

						linePaint.setAlpha(255);
						// The four icons are gride_width squares starting 10 px below the point.
						// Their left edges are startX - 2g (wifi), startX - g (mobile), startX
						// (charging) and startX + g (screen).
						Bitmap bitmap = null;
						if (wifi[(int) firstPoint + i - 1] == 1)
						{
							bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context, "wifi_on_64"));
						} else
						{
							bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context, "wifi_off_64"));
						}
						// The source rect covers the whole bitmap, so drawBitmap scales the
						// 64-named image into the gride_width square.
						src.top = 0;
						src.left = 0;
						src.right = bitmap.getWidth();
						src.bottom = bitmap.getHeight();
						dst.top = (int) startY + 10 + textPadding;
						dst.left = (int) startX - (gride_width << 1);
						dst.right = (int) startX - (gride_width << 1) + gride_width;
						dst.bottom = (int) startY + 10 + textPadding + gride_width;
						canvas.drawBitmap(bitmap, src, dst, linePaint);

						linePaint.setAlpha(255);
						Bitmap mobile_bitmap = null;
						if (mobile[(int) firstPoint + i - 1] == 1)
						{
							mobile_bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context,
								"mobile_on_64"));
						} else
						{
							mobile_bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context,
								"mobile_off_64"));
						}
						src.top = 0;
						src.left = 0;
						src.right = mobile_bitmap.getWidth();
						src.bottom = mobile_bitmap.getHeight();
						dst.top = (int) startY + 10 + textPadding;
						dst.left = (int) startX - (gride_width);
						dst.right = (int) startX - (gride_width) + gride_width;
						dst.bottom = (int) startY + 10 + textPadding + gride_width;
						canvas.drawBitmap(mobile_bitmap, src, dst, linePaint);

						linePaint.setAlpha(255);
						Bitmap charging_bitmap = null;
						if (isChargin[(int) firstPoint + i - 1] == 1)
						{
							charging_bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context,
								"charging_64"));
						} else
						{
							charging_bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context,
								"discharging_64"));
						}
						src.top = 0;
						src.left = 0;
						src.right = charging_bitmap.getWidth();
						src.bottom = charging_bitmap.getHeight();
						dst.top = (int) startY + 10 + textPadding;
						dst.left = (int) startX;
						dst.right = (int) startX + gride_width;
						dst.bottom = (int) startY + 10 + textPadding + gride_width;
						canvas.drawBitmap(charging_bitmap, src, dst, linePaint);

						Bitmap screen_bitmap = null;
						if (screenOn[(int) firstPoint + i - 1] == 1)
						{
							screen_bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context,
								"screen_on_64"));
						} else
						{
							screen_bitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(context,
								"screen_off_64"));
						}
						src.top = 0;
						src.left = 0;
						src.right = screen_bitmap.getWidth();
						src.bottom = screen_bitmap.getHeight();
						dst.top = (int) startY + 10 + textPadding;
						dst.left = (int) startX + gride_width;
						dst.right = (int) startX + gride_width + gride_width;
						dst.bottom = (int) startY + 10 + textPadding + gride_width;
						canvas.drawBitmap(screen_bitmap, src, dst, linePaint);
						linePaint.setColor(Color.YELLOW);
						color = Color.YELLOW;
						trangle_x = 0;
					} else if (i == (showPoints.length - 1))
					{
						linePaint.setColor(Color.RED);
						canvas.drawCircle(startX, startY, padding, linePaint);
						linePaint.setColor(Color.GREEN);
						color = Color.GREEN;
						trangle_x = -60;
					} else
					{
						trangle_x = 0;
					}
					linePaint.setColor(Color.BLACK);
					// Each label is drawn twice: first in black, shifted 2 px right and 1 px down,
					// then in colour at the exact spot, which gives a shadow. trangle_x moves the
					// labels 65 px right at the first point and 60 px left at the last.
					canvas.drawText(date[(int) firstPoint + i - 1], trangle_x + startX + 2, (startY - 25) + 1 + textPadding, linePaint);
					// Shows the starting sample's level cut to an int, so 57.9 becomes "57%".
					canvas.drawText(String.valueOf((int) showPoints[i - 1].getLevel()) + "%", 8 + startX + trangle_x + 2,
						startY - 8 + 1 + textPadding, linePaint);

					linePaint.setColor(color);
					canvas.drawText(date[(int) firstPoint + i - 1], trangle_x + startX, (startY - 25) + textPadding, linePaint);
					canvas.drawText(String.valueOf((int) showPoints[i - 1].getLevel()) + "%", startX + 8 + trangle_x,
						startY - 8 + textPadding, linePaint);
					// Restores the typeface and colour that were in place before the labels were
					// drawn.
					linePaint.setTypeface(before);
					linePaint.setColor(chartStyle.color);
				}
			}
			showY1 = showY;
			showX1 = showX;
		}
	}

	/**
	 * drawChart reapplies this.color before drawing the bars, so the field is what decides the bar
	 * colour.
	 */
	@Override
	public final void setBackgroundColor(int waveColor)
	{
		this.color = waveColor;
		paint.setColor(waveColor);
	}

	/**
	 * Uses Resources.getIdentifier, which returns 0 when no drawable with that name exists in the
	 * package.
	 */
	private static int getDrawableId(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	
}

package com.dorraro.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Arrays;

/**
 * A chart over samples placed by their time. The viewport is the span of time that fills the
 * width; it ends at the last sample, and a viewport size of 0 means there is nothing to draw.
 * Subclasses draw the samples inside the viewport in drawChart.
 */
public abstract class ChartBase extends View
{
	protected final Paint linePaint = new Paint();

	/**
	 * The longer side of the screen in pixels.
	 */
	protected int displaySize;

	private final String title;
	private final ChartStyle chartStyle = new ChartStyle(0xFF40A0FF, 4f);
	private final float density;

	private StatusSample[] samples = new StatusSample[0];
	private String[] dates;
	private int[] charging;
	private int[] wifi;
	private int[] mobile;
	private int[] screenOn;

	private double viewportStart = 0;
	private double viewportSize = 0;

	public ChartBase(Context context, String title)
	{
		super(context);
		this.title = title;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		displaySize = Math.max(metrics.widthPixels, metrics.heightPixels);
		density = metrics.density;
		linePaint.setAntiAlias(true);
		linePaint.setTextSize(12 * density);
	}

	public abstract void drawChart(Canvas canvas, StatusSample showPoints[], double firstPoint, String[] date, int isChargin[], int wifi[], int mobile[], int screenOn[], float screenWidth,
		float sreenHeight, float topOffset, double startValue, double endValue, double sampleRate, double sampleUnit, float originY, ChartStyle chartStyle);

	/**
	 * Sets the samples and their states, index for index, and shows them all.
	 */
	public void setData(StatusSample[] samples, String[] dates, int[] charging, int[] wifi, int[] mobile, int[] screenOn)
	{
		this.samples = samples;
		this.dates = dates;
		this.charging = charging;
		this.wifi = wifi;
		this.mobile = mobile;
		this.screenOn = screenOn;
		setViewportSize(samples.length < 2 ? 0 : lastTime() - samples[0].getTime());
	}

	public double getViewportSize()
	{
		return viewportSize;
	}

	public double getViewportStart()
	{
		return viewportStart;
	}

	public void setViewportSize(double size)
	{
		viewportSize = size;
		viewportStart = samples.length == 0 ? 0 : Math.max(samples[0].getTime(), lastTime() - size);
	}

	public void redraw()
	{
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		linePaint.setColor(chartStyle.color);
		canvas.drawText(title, 4 * density, linePaint.getTextSize(), linePaint);
		if (viewportSize <= 0)
		{
			return;
		}
		int first = 0;
		while (samples[first].getTime() < viewportStart)
		{
			first++;
		}
		StatusSample[] shown = Arrays.copyOfRange(samples, first, samples.length);
		float topOffset = 48 * density;
		float height = getHeight() - topOffset - 8 * density;
		drawChart(canvas, shown, first, dates, charging, wifi, mobile, screenOn, getWidth(), height, topOffset,
			viewportStart, viewportStart + viewportSize, viewportSize, 1, topOffset + height, chartStyle);
	}

	private double lastTime()
	{
		return samples[samples.length - 1].getTime();
	}
}

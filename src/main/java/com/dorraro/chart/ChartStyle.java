package com.dorraro.chart;

/**
 * Colour and stroke width of the chart line.
 */
public final class ChartStyle
{
	public int color;
	public float strokeWidth;

	public ChartStyle(int color, float strokeWidth)
	{
		this.color = color;
		this.strokeWidth = strokeWidth;
	}
}

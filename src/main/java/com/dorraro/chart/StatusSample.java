package com.dorraro.chart;

/**
 * One point of the chart: a battery level in percent at a position on the time axis.
 */
public final class StatusSample
{
	private final double level;
	private final double time;

	public StatusSample(double level, double time)
	{
		this.level = level;
		this.time = time;
	}

	public final double getLevel()
	{
		return level;
	}

	public final double getTime()
	{
		return time;
	}
}

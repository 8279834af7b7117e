// Stand-in for the AChartEngine chart library: only what WeatherLogic calls.
package org.achartengine.model;

import java.util.TreeMap;

/** Points kept in order of x, whatever the order they are added in. */
public class XYSeries {

	private final TreeMap<Double, Double> points = new TreeMap<Double, Double>();

	/**
	 * The title is dropped here, while AChartEngine's XYSeries keeps it.
	 */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.put(x, y);
	}

	public void clear() {
		points.clear();
	}

	public TreeMap<Double, Double> getPoints() {
		return points;
	}
}

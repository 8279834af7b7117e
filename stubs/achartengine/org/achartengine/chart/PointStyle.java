// Stand-in for the AChartEngine chart library: only what WeatherLogic calls.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE is here. AChartEngine's PointStyle has more styles.
	 */
	CIRCLE
}

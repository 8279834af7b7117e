// Stand-in for the AChartEngine chart library: only what WeatherLogic calls. Points aren't drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	/**
	 * This starts at 0, which is transparent, unlike AChartEngine's blue default.
	 */
	private int color;
	private float lineWidth = 1;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setPointStrokeWidth(float width) {
	}

	public void setFillPoints(boolean fill) {
	}
}

// Stand-in for the AChartEngine chart library: only what WeatherLogic calls. Axes, labels,
// legend, points, panning and zooming aren't drawn or done.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private boolean antialiasing = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPointSize(float size) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setShowAxes(boolean show) {
	}

	public void setShowLabels(boolean show) {
	}
}

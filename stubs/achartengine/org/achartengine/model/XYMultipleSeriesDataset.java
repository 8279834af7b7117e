// Stand-in for the AChartEngine chart library: only what WeatherLogic calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public List<XYSeries> getSeries() {
		return series;
	}
}

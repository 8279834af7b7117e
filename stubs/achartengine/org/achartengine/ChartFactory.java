// Stand-in for the AChartEngine chart library: only what WeatherLogic calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A line chart of the dataset; the smoothness of the curve is not used by this stand-in. */
	public static GraphicalView getCubeLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness) {
		return new GraphicalView(context, dataset, renderer);
	}
}

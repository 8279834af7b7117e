// Stand-in for the AChartEngine chart library: only what WeatherLogic calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** Draws each series as a line through its points, scaled to the view. */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < dataset.getSeries().size(); i++) {
			TreeMap<Double, Double> points = dataset.getSeries().get(i).getPoints();
			if (points.isEmpty()) {
				continue;
			}
			XYSeriesRenderer r = renderer.getSeriesRendererAt(i);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			// This stub scales each series to its own x and y range, so the highs and the lows
			// each fill the full height. AChartEngine instead scales series that share a scale to
			// one common range.
			double x0 = points.firstKey(), dx = Math.max(points.lastKey() - x0, 1);
			double y1 = Collections.max(points.values());
			double dy = Math.max(y1 - Collections.min(points.values()), 1);
			float pad = r.getLineWidth(), w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
			Path path = new Path();
			for (Map.Entry<Double, Double> p : points.entrySet()) {
				float x = pad + (float) ((p.getKey() - x0) / dx * w);
				float y = pad + (float) ((y1 - p.getValue()) / dy * h);
				if (path.isEmpty()) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}

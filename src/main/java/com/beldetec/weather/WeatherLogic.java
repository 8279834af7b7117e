/*
 * Drives the weather screen shared by the activity and the dream. A self-rescheduling loop locates
 * the device, fetches its forecast, stores it with a day-or-night flag, and redraws text, icons, a
 * temperature chart and drift animations. Call onCreate first, then onResume, and onDestroy to end
 * the loop. updateView with a forecast relies on mCurrentSeries and mChartView, which only
 * onResume creates.
 */
package com.beldetec.weather;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.beldetec.weather.client.ConditionsLookup;
import com.beldetec.weather.client.ForecastData;
import com.beldetec.weather.client.WebserviceHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class WeatherLogic implements View.OnClickListener {

	public static final String TAG = "WeatherLogic";

	private View view;
	private Context context;

	/**
	 * Built on the constructing thread's looper, the main thread for both hosts, so delayed
	 * updateData calls run on the same thread as the tasks' onPostExecute.
	 */
	private final Handler handler = new Handler();

	/**
	 * Forecast retry delay in seconds, reset to 5 after a successful fetch; location failures wait
	 * a fixed 5 seconds instead.
	 */
	private int retrySeconds = 5;
	
	private static long ONE_HOUR_MILLIS = 1000 * 60 * 60;

	/**
	 * Fifteen minutes (3600000 / 4 = 900000 ms), used both as the refresh interval after a good
	 * forecast and as the length of the cells' drift animation.
	 */
	private long updatePeriod = ONE_HOUR_MILLIS / 4;

	/**
	 * The most recent location task, kept so its listener can be cancelled before a new lookup or
	 * on destroy.
	 */
	private GeoTask geoTask;

	/**
	 * Needed because a task still in flight at onDestroy can post updateRunnable after
	 * removeCallbacks has run; the flag turns that call into a no-op.
	 */
	private boolean destroyed = false;

	private Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			updateData();
		}
	};

	public WeatherLogic(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	protected void onCreate(Bundle savedInstanceState) {

		WebserviceHelper.prepareUserAgent(context.getApplicationContext());

		view.setOnClickListener(this);
		// With no forecast yet this only shows the progress bar and hides both cells.
		updateView();
		updateData();
	}

	/** Ends the update loop and the open location request when the screen or dream goes. */
	protected void onDestroy() {
		destroyed = true;
		handler.removeCallbacks(updateRunnable);
		if (geoTask != null)
			geoTask.removeUpdates();
	}

	@Override
	public void onClick(View v) {
		// Each tap steps the ViewAnimator to its next child, the same switch setupAnimation makes
		// once after the first forecast.
		ViewAnimator animator = (ViewAnimator) view
				.findViewById(R.id.viewAnimator1);
		animator.showNext();
	}

	/**
	 * Until onDestroy, each call chains a location lookup into a forecast fetch and schedules one
	 * more updateData, whether it fails or succeeds.
	 */
	private void updateData() {
		if (destroyed)
			return;

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Read on every cycle, so a units change in settings applies at the next refresh; the key
		// matches SettingsFragment.PREF_KEY_UNITS and defaults to "0".
		final String prefUnits = preferences.getString("pref_units", "0");

		// Drops the previous task's location listener so only one registration is live at a time.
		if (geoTask != null)
			geoTask.removeUpdates();
		geoTask = new GeoTask(context) {
			@Override
			protected void onPostExecute(Data result) {

				if (result == null) {
					Log.d(TAG,
							"Couldn't get geo information, retrying in 5 seconds.");
					handler.postDelayed(updateRunnable, 5 * 1000);
					return;
				}

				Log.d(TAG, result.toString());
				new ForecastTask(prefUnits) {

					@Override
					protected void onPostExecute(ForecastData result) {

						int maxRetrySeconds = 300;

						// A forecast without units also counts as a failed fetch.
						if (result == null || result.getUnits() == null) {
							Log.d(TAG,
									"Couldn't get weather information, retrying in "
											+ retrySeconds + " seconds.");
							handler.postDelayed(updateRunnable,
									retrySeconds * 1000);
							// The delay goes 5, 35, 65 seconds and so on, up to 300.
							retrySeconds = Math.min(retrySeconds + 30, maxRetrySeconds);
							return;
						}

						Log.d(TAG, result.toString());
						// Stored before updateView, which reads this field rather than the
						// callback argument.
						WeatherLogic.this.result = result;
						try {
							// The forecast counts as starting at night when its first period is
							// "Tonight"; any exception here also sets night.
							isNight = result.getAllPeriods().get(0)
									.equals("Tonight");
						} catch (Exception e) {
							isNight = true;
						}

						// Any exception while filling views, such as a list shorter than expected
						// or a chart onResume never created, is only logged, so the next refresh
						// is still scheduled.
						try {
							updateView();
						} catch (Exception e) {
							Log.w(TAG, e);
						}

						// Only the first success switches the animator; later calls return at once
						// because animating stays true.
						setupAnimation();

						retrySeconds = 5;
						handler.postDelayed(updateRunnable, updatePeriod);
					}

				}.execute(result.lat, result.lon);
			}

		};
		geoTask.execute();
	}

	private void setupAnimation() {
		if (!animating) {
			animating = true;
			ViewAnimator animator = (ViewAnimator) view
					.findViewById(R.id.viewAnimator1);

			// In animation: fade in while sliding down from 400 px above, both over 1 s.
			Animation in1 = new AlphaAnimation(0.0f, 1.0f);
			in1.setDuration(1000);
			Animation in2 = new TranslateAnimation(0, 0, -400, 0);
			in2.setDuration(1000);
			AnimationSet s1 = new AnimationSet(true);
			s1.addAnimation(in1);
			s1.addAnimation(in2);

			// Out animation: slide 400 px down over 1 s, fading only in the second half (500 ms
			// offset, 500 ms duration).
			Animation out2 = new TranslateAnimation(0, 0, 0, 400);
			out2.setDuration(1000);
			Animation out1 = new AlphaAnimation(1.0f, 0.0f);
			out1.setDuration(500);
			out1.setStartOffset(500);
			AnimationSet s2 = new AnimationSet(true);
			s2.addAnimation(out1);
			s2.addAnimation(out2);

			animator.setInAnimation(s1);
			animator.setOutAnimation(s2);
			// The child shown at start appears without the in animation.
			animator.setAnimateFirstView(false);
			animator.showNext();
		}
	}

	private boolean animating = false;

	private GraphicalView mChartView;

	private XYSeries mCurrentSeries;

	private XYSeriesRenderer mCurrentRenderer;

	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	private ForecastData result = null;
	private boolean isNight = false;
	private String tempUnits = "";
	private int freezingTemp = 32;

	protected void onResume() {

		// The chart is built on the first resume only; later resumes just repaint the existing
		// view.
		if (mChartView == null) {
			mCurrentSeries = new XYSeries("Weather Data");
			mDataset.addSeries(mCurrentSeries);

			// Create a default renderer for the new series
			mCurrentRenderer = new XYSeriesRenderer();

			mCurrentRenderer.setPointStyle(PointStyle.CIRCLE);
			mCurrentRenderer.setColor(context.getResources().getColor(
					R.color.white));
			mCurrentRenderer.setLineWidth(5);
			mCurrentRenderer.setPointStrokeWidth(3);
			mCurrentRenderer.setFillPoints(true);

			// Add the newly created renderer to the multiple renderer
			mRenderer.addSeriesRenderer(mCurrentRenderer);

			// Renders a bare line with no legend, axes, labels, pan or zoom, and zero-size points.
			mRenderer.setAntialiasing(true);
			mRenderer.setPanEnabled(false);
			mRenderer.setZoomEnabled(false, false);
			mRenderer.setPointSize(0f);
			mRenderer.setShowLegend(false);
			mRenderer.setShowAxes(false);
			mRenderer.setShowLabels(false);

			FrameLayout layout = (FrameLayout) view
					.findViewById(R.id.chartContainer);

			if (layout != null) {
				// The 0.3f argument is the smoothness of the cubic line chart.
				mChartView = ChartFactory.getCubeLineChartView(this.context,
						mDataset, mRenderer, 0.3f);
				layout.addView(mChartView);
			}
		} else {
			mChartView.repaint();
		}
	}

	private void setText(View parent, int id, String text) {
		// Null text clears the view, and ids missing from the parent are skipped.
		if (text == null) {
			text = "";
		}
		TextView tv = (TextView) parent.findViewById(id);
		if (tv != null) {
			tv.bringToFront();
			tv.setText(text);
		}
	}

	private void setTemperatureText(View parent, int id, int value) {
		TextView tv = (TextView) parent.findViewById(id);
		if (tv != null) {
			tv.bringToFront();
			// tempUnits stays empty until the first forecast sets it to the degree sign.
			tv.setText(value + tempUnits);
			// Readings at or below freezing are colored, and turned back to white after warming.
			tv.setTextColor(context.getResources().getColor(
					value <= freezingTemp ? R.color.freezing : R.color.white));
		}
	}

	private void setImage(View parent, int id, int drawable) {
		ImageView iv = (ImageView) parent.findViewById(id);
		if (iv != null) {
			iv.setImageResource(drawable);
		}
	}

	private void updateView() {

		View cell1 = view.findViewById(R.id.cell1);
		View cell2 = view.findViewById(R.id.cell2);
		View progressBar = view.findViewById(R.id.progressBar);

		if (result == null) {
			cell1.setVisibility(View.INVISIBLE);
			cell2.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);

			// Because cell1 is already transparent, its fadeOut below animates 0 to 0 and acts as
			// a 5 s pause, while cell2 visibly fades from its current alpha.
			cell1.setAlpha(0f);

			// The freezing threshold follows the forecast units: 32 for "Fahrenheit", otherwise 0.
			if ("Fahrenheit".equals(result.getUnits()))
				freezingTemp = 32;
			else
				freezingTemp = 0;

			setText(cell2, R.id.locationText, result.getLocation());
			tempUnits = "°";

			setText(cell1, R.id.currentTemperatureText, result
					.getCurrentTemperature() + tempUnits);
			setText(cell1, R.id.conditionsText, result.getWeatherSummary());

			// Joins the first two descriptions with a label for the second, e.g.
			// "Sunny\n\nTonight: Clear" by day or "Clear\n\nTomorrow: Sunny" at night; needs at
			// least two entries.
			String detailedConditions = result.getConditionsDesc().get(0);
			if (!isNight) {
				detailedConditions += "\n\nTonight: ";
			} else {
				detailedConditions += "\n\nTomorrow: ";
			}
			detailedConditions += result.getConditionsDesc().get(1);

			setText(cell2, R.id.detailedConditionsText, detailedConditions);
			setText(cell1, R.id.minTemperatureText, result.getMinTemperatures()
					.get(0) + tempUnits);
			setText(cell1, R.id.maxTemperatureText, result.getMaxTemperatures()
					.get(0) + tempUnits);

			int drawable = ConditionsLookup
					.get(result == null ? "unknown"
							: result.getWeatherSummary(), isNight);

			setImage(cell1, R.id.currentConditionsImage, drawable);

			// Cleared and refilled with twelve points, two per day for six days, before the
			// repaint.
			mCurrentSeries.clear();
			updateDaily(view.findViewById(R.id.day1), 0);
			updateDaily(view.findViewById(R.id.day2), 1);
			updateDaily(view.findViewById(R.id.day3), 2);
			updateDaily(view.findViewById(R.id.day4), 3);
			updateDaily(view.findViewById(R.id.day5), 4);
			updateDaily(view.findViewById(R.id.day6), 5);

			mChartView.repaint();

			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(cell1,
					"alpha",  0f);
			fadeOut.setDuration(5000);
			ObjectAnimator mover = ObjectAnimator.ofFloat(cell1,
					"translationY", -200f, 200f);
			// The drift spans the whole refresh interval, so each cell creeps across its range
			// until the next forecast restarts the animation.
			mover.setDuration(updatePeriod);
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cell1,
					"alpha",  0f, 1f);
			fadeIn.setDuration(5000);
			AnimatorSet animSet = new AnimatorSet();
			// Movement and fade-in start together once the 5 s fadeOut ends.
			animSet.play(mover).with(fadeIn).after(fadeOut);
			animSet.start();

			fadeOut = ObjectAnimator.ofFloat(cell2,
					"alpha",  0f);
			fadeOut.setDuration(5000);
			mover = ObjectAnimator.ofFloat(cell2,
					"translationY", -50f, 50f);
			mover.setDuration(updatePeriod);
			fadeIn = ObjectAnimator.ofFloat(cell2,
					"alpha",  0f, 1f);
			fadeIn.setDuration(5000);
			animSet = new AnimatorSet();
			animSet.play(mover).with(fadeIn).after(fadeOut);
			animSet.start();
		}
	}

	/**
	 * Fills one day's cell and adds its high and low to the chart. When isNight, day names and
	 * highs are still read at index, but lows and conditions shift by one, matching a forecast
	 * whose first period is Tonight.
	 */
	private void updateDaily(View view, int index) {
		
		int nightIndex = isNight ? index + 1 : index;
		
		String day = result.getDayPeriods().get(index);

		setText(view, R.id.dayText, day);

		int minT = result.getMinTemperatures().get(nightIndex);
		setTemperatureText(view, R.id.minTemperatureText, minT);

		int maxT = result.getMaxTemperatures().get(index);
		setTemperatureText(view, R.id.maxTemperatureText, maxT);

		// Slot in the interleaved day/night sequence: for index 2, day mode gives 4 (high at x=4,
		// low at x=5), night mode gives 5 (high at x=5, low at x=6).
		int allTimesIndex = isNight ? index * 2 + 1 : index * 2;

		mCurrentSeries.add(allTimesIndex + 1, minT);
		mCurrentSeries.add(allTimesIndex, maxT);

		// The day icon comes from the day slot; the night icon comes from the following slot with
		// the night flag set.
		int drawable = ConditionsLookup.get(result.getConditions().get(
				allTimesIndex), false);

		setImage(view, R.id.dayImage, drawable);

		drawable = ConditionsLookup.get(result == null ? "unknown" : result
				.getConditions().get(allTimesIndex + 1), true);

		setImage(view, R.id.nightImage, drawable);
	}
}

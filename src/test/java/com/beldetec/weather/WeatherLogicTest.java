package com.beldetec.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherLogicTest {

	@Before
	public void setUp() throws Exception {
		Host.startForecast(Host.SAMPLE);
		Host.giveLocation(38.9, -77.0);
	}

	@After
	public void tearDown() throws Exception {
		// A fetch that a refresh started ends here, so that its answer can't reach the next test.
		do
			Thread.sleep(9);
		while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0);
	}

	private static View startActivity() {
		// setup() takes the activity through create, start and resume, so the forecast request
		// begins inside this call.
		return Robolectric.buildActivity(WeatherActivity.class).setup().get().findViewById(R.id.root);
	}

	private static TextView view(View root, int parent, int id) {
		return (TextView) root.findViewById(parent).findViewById(id);
	}

	private static String text(View root, int parent, int id) {
		return view(root, parent, id).getText().toString();
	}

	private static int color(View root, int id) {
		return root.getResources().getColor(id);
	}

	@Test
	public void activityShowsForecast() throws Exception {
		View root = startActivity();
		assertTrue(Host.idleUntilShown(root, 10000));
		assertEquals("Washington DC", text(root, R.id.cell2, R.id.locationText));
		assertEquals("41°", text(root, R.id.cell1, R.id.currentTemperatureText));
		assertEquals("Sunday", text(root, R.id.day1, R.id.dayText));
		assertEquals("47°", text(root, R.id.day1, R.id.maxTemperatureText));
		// The lows list starts with tonight's 30, so day1's low is the second value, 33, and
		// day3's is the fourth, 28 from Tuesday Night.
		assertEquals("33°", text(root, R.id.day1, R.id.minTemperatureText));
		TextView freezing = view(root, R.id.day3, R.id.minTemperatureText);
		assertEquals("28°", freezing.getText().toString());
		assertEquals(color(root, R.color.freezing), freezing.getCurrentTextColor());
		// The chart view is expected as the container's single child.
		assertEquals(1, ((ViewGroup) root.findViewById(R.id.chartContainer)).getChildCount());
	}

	@Test
	public void waitsWhileLocationIsOff() throws Exception {
		shadowOf(Host.locationManager()).setLocationEnabled(false);
		// With location off no fix arrives, so the progress bar stays visible for the whole 2 s.
		assertFalse(Host.idleUntilShown(startActivity(), 2000));
	}

	@Test
	public void tapFlipsPage() throws Exception {
		View root = startActivity();
		assertTrue(Host.idleUntilShown(root, 10000));
		ViewAnimator animator = (ViewAnimator) root.findViewById(R.id.viewAnimator1);
		// The location page, cell2, shows first, and a tap on the root switches to cell1 with the
		// current temperature.
		assertEquals(R.id.cell2, animator.getCurrentView().getId());
		root.performClick();
		assertEquals(R.id.cell1, animator.getCurrentView().getId());
	}

	@Test
	public void daydreamShowsForecast() throws Exception {
		View root = Host.startDream();
		assertTrue(Host.idleUntilShown(root, 10000));
		assertEquals("Washington DC", text(root, R.id.cell2, R.id.locationText));
		assertEquals("Sunday", text(root, R.id.day1, R.id.dayText));
	}

	@Test
	public void celsiusSettingShowsCelsiusForecast() throws Exception {
		Host.pickUnits(1);
		View root = startActivity();
		assertTrue(Host.idleUntilShown(root, 10000));
		TextView high = view(root, R.id.day1, R.id.maxTemperatureText);
		assertEquals("8°", high.getText().toString());
		assertEquals(color(root, R.color.white), high.getCurrentTextColor());
	}

	@Test
	public void retriesUntilForecastArrives() throws Exception {
		File table = new File("target/retry-table.txt");
		table.delete();
		Host.startForecast(table.getPath());
		ActivityController<WeatherActivity> activity = Robolectric.buildActivity(WeatherActivity.class).setup();
		View root = activity.get().findViewById(R.id.root);
		assertFalse(Host.idleUntilShown(root, 2000));
		Files.copy(Paths.get(Host.SAMPLE), table.toPath());
		// Real time alone does not bring the forecast: the next try waits on the looper clock,
		// which only moves when idleFor advances it. Five seconds of it are enough.
		assertFalse(Host.idleUntilShown(root, 500));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(Host.idleUntilShown(root, 10000));
		assertEquals("Washington DC", text(root, R.id.cell2, R.id.locationText));

		// Fifteen minutes on, the warmer forecast is fetched and its low leaves the freezing colour.
		Files.write(table.toPath(), new String(Files.readAllBytes(table.toPath()), "UTF-8")
				.replace("Tuesday Night|28", "Tuesday Night|36").getBytes("UTF-8"));
		TextView low = view(root, R.id.day3, R.id.minTemperatureText);
		assertEquals(color(root, R.color.freezing), low.getCurrentTextColor());
		assertTrue(Host.idleUntil(() -> {
			// Each poll jumps the looper clock 15 minutes to let the periodic refresh fire.
			// Polling ends once the new low is shown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
			return low.getText().toString().equals("36°");
		}, 10000));
		assertEquals(color(root, R.color.white), low.getCurrentTextColor());

		// One location request stays open across the updates, and none once the screen is gone.
		assertEquals(1, shadowOf(Host.locationManager()).getLocationUpdateListeners().size());
		activity.destroy();
		// assertFalse on idleUntil requires that no poll during the 2 s finds a listener, even
		// with the clock jumping 15 minutes per poll.
		assertFalse(Host.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
			return shadowOf(Host.locationManager()).getLocationUpdateListeners().size() > 0;
		}, 2000));
	}
}

package com.beldetec.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.widget.ListView;

import forecast.ForecastServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's and the user's part under Robolectric. */
public class Host {

	public static final String SAMPLE = "stubs/forecast/sample.txt";

	private static ForecastServer server;

	/** Starts the stand-in on a free port with the table and points forecast.url at it. */
	public static void startForecast(String table) throws Exception {
		if (server != null) {
			server.stop();
		}
		// Port 0 lets the system pick a free port, which getPort then reads back.
		server = new ForecastServer(0, table);
		System.setProperty("forecast.url", "http://localhost:" + server.getPort() + "/MapClick.php");
	}

	public static void giveLocation(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf(locationManager()).simulateLocation(fix);
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	public static boolean idleUntilShown(View root, long millis) throws InterruptedException {
		View progressBar = root.findViewById(R.id.progressBar);
		// The view is looked up once, so root must already contain progressBar when this is
		// called.
		return idleUntil(() -> progressBar.getVisibility() != View.VISIBLE, millis);
	}

	public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		// Polls every 9 ms of real time and idles the main looper each round, so results that
		// background work posts to it run on the test thread. It returns false once millis pass
		// without done becoming true.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(9)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Starts WeatherDream as the system does and returns its root view. */
	public static View startDream() throws Exception {
		WeatherDream dream = Robolectric.buildService(WeatherDream.class).create().get();
		final Intent[] activityIntent = new Intent[1];
		// The proxy records the intent passed to startDreamActivity and answers every call with
		// false or null.
		Object manager = Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
				new Class<?>[] { IDreamManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("startDreamActivity")) {
						activityIntent[0] = (Intent) args[0];
					}
					return method.getReturnType() == boolean.class ? false : null;
				});
		// Replacing DreamService's private manager field sends the dream's calls to the proxy
		// instead of a system service.
		Field field = DreamService.class.getDeclaredField("mDreamManager");
		field.setAccessible(true);
		field.set(dream, manager);
		// Attaching through the binder interface, as the system does, is what makes the dream call
		// startDreamActivity on the manager.
		IDreamService.Stub.asInterface(dream.onBind(new Intent())).attach(new Binder(), false, false,
				new IRemoteCallback.Stub() {
					@Override
					public void sendResult(Bundle data) {
					}
				});
		// Lets the attach work posted to the main looper run, so activityIntent[0] is set before
		// it is used below.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(DreamActivity.class, activityIntent[0]).setup();
		return dream.findViewById(R.id.root);
	}

	public static void pickUnits(int index) {
		ListView list = (ListView) Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.findViewById(android.R.id.list);
		// Item 0 of the settings list opens the units choice; the tests pass index 1 for Celsius.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

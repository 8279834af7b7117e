/*
 * Shows the weather screen as an activity, inflating the layout and forwarding create, resume and
 * destroy to a WeatherLogic bound to its root view.
 */
package com.beldetec.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class WeatherActivity extends Activity {

	private WeatherLogic logic;
	public static final String TAG = "WeatherActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);

		View root = findViewById(R.id.root);

		logic = new WeatherLogic(this, root);

		logic.onCreate(savedInstanceState);
	}
	
	protected void onResume() {
		super.onResume();
		logic.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the update loop before the activity's own teardown.
		logic.onDestroy();
		super.onDestroy();
	}
}

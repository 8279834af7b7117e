/*
 * Shows the same weather screen as a dream, building WeatherLogic when the window attaches and
 * stopping it on detach.
 */
package com.beldetec.weather;

import android.service.dreams.DreamService;
import android.view.View;

public class WeatherDream extends DreamService {

	WeatherLogic logic;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Interactive, so taps reach the view's click listener instead of ending the dream.
		setInteractive(true);

		setContentView(R.layout.weather);
		
		View root = findViewById(R.id.root);
		logic = new WeatherLogic(this, root);
		
		logic.onCreate(null);
	}
	
	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();
		logic.onResume();
	}

	@Override
	public void onDetachedFromWindow() {
		logic.onDestroy();
		super.onDetachedFromWindow();
	}

}

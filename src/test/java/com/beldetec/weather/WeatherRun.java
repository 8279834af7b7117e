package com.beldetec.weather;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: see the README. Prints both pages and saves target/weather.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp")
public class WeatherRun {

	@Test
	public void run() throws Exception {
		Host.giveLocation(Double.parseDouble(System.getProperty("lat", "38.9")),
				Double.parseDouble(System.getProperty("lon", "-77.0")));
		if (System.getProperty("units") != null) {
			// The value is the index in the units dialog, as in Host.pickUnits.
			Host.pickUnits(Integer.parseInt(System.getProperty("units")));
		}
		// Boolean.getBoolean is true only when the property "dream" is set to "true".
		View root = Boolean.getBoolean("dream") ? Host.startDream()
				: Robolectric.buildActivity(WeatherActivity.class).setup().get().findViewById(R.id.root);
		if (!Host.idleUntilShown(root, 30000)) {
			System.out.println("No forecast within 30 s.");
		}
		// Advances the looper clock 11 s so that work posted with delays up to then runs before
		// printing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		ViewAnimator animator = (ViewAnimator) root.findViewById(R.id.viewAnimator1);
		print(animator.getCurrentView());
		// The @Config qualifiers give the screen a 640 by 400 dp size, so the root has a non-zero
		// size for the bitmap.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/weather.png"));
		System.out.println("Tap.");
		root.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		print(animator.getCurrentView());
	}

	private static void print(View view) {
		// Walks the tree depth first, printing each TextView's text; any other leaf view prints
		// nothing.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

package com.beldetec.weather.client;

import static com.beldetec.weather.R.drawable.*;

import java.util.Locale;

/**
 * Picks the icon for a DWML weather summary by the first of its words that is known.
 */
public class ConditionsLookup {

	/** Words in the order they are tried, so that "Rain And Snow" shows snow, "Partly Sunny" clouds. */
	private static final String[] WORDS = { "thunder", "t-storm", "freezing",
			"sleet", "snow", "shower", "rain", "drizzle", "fog", "haze",
			"wind", "breezy", "hot", "cold", "frost", "ice", "ash", "smoke",
			"mostly cloudy", "partly", "cloudy", "overcast", "fair", "clear",
			"sunny" };

	/**
	 * DAY[i] is the icon for WORDS[i]. Both arrays must keep the same length and order.
	 */
	private static final int[] DAY = { tstorms, tstorms, freezingrain, sleet, snow,
			scattered_showers, rain, rain, fog, fog, windy, windy, hot, cold, frost,
			ice, ash, ash, mostlycloudy, partly_cloudy, cloudy, cloudy, fair, fair,
			sunny };

	/**
	 * At night only the mostly cloudy, fair and sunny icons change. Null or a summary with no
	 * known word gives unknown.
	 */
	public static int get(String weatherSummary, boolean night) {
		if (weatherSummary == null) {
			return unknown;
		}
		// Locale.US keeps the lowercasing the same in every device locale, for example where "I"
		// lowers to a dotless i.
		String summary = weatherSummary.toLowerCase(Locale.US);
		for (int i = 0; i < WORDS.length; i++) {
			if (summary.contains(WORDS[i])) {
				int drawable = DAY[i];
				if (night && drawable == mostlycloudy) {
					return mostlycloudy_night;
				}
				if (night && (drawable == fair || drawable == sunny)) {
					return fair_night;
				}
				return drawable;
			}
		}
		return unknown;
	}
}

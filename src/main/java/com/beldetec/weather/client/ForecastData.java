/*
 * Holds one parsed forecast, which ForecastGovSource.updateForecastData fills field by field from
 * this package before publishing it. Every getter returns the field itself, not a copy, so callers
 * share the lists. maxTemperatures pairs index by index with dayPeriods, while conditions and
 * conditionsDesc pair with allPeriods.
 */
package com.beldetec.weather.client;

import java.util.List;

/**
 * One forecast as read from the DWML page: the 12-hour periods, the daily highs and lows on their
 * own period lists, and the current observation.
 */
public class ForecastData {

	String location;
	/**
	 * Taken from the units attribute of the maximum temperatures, for example "Fahrenheit" on the
	 * sample page.
	 */
	String units;
	List<String> allPeriods;
	List<String> dayPeriods;
	List<Integer> maxTemperatures;
	List<Integer> minTemperatures;
	List<String> conditions;
	List<String> conditionsDesc;
	String weatherSummary;
	/**
	 * Kept as the page's text and not parsed, so a page without an apparent temperature leaves an
	 * empty string here.
	 */
	String currentTemperature;

	public String getLocation() {
		return location;
	}

	public String getUnits() {
		return units;
	}

	public List<String> getAllPeriods() {
		return allPeriods;
	}

	public List<String> getDayPeriods() {
		return dayPeriods;
	}

	public List<Integer> getMaxTemperatures() {
		return maxTemperatures;
	}

	public List<Integer> getMinTemperatures() {
		return minTemperatures;
	}

	public List<String> getConditions() {
		return conditions;
	}

	public List<String> getConditionsDesc() {
		return conditionsDesc;
	}

	public String getWeatherSummary() {
		return weatherSummary;
	}

	public String getCurrentTemperature() {
		return currentTemperature;
	}

	@Override
	public String toString() {
		// Leaves out dayPeriods, conditions and conditionsDesc.
		return "ForecastData [" + location + ", " + currentTemperature + " "
				+ units + ", " + weatherSummary + ", " + allPeriods + ", max "
				+ maxTemperatures + ", min " + minTemperatures + "]";
	}
}

/*
 * Fetches forecast data off the main thread for a latitude and longitude, leaving onPostExecute to
 * subclasses; a parse failure yields null instead of data.
 */
package com.beldetec.weather;

import android.os.AsyncTask;

import com.beldetec.weather.client.ForecastData;
import com.beldetec.weather.client.ForecastGovSource;
import com.beldetec.weather.client.ParseException;

public abstract class ForecastTask extends
		AsyncTask<Double, Void, ForecastData> {

	ForecastGovSource source;

	public ForecastTask(String units) {
		source = new ForecastGovSource(units);
	}

	@Override
	protected ForecastData doInBackground(Double... params) {
		try {
			// Expects latitude then longitude as the first two arguments.
			source.updateForecastData(params[0], params[1]);
			return source.getData();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

}

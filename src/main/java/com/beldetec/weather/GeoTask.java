/*
 * Finds the device's last known position on a background thread and turns it into coordinates plus
 * a place name from the Geocoder. The constructor also registers the task as a location listener
 * so the provider can refresh its fix. The first callback, or removeUpdates, unregisters it.
 * Callers subclass it to handle the Data result in onPostExecute, which is null when no position
 * is available.
 */
package com.beldetec.weather;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class GeoTask extends AsyncTask<Object, Void, GeoTask.Data> implements
		LocationListener {

	public static long ONE_HOUR = 3600000;
	private Context context;
	private Geocoder mGeocoder;

	/**
	 * Fields are package-private so WeatherLogic's subclass reads them directly; name stays null
	 * when the geocoder returns no address.
	 */
	public static class Data {
		String name;
		double lat;
		double lon;

		@Override
		public String toString() {
			return "Data [name=" + name + ", lat=" + lat + ", lon=" + lon + "]";
		}
	}

	public GeoTask(Context context) {
		this.context = context;
		mGeocoder = new Geocoder(context);

		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Passing true picks only an enabled provider, so this is null while location is off.
		String provider = lm.getBestProvider(new Criteria(), true);
		// Asks for updates at most hourly or after 100 metres of movement; the first fix received
		// or removeUpdates cancels them again.
		if (provider != null)
			lm.requestLocationUpdates(provider, ONE_HOUR, 100, this);
	}

	public void removeUpdates() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.removeUpdates(this);
	}

	/**
	 * Written by the listener callback and overwritten in doInBackground with the provider's last
	 * known location, which is the value the result is built from.
	 */
	private Location mLastFix;

	@Override
	protected Data doInBackground(Object... params) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		String provider = lm.getBestProvider(new Criteria(), true);
		
		Data result = null;

		// With no enabled provider or no last fix the result is null.
		if (provider != null) {
			mLastFix = lm.getLastKnownLocation(provider);
			if (mLastFix == null) {
				Log.e("WeatherActivity", "Null fix!");
			} else {
				result = new Data();

				result.lat = mLastFix.getLatitude();
				result.lon = mLastFix.getLongitude();

				try {
					List<Address> results = mGeocoder.getFromLocation(
							mLastFix.getLatitude(), mLastFix.getLongitude(), 1);
					// Keeps the first non-null of locality, feature name, admin area, postal code
					// and country, from most to least specific.
					if (results.size() > 0) {
						Address ad = results.get(0);
						String name = ad.getLocality();
						if (name == null) {
							name = ad.getFeatureName();
						}
						if (name == null) {
							name = ad.getAdminArea();
						}
						if (name == null) {
							name = ad.getPostalCode();
						}
						if (name == null) {
							name = ad.getCountryName();
						}
						result.name = name;
					}
				} catch (IOException e) {
					// Coordinates are still returned when geocoding fails, so only the label falls
					// back to the unknown-location string.
					result.name = context.getResources().getString(
							R.string.unknown_location);
				}

			}
		}
		Log.d("WeatherActivity", "completed geo call " + result);
		return result;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The first fix ends the listener registration made in the constructor.
		mLastFix = location;
		removeUpdates();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

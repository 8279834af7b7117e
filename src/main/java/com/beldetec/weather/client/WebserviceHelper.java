package com.beldetec.weather.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Fetches pages from the web service with the app's own User-Agent. */
public class WebserviceHelper {

	/**
	 * This stays null until prepareUserAgent runs. Until then requests go without this header.
	 */
	private static String sUserAgent = null;

	/** The User-Agent is the package name and versionName, e.g. "com.beldetec.weather/1.0". */
	public static void prepareUserAgent(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			sUserAgent = context.getPackageName() + "/" + info.versionName;
		} catch (NameNotFoundException e) {
			// Without package info the name alone is used, for example "com.beldetec.weather".
			sUserAgent = context.getPackageName();
		}
	}

	/** The body of a GET of the url; an answer other than 200 is an IOException. */
	public static String getUrlContent(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			if (sUserAgent != null) {
				connection.setRequestProperty("User-Agent", sUserAgent);
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			// The \A delimiter makes next() return the whole body as one token. An empty body
			// makes next() throw NoSuchElementException.
			return new Scanner(connection.getInputStream(), "UTF-8")
					.useDelimiter("\\A").next();
		} finally {
			// This runs on every path, including the throw for a status other than 200.
			connection.disconnect();
		}
	}
}

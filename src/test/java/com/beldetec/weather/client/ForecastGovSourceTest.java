package com.beldetec.weather.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beldetec.weather.Host;
import com.beldetec.weather.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;

public class ForecastGovSourceTest {

	private static ForecastData fetch(String units) throws ParseException {
		ForecastGovSource source = new ForecastGovSource(units);
		source.updateForecastData(38.9, -77.0);
		return source.getData();
	}

	@Test
	public void readsForecastPage() throws Exception {
		Host.startForecast(Host.SAMPLE);
		ForecastData data = fetch("0");
		assertEquals("Fahrenheit", data.getUnits());
		assertEquals("Washington DC", data.getLocation());
		assertEquals("41", data.getCurrentTemperature());
		assertEquals("Partly Cloudy", data.getWeatherSummary());
		// All periods start with Tonight while the day periods start with Sunday, because the
		// sample begins with a night.
		assertEquals("Tonight", data.getAllPeriods().get(0));
		assertEquals(Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"),
				data.getDayPeriods());
		assertEquals(Arrays.asList(47, 52, 49, 38, 42, 55), data.getMaxTemperatures());
		// Seven lows against six highs, since the sample both starts and ends with a night period;
		// 30 is tonight's low.
		assertEquals(Arrays.asList(30, 33, 40, 28, 24, 31, 44), data.getMinTemperatures());
		// Index 1 is Sunday, because index 0 is Tonight.
		assertEquals("Sunny", data.getConditions().get(1));
		assertEquals("Sunny, with a high near 47.", data.getConditionsDesc().get(1));
	}

	@Test
	public void pageWithoutForecastEndsInParseException() throws Exception {
		HttpServer page = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		page.createContext("/", exchange -> {
			// Well-formed XML without a dwml root, so parsing succeeds and the missing sections
			// raise the exception.
			byte[] body = "<html><body>Service closed</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		System.setProperty("forecast.url", "http://localhost:" + page.getAddress().getPort() + "/");
		try {
			fetch("0");
			fail("a page without a forecast was taken");
		} catch (ParseException expected) {
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void conditionsPickIconsByWordDayAndNight() {
		assertEquals(R.drawable.tstorms, ConditionsLookup.get("Chance T-storms", false));
		// "snow" comes before "rain" in the word list, so the snow icon wins.
		assertEquals(R.drawable.snow, ConditionsLookup.get("Rain And Snow", false));
		// "partly" is tried before "sunny", and partly_cloudy has no night variant.
		assertEquals(R.drawable.partly_cloudy, ConditionsLookup.get("Partly Sunny", true));
		// "clear" maps to fair, and at night fair becomes fair_night.
		assertEquals(R.drawable.fair_night, ConditionsLookup.get("Mostly Clear", true));
		assertEquals(R.drawable.mostlycloudy_night, ConditionsLookup.get("Mostly Cloudy", true));
		assertEquals(R.drawable.unknown, ConditionsLookup.get("Volcano", false));
		assertEquals(R.drawable.unknown, ConditionsLookup.get(null, true));
	}
}

/*
 * Fetches the DWML page for a point over HTTP, parses it with the JDK's DOM parser and reads it
 * with XPath into a new ForecastData, which getData then returns. The field data is replaced only
 * after every value has been read. A failed call therefore leaves the previous forecast in place,
 * and getData is null until a call succeeds. Any failure on the way (network, XML, a missing
 * section, a non-numeric temperature) is wrapped into a ParseException that names the URL.
 */
package com.beldetec.weather.client;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * Reads the weather service's DWML forecast page for a point. The page's address is the system
 * property "forecast.url", by default the public one.
 */
public class ForecastGovSource {

	public static final String DEFAULT_URL = "https://forecast.weather.gov/MapClick.php";

	private final String units;
	private final XPath xpath = XPathFactory.newInstance().newXPath();
	private ForecastData data;

	/** @param units "0" for Fahrenheit, "1" for Celsius, as the units preference stores it. */
	public ForecastGovSource(String units) {
		this.units = units;
	}

	public ForecastData getData() {
		return data;
	}

	public void updateForecastData(double lat, double lon) throws ParseException {
		// The property is read on every call, so a test can redirect a source that already exists.
		// With units "1" and the default address this gives
		// MapClick.php?lat=38.9&lon=-77.0&unit=1&lg=english&FcstType=dwml.
		String url = System.getProperty("forecast.url", DEFAULT_URL) + "?lat="
				+ lat + "&lon=" + lon + "&unit=" + units
				+ "&lg=english&FcstType=dwml";
		try {
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(new InputSource(
							new StringReader(WebserviceHelper.getUrlContent(url))));
			Node forecast = node(doc, "/dwml/data[@type='forecast']");
			Node current = node(doc, "/dwml/data[@type='current observations']");
			// An HTML page that is well-formed XML parses without error but has neither section.
			// The exception thrown here is wrapped into ParseException below.
			if (forecast == null || current == null) {
				throw new IllegalArgumentException("not a DWML forecast");
			}
			ForecastData d = new ForecastData();
			d.location = xpath.evaluate("location/description", forecast);
			d.units = xpath.evaluate("parameters/temperature[@type='maximum']/@units", forecast);
			d.maxTemperatures = integers(strings(forecast, "parameters/temperature[@type='maximum']/value"));
			d.minTemperatures = integers(strings(forecast, "parameters/temperature[@type='minimum']/value"));
			// The time-layout is found through the key that the maximum temperatures name, so
			// these period names line up index by index with maxTemperatures.
			d.dayPeriods = periods(forecast, "parameters/temperature[@type='maximum']/@time-layout");
			d.allPeriods = periods(forecast, "parameters/weather/@time-layout");
			d.conditions = strings(forecast, "parameters/weather/weather-conditions/@weather-summary");
			d.conditionsDesc = strings(forecast, "parameters/wordedForecast/text");
			// XPath's string value of no node is the empty string, so a missing value gives "" and
			// not null.
			d.currentTemperature = xpath.evaluate("parameters/temperature[@type='apparent']/value", current);
			d.weatherSummary = xpath.evaluate("parameters/weather/weather-conditions/@weather-summary", current);
			data = d;
		} catch (Exception e) {
			throw new ParseException("Couldn't read the forecast from " + url, e);
		}
	}

	private Node node(Object item, String path) throws Exception {
		return (Node) xpath.evaluate(path, item, XPathConstants.NODE);
	}

	/** The period names of the time-layout that the attribute at path names. */
	private List<String> periods(Node forecast, String path) throws Exception {
		// normalize-space lets the layout-key match even if whitespace surrounds it in the page. A
		// missing attribute gives an empty key, which no layout matches, so the list comes back
		// empty.
		String key = xpath.evaluate(path, forecast);
		return strings(forecast, "time-layout[normalize-space(layout-key)='" + key
				+ "']/start-valid-time/@period-name");
	}

	private List<String> strings(Node item, String path) throws Exception {
		NodeList nodes = (NodeList) xpath.evaluate(path, item, XPathConstants.NODESET);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Trimmed because the text of these nodes may include surrounding whitespace.
			list.add(nodes.item(i).getTextContent().trim());
		}
		return list;
	}

	private static List<Integer> integers(List<String> values) {
		List<Integer> list = new ArrayList<Integer>();
		for (String value : values) {
			// An empty or non-numeric value throws NumberFormatException, which updateForecastData
			// turns into ParseException.
			list.add(Integer.valueOf(value));
		}
		return list;
	}
}

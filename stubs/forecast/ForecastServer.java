/*
 * Stand-in for the weather service's DWML forecast page, which can't be reached from here:
 * GET /MapClick.php?lat=..&lon=..&unit=0|1 gets DWML built from a plain table, in Celsius for
 * unit=1; 500 while the table (read at each request) can't be read.
 * Table: the location's name; current "°F|summary"; then a line a 12-hour period,
 * "name|°F|summary|worded text", where "Tonight" and "... Night" give the minimum temperatures.
 * Run: java stubs/forecast/ForecastServer.java PORT TABLE
 */
package forecast;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForecastServer {

	private final HttpServer server;
	private final Path table;

	public ForecastServer(int port, String table) throws IOException {
		this.table = Paths.get(table);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/MapClick.php", this::answer);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ForecastServer server = new ForecastServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("Forecast stand-in on port " + server.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		int status = 200;
		String body;
		try {
			body = dwml(Files.readAllLines(table, UTF_8), query.get("lat"), query.get("lon"),
					"1".equals(query.get("unit")));
		} catch (IOException | RuntimeException e) {
			status = 500;
			body = "no forecast: " + e + "\n";
		}
		byte[] bytes = body.getBytes(UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String dwml(List<String> lines, String lat, String lon, boolean celsius) {
		String units = "units=\"" + (celsius ? "Celsius" : "Fahrenheit") + "\"";
		String all = "", days = "", nights = "", max = "", min = "", weather = "", text = "";
		for (String line : lines.subList(2, lines.size())) {
			String[] p = line.split("\\|");
			// Here start-valid-time carries only the period-name attribute, whereas real DWML also
			// gives the period's start time as the element's text.
			String period = "<start-valid-time period-name=\"" + esc(p[0]) + "\"/>";
			String value = "<value>" + temperature(p[1], celsius) + "</value>";
			all += period;
			if (p[0].equals("Tonight") || p[0].endsWith(" Night")) {
				nights += period;
				min += value;
			} else {
				days += period;
				max += value;
			}
			weather += "<weather-conditions weather-summary=\"" + esc(p[2]) + "\"/>";
			text += "<text>" + esc(p[3]) + "</text>";
		}
		String location = "<location><description>" + esc(lines.get(0)) + "</description><point latitude=\""
				+ esc(lat) + "\" longitude=\"" + esc(lon) + "\"/></location>";
		String[] now = lines.get(1).split("\\|");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dwml version=\"1.0\">\n"
				+ "<data type=\"forecast\">" + location
				+ layout("k-p12h", all) + layout("k-day", days) + layout("k-night", nights)
				+ "<parameters><temperature type=\"maximum\" " + units + " time-layout=\"k-day\">" + max
				+ "</temperature><temperature type=\"minimum\" " + units + " time-layout=\"k-night\">" + min
				+ "</temperature><weather time-layout=\"k-p12h\">" + weather
				+ "</weather><wordedForecast time-layout=\"k-p12h\">" + text
				+ "</wordedForecast></parameters></data>\n<data type=\"current observations\">" + location
				+ "<parameters><temperature type=\"apparent\" " + units + "><value>" + temperature(now[0], celsius)
				+ "</value></temperature><weather><weather-conditions weather-summary=\"" + esc(now[1])
				+ "\"/></weather></parameters></data>\n</dwml>\n";
	}

	private static String layout(String key, String periods) {
		return "<time-layout><layout-key>" + key + "</layout-key>" + periods + "</time-layout>";
	}

	private static long temperature(String fahrenheit, boolean celsius) {
		long f = Long.parseLong(fahrenheit.trim());
		return celsius ? Math.round((f - 32) * 5 / 9.0) : f;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

package com.beldetec.weather.client;

/**
 * Thrown when a forecast can't be fetched or read.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause keeps the underlying network, XML or number error.
	 */
	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}

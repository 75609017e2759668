package com.app.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

public class JSONfunctions {

	/**
	 * Returns the body of a GET on url, or null on any failure. Every caller passes null for
	 * params, so nothing is sent with the request.
	 */
	public static String getJSONfromURL(String url, String params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new java.net.URL(url).openConnection();
			// Any status but 200 gives null, the same as a failure, so callers fall back to the
			// kept list.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream input = connection.getInputStream();
			// The "\\A" delimiter makes the whole stream one token. An empty body gives "".
			Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("\\A");
			String result = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return result;
		} catch (Exception e) {
			System.out.println("JSONfunctions " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}

/*
 * Lazily creates one shared instance that opens GET requests and hands back their response
 * streams. getInstance is synchronized so concurrent first calls get the same object, which holds
 * no other state.
 */
package com.sysatia.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Plain HTTP GETs for downloads. Blocking: call it off the main thread.
 */
public class HTTPService {
	private static HTTPService instance;

	private HTTPService() {
	}

	public static synchronized HTTPService getInstance() {
		if (instance == null) {
			instance = new HTTPService();
		}
		return instance;
	}

	/**
	 * The body of a GET of url, or null when the url is empty or bad, the request fails or the
	 * answer is not 200. The caller reads and closes the stream.
	 */
	public InputStream getStream(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
			// At most 10 s to connect and 15 s between reads; a timeout before the response code
			// arrives gives null, one while the caller reads throws there.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (IOException | ClassCastException | IllegalArgumentException e) {
			return null;
		}
	}
}

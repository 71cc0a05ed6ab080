/*
 * Fetches a URL with a blocking GET and hands back the whole body as bytes, logging any failure;
 * the finally block disconnects the connection on success and failure alike.
 */
package com.oblevel.app;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * A plain GET. Returns the body's bytes, or null when the request fails or the status is
	 * not 200.
	 */
	public static byte[] httpGet(final String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("Util", "httpGet status " + conn.getResponseCode() + ": " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, and each pass copies only the n bytes actually
			// filled, so a short last read of 100 bytes adds 100, not 4096.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e("Util", "httpGet failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

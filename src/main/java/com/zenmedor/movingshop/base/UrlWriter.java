/*
 * Sends a JSON body by HTTP POST to the server address followed by the method name, and returns
 * the whole reply body as a UTF-8 string. Any IOException is turned into a BaseException with the
 * NET_ERROR code.
 */
package com.zenmedor.movingshop.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlWriter {
	//the system property movingshop.server points the app at another server
	private static final String SERVER_PROPERTY = "movingshop.server";

	public static String write2Reply(String json, String method) throws BaseException {
		// The address and method are joined as they are, so the separator between them must come
		// from one of the two values.
		String address = System.getProperty(SERVER_PROPERTY, UrlConnect.serverAddress);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address + method).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Waits up to 20 seconds to connect and 30 seconds for each read.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();

			// For an HTTP error status, getInputStream throws IOException, so such replies also
			// end up as NET_ERROR.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			throw new BaseException("NET_ERROR", BaseException.NET_ERROR);
		} finally {
			if (conn != null) {
				// Runs on success and on error, releasing the connection either way.
				conn.disconnect();
			}
		}
	}
}

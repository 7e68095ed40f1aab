/*
 * Fetches URLs with HTTP GET and returns the body as UTF-8 text, as decoded bitmaps, or as the ad
 * list response. Each of these goes through getBytes, which sets 5-second connect and read
 * timeouts and gives null on a non-200 status or any exception, logging the exception. It
 * disconnects the connection in every case.
 */
package com.lorvatia.xin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpUtil {
	private final static String TAG = "KappAdSdk";

	public static String urlGet(String url) {
		byte[] body = getBytes(url);
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	public static String getAdJson(Context context, int count) {
		String server = System.getProperty("kapp.url", Common.KAPP_URL);
		return urlGet(server + "?sid=" + Common.sid + "&aid=" + Common.aid + "&count=" + count);
	}

	public static List<Bitmap> returnBitmaps(List<String> urls) {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < urls.size(); i++) {
			byte[] data = getBytes(urls.get(i));
			// Failed downloads and undecodable bytes are skipped, so the result can be shorter
			// than urls and its indexes may not match.
			Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				bitmaps.add(bitmap);
			}
		}
		return bitmaps;
	}

	private static byte[] getBytes(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the stream in 4 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "get " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

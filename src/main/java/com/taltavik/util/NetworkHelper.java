package com.taltavik.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.taltavik.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Ad server requests, app info, screen sizes and sleeping for the ad library.
 */
public final class NetworkHelper {
	/** The game's own screen size in game units; ad views are drawn in it and scaled. */
	private static final int GAME_SCREEN_WIDTH = 800, GAME_SCREEN_HEIGHT = 480;

	/** Posts params (form encoded, or nothing when null) and returns the reply, or null on failure. */
	public static String httpPost(String url, String params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// The request always carries a body; with null params it is sent empty.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			if (params != null)
				out.write(params.getBytes("UTF-8"));
			out.close();
			// For an error status, getInputStream throws, which lands in the catch and gives null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until the stream ends and read returns -1.
			for (int n; (n = in.read(buffer)) > 0;)
				reply.write(buffer, 0, n);
			in.close();
			// Decoded as UTF-8, whatever charset the reply declares.
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Logger.logException("NetworkHelper->httpPost:" + url, e);
			return null;
		}
	}

	public static String encodeParams(Dictionary params) {
		StringBuilder encoded = new StringBuilder();
		// Pairs follow the Hashtable's order, not insertion order. For a = 1 and b = "x y" the
		// result is "a=1&b=x+y", in some order.
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (encoded.length() > 0)
				encoded.append('&');
			encoded.append(encode(param.getKey())).append('=').append(encode(String.valueOf(param.getValue())));
		}
		return encoded.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** What the ad server is told about the app and the device. */
	public static Dictionary getAppInfo() {
		Dictionary info = new Dictionary();
		// AppContext.activity must hold an Activity by the time this runs.
		info.put("package", ((Activity) AppContext.activity).getPackageName());
		info.put("sdk", Build.VERSION.SDK_INT);
		info.put("model", Build.MODEL);
		// In physical pixels, e.g. "1080x1920", not game units.
		info.put("screen", getScreenWidth() + "x" + getScreenHeight());
		return info;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again; the sleep may end early.
			Thread.currentThread().interrupt();
		}
	}

	/** Downloads and decodes an image; null for no url or on failure. */
	public static Bitmap downloadBitmap(String url) {
		if (url == null)
			return null;
		try {
			InputStream in = new URL(url).openStream();
			// decodeStream gives null for data it can't decode, and that null is returned.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Logger.logException("NetworkHelper->downloadBitmap:" + url, e);
			return null;
		}
	}

	public static int getScreenWidth() {
		// Read from the current display metrics, so the value can change between calls.
		return ((Activity) AppContext.activity).getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return ((Activity) AppContext.activity).getResources().getDisplayMetrics().heightPixels;
	}

	public static int getGameScreenWidth() {
		return GAME_SCREEN_WIDTH;
	}

	public static int getGameScreenHeight() {
		return GAME_SCREEN_HEIGHT;
	}
}

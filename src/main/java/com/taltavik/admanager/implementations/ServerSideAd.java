/*
 * Fetches one self-served ad for a location by posting app info to the ad server, parses the JSON
 * "render", "action" and "beacon" arrays into the public fields, and later displays it by posting
 * each impression beacon on a background thread and starting ServerSideAdActivity. Call load and
 * have it return true before show, because show reads beacons, text, clickUrl and adImage as load
 * left them.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.taltavik.AppContext;
import com.taltavik.admanager.Ad2;
import com.taltavik.util.Dictionary;
import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSideAd extends Ad2 {
	public static Bitmap pendingBitmap; // image handed over to ServerSideAdActivity

	public Bitmap adImage = null;
	public String imageUrl = null;
	public String text = null;
	public String clickUrl = null;
	public String[] beacons = null;
	public boolean actionEnabled = false;

	public static void initSdk() {
		Logger.log("serversidead init");
	}

	@Override
	public final boolean load(String location) throws JSONException { // loads ad
		Logger.log("cache serversidead ad");

		Dictionary params = NetworkHelper.getAppInfo();
		params.put("adLocation", location); // ad location

		String adString = NetworkHelper.httpPost("https://www.adserver.example/adManager/serverside/ad.php?gaID=" + 0, NetworkHelper.encodeParams(params));

		// A null reply, or one shorter than 10 characters, counts as no ad.
		if (adString != null && adString.length() >= 10) {
			JSONObject ad = new JSONObject(adString);

			JSONArray render = ad.getJSONArray("render"); // ad creatives list

			// When several creatives share a type, the last one wins.
			for (int i = 0; i < render.length(); i++) {
				JSONObject creative = render.getJSONObject(i);

				String type = creative.getString("type");
				if (type.equals("image")) { // image
					imageUrl = creative.getString("url");
				} else if (type.equals("text")) { // text
					text = creative.getString("text");
				}
			}

			adImage = NetworkHelper.downloadBitmap(imageUrl);

			// Text alone, a downloaded image alone, or both make the ad usable.
			if ((imageUrl != null && adImage != null) || text != null) { // if
																			// any
																			// content
																			// exists
				JSONArray action = ad.getJSONArray("action");

				for (int i = 0; i < action.length(); i++) {
					JSONObject creative = action.getJSONObject(i);

					String type = creative.getString("type");
					if (type.equals("url")) { // url
						clickUrl = creative.getString("url");
					}

					// A creative without "action" leaves the flag as it is.
					if (creative.has("action")) { // whether the
																// ad is
																// actionable
						String act = creative.getString("action");
						// "1" enables the action and any other value disables it; a later creative
						// overrides an earlier one.
						actionEnabled = act.equals("1");
					}
				}

				// The ad is rejected without a click URL even when it has content, and the fields
				// filled so far stay set.
				if (clickUrl == null) { // if no click url was specified
					return false;
				}

				// A missing "beacon" array throws JSONException, which leaves load.
				JSONArray beacon = ad.getJSONArray("beacon");

				beacons = new String[beacon.length()];

				for (int i = 0; i < beacons.length; i++) {
					beacons[i] = beacon.getString(i);
				}

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public final void show() { // shows ad
		// Beacons are posted off the calling thread; an exception stops the rest of them.
		new Thread() {
			public final void run() {
				try {
					for (int i = 0; i < beacons.length; i++) {
						NetworkHelper.httpPost(beacons[i], null); // send
																	// impression
																	// beacons
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		Intent adActivity = new Intent((Activity) AppContext.activity, ServerSideAdActivity.class);
		adActivity.putExtra("text", text);
		adActivity.putExtra("clickUrl", clickUrl);
		adActivity.putExtra("beacons", beacons);

		pendingBitmap = adImage; // the image is passed outside the intent
		// After the handover this object no longer holds the bitmap.
		adImage = null;

		((Activity) AppContext.activity).startActivity(adActivity); // shows the ad
	}

	@Override
	public final boolean wasShown() { // always reports the ad as shown
		// No display callback exists here, so this returns true at once without waiting.
		return true;
	}

	@Override
	public final void abort() { // destroys ad
	}
}

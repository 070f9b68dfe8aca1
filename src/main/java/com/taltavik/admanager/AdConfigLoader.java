/*
 * Fetches ad placement settings from a remote server on a background thread and fills AdManager's
 * shared static tables: an ordered list of network configs for each spot, plus an optional video
 * list. It sets AdManager.initialized when it finishes, on success and on failure alike, which
 * releases any AdDownloadTask threads waiting on that flag.
 */
package com.taltavik.admanager;

import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdConfigLoader extends Thread{
	public void run(){
		try{
			// Posts the encoded app info and expects back a JSON object whose ads array holds
			// objects, each with a spot name and an ordered array of network entries.
			String response= NetworkHelper.httpPost("http://www.adserver.example/adManager/adapi2.php", NetworkHelper.encodeParams(NetworkHelper.getAppInfo()));
			JSONObject json = new JSONObject(response);
			JSONArray adArray=json.getJSONArray("ads");
			
			for(int i =0;i<adArray.length();i++){
				JSONObject obj = adArray.getJSONObject(i);
				String spot=obj.getString("spot");
				JSONArray order=obj.getJSONArray("order");
				AdNetworkConfig config[] = new AdNetworkConfig[order.length()];
				for(int j =0;j<config.length;j++){
					String className = order.getJSONObject(j).getString("name");
					// The timeout arrives as a string and becomes the number of one-second checks
					// AdDownloadTask makes; a non-numeric value throws and ends the whole parse.
					int timeout = Integer.parseInt(order.getJSONObject(j).getString("timeout"));
					config[j]=new AdNetworkConfig(className, timeout);
				}
				// Array order is the fallback order, so AdDownloadTask tries entry 0 first.
				AdManager.spotConfigs.put(spot,config);
			}
			
			if(json.has("videoAds")){
				JSONArray order=json.getJSONArray("videoAds");
				AdManager.videoConfigs = new AdNetworkConfig[order.length()];
				for(int i =0;i<order.length();i++){
					String className = order.getJSONObject(i).getString("name");
					int timeout = Integer.parseInt(order.getJSONObject(i).getString("timeout"));
					AdManager.videoConfigs[i]=new AdNetworkConfig(className, timeout);
				}
			}
			AdManager.initialized = true;
		}catch(Exception e){
			// Set in the failure path too, so waiting download tasks stop polling even when no
			// config was stored.
			AdManager.initialized = true;
			Logger.logException("AdManager->init->thread", e);
		}
	}
}

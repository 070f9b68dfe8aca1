/*
 * Downloads one ad for a named spot on its own thread, trying that spot's configured networks in
 * order until one loads. Each attempt runs AdManager.cacheAd on a helper thread that shares an
 * AdFetchResult with this one, and this thread checks that result once per second, up to the
 * entry's timeout. The first loaded ad is stored in AdManager.adCache under the spot; if none
 * loads, the spot's entry is removed. Nothing starts until AdConfigLoader has set
 * AdManager.initialized.
 */
package com.taltavik.admanager;

import com.taltavik.AppContext;
import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;

public final class AdDownloadTask extends Thread {
	private final String spot;

	public AdDownloadTask(String spot) {
		super();
		this.spot=spot;
	}
	
	@Override
	public void run() {
		try{
			Ad2 ad;
			
			if(!AdManager.initialized){
				Logger.log("Admanager:"+spot+": (waiting for init to finish)");
			}
			
			// Waits with no upper bound; the loader sets the flag in both its success and failure
			// paths.
			while(!AdManager.initialized){
				NetworkHelper.sleep(1000);
			}
			
			Logger.log("Admanager:"+spot+": (starting download)");
		
			ad=null;
			// The spot named video, in any letter case, uses the global video list instead of
			// spotConfigs.
			if(spot.equalsIgnoreCase("video")){
				for(int i=0; i<AdManager.videoConfigs.length; i++){
					final AdNetworkConfig config=AdManager.videoConfigs[i];
					final AdFetchResult result = new AdFetchResult();
					new Thread(){
						public void run() {
							result.ad = AdManager.cacheAd(spot, config, result);
							result.finished=true; 
						}
					}.start();
					// Example: a timeout of 5 allows up to five one-second checks; a load that
					// finishes during the third sleep is seen right after it, so about three
					// seconds pass.
					for(int waited=0; waited<config.timeout; waited++){
						NetworkHelper.sleep(1000);
						if(result.finished || AppContext.appExited) break;
					}
					if(result.finished == false){
						Logger.log("Time out:"+config.className+":"+spot);
						// A slow loader may already have published its ad object; aborting it
						// makes that implementation stop waiting and report failure.
						if(result.ad != null)
							result.ad.abort(); //set the ad's aborted flag
					}else{
						ad = result.ad;
					}
					
					// A finished attempt that returned null falls through to the next network.
					if(ad != null) break;
					
					if(AppContext.appExited){
						Logger.log("App exited. Cancelling ad download for:"+spot);
						break;
					}
				}
			}else{
				AdNetworkConfig configs[]=(AdNetworkConfig[]) AdManager.spotConfigs.get(spot);
				for(int i=0; i<configs.length; i++){
					final AdNetworkConfig config=configs[i];
					final AdFetchResult result = new AdFetchResult();
					new Thread(){
						public void run() {
							result.ad = AdManager.cacheAd(spot, config, result);
							result.finished=true; 
						}
					}.start();
					for(int waited=0; waited<config.timeout; waited++){
						NetworkHelper.sleep(1000);
						if(result.finished || AppContext.appExited) break;
					}
					if(result.finished == false){
						Logger.log("Time out:"+config.className+":"+spot);
						if(result.ad != null)
							result.ad.abort(); //set the ad's aborted flag
					}else{
						ad = result.ad;
					}
					
					if(ad != null) break;
					
					if(AppContext.appExited){
						Logger.log("App exited. Cancelling ad download for:"+spot);
						break;
					}
				}
			}
			
			if(ad!=null){
				AdManager.adCache.put(spot,ad);
			}else{
				AdManager.adCache.remove(spot);
				Logger.log("Admanager:"+spot+": (download failed!!!)");
			}
		}catch(Exception ex){
			if(AdManager.adCache.get(spot) != null)
				AdManager.adCache.remove(spot);
			Logger.logException("AdManager->downloadAd->thread:"+spot, ex);
			new StringBuilder("AdManager->downloadAd->thread:").append(spot);
		}
	}
}

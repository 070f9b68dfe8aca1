package com.taltavik.admanager;

import com.taltavik.util.Dictionary;
import com.taltavik.util.Logger;

/**
 * Holds the shared ad state for the app; the dictionaries are static and must be assigned before
 * any spot is cached or shown.
 */
public abstract class AdManager {

	public static volatile boolean initialized=false;
	public static Dictionary adCache;
	public static Dictionary spotConfigs;
	public static Dictionary classRegistry;
	public static AdNetworkConfig videoConfigs[] = null;
	private static AdManager instance=null;

	
	public AdManager(){
		// The last constructed subclass receives all ad events; creating a second one replaces the
		// first.
		instance=this;
	}
	
	public static boolean hasStringValue(String key){
		return adCache.get(key) != null && adCache.get(key) instanceof String;
	}
	
	public static boolean hasAdValue(String key){
		return adCache.get(key) != null && adCache.get(key) instanceof Ad2;
	}
	
	/**
	 * Notify implementing project when app returns to foreground from an ad activity
	 */
	public static void notifyReturnFromAd(){
		if(instance != null){
			Logger.log("onReturnFromAdEvent");
			instance.onReturnFromAd();
		}else{
			Logger.log("Admanager Instance not created!!! AdManager events will not be received");
		}
	}

	/**
	 * Notify implementing project when an ad is shown
	 */
	public static void notifyAdShown(){
		if(instance != null){
			Logger.log("onAdShownEvent");
			instance.onAdShown();
		}else{
			Logger.log("Admanager Instance not created!!! AdManager events will not be received");
		}
	}
	


	/**
	 * Actual call to display a cached ad to the user
	 */
	public static void showAd(String spot){
		try{
			final String currentAdSpot=spot;
			// A cached value that is not an Ad2 makes this cast throw, which is handled below as a
			// return from the ad.
			final Ad2 ad=(Ad2)adCache.get(spot);
			if(ad!=null){
				Logger.log("Show "+ad.getClass().getName()+" Ad: spot = "+spot);
				// The ad leaves the cache before it is shown, so each cached ad is shown at most
				// once and the spot must be downloaded again.
				adCache.remove(spot);
				ad.show();
				
				//start thread checking whether the ad actually showed
				(new Thread(){
					// wasShown may sleep before answering, so the check runs on its own thread to
					// keep the caller from blocking.
					public void run()
					{
						Ad2 cachedAd = ad;
						try {
							//If the ad has not shown, abort it and report the return from the ad
							if(cachedAd!=null && (cachedAd.wasShown() == false)){
								Logger.log(currentAdSpot +": AD FAILED TO SHOW (Time out) !!!!!");
								cachedAd.abort();
								notifyReturnFromAd();
							}
						} catch (Exception e) {
							Logger.logException("AdManager->ad.isShown:"+currentAdSpot,e);
							new StringBuilder("AdManager->ad.isShown:").append(currentAdSpot);
						}	
					}
				}).start();
			}else{
				// With nothing cached for the spot, the caller is still told the ad finished so it
				// can resume.
				notifyReturnFromAd();
			}
		}
		catch(Exception ex){
			notifyReturnFromAd();
			Logger.logException("AdManager->showAd:"+spot, ex);
		}
	}
	
	/**
	 * Create Ad implementation instance and cache it
	 * @param spot
	 * @param config
	 * @param resultHolder
	 * @return cached ad object
	 */
	static Ad2 cacheAd(String spot, AdNetworkConfig config, AdFetchResult resultHolder){
		// Returns null on a missing class, a failed load or an exception; resultHolder gets the
		// instance before loading so a timed-out caller can abort it.
		Ad2 cachedAd=null;
		String ad2className=config.className;
		Object cachedAdClass=classRegistry.get(ad2className);
		if(cachedAdClass != null){
			try{
				cachedAd=(Ad2) ((Class)cachedAdClass).newInstance();
				resultHolder.ad=cachedAd;
				Logger.log("Caching "+ad2className+" ad with spot = "+spot);
				if(cachedAd.load(spot)){
					Logger.log("Ad loaded : "+ ad2className+" : "+spot);
				}else{
					Logger.log("Ad caching failed for:"+ad2className);
					cachedAd=null;
				}
			}catch(Exception ex){
				Logger.log("Ad caching failed with exception for:"+ad2className);
				Logger.logException("adManager->downloadbyName", ex);
				cachedAd=null;
			}
		}else{
			Logger.log("Ad implementation class not found for: "+ad2className);
		}
		return cachedAd;
	}
	
	
	public abstract void onReturnFromAd();
	
	public abstract void onAdShown();
}

/*
 * Ad2 implementation backed by the Google Mobile Ads interstitial. load runs on a worker thread:
 * it posts creation and loading to the UI thread, then polls the volatile loading flag until a
 * listener callback, an exception or abort clears it. Listener callbacks record the shown state
 * and forward open and close events to AdManager.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taltavik.AppContext;
import com.taltavik.admanager.AdManager;
import com.taltavik.admanager.Ad2;
import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;

public class AdMobAd extends Ad2 {

	private InterstitialAd interstitial;
	private volatile boolean loading=false;
	private volatile boolean loadFailed=false;
	private boolean shown=false;
	private boolean timedOut=false;
	
	public static void initSdk(){
		Logger.log("admob init");
	}
	
	@Override
	public boolean load(final String spot){
		loading = true;
		// The ad unit id is read from AppContext.settings under admob_ plus the spot; without one,
		// load returns false at once.
		if(AppContext.settings.get("admob_"+spot) != null){
			((Activity) AppContext.activity).runOnUiThread(new Runnable(){
				@Override
				public void run(){
					// Create an ad.
					 try{
						 // Runs on the UI thread; the listener is attached before loadAd so that
						 // the load callbacks reach this object.
						 interstitial = new InterstitialAd((Activity) AppContext.activity);
						 interstitial.setAdUnitId((String) AppContext.settings.get("admob_"+spot));
						 interstitial.setAdListener(new AdListener() {
							 @Override
							 public void onAdClosed() {
								 super.onAdClosed();
								 Logger.log("Admob ad closed");
								 // An ad aborted by AdManager's show watchdog has already had its
								 // return reported, so closing it later does not report a second
								 // time.
								 if(timedOut == false)
									 AdManager.notifyReturnFromAd();
							 }
							 @Override
							 public void onAdFailedToLoad(int errorCode) {
								 super.onAdFailedToLoad(errorCode);
								 Logger.log("Admob ad failed to load");
								 loading=false;
								 loadFailed=true;
							 }
							 @Override
							 public void onAdOpened() {
								 super.onAdOpened();
								 Logger.log("Admob ad shown");
								 shown=true;
								 AdManager.notifyAdShown();
							 }
							 @Override
							 public void onAdLoaded() {
								 super.onAdLoaded();
								 Logger.log("Admob ad loaded");
								 loading=false;
								 loadFailed = false;
							 }
						 });
						 // Register test devices
						 AdRequest adRequest = new AdRequest.Builder()
						     .addTestDevice("AAA581EB995836C16346DC2E15EA7465")
						     .addTestDevice("05E370B108FDFB6C7E761F8F19B9677A")
						     .build();

						 //Load the AD. See onAdLoaded for next steps
						 interstitial.loadAd(adRequest);
					 }catch(Exception ex){
						 Logger.log("Admob ad failed to load");
						 loading=false;
						 loadFailed=true;
					 }
				}
			});
		}else{
			Logger.log("admob spot id not found");
			return false;
		}
			
		// Polls in sleep(500) steps with no limit of its own; a timeout abort from AdDownloadTask
		// is what ends a stalled load.
		while(loading){
			NetworkHelper.sleep(500);
		}
		
		return !loadFailed;
	}

	@Override
	public void show(){
		// Reset so that wasShown reports only an open callback that follows this show call.
		shown=false;
		interstitial.show();
	}
	
	@Override
	public  boolean wasShown(){
		// Waits AppContext.pollDelay before answering, giving the interstitial time to open;
		// AdManager's watchdog thread calls this once after show.
		NetworkHelper.sleep(AppContext.pollDelay);
		return shown;
	}

	@Override
	public  void abort(){
		// Ends any load wait as a failure and marks the ad so that its close callback stays
		// silent.
		timedOut=true;
		loading=false;
		loadFailed=true;
	}

}

/*
 * Ad2 implementation backed by the Facebook ads interstitial, acting as its own listener. load
 * posts interstitial creation and loadAd to the UI thread, waits until the object exists or
 * loading ends, attaches itself as listener, then polls loading until onAdLoaded, onError, a
 * creation exception or abort clears it. Display and dismissal callbacks update the shown flag and
 * notify AdManager, and abort silences the dismissal report.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.taltavik.AppContext;
import com.taltavik.admanager.AdManager;
import com.taltavik.admanager.Ad2;
import com.taltavik.util.Logger;
import com.taltavik.util.NetworkHelper;

public class FacebookAd extends Ad2 implements InterstitialAdListener {

    /**
     * Volatile because the UI thread assigns it while the loading thread polls for it.
     */
    private volatile InterstitialAd interstitial;
    private volatile boolean loading=false;
    private volatile boolean loadFailed=false;
    private boolean shown=false;
    private boolean timedOut=false;

    public static void initSdk(){
        Logger.log("facebook init");
    }

    @Override
    public boolean load(final String spot){
        loading = true;
        if(AppContext.settings.get("facebook_"+spot) != null){
            ((Activity) AppContext.activity).runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    // Create an ad.
                    try{
                        interstitial = new InterstitialAd((Activity) AppContext.activity, (String) AppContext.settings.get("facebook_"+spot));

                        // Register test devices
                        AdSettings.addTestDevice("db1f241d387d03b0daf04a2e99cc4727");
                        AdSettings.addTestDevice("5c10baa8ca751ed9bb504a2f90855b5f");

                        // Load a new interstitial.
                        interstitial.loadAd();
                    }catch(Exception ex){
                        onLoadFailed();
                    }
                }
            });

            // Unlike AdMobAd, the listener is set from this worker thread, so it first waits for
            // the UI thread to construct the interstitial; a creation failure clears loading and
            // ends this wait with interstitial still null.
            while(interstitial==null && loading){
                NetworkHelper.sleep(500);
            }

            if(interstitial != null){
                interstitial.setAdListener(this);
            }

            while(loading){
                NetworkHelper.sleep(500);
            }

            // True only if onAdLoaded was the last to set the flags; onError, a creation exception
            // and abort all set loadFailed.
            return !loadFailed;

        }else{
            Logger.log("facebook spot id not found");
            return false;
        }
    }

    @Override
    public void show(){
        // Cleared so that wasShown reflects only a display callback that comes after this call.
        shown=false;
        interstitial.show();
    }

    @Override
    public  boolean wasShown(){
        // Sleeps AppContext.pollDelay first, so the display callback has time to arrive before
        // AdManager's check.
        NetworkHelper.sleep(AppContext.pollDelay);
        return shown;
    }

    @Override
    public  void abort(){
        // timedOut keeps onInterstitialDismissed from reporting a return that AdManager's watchdog
        // has already reported.
        timedOut=true;
        loading=false;
        loadFailed=true;
    }

    /**
     * Shared by the UI-thread exception path and onError; clearing loading releases the wait in
     * load.
     */
    private void onLoadFailed(){
        Logger.log("facebook ad failed to load");
        loading=false;
        loadFailed=true;
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        Logger.log("facebook ad shown");
        shown=true;
        AdManager.notifyAdShown();
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        Logger.log("facebook ad closed");
        if(timedOut == false)
            AdManager.notifyReturnFromAd();
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError error) {
        // Any error is treated as a load failure.
        onLoadFailed();
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        Logger.log("facebook ad loaded");
        loading=false;
        loadFailed = false;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }


}

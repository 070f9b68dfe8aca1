/*
 * Runnable that shows the cached ad for one spot through AdManager.showAd.
 */
package com.taltavik.admanager;

public final class AdShowTask implements Runnable {
	private final String spot;
	public AdShowTask(String spot){
		this.spot=spot;
	}
	
	@Override
	public void run(){
		AdManager.showAd(spot);
	}
	
}

package com.taltavik.admanager;

/**
 * One ad from one network: loaded for a spot (blocking until it loads or fails), then shown once.
 */
public abstract class Ad2 {
	/**
	 * True only when the ad is ready to show; abort ends a waiting load as false.
	 */
	public abstract boolean load(String spot) throws Exception;

	public abstract void show();

	public abstract boolean wasShown();

	public abstract void abort();
}

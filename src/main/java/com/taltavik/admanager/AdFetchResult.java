package com.taltavik.admanager;

/**
 * Shared between a loader thread and the waiting task; fields are not volatile.
 */
final class AdFetchResult{
	public Ad2 ad;
	public boolean finished;
}

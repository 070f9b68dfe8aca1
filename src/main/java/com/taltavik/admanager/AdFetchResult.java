package com.taltavik.admanager;

/**
 * Shared between a loader thread and the waiting task, so its fields are volatile.
 */
final class AdFetchResult{
	public volatile Ad2 ad;
	public volatile boolean finished;
}

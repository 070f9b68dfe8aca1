/*
 * Holds one network entry: an implementation class name and a timeout count.
 */
package com.taltavik.admanager;

public final class AdNetworkConfig {
	public String className;
	public int timeout;
	
	public AdNetworkConfig(String className, int timeout){
		this.className=className;
		this.timeout=timeout;
	}
}

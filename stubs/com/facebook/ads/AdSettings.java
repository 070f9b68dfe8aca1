// Stand-in for Facebook Audience Network's AdSettings (the SDK can't be had here): keeps the test devices.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {
	static final Set<String> testDevices = new HashSet<String>();

	public static void addTestDevice(String device) {
		testDevices.add(device);
	}
}

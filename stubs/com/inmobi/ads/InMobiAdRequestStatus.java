// Stand-in for the InMobi SDK's InMobiAdRequestStatus (the SDK can't be had here): why a load failed.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
	public final String message;

	InMobiAdRequestStatus(String message) {
		this.message = message;
	}
}

// Stand-in for the InMobi SDK's InMobiSdk (the SDK can't be had here): keeps the account id ads load with.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
	public static String accountId;

	public static void init(Context context, String accountId) {
		InMobiSdk.accountId = accountId;
	}
}

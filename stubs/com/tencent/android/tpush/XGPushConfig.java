// Stand-in for the XG (Tencent) push SDK's XGPushConfig: the device token that XGPushManager.registerPush
// obtained (null before the first registration).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static final String PREFS = "tpush";
	static final String TOKEN = "token";

	public static String getToken(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TOKEN, null);
	}
}

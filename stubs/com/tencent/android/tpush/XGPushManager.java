// Stand-in for the XG (Tencent) push SDK's XGPushManager. registerPush gives the device a token (kept for
// XGPushConfig.getToken), calls the callback's onSuccess with it and, as XG does, sends the result to the app's
// XGPushBaseReceiver as a FEEDBACK broadcast; setTag reports its result the same way (notes/push.md).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		String token = XGPushConfig.getToken(context);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "") + "00000000";
			context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit()
					.putString(XGPushConfig.TOKEN, token).commit();
		}
		final String result = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(result, 0);
				}
				Intent intent = feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
				intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, result);
				context.sendBroadcast(intent);
			}
		});
	}

	public static void setTag(Context context, String tagName) {
		Intent intent = feedback(context, XGPushBaseReceiver.TYPE_SET_TAG);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, tagName);
		context.sendBroadcast(intent);
	}

	private static Intent feedback(Context context, String type) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
		return intent;
	}
}

// Stand-in for the XG (Tencent) push SDK's XGPushBaseReceiver. XG delivers to the app's receiver (registered in
// the manifest) a broadcast that this class turns into the callbacks below:
//   action ACTION_PUSH_MESSAGE, extra "type": "text" -> onTextMessage, "notification" -> onNotifactionShowedResult,
//     "clicked" -> onNotifactionClickedResult; the message is built from extras "title", "content", "custom_content";
//   action ACTION_FEEDBACK, extra "type": "register" (+ "token"), "unregister", "settag" / "deletetag"
//     (+ "tagName"), with the int extra "errorCode" (0 = success).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the SDK's result objects, which carry the message's fields, this stub builds the click
 * result empty and the text message from content alone, without title or custom content. An action
 * or type it does not list reaches no callback, and a broadcast without errorCode reads as success
 * (0).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TAG_NAME = "tagName";

	public static final String TYPE_TEXT = "text";
	public static final String TYPE_NOTIFICATION = "notification";
	public static final String TYPE_CLICKED = "clicked";
	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_UNREGISTER = "unregister";
	public static final String TYPE_SET_TAG = "settag";
	public static final String TYPE_DELETE_TAG = "deletetag";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra(EXTRA_TYPE);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			if (TYPE_TEXT.equals(type)) {
				onTextMessage(context, new XGPushTextMessage(content));
			} else if (TYPE_NOTIFICATION.equals(type)) {
				onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
			} else if (TYPE_CLICKED.equals(type)) {
				onNotifactionClickedResult(context, new XGPushClickedResult());
			}
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			if (TYPE_REGISTER.equals(type)) {
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
			} else if (TYPE_UNREGISTER.equals(type)) {
				onUnregisterResult(context, errorCode);
			} else if (TYPE_SET_TAG.equals(type)) {
				onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			} else if (TYPE_DELETE_TAG.equals(type)) {
				onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}

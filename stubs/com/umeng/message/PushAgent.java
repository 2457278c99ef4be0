// Stand-in for the Umeng push SDK's PushAgent: one per process. It gives the device a registration id (told to
// the register callback) and keeps the handlers the app sets; a push reaches the app, as Umeng delivers it,
// through getMessageHandler().handleMessage(context, message) (notes/push.md).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private final String registrationId;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();

	private PushAgent(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 24) + "umeng00000000000000";
			prefs.edit().putString("registration_id", id).commit();
		}
		registrationId = id;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context.getApplicationContext());
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
	}

	public void setRegisterCallback(final IUmengRegisterCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(registrationId);
			}
		});
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
	}
}

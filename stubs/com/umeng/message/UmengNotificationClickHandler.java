// Stand-in for the Umeng push SDK's UmengNotificationClickHandler: what happens when the user opens a
// notification whose action is custom.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}

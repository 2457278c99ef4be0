// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK set up once per process with "key=value,..." parameters.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility(params);
			Log.i("SpeechUtility", "created: " + params);
		}
		return utility;
	}
}

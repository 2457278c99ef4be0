// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (text to speech). It logs the text it is asked to speak
// (tag "SpeechSynthesizer") and tells the listener, on the main thread, that speaking began and then completed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.main.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		main.removeCallbacksAndMessages(null);
		Log.i(TAG, "speak [" + params.get(SpeechConstant.VOICE_NAME) + "]: " + text);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeakBegin();
				listener.onSpeakProgress(100, 0, text.length());
			}
		});
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(null);
			}
		});
		return 0;
	}

	public void stopSpeaking() {
		main.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		main.removeCallbacksAndMessages(null);
		return true;
	}
}

// Stand-in for the iFlytek speech SDK's SpeechError: the error a synthesis ends with (null when it ended well).
package com.iflytek.cloud;

public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}

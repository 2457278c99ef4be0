/*
 * Callback contract for a request's start, finish and cancel, each reported with a thread name.
 */
package com.dalnotor.TaxiDriver.Activity.network;

public interface HttpCallback {
	void onStartRequest(String threadName);

	void onFinish(int responseCode, String responseMsg, String threadName);

	void onCancel(String threadName);
}

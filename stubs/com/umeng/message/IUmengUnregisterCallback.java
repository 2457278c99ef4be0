// Stand-in for the Umeng push SDK's IUmengUnregisterCallback: told when the device's registration ends.
package com.umeng.message;

public interface IUmengUnregisterCallback {

	void onUnregistered(String registrationId);
}

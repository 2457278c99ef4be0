/*
 * Reports whether the active network is connected and, when it is, stores in the shared static
 * NETWORK_NAME whether Wi-Fi or mobile data is up. NETWORK_NAME starts as "unknown" and is written
 * only on a successful check, so after a failed check it keeps its previous value.
 */
package com.dalnotor.TaxiDriver.Activity.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
	public static String NETWORK_NAME = "unknown";

	public static boolean isAvailable(Context context) {
		boolean isState = false;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			NetworkInfo ninfo = cManager.getActiveNetworkInfo();
			if (ninfo != null && ninfo.isConnected()) {
				isState = true;
				NETWORK_NAME = getTypeName(cManager);
			}
		}
		return isState;
	}

	private static String getTypeName(ConnectivityManager cManager) {
		String typeName = "";
		NetworkInfo.State wifi = NetworkInfo.State.UNKNOWN;
		if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
			wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
		}
		NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
		if (cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
		}
		// Wi-Fi wins when both are up, and CONNECTING counts as up. If neither matches, for
		// example on an Ethernet link, an empty name is stored.
		if ((wifi == NetworkInfo.State.CONNECTED)
				|| (wifi == NetworkInfo.State.CONNECTING)) {
			typeName = "WIFI";
		} else if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			typeName = "MOBILE";
		}
		return typeName;
	}
}

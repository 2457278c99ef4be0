// Stand-in for the AMap location SDK's class f: d's GPS LocationListener at the caller's minTime
// and minDistance, which hands each fix to d's callback.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class f implements LocationListener {
	private final d a;

	f(d locator) {
		this.a = locator;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.a.d.a(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

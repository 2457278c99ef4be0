// Stand-in for the AMap location SDK's class e: d's fixed-rate (5 s, 0 m) GPS LocationListener,
// which keeps the GPS engine's state in a: a fix means the engine runs. Only f hands fixes on.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class e implements LocationListener {
	final d a;

	e(d locator) {
		this.a = locator;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.a.e.b(true);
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

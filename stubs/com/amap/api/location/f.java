// Stand-in for the AMap location SDK's class f: d's GPS LocationListener at the caller's minTime
// and minDistance, the one that hands each fix to d's callback.
package com.amap.api.location;

import android.location.Location;

class f extends e {
	f(d locator) {
		super(locator);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.a.d.a(location);
	}
}

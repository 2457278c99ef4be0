// Stand-in for the AMap location SDK's class g: d's GpsStatus.Listener, which passes each event with
// the current GpsStatus to d's status handler.
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
	private final d a;

	g(d locator) {
		this.a = locator;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		d.access$3600(this.a, event, this.a.a.getGpsStatus(null));
	}
}

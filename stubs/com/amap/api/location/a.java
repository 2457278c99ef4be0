// Stand-in for the AMap location SDK's class a, the GPS side of its location manager: it builds the
// SDK's d on the system LocationManager, starts and stops it, and keeps the state d writes back.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class a {

	/** Elapsed-realtime of the last status with at least three satellites in the fix (set by d). */
	long i;
	/** Whether the GPS engine runs; e sets it on a fix, d clears it when the engine stops. */
	boolean h;
	private Context f;
	private a_2 c;
	private d j;

	/** Receives every GPS fix. */
	public interface a_2 {
		void a(Location location);
	}

	public a(Context context, a_2 callback) {
		this.f = context;
		this.c = callback;
	}

	/** Starts GPS updates: every minTime ms or minDistance m. */
	public void a(long minTime, float minDistance) {
		this.j = new d(this.f, (LocationManager) this.f.getSystemService(Context.LOCATION_SERVICE), this.c, this);
		this.h = true;
		this.j.a(minTime, minDistance);
	}

	/** Stops GPS updates. */
	public void b() {
		if (this.j != null) {
			this.j.b();
			this.j = null;
		}
		this.h = false;
	}

	void b(boolean running) {
		this.h = running;
	}
}

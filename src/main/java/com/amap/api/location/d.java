/*
 * Registers GPS location and status listeners on a LocationManager and records when enough
 * satellites are in a fix. a(long, float) adds the status listener on API 30 and below, then
 * requests GPS updates twice on the context's main looper. b() removes the same registrations, so
 * it belongs after a. Satellite-status events reach the private handler through access$3600, which
 * writes into the shared state object e.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;

public class d {


  public LocationManager a = null;
  LocationListener b = new e(this);
  LocationListener c = new f(this);
  private final GpsStatus.Listener g = new g(this);
  Context f;
	a e;
  a.a_2 d;

  // Lets the GPS status listener reach the private status handler
  static void access$3600(d locator, int event, GpsStatus status) {
    locator.a(event, status);
  }

  d(Context context, LocationManager locationManager, a.a_2 callback, a state) {
    this.f = context;
    this.a = locationManager;
		this.e = state;
    this.d = callback;
  }

  void a(long minTime, float minDistance) {
		try {
			Looper localLooper = this.f.getMainLooper();
			// Gives the calling thread a looper if it lacks one; updates still arrive on the main
			// looper passed below.
			if (Looper.myLooper() == null)
				Looper.prepare();
			// GpsStatus listeners throw UnsupportedOperationException after Android 11 (API 30).
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
				this.a.addGpsStatusListener(this.g);
			this.a.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
					minDistance, this.c, localLooper);
			// The second request uses a fixed 5000 ms interval and zero distance, whatever the
			// caller passed.
			this.a.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0.0F,
					this.b, localLooper);
		} catch (Throwable localThrowable) {
			// Any failure, such as missing location permission, is only printed, so registrations
			// made before it stay in place.
			localThrowable.printStackTrace();
		}
	}

	void a() {
	}

  void b() {
    if (this.c != null) {
      this.a.removeUpdates(this.c);
    }
    // Uses the same version check as registration, so the listener is only removed where it could
    // have been added.
    if (this.g != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      this.a.removeGpsStatusListener(this.g);
    }
    if (this.b != null) {
      this.a.removeUpdates(this.b);
    }
  }

	private void a(int event, GpsStatus status) {
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			int i = status.getMaxSatellites();
			Iterator localIterator = status.getSatellites().iterator();
			int j = 0;
			// Count satellites used in the current fix
			while (localIterator.hasNext()) {
				if (j > i)
					break;
				if (((GpsSatellite) localIterator.next()).usedInFix())
					j++;
			}
			// For example, five satellites with three used in the fix store the current
			// elapsedRealtime into e.i; with two used, it stays unchanged.
			if(j>=3)
				this.e.i = SystemClock.elapsedRealtime();
		} else if (event == GpsStatus.GPS_EVENT_STARTED) {
		}
    else if (event == GpsStatus.GPS_EVENT_STOPPED) {
			this.e.b(false);
		}
	}
}

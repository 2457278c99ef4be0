// Stand-in for the AMap location SDK's class f: d's GPS LocationListener at the caller's minTime
// and minDistance, which hands each fix to d's callback like e.
package com.amap.api.location;

class f extends e {
	f(d locator) {
		super(locator);
	}
}

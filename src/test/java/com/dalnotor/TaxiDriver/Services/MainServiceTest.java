/*
 * Starts MainService under Robolectric, makes its Geocoder field Coder return one Hangzhou
 * address, and feeds it a single GPS fix. The tests check that the fix reaches Application and,
 * while logged in, produces exactly one location upload and one district upload to
 * InterFaceServer. They also check that Registra's district request uses the geocoded city, that
 * nothing is uploaded while logged out, and that destroying the service removes its location
 * listener.
 */
package com.dalnotor.TaxiDriver.Services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dalnotor.TaxiDriver.Views.Registra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	@Rule
	public TestEnv env = new TestEnv();

	private final Application app = (Application) RuntimeEnvironment.getApplication();
	private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	/** Starts the service, geocodes every place to 杭州市西湖区 (330106) and sends one GPS fix. */
	private ServiceController<MainService> fix(double lat, double lng) {
		// The service is only created, and its Geocoder is read by reflection, so the field name
		// Coder must match MainService. Idling the main looper delivers the simulated fix and
		// anything posted in response.
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("浙江省");
		address.setLocality("杭州市");
		address.setSubLocality("西湖区");
		address.setPostalCode("330106");
		shadowOf((Geocoder) ReflectionHelpers.getField(service.get(), "Coder")).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(8f);
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void gpsFixReachesTheAppAndTheServerWhileLoggedIn() {
		LocalSetting state = new LocalSetting(app, "LoginState");
		state.PutBoolean("isLogin", true);
		state.PutString("PhoneNumber", "13800138000");
		ServiceController<MainService> service = fix(30.26, 120.13);
		assertArrayEquals(new double[] { 120.13, 30.26 }, app.GetLocation(), 0);
		assertTrue(TestEnv.until(() -> InterFaceServer.last("DriverUpLoadLocation") != null
				&& InterFaceServer.last("DriverUpLoadDistrict") != null));
		assertTrue(TestEnv.settle());
		assertEquals(1, InterFaceServer.count("DriverUpLoadLocation")); // one fix, one upload
		assertEquals(1, InterFaceServer.count("DriverUpLoadDistrict"));
		JSONObject upload = InterFaceServer.last("DriverUpLoadLocation");
		assertEquals("13800138000", upload.getString("phonenumber"));
		assertEquals(120.13, upload.getDoubleValue("longitude"), 0);
		assertEquals(30.26, upload.getDoubleValue("latitude"), 0);
		assertEquals("330106", InterFaceServer.last("DriverUpLoadDistrict").getString("code"));

		// Destroying the service must unregister every listener it requested from the
		// LocationManager.
		service.destroy();
		assertTrue(shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void geocodedCityReachesRegistrasDistrictRequestAndNothingIsUploadedLoggedOut() throws Exception {
		fix(30.26, 120.13);
		Robolectric.buildActivity(Registra.class).setup();
		assertTrue(TestEnv.until(() -> InterFaceServer.last("GetDriverDistrict") != null));
		assertEquals("杭州市", InterFaceServer.last("GetDriverDistrict").getString("city"));
		assertNull(InterFaceServer.last("DriverUpLoadLocation"));
	}
}

/*
 * Exercises three parts of Application: deduplicating orders by serial, the taxi-state byte array,
 * and the choice between a GPS fix and the geocoded place when reporting the location.
 */
package com.dalnotor.TaxiDriver.Application;

import static org.junit.Assert.*;

import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	private final Application app = (Application) RuntimeEnvironment.getApplication();

	/**
	 * A serial is accepted only if it is larger than every serial accepted before: 100 is
	 * accepted, then 100 again and 099 are refused, and 101 is accepted.
	 */
	@Test
	public void checkOrderTakesOnlyNewerSerials() {
		assertTrue(app.CheckOrder("201612000100"));
		assertFalse(app.CheckOrder("201612000100"));
		assertFalse(app.CheckOrder("201612000099"));
		assertTrue(app.CheckOrder("201612000101"));
	}

	/**
	 * While logged out, bytes 12 and 13 read 0x02 and 0x12. Once logged in, SetTaxiState returns
	 * an 18-byte array that GetTaxiState then repeats, with byte 12 equal to the first argument
	 * and byte 17 equal to 0x0A.
	 */
	@Test
	public void taxiStateFollowsLoginAndTheLastSetState() {
		byte[] loggedOut = app.GetTaxiState();
		assertEquals(0x02, loggedOut[12]);
		assertEquals(0x12, loggedOut[13]);
		new LocalSetting(app, "LoginState").PutBoolean("isLogin", true);
		byte[] set = app.SetTaxiState((byte) 0x01, (byte) 0x11);
		assertEquals(18, set.length);
		assertArrayEquals(set, app.GetTaxiState());
		assertEquals(0x01, app.GetTaxiState()[12]);
		assertEquals(0x0A, app.GetTaxiState()[17]);
	}

	/**
	 * GetLocation returns longitude first. A fresh fix overrides the geocoded point, but a fix
	 * stamped 31000 ms in the past is ignored, and the geocoded 121.61, 38.91 comes back.
	 */
	@Test
	public void locationPrefersAFreshGpsFixOverTheGeocodedPlace() {
		app.SetLBSLocation("辽宁省", "大连市", "中山区", "210202", 38.91, 121.61);
		assertArrayEquals(new double[] { 121.61, 38.91 }, app.GetLocation(), 0);
		app.SetGPSLocation(38.92, 121.63, 5f, "gps", 0f, 0f, System.currentTimeMillis());
		assertArrayEquals(new double[] { 121.63, 38.92 }, app.GetLocation(), 0);
		app.SetGPSLocation(38.92, 121.63, 5f, "gps", 0f, 0f, System.currentTimeMillis() - 31000);
		assertArrayEquals(new double[] { 121.61, 38.91 }, app.GetLocation(), 0);
	}
}

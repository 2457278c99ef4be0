/*
 * Handles each location fix given to a(Location): it stores the fix in the Application,
 * reverse-geocodes it with the platform Geocoder into province, city, district and postal code,
 * and, when LoginState says logged in, uploads the position and, once per phone and postal-code
 * pair, the district. The HttpCallback methods are empty, so upload replies are ignored. onBind
 * returns null, so the service can be started but not bound.
 */
package com.dalnotor.TaxiDriver.Services;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.IBinder;

import com.amap.api.location.a;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpCallback;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Application.Application;

import java.util.List;

/**
 * 定位服务：GPS定位交给Application，反查地址作为城市与基站位置，登录后上传位置与区域。
 */
public class MainService extends Service implements a.a_2, HttpCallback {

	private Application app;
	private a Locator;
	private Geocoder Coder;
	// 已上传区域的手机号与区域码，每个区域只上传一次
	private String UpLoadedDistrict = "";

	@Override
	public void onCreate() {
		super.onCreate();
		app = (Application) getApplication();
		Coder = new Geocoder(this);
		Locator = new a(this, this);
		Locator.a(5000, 10);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Locator.b();
		super.onDestroy();
	}

	/**
	 * GPS定位回调
	 */
	@Override
	public void a(Location location) {
		// The stored time is when the device received the fix, not the fix's own timestamp.
		app.SetGPSLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
				location.getProvider(), location.getSpeed(), location.getBearing(), System.currentTimeMillis());
		String AreaCode = "";
		try {
			// A lookup that throws or returns an empty list leaves AreaCode empty, which also
			// skips the district upload below.
			List<Address> list = Coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				// A null postal code becomes empty, so such a fix never uploads a district.
				AreaCode = address.getPostalCode() == null ? "" : address.getPostalCode();
				app.SetLBSLocation(address.getAdminArea(), address.getLocality(), address.getSubLocality(),
						AreaCode, location.getLatitude(), location.getLongitude());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Login state is read again on every fix, so logging in or out takes effect at the next
		// location.
		LocalSetting Local = new LocalSetting(this, "LoginState");
		if (Local.GetBoolean("isLogin")) {
			String Phone = Local.GetString("PhoneNumber");
			HttpFactory.DriverUpLoadLocation(this, this, Phone, location.getLongitude(), location.getLatitude(),
					location.getAccuracy(), 1, location.getSpeed(), location.getBearing(), "DriverUpLoadLocation");
			// UpLoadedDistrict holds Phone + AreaCode; the same pair on later fixes sends nothing,
			// while a new phone or code sends once. It is set before the request, so a failed
			// upload is not repeated for that pair while the service lives.
			if (AreaCode.length() > 0 && !UpLoadedDistrict.equals(Phone + AreaCode)) {
				UpLoadedDistrict = Phone + AreaCode;
				HttpFactory.DriverUpLoadDistrict(this, this, Phone, AreaCode, "DriverUpLoadDistrict");
			}
		}
	}

	@Override
	public void onStartRequest(String threadName) {
	}

	@Override
	public void onFinish(int responseCode, String responseMsg, String threadName) {
	}

	@Override
	public void onCancel(String threadName) {
	}
}

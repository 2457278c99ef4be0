/*
 * Exercises Login against the interface server and holds helpers that other tests reuse. PHONE and
 * IMEI name the seeded account and its registered device, device sets the id Robolectric's
 * TelephonyManager reports, and open builds Login after that. login fills both fields and presses
 * the button. toast and opensMainScreen wait with TestEnv.until, since replies reach the screen
 * through the main looper; requests that must not happen are checked after settle, when no request
 * thread is left.
 */
package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public TestEnv env = new TestEnv();
	static final String PHONE = "13800138000", IMEI = "864512030000001";

	static void device(String imei) {
		TelephonyManager manager = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// open calls this before building Login, so the screen sees this id from its start.
		shadowOf(manager).setDeviceId(imei);
	}

	static Login open(String imei, Intent intent) {
		device(imei);
		return Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	static void login(Login a, String phone, String password) {
		// Clears the toast count, so toast waits for a toast raised by this attempt rather than an
		// earlier one.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.Login_PhoneNumber)).setText(phone);
		((EditText) a.findViewById(R.id.Login_PassWord)).setText(password);
		a.findViewById(R.id.Login_Btn).performClick();
	}

	static void toast(String text) {
		assertTrue(TestEnv.until(() -> ShadowToast.shownToastCount() > 0));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits until Login has opened the main screen with the account. */
	static void opensMainScreen(Login a, String phone, String password) {
		assertTrue(TestEnv.until(a::isFinishing));
		// Login must have started MultiScreenActivity with the number and password as extras, and
		// stored the number as LastLoginedPhone.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MultiScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("PhoneNumber"));
		assertEquals(password, next.getStringExtra("PassWord"));
		assertEquals(phone, new LocalSetting(a, "LoginState").GetString("LastLoginedPhone"));
	}

	@Test
	public void registeredDeviceOpensMainScreen() {
		Login a = open(IMEI, null);
		login(a, PHONE, "1234");
		opensMainScreen(a, PHONE, "1234");
	}

	@Test
	public void newDeviceNeedsTheSmsCode() {
		// An id other than IMEI makes the account look moved to a new phone, which brings the
		// "换手机啦" dialog and the SMS check.
		Login a = open("860000000000000", null);
		login(a, PHONE, "1234");
		TestEnv.dialog("换手机啦").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		enterCode(PHONE);
		opensMainScreen(a, PHONE, "1234");
	}

	/** Confirms the number in the SMS dialog, then a wrong code is refused and the server's code is taken. */
	static void enterCode(String phone) {
		// Positive confirms sending the code; the code field is in the next dialog, so the test
		// waits until it exists.
		TestEnv.dialog("138 0013 8000").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Confirm_Dialog_Code) != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText code = (EditText) d.findViewById(R.id.Confirm_Dialog_Code);
		// "x" must be refused by toast first; the real code is then taken from the server for that
		// phone.
		code.setText("x");
		d.findViewById(R.id.Confirm_Dialog_OK).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		code.setText(InterFaceServer.code(phone));
		d.findViewById(R.id.Confirm_Dialog_OK).performClick();
	}

	@Test
	public void refusedLogins() {
		Login a = open(IMEI, null);
		// Each wrong password lowers the tries left, 2 and then 1, and the third locks the
		// account.
		login(a, PHONE, "0000");
		toast("密码不正确，您还可以尝试2次。");
		login(a, PHONE, "0000");
		toast("密码不正确，您还可以尝试1次。");
		login(a, PHONE, "0000");
		toast("密码不正确，您的账号已锁定，请于30分钟后重试。");
		// While the account is locked, even the right password 1234 gets the lock toast.
		login(a, PHONE, "1234");
		toast("密码不正确，您的账号已锁定，请于30分钟后重试。");
		login(a, "13100000000", "1234");
		toast("该号码未注册");
		// This account is registered but bound to another device, so the device dialog shows and
		// Login stays open.
		login(a, "13700137000", "4321");
		TestEnv.dialog("使用了非指定的设备，登录失败");
		assertFalse(a.isFinishing());
	}

	@Test
	public void badPhoneOrPasswordSendsNothing() throws Exception {
		Login a = open(IMEI, null);
		// Eleven digits but starting with 12, so it is refused as a bad number.
		login(a, "12345678901", "1234");
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
		login(a, PHONE, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login(a, PHONE, "123");
		assertEquals("密码长度不足", ShadowToast.getTextOfLatestToast());
		// Lets any request thread end, so the null that follows proves none of the three attempts
		// was sent.
		TestEnv.settle();
		assertNull(InterFaceServer.last("AndroidDriverLogin"));
	}

	@Test
	public void timeoutShowsItsDialog() {
		// Holds the login reply for 16000 ms, so the timeout dialog shows instead.
		InterFaceServer.delay("AndroidDriverLogin", 16000);
		Login a = open(IMEI, null);
		login(a, PHONE, "1234");
		TestEnv.dialog("网络连接超时，请重试");
		assertFalse(a.isFinishing());
	}

	@Test
	public void forcedUpdateNotNowClosesLogin() {
		// The update dialog must show this version code; the property is cleared in finally so
		// later tests in the JVM don't see it.
		System.setProperty("update.versionCode", "9999");
		try {
			Login a = open(IMEI, null);
			// Declining the update leads to the version-too-low notice, and accepting that closes
			// Login.
			TestEnv.dialog("9999").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			TestEnv.dialog("当前版本过低").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(TestEnv.until(a::isFinishing));
		} finally {
			System.clearProperty("update.versionCode");
		}
	}

	@Test
	public void forcedOfflineAndNoAppListNotices() {
		Context app = RuntimeEnvironment.getApplication();
		// Each extra, isExitLogin and NoAppList, leads to its own notice dialog when Login starts.
		open(IMEI, new Intent(app, Login.class).putExtra("isExitLogin", true));
		TestEnv.dialog("您的账号在其他设备上登录，您被迫下线");
		open(IMEI, new Intent(app, Login.class).putExtra("NoAppList", true));
		TestEnv.dialog("无法读取该设备的应用列表");
	}
}

/*
 * Tests the three-step driver self-registration screen against the stub server and the stub OSS.
 * Step 1 covers district, SMS verification, password and the agreement box. Step 2 covers company,
 * head photo and field checks, and step 3 the three licence photos and submission. After
 * submission Login opens and the new account can log in. Progress is stored under RegInfo in the
 * RegInfomation settings, 2 after step 2 and 3 after submission, so a screen opened at 2 resumes
 * at step 3.
 */
package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dd.CircularProgressButton;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class RegistraTest {
	@Rule
	public TestEnv env = new TestEnv();
	static final String PHONE = "13100000000", IMEI = "864512030000009";

	/**
	 * Sets the text directly, without a click or key event.
	 */
	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The toast is read right after the click, so the screen must show it on the main thread
	 * during the click.
	 */
	private static void click(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Takes a photo with the camera for that button and waits until it is handled (uploaded: button at 100). */
	private static void photo(Registra a, final int id, String name) throws Exception {
		// The screen reads the captured photo from this file under external storage, so it is
		// written before the camera result comes back.
		File file = new File(Environment.getExternalStorageDirectory(), "TaxiDriver/Photo/" + name + ".jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		a.findViewById(id).performClick();
		// Item 0 of the chooser dialog is taken as the camera, which starts an activity for
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity s = shadowOf(a);
		// The started intent is returned with RESULT_OK, as if the camera had saved the photo.
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// The head image is not a progress button and is not checked for upload. Each licence
		// button must reach 100, with the file stored in OSS under the 330102 area code.
		if (id != R.id.Registr_HeadImage) {
			assertTrue(TestEnv.until(() -> ((CircularProgressButton) a.findViewById(id)).getProgress() == 100));
			assertTrue(new File(System.getProperty("oss.root"), "jiuzhoutaxi/regimage/330102/" + name + ".jpg").isFile());
		}
	}

	/** Step 3: the three licence photos, then the submitted account, and Login opens. */
	private static void step3(Registra a) throws Exception {
		// Each Next3 click before a photo is taken names the first missing licence photo, in a
		// fixed order.
		click(a, R.id.Registr_Next3, "请拍摄并上传驾驶证！");
		photo(a, R.id.JSZButton, "330102199001010011");
		click(a, R.id.Registr_Next3, "请拍摄并上传行车证！");
		photo(a, R.id.XCZButton, "T0001");
		click(a, R.id.Registr_Next3, "请拍摄并上传从业资格证！");
		photo(a, R.id.ZGZButton, "33010288");
		a.findViewById(R.id.Registr_Next3).performClick();
		TestEnv.dialog("您的注册资料已上传成功，请等待审核！").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(a::isFinishing));
		// Every started activity is drained, because Login need not be the first one started.
		String started = "";
		for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null;) {
			started += next.getComponent();
		}
		assertTrue(started.contains(Login.class.getName()));
		assertEquals(3, new LocalSetting(a, "RegInfomation").GetInt("RegInfo"));
		// The server's driver record holds the values typed in step 2. The plate is stored as
		// licence head plus number, "浙A" + "T0001".
		JSONObject driver = InterFaceServer.driver(PHONE);
		assertEquals("abcd", driver.getString("password"));
		assertEquals("浙AT0001", driver.getString("bn"));
		assertEquals("330102", driver.getString("areacode"));
		assertEquals("杭州大众出租汽车公司", driver.getString("company"));
		assertEquals("330102199001010011", driver.getString("jsz"));
		assertEquals("33010288", driver.getString("zgz"));
		assertEquals("赵六", driver.getString("name"));
		assertEquals(IMEI, driver.getString("imei"));
	}

	@Test
	public void registersFromStepOneAndTheAccountLogsIn() throws Exception {
		((Application) RuntimeEnvironment.getApplication()).SetLBSLocation("浙江省", "杭州市", "上城区", "330102", 30.27, 120.16);
		// The device gets the IMEI that the server record is checked for at the end.
		LoginTest.device(IMEI);
		Registra a = Robolectric.setupActivity(Registra.class);
		// The plate prefix is filled in only after the district request answers, so it is polled.
		assertTrue(TestEnv.until(() -> "浙A".equals(((TextView) a.findViewById(R.id.Registr_LicenseHead)).getText().toString())));
		assertEquals("杭州市", InterFaceServer.last("GetDriverDistrict").getString("city"));
		// Before a district is picked, Next1 is refused with the region toast.
		click(a, R.id.Registr_Next1, "当前区域不允许自助注册，请联系公司进行注册使用！");
		a.findViewById(R.id.Registr_City).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(a, R.id.Registr_Next1, "请先验证手机号！");

		set(a, R.id.Registr_PhoneNumber, LoginTest.PHONE);
		a.findViewById(R.id.Registr_SendSMS).performClick();
		// LoginTest.PHONE is already registered, so the server refuses to send it a code.
		assertTrue(TestEnv.until(() -> "该号码已注册".equals(ShadowToast.getTextOfLatestToast())));
		set(a, R.id.Registr_PhoneNumber, PHONE);
		a.findViewById(R.id.Registr_SendSMS).performClick();
		TestEnv.dialog("131 0000 0000").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The code dialog appears only after the server answers, so the test waits for the dialog
		// holding the code field.
		assertTrue(TestEnv.until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Confirm_Dialog_Code) != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.Confirm_Dialog_Code)).setText(InterFaceServer.code(PHONE));
		d.findViewById(R.id.Confirm_Dialog_OK).performClick();
		// The SMS button's label changes to mark the phone as verified.
		assertEquals("验证通过", ((TextView) a.findViewById(R.id.Registr_SendSMS)).getText().toString());

		set(a, R.id.Registr_PassWord, "abc");
		// A three-character password is refused, and four characters are accepted.
		click(a, R.id.Registr_Next1, "请输入四位以上的密码！");
		set(a, R.id.Registr_PassWord, "abcd");
		click(a, R.id.Registr_Next1, "请勾选同意许可协议！");
		((CheckBox) a.findViewById(R.id.Registr_Agree)).setChecked(true);
		a.findViewById(R.id.Registr_Next1).performClick();
		TestEnv.dialog("请确保您填写的信息真实并且无误").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(() -> a.findViewById(R.id.Registr_RL2).getVisibility() == View.VISIBLE));

		click(a, R.id.Registr_Next2, "请选择您的所属公司");
		a.findViewById(R.id.Registr_Company).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		photo(a, R.id.Registr_HeadImage, PHONE);
		assertNotNull(((ImageView) a.findViewById(R.id.Registr_HeadImage)).getDrawable());
		// Each row holds a field id, a rejected value, an accepted value and the toast for the
		// rejection. Next2 checks the fields in this order, so each good value must be in place
		// before the next field's toast can show.
		String[][] fields = { { "" + R.id.Registr_BusNumber, "T12", "T0001", "请输入正确的车牌号码！" },
				{ "" + R.id.Registr_DriveCardID, "3301021990", "330102199001010011", "请输入正确的驾驶证号！" },
				{ "" + R.id.Registr_CardID, "3301028", "33010288", "请输入正确的从业资格证号！" },
				{ "" + R.id.Registr_DriverName, "赵", "赵六", "请输入您的真实姓名！" } };
		for (String[] field : fields) {
			set(a, Integer.parseInt(field[0]), field[1]);
			click(a, R.id.Registr_Next2, field[3]);
			set(a, Integer.parseInt(field[0]), field[2]);
		}
		a.findViewById(R.id.Registr_Next2).performClick();
		TestEnv.dialog("请确保您填写的信息真实并且无误").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(() -> a.findViewById(R.id.Registr_RL3).getVisibility() == View.VISIBLE));
		// Finishing step 2 stores RegInfo 2.
		assertEquals(2, new LocalSetting(a, "RegInfomation").GetInt("RegInfo"));
		step3(a);

		// The new account then logs in and reaches the main screen.
		Login login = LoginTest.open(IMEI, null);
		LoginTest.login(login, PHONE, "abcd");
		LoginTest.opensMainScreen(login, PHONE, "abcd");
	}

	@Test
	public void resumesAtStepThree() throws Exception {
		LoginTest.device(IMEI);
		LocalSetting reg = new LocalSetting(RuntimeEnvironment.getApplication(), "RegInfomation");
		String[] saved = { "PhoneNumber", PHONE, "PassWord", "abcd", "CityName", "上城区", "LicenseHead", "浙A",
				"Company", "杭州大众出租汽车公司", "DriverID", "330102199001010011", "CardID", "33010288", "AreaCode", "330102",
				"DriverName", "赵六", "BusNumber", "T0001" };
		for (int i = 0; i < saved.length; i += 2) {
			reg.PutString(saved[i], saved[i + 1]);
		}
		// With RegInfo 2 and the step-1 and step-2 values saved, the screen skips to step 3.
		reg.PutInt("RegInfo", 2);
		Registra a = Robolectric.setupActivity(Registra.class);
		assertEquals(View.GONE, a.findViewById(R.id.Registr_RL1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.Registr_RL3).getVisibility());
		step3(a);
	}

	@Test
	public void districtsAreAskedAgainOnceTheCityIsKnown() {
		Registra a = Robolectric.setupActivity(Registra.class);
		a.findViewById(R.id.Registr_City).performClick();
		// Without a known location, the district button shows a retry message instead of a list.
		TestEnv.dialog("无法获取您的当前城市，正在重试...");
		((Application) RuntimeEnvironment.getApplication()).SetLBSLocation("浙江省", "宁波市", "海曙区", "330203", 29.87, 121.55);
		a.findViewById(R.id.Registr_City).performClick();
		assertTrue(TestEnv.until(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
		// Once a location is set, the districts are requested again and listed for its city.
		assertEquals("海曙区", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		// The plate prefix follows the new city.
		assertEquals("浙B", ((TextView) a.findViewById(R.id.Registr_LicenseHead)).getText().toString());
	}

	@Test
	public void licencePageIsTheServersPage() {
		Registra a = Robolectric.setupActivity(Registra.class);
		a.findViewById(R.id.Registr_Protocol).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The agreement page URL is the server URL with InterFace.aspx replaced by
		// License/License.html.
		String url = InterFaceServer.url().replace("InterFace.aspx", "License/License.html");
		assertEquals(url, intent.getStringExtra("URL"));
		License license = Robolectric.buildActivity(License.class, intent).setup().get();
		assertEquals("许可协议", ((TextView) license.findViewById(R.id.License_Title)).getText().toString());
		// The License screen loads the URL it received in its WebView.
		assertEquals(url, shadowOf((WebView) license.findViewById(R.id.License_View)).getLastLoadedUrl());
		license.findViewById(R.id.License_Btn_Back).performClick();
		assertTrue(license.isFinishing());
	}
}

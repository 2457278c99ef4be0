/*
 * Tests MultiScreenActivity after login: the account data it loads, the screens and services it
 * starts, logout broadcasts, and push notices arriving by JPush, XG or Umeng. login opens it for
 * the seeded driver 13800138000 and waits until LoginState holds RobCount 40 and a non-empty TAG,
 * and no dialog is showing, so later checks see the loaded account. Help-pay notices raise a
 * dialog whose amount reaches the server as DriverHelpPayResult. Help-pay results raise the shown
 * balance and add a row to the local WhoHelpedMe table.
 */
package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSSService;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;

import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;
import com.fenlenia.led.LEDModel;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.InterFaceServer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenActivityTest {
	@Rule
	public TestEnv env = new TestEnv();

	private final Application app = (Application) RuntimeEnvironment.getApplication();
	private final LocalSetting state = new LocalSetting(app, "LoginState");

	private MultiScreenActivity open(String phone, String password) {
		Intent intent = new Intent(app, MultiScreenActivity.class).putExtra("PhoneNumber", phone).putExtra("PassWord", password);
		return Robolectric.buildActivity(MultiScreenActivity.class, intent).setup().get();
	}

	/** The seeded driver 张建国, once the account check, his data and his tag have come back. */
	private MultiScreenActivity login() {
		state.PutString("PhoneNumber", "13800138000");
		MultiScreenActivity main = open("13800138000", "1234");
		// RobCount and TAG arrive with the account data; the dialog check waits out the loading
		// dialog, so each test starts from an idle screen.
		assertTrue(TestEnv.until(() -> state.GetInt("RobCount") == 40 && state.GetString("TAG").length() > 0
				&& !ShadowDialog.getLatestDialog().isShowing()));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void acceptedAccountFillsWhatSettingShowsAndTheCounters() {
		MultiScreenActivity main = login();
		assertTrue(state.GetBoolean("isLogin"));
		assertTrue(app.GetShowOrder());
		assertEquals("张建国", text(main, R.id.Main_Left_DName));
		// Counters, balance, CostEnable, Integral and TAG must match the seeded account, which has
		// no LED sign.
		assertEquals("12", text(main, R.id.Main_Home_DayRobCount));
		assertEquals("20.0", text(main, R.id.Main_Home_Yue));
		assertEquals(1, state.GetInt("CostEnable"));
		assertEquals(35, state.GetInt("Integral"));
		assertEquals("330102", state.GetString("TAG"));
		assertFalse(app.GetHasLED());

		// Setting is built from the Intent the button started and must show the car, company and
		// licence numbers.
		main.findViewById(R.id.Main_Right_SheZhi).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("13800138000", next.getStringExtra("PhoneNumber"));
		Setting setting = Robolectric.buildActivity(Setting.class, next).setup().get();
		assertEquals("浙AT1234", text(setting, R.id.Setting_BusNumber));
		assertEquals("杭州大众出租汽车公司", text(setting, R.id.Setting_CompanyName));
		assertEquals("330102198001011234", text(setting, R.id.Setting_JSZNumber));
		assertEquals("33010219800101", text(setting, R.id.Setting_ZGZNumber));

		// The account button opens DriverRechange with the phone and name extras that screen
		// shows.
		main.findViewById(R.id.Main_Right_Account).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(DriverRechange.class.getName(), next.getComponent().getClassName());
		assertEquals("13800138000", next.getStringExtra("phone"));
		assertEquals("张建国", next.getStringExtra("drivername"));
	}

	@Test
	public void ledDriverStartsTheSignService() {
		// This seeded account has an LED sign.
		open("13900139000", "5678");
		assertTrue(TestEnv.until(app::GetHasLED));
		List<String> started = new ArrayList<>();
		// Drains the whole queue of started services, so the check finds LEDModel among all of
		// them, not only the last.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			started.add(service.getComponent().getClassName());
		}
		assertTrue(started.contains(LEDModel.class.getName()));
	}

	@Test
	public void refusedAccountGoesBackToLogin() {
		// The wrong password 0000 sends the screen back to Login with a toast.
		MultiScreenActivity main = open("13800138000", "0000");
		assertTrue(TestEnv.until(main::isFinishing));
		assertFalse(state.GetBoolean("isLogin"));
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startStopFlipsTheOrderState() {
		MultiScreenActivity main = login();
		// Each press flips the show-order state; while it is on, the button reads "停止接单".
		main.findViewById(R.id.Main_ShowOrder).performClick();
		assertTrue(app.GetShowOrderState());
		assertEquals("停止接单", text(main, R.id.Main_ShowOrder));
		main.findViewById(R.id.Main_ShowOrder).performClick();
		assertFalse(app.GetShowOrderState());
	}

	@Test
	public void exitLoginAndLogOutReachLogin() {
		MultiScreenActivity main = login();
		// Orders are turned on first so the check below shows ExitLogin turning them off.
		main.findViewById(R.id.Main_ShowOrder).performClick();
		app.sendBroadcast(new Intent("com.dalnotor.ExitLogin"));
		// Broadcasts are delivered on the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isExitLogin", false));
		assertFalse(state.GetBoolean("isLogin"));
		assertFalse(app.GetShowOrderState());

		// Logs in afresh for LogOut, which must finish the screen without the isExitLogin flag.
		main = login();
		app.sendBroadcast(new Intent("com.dalnotor.LogOut"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("isExitLogin", false));
		assertFalse(state.GetBoolean("isLogin"));
	}

	@Test
	public void notifyBroadcastShowsOnTheScreen() {
		MultiScreenActivity main = login();
		// The Title, Message and Period extras must appear in the three notice views.
		app.sendBroadcast(new Intent("com.dalnotor.notify.CheckPass").putExtra("Title", "审核通过")
				.putExtra("Message", "您的资料已审核通过").putExtra("Period", "09:30"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("审核通过", text(main, R.id.Main_Notify_Title));
		assertEquals("您的资料已审核通过", text(main, R.id.Main_Notify_Message));
		assertEquals("09:30", text(main, R.id.Main_Notify_Period));
	}

	@Test
	public void audioNoticePlaysItsVoiceFetchedFromOssAndATextNoticeHidesIt() throws Exception {
		// Stores the voice under the OSS root at jiuzhoutaxi/ plus the notice's v value; three
		// bytes are enough because TestEnv gives every MediaPlayer media info.
		File stored = new File(OSSService.getRoot(), "jiuzhoutaxi/audio/n_1.mp3");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), new byte[] { 1, 2, 3 });
		List<MediaPlayer> players = new ArrayList<>();
		// Collects each MediaPlayer created, so the test can check there is exactly one and what
		// it plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MultiScreenActivity main = login();
		View voice = main.findViewById(R.id.Main_Notify_Voice);
		assertEquals(View.GONE, voice.getVisibility());
		// Route 0 is the JPush broadcast; t Audio shows the voice button.
		TestEnv.notification(0, "语音通知", "请听语音", "{\"t\":\"Audio\",\"v\":\"audio/n_1.mp3\"}");
		assertEquals("语音通知", text(main, R.id.Main_Notify_Title));
		assertEquals(View.VISIBLE, voice.getVisibility());

		voice.performClick();
		assertTrue(TestEnv.until(() -> players.size() == 1));
		// Playing copies the file into the cache dir under its file name, and the player's data
		// source must be that cached copy.
		File cached = new File(main.getCacheDir(), "n_1.mp3");
		assertTrue(cached.exists());
		assertTrue(players.get(0).isPlaying());
		assertEquals(DataSource.toDataSource(main, Uri.fromFile(cached)), shadowOf(players.get(0)).getDataSource());

		// Route 1 is the XG broadcast; t Text hides the voice button again.
		TestEnv.notification(1, "通知", "今晚有雨", "{\"t\":\"Text\"}");
		assertEquals(View.GONE, voice.getVisibility());
	}

	@Test
	public void umengUpdateNoticeRunsTheUpdateCheck() {
		// The version the update check must find; cleared in finally so other tests don't see it.
		System.setProperty("update.versionCode", "31");
		try {
			login();
			UMessage m = new UMessage();
			m.extra.put("t", "Update");
			// Hands an Umeng message with t Update straight to the agent's handler, then idles the
			// looper for what it posts.
			PushAgent.getInstance(app).getMessageHandler().handleMessage(app, m);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("发现新版本", shadowOf(TestEnv.dialog("新版本 31")).getTitle());
		} finally {
			System.clearProperty("update.versionCode");
		}
	}

	/**
	 * Extra of a help-pay request: t HelpPay plus the asking driver's phone and name, which the
	 * dialog shows as name（phone）.
	 */
	private static final String HELP_PAY = "{\"t\":\"HelpPay\",\"phone\":\"13900139000\",\"drivername\":\"李明\"}";

	@Test
	public void helpPayRequestIsPaidAndLowersTheBalance() {
		MultiScreenActivity main = login();
		TestEnv.notification(0, "代付请求", "李明请您代付", HELP_PAY);
		AlertDialog ask = TestEnv.dialog("李明（13900139000）");
		((EditText) shadowOf(ask).getView()).setText("5");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(() -> "代付成功".equals(ShadowToast.getTextOfLatestToast())));
		// 20.0 less 5 leaves 15.0 shown, and the server's DriverHelpPayResult must name both
		// drivers.
		assertEquals("15.0", text(main, R.id.Main_Home_Yue));
		JSONObject pay = InterFaceServer.last("DriverHelpPayResult");
		assertEquals("13800138000", pay.getString("phone"));
		assertEquals("张建国", pay.getString("drivername"));
		assertEquals("13900139000", pay.getString("helpphone"));
		assertEquals("李明", pay.getString("helpdrivername"));
		assertEquals(10.0, InterFaceServer.driver("13900139000").getDoubleValue("balance"), 0);
	}

	@Test
	public void helpPayAnswerRefusesAnEmptyAmountAndALowBalance() {
		MultiScreenActivity main = login();
		TestEnv.notification(1, "代付请求", "李明请您代付", HELP_PAY);
		AlertDialog ask = TestEnv.dialog("李明（13900139000）");
		// An empty amount is refused by toast and the dialog stays; after settle, nothing has
		// reached the server.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("请输入代付金额", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isShowing());
		assertTrue(TestEnv.settle());
		assertNull(InterFaceServer.last("DriverHelpPayResult"));

		((EditText) shadowOf(ask).getView()).setText("100");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("20.0", text(main, R.id.Main_Home_Yue));
	}

	@Test
	public void helpPayResultRecordsWhoHelpedAndRaisesTheBalance() {
		MultiScreenActivity main = login();
		TestEnv.notification(1, "代付结果", "李明为您代付50元",
				"{\"t\":\"HelpPayResult\",\"v\":\"50\",\"phone\":\"13900139000\",\"drivername\":\"李明\"}");
		// 20.0 plus the v amount of 50 gives 70.0.
		assertEquals("70.0", text(main, R.id.Main_Home_Yue));
		SQLiteDatabase db = new DatabaseHelper(app, "DalnoTorDB").getWritableDatabase();
		// One WhoHelpedMe row must hold the helper's phone and name, and a Period in yyyy/MM/dd
		// HH:mm form; DriverRechange offers this table when asking for help.
		Cursor helped = db.query("WhoHelpedMe", new String[] { "Phone", "DriverName", "Period" }, null, null, null, null, null);
		assertEquals(1, helped.getCount());
		helped.moveToFirst();
		assertEquals("13900139000", helped.getString(0));
		assertEquals("李明", helped.getString(1));
		assertTrue(helped.getString(2).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		helped.close();
		db.close();
	}
}

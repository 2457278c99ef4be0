/*
 * Drives the DriverRechange screen against the interface server that the TestEnv rule starts and
 * resets before each test. It covers a driver's record list, the help-pay panel that asks another
 * driver to pay, and that panel's phone-number checks. Each test opens the screen through open,
 * clicks views, and waits for results with TestEnv.until, which keeps idling the main looper where
 * replies land. Server-side effects are read back with InterFaceServer.last, which gives the
 * latest request of a named interface, or null when none was sent.
 */
package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpCallback;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class DriverRechangeTest {
	@Rule
	public TestEnv env = new TestEnv();

	/**
	 * Passes the "phone" and "drivername" extras the screen shows, and runs setup so the views
	 * exist before the test looks them up.
	 */
	private DriverRechange open(String phone, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverRechange.class)
				.putExtra("phone", phone).putExtra("drivername", name);
		return Robolectric.buildActivity(DriverRechange.class, intent).setup().get();
	}

	@Test
	public void listsTheMonthsRecords() {
		// 张建国 pays 5 for 李明: one change for 李明 this month
		final int[] code = { 0 };
		HttpFactory.DriverHelpPayResult(RuntimeEnvironment.getApplication(), new HttpCallback() {
			public void onStartRequest(String threadName) {
			}

			public void onFinish(int responseCode, String responseMsg, String threadName) {
				code[0] = responseCode;
			}

			public void onCancel(String threadName) {
			}
		}, "13800138000", "张建国", "13900139000", "李明", 5f, "DriverHelpPayResult");
		assertTrue(TestEnv.until(() -> code[0] == 200));
		// The header balance is expected back as "10.0", so the screen takes it from this
		// LoginState value.
		new LocalSetting(RuntimeEnvironment.getApplication(), "LoginState").PutFloat("YuE", 10f);

		DriverRechange rechange = open("13900139000", "李明");
		assertEquals("李明", ((TextView) rechange.findViewById(R.id.Rechange_DisPlace_DriverName)).getText().toString());
		assertEquals("13900139000", ((TextView) rechange.findViewById(R.id.Rechange_DisPlace_PhoneNumber)).getText().toString());
		assertEquals("10.0", ((TextView) rechange.findViewById(R.id.Rechange_RL1_Yue)).getText().toString());
		ListView list = rechange.findViewById(R.id.ReChange_Record_List);
		// The list gets its adapter only after the record reply comes back, so the test waits
		// before counting; the single row is the payment made above.
		assertTrue(TestEnv.until(() -> list.getAdapter() != null));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, rechange.findViewById(R.id.ReChange_Record_List_Empty).getVisibility());

		// The header button is expected to finish the screen.
		rechange.findViewById(R.id.Rechange_HeadButton4).performClick();
		assertTrue(rechange.isFinishing());
	}

	@Test
	public void showsTheEmptyViewWithoutRecords() {
		// the data file has no balance changes of 李明
		DriverRechange rechange = open("13900139000", "李明");
		ListView list = rechange.findViewById(R.id.ReChange_Record_List);
		assertTrue(TestEnv.until(() -> list.getAdapter() != null));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, rechange.findViewById(R.id.ReChange_Record_List_Empty).getVisibility());
	}

	@Test
	public void asksADriverWhoHelpedBeforeToPay() {
		// Seeds the local WhoHelpedMe table in DalnoTorDB; the help-pay panel lists this row as
		// "name phone".
		ContentValues row = new ContentValues();
		row.put("Period", "2026/12/01 09:00");
		row.put("Phone", "13900139000");
		row.put("DriverName", "李明");
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "DalnoTorDB").getWritableDatabase();
		db.insert("WhoHelpedMe", null, row);
		db.close();

		DriverRechange rechange = open("13800138000", "张建国");
		rechange.findViewById(R.id.Rechange_Help_Pay_TV).performClick();
		ListView helped = rechange.findViewById(R.id.Rechange_Helped_ME);
		assertEquals("李明 13900139000", helped.getAdapter().getItem(0));
		// Picking the entry fills the name field; the test polls because the text is set while
		// until idles the main looper.
		shadowOf(helped).performItemClick(0);
		TextView name = rechange.findViewById(R.id.Main_Rechange_DriverName);
		assertTrue(TestEnv.until(() -> "李明".equals(name.getText().toString())));
		rechange.findViewById(R.id.Main_Rechange_Help_Button).performClick();
		// After the toast, the server's DriverHelpPay record must hold the asker, the helper and
		// the fixed request message.
		assertTrue(TestEnv.until(() -> "代付请求已发送".equals(ShadowToast.getTextOfLatestToast())));
		JSONObject ask = InterFaceServer.last("DriverHelpPay");
		assertEquals("13800138000", ask.getString("phone"));
		assertEquals("13900139000", ask.getString("help"));
		assertEquals("麻烦帮我代付一下，谢谢！", ask.getString("message"));

		// Close hides the whole help-pay group, not just the list.
		rechange.findViewById(R.id.Rechange_Help_Pay_Close).performClick();
		assertEquals(View.GONE, rechange.findViewById(R.id.Rechange_Help_Pay_Group).getVisibility());
	}

	@Test
	public void askNamesNoUnregisteredDriverAndRefusesAMalformedPhone() {
		DriverRechange rechange = open("13800138000", "张建国");
		rechange.findViewById(R.id.Rechange_Help_Pay_TV).performClick();
		EditText phone = rechange.findViewById(R.id.Main_Rechange_PhoneNumber);
		TextView name = rechange.findViewById(R.id.Main_Rechange_DriverName);
		// This number is well formed but unregistered, so the name field shows the not-registered
		// text instead of a name.
		phone.setText("13111111111");
		assertTrue(TestEnv.until(() -> "该号码未注册".equals(name.getText().toString())));
		// Ten digits, one short of a mobile number, so pressing send is refused locally with a
		// toast.
		phone.setText("1390013900");
		rechange.findViewById(R.id.Main_Rechange_Help_Button).performClick();
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
		// settle waits until no request thread is left, so the null that follows proves no
		// DriverHelpPay was sent rather than one still in flight.
		assertTrue(TestEnv.settle());
		assertNull(InterFaceServer.last("DriverHelpPay"));
	}
}

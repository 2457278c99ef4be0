package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class DriverRechangeTest {
	@Rule
	public TestEnv env = new TestEnv();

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
		new LocalSetting(RuntimeEnvironment.getApplication(), "LoginState").PutFloat("YuE", 10f);

		DriverRechange rechange = open("13900139000", "李明");
		assertEquals("李明", ((TextView) rechange.findViewById(R.id.Rechange_DisPlace_DriverName)).getText().toString());
		assertEquals("13900139000", ((TextView) rechange.findViewById(R.id.Rechange_DisPlace_PhoneNumber)).getText().toString());
		assertEquals("10.0", ((TextView) rechange.findViewById(R.id.Rechange_RL1_Yue)).getText().toString());
		ListView list = rechange.findViewById(R.id.ReChange_Record_List);
		assertTrue(TestEnv.until(() -> list.getAdapter() != null));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, rechange.findViewById(R.id.ReChange_Record_List_Empty).getVisibility());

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
}

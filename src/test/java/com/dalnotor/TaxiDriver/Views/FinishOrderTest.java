/*
 * Tests the FinishOrder screen, where the driver picks a type for a robbed order and submits it.
 * robbed sets up the server order with serverOrder and stores an OrderRecord row keyed by the
 * serial plus ".d", with the comment "未评价". It then returns the Intent whose "Bean" FinishOrder
 * reads. Calls to the passenger are served by CallLogProvider, registered under the CallLog
 * authority in setUp, from the static calls list that call fills; setUp clears it, so each test
 * starts with an empty log. Types one and four are tested against the order's age, types two and
 * three against calls after the order time.
 */
package com.dalnotor.TaxiDriver.Views;

import static com.dalnotor.TaxiDriver.Views.OrderScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class FinishOrderTest {
	@Rule
	public TestEnv env = new TestEnv();
	final Application app = (Application) RuntimeEnvironment.getApplication();
	/**
	 * Static because Robolectric, not the test, creates the provider, so this list is the only
	 * link between them; index 0 is the newest call.
	 */
	static final List<Object[]> calls = new ArrayList<>();

	/** The phone's call log, newest first. */
	public static class CallLogProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes whatever columns the query asks for, but every row has five values
			// in the order call writes them, so a projection of another length makes addRow throw.
			// Selection and sort are ignored, so the app sees the list's own order.
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] call : calls) {
				c.addRow(call);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A call to the passenger secondsAfter the order (s), of duration s, as the newest entry. */
	static void call(Intent order, int secondsAfter, int duration) {
		// The call time is the order's time plus the offset in ms: secondsAfter -10 puts the call
		// 10000 ms before the order, 20 puts it 20000 ms after. The time is stored as a string.
		long time = ((OrderBean) order.getSerializableExtra("Bean")).time + secondsAfter * 1000L;
		calls.add(0, new Object[] { "13312345678", "", CallLog.Calls.OUTGOING_TYPE, String.valueOf(time), duration });
	}

	@Before
	public void setUp() {
		login();
		calls.clear();
		// Registered after the list is cleared, so queries in this test see only the calls it
		// adds.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	@After
	public void close() {
		closeAll();
	}

	/** FinishOrder for an order robbed age ms ago and kept in OrderRecord. */
	static Intent robbed(String serial, long age) throws Exception {
		serverOrder(serial, "Tel", true);
		ContentValues v = new ContentValues();
		v.put("SerialNumber", serial + ".d");
		v.put("Comment", "未评价");
		db().insert("OrderRecord", null, v);
		// The Bean comes from the OrderBean extra built by order, with age telling how many ms ago
		// the order was robbed.
		return new Intent().putExtra("Bean", order("Tel", serial, "无", age).getSerializableExtra("OrderBean"));
	}

	static void submit(FinishOrder f, int button) {
		f.findViewById(button).performClick();
		// Picks a type and presses OK with no waiting, so callers check the resulting toast or
		// dialog themselves.
		f.findViewById(R.id.FinishOrder_Btn_OK).performClick();
	}

	static void toast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typesOneAndFourWaitTwoMinutesThenTheCommentIsSaved() throws Exception {
		FinishOrder young = open(FinishOrder.class, robbed("20150001111", 44500));
		young.findViewById(R.id.FinishOrder_Btn_OK).performClick();
		// The wait message is stripped to its digits, the seconds left. With the order 44500 ms
		// old, at most 75 s remain, and the lower bound of 61 leaves room for the time the test
		// itself takes.
		String left = String.valueOf(shadowOf(TestEnv.dialog("秒才能结束订单")).getMessage()).replaceAll("\\D", "");
		assertTrue(left, Integer.parseInt(left) <= 75 && Integer.parseInt(left) > 60); // 120 s less the order's age
		submit(young, R.id.FinishOrder_Btn_4);
		TestEnv.dialog("秒才能结束订单").dismiss();
		// Neither attempt under two minutes reached the server as a comment.
		assertNull(InterFaceServer.last("DriverSubMitComment"));

		// Turned off here so the final check shows that finishing turns it back on.
		app.SetShowOrder(false);
		// 121000 ms is just past 120 s, so type 4 goes straight to the bad-review confirmation
		// with no wait.
		FinishOrder f = open(FinishOrder.class, robbed("20150002222", 121000));
		submit(f, R.id.FinishOrder_Btn_4);
		TestEnv.dialog("此类型评价为差评").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(f::isFinishing));
		toast("提交成功");
		assertEquals("投诉乘客爽约", record("20150002222.d", "Comment"));
		assertEquals(4, InterFaceServer.order("20150002222").getIntValue("type"));
		// Finishing also sends the com.dalnotor.FinishOrder broadcast, which Robolectric's shadow
		// application records.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.dalnotor.FinishOrder".equals(i.getAction())));
		assertTrue(app.GetShowOrder());
	}

	@Test
	public void typesTwoAndThreeGoByTheCallsToThePassengerSinceTheOrder() throws Exception {
		Intent order = robbed("20150001111", 60000);
		FinishOrder f = open(FinishOrder.class, order);
		call(order, -10, 30); // before the order: does not count
		// With no call after the order time, type 2 is refused by toast and type 3 warns by
		// dialog.
		submit(f, R.id.FinishOrder_Btn_2);
		toast("您还没有拨打过乘客的电话！");
		submit(f, R.id.FinishOrder_Btn_3);
		TestEnv.dialog("您没有和乘客进行过通话").dismiss();

		call(order, 5, 0); // rang, no answer
		submit(f, R.id.FinishOrder_Btn_2);
		toast("您还没有和乘客通话，不能取消订单！");
		submit(f, R.id.FinishOrder_Btn_3);
		// The negative button dismisses the bad-review dialog without submitting, so the screen
		// stays for the next step.
		TestEnv.dialog("此类型评价为差评").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		call(order, 20, 30); // talked
		submit(f, R.id.FinishOrder_Btn_3);
		TestEnv.dialog("您和乘客已经有过通话").dismiss();
		submit(f, R.id.FinishOrder_Btn_2);
		// Accepting republish submits and finishes; the checks below read the submitted type, the
		// server order and the local record.
		TestEnv.dialog("是否重新发布该订单？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(f::isFinishing));
		assertEquals(6, InterFaceServer.last("DriverSubMitComment").getIntValue("type"));
		assertNull(InterFaceServer.order("20150001111").getString("driver")); // open to every driver again
		assertEquals("乘客取消订单", record("20150001111.d", "Comment"));
	}

	@Test
	public void noRepublishAfterTenMinutes() throws Exception {
		// 11 * 60000 = 660000 ms, one minute past the ten-minute republish limit.
		Intent order = robbed("20150001111", 11 * 60000);
		FinishOrder f = open(FinishOrder.class, order);
		call(order, 5, 30);
		submit(f, R.id.FinishOrder_Btn_2);
		TestEnv.dialog("是否重新发布该订单？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("订单时间已超过10分钟，不允许重新发布！").dismiss();
		// The refused republish sent nothing, and the screen stays open so another choice can be
		// made.
		assertNull(InterFaceServer.last("DriverSubMitComment"));
		f.findViewById(R.id.FinishOrder_Btn_OK).performClick();
		// Pressing OK again and declining republish submits without it, so the server order keeps
		// type 2.
		TestEnv.dialog("是否重新发布该订单？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(TestEnv.until(f::isFinishing));
		assertEquals(2, InterFaceServer.order("20150001111").getIntValue("type"));
	}
}

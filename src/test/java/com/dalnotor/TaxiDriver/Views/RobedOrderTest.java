/*
 * Drives the OrderView and RobedOrder screens through the helpers statically imported from
 * OrderScreens, with InterFaceServer answering as the server. setUp logs in before every test, and
 * the returned LoginState settings are where rob counters and the balance are read back
 * afterwards. The first test follows an accepted rob from the click, through the RobedOrder
 * screen's audio, call and finish buttons, to the FinishOrder broadcast. The other tests cover a
 * refused rob, no network, an account in arrears, and a rob that times out and is retried.
 */
package com.dalnotor.TaxiDriver.Views;

import static com.dalnotor.TaxiDriver.Views.OrderScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.InterFaceServer;

/** Robbing an order on OrderView, and the RobedOrder screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class RobedOrderTest {
	@Rule
	public TestEnv env = new TestEnv();
	/**
	 * Cast to the app's own Application so the tests can read GetShowOrder. The accepted rob turns
	 * it false, and only destroying RobedOrder turns it true again.
	 */
	final Application app = (Application) RuntimeEnvironment.getApplication();
	LocalSetting state;

	@After
	public void close() {
		closeAll();
	}

	@Before
	public void setUp() {
		// The rob tests assert DayRobed, RobCount, Integral and YuE on this object.
		state = login();
	}

	@Test
	public void acceptedRobRecordsTheOrderAndOpensRobedOrder() throws Exception {
		// This registers the order on the server side, which is what lets the rob succeed; the
		// refused test skips this call and gets the server's message instead.
		serverOrder("20150001234", "Tel", false);
		OrderView a = open(OrderView.class, order("Tel", "20150001234", "无", 95000));
		idle(500);
		// The wave view and the integral count fill in asynchronously, so both are polled before
		// the rob button is clicked.
		assertTrue(TestEnv.until(() -> a.findViewById(R.id.AudioWav_View).getVisibility() == View.VISIBLE));
		assertTrue(TestEnv.until(() -> text(a.getWindow().getDecorView(), R.id.Integral_Count).equals("3")));
		a.findViewById(R.id.RobTheOrder_Btn).performClick();
		// This flag drops at the moment of the click, before OrderView has finished.
		assertFalse(app.GetShowOrder());
		assertTrue(TestEnv.until(a::isFinishing));
		// record reads a field from the order's file "<serial>.d": here the integral 3 shown on
		// screen, the voice file name and the comment.
		assertEquals("3", record("20150001234.d", "Integral"));
		assertEquals("v1.mp3", record("20150001234.d", "VoicePath"));
		assertEquals("未评价", record("20150001234.d", "Comment"));
		assertEquals(1, state.GetInt("DayRobed"));
		assertEquals(1, state.GetInt("RobCount"));
		assertEquals(13, state.GetInt("Integral"));
		assertEquals(19f, state.GetFloat("YuE"), 0);
		// The server's copy of the order must now name this driver's PHONE.
		assertEquals(PHONE, InterFaceServer.order("20150001234").getString("driver"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RobedOrder.class.getName(), next.getComponent().getClassName());

		// RobedOrder is opened from the very intent OrderView started, so its extras are the real
		// ones.
		RobedOrder r = open(RobedOrder.class, next);
		// The serial view shows only the last four digits, so "20150001234" becomes "1234".
		assertEquals("1234", text(r.getWindow().getDecorView(), R.id.OrderState_Serial_TV));
		assertEquals("电话语音订单", text(r.getWindow().getDecorView(), R.id.OrderState_BN_TV));
		assertTrue(new File(r.getFilesDir(), "v1.mp3").exists());
		// Clicking play shows the wave view; after 500 ms of idling the play view is visible
		// again.
		r.findViewById(R.id.AudioPlay_View).performClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.AudioWav_View).getVisibility());
		idle(500);
		assertEquals(View.VISIBLE, r.findViewById(R.id.AudioPlay_View).getVisibility());

		// Back is consumed, since dispatchKeyEvent returns true, but it does not close the screen.
		assertTrue(r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(r.isFinishing());
		r.findViewById(R.id.Call_Passenger).performClick();
		// Calling needs the dialog's positive button, and only then is the tel: intent started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("tel:13312345678", shadowOf(r).getNextStartedActivity().getDataString());
		r.findViewById(R.id.Finish_Order).performClick();
		Intent finish = shadowOf(r).getNextStartedActivity();
		assertEquals(FinishOrder.class.getName(), finish.getComponent().getClassName());
		// FinishOrder receives the same OrderBean under the "Bean" extra.
		assertEquals("20150001234", ((OrderBean) finish.getSerializableExtra("Bean")).serial);

		assertFalse(app.GetShowOrder());
		// The finish broadcast closes RobedOrder, but GetShowOrder stays false until the
		// controller is destroyed.
		r.sendBroadcast(new Intent("com.dalnotor.FinishOrder"));
		idle(0);
		assertTrue(r.isFinishing());
		// This takes the second opened controller, RobedOrder, through pause, stop and destroy.
		opened.remove(1).pause().stop().destroy();
		assertTrue(app.GetShowOrder());
	}

	@Test
	public void refusedRobShowsTheServersMessageAndOrdersAgain() throws Exception {
		// No serverOrder call is made here, so the server refuses the rob.
		OrderView a = open(OrderView.class, order("WeChat", "20150005678", "无", 0));
		a.findViewById(R.id.RobTheOrder_Btn).performClick();
		assertTrue(TestEnv.until(() -> "订单已失效".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(app.GetShowOrder());
		assertFalse(a.isFinishing());
		// A refused rob writes nothing to the order's file.
		assertNull(record("20150005678.d", "Comment"));
	}

	@Test
	public void robWithoutNetworkKeepsTheOrder() throws Exception {
		OrderView a = open(OrderView.class, order("WeChat", "20150005678", "无", 0));
		network(false);
		a.findViewById(R.id.RobTheOrder_Btn).performClick();
		assertTrue(TestEnv.until(app::GetShowOrder)); // neither the rob nor its check got through
		assertFalse(a.isFinishing());
	}

	@Test
	public void robInArrearsOffersTheAccountScreen() throws Exception {
		// With a zero balance OrderView refuses locally; the check at the end shows no RobTheOrder
		// request ever reached the server.
		state.PutFloat("YuE", 0);
		OrderView a = open(OrderView.class, order("WeChat", "20150005678", "无", 0));
		a.findViewById(R.id.RobTheOrder_Btn).performClick();
		TestEnv.dialog("此账户因欠费不能抢单").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DriverRechange.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, next.getStringExtra("phone"));
		assertTrue(a.isFinishing());
		assertNull(InterFaceServer.last("RobTheOrder"));
	}

	@Test
	public void failedRobAsksForTheUnfinishedOrder() throws Exception {
		InterFaceServer.delay("RobTheOrder", 16000); // the rob times out (1003)
		OrderView a = open(OrderView.class, order("WeChat", "20150005678", "无", 0));
		a.findViewById(R.id.RobTheOrder_Btn).performClick();
		// After a failed rob the app asks the server for any unfinished order.
		assertTrue(TestEnv.until(() -> InterFaceServer.last("GetUnFinishOrder") != null));
		assertTrue(TestEnv.until(app::GetShowOrder)); // none
		assertFalse(a.isFinishing());

		serverOrder("20150005678", "WeChat", false); // now the rob reaches the server, but its reply comes too late
		// The rob button becomes clickable again only after the failed attempt has settled.
		assertTrue(TestEnv.until(() -> a.findViewById(R.id.RobTheOrder_Btn).isClickable()));
		a.findViewById(R.id.RobTheOrder_Btn).performClick();
		assertTrue(TestEnv.until(a::isFinishing));
		// On this late path the record stores a single space as Integral, unlike the "3" of the
		// accepted rob.
		assertEquals(" ", record("20150005678.d", "Integral"));
		assertEquals(1, state.GetInt("RobCount"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RobedOrder.class.getName(), next.getComponent().getClassName());
		assertEquals("20150005678", ((OrderBean) next.getSerializableExtra("Bean")).serial);
	}
}

/*
 * Tests the incoming-order screen. Each test builds an order intent the way the push receivers
 * send one, opens OrderView through the shared helpers, and moves the main looper forward in fixed
 * steps with idle to follow the prompt, voice playback, speech, paging and expiry. Work done off
 * the main thread is awaited with TestEnv.until. Private fields are read by reflection: list,
 * mkeyguard, DrawThreadRun and handler. closeAll in @After destroys every opened screen, which
 * also stops its timer threads, and restores the network.
 */
package com.dalnotor.TaxiDriver.Views;

import static com.dalnotor.TaxiDriver.Views.OrderScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class OrderViewTest {
	@Rule
	public TestEnv env = new TestEnv();
	/**
	 * The app's own Application type, needed for SetLBSLocation.
	 */
	final Application app = (Application) RuntimeEnvironment.getApplication();

	@After
	public void close() {
		closeAll();
	}

	@Test
	public void phoneOrderPlaysThePromptThenItsVoiceAudioPlayCountTimes() throws Exception {
		// With AudioPlayCount at 2, the voice is played twice and then stops.
		new LocalSetting(app, "LocalConfig").PutInt("AudioPlayCount", 2);
		OrderView a = open(OrderView.class, order("Tel", "20150001234", "无", 0));
		View p = page(a, 0);
		assertEquals("1234", text(p, R.id.OrderState_Serial_TV));
		File cached = new File(a.getCacheDir(), "v1.mp3");
		// The voice is only fetched from the stub OSS into the cache dir after the opening prompt,
		// so it is absent right after opening.
		assertFalse(cached.exists());
		idle(500); // the auto prompt ends
		assertTrue(TestEnv.until(() -> p.findViewById(R.id.AudioWav_View).getVisibility() == View.VISIBLE));
		assertTrue(cached.exists());
		// While the voice plays, the wave view replaces the play button.
		assertEquals(View.GONE, p.findViewById(R.id.AudioPlay_View).getVisibility());
		idle(500); // first play ends: the rob button works, the voice plays again
		assertTrue(a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		assertEquals(View.VISIBLE, p.findViewById(R.id.AudioWav_View).getVisibility());
		idle(500);
		assertEquals(View.GONE, p.findViewById(R.id.AudioWav_View).getVisibility());
		// After the second play ends there is no third: the wave hides and the play button comes
		// back.
		assertEquals(View.VISIBLE, p.findViewById(R.id.AudioPlay_View).getVisibility());
	}

	@Test
	public void anUnreadableVoiceLeavesThePlayButton() throws Exception {
		// Every file descriptor data source is mapped to the key "voice", and setDataSource throws
		// for that key. The cached voice therefore downloads but cannot be prepared.
		DataSource.setFileDescriptorTransform((fd, offset) -> "voice");
		ShadowMediaPlayer.addException(DataSource.toDataSource("voice"), new IOException("truncated"));
		OrderView a = open(OrderView.class, order("Tel", "20150001234", "无", 0));
		idle(500); // the auto prompt ends
		assertTrue(TestEnv.until(() -> new File(a.getCacheDir(), "v1.mp3").exists()));
		idle(0);
		// The failed play leaves the play button visible, so the driver can try again.
		assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.AudioPlay_View).getVisibility());
	}

	@Test
	public void closingStopsTheVoiceLoopsAndLetsTheScreenSleep() throws Exception {
		OrderView a = open(OrderView.class, order("Tel", "20150001111", "无", 0));
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		// A second order arrives through newIntent on the same screen. The first wake lock must be
		// released and a new one held, which the next asserts check.
		opened.get(0).newIntent(order("Tel", "20150002222", "无", 0));
		PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
		assertFalse(first.isHeld());
		assertTrue(second.isHeld());
		KeyguardManager.KeyguardLock keyguard = ReflectionHelpers.getField(a, "mkeyguard");
		// The keyguard is disabled while an order screen is showing.
		assertFalse(shadowOf(keyguard).isEnabled());
		idle(500);
		assertTrue(TestEnv.until(() -> page(a, 0).findViewById(R.id.AudioWav_View).getVisibility() == View.VISIBLE));
		// A second screen with an app order runs its own voice loop alongside the first screen's.
		OrderView m = open(OrderView.class, order("Android", "20150003333", "文三路", 0));
		assertTrue(TestEnv.until(() -> text(page(m, 0), R.id.Mobile_Order_Voice_Length).equals("0S")));
		closeAll(); // while both voices play
		assertFalse(second.isHeld());
		assertTrue(shadowOf(keyguard).isEnabled());
		assertFalse((Boolean) ReflectionHelpers.getField(a, "DrawThreadRun"));
		// Besides the flags, the app-order screen's handler must have no message with what 109
		// left queued after destroy.
		assertFalse(((Handler) ReflectionHelpers.getField(m, "handler")).hasMessages(109));
	}

	@Test
	public void weChatOrderShowsAndSpeaksItsSummary() throws Exception {
		OrderView a = open(OrderView.class, order("WeChat", "20150005678", "无", 0));
		View p = page(a, 0);
		assertEquals("5678", text(p, R.id.OrderState_Serial_TV));
		// The bean's destination "无" is shown as placeholder text rather than as a place.
		assertEquals("未设定", text(p, R.id.Main_Order_End));
		// For a WeChat order the distance is taken from the bean's longs field, "1.5".
		assertEquals("距您1.5公里", text(p, R.id.Distance_TV));
		// spoken() joins every SpeechSynthesizer log line, and it doubles as the failure message.
		assertTrue(spoken(), spoken().contains("实时订单：距您1.5公里，乘客从西湖上车"));
		// A WeChat order has no voice to wait for, so robbing is allowed at once.
		assertTrue(a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		// Nothing was stored in LocalConfig beforehand, yet AudioPlayCount reads 1 after the
		// screen opened.
		assertEquals(1, new LocalSetting(app, "LocalConfig").GetInt("AudioPlayCount"));
	}

	@Test
	public void appOrdersMeasureTheDistanceSpeakAndPlayTheVoice() throws Exception {
		// The device is placed at 30.31, 120.21 and the order at 30.3, 120.2. App orders show the
		// distance measured between them, 1.47 km, instead of the bean's 1.5.
		app.SetLBSLocation("浙江省", "杭州市", "西湖区", "330106", 30.31, 120.21);
		// A JumpOrderValue of 8 keeps the automatic move to the next order 16 s away, so paging
		// here is done by hand.
		new LocalSetting(app, "LocalConfig").PutInt("JumpOrderValue", 8);
		OrderView a = open(OrderView.class, order("Android", "20150001111", "文三路", 0));
		View p = page(a, 0);
		assertEquals("据您1.47公里", text(p, R.id.Distance_TV));
		assertTrue(spoken().contains("实时订单：距您1.47公里，从西湖到文三路，"));
		assertTrue(TestEnv.until(() -> text(p, R.id.Mobile_Order_Voice_Length).equals("0S")));
		idle(300);
		// 300 ms into playback the wave icon shows its second frame.
		assertEquals(R.drawable.didi_msg_list_speaker_w_2, resId((ImageView) p.findViewById(R.id.Mobile_Order_Voice_Wav)));
		((TextView) p.findViewById(R.id.Mobile_Order_Voice_Length)).setText("");
		p.findViewById(R.id.Mobile_Order_Play).performClick(); // a tap plays the voice again
		assertTrue(TestEnv.until(() -> text(p, R.id.Mobile_Order_Voice_Length).equals("0S")));

		// An IOSDown order is appended as page 1. Its summary is spoken only once that page
		// becomes current, after setCurrentItem and settle.
		opened.get(0).newIntent(order("IOSDown", "20150002222", "无", 0));
		View p2 = page(a, 1);
		assertEquals("九州打车顺风车订单", text(p2, R.id.OrderState_BN_TV));
		assertEquals(View.GONE, p2.findViewById(R.id.Main_Order_End).getVisibility());
		pager(a).setCurrentItem(1, true);
		settle(a);
		assertTrue(spoken(), spoken().contains("回程订单距您1.47公里，乘客从西湖上车。乘客愿等20分钟"));
	}

	@Test
	public void newOrdersBlinkThenComeNextAndOldOrdersGo() throws Exception {
		// A JumpOrderValue of 3 puts the automatic move to the next page 6 s after the screen
		// opened.
		new LocalSetting(app, "LocalConfig").PutInt("JumpOrderValue", 3);
		OrderView a = open(OrderView.class, order("Tel", "20150001111", "无", 0));
		opened.get(0).newIntent(order("Tel", "20150002222", "无", 0));
		ImageView blink = (ImageView) a.findViewById(R.id.Rob_RL_HasNewOrder);
		assertTrue(TestEnv.until(() -> blink.getVisibility() == View.VISIBLE));
		// The new-order indicator blinks: it shows first and then hides again.
		assertTrue(TestEnv.until(() -> blink.getVisibility() == View.GONE));
		assertTrue(TestEnv.until(() -> pager(a).getCurrentItem() == 1)); // 2 x JumpOrderValue s after the screen opened
		settle(a);
		assertEquals("2222", text(page(a, 1), R.id.OrderState_Serial_TV));

		// An order already 178000 ms old is added to the pager, then dropped once it expires.
		opened.get(0).newIntent(order("WeChat", "20150003333", "无", 178000));
		assertEquals(3, pager(a).getAdapter().getCount());
		// Removing it keeps the two other orders and keeps 2222 at index 1, and the screen stays
		// open.
		assertTrue(TestEnv.until(() -> pager(a).getAdapter().getCount() == 2));
		assertEquals("2222", text(page(a, 1), R.id.OrderState_Serial_TV));
		assertFalse(a.isFinishing());

		// A screen opened only for a 180000 ms old order finishes by itself.
		OrderView old = open(OrderView.class, order("WeChat", "20150004444", "无", 180000));
		assertTrue(TestEnv.until(old::isFinishing));
	}

	@Test
	public void orderTakenByAnotherDriverCanBeCalledAndReported() throws Exception {
		OrderView a = open(OrderView.class, order("WeChat", "20150003333", "无", 0));
		// The DeleteOrder broadcast gives the taking driver's plate, district, poi and phone for
		// this serial.
		a.sendBroadcast(new Intent("com.dalnotor.DeleteOrder").putExtra("Delete",
				"{\"serial\":\"20150003333\",\"bn\":\"浙A12345\",\"district\":\"西湖区\",\"poi\":\"文三路\",\"phone\":\"13911112222\"}"));
		// Idling the looper delivers the broadcast to the screen's receiver.
		idle(0);
		View p = page(a, 0);
		assertEquals("接单:浙A12345", text(p, R.id.OrderState_BN_TV));
		assertEquals("位置:西湖区 文三路", text(p, R.id.OrderState_PN_TV));
		assertEquals(View.VISIBLE, p.findViewById(R.id.OtherDriver_RL).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.Rob_RL).getVisibility());
		// The page gets the taken-order background, and its rob panel is replaced by the
		// other-driver panel.
		assertEquals(R.drawable.robed_bj, shadowOf(p.findViewById(R.id.OrderView).getBackground()).getCreatedFromResId());

		p.findViewById(R.id.OtherDriver_Call).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911112222", call.getDataString());

		p.findViewById(R.id.OtherDriver_Suit).performClick();
		TestEnv.dialog("匿名投诉司机恶意接单").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("请再次确认").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("匿名投诉司机成功！");
		// The stub server's last JubaoDriver request names the other driver's phone.
		assertEquals("13911112222", InterFaceServer.last("JubaoDriver").getString("suit"));

		p.performLongClick();
		TestEnv.dialog("一键屏蔽乘客，请谨慎操作！").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("请再次确认").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("屏蔽乘客成功！");
		// Blocking reports the order's passenger phone, not the other driver's.
		assertEquals("13312345678", InterFaceServer.last("JubaoPassenger").getString("pn"));

		network(false); // reports that get nowhere are not shown as done
		p.performLongClick();
		TestEnv.dialog("一键屏蔽乘客，请谨慎操作！").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("请再次确认").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.settle();
		// With the network down, the result dialog must not claim success. The same is checked for
		// the complaint below.
		assertFalse(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("成功"));
		p.findViewById(R.id.OtherDriver_Suit).performClick();
		TestEnv.dialog("匿名投诉司机恶意接单").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("请再次确认").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.settle();
		assertFalse(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("成功"));
	}
}

/*
 * Sends push payloads along four SDK routes, each in the form its receiver expects: broadcast
 * intents for JPush, XG and GeTui, and a direct call to the message handler for Umeng. The app's
 * reaction is then read back as a started OrderView, forwarded app broadcasts, or rows in the
 * Notify and OrderRecord tables of DalnoTorDB. message() delivers a JSON message and
 * TestEnv.notification delivers a notification. opened() and sent() consume what Robolectric has
 * recorded, so each check sees only activities or broadcasts that appeared after the previous
 * check. ordersOn() runs before each test so that orders are shown.
 */
package com.dalnotor.TaxiDriver.Receiver;

import static com.dalnotor.TaxiDriver.TestEnv.notification;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.LEDMessageBean;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.Entify.NotificationEntify;
import com.dalnotor.TaxiDriver.Views.MultiScreenActivity;
import com.dalnotor.TaxiDriver.Views.NotificationCenter;
import com.dalnotor.TaxiDriver.Views.OrderView;
import com.dorvalio.taxidriverforpad.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The four push routes (JPush, XG, GeTui, Umeng), each delivered the way its SDK delivers it. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutesTest {
	/**
	 * Loops run from JPUSH up to a route constant; those that stop at GETUI or XG leave out the
	 * later routes.
	 */
	private static final int JPUSH = 0, XG = 1, GETUI = 2, UMENG = 3;
	private final Application app = (Application) RuntimeEnvironment.getApplication();
	/**
	 * Sent as the action extra of GeTui broadcasts; deleteOrderAndLedMessagesAreForwarded changes
	 * it to 10005 for every GeTui message in that test.
	 */
	private int getuiAction = 10001;

	/**
	 * All three switches must be on for an order to open; busyPhoneOrOrdersOffDropTheOrder turns
	 * each one off in turn and sees the order dropped.
	 */
	@Before
	public void ordersOn() {
		app.SetShowOrder(true);
		app.SetShowOrderState(true);
		app.SetOrderEnable(true);
	}

	/**
	 * Idling the main looper runs the receivers and the posted work before the caller makes its
	 * checks.
	 */
	private void message(int route, String json) {
		if (route == JPUSH) {
			app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
		} else if (route == XG) {
			app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("type", "text").putExtra("content", json));
		} else if (route == GETUI) {
			app.sendBroadcast(new Intent("com.igexin.sdk.action.taxidriverforpad").putExtra("action", getuiAction).putExtra("payload", json.getBytes()));
		} else {
			UMessage m = new UMessage();
			m.display_type = "custom";
			m.custom = json;
			PushAgent.getInstance(app).getMessageHandler().handleMessage(app, m);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The argument becomes the tail of the serial, so order(5071) carries serial 2015075071, and
	 * larger arguments give newer serials.
	 */
	private static String order(long serial) {
		return "{\"method\":\"Order\",\"ordertype\":\"Tel\",\"serial\":\"201507" + serial + "\",\"phone\":\"13100000000\",\"vpath\":\"audio/a.mp3\"}";
	}

	private Intent started;

	/** The order of the next OrderView started, or null. */
	private OrderBean opened() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start,
		// and null means nothing new. The intent is kept in started so that an OrderView can later
		// be built from it.
		Intent i = started = shadowOf(app).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		assertEquals(OrderView.class.getName(), i.getComponent().getClassName());
		assertEquals("AddOrder", i.getStringExtra("Type"));
		return (OrderBean) i.getSerializableExtra("OrderBean");
	}

	/**
	 * Broadcasts already returned by sent are recorded here so a later call with the same action
	 * does not count them again.
	 */
	private final List<Intent> taken = new ArrayList<Intent>();

	/** The broadcasts with this action not yet returned by an earlier call. */
	private List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction()) && !taken.contains(i)) {
				found.add(i);
			}
		}
		taken.addAll(found);
		return found;
	}

	/**
	 * The database is opened through DatabaseHelper, so it already has the current schema.
	 */
	private void insert(String table, ContentValues row) {
		SQLiteDatabase db = new DatabaseHelper(app, "DalnoTorDB").getWritableDatabase();
		db.insert(table, null, row);
		db.close();
	}

	/**
	 * Returns the first column of the first row, or null when there are no rows; counts come back
	 * as strings such as "2".
	 */
	private String one(String sql, String... args) {
		SQLiteDatabase db = new DatabaseHelper(app, "DalnoTorDB").getWritableDatabase();
		Cursor c = db.rawQuery(sql, args);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return s;
	}

	@Test
	public void orderOnEachRouteOpensOrderView() {
		for (int route = JPUSH; route <= UMENG; route++) {
			long before = System.currentTimeMillis();
			message(route, order(route + 5071));
			OrderBean bean = opened();
			assertEquals("201507" + (route + 5071), bean.serial);
			assertEquals("Tel", bean.ordertype);
			assertTrue(bean.time >= before);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<OrderView> screen = Robolectric.buildActivity(OrderView.class, started).setup();
		assertEquals("5074", ((TextView) screen.get().findViewById(R.id.OrderState_Serial_TV)).getText().toString());
		screen.destroy();
	}

	@Test
	public void repeatedOrOlderSerialIsDropped() {
		for (int route = JPUSH; route <= UMENG; route++) {
			message(route, order(10 * route + 15));
			assertNotNull(opened());
			message(route, order(10 * route + 15));
			message(route, order(10 * route + 13));
			assertNull(opened());
		}
	}

	@Test
	public void busyPhoneOrOrdersOffDropTheOrder() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		for (int route = JPUSH; route <= UMENG; route++) {
			String order = order(route + 100);
			for (int state : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK }) {
				shadowOf(tm).setCallState(state);
				message(route, order);
			}
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
			for (int off = 0; off < 3; off++) {
				app.SetShowOrder(off != 0);
				app.SetShowOrderState(off != 1);
				app.SetOrderEnable(off != 2);
				message(route, order);
			}
			assertNull(opened());
			ordersOn();
			message(route, order);
			assertEquals("201507" + (route + 100), opened().serial);
		}
	}

	@Test
	public void exitOnlyWhileLoggedIn() {
		LocalSetting state = new LocalSetting(app, "LoginState");
		for (int route = JPUSH; route <= GETUI; route++) {
			state.PutBoolean("isLogin", false);
			message(route, "{\"method\":\"Exit\"}");
			assertEquals(0, sent("com.dalnotor.ExitLogin").size());
			state.PutBoolean("isLogin", true);
			message(route, "{\"method\":\"Exit\"}");
			assertEquals(1, sent("com.dalnotor.ExitLogin").size());
		}
	}

	@Test
	public void deleteOrderAndLedMessagesAreForwarded() {
		getuiAction = 10005;
		for (int route = JPUSH; route <= UMENG; route++) {
			String delete = "{\"method\":\"DeleteOrder\",\"serial\":\"2015070001\",\"phone\":\"13800138000\"}";
			message(route, delete);
			assertEquals(delete, sent("com.dalnotor.DeleteOrder").get(0).getStringExtra("Delete"));
			message(route, "{\"method\":\"LEDSync\"}");
			assertEquals(1, sent("com.dalnotor.LEDSync").size());
			message(route, "{\"method\":\"OnLEDMSG\",\"info\":\"欢迎乘车\",\"style\":2}");
			LEDMessageBean bean = (LEDMessageBean) sent("com.dalnotor.OnLEDMSG").get(0).getSerializableExtra("Bean");
			assertEquals("欢迎乘车", bean.info);
			assertEquals(2, bean.style);
		}
	}

	@Test
	public void failedXgTagIsSetAgain() {
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("type", "settag").putExtra("errorCode", 7).putExtra("tagName", "330102"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> feedback = sent(XGPushBaseReceiver.ACTION_FEEDBACK);
		Intent retry = feedback.get(feedback.size() - 1);
		assertEquals("settag", retry.getStringExtra("type"));
		assertEquals("330102", retry.getStringExtra("tagName"));
	}

	@Test
	public void textNotificationsLandInNotifyAndNotificationCenterNewestFirst() {
		ContentValues old = new ContentValues();
		old.put("NotifyType", "Text");
		old.put("NotifyPeriod", "2015/01/01 08:00");
		old.put("NotifyMessage", "旧消息");
		insert("Notify", old);
		for (int route = JPUSH; route <= XG; route++) {
			notification(route, "标题" + route, "内容" + route, "{\"t\":\"Text\"}");
			Intent shown = sent("com.dalnotor.notify.text").get(0);
			assertEquals("内容" + route, shown.getStringExtra("Message"));
			assertEquals("标题" + route, shown.getStringExtra("Title"));
			assertEquals("内容" + route, one("select NotifyMessage from Notify where NotifyTitle=? and NotifyType=?", "标题" + route, "Text"));
			notification(route, "启用", "账户已启用", "{\"t\":\"Enable\"}");
			assertEquals(1, sent("com.dalnotor.notify.Enable").size());
		}
		assertEquals("2", one("select count(*) from Notify where NotifyType=?", "Enable"));

		ListView list = Robolectric.buildActivity(NotificationCenter.class).setup().get().findViewById(R.id.Notification_List);
		assertEquals(3, list.getAdapter().getCount());
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			messages.add(((NotificationEntify) list.getAdapter().getItem(i)).NotifyMessage);
		}
		assertEquals("旧消息", messages.get(2));
		Collections.sort(messages);
		assertEquals("[内容0, 内容1, 旧消息]", messages.toString());
	}

	@Test
	public void notificationWithoutCustomContentOrTIsOnlyShown() {
		notification(JPUSH, "通知", "无附加内容", null);
		notification(XG, "通知", "无附加内容", null);
		notification(XG, "通知", "无类型", "{\"v\":\"1\"}");
		assertEquals("0", one("select count(*) from Notify"));
		UMessage m = new UMessage();
		m.title = "通知";
		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, m);
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void notificationCenterShowsItsEmptyViewWithoutTextRows() {
		notification(XG, "启用", "账户已启用", "{\"t\":\"Enable\"}");
		ListView list = Robolectric.buildActivity(NotificationCenter.class).setup().get().findViewById(R.id.Notification_List);
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void passengerCommentAndComplaintChangeTheOrderRecord() {
		for (int route = JPUSH; route <= XG; route++) {
			for (String serial : new String[] { "A1", "A2", "A3" }) {
				ContentValues row = new ContentValues();
				row.put("SerialNumber", serial + route + ".d");
				row.put("PComment", "无");
				insert("OrderRecord", row);
			}
			notification(route, "乘客评价", "好评", "{\"t\":\"PassengerComment\",\"v\":\"A1" + route + "\",\"ctype\":\"1\"}");
			notification(route, "乘客评价", "差评", "{\"t\":\"PassengerComment\",\"v\":\"A2" + route + "\",\"ctype\":\"2\"}");
			notification(route, "乘客投诉", "投诉", "{\"t\":\"PassengerCSuit\",\"v\":\"A3" + route + "\"}");
			String pcomment = "select PComment from OrderRecord where SerialNumber=?";
			assertEquals("好评", one(pcomment, "A1" + route + ".d"));
			assertEquals("差评", one(pcomment, "A2" + route + ".d"));
			assertEquals("已修改", one(pcomment, "A3" + route + ".d"));
			assertEquals("差评", one("select NotifyPath from Notify where NotifyType=? and NotifyMessage=?", "Comment", "A2" + route));
			assertEquals("A3" + route, one("select NotifyPath from Notify where NotifyType=? order by NotifyID desc", "CSuit"));
			assertEquals(2, sent("com.dalnotor.notify.Comment").size());
			assertEquals(1, sent("com.dalnotor.notify.CSuit").size());
		}
	}

	@Test
	public void helpPayResultBroadcastsItsCapitalisedExtras() {
		for (int route = JPUSH; route <= XG; route++) {
			notification(route, "代付结果", "代付成功", "{\"t\":\"HelpPayResult\",\"v\":\"50\",\"phone\":\"13900139000\",\"drivername\":\"李明\"}");
			Intent result = sent("com.dalnotor.notify.helppayresult").get(0);
			assertEquals("13900139000", result.getStringExtra("Phone"));
			assertEquals("李明", result.getStringExtra("DriverName"));
			assertEquals("50", result.getStringExtra("ChangeValue"));
			assertEquals("50", one("select NotifyPath from Notify where NotifyType=? order by NotifyID desc", "HelpPayResult"));
		}
	}

	@Test
	public void umengNotificationsBroadcastOnlyWhileTheMainScreenIsOnTop() {
		UMessage m = new UMessage();
		m.title = "通知";
		m.text = "今晚有雨";
		m.extra.put("t", "Text");
		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, m);
		assertEquals(0, sent("com.dalnotor.notify.text").size());

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MultiScreenActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, m);
		Intent shown = sent("com.dalnotor.notify.text").get(0);
		assertEquals("今晚有雨", shown.getStringExtra("Message"));
		assertEquals("通知", shown.getStringExtra("Title"));
		m.extra.put("t", "Audio");
		m.extra.put("v", "audio/n.mp3");
		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, m);
		assertEquals("audio/n.mp3", sent("com.dalnotor.notify.audio").get(0).getStringExtra("Path"));
	}
}

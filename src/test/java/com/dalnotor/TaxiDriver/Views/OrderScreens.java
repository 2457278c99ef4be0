package com.dalnotor.TaxiDriver.Views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.Bean.OrderInfoBean;
import com.dorvalio.taxidriverforpad.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import server.InterFaceServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helpers for the order screens: orders as the push receivers send them, opened screens, frames. */
class OrderScreens {
	static final String VOICE = "audio/v1.mp3", PHONE = "13800138000";
	static final List<ActivityController<?>> opened = new ArrayList<>();

	/** An order as the push receivers hand it to OrderView: age ms old, its voice stored in OSS. */
	static Intent order(String type, String serial, String to, long age) throws Exception {
		File voice = new File(System.getProperty("oss.root"), "jiuzhoutaxi/" + VOICE);
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
		OrderBean b = new OrderBean();
		b.ordertype = type;
		b.serial = serial;
		b.phone = "13312345678";
		b.from = "西湖";
		b.to = to;
		b.vpath = type.equals("WeChat") ? "meiyouyuyin" : VOICE;
		b.lat = 30.3;
		b.lng = 120.2;
		b.longs = "1.5";
		b.wait = 3;
		b.time = System.currentTimeMillis() - age;
		return new Intent(RuntimeEnvironment.getApplication(), OrderView.class).putExtra("Type", "AddOrder").putExtra("OrderBean", b);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
		opened.add(controller);
		return controller.get();
	}

	static void closeAll() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy(); // ends OrderView's timer threads
		}
		opened.clear();
		network(true);
	}

	/** Without network the app's requests reach no server (closeAll gives it back). */
	static void network(boolean up) {
		ReflectionHelpers.setStaticField(HttpFactory.class, "URL", up ? System.getProperty("server.url") : "http://127.0.0.1:1/InterFace.aspx");
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The page of the index-th order. */
	@SuppressWarnings("unchecked")
	static View page(OrderView a, int index) {
		return ((List<OrderInfoBean>) ReflectionHelpers.getField(a, "list")).get(index).view;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ViewPager pager(OrderView a) {
		return (ViewPager) a.findViewById(R.id.viewpager);
	}

	static String spoken() {
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			s.append(l.msg).append('\n');
		}
		return s.toString();
	}

	/** Two drawn frames after the pager's 1 s scroll: the scroll ends and the pager settles. */
	static void settle(Activity a) {
		idle(1100);
		View d = a.getWindow().getDecorView();
		for (int i = 0; i < 2; i++) {
			d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		idle(0);
	}

	static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}


	/** The driver as the main screen leaves LoginState. */
	static LocalSetting login() {
		LocalSetting state = new LocalSetting(RuntimeEnvironment.getApplication(), "LoginState");
		state.PutString("PhoneNumber", PHONE);
		state.PutString("DriverName", "张建国");
		state.PutInt("CostEnable", 1);
		state.PutFloat("YuE", 20);
		state.PutInt("Integral", 10);
		return state;
	}

	/** The order at the server; robbed: this driver already has it. */
	static void serverOrder(String serial, String type, boolean robbed) throws Exception {
		InterFaceServer.addOrder(serial, type, "13312345678", "西湖", "无", type.equals("WeChat") ? "meiyouyuyin" : VOICE, 30.3, 120.2);
		if (robbed) {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url")).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("{\"method\":\"RobTheOrder\",\"serial\":\"" + serial + "\",\"phone\":\"" + PHONE + "\"}").getBytes("UTF-8"));
			c.getInputStream().close();
		}
	}

	static SQLiteDatabase db() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication(), "DalnoTorDB").getWritableDatabase();
	}

	/** One OrderRecord column of the row with this key, or null. */
	static String record(String key, String column) {
		Cursor c = db().query("OrderRecord", new String[] { column }, "SerialNumber=?", new String[] { key }, null, null, null);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}
}

package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderViewTest {
	@Rule
	public TestEnv env = new TestEnv();

	static Intent order(String type, String serial, String vpath) {
		OrderBean b = new OrderBean();
		b.ordertype = type; b.serial = serial; b.phone = "13312345678"; b.from = "西湖"; b.to = "无";
		b.vpath = vpath; b.lat = 30.3; b.lng = 120.2; b.longs = "1.5"; b.wait = 2; b.time = System.currentTimeMillis();
		return new Intent(RuntimeEnvironment.getApplication(), OrderView.class).putExtra("Type", "AddOrder").putExtra("OrderBean", b);
	}

	@Test
	public void telOrder() throws Exception {
		File f = new File(System.getProperty("oss.root"), "jiuzhoutaxi/audio/v1.mp3");
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		ShadowLog.stream = System.out;
		ActivityController<OrderView> c = Robolectric.buildActivity(OrderView.class, order("Tel", "20150001234", "audio/v1.mp3"));
		OrderView a = c.get();
		c.create(); System.out.println("A " + a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		c.start().postCreate(null).resume(); System.out.println("B " + a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		c.visible(); System.out.println("C " + a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		System.out.println("rob clickable " + a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("rob clickable " + a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		System.out.println("cache " + new File(a.getCacheDir(), "v1.mp3").exists());
		System.out.println("wav vis " + a.findViewById(R.id.AudioWav_View).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		System.out.println("rob clickable " + a.findViewById(R.id.RobTheOrder_Btn).isClickable());
		System.out.println("wav vis " + a.findViewById(R.id.AudioWav_View).getVisibility());
		c.destroy();
	}
}

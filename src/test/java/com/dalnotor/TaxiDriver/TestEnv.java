package com.dalnotor.TaxiDriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.network.HttpRequest;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.InterFaceServer;

/**
 * Shared test set-up, {@code @Rule public TestEnv env = new TestEnv();} (or {@code TestEnv.setUp()}
 * in {@code @Before}, before any HttpFactory use): starts the stand-in server once per JVM on
 * server.url's port, resets its
 * state from its data file before each test, gives MediaPlayer media info and drops the loading
 * dialog an earlier test built.
 */
public class TestEnv extends ExternalResource {
	@Override
	protected void before() throws Exception {
		setUp();
	}

	/** Lets the requests a test started answer within it, not into the next test. */
	@Override
	protected void after() {
		settle();
	}

	/** Waits for every request thread to end, then runs what they posted to the main looper. */
	public static boolean settle() {
		boolean done = until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getClassName().startsWith(HttpRequest.class.getName() + "$"))));
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	public static void setUp() throws Exception {
		InterFaceServer.start(new URL(System.getProperty("server.url")).getPort());
		InterFaceServer.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The shared loading dialog lives as long as the process; each test is a new process here.
		Field dialog = ProgressDialogUtil.class.getDeclaredField("loadingDialog");
		dialog.setAccessible(true);
		dialog.set(null, null);
	}

	/** Runs the main looper (where replies arrive) until the condition holds; false after 40 s. */
	public static boolean until(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** A notification as JPush (route 0) or XG (route 1) delivers it: a broadcast to the manifest's receiver. */
	public static void notification(int route, String title, String text, String extra) {
		if (route == 0) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extra)
					.putExtra(JPushInterface.EXTRA_ALERT, text).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title));
		} else {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("type", "notification")
					.putExtra("title", title).putExtra("content", text).putExtra("custom_content", extra));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the newest dialog to show a message containing text, and returns it. */
	public static AlertDialog dialog(final String text) {
		if (!until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
		})) {
			throw new AssertionError("no dialog with: " + text);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}

/*
 * Robolectric checks of small helpers: Crash writing a report file, ProgressDialogUtil's loading
 * dialog across two activities, NetworkState reading connectivity, and VisualizerView turning FFT
 * bytes into bars. The drawing checks use Canvas subclasses that record the arguments of a single
 * draw call instead of rendering pixels.
 */
package com.dalnotor.TaxiDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.Util.VisualizerView;
import com.dalnotor.TaxiDriver.Activity.network.NetworkState;
import com.dalnotor.TaxiDriver.Crash.Crash;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void crashWritesAReportForAnUncaughtException() throws Exception {
		// The handler installed after init is called directly on the current thread, and exactly
		// one file must then appear under files/crash, holding the exception's class and message.
		Crash.getInstance().init(app);
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		File[] reports = new File(app.getFilesDir(), "crash").listFiles();
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
	}

	@Test
	public void loadingDialogOpensAndCloses() {
		// Showing and then closing must hide the very same dialog instance, which stays around to
		// be shown again.
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		ProgressDialogUtil.showProgressDialog(first.get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ProgressDialogUtil.closeProgressDialog();
		assertFalse(dialog.isShowing());
		// shown again, its spinner turns again
		ProgressDialogUtil.showProgressDialog(first.get());
		// Drawing the spinner twice in a row must give two different start angles, so the
		// animation is running again after the dialog is reopened.
		assertNotEquals(spinnerAngle(dialog), spinnerAngle(dialog), 0);
		ProgressDialogUtil.closeProgressDialog();
		// a later screen gets a dialog of its own, not the destroyed one's
		first.destroy();
		Activity second = Robolectric.setupActivity(Activity.class);
		ProgressDialogUtil.showProgressDialog(second);
		assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	/**
	 * Draws the loading_progress view onto a canvas that keeps only the startAngle of the last
	 * drawArc call, and returns 0 if no arc was drawn.
	 */
	private static float spinnerAngle(Dialog dialog) {
		final float[] start = new float[1];
		dialog.findViewById(R.id.loading_progress).draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				start[0] = startAngle;
			}
		});
		return start[0];
	}

	@Test
	public void networkIsAvailableOnlyWhenConnected() {
		// Both states are for wifi and differ only in connection state: CONNECTED must count as
		// available and DISCONNECTED must not.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkState.isAvailable(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(NetworkState.isAvailable(app));
	}

	@Test
	public void visualizerDrawsABarPerSpectrumValueAndWrappedValuesAtFullHeight() {
		final float[][] drawn = new float[1][];
		Canvas canvas = new Canvas() {
			@Override
			public void drawLines(float[] pts, Paint paint) {
				drawn[0] = pts;
			}
		};
		VisualizerView view = new VisualizerView(app);
		view.layout(0, 0, 480, 300);
		byte[] fft = new byte[96];
		fft[2] = 30;
		fft[3] = 40; // bar 1: hypot 50
		fft[4] = 100;
		fft[5] = 100; // bar 2: hypot 141 wraps to a negative byte
		view.updateVisualizer(fft);
		view.draw(canvas);
		assertArrayEquals(new float[] { 15, 300, 15, 200 }, java.util.Arrays.copyOfRange(drawn[0], 4, 8), 0);
		assertArrayEquals(new float[] { 25, 300, 25, 46 }, java.util.Arrays.copyOfRange(drawn[0], 8, 12), 0);
	}
}

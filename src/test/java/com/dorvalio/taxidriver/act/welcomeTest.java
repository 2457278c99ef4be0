/*
 * start launches welcome and checks the version text and the MainService start. It then advances
 * the main looper by 3 s, by which point welcome must have finished, and returns the activity it
 * started. The logged-out test expects Login and the removal of cached MP3 files only. The
 * logged-in test expects MultiScreenActivity with the stored phone and password passed on as
 * extras.
 */
package com.dorvalio.taxidriver.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Services.MainService;
import com.dalnotor.TaxiDriver.Views.Login;
import com.dalnotor.TaxiDriver.Views.MultiScreenActivity;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class welcomeTest {

	private Intent start() {
		welcome activity = Robolectric.setupActivity(welcome.class);
		assertEquals("V3.0", ((TextView) activity.findViewById(R.id.Welcome_Version)).getText().toString());
		assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The next screen is opened only after a delay, so 3 s of looper time are run before the
		// finish check.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensLoginWhenLoggedOutAndDeletesCachedMp3() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// The upper-case ".MP3" name checks that the extension match ignores case, while keep.txt
		// shows that other cache files survive.
		File mp3 = new File(cache, "A.MP3"), other = new File(cache, "keep.txt");
		mp3.createNewFile();
		other.createNewFile();
		assertEquals(Login.class.getName(), start().getComponent().getClassName());
		assertFalse(mp3.exists());
		assertTrue(other.exists());
	}

	@Test
	public void opensMainScreenWithStoredAccountWhenLoggedIn() {
		// With isLogin set, the stored phone and password must come through as intent extras.
		LocalSetting state = new LocalSetting(RuntimeEnvironment.getApplication(), "LoginState");
		state.PutBoolean("isLogin", true);
		state.PutString("PhoneNumber", "13800000001");
		state.PutString("PassWord", "123456");
		Intent next = start();
		assertEquals(MultiScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("PhoneNumber"));
		assertEquals("123456", next.getStringExtra("PassWord"));
	}
}

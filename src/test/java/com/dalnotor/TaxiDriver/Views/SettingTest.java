/*
 * Puts a 4×4 JPEG where OSSService will look up the driver's photo, then opens Setting and checks
 * that the photo loads, that the second tab switches panels, that the modify-password entry works
 * and that logging out works. The file path follows getOssFile: the root, then the bucket folder,
 * then the object key, which contains the TAG and phone stored in LoginState.
 */
package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSSService;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Rule
	public TestEnv env = new TestEnv();

	@Test
	public void showsThePhotoFromOssSwitchesTabsAndLogsOut() throws Exception {
		// PhoneNumber and TAG must be in LoginState before Setting starts, because the photo key
		// is built from them.
		LocalSetting state = new LocalSetting(RuntimeEnvironment.getApplication(), "LoginState");
		state.PutString("PhoneNumber", "13800138001");
		state.PutString("TAG", "330102");
		File photo = new File(OSSService.getRoot(), "jiuzhoutaxi/regimage/330102/13800138001.jpg");
		// The bucket folders may not exist yet under a fresh root, so they are created first.
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// The odd 4-pixel size lets the check below tell this image apart from any placeholder.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Setting setting = Robolectric.buildActivity(Setting.class, new Intent().putExtra("PhoneNumber", "13800138001")).setup().get();
		ImageView image = setting.findViewById(R.id.iv_UserPhoto);
		// The photo loads asynchronously, so its width is polled rather than read once.
		assertTrue(TestEnv.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 4));

		// The second header button hides panel RL1 and shows RL2.
		setting.findViewById(R.id.Setting_HeadButton2).performClick();
		assertEquals(View.GONE, setting.findViewById(R.id.Setting_RL1).getVisibility());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.Setting_RL2).getVisibility());
		setting.findViewById(R.id.Setting_ModifyPW).performClick();
		assertEquals(ModifyPw.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.Setting_LogOut).performClick();
		// Only the confirm dialog's positive button logs out. The logout broadcast must then be
		// the last one the application sent.
		TestEnv.dialog("确定退出？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(setting::isFinishing));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.dalnotor.LogOut", sent.get(sent.size() - 1).getAction());
	}
}

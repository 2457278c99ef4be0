/*
 * Tests changing a password on ModifyPw. open stores PHONE as LoginState's PhoneNumber before
 * starting the screen, and change fills the old and new passwords and presses OK. Results are read
 * both from the dialogs and from the server's stored password for PHONE.
 */
package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwTest {
	@Rule
	public TestEnv env = new TestEnv();

	private ModifyPw open() {
		// setupActivity passes no extras, so the account number is put in this setting first.
		new LocalSetting(RuntimeEnvironment.getApplication(), "LoginState").PutString("PhoneNumber", LoginTest.PHONE);
		return Robolectric.setupActivity(ModifyPw.class);
	}

	private static void change(ModifyPw a, String old, String new_) {
		((EditText) a.findViewById(R.id.ModifyPW_OPW)).setText(old);
		((EditText) a.findViewById(R.id.ModifyPW_NPW)).setText(new_);
		a.findViewById(R.id.ModifyPW_OK).performClick();
	}

	@Test
	public void changesThePassword() {
		ModifyPw a = open();
		change(a, "1234", "4321");
		// Accepting the success dialog finishes the screen, and the server then holds 4321.
		TestEnv.dialog("修改成功！").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.until(a::isFinishing));
		assertEquals("4321", InterFaceServer.driver(LoginTest.PHONE).getString("password"));
	}

	@Test
	public void refusesAMissingOrWrongOldPasswordAndAShortNewOne() {
		ModifyPw a = open();
		change(a, "", "4321");
		TestEnv.dialog("请输入旧密码");
		change(a, "1234", "432");
		TestEnv.dialog("请输入四位或以上新密码！");
		change(a, "9999", "4321");
		TestEnv.dialog("修改失败，原密码不正确").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(a.isFinishing());
		// None of the three refusals changed the seeded password.
		assertEquals("1234", InterFaceServer.driver(LoginTest.PHONE).getString("password"));
	}
}

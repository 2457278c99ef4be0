/*
 * Covers resetting a password by SMS on ForgotPassWord, reusing LoginTest's account constants and
 * its enterCode helper for the code dialog. open starts the screen with the number and at once
 * presses the send-SMS button, so each test begins at the number confirmation. Server state is
 * read back with InterFaceServer.driver and InterFaceServer.code.
 */
package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassWordTest {
	@Rule
	public TestEnv env = new TestEnv();

	private ForgotPassWord open(String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPassWord.class).putExtra("PhoneNumber", phone);
		ForgotPassWord a = Robolectric.buildActivity(ForgotPassWord.class, intent).setup().get();
		// This press brings up the confirmation dialog that enterCode answers.
		a.findViewById(R.id.CPassWord_SendSMS).performClick();
		return a;
	}

	@Test
	public void setsANewPasswordThatLogsIn() {
		ForgotPassWord a = open(LoginTest.PHONE);
		Button reset = (Button) a.findViewById(R.id.CPassWord_ReSet);
		reset.performClick();
		assertEquals("请先验证手机号码！", ShadowToast.getTextOfLatestToast());
		LoginTest.enterCode(LoginTest.PHONE);
		assertEquals("验证通过", ((Button) a.findViewById(R.id.CPassWord_SendSMS)).getText().toString());
		EditText password = (EditText) a.findViewById(R.id.CPassWord_PassWord);
		// Three digits, one short of the four the toast asks for.
		password.setText("987");
		reset.performClick();
		assertEquals("请输入四位或以上的密码！", ShadowToast.getTextOfLatestToast());
		password.setText("9876");
		reset.performClick();
		assertTrue(TestEnv.until(a::isFinishing));
		assertEquals("重设成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(TestEnv.until(() -> "9876".equals(InterFaceServer.driver(LoginTest.PHONE).getString("password"))));

		// The new password then logs in on the registered device, showing that the reset took
		// effect on the server.
		Login login = LoginTest.open(LoginTest.IMEI, null);
		LoginTest.login(login, LoginTest.PHONE, "9876");
		LoginTest.opensMainScreen(login, LoginTest.PHONE, "9876");
	}

	/** A number edited after the check is checked again: the other account keeps its password. */
	@Test
	public void editedNumberIsNotVerified() {
		ForgotPassWord a = open(LoginTest.PHONE);
		LoginTest.enterCode(LoginTest.PHONE);
		((EditText) a.findViewById(R.id.CPassWord_PhoneNumber)).setText("13900139000");
		a.findViewById(R.id.CPassWord_SendSMS).performClick();
		// The confirmation shows the new number grouped 3-4-4; the negative button declines
		// sending, so the edited number is never verified.
		TestEnv.dialog("139 0013 9000").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		((EditText) a.findViewById(R.id.CPassWord_PassWord)).setText("9876");
		a.findViewById(R.id.CPassWord_ReSet).performClick();
		TestEnv.settle();
		assertEquals("请先验证手机号码！", ShadowToast.getTextOfLatestToast());
		// The other account still has its seeded password.
		assertEquals("5678", InterFaceServer.driver("13900139000").getString("password"));
	}

	/** A reset without a reply is shown as failed, and the screen stays. */
	@Test
	public void unansweredResetIsNotSuccess() {
		// Holds this reply for 16000 ms, so the app shows its timeout dialog before any answer
		// comes.
		InterFaceServer.delay("DriverForgotPassWord", 16000);
		ForgotPassWord a = open(LoginTest.PHONE);
		LoginTest.enterCode(LoginTest.PHONE);
		((EditText) a.findViewById(R.id.CPassWord_PassWord)).setText("9876");
		a.findViewById(R.id.CPassWord_ReSet).performClick();
		TestEnv.dialog("网络连接超时，请重试");
		assertFalse(a.isFinishing());
		// After the timeout there is neither a success toast nor a finish.
		assertNotEquals("重设成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unregisteredNumberIsRefused() {
		open("13100000000");
		assertTrue(TestEnv.until(() -> ShadowToast.shownToastCount() > 0));
		assertEquals("该号码未注册!", ShadowToast.getTextOfLatestToast());
		// No code was issued for the unregistered number.
		assertNull(InterFaceServer.code("13100000000"));
	}
}

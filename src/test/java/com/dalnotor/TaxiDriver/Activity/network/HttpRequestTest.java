/*
 * Sends every HttpFactory request to InterFaceServer and checks that each one reaches the server
 * and comes back with a 200 reply. One shared callback records starts and replies in two maps,
 * keyed by the name each request is given as its last argument, and expect() waits on those maps
 * and then checks them. Requests are sent in one batch, then the order-related calls one at a time
 * after it. A second test cancels a request whose reply is held back and checks that the callback
 * never fires, although the server still gets the request.
 */
package com.dalnotor.TaxiDriver.Activity.network;

import static org.junit.Assert.*;

import android.content.Context;

import com.dalnotor.TaxiDriver.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	@Rule
	public TestEnv env = new TestEnv();
	final Context c = RuntimeEnvironment.getApplication();
	/**
	 * Values in replies look like "200 " followed by the body, so the text can be checked by
	 * prefix or by searching for a fragment.
	 */
	final Map<String, String> started = new HashMap<>(), replies = new HashMap<>();
	/**
	 * onCancel records nothing, so after a cancel both maps have to stay empty for
	 * nothingAfterCancel to pass.
	 */
	final HttpCallback cb = new HttpCallback() {
		public void onStartRequest(String name) {
			started.put(name, name);
		}

		public void onFinish(int code, String body, String name) {
			replies.put(name, code + " " + body);
		}

		public void onCancel(String name) {
		}
	};
	/**
	 * P is the driver who sends most of the calls; P2 is the other driver in the report, help-pay,
	 * name and password calls.
	 */
	static final String P = "13800138000", P2 = "13900139000";

	/**
	 * Clears the replies, then waits until at least as many replies as names have arrived, and the
	 * result of until is asserted so a wait that gives up fails. Because the wait only counts
	 * replies, a named reply that is absent gives a null and fails with a NullPointerException on
	 * startsWith instead of an assertion message.
	 */
	private void expect(String... names) {
		replies.clear();
		assertTrue(TestEnv.until(() -> replies.size() >= names.length));
		for (String name : names) {
			String reply = replies.get(name);
			assertTrue(name + ": " + reply, reply.startsWith("200 "));
			assertTrue(started.containsKey(name));
		}
	}

	@Test
	public void everyCallReachesTheServerAndBack() {
		// Seeds an order with serial 20260801001 on the server, so that the report, grab and
		// comment calls refer to an existing order and GetUnFinishOrder can return it.
		InterFaceServer.addOrder("20260801001", "Tel", "13500000000", "武林广场", "西湖", "audio/1.amr", 30.27, 120.16);
		// None of these calls waits for the one before it, so replies can come back in any order;
		// expect checks each one by name.
		HttpFactory.DriverUpLoadLocation(c, cb, P, 120.16, 30.27, 10, 1, 20, 90, "DriverUpLoadLocation");
		HttpFactory.DriverUpLoadDistrict(c, cb, P, "330102", "DriverUpLoadDistrict");
		HttpFactory.AndroidDriverLogin(c, cb, P, "1234", 30, "AndroidDriverLogin");
		HttpFactory.GetDriverUserState(c, cb, P, "1234", 30, "GetDriverUserState");
		HttpFactory.DriverGetConfirmCode(c, cb, P, "DriverGetConfirmCode");
		HttpFactory.GetVersionForBootService(c, cb, 1, P, "GetVersionForBootService");
		HttpFactory.GetDriverTAG(c, cb, P, "GetDriverTAG");
		HttpFactory.DriverCarStateChange(c, cb, P, 1, "DriverCarStateChange");
		HttpFactory.DriverUpDateInfo(c, cb, P, "1234", "M1", "864512030000001", "S1", "X1", "U1", "J1", 30, "3.0", "DriverUpDateInfo");
		HttpFactory.JubaoPassenger(c, cb, P, "13500000000", "20260801001", "audio/1.amr", "JubaoPassenger");
		HttpFactory.RobTheOrder(c, cb, "20260801001", P, "张建国", "13500000000", 120.16, 30.27, "3", 30, "RobTheOrder");
		HttpFactory.JubaoDriver(c, cb, P, P2, "20260801001", "JubaoDriver");
		HttpFactory.DriverGetAccountRecord(c, cb, P, "2026-07", "DriverGetAccountRecord");
		HttpFactory.DriverHelpPayResult(c, cb, P, "张建国", P2, "李明", 2.5f, "DriverHelpPayResult");
		HttpFactory.GetDriverName(c, cb, P2, "GetDriverName");
		HttpFactory.DriverHelpPay(c, cb, P, P2, "帮我充值", "DriverHelpPay");
		HttpFactory.GetChangeOff(c, cb, "GetChangeOff");
		HttpFactory.GetDriverPhoneISReged(c, cb, "13100000001", "GetDriverPhoneISReged");
		HttpFactory.DriverForgotPassWord(c, cb, P2, "5678", "DriverForgotPassWord");
		HttpFactory.DriverModifyPassWord(c, cb, P2, "5678", "5678", "DriverModifyPassWord");
		HttpFactory.GetDriverDistrict(c, cb, "杭州市", "GetDriverDistrict");
		HttpFactory.GetCompanyList(c, cb, "上城区", "GetCompanyList");
		HttpFactory.DriverSelfRegUpLoad(c, cb, "330102", "13100000000", "abcd", "杭州大众出租汽车公司", "浙AT0001",
				"330102199001010011", "33010288", "赵六", "860000000000001", "M", "S", "X", "U", "DriverSelfRegUpLoad");
		HttpFactory.GetPlayListVersion(c, cb, "GetPlayListVersion");
		HttpFactory.GetPlayList(c, cb, (byte) 1, (byte) 2, (byte) 3, (byte) 4, "GetPlayList");
		HttpFactory.GetMSGInfo(c, cb, (byte) 1, (byte) 2, (byte) 3, 6, "GetMSGInfo");
		HttpFactory.DriverPackgetReport(c, cb, "29 29 01", P, "DriverPackgetReport");
		expect("DriverUpLoadLocation", "DriverUpLoadDistrict", "AndroidDriverLogin", "GetDriverUserState", "DriverGetConfirmCode",
				"GetVersionForBootService", "GetDriverTAG", "DriverCarStateChange", "DriverUpDateInfo", "JubaoPassenger", "RobTheOrder",
				"JubaoDriver", "DriverGetAccountRecord", "DriverHelpPayResult", "GetDriverName", "DriverHelpPay", "GetChangeOff",
				"GetDriverPhoneISReged", "DriverForgotPassWord", "DriverModifyPassWord", "GetDriverDistrict", "GetCompanyList",
				"DriverSelfRegUpLoad", "GetPlayListVersion", "GetPlayList", "GetMSGInfo", "DriverPackgetReport");
		// Sent after the batch has finished; its reply body must contain the serial that was
		// seeded above.
		HttpFactory.GetUnFinishOrder(c, cb, P, "GetUnFinishOrder");
		expect("GetUnFinishOrder");
		assertTrue(replies.get("GetUnFinishOrder").contains("\"serial\":\"20260801001\""));
		// The comment is submitted and awaited before it is modified, so the modify request always
		// reaches the server after the submit.
		HttpFactory.DriverSubMitComment(c, cb, P, "20260801001", "13500000000", "好评", 1, "DriverSubMitComment");
		expect("DriverSubMitComment");
		HttpFactory.DriverModifyComment(c, cb, P, "20260801001", "DriverModifyComment");
		expect("DriverModifyComment");
		// The location sent in the first batch must show up on the server side as longitude
		// 120.16, within 0.001.
		assertEquals(120.16, InterFaceServer.last("DriverUpLoadLocation").getDoubleValue("longitude"), 0.001);
	}

	@Test
	public void nothingAfterCancel() {
		// Holds back the server's reply to GetDriverName by 300, so the cancel below happens
		// before any reply can arrive.
		InterFaceServer.delay("GetDriverName", 300);
		HttpRequest request = HttpFactory.GetDriverName(c, cb, P, "GetDriverName");
		request.cancel();
		assertTrue(request.isCanceld());
		// After everything settles, the server has received the request, yet neither
		// onStartRequest nor onFinish was called.
		assertTrue(TestEnv.settle());
		assertNotNull(InterFaceServer.last("GetDriverName"));
		assertTrue(started.isEmpty() && replies.isEmpty());
	}
}

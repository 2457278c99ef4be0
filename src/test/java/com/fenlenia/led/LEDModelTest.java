/*
 * Runs the LEDModel service against a LedController that records every frame it receives, then
 * checks those frames against ones built with frame. await polls until a frame has arrived a given
 * number of times. Expected play-list and message frames are built from the same data.json the
 * server answers from. InterFaceServer.last checks which requests the app made. The tests cover
 * the startup sequence, input 2 changes, A9 and AA requests, pushed messages, robbed and finished
 * orders, and the CodeActivity buttons.
 */
package com.fenlenia.led;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.TestEnv;
import com.dalnotor.TaxiDriver.Views.CodeActivity;
import com.dalnotor.TaxiDriver.Views.FinishOrder;
import com.dalnotor.TaxiDriver.Views.RobedOrder;
import com.dorvalio.taxidriverforpad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import led.LedController;
import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class LEDModelTest
{
	@Rule
	public TestEnv env = new TestEnv();

	private final Application app = (Application) RuntimeEnvironment.getApplication();
	private LedController led;
	private ServiceController<LEDModel> service;

	@Before
	public void setUp() throws Exception
	{
		// The property is set to 18081, the same value as the controller's second port.
		System.setProperty("led.port", "18081");
		led = new LedController(8080, 18081);
	}

	@After
	public void tearDown()
	{
		// Only tests that call start set service; the others leave it null.
		if (service != null)
			service.destroy();
		// The controller is closed after every test, whether or not a service ran.
		led.Close();
	}

	/** A frame to the sign: 29 29 01 01 55 AA, body length, body (ints and byte[]s), XOR checksum, 55 AA 0D 0A. */
	static byte[] frame(Object... parts)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// An int is written as a single byte, since write(int) keeps only the low 8 bits; a byte[]
		// is appended whole.
		for (Object p : parts)
			if (p instanceof byte[])
				b.write((byte[]) p, 0, ((byte[]) p).length);
			else
				b.write((Integer) p);
		byte[] body = b.toByteArray();
		// The 13 extra bytes are the 8-byte header, 1 checksum byte and the 4-byte trailer; a
		// 5-byte body gives an 18-byte frame.
		byte[] f = new byte[body.length + 13];
		// The body length goes in big-endian; the A7 body of 9 ints plus 168 bytes is 177, written
		// as 0x00, 0xB1.
		System.arraycopy(new byte[]{0x29, 0x29, 1, 1, 0x55, (byte) 0xAA, (byte) (body.length >> 8), (byte) body.length}, 0, f, 0, 8);
		System.arraycopy(body, 0, f, 8, body.length);
		// The XOR runs from the length bytes through the last body byte into the checksum slot,
		// which starts at zero.
		for (int i = 6; i < f.length - 5; i++)
			f[f.length - 5] ^= f[i];
		System.arraycopy(new byte[]{0x55, (byte) 0xAA, 0x0D, 0x0A}, 0, f, f.length - 4, 4);
		return f;
	}

	static byte[] taxi(int state)
	{
		// The command byte 0x10 lands at index 11 (8 header bytes plus 3), which is how start
		// spots taxi-state frames.
		return frame(5, 0, 0, 0x10, state);
	}

	static int count(LedController led, byte[] want)
	{
		int n = 0;
		for (byte[] f : led.Frames())
			if (Arrays.equals(f, want))
				n++;
		return n;
	}

	/** Waits (bounded) until the controller has received want at least n times. */
	static void await(LedController led, byte[] want, int n)
	{
		assertTrue("frame not received: " + Arrays.toString(want), TestEnv.until(() -> count(led, want) >= n));
	}

	static JSONObject data(String key) throws Exception
	{
		// The file is read again on each call; the tests use the "playlist" and "messages"
		// objects.
		return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONObject(key);
	}

	/** The A7 frame built from the server's play list version: 24 numbers, then 24 lights. */
	static byte[] a7() throws Exception
	{
		JSONObject list = data("playlist");
		// The 24 numbers take 6-byte slots with the value in the last two bytes, filling bytes
		// 0–143; the 24 lights follow at 144–167.
		byte[] b = new byte[168];
		for (int i = 0; i < 24; i++)
		{
			int n = list.getJSONArray("numbers").getIntValue(i);
			b[6 * i + 4] = (byte) (n >> 8);
			b[6 * i + 5] = (byte) n;
			b[144 + i] = (byte) list.getJSONArray("lights").getIntValue(i);
		}
		return frame(4, 0, 1, 0xA7, 0, 1, 0xA7, 0, 0xA8, b);
	}

	/** Starts LEDModel (as MultiScreenActivity's startService does) and waits for its A7 and taxi-state frames. */
	static ServiceController<LEDModel> start(LedController led, boolean login) throws Exception
	{
		LocalSetting local = new LocalSetting(RuntimeEnvironment.getApplication(), "LoginState");
		local.PutBoolean("isLogin", login);
		local.PutString("PhoneNumber", "13900139000");
		ServiceController<LEDModel> service = Robolectric.buildService(LEDModel.class).create().startCommand(0, 1);
		byte[] a7 = a7();
		// logged in: one taxi-state frame after the state reply and one from the minute loop
		assertTrue(TestEnv.until(() -> {
			int n = 0;
			for (byte[] f : led.Frames())
				if (f.length == 18 && f[11] == 0x10)
					n++;
			// Logged out, one taxi-state frame is enough; logged in needs two.
			return count(led, a7) > 0 && n >= (login ? 2 : 1);
		}));
		return service;
	}

	private int carState()
	{
		JSONObject q = InterFaceServer.last("DriverCarStateChange");
		// -1 means no state report has arrived yet, so the until loops keep polling.
		return q == null ? -1 : q.getIntValue("state");
	}

	@Test
	public void startSendsColourQueryStarTimeA7AndTheTaxiState() throws Exception
	{
		// The start time is cut to whole seconds because the time frame carries only seconds; a
		// frame sent in the same second would otherwise look too early.
		long before = System.currentTimeMillis() / 1000 * 1000;
		service = start(led, true);
		long after = System.currentTimeMillis();
		await(led, frame(5, 0, 0, 0x82, 0x82, 0x81, 1, 0x83, 0x81, 0, 0, 0, 0, 0), 1);
		// This reply is 8 raw bytes with no checksum, so it is not built with frame.
		await(led, new byte[]{0x29, 0x29, 1, 5, 0, 0, 0x0D, 0x0A}, 1);
		await(led, frame(5, 0, 0, 0x11, 5), 1);
		await(led, taxi(0), 2);
		byte[] time = null;
		// The last 24-byte frame with command 0x12 is kept: an 11-byte body holding the 7 time
		// bytes at 12–18.
		for (byte[] f : led.Frames())
			if (f.length == 24 && f[11] == 0x12)
				time = f;
		assertNotNull(time);
		assertArrayEquals(frame(4, 0, 0, 0x12, Arrays.copyOfRange(time, 12, 19)), time);
		StringBuilder bcd = new StringBuilder();
		// Each byte is printed as two hex digits, so BCD bytes 0x12, 0x34 read back as "1234",
		// giving a yyyyMMddHHmmss string.
		for (int i = 12; i < 19; i++)
			bcd.append(String.format("%02x", time[i]));
		long sent = new SimpleDateFormat("yyyyMMddHHmmss").parse(bcd.toString()).getTime();
		assertTrue(sent >= before && sent <= after);
		assertFalse(app.GetHasPerson());
		assertTrue(TestEnv.until(() -> carState() == 0));
		assertEquals("13900139000", InterFaceServer.last("DriverCarStateChange").getString("phone"));
	}

	@Test
	public void passengerStateReturnSetsHasPersonReportsOneAndSendsTheTaxiState() throws Exception
	{
		// With the controller answering PASSENGER, both taxi-state frames after start report state
		// 1.
		led.SetState(LedController.PASSENGER);
		service = start(led, true);
		await(led, taxi(1), 2);
		assertTrue(app.GetHasPerson());
		assertTrue(TestEnv.until(() -> carState() == 1));
	}

	@Test
	public void loggedOutTheStateReturnSendsNoTaxiState() throws Exception
	{
		led.SetState(LedController.PASSENGER);
		service = start(led, false);
		// Logged out, the passenger state is still reported to the server and to the app; only the
		// taxi-state frame for it is missing.
		assertTrue(TestEnv.until(() -> carState() == 1 && app.GetHasPerson()));
		// the minute loop's logged-out frame came 2 s after the state reply
		await(led, taxi(2), 1);
		assertEquals(0, count(led, taxi(1)));
	}

	@Test
	public void input2LowAndHighAreAcknowledgedReportedAndSent() throws Exception
	{
		service = start(led, true);
		// Clear drops the startup frames, so acknowledgement counts start from zero.
		led.Clear();
		byte[] ack = {0x29, 0x29, 1, 4, 2, 0, 0x0D, 0x0A};
		led.Input2(false);
		await(led, ack, 1);
		await(led, taxi(1), 1);
		assertTrue(app.GetHasPerson());
		assertTrue(TestEnv.until(() -> carState() == 1));
		led.Input2(true);
		// The second acknowledgement is counted on top of the first, so the total must reach 2.
		await(led, ack, 2);
		await(led, taxi(0), 1);
		assertFalse(app.GetHasPerson());
		assertTrue(TestEnv.until(() -> carState() == 0));
	}

	@Test
	public void a9RequestSendsThePlayList() throws Exception
	{
		service = start(led, true);
		// The reply echoes the request's bytes 1, 2, 0xA9, and the server is asked for play list
		// number 7.
		led.RequestA9((byte) 1, (byte) 2, (byte) 0xA9, (byte) 7);
		JSONObject list = data("playlist");
		JSONArray items = list.getJSONArray("items");
		byte[] b = new byte[720];
		for (int i = 0; i < 120; i++)
		{
			// Each item is "id!a!b": the id goes in big-endian at slot bytes 2–3, and the two
			// values at bytes 4–5 of its 6-byte slot.
			String[] item = items.getString(i).split("!");
			int id = Integer.parseInt(item[0]);
			b[6 * i + 2] = (byte) (id >> 8);
			b[6 * i + 3] = (byte) id;
			b[6 * i + 4] = (byte) Integer.parseInt(item[1]);
			b[6 * i + 5] = (byte) Integer.parseInt(item[2]);
		}
		// The play list version goes into the frame high byte first.
		int v = list.getIntValue("version");
		await(led, frame(4, 0, 1, 0xA9, 1, 2, 0xA9, 2, 0xDC, 7, 0, 0, 0, 0, v >> 8, v & 0xFF, 0, 0, 0, 0, 0, b), 1);
		assertEquals(7, InterFaceServer.last("GetPlayList").getIntValue("number"));
	}

	@Test
	public void aaRequestSendsTheMessageTextInGb2312() throws Exception
	{
		service = start(led, true);
		// The expected text is message 6 from the data file, encoded in GB2312; its byte length
		// enters the body length 13 + text.length.
		byte[] text = data("messages").getString("6").getBytes("GB2312");
		led.RequestAA((byte) 1, (byte) 2, (byte) 3, 6);
		await(led, frame(4, 0, 1, 0xA4, 1, 2, 3, 0, 13 + text.length, 0, 0, 0, 6, 1, 1, 1, 0, 0x20, 0x15, 1, 1, 0, text), 1);
		// message numbers are unsigned: 200 is not -56
		led.RequestAA((byte) 1, (byte) 2, (byte) 3, 200);
		// The 200 request is checked only on the server side, through the number it was asked for.
		assertTrue(TestEnv.until(() -> InterFaceServer.last("GetMSGInfo").getIntValue("number") == 200));
	}

	@Test
	public void pushedLedMessageSendsTheA1Frame() throws Exception
	{
		service = start(led, true);
		String info = "电召 8";
		// The JSON's style, speed and time values 1, 2, 3 reappear at the start of the A1 body,
		// followed by the GB2312 text.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
				"{\"method\":\"OnLEDMSG\",\"info\":\"" + info + "\",\"style\":1,\"speed\":2,\"time\":3}"));
		byte[] text = info.getBytes("GB2312");
		await(led, frame(4, 0, 1, 0xA1, 0, 1, 0xA1, 0, 10 + text.length, 1, 2, 3, 0, 1, 0, 0, 0, 0, 0, text), 1);
	}

	@Test
	public void robbedAndFinishedOrdersSendTheirTaxiStates() throws Exception
	{
		String serial = "20260801000123", phone = "13900139000";
		new LocalSetting(app, "LoginState").PutString("PhoneNumber", phone);
		InterFaceServer.addOrder(serial, "WeChat", "13100000000", "西湖", "火车东站", "", 30.27, 120.15);
		// The rob goes straight through HttpFactory, not through OrderView, and the test waits
		// until the server records the driver.
		HttpFactory.RobTheOrder(app, null, serial, phone, "李明", "13100000000", 120.15, 30.27, "0", 1, "RobTheOrder");
		assertTrue(TestEnv.until(() -> phone.equals(InterFaceServer.order(serial).getString("driver"))));
		OrderBean bean = new OrderBean();
		bean.serial = serial;
		bean.ordertype = "WeChat";
		bean.phone = "13100000000";
		bean.time = System.currentTimeMillis() - 121 * 1000;
		// Opening RobedOrder for the robbed order is what leads to the taxi(3) frame.
		RobedOrder robbed = Robolectric.buildActivity(RobedOrder.class, new Intent(app, RobedOrder.class).putExtra("Bean", bean)).setup().get();
		await(led, taxi(3), 1);
		// has-person is set before finishing, and the frame expected after finishing is taxi(1).
		app.SetHasPerson(true);
		robbed.findViewById(R.id.Finish_Order).performClick();
		FinishOrder finish = Robolectric.buildActivity(FinishOrder.class, shadowOf(robbed).getNextStartedActivity()).setup().get();
		finish.findViewById(R.id.FinishOrder_Btn_OK).performClick();
		await(led, taxi(1), 1);
		assertTrue(finish.isFinishing());
	}

	@Test
	public void codeActivityDeleteAllButtonSendsTheClearFrame()
	{
		// No LEDModel is started in this test; the clear frame must still reach the controller.
		Robolectric.setupActivity(CodeActivity.class).findViewById(R.id.Code_DELALLMSG).performClick();
		await(led, frame(4, 0, 1, 0xA3, 0, 1, 0xA3, 0, 0), 1);
	}

	@Test
	public void codeActivitySyncButtonMakesLEDModelFetchAndSendThePlayListAgain() throws Exception
	{
		service = start(led, true);
		led.Clear();
		// reset drops earlier requests, so the GetPlayListVersion check proves the click caused a
		// fresh fetch.
		InterFaceServer.reset();
		Robolectric.setupActivity(CodeActivity.class).findViewById(R.id.Code_SYNCMSG).performClick();
		await(led, a7(), 1);
		assertNotNull(InterFaceServer.last("GetPlayListVersion"));
	}
}

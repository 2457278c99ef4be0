/*
 * Tests the order-history screen under Robolectric. setUp stores a driver login, inserts three
 * OrderRecord rows the way a finished order leaves them, opens the screen, and keeps its list.
 * Each test clicks rows or row buttons, then checks the row views, the local database, the stub
 * server's order and the activities started. closeAll after each test destroys the opened screen
 * and restores the server URL.
 */
package com.dalnotor.TaxiDriver.Views;

import static com.dalnotor.TaxiDriver.Views.OrderScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordTest {
	@Rule
	public TestEnv env = new TestEnv();
	OrderRecord a;
	ListView list;

	/** A row as rob and FinishOrder leave it. */
	static void row(String serial, String type, String period, String comment, String pcomment) {
		ContentValues v = new ContentValues();
		// The key gets a ".d" suffix, so record() and the screen look rows up as "20150001111.d"
		// and not by the bare serial.
		v.put("SerialNumber", serial + ".d");
		v.put("PhoneNumber", "13312345678");
		v.put("Period", period);
		v.put("Type", type);
		v.put("VoicePath", "v1.mp3");
		v.put("Comment", comment);
		v.put("PComment", pcomment);
		db().insert("OrderRecord", null, v);
	}

	@Before
	public void setUp() throws Exception {
		login();
		// Sorted newest Period first, the rows show as 2222, 1111, 3333, so the first row added
		// sits at index 1. It is the only row with a complaint Comment and a negative PComment.
		row("20150001111", "Tel", "2026/07/01 10:00:00", "投诉乘客爽约", "差评");
		row("20150002222", "Tel", "2026/07/02 09:00:00", "乘客已上车", "好评");
		row("20150003333", "WeChat", "2026/06/30 09:00:00", "乘客已上车", "未评价");
		// open() runs setup(), which creates, starts and resumes the screen, so the list already
		// holds its rows when the tests read it.
		a = open(OrderRecord.class, null);
		list = (ListView) a.findViewById(R.id.OrderRecord_List);
	}

	@After
	public void close() {
		closeAll();
	}

	@Test
	public void rowsNewestFirstWithVoiceAndCall() throws Exception {
		assertEquals(3, list.getChildCount());
		// Only the last four digits of the serial are shown.
		assertEquals("3333", text(list.getChildAt(2), R.id.OrderList_Item_Serial));
		View newest = list.getChildAt(0), older = list.getChildAt(1);
		assertEquals("2222", text(newest, R.id.OrderList_Item_Serial));
		assertEquals("乘客已上车", text(newest, R.id.OrderList_Item_DComment));
		assertEquals("差评", text(older, R.id.OrderList_Item_PComment));
		assertEquals(Color.RED, ((TextView) older.findViewById(R.id.OrderList_Item_PComment)).getCurrentTextColor());

		// The voice is looked up under the app's files dir by the row's VoicePath, so the file
		// must exist before play is clicked.
		Files.write(new File(a.getFilesDir(), "v1.mp3").toPath(), new byte[] { 1, 2, 3 });
		ImageView speaker = (ImageView) older.findViewById(R.id.OrderList_Item_Image);
		older.findViewById(R.id.OrderList_Item_Play).performClick();
		assertTrue(TestEnv.until(() -> resId(speaker) == R.drawable.didi_msg_list_speaker_2));
		idle(500); // played
		assertEquals(R.drawable.didi_msg_list_speaker_3, resId(speaker));

		older.findViewById(R.id.OrderList_Item_Call).performClick();
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The dialog's positive button dials the row's PhoneNumber.
		assertEquals("tel:13312345678", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void aMissingVoiceStopsItsIconAndLeavingStopsThePlayer() throws Exception {
		View row = list.getChildAt(0);
		row.findViewById(R.id.OrderList_Item_Play).performClick(); // no voice file yet
		// With no voice file the play thread must end by itself: the test waits until ThreadRun is
		// false rather than for an icon change.
		assertTrue(TestEnv.until(() -> !(Boolean) ReflectionHelpers.getField(a, "ThreadRun")));

		Files.write(new File(a.getFilesDir(), "v1.mp3").toPath(), new byte[] { 1, 2, 3 });
		row.findViewById(R.id.OrderList_Item_Play).performClick();
		assertTrue(TestEnv.until(() -> resId((ImageView) row.findViewById(R.id.OrderList_Item_Image)) == R.drawable.didi_msg_list_speaker_2));
		// The player is taken before the screen is destroyed so its state can still be read
		// afterwards.
		MediaPlayer player = ReflectionHelpers.getField(a, "OrderPlayer");
		a.findViewById(R.id.OrderRecord_Btn_Back).performClick();
		closeAll();
		// END shows the player was released when the screen left, not just stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse((Boolean) ReflectionHelpers.getField(a, "ThreadRun"));
	}

	@Test
	public void aComplaintIsForgivenOnce() throws Exception {
		// The server must hold this order, robbed by the logged-in driver, for the comment change
		// to reach it.
		serverOrder("20150001111", "Tel", true);
		// Row 0 is 2222, which has no complaint, so the click opens no dialog at all.
		list.performItemClick(list.getChildAt(0), 0, 0); // no complaint: nothing to change
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(list.getChildAt(1), 1, 0);
		TestEnv.dialog("修改评价的机会只有一次").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.dialog("请确认修改评价").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The update runs off the main thread, so the database column is polled.
		assertTrue(TestEnv.until(() -> "评价已修改为谅解".equals(record("20150001111.d", "Comment"))));
		assertEquals("谅解", InterFaceServer.order("20150001111").getString("comment"));
		idle(0);
		assertEquals("评价已修改为谅解", text(list.getChildAt(1), R.id.OrderList_Item_DComment));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The third click leaves the latest dialog unchanged: a comment can be changed only once.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}

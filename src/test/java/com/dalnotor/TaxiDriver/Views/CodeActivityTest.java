package com.dalnotor.TaxiDriver.Views;

import static org.junit.Assert.*;

import com.dalnotor.TaxiDriver.TestEnv;
import com.dorvalio.taxidriverforpad.R;
import com.fenlenia.led.LEDModel;
import com.fenlenia.led.LEDModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import led.LedController;
import server.InterFaceServer;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest
{
	@Rule
	public TestEnv env = new TestEnv();

	private LedController led;
	private ServiceController<LEDModel> service;

	@Before
	public void setUp() throws Exception
	{
		System.setProperty("led.port", "18081");
		led = new LedController(8080, 18081);
	}

	@After
	public void tearDown()
	{
		if (service != null)
			service.destroy();
		led.Close();
	}

	@Test
	public void deleteAllButtonSendsTheClearFrame()
	{
		Robolectric.setupActivity(CodeActivity.class).findViewById(R.id.Code_DELALLMSG).performClick();
		LEDModelTest.await(led, LEDModelTest.frame(4, 0, 1, 0xA3, 0, 1, 0xA3, 0, 0), 1);
	}

	@Test
	public void syncButtonMakesLEDModelFetchAndSendThePlayListAgain() throws Exception
	{
		service = LEDModelTest.start(led, true);
		led.Clear();
		InterFaceServer.reset();
		Robolectric.setupActivity(CodeActivity.class).findViewById(R.id.Code_SYNCMSG).performClick();
		LEDModelTest.await(led, LEDModelTest.a7(), 1);
		assertNotNull(InterFaceServer.last("GetPlayListVersion"));
	}
}

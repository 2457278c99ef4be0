/*
 * Lets the driver pick one of four outcomes for an order and submit it, gating each choice on the
 * time since the order or on the phone's call log. onClick records the chosen button in TempButton
 * and its type in SubMitType. The OK branch checks that type's rule, often asks for confirmation,
 * then calls HttpFactory.DriverSubMitComment tagged "DriverSubMitComment". onFinish receives the
 * reply. On success it stores the button's text against the order in the local database, sends a
 * taxi-state frame over UDP, broadcasts completion and closes the screen. onCreate must load bean
 * and PhoneNumber before any submit can work.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.MSGBean;
import com.dalnotor.TaxiDriver.Bean.OrderBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class FinishOrder extends BaseActivity
{
	private Button FinishOrder_Btn_Back;
	private Button FinishOrder_Btn_OK;
	private Button FinishOrder_Btn_1;
	private Button FinishOrder_Btn_2;
	private Button FinishOrder_Btn_3;
	private Button FinishOrder_Btn_4;
	/**
	 * The selected outcome button. Its label text is sent as the comment and, after a successful
	 * reply, written to OrderRecord, so it must always point at one of the four outcome buttons.
	 */
	private Button TempButton;
	/**
	 * Holds 1 to 4, set by the four outcome buttons and passed to the server. A republish sends 6
	 * directly, without changing this field.
	 */
	private int SubMitType;
	/**
	 * The order from the intent extra "Bean". Its time is in milliseconds, compared with
	 * System.currentTimeMillis(); phone is matched against call-log numbers, and serial keys both
	 * the request and the database row.
	 */
	private OrderBean bean;
	/**
	 * The logged-in driver's number, read from the "LoginState" settings in onCreate and sent with
	 * every submission.
	 */
	private String PhoneNumber;
	private Application app;
	private LocalSetting Local;
	private int ScreenOrientation;

	/**
	 * Shows a toast at the given gravity and offsets, using the application context so it does not
	 * depend on this activity staying open.
	 */
	public void ShowToast(String Content, int Length, int Gravity, int xOffSet, int yOffSet)
	{
		Toast toast = Toast.makeText(getApplicationContext(), Content, Length);
		toast.setGravity(Gravity, xOffSet, yOffSet);
		toast.show();
	}

	@Override
	public void onClick(View v)
	{
		int ID = v.getId();

		if (ID == R.id.FinishOrder_Btn_Back)
		{
			this.finish();
		}

		else if (ID == R.id.FinishOrder_Btn_1)
		{
			// Each of the four selection branches highlights its own button with white text and
			// resets the other three to the normal background with black text. Buttons 1 and 2 use
			// the good pressed drawable, and buttons 3 and 4 use the bad one.
			this.FinishOrder_Btn_1.setBackgroundResource(R.drawable.endorder_good_press);
			this.TempButton = this.FinishOrder_Btn_1;
			this.SubMitType = 1;
			this.FinishOrder_Btn_2.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_3.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_4.setBackgroundResource(R.drawable.endorder_normal);

			this.FinishOrder_Btn_1.setTextColor(Color.WHITE);
			this.FinishOrder_Btn_2.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_3.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_4.setTextColor(Color.BLACK);
		}

		else if (ID == R.id.FinishOrder_Btn_2)
		{
			this.FinishOrder_Btn_2.setBackgroundResource(R.drawable.endorder_good_press);
			this.TempButton = this.FinishOrder_Btn_2;
			this.SubMitType = 2;
			this.FinishOrder_Btn_1.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_3.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_4.setBackgroundResource(R.drawable.endorder_normal);

			this.FinishOrder_Btn_1.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_2.setTextColor(Color.WHITE);
			this.FinishOrder_Btn_3.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_4.setTextColor(Color.BLACK);
		}

		else if (ID == R.id.FinishOrder_Btn_3)
		{
			this.FinishOrder_Btn_3.setBackgroundResource(R.drawable.endorder_bad_press);
			this.TempButton = this.FinishOrder_Btn_3;
			this.SubMitType = 3;
			this.FinishOrder_Btn_1.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_2.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_4.setBackgroundResource(R.drawable.endorder_normal);

			this.FinishOrder_Btn_1.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_2.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_3.setTextColor(Color.WHITE);
			this.FinishOrder_Btn_4.setTextColor(Color.BLACK);
		}

		else if (ID == R.id.FinishOrder_Btn_4)
		{
			this.FinishOrder_Btn_4.setBackgroundResource(R.drawable.endorder_bad_press);
			this.TempButton = this.FinishOrder_Btn_4;
			this.SubMitType = 4;
			this.FinishOrder_Btn_1.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_2.setBackgroundResource(R.drawable.endorder_normal);
			this.FinishOrder_Btn_3.setBackgroundResource(R.drawable.endorder_normal);

			this.FinishOrder_Btn_1.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_2.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_3.setTextColor(Color.BLACK);
			this.FinishOrder_Btn_4.setTextColor(Color.WHITE);
		}

		else if (ID == R.id.FinishOrder_Btn_OK)
		{
			if (SubMitType == 1)
			{
				// Type 1 may only be submitted once more than 120,000 ms have passed since the
				// order time.
				Long ElapsedTime = System.currentTimeMillis() - this.bean.time;
				if (ElapsedTime > 120 * 1000)
				{
					// Type 1 submits at once, with no confirmation dialog. The reply arrives in
					// onFinish under the same tag.
					HttpFactory.DriverSubMitComment(this, this, this.PhoneNumber, bean.serial, bean.phone, this.TempButton.getText().toString(), SubMitType, "DriverSubMitComment");
				}
				else
				{
					AlertDialog.Builder WaitTimeBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					// Remaining seconds use integer division. For example, 45,000 ms elapsed gives
					// (120,000 - 45,000) / 1000 = 75, and 119,500 ms elapsed shows 0.
					WaitTimeBuilder.setMessage("您还有" + (120 * 1000 - ElapsedTime) / 1000 + "秒才能结束订单！");
					WaitTimeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});

					WaitTimeBuilder.show();
				}

			}

			else if (SubMitType == 2)
			{
				boolean HasTalk = false;
				boolean TalkTime = false;

				// The call log is sorted newest first, so the loop below can stop at the first
				// call made at or before the order time.
				Cursor cs_CallLog = FinishOrder.this.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION }, null, null, CallLog.Calls.DATE + " DESC");

				for (int i = 0; i < cs_CallLog.getCount(); i++)
				{
					cs_CallLog.moveToPosition(i);
					String str_PassengerNumber = cs_CallLog.getString(0).toString();
					int Duration = cs_CallLog.getInt(4);

					// DATE is a millisecond string, so dropping its last three characters gives
					// seconds, which are compared with bean.time / 1000. For example, DATE
					// "5000123" gives 5000, and an order time of 5,000,999 ms gives 5000; 5000 -
					// 5000 = 0, so the scan stops there.
					if (Long.parseLong(cs_CallLog.getString(3).substring(0, cs_CallLog.getString(3).length() - 3)) - this.bean.time / 1000 <= 0)
					{
						break;
					}

					// The match uses contains, so a logged number with a prefix in front of the
					// order's phone still counts.
					if (str_PassengerNumber.contains(this.bean.phone))
					{
						HasTalk = true;
						if (Duration > 0)
						{
							TalkTime = true;
						}
					}
				}
				cs_CallLog.close();

				// Type 2 requires at least one call to the passenger after the order and at least
				// one with a duration above zero. Otherwise a toast explains which condition
				// failed and nothing is submitted.
				if (HasTalk)
				{
					if (TalkTime)
					{
						AlertDialog.Builder CallTimeBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
						CallTimeBuilder.setMessage("是否重新发布该订单？");
						CallTimeBuilder.setNegativeButton("直接取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The direct-cancel choice submits with the current type, 2.
								HttpFactory.DriverSubMitComment(FinishOrder.this, FinishOrder.this, FinishOrder.this.PhoneNumber, FinishOrder.this.bean.serial, FinishOrder.this.bean.phone, FinishOrder.this.TempButton.getText().toString(), FinishOrder.this.SubMitType, "DriverSubMitComment");
								dialog.dismiss();
							}
						});
						CallTimeBuilder.setPositiveButton("重新发布", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{

								// Republishing is refused once more than 10 * 60 * 1000 = 600,000
								// ms have passed since the order time. This is checked when the
								// button is pressed, not when the dialog opened.
								if (System.currentTimeMillis() - FinishOrder.this.bean.time > 10 * 60 * 1000)
								{
									AlertDialog.Builder OverTenMinBuilder = new AlertDialog.Builder(FinishOrder.this, AlertDialog.THEME_HOLO_LIGHT);
									OverTenMinBuilder.setMessage("订单时间已超过10分钟，不允许重新发布！");
									OverTenMinBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									});
									OverTenMinBuilder.show();
								}
								else
								{
									dialog.dismiss();
									// Republish is sent as type 6 with the same comment text.
									// SubMitType stays 2.
									HttpFactory.DriverSubMitComment(FinishOrder.this, FinishOrder.this, FinishOrder.this.PhoneNumber, FinishOrder.this.bean.serial, FinishOrder.this.bean.phone, FinishOrder.this.TempButton.getText().toString(), 6, "DriverSubMitComment");
								}

							}
						});

						CallTimeBuilder.show();
					}

					else
					{
						// Reached when calls to the passenger were found but every one had a
						// duration of zero.
						ShowToast("您还没有和乘客通话，不能取消订单！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
					}
				}
				else
				{
					ShowToast("您还没有拨打过乘客的电话！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
				}
			}

			else if (SubMitType == 3)
			{
				boolean HasCall = false;
				boolean CallTime = false;

				// Runs the same newest-first scan as type 2, stopping at the order time.
				Cursor cs_CallLog = FinishOrder.this.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION }, null, null, CallLog.Calls.DATE + " DESC");

				for (int i = 0; i < cs_CallLog.getCount(); i++)
				{
					cs_CallLog.moveToPosition(i);
					String str_PassengerNumber = cs_CallLog.getString(0).toString();
					int Duration = cs_CallLog.getInt(4);
					if (Long.parseLong(cs_CallLog.getString(3).substring(0, cs_CallLog.getString(3).length() - 3)) - this.bean.time / 1000 <= 0)
					{
						break;
					}

					if (str_PassengerNumber.contains(this.bean.phone))
					{
						HasCall = true;
						if (Duration > 0)
						{
							CallTime = true;
						}
					}
				}
				cs_CallLog.close();

				// Type 3 is the inverse of type 2: it needs a call attempt after the order, but no
				// call with a duration above zero. Either other outcome only shows an explanation
				// dialog.
				if (HasCall == true)
				{
					if (CallTime == false)
					{
						AlertDialog.Builder CallTimeBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

						LayoutInflater Title_Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View View_Title = Title_Inflater.inflate(R.layout.select_dialog, null);
						TextView TextView_Title = (TextView) View_Title.findViewById(R.id.Select_Title);
						TextView_Title.setText("差评提交");
						CallTimeBuilder.setCustomTitle(View_Title);

						CallTimeBuilder.setMessage("此类型评价为差评，可能给乘客造成封停账号的后果，请谨慎操作。");
						CallTimeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						CallTimeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								HttpFactory.DriverSubMitComment(FinishOrder.this, FinishOrder.this, FinishOrder.this.PhoneNumber, FinishOrder.this.bean.serial, FinishOrder.this.bean.phone, FinishOrder.this.TempButton.getText().toString(), FinishOrder.this.SubMitType, "DriverSubMitComment").setDebug(true);
								dialog.dismiss();
							}
						});
						CallTimeBuilder.show();
					}

					else
					{
						AlertDialog.Builder CallTimeBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
						CallTimeBuilder.setMessage("您和乘客已经有过通话，不能选择该项投诉");
						CallTimeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						CallTimeBuilder.show();
					}
				}

				else
				{
					AlertDialog.Builder CallTimeBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					CallTimeBuilder.setMessage("您没有和乘客进行过通话，不能选择该项投诉");
					CallTimeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					CallTimeBuilder.show();
				}
			}

			else if (SubMitType == 4)
			{
				Long ElapsedTime = System.currentTimeMillis() - this.bean.time;
				// Type 4 uses the same 120-second gate as type 1, but past the gate it also asks
				// for confirmation before submitting.
				if (ElapsedTime <= 120 * 1000)
				{
					AlertDialog.Builder WaitTimeBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					WaitTimeBuilder.setMessage("您还有" + (120 * 1000 - ElapsedTime) / 1000 + "秒才能结束订单！");
					WaitTimeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					WaitTimeBuilder.show();
				}
				else
				{
					AlertDialog.Builder CallTimeBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

					LayoutInflater Title_Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View View_Title = Title_Inflater.inflate(R.layout.select_dialog, null);
					TextView TextView_Title = (TextView) View_Title.findViewById(R.id.Select_Title);
					TextView_Title.setText("差评提交");
					CallTimeBuilder.setCustomTitle(View_Title);

					CallTimeBuilder.setMessage("此类型评价为差评，可能给乘客造成封停账号的后果，请谨慎操作。");
					CallTimeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					CallTimeBuilder.setPositiveButton("确认提交", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							HttpFactory.DriverSubMitComment(FinishOrder.this, FinishOrder.this, FinishOrder.this.PhoneNumber, FinishOrder.this.bean.serial, FinishOrder.this.bean.phone, FinishOrder.this.TempButton.getText().toString(), FinishOrder.this.SubMitType, "DriverSubMitComment").setDebug(true);
							dialog.dismiss();
						}
					});
					CallTimeBuilder.show();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// "ScreenOrientation" from the "LocalConfig" settings picks the orientation: 0 gives
		// landscape, and any other value gives portrait.
		Local = new LocalSetting(this, "LocalConfig");
		ScreenOrientation = Local.GetInt("ScreenOrientation");

		if (ScreenOrientation == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The orientation is requested before the layout is inflated.
		setContentView(R.layout.views_finishorder);

		this.bean = (OrderBean) getIntent().getSerializableExtra("Bean");
		// Local is reused for the "LoginState" settings, so after this line it no longer refers to
		// "LocalConfig".
		Local = new LocalSetting(this, "LoginState");
		this.PhoneNumber = Local.GetString("PhoneNumber");

		this.FinishOrder_Btn_Back = (Button) findViewById(R.id.FinishOrder_Btn_Back);
		this.FinishOrder_Btn_Back.setOnClickListener(this);

		this.FinishOrder_Btn_1 = (Button) findViewById(R.id.FinishOrder_Btn_1);
		this.FinishOrder_Btn_1.setOnClickListener(this);
		// Button 1 is the default selection, so pressing OK without touching a button submits type
		// 1 with button 1's text.
		this.TempButton = this.FinishOrder_Btn_1;

		this.FinishOrder_Btn_2 = (Button) findViewById(R.id.FinishOrder_Btn_2);
		this.FinishOrder_Btn_2.setOnClickListener(this);

		this.FinishOrder_Btn_3 = (Button) findViewById(R.id.FinishOrder_Btn_3);
		this.FinishOrder_Btn_3.setOnClickListener(this);

		this.FinishOrder_Btn_4 = (Button) findViewById(R.id.FinishOrder_Btn_4);
		this.FinishOrder_Btn_4.setOnClickListener(this);

		this.FinishOrder_Btn_OK = (Button) findViewById(R.id.FinishOrder_Btn_OK);
		this.FinishOrder_Btn_OK.setOnClickListener(this);

		// The initial selection mirrors a tap on button 1: its pressed background, white text,
		// type 1, and TempButton set above.
		this.FinishOrder_Btn_1.setBackgroundResource(R.drawable.endorder_good_press);
		this.FinishOrder_Btn_1.setTextColor(Color.WHITE);
		this.SubMitType = 1;

		app = (Application) this.getApplication();
	}

	@Override
	public void onFinish(int statecode, String respond, String threadName)
	{
		try
		{
			// Exceptions from closing the progress dialog are swallowed, so the reply is still
			// handled whether or not a dialog is showing.
			ProgressDialogUtil.closeProgressDialog();
		}
		catch (Exception e)
		{

		}

		// Only status 200 is handled further, and any other status shows the failure toast. A 200
		// reply whose result is false shows nothing and keeps the screen open.
		if (statecode == 200)
		{
			if (threadName.equals("DriverSubMitComment"))
			{
				// This local bean is the reply and shadows the field, so the order is reached
				// through this.bean below.
				MSGBean bean = JSON.parseObject(respond, MSGBean.class);
				if (bean.result)
				{
					DatabaseHelper DB = new DatabaseHelper(FinishOrder.this, "DalnoTorDB");
					SQLiteDatabase db = DB.getWritableDatabase();

					ContentValues cv = new ContentValues();
					cv.put("Comment", this.TempButton.getText().toString());
					// The row is keyed by the order serial plus ".d". If no row matches, the
					// update changes nothing and no error is raised.
					db.update("OrderRecord", cv, "SerialNumber=?", new String[] { this.bean.serial + ".d" });
					db.close();

					// The UDP frame is sent off the UI thread, like the other network calls.
					// Failures are only printed and do not stop the broadcast or finish below.
					new Thread()
					{
						public void run()
						{
							try
							{
								byte[] Data;
								// GetHasPerson chooses which of the two argument pairs
								// SetTaxiState receives, and the frame it returns goes to the LED
								// host on port 8080.
								if (!app.GetHasPerson())
								{

									Data = app.SetTaxiState((byte) 0x00, (byte) 0x10);
								}
								else
									Data = app.SetTaxiState((byte) 0x01, (byte) 0x11);

								DatagramSocket Socket = new DatagramSocket();
								try
								{
									InetAddress serverAddress = InetAddress.getByName(com.fenlenia.led.LEDModel.LEDHost());
									DatagramPacket Packet = new DatagramPacket(Data, Data.length, serverAddress, 8080);
									Socket.send(Packet);
								}
								finally
								{
									Socket.close();
								}
							}
							catch (SocketException e)
							{
								e.printStackTrace();
							}
							catch (UnknownHostException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}.start();

					// Receivers of "com.dalnotor.FinishOrder" and SetShowOrder(true) are told the
					// order is done before this screen closes.
					sendBroadcast(new Intent("com.dalnotor.FinishOrder"));
					ShowToast("提交成功", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
					app.SetShowOrder(true);
					this.finish();
				}
			}
		}

		else
		{
			// The selection is kept, so the driver can press OK again to retry.
			ShowToast("提交失败，请重试", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
		}
	}
}

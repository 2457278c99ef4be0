/*
 * Shows an accepted order and lets the driver replay its voice recording, call the passenger or go
 * on to finishing it. onCreate plays an alert, reads the OrderBean from the launching intent and
 * fills either the voice section or the from/to section, chosen by ordertype. It also clears the
 * application's show-order and order-enable flags, and onDestroy sets both back to true, so the
 * flags stay off for as long as this screen exists. Voice playback runs a MediaPlayer beside a
 * drawing thread that posts values through MyHandler to the VisualizerView; the shared
 * DrawThreadRun flag stops both.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.VisualizerView;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.OrderBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;

public class RobedOrder extends BaseActivity {
	private LocalSetting Local;
	private int ScreenOrientation;
	private Application app;
	private OrderBean bean;

	private TextView OrderState_Serial_TV;
	private TextView OrderState_BN_TV;
	private RelativeLayout OrderState_AudioRL;
	private RelativeLayout OrderState_WeChatRL;
	private LinearLayout Call_Passenger;
	private LinearLayout Finish_Order;

	private RelativeLayout AudioPlay_View;
	private VisualizerView AudioWav_View;
	private MediaPlayer mediaplayer;
	/**
	 * Created while the activity is constructed, so handleMessage runs on the thread that owns the
	 * UI views and may update AudioWav_View directly.
	 */
	private MyHandler handler = new MyHandler();

	private TextView Main_Order_Start;
	private TextView Main_Order_End;

	/**
	 * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
	 */
	private FinishOrderReceiver finishOrderReceiver;

	// 绘图线程切换控制
	private boolean DrawThreadRun;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events for back are consumed and withheld from super; back key-up and all
		// other keys go through normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 将缓存中的录音文件复制到文件目录
	 */
	private void CopyVoiceFromCache(String filename) {
		try {
			int bytesum = 0;
			int byteread = 0;
			// The source is in the cache directory and the copy goes to the files directory under
			// the same name, which is where the playback click reads it. If the source is missing,
			// nothing is written.
			File oldfile = new File(getCacheDir(), filename);
			File newFile = new File(getFilesDir(), filename);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldfile);
				FileOutputStream outStream = new FileOutputStream(newFile);
				byte[] buffer = new byte[1444];
				// Copies in chunks of up to 1444 bytes; for example, a 3000-byte file is read as
				// 1444, 1444 and 112 bytes, then read returns -1 and the loop ends.
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					outStream.write(buffer, 0, byteread);
				}
				inStream.close();
				outStream.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the same bean on; this screen stays open until the FinishOrder broadcast arrives.
		case R.id.Finish_Order:
			Intent intent = new Intent(RobedOrder.this, FinishOrder.class);
			intent.putExtra("Bean", bean);
			startActivity(intent);
			break;
		case R.id.AudioPlay_View:
			// Drops any earlier player before building a new one. When none exists yet, or it was
			// already released, the exception is caught and ignored.
			try {
				mediaplayer.pause();
				mediaplayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				mediaplayer = new MediaPlayer();
				FileInputStream fileInputStream = new FileInputStream(new File(getFilesDir(), bean.vpath));

				mediaplayer.setDataSource(fileInputStream.getFD());
				// Closing the stream after setDataSource is done because the player has already
				// taken the file descriptor it needs.
				fileInputStream.close();
				// prepare is synchronous, so start below can be called straight away.
				mediaplayer.prepare();

				// MediaPlayer对象的播放完成事件
				mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						try {
							mediaplayer.pause();
							mediaplayer.release();
							// Clears the flag so the drawing thread exits, then swaps the waveform
							// view back for the play button.
							DrawThreadRun = false;
							AudioWav_View.setVisibility(View.GONE);
							AudioPlay_View.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// 开始读取音频文件进行播放
				mediaplayer.start();
				AudioPlay_View.setVisibility(View.GONE);
				AudioWav_View.setVisibility(View.VISIBLE);

				// 开启数据画图线程
				if (!DrawThreadRun) { // 若线程未运行
					DrawThreadRun = true;
					StartDrawThread();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.Call_Passenger:
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View EXITview = mLayoutInflater.inflate(R.layout.select_dialog, null);
			TextView EXITtitle = (TextView) EXITview.findViewById(R.id.Select_Title);
			EXITtitle.setText("联系乘客");
			builder.setCustomTitle(EXITview);

			LinearLayout LNL = new LinearLayout(this);
			TextView TT = new TextView(this);
			// The dialog only shows the number; the call is placed only when the positive button
			// is pressed.
			TT.setText(bean.phone);
			TT.setTextSize(30);
			TT.setTextColor(Color.BLACK);
			TT.setGravity(Gravity.CENTER);
			LNL.addView(TT, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LNL.setGravity(Gravity.CENTER);
			builder.setView(LNL);

			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// ACTION_CALL dials directly without the dialer, so the app needs the
					// phone-call permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + RobedOrder.this.bean.phone));
					startActivity(intent);
					dialog.dismiss();
				}
			});

			builder.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Local = new LocalSetting(this, "LocalConfig");
		// Only 0 and 1 change the orientation here; any other stored value leaves the default.
		// onResume treats any value other than 0 as portrait.
		ScreenOrientation = Local.GetInt("ScreenOrientation");
		if (ScreenOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
		} else if (ScreenOrientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		}
		setContentView(R.layout.views_robedorder);
		// The entry alert plays once. Its player is not kept in a field; it is released when done.
		MediaPlayer AlertMediaPlayer = MediaPlayer.create(this, R.raw.alert);
		AlertMediaPlayer.setLooping(false);
		AlertMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		AlertMediaPlayer.start();

		bean = (OrderBean) getIntent().getSerializableExtra("Bean");

		OrderState_Serial_TV = (TextView) findViewById(R.id.OrderState_Serial_TV);
		// Shows the last four characters of the serial, e.g. "ABC12345" gives "2345". A serial
		// shorter than four characters makes substring throw.
		OrderState_Serial_TV.setText(bean.serial.substring(bean.serial.length() - 4, bean.serial.length()));
		OrderState_BN_TV = (TextView) findViewById(R.id.OrderState_BN_TV);
		OrderState_AudioRL = (RelativeLayout) findViewById(R.id.OrderState_AudioRL);
		OrderState_WeChatRL = (RelativeLayout) findViewById(R.id.OrderState_WeChatRL);
		String OrderType = bean.ordertype;
		// Voice orders use the audio section. All other types use the from/to section, and its
		// title is set only when the type contains one of the platform markers; "Down" within it
		// picks the return-trip title.
		if (OrderType.equals("Digit") || OrderType.equals("Tel")) {
			OrderState_AudioRL.setVisibility(View.VISIBLE);
			AudioWav_View = (VisualizerView) findViewById(R.id.AudioWav_View);
			AudioPlay_View = (RelativeLayout) findViewById(R.id.AudioPlay_View);
			AudioPlay_View.setOnClickListener(this);
			// Strips the "audio/" prefix, e.g. "audio/x.amr" becomes "x.amr", so the name matches
			// the flat file in the cache and files directories.
			bean.vpath = bean.vpath.replace("audio/", "");
			CopyVoiceFromCache(bean.vpath);
			OrderState_BN_TV.setText("电话语音订单");
		} else {
			OrderState_WeChatRL.setVisibility(View.VISIBLE);
			Main_Order_Start = (TextView) findViewById(R.id.Main_Order_Start);
			Main_Order_End = (TextView) findViewById(R.id.Main_Order_End);
			Main_Order_Start.setText(bean.from);
			Main_Order_End.setText(bean.to);
			if (OrderType.contains("Android") || OrderType.contains("IOS")) {
				if (OrderType.contains("Down")) {
					OrderState_BN_TV.setText("九州打车回程订单");
				} else {
					OrderState_BN_TV.setText("九州打车订单");
				}
			} else if (OrderType.contains("WeChat")) {
				if (OrderType.contains("Down")) {
					OrderState_BN_TV.setText("微信打车回程订单");
				} else {
					OrderState_BN_TV.setText("微信打车订单");
				}
			}
		}

		Call_Passenger = (LinearLayout) findViewById(R.id.Call_Passenger);
		Call_Passenger.setOnClickListener(this);
		Finish_Order = (LinearLayout) findViewById(R.id.Finish_Order);
		Finish_Order.setOnClickListener(this);
		finishOrderReceiver = new FinishOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnotor.FinishOrder");
		Application.RegisterOwnReceiver(this, finishOrderReceiver, filter);

		app = (Application) getApplication();
		// Both flags stay false until onDestroy sets them back to true.
		app.SetShowOrder(false);
		app.SetOrderEnable(false);

		// 上报车辆状态
		new Thread() {
			@Override
			public void run() {
				try {
					// The payload is built by the application object from these two byte arguments
					// and sent as one UDP packet to port 8080 on the host LEDHost returns. The
					// finally block closes the socket whether or not send succeeds.
					byte[] data = app.SetTaxiState((byte) (3), (byte) 19);
					DatagramSocket socket_send = new DatagramSocket();
					try {
						InetAddress serverAddress = InetAddress.getByName(com.fenlenia.led.LEDModel.LEDHost());
						DatagramPacket Packet = new DatagramPacket(data, data.length, serverAddress, 8080);
						socket_send.send(Packet);
					} finally {
						socket_send.close();
					}
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 开启绘图线程
	 */
	public void StartDrawThread() {
		// Each pass fills 100 bytes with values from 0 to 49, hands them to the handler with what
		// = 100, then sleeps 100 ms, giving about ten waveform updates per second.
		new Thread() {
			@Override
			public void run() {
				while (DrawThreadRun) {
					byte[] bytes = new byte[100];
					for (int i = 0; i < 100; i++) {
						bytes[i] = (byte) (0 + new Random().nextInt(50));
					}
					Message msg = new Message();
					msg.what = 100;
					msg.obj = bytes;
					handler.sendMessage(msg);
					try {
						Thread.sleep(100);
					} catch (Exception e) {

					}
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(finishOrderReceiver); // 取消完成订单广播的注册
		// Clearing the flag stops the drawing thread, so it stops posting updates for a destroyed
		// screen.
		DrawThreadRun = false;
		if (mediaplayer != null)
			mediaplayer.release();
		app.SetShowOrder(true);
		app.SetOrderEnable(true);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume so that a changed setting takes effect when the driver comes
		// back to this screen.
		ScreenOrientation = Local.GetInt("ScreenOrientation");
		if (ScreenOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what = 100, the code the drawing thread uses, is handled; other messages are
			// ignored.
			case 100:
				byte[] bytes = (byte[]) msg.obj;
				AudioWav_View.updateVisualizer(bytes);// 根据数据绘制波形图
				break;
			}
		}
	}

	public class FinishOrderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the single action the filter in onCreate registers, so any broadcast of that
			// action closes the screen and so runs onDestroy's cleanup.
			if (intent.getAction().equals("com.dalnotor.FinishOrder")) {
				finish();
			}
		}
	}
}

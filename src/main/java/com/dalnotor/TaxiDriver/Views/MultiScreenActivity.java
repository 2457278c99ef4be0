/*
 * Main screen after login, started with the phone and password as extras. onCreate marks the
 * session logged in, registers a receiver for logout and notification broadcasts, and asks the
 * server for the account state. The replies then chain through onFinish: a valid state stores the
 * name and fee flag and triggers the device-info upload and tag request; the info reply caches
 * vehicle, licence, balance and counters and may start the LED service; the tag reply sets the
 * push tag. The receiver shows notifications, answers help-pay requests and credits help-pay
 * received, and the voice button plays voice notifications.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.DriverDataBean;
import com.dalnotor.TaxiDriver.Bean.MSGBean;
import com.dalnotor.TaxiDriver.Bean.UserStateBean;
import com.fenlenia.led.LEDModel;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主界面：司机信息、接单开关、通知与代付，以及各功能入口。
 */
public class MultiScreenActivity extends BaseActivity {
	private TextView Main_Left_DName, Main_Home_DayRobCount, Main_Home_Yue;
	private TextView Main_Notify_Title, Main_Notify_Message, Main_Notify_Period;
	private Button Main_ShowOrder, Main_Notify_Voice, Main_Right_SheZhi, Main_Right_LiShiDingDan, Main_Right_TongZhiZhongXin, Main_Right_Account;
	/**
	 * NotifyPath holds the Path extra of the last notification, and is null when it had none.
	 */
	private String PhoneNumber, PassWord, NotifyPath;
	private LocalSetting Local;
	private Application app;
	private MainReceiver receiver;
	// 正在为别人代付的金额
	private float HelpValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.views_main);
		app = (Application) getApplication();
		Local = new LocalSetting(this, "LoginState");
		PhoneNumber = getIntent().getStringExtra("PhoneNumber");
		PassWord = getIntent().getStringExtra("PassWord");
		// Set before the state check answers; a refused check clears it again through BackToLogin.
		// MainService reads this flag on every location fix to decide whether to upload.
		Local.PutBoolean("isLogin", true);
		app.SetShowOrder(true);

		Main_Left_DName = (TextView) findViewById(R.id.Main_Left_DName);
		Main_Home_DayRobCount = (TextView) findViewById(R.id.Main_Home_DayRobCount);
		Main_Home_Yue = (TextView) findViewById(R.id.Main_Home_Yue);
		Main_Notify_Title = (TextView) findViewById(R.id.Main_Notify_Title);
		Main_Notify_Message = (TextView) findViewById(R.id.Main_Notify_Message);
		Main_Notify_Period = (TextView) findViewById(R.id.Main_Notify_Period);
		Main_ShowOrder = (Button) findViewById(R.id.Main_ShowOrder);
		Main_ShowOrder.setOnClickListener(this);
		// The text names the action a tap will take: while orders are being taken it offers to
		// stop.
		Main_ShowOrder.setText(app.GetShowOrderState() ? "停止接单" : "开始接单");
		Main_Notify_Voice = (Button) findViewById(R.id.Main_Notify_Voice);
		Main_Notify_Voice.setOnClickListener(this);
		Main_Right_SheZhi = (Button) findViewById(R.id.Main_Right_SheZhi);
		Main_Right_SheZhi.setOnClickListener(this);
		Main_Right_LiShiDingDan = (Button) findViewById(R.id.Main_Right_LiShiDingDan);
		Main_Right_LiShiDingDan.setOnClickListener(this);
		Main_Right_TongZhiZhongXin = (Button) findViewById(R.id.Main_Right_TongZhiZhongXin);
		Main_Right_TongZhiZhongXin.setOnClickListener(this);
		Main_Right_Account = (Button) findViewById(R.id.Main_Right_Account);
		Main_Right_Account.setOnClickListener(this);

		receiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalnotor.ExitLogin");
		filter.addAction("com.dalnotor.LogOut");
		// Each type becomes its own action, e.g. com.dalnotor.notify.helppay; the receiver treats
		// every action except the two logout actions and update as a notification to display.
		for (String type : new String[] { "text", "audio", "Enable", "Disable", "CheckPass", "CSuit", "Comment", "helppay", "helppayresult", "update" }) {
			filter.addAction("com.dalnotor.notify." + type);
		}
		Application.RegisterOwnReceiver(this, receiver, filter);

		// 检查账号状态
		HttpFactory.GetDriverUserState(this, this, PhoneNumber, PassWord, app.GetVersionCode(), "LastLoginedUserState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every return to this screen, since replies and broadcasts change the cached
		// name, count and balance.
		ShowDriverInfo();
	}

	// 显示司机姓名、今日抢单数与余额
	private void ShowDriverInfo() {
		Main_Left_DName.setText(Local.GetString("DriverName"));
		// Values come only from LoginState; onFinish stores the server's values there and calls
		// this again.
		Main_Home_DayRobCount.setText("" + Local.GetInt("DayRobed"));
		Main_Home_Yue.setText("" + Local.GetFloat("YuE"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Main_ShowOrder:
			// The new state is derived from the application's flag, and the sound played confirms
			// which way it switched.
			boolean State = !app.GetShowOrderState();
			app.SetShowOrderState(State);
			Main_ShowOrder.setText(State ? "停止接单" : "开始接单");
			Play(MediaPlayer.create(this, State ? R.raw.onwork : R.raw.offwork));
			break;
		case R.id.Main_Notify_Voice:
			// 语音通知：缓存中有则直接播放，否则先从OSS下载到缓存
			final File voice = new File(getCacheDir(), NotifyPath.replace("audio/", ""));
			// A cached file plays at once and skips the download.
			if (voice.exists()) {
				Play(MediaPlayer.create(this, Uri.fromFile(voice)));
				break;
			}
			// The file downloads straight to the cache path, so the next tap finds it there; on
			// success playback moves to the UI thread, and a failed download plays nothing.
			Application.ossService.getOssFile(Application.ossService.getOssBucket("jiuzhoutaxi"), NotifyPath)
					.downloadToInBackground(voice.getPath(), new GetFileCallback() {
						@Override
						public void onSuccess(String objectKey, String storePath) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Play(MediaPlayer.create(MultiScreenActivity.this, Uri.fromFile(voice)));
								}
							});
						}

						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
						}

						@Override
						public void onFailure(String objectKey, OSSException ossException) {
						}
					});
			break;
		case R.id.Main_Right_SheZhi:
			Intent intent = new Intent(this, Setting.class);
			intent.putExtra("PhoneNumber", PhoneNumber);
			startActivity(intent);
			break;
		case R.id.Main_Right_LiShiDingDan:
			jump(OrderRecord.class);
			break;
		case R.id.Main_Right_TongZhiZhongXin:
			jump(NotificationCenter.class);
			break;
		case R.id.Main_Right_Account:
			// DriverRechange reads these extras under the keys phone and drivername.
			Intent account = new Intent(this, DriverRechange.class);
			account.putExtra("phone", PhoneNumber);
			account.putExtra("drivername", Local.GetString("DriverName"));
			startActivity(account);
			break;
		}
	}

	// 播放一段声音，播完释放
	private void Play(MediaPlayer player) {
		// Releasing in the completion listener frees the player without keeping a reference to it.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	// 退出登录：关闭接单并回到登录界面
	private void BackToLogin(boolean isExitLogin) {
		// Clears the login flag and stops taking orders before leaving, so MainService stops
		// uploading; isExitLogin is true only for the ExitLogin broadcast, while LogOut and a
		// refused account check pass false.
		Local.PutBoolean("isLogin", false);
		app.SetShowOrderState(false);
		Intent intent = new Intent(this, Login.class);
		intent.putExtra("isExitLogin", isExitLogin);
		startActivity(intent);
		finish();
	}

	// 别人请我代付：输入金额后为其付款，金额为空时不发送
	private void AnswerHelpPay(final String Phone, final String Name) {
		final EditText Amount = new EditText(this);
		// Numbers with a decimal point, so 12.5 can be typed; parseFloat below still checks the
		// text.
		Amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		Amount.setHint("代付金额");
		// The buttons get null listeners so the positive one can be rebound after show; that keeps
		// the dialog open when the amount is invalid, since a builder listener would dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("代付请求")
				.setMessage(Name + "（" + Phone + "）请您代付").setView(Amount)
				.setPositiveButton("代付", null).setNegativeButton("取消", null).show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Empty or unparseable text throws, shows the hint and sends nothing; the
					// amount is kept in a field so the success reply can subtract it.
					HelpValue = Float.parseFloat(Amount.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(MultiScreenActivity.this, "请输入代付金额", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				// Sends both drivers' phones and names with the amount; the balance changes only
				// when the reply's result is true.
				HttpFactory.DriverHelpPayResult(MultiScreenActivity.this, MultiScreenActivity.this, PhoneNumber,
						Local.GetString("DriverName"), Phone, Name, HelpValue, "DriverHelpPayResult");
			}
		});
	}

	public class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The two logout actions and update are handled on their own, and every remaining
			// action updates the notification panel.
			String action = intent.getAction();
			if (action.equals("com.dalnotor.ExitLogin")) {
				BackToLogin(true);
			} else if (action.equals("com.dalnotor.LogOut")) {
				BackToLogin(false);
			} else if (action.equals("com.dalnotor.notify.update")) {
				// An update broadcast starts the Umeng update check from this screen.
				UmengUpdateAgent.update(MultiScreenActivity.this);
			} else {
				Main_Notify_Title.setText(intent.getStringExtra("Title"));
				Main_Notify_Message.setText(intent.getStringExtra("Message"));
				Main_Notify_Period.setText(intent.getStringExtra("Period"));
				// 只有语音通知带Path，显示播放按钮
				NotifyPath = intent.getStringExtra("Path");
				// Every notification resets this button, so a text notification hides the previous
				// voice button.
				Main_Notify_Voice.setVisibility(NotifyPath == null ? View.GONE : View.VISIBLE);
				if (action.equals("com.dalnotor.notify.helppay")) {
					// This branch reads the lower-case keys phone and drivername, while the
					// helppayresult branch reads Phone and DriverName.
					AnswerHelpPay(intent.getStringExtra("phone"), intent.getStringExtra("drivername"));
				} else if (action.equals("com.dalnotor.notify.helppayresult")) {
					// 别人为我代付：记下代付的司机，余额加上代付金额
					ContentValues values = new ContentValues();
					// Period records the local receive time; DriverRechange reads only Phone and
					// DriverName from this table.
					values.put("Period", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
					values.put("Phone", intent.getStringExtra("Phone"));
					values.put("DriverName", intent.getStringExtra("DriverName"));
					SQLiteDatabase db = new DatabaseHelper(MultiScreenActivity.this, "DalnoTorDB").getWritableDatabase();
					db.insert("WhoHelpedMe", null, values);
					db.close();
					// The credited amount arrives as text in ChangeValue, e.g. a balance of 20.0
					// plus 5.5 becomes 25.5; a missing or non-numeric value throws here after the
					// row is already inserted.
					Local.PutFloat("YuE", Local.GetFloat("YuE") + Float.parseFloat(intent.getStringExtra("ChangeValue")));
					ShowDriverInfo();
				}
			}
		}
	}

	@Override
	public void onFinish(int statusCode, String respond, String threadName) {
		// Every reply closes the dialog first; non-200 statuses, including HttpRequest's local
		// codes 1003 and 1004, are then dropped.
		closeDialog();
		if (statusCode != 200) {
			return;
		}
		if (threadName.equals("LastLoginedUserState")) {
			UserStateBean UserBean = JSON.parseObject(respond, UserStateBean.class);
			// A refused account shows the server message and logs out with isExitLogin false.
			if (!UserBean.result) {
				Toast.makeText(this, UserBean.msg, Toast.LENGTH_LONG).show();
				BackToLogin(false);
				return;
			}
			Local.PutString("DriverName", UserBean.drivername);
			Local.PutInt("CostEnable", UserBean.cost);
			ShowDriverInfo();
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Each identifier is concatenated with an empty string, so a null is sent as the text
			// null rather than passed as a null argument.
			HttpFactory.DriverUpDateInfo(this, this, PhoneNumber, PassWord, Build.MODEL, "" + manager.getDeviceId(),
					"" + manager.getSimSerialNumber(), "" + XGPushConfig.getToken(this),
					"" + PushAgent.getInstance(this).getRegistrationId(), "" + JPushInterface.getRegistrationID(this),
					app.GetVersionCode(), app.GetVersionName(), "DriverUpDateInfo");
			HttpFactory.GetDriverTAG(this, this, PhoneNumber, "GetDriverTAG");
		} else if (threadName.equals("DriverUpDateInfo")) {
			DriverDataBean Data = JSON.parseObject(respond, DriverDataBean.class);
			if (Data.result) {
				Local.PutString("BusNumber", Data.bn);
				Local.PutString("Company", Data.company);
				Local.PutString("JSZNumber", Data.jsz);
				Local.PutString("ZGZNumber", Data.zgz);
				// The server balance replaces any value adjusted locally by help-pay.
				Local.PutFloat("YuE", Data.yue);
				Local.PutInt("Integral", Data.integral);
				Local.PutInt("DayRobed", Data.dayrobed);
				Local.PutInt("RobCount", Data.robcount);
				ShowDriverInfo();
				// Only led equal to 1 starts the LED service; other values leave the flag as it
				// was.
				if (Data.led == 1) {
					app.SetHasLED(true);
					startService(new Intent(this, LEDModel.class));
				}
			}
		} else if (threadName.equals("GetDriverTAG")) {
			MSGBean Tag = JSON.parseObject(respond, MSGBean.class);
			if (Tag.result) {
				// The tag is saved and set on the push service each time this reply arrives.
				Local.PutString("TAG", Tag.msg);
				XGPushManager.setTag(this, Tag.msg);
			}
		} else if (threadName.equals("DriverHelpPayResult")) {
			MSGBean Pay = JSON.parseObject(respond, MSGBean.class);
			Toast.makeText(this, Pay.msg, Toast.LENGTH_LONG).show();
			if (Pay.result) {
				// Subtracts the amount entered in AnswerHelpPay, e.g. 30.0 minus 12.5 leaves 17.5;
				// the toast has already shown the message whatever the result.
				Local.PutFloat("YuE", Local.GetFloat("YuE") - HelpValue);
				ShowDriverInfo();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver, which updates this activity's
		// views, does not outlive it.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

/*
 * Holds process-wide state for the taxi driver app and sets up its services at startup. onCreate
 * installs the crash handler, reads the version, configures the OSS upload service and speech
 * engine, ensures the database exists, and starts the push clients. Custom Umeng messages are
 * rebroadcast on the main thread as com.dalnotor.UMReceive and come back to the inner
 * UMMessageRec. That receiver dispatches by method to the order screen or to other in-app
 * broadcasts. Other components reach the single instance through getInstance and read or write the
 * shared location, display flags and the 18-byte taxi state frame through its getters and setters.
 */
package com.dalnotor.TaxiDriver.Application;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.iflytek.cloud.SpeechUtility;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Bean.LEDMessageBean;
import com.dalnotor.TaxiDriver.Bean.MessagePushBean;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.Crash.Crash;
import com.dalnotor.TaxiDriver.Receiver.TXMessageReceiver;
import com.dalnotor.TaxiDriver.Views.OrderView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own XG registration callback through registerPush(this, this); the onSuccess, onFail
 * and onRegistered bodies are empty, so results are not acted on.
 */
public class Application extends android.app.Application implements XGIOperateCallback, IUmengRegisterCallback {

	private String AreaCode = "";
	private String City = "";

	private String District = "";
	private boolean HasGPS = false;
	private boolean HasLED = false;
	private boolean HasPerson = false;
	private boolean ISXGSetTags = false;
	/**
	 * Network-based fix set by SetLBSLocation, returned by GetLocation when the GPS fix is stale.
	 */
	private double LBSLat;
	private double LBSLng;
	private double Latitude;
	private LocalSetting Local;
	private String LEDMessage = "";
	private double Longitude;
	private String Province = "";
	private boolean ShowOrder = false;
	private boolean ShowOrderState = false;
	private boolean OrderEnable = true;
	/**
	 * Time of the last GPS fix in milliseconds, compared with System.currentTimeMillis in
	 * GetLocation; while it is 0 the network position is always used.
	 */
	private long Time = 0;
	/**
	 * Static 18-byte frame shared across calls; only bytes 12 and 13 change, written by
	 * SetTaxiState or seeded by GetTaxiState.
	 */
	private static byte[] taxistate;
	private TXMessageReceiver receiver;
	private Vector<String> OrderList = new Vector<String>();
	private UMMessageRec UMMessageReceiver;
	/**
	 * Accepted order serials in increasing order, since CheckOrder appends only values above the
	 * last one; the list is never trimmed.
	 */
	private Vector<Long> OrderSerialList = new Vector<Long>();
	private static Application instance;
	public static OSSService ossService = OSSServiceProvider.getService();
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String screctKey = "YOUR_OSS_SECRET_KEY";

	private float Accuracy;
	private String Provider;
	private float Speed;
	private float Bear;

	private int VersionCode;
	private String VersionName;
	public class UMMessageRec extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent MSGIntent) {
			if (MSGIntent.getAction().equals("com.dalnotor.UMReceive")) {
				String msg = MSGIntent.getStringExtra("Order");

				// The payload is parsed once to read method, then again into the bean for that
				// method; a payload without method leaves it null and the equals call throws.
				MessagePushBean Message = JSON.parseObject(msg, MessagePushBean.class);
				if (Message.method.equals("Order")) {
					// Orders are dropped unless the phone is idle and all three flags are on;
					// CheckOrder runs only after that, so a dropped order's serial is not recorded
					// and a resend can still be shown.
					if (PhoneReady() && GetShowOrder() && GetShowOrderState() && GetOrderEnable()) {
						OrderBean Order = JSON.parseObject(msg, OrderBean.class);

						if (CheckOrder(Order.serial)) {
							// Stamps the local receive time onto the order before handing it to
							// OrderView.
							Order.time = System.currentTimeMillis();
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), OrderView.class);
							// Needed because the activity is started from the application context
							// rather than from an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("Type", "AddOrder");
							intent.putExtra("OrderBean", Order);

							startActivity(intent);
						}

					}
				} else if (Message.method.equals("DeleteOrder")) {
					// Deletions are forwarded with the raw JSON for listeners to parse themselves.
					Intent intent = new Intent();
					intent.setAction("com.dalnotor.DeleteOrder");
					intent.putExtra("Delete", msg);
					sendBroadcast(intent);

				} else if (Message.method.equals("LEDSync")) {
					Intent intent = new Intent();
					intent.setAction("com.dalnotor.LEDSync");
					sendBroadcast(intent);
				} else if (Message.method.equals("OnLEDMSG")) {
					LEDMessageBean bean = JSON.parseObject(msg, LEDMessageBean.class);

					Intent intent = new Intent();
					intent.setAction("com.dalnotor.OnLEDMSG");
					intent.putExtra("Bean", bean);

					sendBroadcast(intent);

				}
			}

		}
	}

	private PushAgent mPushAgent;

	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;

	/**
	 * Registers a receiver for this app's own broadcasts: other apps' broadcasts are kept out (before
	 * API 33 by the app's signature-level permission).
	 */
	public static void RegisterOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
	{
		// In the older branch the null scheduler makes onReceive run on the main thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.JPUSH_MESSAGE", null);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The crash handler goes first so failures in the setup below reach it.
		Crash crashHandler = Crash.getInstance();
		crashHandler.init(getApplicationContext());

		PackageInfo pi = null;
		try {
			// A lookup failure is only printed; VersionCode then stays 0 and VersionName null.
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			VersionCode = pi.versionCode;
			VersionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		instance = this;


		// Speech parameters are built as comma-separated key=value pairs; engine_mode is appended
		// further down, just before createUtility.
		StringBuffer param = new StringBuffer();
		param.append("appid=" + "YOUR_IFLYTEK_APPID");
		param.append(",");


		// 设置你申请的应用appid

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		ossService.setApplicationContext(getApplicationContext());
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date,
										String ossHeaders, String resource) {

				// Method, MD5, content type and date are joined with newlines, then ossHeaders and
				// resource follow with no separator between them.
				String signContent = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders+resource;
				return OSSToolKit.generateToken(accessKey, screctKey, signContent);

			}
		});
		ossService.setGlobalDefaultHostId("oss-cn-qingdao.aliyuncs.com");

		// Seeds the service clock with device time in whole seconds, e.g. 123456789 ms becomes
		// 123456.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis()/1000);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		ClientConfiguration conf = new ClientConfiguration();
		// 15 * 1000 gives 15000 ms for both the connect and the read timeout.
		conf.setConnectTimeout(15 * 1000); // 连接超时
		conf.setSocketTimeout(15 * 1000); // socket超时
		conf.setMaxConnections(50); // 最大连接数
		ossService.setClientConfiguration(conf);
		// 拼接参数，appid必须传

		param.append("engine_mode=msc");


		SpeechUtility.createUtility(Application.this, param.toString());

		//开启接收器
		EnableReceivers();

		CreateTable();

		// Registered before the push clients below start, so the receiver is in place for the
		// first rebroadcast message.
		UMMessageReceiver = new UMMessageRec();

		IntentFilter MessageFilter = new IntentFilter();
		MessageFilter.addAction("com.dalnotor.UMReceive");
		// Only the Umeng handler below sends this action.
		RegisterOwnReceiver(this, UMMessageReceiver, MessageFilter);


		//开启信鸽推送注册
		XGPushManager.registerPush(this, this);


		mPushAgent = PushAgent.getInstance(this);

		// handler是Umeng消息的回调处理，
		// 如果您需要在接收到消息后执行特定的操作，可以在dealWithCustomMessage方法中处理
		// 如果您需要自定义Notification的样式，可以在getNotification方法中处理。

        mPushAgent.setDebugMode(false);
        //初始化设置
        JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(this);



		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posts onto the main looper, then sends the custom payload back as a broadcast to
				// UMMessageRec.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// 自定义消息转交给UMMessageRec处理
						Intent intent = new Intent();
						intent.setAction("com.dalnotor.UMReceive");

						intent.putExtra("Order", msg.custom);


						sendBroadcast(intent);
					}
				});

			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// t selects which in-app broadcast to send; an unknown or absent t matches no
				// branch and only the default notification is built.
				String type = msg.extra.get("t");

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String period = formatter.format(curDate);
				formatter = new SimpleDateFormat("HH:mm");
				// Period carries only hour and minute, e.g. 14:05.
				period = formatter.format(curDate);
				if ("Text".equals(type)) {

					// Text and audio notices are broadcast only while MultiScreenActivity is on
					// top; otherwise only the system notification appears.
					if (isTopActivity()) {
						Intent intent = new Intent("com.dalnotor.notify.text");
						intent.putExtra("Period", period);
						intent.putExtra("Message", msg.text);
						intent.putExtra("Title", msg.title);
						sendBroadcast(intent);
					}
				} else if ("Audio".equals(type)) {
					String toPlay = msg.extra.get("v");

					if (isTopActivity()) {
						Intent intent = new Intent("com.dalnotor.notify.audio");
						intent.putExtra("Period", period);
						intent.putExtra("Message", msg.text);
						intent.putExtra("Title", msg.title);
						intent.putExtra("Path", toPlay);
						sendBroadcast(intent);
					}
				} else if ("Update".equals(type)) {
					Intent intent = new Intent("com.dalnotor.notify.update");
					sendBroadcast(intent);
				}
				// Every type still gets the default notification from the superclass.
				return super.getNotification(context, msg);
			}
		};

		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// A custom click action just shows the payload text as a long toast.
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};

		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		mRegisterCallback = new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				// Register and unregister send the same action with no extras, so listeners cannot
				// tell them apart or learn the id.
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);

		mUnregisterCallback = new IUmengUnregisterCallback() {

			@Override
			public void onUnregistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);

			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);

	}

	public int GetVersionCode()
	{
		return VersionCode;
	}
	public String GetVersionName()
	{
		return VersionName;
	}


	/**
	 * Opens a writable database named DalnoTorDB through the helper and closes it at once, so any
	 * creation or upgrade the helper performs on open runs at startup.
	 */
	private void CreateTable() {
		DatabaseHelper Helper = new DatabaseHelper(getApplicationContext(), "DalnoTorDB");
		SQLiteDatabase db = Helper.getWritableDatabase();
		db.close();
	}


	public static Application getInstance() {
		return instance;
	}
	/**
	 * Reads the receivers declared for the package com.dorvalio.taxidriverforpad and enables a
	 * component of the same class name under this app's context, without killing the app; null
	 * entries are skipped and a missing package is only printed.
	 */
	public void EnableReceivers() {
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo("com.dorvalio.taxidriverforpad", PackageManager.GET_RECEIVERS);

			ActivityInfo[] ReceiversList = packageInfo.receivers;
			if (ReceiversList != null) {
				int size = ReceiversList.length;
				for (int i = 0; i < size; i++) {

					ActivityInfo ai = ReceiversList[i];

					if (ai == null) {
						continue;
					} else{
						pm.setComponentEnabledSetting(

								new ComponentName(getApplicationContext(), ai.name),
								PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP
						);
					}

				}

			}


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
	public String GetCity() {
		return City;
	}

	public String GetDistrict() {
		return District;
	}

	public long GetGPSTime() {
		return Time;
	}

	public boolean GetHasGPS() {

		return (HasGPS);
	}

	public boolean GetHasPerson() {
		return HasPerson;
	}

	public String GetLEDMessage() {
		return LEDMessage;
	}

	public double[] GetLocation() {

		Long Current = System.currentTimeMillis();
		double Location[];

		// GPS定位30秒内有效，否则使用基站定位
		if (Current - Time < 30000 && Longitude > 0) {

			// Both branches put longitude first, then latitude.
			Location = new double[] { Longitude, Latitude };

		} else {
			Location = new double[] { LBSLng, LBSLat };
		}

		return Location;

	}

	public boolean GetOrderEnable() {
		return OrderEnable;
	}

	public void SetOrderEnable(boolean Enable) {
		OrderEnable = Enable;
	}

	public boolean GetShowOrder() {
		return ShowOrder;
	}

	public boolean GetShowOrderState() {
		return ShowOrderState;
	}

	public byte[] GetTaxiState() {
		// 是否签到

		byte[] b;
		LocalSetting MySetting;
		MySetting = new LocalSetting(this, "LoginState");

		// Logged in: returns the shared frame, seeding it with a default when none exists, so
		// later SetTaxiState calls edit the same array.
		if (MySetting.GetBoolean("isLogin")==true) {

			if (taxistate != null) {
				b = taxistate;
			} else {
				b = new byte[] { 0x29, 0x29, 0x01, 0x01, 0x55, (byte) 0xAA, 0x00, 0x05, 0x05, 0x00, 0x00, 0x10,
						0x00, 0x10, 0x55, (byte) 0xAA, 0x0D, 0x0A };
				taxistate = b;
			}
		} else {

			// Logged out: a fresh frame differing only in bytes 12 and 13, not cached, so
			// taxistate keeps its last logged-in value.
			b = new byte[] { 0x29, 0x29, 0x01, 0x01, 0x55, (byte) 0xAA, 0x00, 0x05, 0x05, 0x00, 0x00, 0x10,
					0x02, 0x12, 0x55, (byte) 0xAA, 0x0D, 0x0A };
		}

		// When logged in this is the shared array itself, so a caller writing into it changes the
		// cached state.
		return b;
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {

	}

	@Override
	public void onRegistered(String registrationId) {

	}

	@Override
	public void onSuccess(Object data, int flag) {

	}


	/**
	 * Also sets HasGPS; time must be epoch milliseconds for the 30-second check in GetLocation to
	 * hold.
	 */
	public void SetGPSLocation(double latitude, double longtitude, float accuracy, String provider, float speed, float bear, long time) {

		Latitude = latitude;
		Longitude = longtitude;
		Accuracy = accuracy;
		Provider = provider;
		Speed = speed;
		Bear = bear;
		Time = time;
		HasGPS = true;
	}
	public void SetHasGPS(boolean bool) {
		HasGPS = bool;
	}

	public void SetHasLED(boolean bool) {
		HasLED = bool;
	}

	public void SetHasPerson(boolean bool) {
		HasPerson = bool;
	}

	public boolean GetHasLED(){
		return HasLED;
	}

	/**
	 * Stores region names and the network fix that GetLocation falls back to.
	 */
	public void SetLBSLocation(String Prov, String Cit, String Dist,
							   String areaCode, double lat, double lng) {
		Province = Prov;
		District = Dist;
		City = Cit;
		AreaCode = areaCode;
		LBSLat = lat;
		LBSLng = lng;
	}

	public void SetLEDMessage(String Message)
	{
		LEDMessage = Message;
	}

	public void SetShowOrder(boolean show) {
		ShowOrder = show;
	}

	public void SetShowOrderState(boolean show) {
		ShowOrderState = show;
	}

	/**
	 * Builds the 18-byte frame on first use with a fixed header and trailer and State and Sub at
	 * bytes 12 and 13; later calls overwrite only those two bytes. Both paths return the shared
	 * array.
	 */
	public byte[] SetTaxiState(byte State, byte Sub) {

		if (taxistate == null) {
			taxistate = new byte[18];

			taxistate[0] = 0x29;
			taxistate[1] = 0x29;

			taxistate[2] = 0x01;
			taxistate[3] = 0x01;

			taxistate[4] = 0x55;
			taxistate[5] = (byte) 0xAA;
			taxistate[6] = 0x00;
			taxistate[7] = 0x05;
			taxistate[8] = 0x05;
			taxistate[9] = 0x00;
			taxistate[10] = 0x00;

			taxistate[11] = 0x10;

			taxistate[12] = State;

			taxistate[13] = Sub;

			taxistate[14] = 0x55;
			taxistate[15] = (byte) 0xAA;
			taxistate[16] = 0x0D;
			taxistate[17] = 0x0A;

			return taxistate;
		} else {

			taxistate[12] = State;

			taxistate[13] = Sub;
			return taxistate;
		}
	}

	public boolean isTopActivity() {
		String packageName = getPackageName();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first running task is checked; true needs its top activity to be
		// MultiScreenActivity from this package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层

			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())&&tasksInfo.get(0).topActivity.getClassName().equals("com.dalnotor.TaxiDriver.Views.MultiScreenActivity")) {
				return true;
			}
		}
		return false;
	}

	private boolean PhoneReady() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm.getCallState();
		// Ready means neither off-hook nor ringing, so incoming orders are held back during a
		// call.
		return !(callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING);
	}

	public boolean CheckOrder(String Serial) {
		boolean HasThisSerial = false;
		// The first six characters are dropped and the rest parsed, e.g. "ABC123000457" gives 457;
		// a shorter serial or a non-digit tail throws.
		Long LongSerial = Long.valueOf(Serial.substring(6));

		// Only serials strictly above the last accepted one pass: after 457, both 457 and 456 are
		// rejected, while 458 is accepted and appended.
		if(OrderSerialList.size()>0){
			Long LastSerial = OrderSerialList.get(OrderSerialList.size()-1);
			if(LongSerial<=LastSerial) return false;
		}
		for (Long MySerial : OrderSerialList) {
			if (MySerial == LongSerial) {
				HasThisSerial = true;
				return false;
			}
		}

		if (HasThisSerial == false) {
			OrderSerialList.add(LongSerial);
			return true;
		}


		return false;
	}
}

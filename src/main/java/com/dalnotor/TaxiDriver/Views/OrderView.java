/*
 * Shows incoming taxi orders as swipeable pages and lets the driver grab one. Orders arrive by
 * intent: onCreate builds the first page through doinit, onNewIntent adds later ones to the shared
 * list behind the ViewPager adapter, and a broadcast receiver marks orders taken by other drivers.
 * Two background threads post ticks to MyHandler, which runs on the UI thread and drives the
 * countdown circle, the score digit, the new-order indicators, automatic page jumps and expiry
 * after 180 seconds. Each page is announced by a bundled sound, by speech synthesis or by a voice
 * clip downloaded from OSS into the cache dir. RobTheOrder sends the grab request, and the reply
 * arrives in onFinish.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.dorvalio.taxidriverforpad.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.Util.SeekCircle.SeekCircle;
import com.dalnotor.TaxiDriver.Activity.Util.ViewPagerScroller;
import com.dalnotor.TaxiDriver.Activity.Util.VisualizerView;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Adapter.OrderPageAdapter;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.DeleteOrderBean;
import com.dalnotor.TaxiDriver.Bean.MSGBean;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.Bean.OrderInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.Vector;

/**
 * Acts as its own touch, long-click and page-change listener, and also as the click and
 * network-result listener inherited through BaseActivity. Every view in every order page reports
 * back here, and the handlers find their page with viewpager.getCurrentItem().
 */
public class OrderView extends BaseActivity implements OnTouchListener, OnLongClickListener,OnPageChangeListener {
	private ViewPager viewpager;
	private OrderPageAdapter adapter;
	/**
	 * Order pages in ViewPager order. The same Vector is handed to OrderPageAdapter, so every add
	 * or remove here must be followed by notifyDataSetChanged on the UI thread.
	 */
	private Vector<OrderInfoBean> list = new Vector<OrderInfoBean>();
	private RelativeLayout Rob_RL,RobTheOrder_RL,Rob_RL_HasNewOrder_RL;
	private ImageView Rob_RL_HasOldUnRobOrder,Rob_RL_HasNewOrder;
	private SeekCircle seekcircle;
	private TextView Integral_Count;
	private Button RobTheOrder_Btn;
	/**
	 * Order of the last grab request, kept so onFinish can record it when the reply arrives.
	 */
	private OrderBean RobBean;
	/**
	 * Points at the LocalConfig settings first and at LoginState from onCreate onward, so every
	 * later GetString or PutInt goes to LoginState.
	 */
	private LocalSetting Local;
	private MediaPlayer mediaplayer;
	private OSSService ossService;
	private OSSBucket bucket;
	/**
	 * Seconds since the current page was selected. Each timer tick adds 0.5, and onPageSelected
	 * resets it to 0.
	 */
	private double OrderTimeCount;
	private Application app;
	/**
	 * Serial of the page last handled by onPageSelected. Selecting the same order again is treated
	 * as no change.
	 */
	private String SerialNumber;
	private MediaPlayer FlingPlayer;
	private PowerManager.WakeLock mWakeLock;
	private KeyguardLock mkeyguard;
	/**
	 * True while the waveform thread runs. ManualPlay checks it so that only one such thread is
	 * started, and clearing it ends the thread's loop.
	 */
	private boolean DrawThreadRun;
	private Boolean TimerThreadRun = true;
	/**
	 * Sleep of the circle thread in milliseconds: 20 during the first fill of the circle, then 100
	 * for the repeating cycle.
	 */
	private int ThreadSleep = 20;
	private MyHandler handler = new MyHandler();
	private boolean LongCircleThreadRun = true;
	/**
	 * ScreenOrientation 0 selects landscape. FailureCount counts download retries and is shared by
	 * every 105 download. AudioPlayCount is how many times a phone order's clip plays.
	 * JumpOrderValue is compared with OrderTimeCount/2, so its default of 4 makes the page jump
	 * after 8 seconds.
	 */
	private int ScreenOrientation,FailureCount,AudioPlayCount,JumpOrderValue;
	private DeleteReceiver deletereceiver;
	/**
	 * Plays left in the current ManualPlay sequence; the completion listener decrements it.
	 */
	private int PlayCount;
	private boolean isPageChanged;
	/**
	 * Index of the speaker frame that message 109 shows next, cycling 0, 1, 2.
	 */
	private int imagepoint = 0;
	private SpeechSynthesizer mTts;
	/**
	 * 0 or 1, tracking which of the two colour pairs the countdown circle shows.
	 */
	int CircleColor = 0;
	/**
	 * When non-zero, the page at this index is removed by message 668 after a page change. It is
	 * reset to 0 once that message is posted.
	 */
	private int RemovePoi;
	private AudioManager mAudioMgr;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Focus is requested before any sound plays, so the alerts and the speech run on the music
		// stream with focus held.
		requestAudioFocus();
		Local = new LocalSetting(OrderView.this, "LocalConfig");
		// Orientation, play count and jump delay are read from LocalConfig before Local is
		// switched to LoginState below.
		ScreenOrientation = Local.GetInt("ScreenOrientation");
		if (ScreenOrientation == 0) {
			OrderView.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			OrderView.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		AudioPlayCount = Local.GetInt("AudioPlayCount");
		// A stored 0 means unset, so the clip plays once by default and that value is saved.
		if (AudioPlayCount == 0) {
			AudioPlayCount = 1;
			Local.PutInt("AudioPlayCount",1);
		}
		JumpOrderValue = Local.GetInt("JumpOrderValue");
		// Values outside 1 to 8 fall back to 4 and are written back; for example, a stored 12
		// becomes 4.
		if(JumpOrderValue == 0 || JumpOrderValue > 8){
			JumpOrderValue = 4;
			Local.PutInt("JumpOrderValue", 4);
		}
		// The init result is ignored, because the listener does nothing.
		mTts = SpeechSynthesizer.createSynthesizer(OrderView.this,mTtsInitListener);
		Local = new LocalSetting(OrderView.this, "LoginState");
		ossService = OSSServiceProvider.getService();
		bucket = ossService.getOssBucket("jiuzhoutaxi");
		// Application supplies the location and the show-order switch that RobTheOrder and
		// onFinish use.
		app = (Application) getApplication();
		deletereceiver = new DeleteReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.dalnotor.DeleteOrder");
		// Registers for the broadcast that announces orders taken elsewhere. onDestroy unregisters
		// it.
		Application.RegisterOwnReceiver(this, deletereceiver, intentfilter);
		// doinit must run before the threads start, because their handler messages read viewpager,
		// list and the circle views that it sets up.
		doinit(getIntent());
		// Keeps posting 101 every ThreadSleep milliseconds until LongCircleThreadRun is cleared.
		new Thread() { // 进度条跳动动画
			@Override
			public void run() {
				while (LongCircleThreadRun) {
					handler.sendEmptyMessage(101);
					try {
						sleep(ThreadSleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		// Stops only when message 669 or onDestroy clears TimerThreadRun. Message 100 assumes 0.5
		// seconds per tick when it advances OrderTimeCount.
		new Thread() { // 每0.5秒刷新订单计时和状态
			@Override
			public void run() {
				while (TimerThreadRun) {
					handler.sendEmptyMessage(100);
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Asks for lasting music-stream focus on API levels above 7. The listener is kept in a field
	 * because abandonAudioFocus in onDestroy needs the same instance. A refusal is only logged,
	 * and playback goes on anyway.
	 */
	private void requestAudioFocus() {
		if (Build.VERSION.SDK_INT > 7) {
			if (mAudioMgr == null) {
				mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			}
			if (mAudioMgr != null) {
				Log.e("method", "Request audio focus");
				int ret = mAudioMgr.requestAudioFocus(mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
					@Override
					public void onAudioFocusChange(int focusChange) {
					}
				}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					Log.e("method", "request audio focus fail. " + ret);
				}
			}
		}
	}

	/**
	 * Wakes the screen, inflates the layout, wires the shared controls and builds the first order
	 * page from the intent. An intent whose Type extra is not exactly AddOrder leaves the pager
	 * without an adapter. The page kind depends on ordertype: Digit or Tel, WeChat, or any type
	 * containing Android or IOS. Other types add no page.
	 */
	private void doinit(Intent intent) {
		LightAndUnLock();
		setContentView(R.layout.views_order);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		initViewPagerScroll();
		viewpager.setOnPageChangeListener(this);
		viewpager.setPageMargin(30);
		seekcircle = (SeekCircle) findViewById(R.id.seekCircle);
		// The circle has 60 steps. At 20 ms per step the first fill takes 1.2 seconds; after that,
		// each 100 ms fill takes 6 seconds.
		seekcircle.setMax(60);
		Integral_Count = (TextView) findViewById(R.id.Integral_Count);
		RobTheOrder_RL = (RelativeLayout) findViewById(R.id.RobTheOrder_RL);
		RobTheOrder_RL.setOnTouchListener(this);
		RobTheOrder_RL.setOnClickListener(this);
		RobTheOrder_Btn = (Button) findViewById(R.id.RobTheOrder_Btn);
		RobTheOrder_Btn.setOnClickListener(this);
		// The grab button starts disabled with the progress drawable. The WeChat and mobile
		// branches below enable it at once. Phone orders wait for their clip to finish or for the
		// timer to pass 4 seconds.
		RobTheOrder_RL.setClickable(false);
		RobTheOrder_Btn.setClickable(false);
		RobTheOrder_Btn
				.setBackgroundResource(R.drawable.progressbutton);
		Rob_RL = (RelativeLayout) findViewById(R.id.Rob_RL);
		Rob_RL_HasNewOrder = (ImageView) findViewById(R.id.Rob_RL_HasNewOrder);
		Rob_RL_HasOldUnRobOrder = (ImageView) findViewById(R.id.Rob_RL_HasOldUnRobOrder);
		Rob_RL_HasNewOrder_RL = (RelativeLayout) findViewById(R.id.Rob_RL_HasNewOrder_RL);
		Rob_RL_HasNewOrder_RL.setOnClickListener(this);
		if (intent.getStringExtra("Type").equals("AddOrder")) {
			OrderBean orderBean = (OrderBean) intent.getSerializableExtra("OrderBean");
			String OrderType = orderBean.ordertype;
			if (OrderType.equals("Digit") || OrderType.equals("Tel")) {
				View view = LayoutInflater.from(this).inflate(R.layout.views_phoneorder, null);
				view.setOnLongClickListener(this);
				// Marked as shown, so onPageSelected later treats the page as already seen and
				// keeps the grab button enabled.
				orderBean.isShowed = true;

				OrderInfoBean infobean = new OrderInfoBean();
				infobean.OrderView = (LinearLayout) view.findViewById(R.id.OrderView);
				infobean.mVisualizerView = (VisualizerView) view.findViewById(R.id.AudioWav_View);
				infobean.AudioPlay_View = (RelativeLayout) view.findViewById(R.id.AudioPlay_View);
				infobean.AudioPlay_View.setOnClickListener(this);
				infobean.OrderState_BN_TV = (TextView) view.findViewById(R.id.OrderState_BN_TV);
				infobean.OrderState_Serial_TV = (TextView) view.findViewById(R.id.OrderState_Serial_TV);
				// Shows the last four characters of the serial, so serial AB12345 shows 2345. A
				// serial shorter than four characters throws here.
				infobean.OrderState_Serial_TV.setText(orderBean.serial.substring(orderBean.serial.length() - 4, orderBean.serial.length()));

				// 接单成功界面TextView初始化
				infobean.OrderState_PN_TV = (TextView) view.findViewById(R.id.OrderState_PN_TV);
				infobean.OtherDriver_RL = (LinearLayout) view.findViewById(R.id.OtherDriver_RL);
				infobean.OtherDriver_Call = (Button) view.findViewById(R.id.OtherDriver_Call);
				infobean.OtherDriver_Call.setOnClickListener(this);
				infobean.OtherDriver_Suit = (Button) view.findViewById(R.id.OtherDriver_Suit);
				infobean.OtherDriver_Suit.setOnClickListener(this);
				infobean.OtherDriver_TV = (TextView) view.findViewById(R.id.OtherDriver_TV);
				infobean.OrderView_Head = (RelativeLayout) view.findViewById(R.id.OrderView_Head);
				infobean.OrderView_Head.setOnClickListener(this);
				infobean.OrderView_Body = (RelativeLayout) view.findViewById(R.id.OrderView_Body);
				infobean.OrderView_Foot = (RelativeLayout) view.findViewById(R.id.OrderView_Foot);

				infobean.view = view;
				infobean.bean = orderBean;
				list.add(infobean);
				// The adapter is created only here, with the first page. onNewIntent reuses it
				// through notifyDataSetChanged.
				adapter = new OrderPageAdapter(list);
				viewpager.setAdapter(adapter);
				// The bundled alert plays first. Its completion calls CheckPlay, which then plays
				// the order's own clip AudioPlayCount times.
				mediaplayer = MediaPlayer.create(this, R.raw.auto);
				mediaplayer.setLooping(false);
				mediaplayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						CheckPlay(AudioPlayCount);
					}
				});
				mediaplayer.start();
			} else if (OrderType.equals("WeChat")) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.views_wechatorder, null);
				view.setOnLongClickListener(this);
				orderBean.isShowed = true;

				OrderInfoBean infobean = new OrderInfoBean();
				infobean.bean = orderBean;
				infobean.view = view;
				infobean.OrderState_Serial_TV = (TextView) view.findViewById(R.id.OrderState_Serial_TV);
				infobean.OrderState_Serial_TV.setText(orderBean.serial.substring(orderBean.serial.length() - 4, orderBean.serial.length()));
				infobean.Distance_View = (TextView) view.findViewById(R.id.Distance_TV);
				infobean.OrderView = (LinearLayout) view.findViewById(R.id.OrderView);
				infobean.Main_Order_End = (TextView) view.findViewById(R.id.Main_Order_End);
				infobean.Main_Order_Start = (TextView) view.findViewById(R.id.Main_Order_Start);
				infobean.OrderState_BN_TV = (TextView) view.findViewById(R.id.OrderState_BN_TV);
				infobean.OrderState_PN_TV = (TextView) view.findViewById(R.id.OrderState_PN_TV);
				infobean.OtherDriver_RL = (LinearLayout) view.findViewById(R.id.OtherDriver_RL);
				infobean.OtherDriver_Call = (Button) view.findViewById(R.id.OtherDriver_Call);
				infobean.OtherDriver_Call.setOnClickListener(this);
				infobean.OtherDriver_Suit = (Button) view.findViewById(R.id.OtherDriver_Suit);
				infobean.OtherDriver_Suit.setOnClickListener(this);
				infobean.OrderView_Head = (RelativeLayout) view.findViewById(R.id.OrderView_Head);
				infobean.OrderView_Head.setOnClickListener(this);
				infobean.OrderView_Body = (RelativeLayout) view.findViewById(R.id.OrderView_Body);
				infobean.OrderView_Foot = (RelativeLayout) view.findViewById(R.id.OrderView_Foot);

				// The placeholder destination is replaced, so the label and the announcement below
				// use the unset-destination wording.
				if (orderBean.to.equals("无"))
					orderBean.to = "未设定";
				infobean.Distance_View.setText("距您" + orderBean.longs + "公里");
				infobean.Main_Order_Start.setText(orderBean.from);
				infobean.Main_Order_End.setText(orderBean.to);
				infobean.OtherDriver_TV = (TextView) view.findViewById(R.id.OtherDriver_TV);

				list.add(infobean);
				adapter = new OrderPageAdapter(list);
				viewpager.setAdapter(adapter);
				// The spoken text leaves out the destination when it is unset.
				if (orderBean.to.equals("未设定")) {
					TTSPlay("实时订单：距您" + orderBean.longs + "公里，乘客从"
							+ orderBean.from + "上车");
				} else {
					TTSPlay("实时订单：距您" + orderBean.longs + "公里，从"
							+ orderBean.from + "到" + orderBean.to);
				}
				ViewGroup.LayoutParams lp = RobTheOrder_Btn.getLayoutParams();
				// Converts 30 dp to pixels with rounding: density 2.0 gives 30 * 2 + 0.5 = 60.5,
				// which is cast to 60.
				lp.width = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
				lp.height = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
				RobTheOrder_Btn.setLayoutParams(lp);
				RobTheOrder_Btn.setBackgroundResource(R.drawable.pbf);
				RobTheOrder_RL.setClickable(true);
				RobTheOrder_Btn.setClickable(true);
			} else if (OrderType.contains("Android") || OrderType.contains("IOS")) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.views_mobileorder, null);
				view.setOnLongClickListener(this);
				orderBean.isShowed = true;

				OrderInfoBean infobean = new OrderInfoBean();
				infobean.bean = orderBean;
				infobean.view = view;
				infobean.OrderState_Serial_TV = (TextView) view.findViewById(R.id.OrderState_Serial_TV);
				infobean.OrderState_Serial_TV.setText(orderBean.serial.substring(orderBean.serial.length() - 4, orderBean.serial.length()));
				infobean.Distance_View = (TextView) view.findViewById(R.id.Distance_TV);
				infobean.OrderView = (LinearLayout) view.findViewById(R.id.OrderView);
				infobean.Main_Order_End = (TextView) view.findViewById(R.id.Main_Order_End);
				infobean.Main_Order_Start = (TextView) view.findViewById(R.id.Main_Order_Start);
				infobean.OrderState_BN_TV = (TextView) view.findViewById(R.id.OrderState_BN_TV);
				infobean.Mobile_Order_Play = (RelativeLayout) view.findViewById(R.id.Mobile_Order_Play);
				infobean.Mobile_Order_Play.setOnClickListener(this);
				infobean.Mobile_Order_Voice_Length = (TextView) view.findViewById(R.id.Mobile_Order_Voice_Length);
				infobean.Mobile_Order_Voice_Wav = (ImageView) view.findViewById(R.id.Mobile_Order_Voice_Wav);
				infobean.OrderState_PN_TV = (TextView) view.findViewById(R.id.OrderState_PN_TV);
				infobean.OtherDriver_RL = (LinearLayout) view.findViewById(R.id.OtherDriver_RL);
				infobean.OtherDriver_Call = (Button) view.findViewById(R.id.OtherDriver_Call);
				infobean.OtherDriver_Call.setOnClickListener(this);
				infobean.OtherDriver_Suit = (Button) view.findViewById(R.id.OtherDriver_Suit);
				infobean.OtherDriver_Suit.setOnClickListener(this);
				infobean.OrderView_Head = (RelativeLayout) view.findViewById(R.id.OrderView_Head);
				infobean.OrderView_Head.setOnClickListener(this);
				infobean.OrderView_Body = (RelativeLayout) view.findViewById(R.id.OrderView_Body);
				infobean.OrderView_Foot = (RelativeLayout) view.findViewById(R.id.OrderView_Foot);

				double[] LatOrLng = app.GetLocation();
				// Index 1 of the location is passed as latitude and index 0 as longitude. The
				// result in metres is divided by 1000 and rounded half up to two decimals, so 2345
				// m becomes 2.35 km.
				orderBean.longs = div(calculateLineDistance(LatOrLng[1], LatOrLng[0], orderBean.lat, orderBean.lng), 1000, 2)
						.toString();
				infobean.Distance_View.setText("据您" + orderBean.longs + "公里");
				infobean.Main_Order_Start.setText(orderBean.from);
				infobean.Main_Order_End.setText(orderBean.to);
				infobean.OtherDriver_TV = (TextView) view.findViewById(R.id.OtherDriver_TV);

				list.add(infobean);
				adapter = new OrderPageAdapter(list);
				viewpager.setAdapter(adapter);
				String OrderName = "实时订单";
				String Wait = "";
				// Types containing Down get a different title and a different name in the
				// announcement. They also get a waiting phrase for wait codes 1, 2 or 3 (5, 10 or
				// 20 minutes); any other wait value adds nothing.
				if (OrderType.contains("Down")) {
					// 普诵回程单
					infobean.OrderState_BN_TV.setText("九州打车回程订单");
					OrderName = "回程订单";
					if (orderBean.wait == 1)
						Wait = "乘客愿等5分钟";
					else if (orderBean.wait == 2)
						Wait = "乘客愿等10分钟";
					else if (orderBean.wait == 3)
						Wait = "乘客愿等20分钟";
				}
				// Unlike the WeChat branch, the end label was set from the original value before
				// this replacement, so only the spoken text uses the unset wording.
				if (orderBean.to.equals("无")) {
					orderBean.to = "未设定";
					TTSPlay(OrderName + "：距您" + orderBean.longs + "公里，乘客从"
							+ orderBean.from + "上车，" + Wait);
				} else {
					TTSPlay(OrderName + "：距您" + orderBean.longs + "公里，从"
							+ orderBean.from + "到" + orderBean.to + "，" + Wait);
				}
				ViewGroup.LayoutParams lp = RobTheOrder_Btn.getLayoutParams();
				lp.width = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
				lp.height = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
				RobTheOrder_Btn.setLayoutParams(lp);
				RobTheOrder_Btn.setBackgroundResource(R.drawable.pbf);
				RobTheOrder_RL.setClickable(true);
				RobTheOrder_Btn.setClickable(true);
			}
		}
	}

	private void TTSPlay(String text) {
		// Parameters are reset before every utterance. When speaking finishes, mTtsListener may
		// start the order's voice clip.
		setParam();
		mTts.startSpeaking(text, mTtsListener);
	}

	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	private void setParam() {
		// Clears earlier parameters, then selects cloud synthesis with a fixed voice, speed 50,
		// pitch 50 and volume 100. Stream type 3 is AudioManager.STREAM_MUSIC, the same stream
		// that focus is requested for.
		mTts.setParameter(SpeechConstant.PARAMS, null);
		mTts.setParameter(SpeechConstant.ENGINE_TYPE,SpeechConstant.TYPE_CLOUD);
		mTts.setParameter(SpeechConstant.VOICE_NAME,"xiaoyan");
		mTts.setParameter(SpeechConstant.SPEED,"50");
		mTts.setParameter(SpeechConstant.PITCH,"50");
		mTts.setParameter(SpeechConstant.VOLUME,"100");
		mTts.setParameter(SpeechConstant.STREAM_TYPE,"3");
	}

	/**
	 * 替换ViewPager的滚动器
	 */
	private void initViewPagerScroll() {
		// ViewPager keeps its scroller in the private field mScroller, so reflection swaps in
		// ViewPagerScroller to change the page animation. Any reflection failure is swallowed, and
		// the default scroller stays.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(this);
			mScroller.set(viewpager, scroller);
		} catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
		}
	}

	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// After every utterance, including one that ends with an error, message 107 fetches
			// and plays the current page's clip, unless its vpath contains meiyouyuyin.
			if (!list.get(viewpager.getCurrentItem()).bean.vpath.contains("meiyouyuyin")) {
				Message m = new Message();
				m.what = 107;
				handler.sendMessage(m);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Plays the current page's clip count times, taking it from the cache when it is there. The
	 * cache name is vpath with audio/ removed: audio/x1.amr becomes x1.amr in getCacheDir(). When
	 * the file is missing, message 105 downloads it, and message 102 then calls ManualPlay with
	 * the same count.
	 */
	public void CheckPlay(int count) {
		OrderInfoBean bean = list.get(viewpager.getCurrentItem());
		String vpath = bean.bean.vpath;
		String FileName = bean.bean.vpath;
		FileName = FileName.replace("audio/", "");
		File file = new File(OrderView.this.getCacheDir(), FileName);
		if (!file.exists()) {
			Message m = new Message();
			m.what = 105;
			m.obj = vpath;
			m.arg1 = count;
			handler.sendMessage(m);
		} else {
			ManualPlay(file, count);
		}
	}

	/**
	 * Releases the previous player, then prepares a new one on the file, starts it, and swaps the
	 * play icon for the waveform. Each completion decrements PlayCount, re-enables the 30 dp grab
	 * button and replays the file until the count reaches 0, so a count of 2 plays the clip twice.
	 * A count of 0 or less does nothing.
	 */
	public void ManualPlay(final File file, int PlayCountVar) {
		PlayCount = PlayCountVar;
		if (PlayCount > 0) {
			try {
				// The previous player may already be released, so errors here are only logged.
				mediaplayer.pause();
				mediaplayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mediaplayer = new MediaPlayer();
				FileInputStream fis = new FileInputStream(file);
				mediaplayer.setDataSource(fis.getFD());
				// The descriptor may be closed once setDataSource returns, because the player
				// keeps what it needs.
				fis.close();
				mediaplayer.prepare();
				mediaplayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						/** 播放完毕可执行  */
						PlayCount--;
						RobTheOrder_RL.setClickable(true);
						RobTheOrder_Btn.setClickable(true);
						ViewGroup.LayoutParams lp = RobTheOrder_Btn.getLayoutParams();
						lp.width = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
						lp.height = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
						RobTheOrder_Btn.setLayoutParams(lp);
						RobTheOrder_Btn.setBackgroundResource(R.drawable.pbf);

						if (PlayCount > 0) {
							ManualPlay(file,PlayCount);
						} else {
							try {
								mediaplayer.pause();
								mediaplayer.release();
								DrawThreadRun = false;
								list.get(viewpager.getCurrentItem()).AudioPlay_View.setVisibility(View.VISIBLE);
								list.get(viewpager.getCurrentItem()).mVisualizerView.setVisibility(View.GONE);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mediaplayer.start();
			list.get(viewpager.getCurrentItem()).AudioPlay_View.setVisibility(View.GONE);
			list.get(viewpager.getCurrentItem()).mVisualizerView.setVisibility(View.VISIBLE);
			// Starts the waveform thread only if none is running.
			if (!DrawThreadRun) {
				DrawThreadRun = true;
				StartDrawThread();
			}
		}
	}

	/**
	 * 画波浪的线程
	 */
	public void StartDrawThread(){
		// The waveform does not come from the audio. Every 100 ms the thread sends 100 random
		// bytes from 0 to 49 as message 103, until DrawThreadRun is cleared.
		new Thread() {
			@Override
			public void run() {
				while (DrawThreadRun) {
					byte data[] = new byte[100];
					for (int i = 0; i < 100; i++) {
						data[i] = (byte) (new Random().nextInt(50) + 0);
					}
					Message msg = new Message();
					msg.what = 103;
					msg.obj = data;
					handler.sendMessage(msg);
					try{Thread.sleep(100);}catch (Exception e){}
				}
			}
		}.start();
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and every
	 * case below runs on the UI thread. The background threads and the OSS callbacks only post
	 * messages to it. Codes: 100 timer tick, 101 circle step, 102 and 108 play a downloaded file,
	 * 103 waveform data, 105 and 107 downloads, 106 indicator blink, 109 and 110 speaker
	 * animation, 668 page removal, 669 shutdown.
	 */
	public class MyHandler extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Each tick adds 0.5 seconds. After 9 ticks the count is 4.5, the first value
				// above 4, which enables the button below.
				OrderTimeCount = OrderTimeCount + 0.5;
				// obtainMessage returns arg1 and arg2 as 0, so only the two loops below can set
				// them to 1.
				Message indicatorMsg = handler.obtainMessage();
				// arg1 flags an unrobbed, unshown order after the current page; arg2 flags one
				// before it.
				for (int i = viewpager.getCurrentItem()+1; i < list.size(); i++) {
					OrderInfoBean RobedBean = list.get(i);
					if (!RobedBean.isRobed && !RobedBean.bean.isShowed) {
						indicatorMsg.arg1 = 1;
						break;
					}
				}
				for (int i = 0; i < viewpager.getCurrentItem(); i++) {
					OrderInfoBean RobedBean = list.get(i);
					if (!RobedBean.isRobed && !RobedBean.bean.isShowed) {
						indicatorMsg.arg2 = 1;
						break;
					}
				}
				indicatorMsg.what = 106;
				handler.sendMessage(indicatorMsg);
				// A disabled grab button is enabled once more than 4 seconds have passed on this
				// page.
				if (!RobTheOrder_Btn.isClickable()) {
					if (OrderTimeCount > 4) {
						RobTheOrder_RL.setClickable(true);
						RobTheOrder_Btn.setClickable(true);
						ViewGroup.LayoutParams lp = RobTheOrder_Btn
								.getLayoutParams();
						lp.width = (int) ((30)
								* getResources().getDisplayMetrics().density + 0.5f);
						lp.height = (int) ((30)
								* getResources().getDisplayMetrics().density + 0.5f);
						RobTheOrder_Btn.setLayoutParams(lp);
						RobTheOrder_Btn
								.setBackgroundResource(R.drawable.pbf);
					}
				}
				// With JumpOrderValue 4, the jump happens when OrderTimeCount reaches 8, so after
				// 8 seconds on the page. It moves to the first unrobbed page after the current
				// one, if there is one.
				if (OrderTimeCount/2 >= JumpOrderValue) {
					int NewOrder = -1;
					for (int i = viewpager.getCurrentItem() + 1; i < list.size(); i++) {
						OrderInfoBean RobedBean = list.get(i);
						if (!RobedBean.isRobed) {
							NewOrder = i;
							break;
						}
					}
					if (NewOrder >= 0) {
						Rob_RL.setVisibility(View.GONE);
						viewpager.setCurrentItem(NewOrder, true);
					}
				}
				// Orders whose time is at least 180000 ms old expire, at most one per tick. When
				// the expired order is the only page left it is not removed; the activity finishes
				// through 669 instead.
				int Remove = -1;
				long now = System.currentTimeMillis();
				for(int i=0;i<list.size();i++){
					OrderInfoBean bean = list.get(i);
					if(now-bean.bean.time>=180*1000){
						Remove = i;
						break;
					}
				}
				if(Remove>=0){
					if(list.size() == 1){
						handler.sendEmptyMessage(669);
						break;
					}else{
						list.remove(Remove);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 101:
				try {
					// Steps the circle by one. Both checks below fire on the first full circle,
					// because the first one sets ThreadSleep to 100, so the circle restarts at
					// once in the second colour pair. After that, every 60 steps at 100 ms swap
					// the colours and restart from 0, which makes a 6-second cycle.
					int Progress = seekcircle.getProgress() + 1;
					seekcircle.setProgress(Progress);
					if (Progress == 60 && ThreadSleep == 20) {
						seekcircle.SetColor("#ffffff", "#000000");
						CircleColor = 0;
						ThreadSleep = 100;
					}
					if (Progress == 60 && ThreadSleep == 100) {
						if (CircleColor == 0) {
							seekcircle.SetColor("#000000", "#ffffff");
							CircleColor = 1;
							seekcircle.setProgress(0);
						} else if (CircleColor == 1) {
							seekcircle.SetColor("#ffffff", "#000000");
							CircleColor = 0;
							seekcircle.setProgress(0);
						}
					}
					long TimeIntervalCurrent = System.currentTimeMillis();
					// The digit follows the seconds since the order's time: below 32 it is blank,
					// then it rises by one every 30 seconds, reaching 5 at 152. For example, 100
					// seconds shows 3. An empty list, or any other failure, is swallowed by the
					// catch.
					int SecondDiff = (int) ((TimeIntervalCurrent - list.get(viewpager.getCurrentItem()).bean.time) / 1000);
					if (SecondDiff < 32) {
						Integral_Count.setText(" ");
					} else if (SecondDiff >= 32 && SecondDiff < 62) {
						Integral_Count.setText("1");
					} else if (SecondDiff >= 62 && SecondDiff < 92) {
						Integral_Count.setText("2");
					} else if (SecondDiff >= 92 && SecondDiff < 122) {
						Integral_Count.setText("3");
					} else if (SecondDiff >= 122 && SecondDiff < 152) {
						Integral_Count.setText("4");
					} else if (SecondDiff >= 152) {
						Integral_Count.setText("5");
					}
				} catch (Exception e) {
				}
				break;
			case 102:
				// Plays a freshly downloaded phone clip, with the play count carried in arg1.
				ManualPlay((File) msg.obj, msg.arg1);
				break;
			case 103:
				// The waveform bytes go to the current page's visualizer. A page without one
				// throws, and the error is logged.
				try {
					list.get(viewpager.getCurrentItem()).mVisualizerView
						.updateVisualizer((byte[])msg.obj);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case 105:
				final int playCount = msg.arg1;
				final String vpath = (String) msg.obj;
				// Downloads the clip named by obj into the cache under the name CheckPlay looks
				// for. Success posts 102 with the file and the play count. Failure reposts 105
				// while FailureCount is below 3. The callbacks only post messages back to this
				// handler.
				OSSFile file = ossService.getOssFile(bucket, vpath);
				String FileName = vpath;
				FileName = FileName.replace("audio/", "");
				File cacheFile = new File(OrderView.this.getCacheDir(), FileName);
				String storePath = cacheFile.getPath();
				file.downloadToInBackground(storePath, new GetFileCallback() {
					@Override
					public void onSuccess(String objectKey, String storePath) {
						FailureCount = 0;
						Message msg = new Message();
						msg.what = 102;
						msg.obj = new File(storePath);
						msg.arg1 = playCount;
						handler.sendMessage(msg);
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						// FailureCount is shared and reset only on success. Once it reaches 3,
						// later 105 failures also get no retry until some download succeeds.
						if (FailureCount < 3) {
							Message msg = new Message();
							msg.what = 105;
							msg.obj = vpath;
							msg.arg1 = playCount;
							handler.sendMessage(msg);
							FailureCount++;
						}
					}
				});
				break;
			case 106:
				// While its flag is set, each half-second tick flips the indicator, so it blinks.
				// Without the flag the indicator is hidden.
				if (msg.arg1 == 1) {
					if (Rob_RL_HasNewOrder.getVisibility() == View.GONE)
						Rob_RL_HasNewOrder.setVisibility(View.VISIBLE);
					else
						Rob_RL_HasNewOrder.setVisibility(View.GONE);
				} else {
					Rob_RL_HasNewOrder.setVisibility(View.GONE);
				}
				if (msg.arg2 == 1) {
					if (Rob_RL_HasOldUnRobOrder.getVisibility() == View.GONE)
						Rob_RL_HasOldUnRobOrder.setVisibility(View.VISIBLE);
					else
						Rob_RL_HasOldUnRobOrder.setVisibility(View.GONE);
				} else {
					Rob_RL_HasOldUnRobOrder.setVisibility(View.GONE);
				}
				break;
			case 107:
				// Uses the same cache naming as case 105 but makes no retry. Success posts 108 to
				// play the clip, and failures are ignored.
				String vpath2 = list.get(viewpager.getCurrentItem()).bean.vpath;
				OSSFile file2 = ossService.getOssFile(bucket, vpath2);
				String FileName2 = vpath2;
				FileName2 = FileName2.replace("audio/", "");
				File cacheFile2 = new File(OrderView.this.getCacheDir(), FileName2);
				String storePath2 = cacheFile2.getPath();
				file2.downloadToInBackground(storePath2, new GetFileCallback() {
					@Override
					public void onSuccess(String objectKey, String storePath) {
						Message msg = new Message();
						msg.what = 108;
						msg.obj = new File(storePath);
						handler.sendMessage(msg);
					}
					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {}
					@Override
					public void onFailure(String objectKey, OSSException ossException) {}
				});
				break;
			case 108:
				MobilePlay((File) msg.obj);
				break;
			case 109:
				// Cycles three speaker frames every 300 ms. The chain keeps rescheduling itself
				// until 110 or onDestroy removes the pending 109.
				ImageView view = list.get(viewpager.getCurrentItem()).Mobile_Order_Voice_Wav;
				if (view != null) {
					if (imagepoint == 0) {
						view.setImageDrawable(getResources().getDrawable(
								R.drawable.didi_msg_list_speaker_w_1));
						imagepoint++;
					} else if (imagepoint == 1) {
						view.setImageDrawable(getResources().getDrawable(
								R.drawable.didi_msg_list_speaker_w_2));
						imagepoint++;
					} else {
						view.setImageDrawable(getResources().getDrawable(
								R.drawable.didi_msg_list_speaker_w_3));
						imagepoint = 0;
					}
				}
				handler.sendEmptyMessageDelayed(109, 300);
				break;
			// Stops the speaker animation by dropping the pending 109; the last frame shown stays
			// on screen.
			case 110:
				handler.removeMessages(109);
				break;
			case 668:
				// Removes the page at arg1; onPageSelected posts this when RemovePoi is non-zero.
				list.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				break;
			case 669:
				// Stops all three threads and the player before finishing. This is used when the
				// last order expires, after a grab succeeds, and when the driver goes to recharge.
				TimerThreadRun = false;
				DrawThreadRun = false;
				LongCircleThreadRun = false;
				if(mediaplayer!=null)
					mediaplayer.release();
				OrderView.this.finish();
				break;
			default:
				break;
			}
		}
	}

	public void LightAndUnLock() {
		PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. This runs for the
		// first order and again for every order added through onNewIntent; the previous order's
		// lock is released once the new one is held, and the last one in onDestroy.
		PowerManager.WakeLock previous = mWakeLock;
		mWakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "Qiangdan");
		mWakeLock.acquire();
		if (previous != null)
			previous.release();
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// The keyguard lock is created once and reused, so the reenableKeyguard call in onDestroy
		// applies to the same lock that disabled the keyguard.
		if (mkeyguard == null)
			mkeyguard = mKeyguardManager.newKeyguardLock("Qiangdan");
		mkeyguard.disableKeyguard();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging hides the grab panel and silences the current page: phone orders stop their
		// player and get the play icon back, and the other order types stop speech.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			Rob_RL.setVisibility(View.GONE);
			OrderInfoBean bean = list.get(viewpager.getCurrentItem());
			String OrderType = bean.bean.ordertype;
			if (OrderType.equals("Tel") || OrderType.equals("Digit")) {
				list.get(viewpager.getCurrentItem()).mVisualizerView.setVisibility(View.GONE);
				list.get(viewpager.getCurrentItem()).AudioPlay_View.setVisibility(View.VISIBLE);
				try {
					mediaplayer.pause();
					// A player that an earlier stop already released throws here, and the error is
					// logged.
					mediaplayer.release();
				}catch (Exception e){
					e.printStackTrace();
				}
			} else if (OrderType.equals("WeChat")) {
				try{
					mTts.stopSpeaking();
				}catch(Exception e){
					e.printStackTrace();
				}
			} else if (OrderType.contains("Android")
					|| OrderType.contains("IOS")) {
				try{
					mTts.stopSpeaking();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			OrderInfoBean bean = list.get(viewpager.getCurrentItem());
			String OrderType = bean.bean.ordertype;
			if (OrderType.equals("Tel") || OrderType.equals("Digit")) {
				CheckPlay(AudioPlayCount);
			} else if (OrderType.equals("WeChat") || OrderType.contains("Android")
					|| OrderType.contains("IOS")) {
				String OrderName = "实时订单";
				if (OrderType.contains("Down")) {
					// 普诵回程单
					OrderName = "回程订单";
					String Wait = "";
					if (bean.bean.wait == 1) {
						Wait = "乘客愿等5分钟";
					} else if (bean.bean.wait == 2) {
						Wait = "乘客愿等10分钟";
					} else if (bean.bean.wait == 3) {
						Wait = "乘客愿等20分钟";
					}
					if (bean.bean.to.equals("未设定")) {
						TTSPlay(OrderName + "距您" + bean.bean.longs
								+ "公里，乘客从" + bean.bean.from + "上车。" + Wait);
					} else {
						TTSPlay(OrderName + "距您" + bean.bean.longs
								+ "公里，从" + bean.bean.from + "到" + bean.bean.to
								+ "，" + Wait);
					}
				} else {
					if (bean.bean.to.equals("未设定")) {
						TTSPlay("实时订单，距您" + bean.bean.longs + "公里,乘客在"
								+ bean.bean.from + "上车。");
					} else {
						TTSPlay("实时订单，距您" + bean.bean.longs + "公里,从"
								+ bean.bean.from + "到" + bean.bean.to);
					}
				}
				ViewGroup.LayoutParams lp = RobTheOrder_Btn.getLayoutParams();
				lp.width = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
				lp.height = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
				RobTheOrder_Btn.setLayoutParams(lp);
				RobTheOrder_Btn.setBackgroundResource(R.drawable.pbf);
				RobTheOrder_RL.setClickable(true);
				RobTheOrder_Btn.setClickable(true);
			}

			// For an order that is still open, the circle position and colour are set from the
			// order's age. At 45 seconds: cycle 7, 3 seconds into it, progress 30 and CircleColor
			// 1. Within the first 32 seconds the grab panel is also shown. Robbed orders hide the
			// panel.
			if (!bean.isRobed) {
				long TimeIntervalCurrent = System.currentTimeMillis();
				int SecondDiff = (int) (TimeIntervalCurrent - bean.bean.time) / 1000;
				int cycle = SecondDiff / 6;
				int secondInCycle = SecondDiff % 6;
				int Progress = secondInCycle * 10;
				CircleColor = cycle % 2;
				if (CircleColor == 1) {
					seekcircle.SetColor("#000000", "#ffffff");
					CircleColor = 1;
				} else {
					seekcircle.SetColor("#ffffff", "#000000");
					CircleColor = 0;
				}
				seekcircle.setProgress(Progress);
				// At 182 seconds or more the digit keeps its last value; case 100 expires such
				// orders from 180 seconds.
				if (SecondDiff < 32) {
					Integral_Count.setText(" ");
					Rob_RL.setVisibility(View.VISIBLE);
				} else if (SecondDiff >= 32 && SecondDiff < 62) {
					Integral_Count.setText("1");
				} else if (SecondDiff >= 62 && SecondDiff < 92) {
					Integral_Count.setText("2");
				} else if (SecondDiff >= 92 && SecondDiff < 122) {
					Integral_Count.setText("3");
				} else if (SecondDiff >= 122 && SecondDiff < 152) {
					Integral_Count.setText("4");
				} else if (SecondDiff >= 152 && SecondDiff < 182) {
					Integral_Count.setText("5");
				}
			} else {
				Rob_RL.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Acts only when the selected order differs from SerialNumber. It then plays the page-change
	 * sound, restarts OrderTimeCount and sets the grab button. An unseen order gets the 53 dp
	 * progress button, disabled until the timer passes 4 seconds, and is then marked as shown. A
	 * seen, open order gets the enabled 30 dp button. Robbed orders leave the button as it was.
	 */
	@Override
	public void onPageSelected(int position) {
		OrderInfoBean infobean = list.get(position);
		if (!infobean.bean.serial.equals(SerialNumber)) {
			// The previous page-change sound is stopped and released, so only one such player
			// exists at a time.
			if (FlingPlayer != null) {
				try{
					FlingPlayer.stop();
					FlingPlayer.release();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			FlingPlayer = MediaPlayer.create(this, R.raw.fling);
			FlingPlayer.setLooping(false);
			FlingPlayer.start();
			isPageChanged = true;
			OrderTimeCount = 0;
			SerialNumber = infobean.bean.serial;
			if (!infobean.bean.isShowed) {
				ViewGroup.LayoutParams lp = RobTheOrder_Btn.getLayoutParams();
				// At density 2.0, 53 dp becomes 53 * 2 + 0.5 = 106.5, which is cast to 106 pixels.
				lp.width = (int) ((53) * getResources().getDisplayMetrics().density + 0.5f);
				lp.height = (int) ((53) * getResources().getDisplayMetrics().density + 0.5f);
				RobTheOrder_Btn.setLayoutParams(lp);
				RobTheOrder_Btn
						.setBackgroundResource(R.drawable.progressbutton);
				RobTheOrder_RL.setClickable(false);
				RobTheOrder_Btn.setClickable(false);
				infobean.bean.isShowed = true;
				Rob_RL.setVisibility(View.VISIBLE);
			} else {
				if (!infobean.isRobed) {
					ViewGroup.LayoutParams lp = RobTheOrder_Btn
							.getLayoutParams();
					lp.width = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
					lp.height = (int) ((30) * getResources().getDisplayMetrics().density + 0.5f);
					RobTheOrder_Btn.setLayoutParams(lp);
					RobTheOrder_Btn.setBackgroundResource(R.drawable.pbf);
					RobTheOrder_RL.setClickable(true);
					RobTheOrder_Btn.setClickable(true);
					Rob_RL.setVisibility(View.VISIBLE);
				}
			}
			// After 300 ms a background thread posts 668 to remove the page at RemovePoi, then
			// resets RemovePoi to 0.
			if (RemovePoi != 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							Message msg = new Message();
							msg.what = 668;
							msg.arg1 = RemovePoi;
							handler.sendMessage(msg);
							RemovePoi = 0;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();  
			}
		} else {
			isPageChanged = false;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Long-pressing a page asks for confirmation twice before sending the JubaoPassenger
		// request. The request carries the driver's phone and the order's phone, serial and vpath,
		// and onFinish shows the result.
		final OrderBean ShieldBean = list.get(viewpager.getCurrentItem()).bean;
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderView.this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("一键屏蔽乘客，请谨慎操作！");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(OrderView.this,AlertDialog.THEME_HOLO_LIGHT);
				builder2.setMessage("请再次确认");
				builder2.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog2,int which) {
								HttpFactory.JubaoPassenger(OrderView.this,OrderView.this,Local.GetString("PhoneNumber"),
										ShieldBean.phone,ShieldBean.serial,ShieldBean.vpath,"JubaoPassenger").setDebug(true);
								dialog2.dismiss();
							}
						});
				builder2.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog2,
									int which) {
								dialog2.dismiss();
							}
						});
				builder2.show();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
		return false;
	}

	public void RobTheOrder(){
		// The buttons are disabled first, so more taps cannot send more requests while this one is
		// pending.
		RobTheOrder_Btn.setClickable(false);
		RobTheOrder_RL.setClickable(false);
		// Reloaded here so that PhoneNumber, DriverName and the balance come from LoginState.
		Local = new LocalSetting(OrderView.this, "LoginState");
		// When CostEnable is 1 and the balance YuE is 0 or less, a dialog offers a recharge and no
		// request is sent. Choosing recharge opens DriverRechange and closes this activity through
		// 669.
		if (Local.GetInt("CostEnable") == 1) {
			if (Local.GetFloat("YuE") <= 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OrderView.this,AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage("此账户因欠费不能抢单");
				builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("去充值",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(OrderView.this,DriverRechange.class);
								intent.putExtra("phone", Local.GetString("PhoneNumber"));
								intent.putExtra("drivername", Local.GetString("DriverName"));
								startActivity(intent);
								handler.sendEmptyMessage(669);
								dialog.dismiss();
							}
						});
				builder.show();
				return;
			}
		}
		OrderInfoBean infobean = list.get(viewpager.getCurrentItem());
		// RobBean keeps a reference to the order, so onFinish can still record it if pages change
		// or expire before the reply arrives.
		RobBean = infobean.bean;
		double[] LatOrLng = app.GetLocation();
		// Order display is switched off while the request is pending. It is switched back on only
		// when the server refuses, or when GetUnFinishOrder returns "none" or fails.
		app.SetShowOrder(false);
		// Location indexes 0 and 1 are sent in that order. The score digit shown right now is sent
		// as text, which is a single space when blank.
		HttpFactory.RobTheOrder(OrderView.this, OrderView.this, RobBean.serial,Local.GetString("PhoneNumber"), Local.GetString("DriverName"),RobBean.phone, LatOrLng[0], LatOrLng[1],Integral_Count.getText().toString(), app.GetVersionCode(),"RobTheOrder").setDebug(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Rob_RL_HasNewOrder_RL:
			// Jumps to the first later page that is unshown or not robbed. The search starts after
			// the current page, so nextPage stays 0 when there is no such page.
			int nextPage = 0;
			for (int j = viewpager.getCurrentItem() + 1; j < list.size(); j++) {
				OrderInfoBean RobedBean = list.get(j);
				if (!RobedBean.bean.isShowed || !RobedBean.isRobed) {
					nextPage = j;
					break;
				}
			}
			if (nextPage > 0) {
				viewpager.setCurrentItem(nextPage, true);
			}
			break;
		case R.id.AudioPlay_View:
			// A tap replays the clip once, ignoring AudioPlayCount.
			CheckPlay(1);
			break;
		case R.id.Mobile_Order_Play:
			handler.sendEmptyMessage(107);
			break;
		case R.id.OrderView_Head:
			// Tapping the page header grabs the order only when the stored PhoneNumber equals this
			// fixed number; for any other account the tap does nothing.
			if(Local.GetString("PhoneNumber").equals("13000000000")){
				RobTheOrder();
			}
			break;
		case R.id.RobTheOrder_Btn:
			RobTheOrder();
			break;
		case R.id.RobTheOrder_RL:
			RobTheOrder();
			break;
		case R.id.OtherDriver_Suit:
			// Asks for confirmation twice before the JubaoDriver request, which uses the phone
			// that DeleteReceiver stored on the page.
			final OrderInfoBean orderInfo = list.get(viewpager.getCurrentItem());
			AlertDialog.Builder complainBuilder = new AlertDialog.Builder(OrderView.this,
					AlertDialog.THEME_HOLO_LIGHT);
			complainBuilder.setMessage("匿名投诉司机恶意接单");
			complainBuilder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							AlertDialog.Builder builder = new AlertDialog.Builder(OrderView.this,AlertDialog.THEME_HOLO_LIGHT);
							builder.setMessage("请再次确认");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											HttpFactory.JubaoDriver(OrderView.this,OrderView.this,
													Local.GetString("PhoneNumber"),orderInfo.phone,orderInfo.bean.serial,"JubaoDriver").setDebug(true);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									});
							builder.show();
							dialog.dismiss();
						}
					});
			complainBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			complainBuilder.show();
			break;
		case R.id.OtherDriver_Call:
			// Shows the other driver's phone, stored on the page by DeleteReceiver, and dials it
			// with ACTION_CALL on confirmation. The number is read again from the current page
			// when the button is pressed.
			AlertDialog.Builder callBuilder = new AlertDialog.Builder(OrderView.this,AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
	        View dialogView = inflater.inflate(R.layout.select_dialog, null); 
	        TextView SelectTitle = (TextView) dialogView.findViewById(R.id.Select_Title);
	        SelectTitle.setText("联系该司机？"); 
	        callBuilder.setCustomTitle(dialogView);
			LinearLayout view = new LinearLayout(OrderView.this);
			TextView tv = new TextView(OrderView.this);
			tv.setText(list.get(viewpager.getCurrentItem()).phone);
			tv.setTextSize(30);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			view.addView(tv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			view.setGravity(Gravity.CENTER);
			callBuilder.setView(view);
			callBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			callBuilder.setPositiveButton("拨出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"
									+ list.get(viewpager.getCurrentItem()).phone));
							startActivity(intent);
							dialog.dismiss();
						}
					});
			callBuilder.show();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Swaps the grab button between its pressed and normal drawables on down and up, but only
		// while the touched view is clickable. Returning false lets onClick still handle the tap.
		if(v.isClickable()){
			if(event.getAction() == MotionEvent.ACTION_UP){
				RobTheOrder_Btn.setBackgroundResource(R.drawable.pbf);
			}
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				RobTheOrder_Btn.setBackgroundResource(R.drawable.pbfpressed);
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Stops the three threads and the pending speaker animation, releases the latest wake
		// lock, turns the keyguard back on and unregisters the receiver. mTts and the player are
		// torn down last inside one try, so an exception in any of those four calls skips the
		// calls after it.
		super.onDestroy();
		if (mAudioMgr != null && Build.VERSION.SDK_INT > 7) {
			mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
			mAudioMgr = null;
		}
		TimerThreadRun = false;
		LongCircleThreadRun = false;
		DrawThreadRun = false;
		handler.removeMessages(109);
		mWakeLock.release();
		mkeyguard.reenableKeyguard();
		unregisterReceiver(deletereceiver);
		try {
			mTts.stopSpeaking();
			mTts.destroy();
			mediaplayer.pause();
			mediaplayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish(int statecode, String respond, String threadname) {
		// Receives every HttpFactory reply, routed by the threadname passed with the request. Any
		// progress dialog is closed first.
		try {
			ProgressDialogUtil.closeProgressDialog();
		} catch (Exception e) {
		}
		// A 200 reply with result true means the grab succeeded, and result false means the server
		// refused. Any other status code sends GetUnFinishOrder; if that reply returns an order,
		// it is opened as grabbed.
		if (threadname.equals("RobTheOrder")) {
			if (statecode == 200) {
				MSGBean Msgbean = JSON.parseObject(respond, MSGBean.class);
				if (Msgbean.result) {
					DatabaseHelper databaseHelper = new DatabaseHelper(OrderView.this, "DalnoTorDB");
					SQLiteDatabase db = databaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String period = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
					// The record key is the serial plus .d. GetUnFinishOrder below queries the
					// same key, so the same order does not get a second row.
					values.put("SerialNumber", RobBean.serial + ".d");
					values.put("PhoneNumber", RobBean.phone);
					values.put("Period", period);
					values.put("Type", RobBean.ordertype);
					values.put("StartAddress", "null");
					values.put("EndAddress", "null");
					values.put("Comment", "未评价");
					try {
						// A null vpath makes replace throw, and meiyouyuyin is stored instead.
						values.put("VoicePath",RobBean.vpath.replace("audio/", ""));
					} catch (Exception e) {
						values.put("VoicePath", "meiyouyuyin");
					}
					values.put("Integral", Integral_Count.getText().toString());
					values.put("PComment", "未评价");
					db.insert("OrderRecord", null, values);
					db.close();
					// DayRobed and RobCount each go up by one per successful grab.
					Local.PutInt("DayRobed", Local.GetInt("DayRobed") + 1);
					Local.PutInt("RobCount", Local.GetInt("RobCount") + 1);
					// A blank digit adds nothing; a digit such as 3 adds 3 to the stored Integral.
					if(!Integral_Count.getText().toString().equals(" ")){
						Local.PutInt("Integral",Local.GetInt("Integral") + Integer.valueOf(Integral_Count.getText().toString()));
					}
					if(Local.GetInt("CostEnable")==1){
						// Each grab takes 1 from YuE when CostEnable is 1.
						Local.PutFloat("YuE", Local.GetFloat("YuE")-1);
					}
					Intent intent = new Intent(OrderView.this,RobedOrder.class);
					intent.putExtra("Bean", RobBean);
					startActivity(intent);
					handler.sendEmptyMessage(669);
				} else {
					// On a refusal, order display resumes, a sound plays and releases itself, and
					// the server's message is shown as a toast. The buttons stay disabled until
					// the next timer tick after 4 seconds on the page, or until a page change.
					app.SetShowOrder(true);
					MediaPlayer mediaplayer = MediaPlayer.create(OrderView.this,
							R.raw.request);
					mediaplayer.setLooping(false);
					mediaplayer
							.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									try {
										mp.pause();
										mp.release();
									} catch (Exception e) {
									}
								}
							});
					mediaplayer.start();
					Toast.makeText(OrderView.this, Msgbean.msg, Toast.LENGTH_LONG).show();
				}
			} else {
				HttpFactory.GetUnFinishOrder(OrderView.this, OrderView.this,Local.GetString("PhoneNumber"),
						"GetUnFinishOrder");
			}
		} else if (threadname.equals("JubaoDriver") && statecode == 200) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					OrderView.this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("匿名投诉司机成功！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else if (threadname.equals("GetUnFinishOrder")) {
			// A non-200 reply counts as having no unfinished order. A serial other than none opens
			// RobedOrder with that order. A local record, with a blank score, is inserted only
			// when no row has that serial plus .d, and only then is the order's time reset to now.
			OrderBean bean = statecode == 200 ? JSON.parseObject(respond, OrderBean.class) : null;
			if (bean != null && !bean.serial.equals("none")) {
				DatabaseHelper databaseHelper = new DatabaseHelper(
						OrderView.this, "DalnoTorDB");
				SQLiteDatabase db = databaseHelper.getWritableDatabase();
				String[] columns = new String[] { "SerialNumber" };
				String[] whereArgs = new String[] { bean.serial + ".d" };
				Cursor Orderexist = db.query("OrderRecord", columns,
						"SerialNumber=?", whereArgs, null, null, null);
				long ordercount = Orderexist.getCount();
				Orderexist.close();
				if (ordercount == 0) {
					ContentValues values = new ContentValues();
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String period = sDateFormat.format(new java.util.Date(System
							.currentTimeMillis()));
					values.put("SerialNumber", bean.serial + ".d");
					values.put("PhoneNumber", bean.phone);
					values.put("Period", period);
					values.put("Type", bean.ordertype);
					values.put("StartAddress", "null");
					values.put("EndAddress", "null");
					values.put("Comment", "未评价");
					try {
						values.put("VoicePath", bean.vpath.replace("audio/", ""));
					} catch (Exception e) {
						values.put("VoicePath", "meiyouyuyin");
					}
					values.put("Integral", " ");
					values.put("PComment", "未评价");
					db.insert("OrderRecord", null, values);
					db.close();
					Local.PutInt("DayRobed", Local.GetInt("DayRobed") + 1);
					Local.PutInt("RobCount", Local.GetInt("RobCount") + 1);
					bean.time = System.currentTimeMillis();
				} else {
					db.close();
				}
				Intent intent = new Intent(OrderView.this, RobedOrder.class);
				intent.putExtra("Bean", bean);
				startActivity(intent);
				handler.sendEmptyMessage(669);
			} else {
				app.SetShowOrder(true);
			}
		} else if (threadname.equals("JubaoPassenger") && statecode == 200) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					OrderView.this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("屏蔽乘客成功！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Adds an order page while the activity is open and wakes the screen again. Phone orders
		// go to the end of the list. WeChat and mobile orders go right after the current page, so
		// they are the next page the auto-jump in case 100 finds. New pages are not marked as
		// shown, so onPageSelected later gives them the disabled progress button. No sound or
		// speech starts here.
		if (intent.getStringExtra("Type").contains("AddOrder")) {
			LightAndUnLock();
			OrderBean orderBean = (OrderBean) intent.getSerializableExtra("OrderBean");
			String OrderType = orderBean.ordertype;
			if (OrderType.equals("Digit") || OrderType.equals("Tel")) {
				View view = LayoutInflater.from(this).inflate(R.layout.views_phoneorder, null);
				view.setOnLongClickListener(this);

				OrderInfoBean infobean = new OrderInfoBean();
				infobean.mVisualizerView = (VisualizerView) view.findViewById(R.id.AudioWav_View);
				infobean.OrderView = (LinearLayout) view.findViewById(R.id.OrderView);
				infobean.AudioPlay_View = (RelativeLayout) view.findViewById(R.id.AudioPlay_View);
				infobean.AudioPlay_View.setOnClickListener(this);
				// Only pages added here also give the play area a long-click listener.
				infobean.AudioPlay_View.setOnLongClickListener(this);
				infobean.OrderState_BN_TV = (TextView) view.findViewById(R.id.OrderState_BN_TV);
				infobean.OrderState_Serial_TV = (TextView) view.findViewById(R.id.OrderState_Serial_TV);
				infobean.OrderState_Serial_TV.setText(orderBean.serial.substring(orderBean.serial.length() - 4,orderBean.serial.length()));

				// 接单成功界面TextView初始化
				infobean.OrderState_PN_TV = (TextView) view.findViewById(R.id.OrderState_PN_TV);
				infobean.OtherDriver_RL = (LinearLayout) view.findViewById(R.id.OtherDriver_RL);
				infobean.OtherDriver_Call = (Button) view.findViewById(R.id.OtherDriver_Call);
				infobean.OtherDriver_Call.setOnClickListener(this);
				infobean.OtherDriver_Suit = (Button) view.findViewById(R.id.OtherDriver_Suit);
				infobean.OtherDriver_Suit.setOnClickListener(this);
				infobean.OtherDriver_TV = (TextView) view.findViewById(R.id.OtherDriver_TV);
				infobean.OrderView_Head = (RelativeLayout) view.findViewById(R.id.OrderView_Head);
				infobean.OrderView_Head.setOnClickListener(this);
				infobean.OrderView_Body = (RelativeLayout) view.findViewById(R.id.OrderView_Body);
				infobean.OrderView_Foot = (RelativeLayout) view.findViewById(R.id.OrderView_Foot);

				infobean.view = view;
				infobean.bean = orderBean;

				list.add(list.size(), infobean);
				adapter.notifyDataSetChanged();
			} else if (OrderType.equals("WeChat")) {
				View view = LayoutInflater.from(this).inflate(R.layout.views_wechatorder, null);
				view.setOnLongClickListener(this);

				OrderInfoBean infobean = new OrderInfoBean();
				infobean.bean = orderBean;
				infobean.view = view;
				infobean.OrderState_Serial_TV = (TextView) view.findViewById(R.id.OrderState_Serial_TV);
				infobean.OrderState_Serial_TV.setText(orderBean.serial.substring(orderBean.serial.length() - 4,orderBean.serial.length()));
				infobean.Distance_View = (TextView) view.findViewById(R.id.Distance_TV);
				infobean.OrderView = (LinearLayout) view.findViewById(R.id.OrderView);
				infobean.Main_Order_End = (TextView) view.findViewById(R.id.Main_Order_End);
				infobean.Main_Order_Start = (TextView) view.findViewById(R.id.Main_Order_Start);
				infobean.OrderState_BN_TV = (TextView) view.findViewById(R.id.OrderState_BN_TV);
				infobean.OrderState_PN_TV = (TextView) view.findViewById(R.id.OrderState_PN_TV);
				infobean.OtherDriver_RL = (LinearLayout) view.findViewById(R.id.OtherDriver_RL);
				infobean.OtherDriver_Call = (Button) view.findViewById(R.id.OtherDriver_Call);
				infobean.OtherDriver_Call.setOnClickListener(this);
				infobean.OtherDriver_Suit = (Button) view.findViewById(R.id.OtherDriver_Suit);
				infobean.OtherDriver_Suit.setOnClickListener(this);
				infobean.OrderView_Head = (RelativeLayout) view.findViewById(R.id.OrderView_Head);
				infobean.OrderView_Head.setOnClickListener(this);
				infobean.OrderView_Body = (RelativeLayout) view.findViewById(R.id.OrderView_Body);
				infobean.OrderView_Foot = (RelativeLayout) view.findViewById(R.id.OrderView_Foot);

				if (orderBean.to.equals("无"))
					orderBean.to = "未设定";
				infobean.Distance_View.setText("距您" + orderBean.longs + "公里");
				infobean.Main_Order_Start.setText(orderBean.from);
				infobean.Main_Order_End.setText(orderBean.to);
				infobean.OtherDriver_TV = (TextView) view.findViewById(R.id.OtherDriver_TV);

				list.add(viewpager.getCurrentItem()+1, infobean);
				adapter.notifyDataSetChanged();
			} else if (OrderType.contains("Android") || OrderType.contains("IOS")) {
				View view = LayoutInflater.from(this).inflate(R.layout.views_mobileorder, null);
				view.setOnLongClickListener(this);

				OrderInfoBean infobean = new OrderInfoBean();
				infobean.bean = orderBean;
				infobean.view = view;
				infobean.OrderState_Serial_TV = (TextView) view.findViewById(R.id.OrderState_Serial_TV);
				infobean.OrderState_Serial_TV.setText(orderBean.serial.substring(orderBean.serial.length() - 4,orderBean.serial.length()));
				infobean.Distance_View = (TextView) view.findViewById(R.id.Distance_TV);
				infobean.OrderView = (LinearLayout) view.findViewById(R.id.OrderView);
				infobean.Main_Order_End = (TextView) view.findViewById(R.id.Main_Order_End);
				infobean.Main_Order_Start = (TextView) view.findViewById(R.id.Main_Order_Start);
				infobean.OrderState_BN_TV = (TextView) view.findViewById(R.id.OrderState_BN_TV);
				// Here, types containing Down get a different title than in doinit and no waiting
				// phrase, since nothing is spoken.
				if (OrderType.contains("Down")) {
					// 普诵回程单
					infobean.OrderState_BN_TV.setText("九州打车顺风车订单");
				}
				infobean.OrderState_PN_TV = (TextView) view.findViewById(R.id.OrderState_PN_TV);
				infobean.OtherDriver_RL = (LinearLayout) view.findViewById(R.id.OtherDriver_RL);
				infobean.OtherDriver_Call = (Button) view.findViewById(R.id.OtherDriver_Call);
				infobean.OtherDriver_Call.setOnClickListener(this);
				infobean.OtherDriver_Suit = (Button) view.findViewById(R.id.OtherDriver_Suit);
				infobean.OtherDriver_Suit.setOnClickListener(this);
				infobean.OrderView_Head = (RelativeLayout) view.findViewById(R.id.OrderView_Head);
				infobean.OrderView_Head.setOnClickListener(this);
				infobean.OrderView_Body = (RelativeLayout) view.findViewById(R.id.OrderView_Body);
				infobean.OrderView_Foot = (RelativeLayout) view.findViewById(R.id.OrderView_Foot);

				infobean.Mobile_Order_Play = (RelativeLayout) view.findViewById(R.id.Mobile_Order_Play);
				infobean.Mobile_Order_Play.setOnClickListener(this);
				infobean.Mobile_Order_Voice_Length = (TextView) view.findViewById(R.id.Mobile_Order_Voice_Length);
				infobean.Mobile_Order_Voice_Wav = (ImageView) view.findViewById(R.id.Mobile_Order_Voice_Wav);

				// An unset destination hides the end label, and a vpath containing meiyouyuyin
				// hides the play control; doinit does neither.
				if (orderBean.to.equals("无")) {
					orderBean.to = "未设定";
					infobean.Main_Order_End.setVisibility(View.GONE);
				}
				if (orderBean.vpath.contains("meiyouyuyin")) {
					infobean.Mobile_Order_Play.setVisibility(View.GONE);
				}
				
				double[] LatOrLng = app.GetLocation();
				orderBean.longs = div(
						calculateLineDistance(LatOrLng[1], LatOrLng[0], orderBean.lat, orderBean.lng), 1000, 2).toString();
				infobean.Distance_View.setText("距您" + orderBean.longs + "公里");
				infobean.Main_Order_Start.setText(orderBean.from);
				infobean.Main_Order_End.setText(orderBean.to);
				infobean.OtherDriver_TV = (TextView) view.findViewById(R.id.OtherDriver_TV);

				list.add(viewpager.getCurrentItem()+1, infobean);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class DeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dalnotor.DeleteOrder".equals(action)) {
				String deletejson = intent.getStringExtra("Delete");
				DeleteOrderBean deletebean = JSON.parseObject(deletejson,DeleteOrderBean.class);
				String serial = deletebean.serial;
				String busnumber = deletebean.bn;
				String district = deletebean.district + "";
				String phone = deletebean.phone;
				String poi = deletebean.poi + "";
				for (int i = 0; i < list.size(); i++) {
					OrderInfoBean infobean = list.get(i);
					if (infobean.bean.serial.equals(serial)) {
						try {
							infobean.OrderView.setBackgroundResource(R.drawable.robed_bj);
							TextView State_BN = infobean.OrderState_BN_TV;
							TextView State_PN = infobean.OrderState_PN_TV;
							infobean.isRobed = true;
							State_BN.setText("接单:" + busnumber);
							State_PN.setText("位置:" + district + " " + poi);
							State_PN.setVisibility(View.VISIBLE);
							infobean.phone = phone;
							infobean.district = district;
							infobean.busnumber = busnumber;
							infobean.poi = poi;
							infobean.OtherDriver_RL.setVisibility(View.VISIBLE);
							infobean.OtherDriver_TV.setVisibility(View.GONE);
							// A height of 0 with weight 3 makes the head and body split the
							// vertical space by weight.
							LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 0,3);
							infobean.OrderView_Head.setLayoutParams(ll);
							infobean.OrderView_Body.setLayoutParams(ll);
							// Hides the grab panel only when the taken order is the one on screen.
							if(i==viewpager.getCurrentItem()){
								Rob_RL.setVisibility(View.GONE);
							}
						}catch(Exception e){}
						break;
					}
				}
			}
		}
	}

	/**
	 * 两个GPS坐标之间的距离
	 */
	public static float calculateLineDistance(double lat1, double lng1, double lat2, double lng2) {
	    // Treats the Earth as a sphere. Both points become 3D Cartesian coordinates, the straight
	    // chord between them is measured, and the arc length is R times the central angle
	    // 2·asin(chord / 2R). For points a quarter of the way round, the chord is R√2, the angle
	    // π/2, and the result about 10008 km, returned in metres as a float.
	    double EARTH_RADIUS = 6371000.7899272; // 平均半径,单位：m；

	    double radiansAX = Math.toRadians(lng1); // A经弧度
	    double radiansAY = Math.toRadians(lat1); // A纬弧度
	    double radiansBX = Math.toRadians(lng2); // B经弧度
	    double radiansBY = Math.toRadians(lat2); // B纬弧度

	    double cosAY = Math.cos(radiansAY); // A纬弧度余弦
	    double sinAY = Math.sin(radiansAY); // A纬弧度正弦
	    double cosBY = Math.cos(radiansBY); // B纬弧度余弦
	    double sinBY = Math.sin(radiansBY); // B纬弧度正弦

	    double[] ax_ay = { (EARTH_RADIUS * cosAY * Math.cos(radiansAX)), (EARTH_RADIUS * cosAY * Math.sin(radiansAX)), EARTH_RADIUS * sinAY }; // A点坐标
	    double[] bx_by = { (EARTH_RADIUS * cosBY * Math.cos(radiansBX)), (EARTH_RADIUS * cosBY * Math.sin(radiansBX)), EARTH_RADIUS * sinBY }; // B点坐标

	    double distance = Math.sqrt((ax_ay[0] - bx_by[0]) * (ax_ay[0] - bx_by[0]) + (ax_ay[1] - bx_by[1]) * (ax_ay[1] - bx_by[1])
	            + (ax_ay[2] - bx_by[2]) * (ax_ay[2] - bx_by[2])); // 求弦的长度

	    double alpha = 2 * Math.asin(distance / (2 * EARTH_RADIUS)); // 先求出圆心角，反正弦求弧度

	    return (float) (alpha * EARTH_RADIUS); // 弧度*半径
	}
	
	public void MobilePlay(File file){
		// Plays a downloaded mobile-order clip once, after releasing the previous player. It
		// starts the speaker animation with 109 and shows the duration in whole seconds, so 4700
		// ms appears as 4S. On completion the player is released and 110 stops the animation. On a
		// file or prepare error nothing plays and no animation starts.
		try {
			mediaplayer.pause();
			mediaplayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// imagepoint is reset so the animation begins at the first frame.
			imagepoint = 0;
			mediaplayer = new MediaPlayer();
			FileInputStream fis = new FileInputStream(file);
			mediaplayer.setDataSource(fis.getFD());
			fis.close();
			mediaplayer.prepare();
			mediaplayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				    try{
				    	mediaplayer.pause();
					    mediaplayer.release();
					    handler.sendEmptyMessage(110);
				    }catch(Exception e){}
				}
			});
			mediaplayer.start();
			handler.sendEmptyMessage(109);
			list.get(viewpager.getCurrentItem()).Mobile_Order_Voice_Length.setText(mediaplayer.getDuration()/ (1000) + "S");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Divides v1 by v2, rounding half up to scale decimals; a negative scale throws. new
	 * BigDecimal(double) keeps the exact binary value of v1, and the rounding works on that value.
	 * For example, 2345.0 / 1000 at scale 2 gives 2.35.
	 */
	public static BigDecimal div(double v1, Integer v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
	}
}

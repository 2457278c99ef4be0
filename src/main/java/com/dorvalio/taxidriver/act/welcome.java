/*
 * Splash screen that applies the stored orientation, shows the app version, starts MainService and
 * clears cached MP3 files, then routes the user after a delay. onCreate posts message 100 with a
 * 3000 ms delay. MyHandler reacts to it by calling CheckUserState, which reads the LoginState
 * settings and opens either MultiScreenActivity with the saved credentials or Login, finishing
 * this screen either way. onDestroy removes the pending message so routing does not fire after the
 * screen is gone.
 */
package com.dorvalio.taxidriver.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Services.MainService;
import com.dalnotor.TaxiDriver.Views.Login;
import com.dalnotor.TaxiDriver.Views.MultiScreenActivity;

import java.io.File;

public class welcome extends BaseActivity {

	private LocalSetting Local;


	int ScreenOrientation;

	private TextView Welcome_Version;
	private PackageInfo info;

	private MyHandler handler = new MyHandler();

	/**
	 * 根据本地设置设定欢迎页面的横竖屏
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取横竖屏的设置项
		Local = new LocalSetting(welcome.this, "LocalConfig");
		// A value of 0 selects landscape; any other value selects portrait.
		ScreenOrientation = Local.GetInt("ScreenOrientation");
		//如果是横屏
		if (ScreenOrientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		//否则为竖屏
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.views_welcome);
		
		// 获取软件版本信息
		info = GetPackageInfo();


		Welcome_Version = (TextView) findViewById(R.id.Welcome_Version);
		Welcome_Version.setText("V" + info.versionName);
		// 开启服务
		startService(new Intent(this, MainService.class));
		DeleteCacheMP3File();
		handler.sendEmptyMessageDelayed(100, 3000);
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen within the 3000 ms drops the pending message 100.
		handler.removeMessages(100);
		super.onDestroy();
	}

	/**
	 * Created during field initialisation on the UI thread, so it is bound to that thread's
	 * looper; only what == 100 is acted on.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 100:
				CheckUserState();
				break;
			}
		}
	}

	/**
	 * 判断用户是否成功登录过（在没有网络的情况下也能进入主界面）
	 */
	public void CheckUserState() {
		// 创建一个登陆状态的保存对象
		Local = new LocalSetting(welcome.this, "LoginState");
		// Reuses the Local field, replacing the LocalConfig settings object with one for
		// LoginState.
		boolean isLogin = Local.GetBoolean("isLogin");
		// 如果是登陆过的
		if (isLogin != false) {
			Intent intent = new Intent(welcome.this, MultiScreenActivity.class);
			// 传递登陆信息
			intent.putExtra("PhoneNumber", Local.GetString("PhoneNumber"));
			intent.putExtra("PassWord", Local.GetString("PassWord"));
			startActivity(intent);
			// Finishing in both branches removes the splash from the back stack.
			finish();
		} else {
			jump(Login.class);
			finish();
		}
	}

	/**
	 * 获取版本信息
	 */
	private PackageInfo GetPackageInfo() {
		PackageInfo info = null;
		try {
			info = welcome.this.getPackageManager().getPackageInfo(
					welcome.this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package lookup throws NameNotFoundException.
		return info;
	}

	/**
	 * 删除缓存目录中的MP3文件
	 */
	private void DeleteCacheMP3File() {
		File cacheFile = new File(this.getCacheDir().getPath());
		File files[] = cacheFile.listFiles();
		for (File file : files) {
			String fileName = file.getName().toLowerCase();
			// Names are lowercased and matched anywhere, so both Voice.MP3 and a.mp3.tmp are
			// deleted.
			if (fileName.contains(".mp3")) {
				file.delete();
			}
		}
	}
}

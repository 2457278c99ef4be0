/*
 * Runs the driver login screen: it reads the phone number and password, checks the number's format
 * and the password's length, and sends a login request through HttpFactory with this activity as
 * the callback. Every network result comes back to onFinish, which picks a branch by the request
 * name given when the call was made. If the server reports a different device identifier and the
 * device is not locked, the user is walked through an SMS code check: the code returned by the
 * server is kept, the typed code is compared to it in onClick, and a match opens
 * MultiScreenActivity. The screen also fixes the screen orientation from a saved setting, turns on
 * system auto-rotation while it lives, and starts the Umeng update check.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Activity.network.HttpRequest;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.ConfirmBean;
import com.dalnotor.TaxiDriver.Bean.UserStateBean;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the screen's buttons and for the OK button of the SMS code
 * dialog, and as the receiver of HttpFactory responses through onFinish.
 */
public class Login extends BaseActivity {
	private EditText Login_PhoneNumber,Login_PassWord;
	private Button Login_Btn,Login_Reg_Btn;
	/**
	 * PhoneNumber and PassWord hold the values taken at the last login click. onFinish and the
	 * code-dialog branch of onClick reuse them, so they must not change between sending the
	 * request and handling its reply.
	 */
	private String PhoneNumber, PassWord,IMEI;
	private TextView Login_GetPassWord,Main_Version_TV;
	private TelephonyManager manager;
	private ImageView Login_QQ;
	private UserStateBean UserBean;
	/**
	 * Points first to the "LocalConfig" store and then, from onCreate on, to the "LoginState"
	 * store. All later reads and writes go to "LoginState".
	 */
	private LocalSetting Local;
	private EditText SMSConfirmCode;
	private TextView SMSConfirmPhone;
	/**
	 * Holds the code from the last successful DriverGetConfirmCode reply. It stays null until
	 * then, and the OK button compares the typed code to it.
	 */
	private String yzm;
	private Button SMSConfirmOK;
	private AlertDialog SMSConfirmDialog;
	/**
	 * Created when the activity is built, so its messages run on the thread that builds the
	 * activity. This lets the Umeng dialog listener post to it and have the dialog shown there.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * Read from the "LocalConfig" store; 0 means landscape and any other value means portrait.
	 */
	int ScreenOrientation;
	/**
	 * Holds the system auto-rotation setting from before onCreate changed it, so onDestroy can put
	 * it back.
	 */
	int AutoRotation;

	/**
	 * Handles only message 100: it shows a dialog that cannot be cancelled, and its only button
	 * closes this activity. The user therefore cannot go on without updating.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100: // 强制更新
				AlertDialog.Builder builder = new AlertDialog.Builder(Login.this, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage("当前版本过低，需更新后才能继续使用！");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.setCancelable(false);
				builder.show();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens "LocalConfig" just long enough to read the orientation. Further down, the field is
		// reassigned to "LoginState".
		Local = new LocalSetting(this, "LocalConfig");
		ScreenOrientation = Local.GetInt("ScreenOrientation");
		if (ScreenOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Saves the current auto-rotation value (0 if none is set) before forcing it to 1. Without
		// this, onDestroy would have nothing to restore.
		AutoRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		setContentView(R.layout.views_login);
		// Reassigned after the orientation read. From here on, every GetString and PutString,
		// including the saved login fields, uses the "LoginState" store.
		Local = new LocalSetting(this, "LoginState");
		/**
		 * 被迫下线后重新打开登录界面时的提示。
		 */
		if (getIntent().getBooleanExtra("isExitLogin", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.select_dialog, null);
			TextView Title = (TextView) dialogView.findViewById(R.id.Select_Title);
			Title.setText("下线通知");
			builder.setCustomTitle(dialogView);
			builder.setMessage("您的账号在其他设备上登录，您被迫下线，如非本人操作，请修改密码");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		// Set when the caller could not read the device's app list; this only informs the user and
		// does not stop the login.
		if (getIntent().getBooleanExtra("NoAppList", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.select_dialog, null);
			TextView Title = (TextView) dialogView.findViewById(R.id.Select_Title);
			Title.setText("下线通知");
			builder.setCustomTitle(dialogView);
			builder.setMessage("无法读取该设备的应用列表，请检查是否有安全软件拦截读取请求！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}

		Login_PhoneNumber = (EditText) findViewById(R.id.Login_PhoneNumber);
		Login_PassWord = (EditText) findViewById(R.id.Login_PassWord);
		Login_Reg_Btn = (Button) findViewById(R.id.Login_Reg_Btn);
		Login_Reg_Btn.setOnClickListener(this);
		Login_Btn = (Button) findViewById(R.id.Login_Btn);
		Login_Btn.setOnClickListener(this);
		Login_QQ = (ImageView) findViewById(R.id.Login_QQ);
		Login_QQ.setOnClickListener(this);
		Login_GetPassWord = (TextView) findViewById(R.id.Login_GetPassWord);
		Login_GetPassWord.setOnClickListener(this);

		// The saved number takes priority. The SIM line number is used only when nothing has been
		// saved yet.
		PhoneNumber = Local.GetString("LastLoginedPhone");
		manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = manager.getDeviceId();
		Main_Version_TV = (TextView) findViewById(R.id.Main_Version_TV);

		PackageInfo packageInfo = GetPackageInfo();
		Main_Version_TV.setText(("V") + packageInfo.versionName);

		// 读取手机的号码,如不能识别则为空。
		if (PhoneNumber.length() == 0) {
			if (manager.getLine1Number() != null) {
				// Removes any "+86" in the SIM number, so that an 11-digit number such as
				// "+8613812345678" becomes "13812345678" and can pass isMobileNumber.
				Login_PhoneNumber.setText(manager.getLine1Number().replace("+86", "")+"");
			}
		} else {
			Login_PhoneNumber.setText(PhoneNumber);
		}

		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				// The listener does not show the forced-update dialog itself; it posts message
				// 100, which MyHandler turns into the dialog.
				case 6: // 用户选择暂不更新时强制提示
					handler.sendEmptyMessage(100);
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	/**
	 * Looks up this app's own package and returns null if the lookup throws NameNotFoundException;
	 * the caller reads versionName from the result.
	 */
	private PackageInfo GetPackageInfo() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	/**
	 * 按钮事件应用
	 */
	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id. Confirm_Dialog_OK belongs to the SMS dialog built in
		// onFinish, which registers this activity as its listener.
		int ID = v.getId();
		if (ID == R.id.Login_QQ) {
			Intent intent = new Intent();
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
			try {
				startActivity(intent);
			} catch (Exception e) {
				// startActivity throws when no installed app can handle the URI, and that case
				// becomes a toast.
				ShowToast("未安装手机QQ或安装的版本不支持！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			}
		} else if (ID == R.id.Login_Btn) {
			PhoneNumber = Login_PhoneNumber.getText().toString();
			PassWord = Login_PassWord.getText().toString();
			// The number is checked before the password, so a bad number shows only the number
			// message. For example, "12345678901" with any password gets the format toast.
			if (isMobileNumber(PhoneNumber)) {
				// A password of at least 4 characters is sent. A 3-character password gives "too
				// short", and an empty one gives "enter a password".
				if (PassWord.length() >= 4) {
					Application application = (Application) getApplication();
					// The last argument names the request; onFinish compares threadName with this
					// exact string to route the reply.
					HttpFactory.AndroidDriverLogin(curContext, this, PhoneNumber, PassWord, application.GetVersionCode(),
							"AndroidDriverLogin").setDebug(true);
				} else {
					if (PassWord.length() == 0) {
						ShowToast("请输入密码", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
					} else {
						ShowToast("密码长度不足", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
					}
				}
			} else {
				ShowToast("手机号码格式不正确！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			}
		} else if (ID == R.id.Login_GetPassWord) {
			Intent intent = new Intent(this, ForgotPassWord.class);
			intent.putExtra("PhoneNumber", Login_PhoneNumber.getText().toString());
			startActivity(intent);
		} else if (ID == R.id.Login_Reg_Btn) {
			Intent intent = new Intent(this, Registra.class);
			intent.putExtra("PhoneNumber", Login_PhoneNumber.getText().toString());
			startActivity(intent);
		} else if (ID == R.id.Confirm_Dialog_OK) {
			String UserYZM = SMSConfirmCode.getText().toString();
			if (UserYZM.length() == 0) {
				ShowToast("请输入验证码！",Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			} else if (UserYZM.equals(yzm)) {
				Intent intent = new Intent(this, MultiScreenActivity.class);
				/**
				 * 在登录成功的情况下将手机号码和密码存入Local作为下次登录自动填写使用。
				 */
				Local.PutString("LastLoginedPhone", PhoneNumber);
				Local.PutString("PhoneNumber", PhoneNumber);
				Local.PutString("PassWord", PassWord);
				intent.putExtra("PhoneNumber", PhoneNumber);
				intent.putExtra("PassWord", PassWord);
				intent.putExtra("type", UserBean.type);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MultiScreenActivity instance on the
				// stack instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			} else {
				ShowToast("验证码不正确！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * Toast风格
	 * 
	 * @param Content
	 *            Toast内容.
	 * @param Length
	 *            Toast长度.
	 * @param Gravity
	 *            Toast对其方式.
	 * @param XOffset
	 *            Toast偏移.
	 * @param YOffSet
	 *            Toast偏移.
	 */
	public void ShowToast(String Content, int Length, int Gravity, int XOffset,
			int YOffSet) {
		Toast toast = Toast.makeText(this, Content, Length);
		// Here Gravity is the int parameter, which hides the android.view.Gravity class inside
		// this method.
		toast.setGravity(Gravity, XOffset, YOffSet);
		toast.show();
	}

	/**
	 * 手机号码验证。
	 * 
	 * @param Number
	 *            传入的手机号码.
	 * @return 以正确格式输入返回true，反之亦然.
	 */
	public static boolean isMobileNumber(String Number) {
		// Accepts exactly 11 digits made of a 3-digit prefix and 8 more digits: 13x, 17x and 18x
		// with any third digit, or 15x with any third digit except 4. For example, "15812345678"
		// matches, while "15412345678" and "1381234567" (10 digits) do not.
		String mobtext = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(mobtext);
		Matcher m = p.matcher(Number);
		return m.matches();
	}

	/**
	 * 网络接口方法具体实现
	 */
	@Override
	public void onFinish(int statecode, String respond, String threadName) {
		// Any exception from closing the progress dialog is ignored, so the reply is handled
		// either way.
		try {
			ProgressDialogUtil.closeProgressDialog();
		} catch (Exception e) {
		}
		if (statecode == 200) {
			if (threadName.equals("AndroidDriverLogin")) {
				UserBean = JSON.parseObject(respond, UserStateBean.class);
				// A true result means the credentials were accepted; whether to enter directly
				// still depends on the device check below.
				if (UserBean.result) {
					Boolean isUsedPhone = false;
					// The device counts as already known only when both the local IMEI and the
					// server's imei are present and equal.
					if (IMEI != null) {
						if (UserBean.imei.equals(IMEI)) {
							isUsedPhone = true;
						}
					}
					if (isUsedPhone) {
						Intent intent = new Intent(this, MultiScreenActivity.class);
						/**
						 * 在登录成功的情况下将手机号码和密码存入Local作为下次登录自动填写使用。
						 */
						Local.PutString("LastLoginedPhone", PhoneNumber);
						Local.PutString("PhoneNumber", PhoneNumber);
						Local.PutString("PassWord", PassWord);
						intent.putExtra("PhoneNumber", PhoneNumber);
						intent.putExtra("PassWord", PassWord);
						intent.putExtra("type", UserBean.type);
						// This direct-entry path starts MultiScreenActivity in a new task. The
						// SMS-verified path in onClick uses CLEAR_TOP and SINGLE_TOP instead.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					} else {
						if (UserBean.devicelocked == 0) {// 为0时验证，为1或其他时直接提示错误。
							AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
							LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View dialogView = inflater.inflate(R.layout.select_dialog, null);
							TextView Title = (TextView) dialogView.findViewById(R.id.Select_Title);
							Title.setText("验证手机");
							builder.setCustomTitle(dialogView);
							builder.setMessage("换手机啦？为了您的账号安全，请验证手机。");
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Shown only after the first dialog is confirmed. Its OK
									// button requests the SMS code, and the reply comes back to
									// onFinish as "DriverGetConfirmCode".
									AlertDialog.Builder builder = new AlertDialog.Builder(Login.this,AlertDialog.THEME_HOLO_LIGHT);
									LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
									View dialogView = inflater.inflate(R.layout.select_dialog, null);
									TextView Title = (TextView) dialogView.findViewById(R.id.Select_Title);
									Title.setText("确认手机号码");
									builder.setCustomTitle(dialogView);
									builder.setMessage("将发送验证码短信到："	
											+ SplitPhoneNumber(PhoneNumber));
									builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The phone number sent is the one captured at the
											// login click, not the current text of the input
											// field.
											HttpFactory.DriverGetConfirmCode(curContext, Login.this,PhoneNumber, "DriverGetConfirmCode").setDebug(true);
											dialog.dismiss();
										}
									});
									builder.setCancelable(false);
									builder.show();
									dialog.dismiss();
								}
							});
							builder.setCancelable(false);
							builder.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
							LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View dialogView = inflater.inflate(R.layout.select_dialog, null);
							TextView Title = (TextView) dialogView.findViewById(R.id.Select_Title);
							Title.setText("提示");
							builder.setCustomTitle(dialogView);
							builder.setMessage("使用了非指定的设备，登录失败");
							builder.setNegativeButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									});
							builder.setCancelable(false);
							builder.show();
						}
					}
				} else {
					// Only replies whose msg contains the password keyword get the attempt
					// counter. For example, cntx = 1 gives "2 attempts left", and cntx = 3 or more
					// gives the lock message with time in minutes.
					if (UserBean.msg.contains("密码")) {
						if (UserBean.cntx < 3) {
							ShowToast("密码不正确，您还可以尝试"+ (3 - UserBean.cntx) + "次。",Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
						} else {
							ShowToast("密码不正确，您的账号已锁定，请于"+ UserBean.time + "分钟后重试。",Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
						}
					}else{
						ShowToast(UserBean.msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
					}
				}
			}else if(threadName.equals("DriverGetConfirmCode")){
				ConfirmBean GetCode = JSON.parseObject(respond, ConfirmBean.class);
				if(GetCode.result){
					// Stored before the dialog is built, so the OK button can compare the typed
					// code against it.
					yzm = GetCode.yzm;
					
					View ConfirmDialogView = LayoutInflater.from(this).inflate(R.layout.confirm_dialog,null);
			    	SMSConfirmPhone = (TextView) ConfirmDialogView.findViewById(R.id.Confirm_Dialog_Phone);
			    	SMSConfirmPhone.setText(SplitPhoneNumber(PhoneNumber));
			    	SMSConfirmCode = (EditText) ConfirmDialogView.findViewById(R.id.Confirm_Dialog_Code);
			    	SMSConfirmOK = (Button) ConfirmDialogView.findViewById(R.id.Confirm_Dialog_OK);
			    	// This activity is the OK button's listener, so a tap is handled by the
			    	// Confirm_Dialog_OK branch of onClick.
			    	SMSConfirmOK.setOnClickListener(this);
			    	SMSConfirmDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setView(ConfirmDialogView).create();
			    	// Touching outside does not close the code dialog.
			    	SMSConfirmDialog.setCanceledOnTouchOutside(false);
			    	SMSConfirmDialog.show();
				}else{
					ShowToast(GetCode.msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
				}
			}
		} else if (statecode == HttpRequest.TIMEOUT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("网络连接超时，请重试");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("网络连接失败，错误码" + statecode);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Groups an 11-character number as 3-4-4 for display, for example "13812345678" becomes "138
	 * 1234 5678". The input needs at least 11 characters, or substring throws.
	 */
	public String SplitPhoneNumber(String OriginPhone){
    	String NewPhone;
    	NewPhone =  OriginPhone.substring(0,3)+" "+OriginPhone.substring(3,7)+" "+OriginPhone.substring(7,11);
    	return NewPhone;
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Puts back the auto-rotation value saved in onCreate, undoing the forced value of 1.
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, AutoRotation);
	}
}

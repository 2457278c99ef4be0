/*
 * Shows the driver's saved profile on a screen with four panels switched by tab buttons, and
 * handles the screen's actions: an update check, password change, opening a QQ group link, and
 * logout. Profile text and the photo path come from a LocalSetting store named "LoginState". The
 * head photo is read from external storage, or downloaded in the background when it is missing.
 * TempButton and TempRL track the selected tab and its visible panel; onCreate must set them
 * before onClick runs, because every tab switch changes both.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * Passing this to setOnClickListener and calling jump only compile because BaseActivity supplies
 * the click-listener interface and that helper.
 */
public class Setting extends BaseActivity {

	// 控件与成员变量
	private Button Setting_HeadButton1,Setting_HeadButton2,Setting_HeadButton3,Setting_HeadButton4,Setting_HeadButton5;
	/**
	 * TempButton is the currently highlighted tab; onClick swaps it on each tab switch.
	 */
	private Button Setting_LogOut,TempButton;
	/**
	 * TempRL is the currently visible panel, kept in step with TempButton.
	 */
	private RelativeLayout Setting_RL1,Setting_RL2,Setting_RL3,Setting_RL4,TempRL,Setting_CheckUpdate;
	private TextView Setting_DriverName,Setting_BusNumber,Setting_CompanyName;
	private TextView Setting_PhoneNumber,Setting_JSZNumber,Setting_ZGZNumber,Setting_ModifyPW;
	private ImageView iv_UserPhoto,Setting_QQ;
	/**
	 * ossService and bucket are assigned only when the photo has to be downloaded.
	 */
	private OSSService ossService;
	private OSSBucket  bucket;
	/**
	 * Every value shown on screen is read through this store by key.
	 */
	private LocalSetting Local;
	private String PhoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.views_setting);
		
		// 接收参数
		Intent intent = this.getIntent();
		// getStringExtra gives null when the starting intent has no "PhoneNumber" extra.
		PhoneNumber = intent.getStringExtra("PhoneNumber");

		// 绑定控件
        Setting_RL1 = (RelativeLayout) findViewById(R.id.Setting_RL1);
        // Panel 1 is taken as the shown panel at start, so the first tab switch hides it.
        TempRL=Setting_RL1;
        Setting_RL2 = (RelativeLayout) findViewById(R.id.Setting_RL2);
        Setting_RL3 = (RelativeLayout) findViewById(R.id.Setting_RL3);
        Setting_RL4 = (RelativeLayout) findViewById(R.id.Setting_RL4);
        
        Setting_HeadButton1 = (Button) findViewById(R.id.Setting_HeadButton1);
        Setting_HeadButton1.setOnClickListener(this);
        // Tab 1 is taken as highlighted at start, so the first switch resets its look.
        TempButton=Setting_HeadButton1;
        
        Setting_HeadButton2 = (Button) findViewById(R.id.Setting_HeadButton2);
        Setting_HeadButton2.setOnClickListener(this);
        Setting_HeadButton3 = (Button) findViewById(R.id.Setting_HeadButton3);
        Setting_HeadButton3.setOnClickListener(this);
        Setting_HeadButton4 = (Button) findViewById(R.id.Setting_HeadButton4);
        Setting_HeadButton4.setOnClickListener(this);
        Setting_HeadButton5 = (Button) findViewById(R.id.Setting_HeadButton5);
        Setting_HeadButton5.setOnClickListener(this);
        Setting_LogOut = (Button) findViewById(R.id.Setting_LogOut);
        Setting_LogOut.setOnClickListener(this);

        iv_UserPhoto = (ImageView) findViewById(R.id.iv_UserPhoto);
        Setting_QQ = (ImageView) findViewById(R.id.Setting_QQ);

		Setting_DriverName = (TextView) findViewById(R.id.Setting_DriverName);
		Setting_BusNumber = (TextView) findViewById(R.id.Setting_BusNumber);
        Setting_CompanyName = (TextView) findViewById(R.id.Setting_CompanyName);
		Setting_PhoneNumber = (TextView) findViewById(R.id.Setting_PhoneNumber);
        Setting_JSZNumber = (TextView) findViewById(R.id.Setting_JSZNumber);
		Setting_ZGZNumber = (TextView) findViewById(R.id.Setting_ZGZNumber);
        Setting_ModifyPW = (TextView) findViewById(R.id.Setting_ModifyPW);
        
        // 初始化成员变量
		Local = new LocalSetting(this, "LoginState");

		// 填充信息
		Setting_DriverName.setText(Local.GetString("DriverName"));
		Setting_BusNumber.setText(Local.GetString("BusNumber"));
		Setting_CompanyName.setText(Local.GetString("Company"));
		Setting_PhoneNumber.setText(Local.GetString("PhoneNumber"));
		Setting_JSZNumber.setText(Local.GetString("JSZNumber"));
		Setting_ZGZNumber.setText(Local.GetString("ZGZNumber"));

		// 事件监听
		Setting_ModifyPW.setOnClickListener(this);
		iv_UserPhoto.setOnClickListener(this);
		// Must run after Local is created, since it reads the "PhoneNumber" and "TAG" keys from
		// it.
		SetUserHeadImage();
		Setting_QQ.setOnClickListener(this);
        Setting_CheckUpdate = (RelativeLayout) findViewById(R.id.Setting_CheckUpdate);
        Setting_CheckUpdate.setOnClickListener(this);
	}

	// 设置车主头像，本地没有时从OSS下载
	public void SetUserHeadImage() {
		// The cache path is external storage plus /TaxiDriver/Photo/<PhoneNumber>.jpg, so phone
		// 12345 maps to .../TaxiDriver/Photo/12345.jpg.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/TaxiDriver/Photo/" + Local.GetString("PhoneNumber") + ".jpg");
		if (file.exists()) {
			iv_UserPhoto.setImageBitmap(BitmapFactory.decodeFile(file
					.getPath()));
		} else {
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/TaxiDriver/Photo/");
			if (!folder.exists()) {
				// The folder is created so the download has a directory to write into; the mkdirs
				// result is not checked.
				folder.mkdirs();
			}
			ossService = OSSServiceProvider.getService();
			bucket = ossService.getOssBucket("jiuzhoutaxi");
			// Downloads object regimage/<TAG>/<PhoneNumber>.jpg to the same local path checked
			// above, so the next call finds the file and skips the download.
			ossService
			.getOssFile(
					bucket,
					"regimage/" + Local.GetString("TAG")
					+ "/" + Local.GetString("PhoneNumber")
					+ ".jpg")
					.downloadToInBackground(
							Environment
							.getExternalStorageDirectory()
							+ "/TaxiDriver/Photo/"
							+ Local.GetString("PhoneNumber")
							+ ".jpg",
									new GetFileCallback() {
										@Override
										public void onSuccess(String objectKey,
												String filePath) {
											// Decodes the file from the path the SDK reports and
											// shows it.
											iv_UserPhoto.setImageBitmap(BitmapFactory.decodeFile(filePath));
										}
										@Override
										public void onProgress(String objectKey,
												int byteCount, int totalSize) {
										}
										// Failures are ignored, so the image view keeps whatever
										// it showed before.
										@Override
										public void onFailure(String object,
												OSSException ossException) {
										}
									});
		}
	}

	// 显示Toast
	public void ShowToast(String str, int Time, int gravity, int x, int y) {
		// gravity holds Gravity flags, and x and y are pixel offsets from that gravity.
		Toast toast = Toast.makeText(this, str, Time);
		// gravity selects the anchor, and x and y shift the toast from it.
		toast.setGravity(gravity, x, y);
		toast.show();
	}

	// dp转换为px
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Scales by screen density, and the +0.5 rounds positive results to the nearest pixel: 3dp
		// at density 1.5 is 4.5 + 0.5 = 5. The int cast truncates toward zero, so -1dp at density
		// 2.0 gives -2 + 0.5 = -1.5, which becomes -1.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; views not matched below do nothing.
		int id = v.getId();
		if (id == R.id.Setting_CheckUpdate) {
			// Enables delta (patch) updates and allows checking on any network before update(this)
			// starts the check.
			UmengUpdateAgent.setDeltaUpdate(true);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		} else if (id == R.id.Setting_ModifyPW) {
			// Opens the password screen through the inherited jump helper.
			jump(ModifyPw.class);
		} else if (id == R.id.Setting_QQ) {
			Intent intent = new Intent();  
			// The intent carries only a data URI and no action. If no installed app resolves it,
			// startActivity throws and the catch shows a toast.
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
			try {
				startActivity(intent);  
			} catch (Exception e) {
				ShowToast("未安装手机QQ或安装的版本不支持！", Toast.LENGTH_LONG,Gravity.CENTER, 0, 0);
			}
		} else if (id == R.id.Setting_LogOut) {
			// Logout waits for confirmation; the negative button only dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("确定退出？");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							// Sends a broadcast with this action string, so receivers registered
							// for it elsewhere can react. This screen itself only closes.
							intent.setAction("com.dalnotor.LogOut");
							Setting.this.sendBroadcast(intent);
							dialog.dismiss();
							Setting.this.finish();
						}
					});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else if (id == R.id.Setting_HeadButton1) {
			// Resets the old tab to the normal background with a -1dp left margin, so adjacent tab
			// borders overlap. Each tab gets fresh params with width 0 and weight 1, so the tabs
			// share the row equally. Clicking the already-selected tab resets it and then selects
			// it again.
			TempButton.setBackgroundResource(R.drawable.main_right_middle);
			LinearLayout.LayoutParams oldTabParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			oldTabParams.setMargins(dip2px(-1), 0,0, 0);
			TempButton.setLayoutParams(oldTabParams);
	        Setting_HeadButton1.setBackgroundResource(R.drawable.main_right_middle_cur);
	        LinearLayout.LayoutParams newTabParams = new LinearLayout.LayoutParams(
	        		0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
	        // The selected tab also gets a -1.5dp bottom margin; at density 2.0 that is -3 + 0.5 =
	        // -2.5, truncated to -2 px.
	        newTabParams.setMargins(dip2px(-1), 0, 0, dip2px(-1.5f));
	        Setting_HeadButton1.setLayoutParams(newTabParams);
	        TempButton=Setting_HeadButton1;
	        
	        // Hides the old panel before showing the new one, so clicking the current tab still
	        // leaves its panel visible.
	        TempRL.setVisibility(View.GONE);
	        Setting_RL1.setVisibility(View.VISIBLE);
	        TempRL=Setting_RL1;
		} else if (id == R.id.Setting_HeadButton2) {
			// Same swap as tab 1, targeting button 2 and panel 2.
			TempButton.setBackgroundResource(R.drawable.main_right_middle);
			LinearLayout.LayoutParams oldTabParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			oldTabParams.setMargins(dip2px(-1), 0,0, 0);
			TempButton.setLayoutParams(oldTabParams);
	        Setting_HeadButton2.setBackgroundResource(R.drawable.main_right_middle_cur);
	        LinearLayout.LayoutParams newTabParams = new LinearLayout.LayoutParams(
	        		0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
	        newTabParams.setMargins(dip2px(-1), 0, 0, dip2px(-1.5f));
	        Setting_HeadButton2.setLayoutParams(newTabParams);
	        TempButton=Setting_HeadButton2;
	        
	        TempRL.setVisibility(View.GONE);
	        Setting_RL2.setVisibility(View.VISIBLE);
	        TempRL=Setting_RL2;
		} else if (id == R.id.Setting_HeadButton3) {
			// Same swap as tab 1, targeting button 3 and panel 3.
			TempButton.setBackgroundResource(R.drawable.main_right_middle);
			LinearLayout.LayoutParams oldTabParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			oldTabParams.setMargins(dip2px(-1), 0,0, 0);
			TempButton.setLayoutParams(oldTabParams);
	        Setting_HeadButton3.setBackgroundResource(R.drawable.main_right_middle_cur);
	        LinearLayout.LayoutParams newTabParams = new LinearLayout.LayoutParams(
	        		0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
	        newTabParams.setMargins(dip2px(-1), 0, 0, dip2px(-1.5f));
	        Setting_HeadButton3.setLayoutParams(newTabParams);
	        TempButton=Setting_HeadButton3;
	        
	        TempRL.setVisibility(View.GONE);
	        Setting_RL3.setVisibility(View.VISIBLE);
	        TempRL=Setting_RL3;
		} else if (id == R.id.Setting_HeadButton4) {
			// Same swap as tab 1, targeting button 4 and panel 4.
			TempButton.setBackgroundResource(R.drawable.main_right_middle);
			LinearLayout.LayoutParams oldTabParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			oldTabParams.setMargins(dip2px(-1), 0,0, 0);
			TempButton.setLayoutParams(oldTabParams);
	        Setting_HeadButton4.setBackgroundResource(R.drawable.main_right_middle_cur);
	        LinearLayout.LayoutParams newTabParams = new LinearLayout.LayoutParams(
	        		0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
	        newTabParams.setMargins(dip2px(-1), 0, 0, dip2px(-1.5f));
	        Setting_HeadButton4.setLayoutParams(newTabParams);
	        TempButton=Setting_HeadButton4;
	        
	        TempRL.setVisibility(View.GONE);
	        Setting_RL4.setVisibility(View.VISIBLE);
	        TempRL=Setting_RL4;
		} else if (id == R.id.Setting_HeadButton5) {
			// The fifth header button closes the screen instead of switching panels, so TempButton
			// and TempRL stay unchanged.
			finish();
		}
	}
}

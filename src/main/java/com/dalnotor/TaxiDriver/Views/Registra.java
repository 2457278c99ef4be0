/*
 * Runs a three-step self-registration screen for drivers, driven by onClick for user actions and
 * by onFinish for server replies tagged with a callback ID. Step one picks a district, confirms
 * the phone by SMS code and takes a password; step two picks a company and takes vehicle and
 * driver details; step three uploads three document photos to OSS, then submits everything.
 * Progress is saved under "RegInfomation" with a RegInfo stage number, so onCreate can resume at
 * step two or three. Upload callbacks post what-codes to MyHandler, which moves the three progress
 * buttons that Registr_Next3 checks before the final submission.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.dd.CircularProgressButton;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.Util.RoundImageView.RoundedImageView;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.CompanyListBean;
import com.dalnotor.TaxiDriver.Bean.ConfirmBean;
import com.dalnotor.TaxiDriver.Bean.DistrictBean;
import com.dalnotor.TaxiDriver.Bean.MSGBean;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each field is shared between the click handlers, the server callbacks and onActivityResult, so
 * most values are only meaningful after the step that fills them has run.
 */
public class Registra extends BaseActivity {

	private Button Registr_HeadButton1;
	private Button Registr_HeadButton2;
	private Button Registr_HeadButton3;

	private Button Registr_SendSMS;
	private EditText Registr_PhoneNumber;

	private CircularProgressButton JSZButton;
	private CircularProgressButton XCZButton;
	private CircularProgressButton ZGZButton;

	private TextView Registr_Protocol;
	private TextView Registr_Help;

	private TextView Registr_LicenseHead;
	private Button Registr_Next1;
	private Button Registr_Next2;
	private Button Registr_Next3;

	/**
	 * One OSS service and bucket are created with the activity and reused for every document
	 * upload in onActivityResult.
	 */
	private OSSService ossService = OSSServiceProvider.getService();
	private OSSBucket bucket = ossService.getOssBucket("jiuzhoutaxi");

	private LinearLayout Registr_RL1;
	private LinearLayout Registr_RL2;
	private LinearLayout Registr_RL3;

	private Button Registr_Btn_Back;

	/**
	 * Local file paths of the three document images, set in onActivityResult just before each
	 * upload.
	 */
	private String XCZPath;
	private String ZGZPath;
	private String JSZPath;

	/**
	 * Prefix returned with the district list; it is shown on screen and joined with BusNumber to
	 * form the plate sent at final submission.
	 */
	private String LicenseHead;

	private CheckBox Registr_Agree;
	private EditText Registr_PassWord;
	private RoundedImageView Registr_HeadImage;

	/**
	 * DistrictList and RegableList are parallel arrays filled from the same district response, so
	 * the index picked in the district dialog selects both the name and its registrable flag.
	 */
	private String[] DistrictList;
	private String CityName;
	private String SelectDistrict;
	private Button Registr_City;
	/**
	 * CompanyList and AreaList are likewise parallel, filled from the company response; the picked
	 * index yields both the company name and its area code.
	 */
	private String[] CompanyList;
	private Button Registr_Company;
	private String SelectCompany;
	private String SelectArea;
	private String HeadImagePath;

	private Application application;
	private EditText Registr_BusNumber;
	private EditText Registr_DriveCardID;
	private EditText Registr_CardID;
	private EditText Registr_DriverName;

	private TelephonyManager Manager;

	private String PhoneNumber;
	private String BusNumber;
	private String DriverCardID;
	private String DriverID;
	private String DriverName;
	private String PassWord;
	/**
	 * Per-district flag from the server; a value of 0 blocks moving past step one.
	 */
	private int[] RegableList;

	private LocalSetting Local;
	/**
	 * Confirmation code returned by the server; the code typed into the SMS dialog is compared
	 * with it on the device.
	 */
	private String yzm;

	private EditText SMSConfirmCode;
	private AlertDialog SMSConfirmDialog;
	private Button SMSConfirmOK;
	private TextView SMSConfirmPhone;

	/**
	 * Set when a head image is captured or picked.
	 */
	private Boolean HasHeadImage = false;

	/**
	 * Copied from RegableList when a district is picked; while it stays 0, Registr_Next1 only
	 * shows the not-allowed toast.
	 */
	private int Regable = 0;
	private String[] AreaList;

	private int ScreenOrientation;

	/**
	 * Created during activity construction, so it is bound to the main thread's Looper and runs
	 * handleMessage there, which lets upload callbacks from background threads update the buttons.
	 */
	private MyHandler handler = new MyHandler();

	/**
	 * Binds every view, starts the district request for the current city, and restores a saved
	 * registration stage if one exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Local = new LocalSetting(this, "LocalConfig");

		// A stored value of 0 (also what GetInt returns when nothing is stored, if it defaults to
		// 0) selects landscape; any other value selects portrait.
		ScreenOrientation = Local.GetInt("ScreenOrientation");
		if (ScreenOrientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.views_registra);

		application = ((Application) getApplication());

		Registr_Btn_Back = (Button) findViewById(R.id.Registr_Btn_Back);
		Registr_Btn_Back.setOnClickListener(this);

		Registr_HeadButton1 = (Button) findViewById(R.id.Registr_HeadButton1);
		Registr_HeadButton2 = (Button) findViewById(R.id.Registr_HeadButton2);
		Registr_HeadButton3 = (Button) findViewById(R.id.Registr_HeadButton3);

		Registr_City = (Button) findViewById(R.id.Registr_City);
		Registr_City.setOnClickListener(this);

		Registr_SendSMS = (Button) findViewById(R.id.Registr_SendSMS);
		Registr_SendSMS.setOnClickListener(this);

		Registr_PhoneNumber = (EditText) findViewById(R.id.Registr_PhoneNumber);
		// Keeps the send-code button enabled only while the field holds a number accepted by
		// isMobileNumber, so the server is never asked to text an invalid number.
		Registr_PhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				if (isMobileNumber(Registr_PhoneNumber.getText().toString())) {
					Registr_SendSMS.setBackgroundResource(R.drawable.login_btn);
					Registr_SendSMS.setEnabled(true);
				} else {
					Registr_SendSMS
							.setBackgroundResource(R.drawable.confirm_btn_disable);
					Registr_SendSMS.setEnabled(false);
				}
			}
		});

		// Set after the watcher is attached so that a number passed in by the caller immediately
		// enables or disables the send-code button.
		Registr_PhoneNumber.setText(getIntent().getStringExtra("PhoneNumber"));
		Registr_PassWord = (EditText) findViewById(R.id.Registr_PassWord);
		Registr_Protocol = (TextView) findViewById(R.id.Registr_Protocol);
		Registr_Agree = (CheckBox) findViewById(R.id.Registr_Agree);

		Registr_Next1 = (Button) findViewById(R.id.Registr_Next1);
		Registr_Next1.setOnClickListener(this);

		Registr_RL1 = (LinearLayout) findViewById(R.id.Registr_RL1);
		Registr_LicenseHead = (TextView) findViewById(R.id.Registr_LicenseHead);

		CityName = application.GetCity();
		Manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		Registr_RL2 = (LinearLayout) findViewById(R.id.Registr_RL2);
		Registr_Company = (Button) findViewById(R.id.Registr_Company);
		Registr_Company.setOnClickListener(this);

		Registr_BusNumber = (EditText) findViewById(R.id.Registr_BusNumber);
		Registr_HeadImage = (RoundedImageView) findViewById(R.id.Registr_HeadImage);
		Registr_HeadImage.setOnClickListener(this);

		Registr_DriveCardID = (EditText) findViewById(R.id.Registr_DriveCardID);
		Registr_CardID = (EditText) findViewById(R.id.Registr_CardID);
		Registr_DriverName = (EditText) findViewById(R.id.Registr_DriverName);

		Registr_Next2 = (Button) findViewById(R.id.Registr_Next2);
		Registr_Next2.setOnClickListener(this);

		Registr_RL3 = (LinearLayout) findViewById(R.id.Registr_RL3);
		Registr_Next3 = (Button) findViewById(R.id.Registr_Next3);
		Registr_Next3.setOnClickListener(this);

		XCZButton = (CircularProgressButton) findViewById(R.id.XCZButton);
		XCZButton.setOnClickListener(this);

		JSZButton = (CircularProgressButton) findViewById(R.id.JSZButton);
		JSZButton.setOnClickListener(this);

		ZGZButton = (CircularProgressButton) findViewById(R.id.ZGZButton);
		ZGZButton.setOnClickListener(this);

		Registr_Help = (TextView) findViewById(R.id.Registr_Help);
		Registr_Help.setOnClickListener(this);

		// The reply arrives in onFinish under "GetDriverDistrict" and fills the district arrays
		// silently; if the user taps the district button before it arrives, a second request
		// tagged "ShowDriverDistrict" opens the picker instead.
		HttpFactory.GetDriverDistrict(this, this, CityName,
				"GetDriverDistrict").setDebug(true);

		// RegInfo is 1 after step one was confirmed and 2 after step two; any other value,
		// including 3, leaves the form at step one.
		LocalSetting RegSetting = new LocalSetting(this, "RegInfomation");
		int RegInfo = RegSetting.GetInt("RegInfo");// 0未注册成功，1注册到第二步，2注册到第三步，3注册完成
		// Resuming at step one's end restores the phone, password, district and prefix, then
		// re-requests the company list, whose reply in onFinish switches the view to step two.
		if (RegInfo == 1) {
			PhoneNumber = RegSetting.GetString("PhoneNumber");
			Registr_PhoneNumber.setText(PhoneNumber);
			PassWord = RegSetting.GetString("PassWord");
			Registr_PassWord.setText(PassWord);
			SelectDistrict = RegSetting.GetString("CityName");
			Registr_City.setText("所属区域  " + SelectDistrict);

			LicenseHead = RegSetting.GetString("LicenseHead");
			Registr_LicenseHead.setText(LicenseHead);

			HttpFactory.GetCompanyList(this, this, SelectDistrict,
					"GetCompanyList").setDebug(true);

		} else if (RegInfo == 2) {
			// Resuming at step two's end restores all saved fields and shows step three directly
			// with the header buttons styled to match.
			PhoneNumber = RegSetting.GetString("PhoneNumber");
			Registr_PhoneNumber.setText(PhoneNumber);
			PassWord = RegSetting.GetString("PassWord");
			Registr_PassWord.setText(PassWord);
			CityName = RegSetting.GetString("CityName");

			LicenseHead = RegSetting.GetString("LicenseHead");
			Registr_LicenseHead.setText(LicenseHead);

			SelectCompany = RegSetting.GetString("Company");
			Registr_Company.setText("所属公司  " + SelectCompany);
			// The key "DriverID" holds DriverCardID and "CardID" holds DriverID, mirroring how
			// Registr_Next2 writes them, so reads and writes must stay paired this way.
			DriverCardID = RegSetting.GetString("DriverID");
			Registr_DriveCardID.setText(DriverCardID);
			DriverID = RegSetting.GetString("CardID");
			Registr_CardID.setText(DriverID);

			// SelectArea is needed here because step three's upload object keys are built from it.
			SelectArea = RegSetting.GetString("AreaCode");

			DriverName = RegSetting.GetString("DriverName");
			BusNumber = RegSetting.GetString("BusNumber");
			Registr_BusNumber.setText(BusNumber);
			Registr_DriverName.setText(DriverName);

			Registr_HeadButton1.setBackgroundResource(R.drawable.reg_left);
			Registr_HeadButton1.setTextColor(Color.rgb(0, 0x79, 0xff));

			Registr_RL1.setVisibility(View.GONE);
			Registr_RL2.setVisibility(View.GONE);
			Registr_RL3.setVisibility(View.VISIBLE);

			Registr_HeadButton2
					.setBackgroundResource(R.drawable.reg_middle);
			Registr_HeadButton2.setTextColor(Color.rgb(0, 0x79, 0xff));
			Registr_HeadButton3
					.setBackgroundResource(R.drawable.reg_right_cur);
			Registr_HeadButton3.setTextColor(Color.WHITE);
			Registr_Btn_Back.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches every registered view click by id; the validation chains for each step stop at
	 * the first failing check and show a toast for it.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.Registr_City:
			// Opens the picker whenever a district list has already been received; otherwise falls
			// through to fetching it.
			if (DistrictList != null && DistrictList.length >= 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View title = inflater.inflate(R.layout.select_dialog, null);
				TextView Select_Title = (TextView) title
						.findViewById(R.id.Select_Title);
				Select_Title.setText("选择所属区域");
				builder.setCustomTitle(title);

				builder.setItems(DistrictList,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								SelectDistrict = DistrictList[which];
								Registr_City.setText("所属区域   " + SelectDistrict);
								Registr_City.setTextColor(Color.BLACK);

								// The same index into RegableList decides whether the picked
								// district may self-register; a 0 warns immediately, and
								// Registr_Next1 refuses later.
								Regable = RegableList[which];
								if (Regable == 0) {
									ShowToast("当前区域不允许自助注册，请联系公司进行注册使用！",
											Toast.LENGTH_LONG, Gravity.CENTER, 0,
											0);
								}
							}
						});
				builder.show();
			} else {
				// Re-reads the city because it may have become available since onCreate; an empty
				// city only shows a notice and sends no request.
				CityName = application.GetCity();

				if (CityName.length() > 0) {
					HttpFactory.GetDriverDistrict(this, this, CityName,
							"ShowDriverDistrict").setDebug(true);
				} else {
					AlertDialog.Builder builder = new Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage("无法获取您的当前城市，正在重试...");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}

			}
			break;

		case R.id.Registr_SendSMS:

			// Stores the number in the field that the later confirm-code request, the dialogs and
			// the final submission all read.
			PhoneNumber = Registr_PhoneNumber.getText().toString();
			if (isMobileNumber(PhoneNumber)) {
				HttpFactory.GetDriverPhoneISReged(this, this, PhoneNumber,
						"GetDriverPhoneISReged").setDebug(true);
			} else {
				ShowToast("手机号码不正确！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			}

			break;

		case R.id.Confirm_Dialog_OK:
			// This id belongs to the OK button inside the SMS dialog built in onFinish, which
			// registers this activity as its listener.
			String YZM = SMSConfirmCode.getText().toString();
			// On a match, the send button's text becomes "验证通过", which is the marker Registr_Next1
			// checks to know the phone was verified; a mismatch does nothing and leaves the dialog
			// open.
			if (yzm.equals(YZM)) {
				Registr_SendSMS.setText("验证通过");
				Registr_PhoneNumber.setEnabled(false);

				Registr_SendSMS
						.setBackgroundResource(R.drawable.confirm_btn_disable);
				Registr_SendSMS.setEnabled(false);
				SMSConfirmDialog.dismiss();
			}

			break;

		case R.id.Registr_Protocol:

			Intent ProtocolIntent = new Intent(Registra.this, License.class);
			ProtocolIntent.putExtra("URL",
					HttpFactory.GetServerRoot() + "/License/License.html");
			ProtocolIntent.putExtra("Title", "许可协议");
			startActivity(ProtocolIntent);
			break;

		case R.id.Registr_Next1:
			// Checks run in order: district allowed, district chosen (button text contains "所属区域",
			// set only by the picker or by restore), phone verified, password of at least 4
			// characters, agreement ticked.
			if (Regable == 0) {
				ShowToast("当前区域不允许自助注册，请联系公司进行注册使用！", Toast.LENGTH_LONG, Gravity.CENTER, 0,
						0);
			} else {

				if (!Registr_City.getText().toString().contains("所属区域")) {
					ShowToast("请选择您的城市。", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
				} else if (!Registr_SendSMS.getText().toString()
						.equals("验证通过")) {
					ShowToast("请先验证手机号！", Toast.LENGTH_SHORT, Gravity.CENTER, 0,
							0);
				} else {
					if (Registr_PassWord.getText().length() < 4) {
						ShowToast("请输入四位以上的密码！", Toast.LENGTH_SHORT, Gravity.CENTER,
								0, 0);
					} else {

						PassWord = Registr_PassWord.getText().toString();
						if (!Registr_Agree.isChecked()) {
							ShowToast("请勾选同意许可协议！", Toast.LENGTH_SHORT,
									Gravity.CENTER, 0, 0);
						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									this, AlertDialog.THEME_HOLO_LIGHT);

							LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View title = inflater.inflate(
									R.layout.select_dialog, null);
							TextView Select_Title = (TextView) title
									.findViewById(R.id.Select_Title);
							Select_Title.setText("提示");
							builder.setCustomTitle(title);

							builder.setMessage("请确保您填写的信息真实并且无误，提交后将无法返回修改。");
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton("下一步",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Step one is persisted before the company request, so
											// if the app stops here the next onCreate resumes from
											// RegInfo 1.
											LocalSetting RegSetting = new LocalSetting(
													Registra.this,
													"RegInfomation");
											RegSetting.PutString("PhoneNumber",
													PhoneNumber);
											// The empty-string concatenation turns a null device
											// id into the text "null" instead of storing null.
											RegSetting.PutString("IMEI",
													"" + Manager.getDeviceId());
											RegSetting.PutString("LicenseHead",
													LicenseHead);
											RegSetting.PutString("CityName",
													SelectDistrict);
											RegSetting
													.PutString(
															"PassWord",
															Registr_PassWord
																	.getText()
																	.toString());
											RegSetting.PutInt("RegInfo", 1);

											// Moving to step two happens only when this reply
											// arrives in onFinish, so a failed request leaves step
											// one on screen.
											HttpFactory.GetCompanyList(
													Registra.this, Registra.this,
													SelectDistrict,
													"GetCompanyList")
													.setDebug(true);

											dialog.dismiss();
										}
									});
							builder.show();

						}
					}
				}
			}
			break;

		case R.id.Registr_Company:

			// Lists the companies received for the chosen district; picking one also records that
			// company's area code for uploads and submission.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View title = inflater.inflate(R.layout.select_dialog, null);
			TextView Select_Title = (TextView) title
					.findViewById(R.id.Select_Title);
			Select_Title.setText("请选择所属公司");
			builder1.setCustomTitle(title);

			builder1.setItems(CompanyList,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SelectCompany = CompanyList[which];
							Registr_Company.setText("所属公司     " + SelectCompany);
							Registr_Company.setTextColor(Color.BLACK);

							// SelectArea comes from the same index as the company name, so it
							// always matches the last company picked.
							SelectArea = AreaList[which];
						}
					});
			builder1.show();
			break;

		// Offers camera capture (request 0) or gallery pick (request 1) for the head image.
		case R.id.Registr_HeadImage:

			AlertDialog.Builder ibuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater iinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View ititle = iinflater.inflate(R.layout.select_dialog, null);
			TextView iSelect_Title = (TextView) ititle
					.findViewById(R.id.Select_Title);
			iSelect_Title.setText("提示");
			ibuilder.setCustomTitle(ititle);

			ibuilder.setItems(new String[] { "拍照", "从相册选择" },
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// The capture is written to TaxiDriver/Photo/<PhoneNumber>.jpg on
								// external storage, the same path onActivityResult decodes for
								// request 0.
								String ImageName = "/" + PhoneNumber + ".jpg";
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File path = new File(Environment
										.getExternalStorageDirectory()
										+ "/TaxiDriver/Photo/");
								if (!path.exists()) {
									path.mkdirs();
								}
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Environment
														.getExternalStorageDirectory(),
												"/TaxiDriver/Photo"
														+ ImageName)));
								startActivityForResult(intentFromCapture, 0);
							} else {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 1);
							}
						}
					});

			ibuilder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			ibuilder.show();

			break;

		case R.id.Registr_Next2:

			// While the company button still shows the prompt text, no company was picked; the
			// picker replaces it with "所属公司" plus the name.
			if (Registr_Company.getText().toString().contains("请选择您的所属公司")) {
				ShowToast("请选择您的所属公司", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			} else {
				BusNumber = Registr_BusNumber.getText().toString();
				// The bus number must be exactly 5 characters, e.g. "A1234"; the final plate is
				// LicenseHead followed by these 5.
				if (BusNumber.length() != 5) {
					ShowToast("请输入正确的车牌号码！", Toast.LENGTH_SHORT, Gravity.CENTER,
							0, 0);
				} else {
					DriverCardID = Registr_DriveCardID.getText().toString();
					// Minimum lengths only: 15 for DriverCardID, 8 for DriverID and 2 for
					// DriverName; content is not checked.
					if (DriverCardID.length() < 15) {
						ShowToast("请输入正确的驾驶证号！", Toast.LENGTH_SHORT, Gravity.CENTER,
								0, 0);
					} else {
						DriverID = Registr_CardID.getText().toString();
						if (DriverID.length() < 8) {
							ShowToast("请输入正确的从业资格证号！", Toast.LENGTH_SHORT,
									Gravity.CENTER, 0, 0);
						} else {
							DriverName = Registr_DriverName.getText()
									.toString();
							if (DriverName.length() < 2) {
								ShowToast("请输入您的真实姓名！", Toast.LENGTH_SHORT,
										Gravity.CENTER, 0, 0);
							} else {

								AlertDialog.Builder idrivebuilder = new AlertDialog.Builder(
										this, AlertDialog.THEME_HOLO_LIGHT);
								LayoutInflater ilinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								View ititle2 = ilinflater.inflate(
										R.layout.select_dialog, null);
								TextView iSelect_Title2 = (TextView) ititle2
										.findViewById(R.id.Select_Title);
								iSelect_Title2.setText("提示");
								idrivebuilder.setCustomTitle(ititle2);

								idrivebuilder.setMessage("请确保您填写的信息真实并且无误，提交后将无法返回修改。");
								idrivebuilder.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								idrivebuilder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Persists step two with RegInfo 2 and switches
												// straight to step three, since no server reply is
												// needed for this step.
												LocalSetting RegSetting = new LocalSetting(
														Registra.this,
														"RegInfomation");
												RegSetting.PutString(
														"Company",
														SelectCompany);
												RegSetting.PutString(
														"BusNumber", BusNumber);
												RegSetting.PutString(
														"DriverID",
														DriverCardID);
												RegSetting.PutString("CardID",
														DriverID);
												RegSetting.PutString(
														"AreaCode", SelectArea);
												RegSetting.PutString(
														"DriverName",
														DriverName);
												RegSetting.PutInt("RegInfo", 2);

												Registr_RL2
														.setVisibility(View.GONE);
												Registr_RL3
														.setVisibility(View.VISIBLE);

												Registr_HeadButton2
														.setBackgroundResource(R.drawable.reg_middle);
												Registr_HeadButton2
														.setTextColor(Color
																.rgb(0, 0x79,
																		0xff));
												Registr_HeadButton3
														.setBackgroundResource(R.drawable.reg_right_cur);
												Registr_HeadButton3
														.setTextColor(Color.WHITE);
												Registr_Btn_Back
														.setVisibility(View.GONE);

												dialog.dismiss();
											}
										});
								idrivebuilder.show();

							}
						}
					}
				}
			}
			break;

		// Each of the three document buttons offers capture or pick with its own pair of request
		// codes: 2 and 3 here, 4 and 5 for XCZButton, 6 and 7 for ZGZButton.
		case R.id.JSZButton:
			AlertDialog.Builder jbuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

			LayoutInflater jinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View jtitle = jinflater.inflate(R.layout.select_dialog, null);
			TextView jSelect_Title = (TextView) jtitle
					.findViewById(R.id.Select_Title);
			jSelect_Title.setText("提示");
			jbuilder.setCustomTitle(jtitle);

			jbuilder.setItems(new String[] { "拍照", "从相册选择" },
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// The photo file is named after DriverCardID, which must already
								// be set by step two; onActivityResult rebuilds the same name for
								// request 2.
								String ImageName = "/" + DriverCardID + ".jpg";
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File path = new File(Environment
										.getExternalStorageDirectory()
										+ "/TaxiDriver/Photo/");
								if (!path.exists()) {
									path.mkdirs();
								}
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Environment
														.getExternalStorageDirectory(),
												"/TaxiDriver/Photo"
														+ ImageName)));
								startActivityForResult(intentFromCapture, 2);
							} else {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 3);
							}
						}
					});

			jbuilder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			jbuilder.show();
			break;

		case R.id.XCZButton:
			AlertDialog.Builder xbuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

			LayoutInflater xinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View xtitle = xinflater.inflate(R.layout.select_dialog, null);
			TextView xSelect_Title = (TextView) xtitle
					.findViewById(R.id.Select_Title);
			xSelect_Title.setText("提示");
			xbuilder.setCustomTitle(xtitle);

			xbuilder.setItems(new String[] { "拍照", "从相册选择" },
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// Named after BusNumber, matching the path rebuilt for request 4.
								String ImageName = "/" + BusNumber + ".jpg";
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File path = new File(Environment
										.getExternalStorageDirectory()
										+ "/TaxiDriver/Photo/");
								if (!path.exists()) {
									path.mkdirs();
								}
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Environment
														.getExternalStorageDirectory(),
												"/TaxiDriver/Photo"
														+ ImageName)));
								startActivityForResult(intentFromCapture, 4);
							} else {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 5);
							}
						}
					});

			xbuilder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			xbuilder.show();
			break;

		case R.id.ZGZButton:
			AlertDialog.Builder zbuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

			LayoutInflater zinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View ztitle = zinflater.inflate(R.layout.select_dialog, null);
			TextView zSelect_Title = (TextView) ztitle
					.findViewById(R.id.Select_Title);
			zSelect_Title.setText("提示");
			zbuilder.setCustomTitle(ztitle);

			zbuilder.setItems(new String[] { "拍照", "从相册选择" },
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// Named after DriverID, matching the path rebuilt for request 6.
								String ImageName = "/" + DriverID + ".jpg";
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File path = new File(Environment
										.getExternalStorageDirectory()
										+ "/TaxiDriver/Photo/");
								if (!path.exists()) {
									path.mkdirs();
								}
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Environment
														.getExternalStorageDirectory(),
												"/TaxiDriver/Photo"
														+ ImageName)));
								startActivityForResult(intentFromCapture, 6);
							} else {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 7);
							}
						}
					});

			zbuilder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			zbuilder.show();

			break;

		case R.id.Registr_Next3:
			// A button only reaches SUCCESS_STATE_PROGRESS through a success message in MyHandler,
			// so all three uploads must have finished before submission.
			if (JSZButton.getProgress() != CircularProgressButton.SUCCESS_STATE_PROGRESS) {
				ShowToast("请拍摄并上传驾驶证！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			} else {
				if (XCZButton.getProgress() != CircularProgressButton.SUCCESS_STATE_PROGRESS) {
					ShowToast("请拍摄并上传行车证！", Toast.LENGTH_SHORT, Gravity.CENTER, 0,
							0);
				} else {
					if (ZGZButton.getProgress() != CircularProgressButton.SUCCESS_STATE_PROGRESS) {
						ShowToast("请拍摄并上传从业资格证！", Toast.LENGTH_SHORT,
								Gravity.CENTER, 0, 0);
					} else {
						// Submits the full registration; LicenseHead + BusNumber forms the plate,
						// and the empty-string prefixes turn null device, SIM or push identifiers
						// into the text "null".
						HttpFactory.DriverSelfRegUpLoad(Registra.this,
								Registra.this, SelectArea, PhoneNumber,
								PassWord, SelectCompany, LicenseHead
										+ BusNumber, DriverCardID, DriverID,
								DriverName, "" + Manager.getDeviceId(),
								Build.MODEL, ""
										+ Manager.getSimSerialNumber(), ""
										+ XGPushConfig.getToken(this), ""
										+ PushAgent.getInstance(this)
												.getRegistrationId(),
								"DriverSelfRegUpLoad").setDebug(true);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives every HttpFactory reply; CallBackID names the request, and any status other than
	 * 200 only shows the code in a toast.
	 */
	@Override
	public void onFinish(int StateCode, String respond, String CallBackID) {

		// An IllegalArgumentException from closing the progress dialog is ignored so the reply is
		// still processed.
		try {
			ProgressDialogUtil.closeProgressDialog();
		} catch (IllegalArgumentException e) {
		}

		if (StateCode == 200) {
			// Fills the district arrays without showing the picker; the list is opened later by
			// the district button.
			if (CallBackID.equals("GetDriverDistrict")) {

				DistrictBean bean = JSON.parseObject(respond, DistrictBean.class);
				if (bean.result) {
					LicenseHead = bean.head;

					Registr_LicenseHead.setText(LicenseHead);
					// Arrays are sized from the reply, e.g. three districts give indexes 0 to 2 in
					// both arrays, keeping them parallel.
					DistrictList = new String[bean.list.size()];
					RegableList = new int[bean.list.size()];

					for (int i = 0; i <= (bean.list.size() - 1); i++) {
						DistrictList[i] = bean.list.get(i).area;
						RegableList[i] = bean.list.get(i).reg;
					}
				}

			} else if (CallBackID.equals("ShowDriverDistrict")) {
				// Same parsing as "GetDriverDistrict", but the picker is shown at once because the
				// user already tapped the district button.
				DistrictBean bean = JSON.parseObject(respond, DistrictBean.class);
				if (bean.result) {
					LicenseHead = bean.head;

					Registr_LicenseHead.setText(LicenseHead);
					DistrictList = new String[bean.list.size()];
					RegableList = new int[bean.list.size()];

					for (int i = 0; i <= (bean.list.size() - 1); i++) {
						DistrictList[i] = bean.list.get(i).area;
						RegableList[i] = bean.list.get(i).reg;
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this,
							AlertDialog.THEME_HOLO_LIGHT);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View title = inflater.inflate(R.layout.select_dialog, null);
					TextView Select_Title = (TextView) title
							.findViewById(R.id.Select_Title);
					Select_Title.setText("选择所属区域");
					builder.setCustomTitle(title);

					builder.setItems(DistrictList,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SelectDistrict = DistrictList[which];
									Registr_City.setText("所属区域   "
											+ SelectDistrict);
									Registr_City.setTextColor(Color.BLACK);

									Regable = RegableList[which];
									if (Regable == 0) {
										ShowToast(
												"当前区域不允许自助注册，请联系公司进行注册使用！",
												Toast.LENGTH_LONG, Gravity.CENTER,
												0, 0);
									}
								}
							});
					builder.show();
				}

			} else if (CallBackID.equals("DriverGetConfirmCode")) {
				// A successful reply stores the code and opens the entry dialog, whose OK button
				// comes back to onClick under Confirm_Dialog_OK.
				ConfirmBean bean = JSON.parseObject(respond, ConfirmBean.class);
				if (bean.result) {
					yzm = bean.yzm;
					LayoutInflater factory = LayoutInflater.from(this);
					final View textEntryView = factory.inflate(
							R.layout.confirm_dialog, null);

					SMSConfirmPhone = (TextView) textEntryView
							.findViewById(R.id.Confirm_Dialog_Phone);
					SMSConfirmPhone
							.setText(SplitPhoneNumber(PhoneNumber));
					SMSConfirmCode = (EditText) textEntryView
							.findViewById(R.id.Confirm_Dialog_Code);
					SMSConfirmOK = (Button) textEntryView
							.findViewById(R.id.Confirm_Dialog_OK);
					// The dialog is kept in SMSConfirmDialog so onClick can dismiss it after a
					// matching code.
					SMSConfirmOK.setOnClickListener(this);

					SMSConfirmDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
							.setView(textEntryView).create();
					SMSConfirmDialog.show();
				} else {
					ShowToast(bean.msg, Toast.LENGTH_SHORT, Gravity.CENTER,
							0, 0);
				}

			} else if (CallBackID.equals("GetCompanyList")) {
				// Fills the parallel company and area arrays and then switches the screen from
				// step one to step two.
				CompanyListBean bean = JSON.parseObject(respond, CompanyListBean.class);
				CompanyList = new String[bean.list.size()];
				AreaList = new String[bean.list.size()];

				for (int i = 0; i <= (bean.list.size() - 1); i++) {
					CompanyList[i] = bean.list.get(i).cname;
					AreaList[i] = bean.list.get(i).areacode;
				}

				Registr_RL1.setVisibility(View.GONE);
				Registr_RL2.setVisibility(View.VISIBLE);

				Registr_HeadButton1.setBackgroundResource(R.drawable.reg_left);
				Registr_HeadButton1.setTextColor(Color.rgb(0, 0x79, 0xff));
				Registr_HeadButton2
						.setBackgroundResource(R.drawable.reg_middle_cur);
				Registr_HeadButton2.setTextColor(Color.WHITE);
				Registr_Btn_Back.setVisibility(View.GONE);

			} else if (CallBackID.equals("GetDriverPhoneISReged")) {

				// A true result lets the user confirm sending the code to the number, shown in
				// grouped form; a false result shows the server's message and sends nothing.
				ConfirmBean bean = JSON.parseObject(respond, ConfirmBean.class);
				if (bean.result) {

					Builder builder = new Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View title = inflater.inflate(R.layout.select_dialog, null);
					TextView Select_Title = (TextView) title
							.findViewById(R.id.Select_Title);
					Select_Title.setText("确认手机号码");
					builder.setCustomTitle(title);

					builder.setMessage("将发送验证码短信到："
							+ SplitPhoneNumber(PhoneNumber));
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The code request is only made after this confirmation, and
									// its reply is handled under "DriverGetConfirmCode".
									HttpFactory.DriverGetConfirmCode(
											Registra.this, Registra.this,
											PhoneNumber, "DriverGetConfirmCode")
											.setDebug(true);

									dialog.dismiss();
								}
							});
					builder.show();

				} else {
					ShowToast(bean.msg, Toast.LENGTH_SHORT, Gravity.CENTER,
							0, 0);
				}

			} else if (CallBackID.equals("DriverSelfRegUpLoad")) {

				// On success the user acknowledges a dialog that marks RegInfo 3, opens Login and
				// finishes this activity.
				MSGBean bean = JSON.parseObject(respond, MSGBean.class);
				if (bean.result) {
					Builder builder = new Builder(this, AlertDialog.THEME_HOLO_LIGHT);

					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View title = inflater.inflate(R.layout.select_dialog, null);
					TextView Select_Title = (TextView) title
							.findViewById(R.id.Select_Title);
					Select_Title.setText("资料提交成功");
					builder.setCustomTitle(title);

					builder.setMessage("您的注册资料已上传成功，请等待审核！");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									LocalSetting RegSetting = new LocalSetting(
											Registra.this, "RegInfomation");

									// Local now points at the "LoginState" store, and the
									// registered phone is saved as the last login only if none is
									// stored yet.
									Local = new LocalSetting(Registra.this,
											"LoginState");
									if (Local.GetString("LastLoginedPhone")
											.length() == 0) {
										Local.PutString("LastLoginedPhone",
												PhoneNumber);
									}

									// Stage 3 matches neither resume branch in onCreate, so a
									// later visit starts a fresh form.
									RegSetting.PutInt("RegInfo", 3);

									jump(Login.class);
									finish();

									dialog.dismiss();
								}
							});
					builder.show();

				} else {
					ShowToast(bean.msg, Toast.LENGTH_SHORT, Gravity.CENTER,
							0, 0);
				}
			}
		} else {
			// Covers every non-200 status for all callback IDs, so no step advances on a network
			// failure.
			ShowToast("网络连接失败，错误码为：" + StateCode, Toast.LENGTH_SHORT,
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Accepts exactly 11 digits starting with 13, 15, 17 or 18, where after 15 the third digit may
	 * be any digit except 4; e.g. "15012345678" passes and "15412345678" fails.
	 */
	public boolean isMobileNumber(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// Formats an 11-digit number as "xxx xxxx xxxx"
	public String SplitPhoneNumber(String phone) {
		// Needs at least 11 characters or substring throws; callers pass PhoneNumber only after
		// isMobileNumber accepted it, e.g. "13812345678" becomes "138 1234 5678".
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " "
				+ phone.substring(7, 11);
	}

	/**
	 * The Gravity parameter shadows the imported Gravity class inside this method.
	 */
	public void ShowToast(String Content, int Length, int Gravity, int XOffSet,
			int YOffSet) {
		Toast toast = Toast.makeText(this, Content, Length);
		toast.setGravity(Gravity, XOffSet, YOffSet);
		toast.show();
	}

	/**
	 * Handles the photo result for all request codes from 0 to 7; cancelled or failed results
	 * return before anything changes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request 0 decodes the capture from the file path set in the head-image dialog and shows
		// it; no upload happens for the head image.
		if (requestCode == 0) {
			HasHeadImage = true;
			HeadImagePath = Environment.getExternalStorageDirectory()
					+ "/TaxiDriver/Photo/" + PhoneNumber + ".jpg";
			Bitmap bitmap = BitmapFactory.decodeFile(HeadImagePath);
			Registr_HeadImage.setImageBitmap(bitmap);
		} else if (requestCode == 1) {
			try {
				// Gallery picks resolve the content URI to a file path through the MediaStore DATA
				// column; any failure, including a null intent, is printed and ignored.
				Uri uri = intent.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();

				HasHeadImage = true;
				HeadImagePath = actualimagecursor
						.getString(actual_image_column_index);
				Bitmap bitmap = BitmapFactory.decodeFile(HeadImagePath);
				Registr_HeadImage.setImageBitmap(bitmap);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 2) {
			// Rebuilds the same TaxiDriver/Photo/<DriverCardID>.jpg path the camera was told to
			// write to.
			JSZPath = Environment.getExternalStorageDirectory()
					+ "/TaxiDriver/Photo/" + DriverCardID + ".jpg";

			// Object keys take the form regimage/<SelectArea>/<id>.jpg, so capture and pick for
			// one document target the same key.
			OSSFile ossFile = ossService.getOssFile(bucket, "regimage/"
					+ SelectArea + "/" + DriverCardID + ".jpg");
			try {
				ossFile.setUploadFilePath(JSZPath, "image/jpg");
				ossFile.enableUploadCheckMd5sum();
				// Callbacks may arrive off the main thread, so they only post messages: 100
				// carries bytes sent and total in arg1 and arg2, 101 means success and 102 carries
				// the exception.
				ossFile.uploadInBackground(new SaveCallback() {
					@Override
					public void onSuccess(String objectKey) {
						Message m = handler.obtainMessage();
						m.what = 101;
						handler.sendMessage(m);
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Message m = handler.obtainMessage();
						m.what = 100;
						m.arg1 = byteCount;
						m.arg2 = totalSize;
						handler.sendMessage(m);
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Message m = handler.obtainMessage();
						m.what = 102;
						m.obj = ossException;
						handler.sendMessage(m);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 3) {
			try {
				Uri uri = intent.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();

				JSZPath = actualimagecursor
						.getString(actual_image_column_index);

				// The picked image goes to the same key as the captured one for request 2 and
				// reports through the same message codes 100 to 102.
				OSSFile ossFile = ossService.getOssFile(bucket, "regimage/"
						+ SelectArea + "/" + DriverCardID + ".jpg");
				try {
					ossFile.setUploadFilePath(JSZPath, "image/jpg");
					ossFile.enableUploadCheckMd5sum();
					ossFile.uploadInBackground(new SaveCallback() {
						@Override
						public void onSuccess(String objectKey) {
							Message m = handler.obtainMessage();
							m.what = 101;
							handler.sendMessage(m);
						}

						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							Message m = handler.obtainMessage();
							m.what = 100;
							m.arg1 = byteCount;
							m.arg2 = totalSize;
							handler.sendMessage(m);
						}

						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							Message m = handler.obtainMessage();
							m.what = 102;
							m.obj = ossException;
							handler.sendMessage(m);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 4) {
			// Uses BusNumber for both the local path and the key, and reports through 103 to 105,
			// which MyHandler routes to XCZButton.
			JSZPath = Environment.getExternalStorageDirectory()
					+ "/TaxiDriver/Photo/" + BusNumber + ".jpg";

			OSSFile ossFile = ossService.getOssFile(bucket, "regimage/"
					+ SelectArea + "/" + BusNumber + ".jpg");
			try {
				ossFile.setUploadFilePath(JSZPath, "image/jpg");
				ossFile.enableUploadCheckMd5sum();
				ossFile.uploadInBackground(new SaveCallback() {
					@Override
					public void onSuccess(String objectKey) {
						Message m = handler.obtainMessage();
						m.what = 104;
						handler.sendMessage(m);
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Message m = handler.obtainMessage();
						m.what = 103;
						m.arg1 = byteCount;
						m.arg2 = totalSize;
						handler.sendMessage(m);
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Message m = handler.obtainMessage();
						m.what = 105;
						m.obj = ossException;
						handler.sendMessage(m);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 5) {
			try {
				Uri uri = intent.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();

				XCZPath = actualimagecursor
						.getString(actual_image_column_index);

				// Picked counterpart of request 4, with the same key and message codes.
				OSSFile ossFile = ossService.getOssFile(bucket, "regimage/"
						+ SelectArea + "/" + BusNumber + ".jpg");
				try {
					ossFile.setUploadFilePath(XCZPath, "image/jpg");
					ossFile.enableUploadCheckMd5sum();
					ossFile.uploadInBackground(new SaveCallback() {
						@Override
						public void onSuccess(String objectKey) {
							Message m = handler.obtainMessage();
							m.what = 104;
							handler.sendMessage(m);
						}

						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							Message m = handler.obtainMessage();
							m.what = 103;
							m.arg1 = byteCount;
							m.arg2 = totalSize;
							handler.sendMessage(m);
						}

						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							Message m = handler.obtainMessage();
							m.what = 105;
							m.obj = ossException;
							handler.sendMessage(m);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 6) {
			// Uses DriverID for path and key and reports through 106 to 108, which drive
			// ZGZButton.
			ZGZPath = Environment.getExternalStorageDirectory()
					+ "/TaxiDriver/Photo/" + DriverID + ".jpg";

			OSSFile ossFile = ossService.getOssFile(bucket, "regimage/"
					+ SelectArea + "/" + DriverID + ".jpg");
			try {
				ossFile.setUploadFilePath(ZGZPath, "image/jpg");
				ossFile.enableUploadCheckMd5sum();
				ossFile.uploadInBackground(new SaveCallback() {
					@Override
					public void onSuccess(String objectKey) {
						Message m = handler.obtainMessage();
						m.what = 107;
						handler.sendMessage(m);
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Message m = handler.obtainMessage();
						m.what = 106;
						m.arg1 = byteCount;
						m.arg2 = totalSize;
						handler.sendMessage(m);
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Message m = handler.obtainMessage();
						m.what = 108;
						m.obj = ossException;
						handler.sendMessage(m);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 7) {
			try {
				// Picked counterpart of request 6, with the same key and message codes.
				Uri uri = intent.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();

				ZGZPath = actualimagecursor
						.getString(actual_image_column_index);

				OSSFile ossFile = ossService.getOssFile(bucket, "regimage/"
						+ SelectArea + "/" + DriverID + ".jpg");
				try {
					ossFile.setUploadFilePath(ZGZPath, "image/jpg");
					ossFile.enableUploadCheckMd5sum();
					ossFile.uploadInBackground(new SaveCallback() {
						@Override
						public void onSuccess(String objectKey) {
							Message m = handler.obtainMessage();
							m.what = 107;
							handler.sendMessage(m);
						}

						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							Message m = handler.obtainMessage();
							m.what = 106;
							m.arg1 = byteCount;
							m.arg2 = totalSize;
							handler.sendMessage(m);
						}

						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							Message m = handler.obtainMessage();
							m.what = 108;
							m.obj = ossException;
							handler.sendMessage(m);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps each group of three what-codes to one button: progress, success, then failure for
	 * JSZButton (100 to 102), XCZButton (103 to 105) and ZGZButton (106 to 108).
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 100) {
				// Converts bytes to a whole percentage through float division, e.g. 512 of 2048
				// bytes gives 25.
				int Progress = (int) ((float) msg.arg1 / msg.arg2 * 100);
				// A button left in the error state by a failed upload is first set back to idle,
				// so a retry's progress is shown from a neutral state.
				if (JSZButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
					JSZButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
				}
				JSZButton.setProgress(Progress);
			} else if (msg.what == 101) {
				JSZButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
			} else if (msg.what == 102) {
				JSZButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
			} else if (msg.what == 103) {
				// Same percentage and error reset for XCZButton.
				int Progress = (int) ((float) msg.arg1 / msg.arg2 * 100);
				if (XCZButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
					XCZButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
				}
				XCZButton.setProgress(Progress);
			} else if (msg.what == 104) {
				XCZButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
			} else if (msg.what == 105) {
				XCZButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
			} else if (msg.what == 106) {
				// Same percentage and error reset for ZGZButton.
				int Progress = (int) ((float) msg.arg1 / msg.arg2 * 100);
				if (ZGZButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
					ZGZButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
				}
				ZGZButton.setProgress(Progress);
			} else if (msg.what == 107) {
				ZGZButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
			} else if (msg.what == 108) {
				ZGZButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
			}
		}
	}
}

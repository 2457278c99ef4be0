/*
 * Lets a driver reset a forgotten password in three server round trips: check the phone number,
 * request an SMS code, then submit the new password. Each HttpFactory call carries a tag string,
 * and onFinish routes the response by that tag and by status code. State passes between the steps
 * through fields. PhoneNumber is captured when the code is requested, and yzm holds the code
 * returned by the server. The send button's label doubles as the flag that verification passed,
 * which the reset button checks before sending, and every edit to the phone field re-runs the
 * mobile-number check that enables or disables that button.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Activity.network.HttpRequest;
import com.dalnotor.TaxiDriver.Bean.ConfirmBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPassWord extends BaseActivity implements TextWatcher {

	private Button CPassWord_Btn_Back, CPassWord_ReSet, CPassWord_SendSMS;
	private EditText CPassWord_PhoneNumber, CPassWord_PassWord;
	private EditText SMSConfirmCode;
	private Button SMSConfirmOK;
	private TextView SMSConfirmPhone;
	/**
	 * Number captured at the moment the send button is clicked; the dialog text, code request and
	 * reset request all use this value rather than the live field.
	 */
	private String PhoneNumber = "";

	/**
	 * Code-entry dialog; its OK button routes to onClick, which dismisses it only when the entered
	 * code equals yzm.
	 */
	private AlertDialog SMSConfirmDialog;
	
	/**
	 * Removes every character that is not an ASCII digit, e.g. "138-1234 5678" becomes
	 * "13812345678".
	 */
	public String GetNumber(String _str) {  
		String str = _str;  
		Pattern pattern = Pattern.compile("[^0-9]"); 
		Matcher matcher = pattern.matcher(str);
		str = matcher.replaceAll("");
		str = str.trim();
		return str;
	}

	public void ShowToast(Context context, String text, int Duration, int Gravity, int Left, int Top)
	{
		Toast toast = Toast.makeText(context, text, Duration);
		toast.setGravity(Gravity, Left, Top);
		toast.show();
	}

	/**
	 * Code from the last successful DriverGetConfirmCode response; empty until then.
	 */
	private String yzm = "";
	
	/**
	 * Needs at least 11 characters or substring throws; groups them as 3-4-4, so "13812345678"
	 * becomes "138 1234 5678". Callers pass PhoneNumber, which is taken only from a click on the
	 * send button, enabled only for input that passed isMobileNumber.
	 */
	public String SplitPhoneNumber(String number)
	{
		return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7, 11);
	}
	
	/**
	 * Runs on every edit of the phone field, including the setText in onCreate. Resetting the
	 * label here also clears the verified label, so after the number changes the reset button
	 * refuses until a code is checked again.
	 */
	public void afterTextChanged(Editable arg0) {
		CPassWord_SendSMS.setText("获取验证码");
		if (isMobileNumber(CPassWord_PhoneNumber.getText().toString())) {
			CPassWord_SendSMS.setBackgroundResource(R.drawable.login_btn);
			CPassWord_SendSMS.setEnabled(true);
		} else {
			CPassWord_SendSMS.setBackgroundResource(R.drawable.confirm_btn_disable);
			CPassWord_SendSMS.setEnabled(false);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Accepts exactly 11 digits starting with 13, 15, 17 or 18, where after 15 the third digit may
	 * be anything but 4; "13812345678" passes, while "15412345678" and "1381234567" fail.
	 */
	public boolean isMobileNumber(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public void onClick(View v) {
		int id = v.getId();
		// Step one: asks the server whether the number is registered; the reply arrives in
		// onFinish under the same tag.
		if (id == R.id.CPassWord_SendSMS) {
			PhoneNumber = CPassWord_PhoneNumber.getText().toString();
			HttpFactory.GetDriverPhoneISReged(curContext, this, PhoneNumber, "GetDriverPhoneISReged").setDebug(true);
		} else if (id == R.id.Confirm_Dialog_OK) {
			// Compares the typed code with the locally held yzm; no request is made here.
			if (SMSConfirmCode.getText().toString().equals(yzm))
			{
				SMSConfirmDialog.dismiss();
				
				// This label text is what the reset branch checks; disabling the button blocks
				// another code request until the number is edited.
				CPassWord_SendSMS.setText("验证通过");
				CPassWord_SendSMS.setBackgroundResource(R.drawable.confirm_btn_disable);
				CPassWord_SendSMS.setEnabled(false);
			}
			else
			{
				ShowToast(this, "验证码不正确！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
			}
		} else if (id == R.id.CPassWord_Btn_Back) {
			ForgotPassWord.this.finish();
		} else if (id == R.id.CPassWord_ReSet) {
			{
				// Counts as verified only while the send button still carries the label set after
				// a correct code.
				if (CPassWord_SendSMS.getText().toString().equals("验证通过"))
				{
					// Length check only: four or more characters of any kind pass.
					if (CPassWord_PassWord.getText().toString().length() < 4)
					{
						ShowToast(this, "请输入四位或以上的密码！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
					}
					else
					{
						HttpFactory.DriverForgotPassWord(curContext, this, PhoneNumber, CPassWord_PassWord.getText().toString(), "DriverForgotPassWord").setDebug(true);
					}
				}
				else
				{
					ShowToast(this, "请先验证手机号码！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
				}
			}
		}

	}

	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored setting 0 selects landscape; any other value selects portrait.
		LocalSetting LS = new LocalSetting(ForgotPassWord.this, "LocalConfig");
		if (LS.GetInt("ScreenOrientation") == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.setContentView(R.layout.forgotpassword);

		CPassWord_Btn_Back = (Button) findViewById(R.id.CPassWord_Btn_Back);
		CPassWord_Btn_Back.setOnClickListener(this);
		
		CPassWord_ReSet = (Button) findViewById(R.id.CPassWord_ReSet);
		CPassWord_ReSet.setOnClickListener(this);
		
		CPassWord_SendSMS = (Button) findViewById(R.id.CPassWord_SendSMS);
		CPassWord_SendSMS.setOnClickListener(this);
		
		CPassWord_PhoneNumber = (EditText) findViewById(R.id.CPassWord_PhoneNumber);
		// The listener is attached before the number from the intent is filled in, so that setText
		// runs afterTextChanged and the send button starts in the right state.
		CPassWord_PhoneNumber.addTextChangedListener(this);
		
		CPassWord_PassWord = (EditText) findViewById(R.id.CPassWord_PassWord);
		
		CPassWord_PhoneNumber.setText(getIntent().getStringExtra("PhoneNumber"));
		
		SpannableString ss = new SpannableString("请输入手机号码");
		// Size 14 is in dip because the second argument is true; the span covers the whole hint,
		// so it shows at that size whatever the field's text size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		CPassWord_PhoneNumber.setHint(new SpannedString(ss));

		SpannableString ss2 = new SpannableString("请输入新密码(4位以上)");
		AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
		ss2.setSpan(ass2, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		CPassWord_PassWord.setHint(new SpannedString(ss2));
	}

	public void onDestroy() { 
		super.onDestroy();
	} 

	/**
	 * Single callback for all three requests. ThreadFrom is the tag given to the HttpFactory call,
	 * and StateCode selects between success, timeout and other failure.
	 */
	public void onFinish(int StateCode, String Respond, String ThreadFrom)
	{
		// Closes any progress dialog first; exceptions from that call are swallowed so the
		// response is still handled.
		try
		{
			ProgressDialogUtil.closeProgressDialog();
		}
		catch (Exception e)
		{			
		}
	
		if (StateCode == 200)
		{	
			if (ThreadFrom.equals("GetDriverPhoneISReged"))
			{
				ConfirmBean CB = JSON.parseObject(Respond, ConfirmBean.class);
	
				// A false result leads to the send-code confirmation; true shows the
				// not-registered toast.
				if (CB.result == false)
				{					
					AlertDialog.Builder Builder =  new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.select_dialog, null);
					
					TextView Title = (TextView) layout.findViewById(R.id.Select_Title);
					Title.setText("确认手机号码");
					
					Builder.setCustomTitle(layout);
		
					Builder.setMessage("将发送验证码到这个号码：" + SplitPhoneNumber(PhoneNumber));
					Builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
		
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				});
				Builder.setPositiveButton("确定", 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Step two: asks the server to send the code; the reply is handled in the
						// DriverGetConfirmCode branch.
						HttpFactory.DriverGetConfirmCode(curContext, ForgotPassWord.this, PhoneNumber, "DriverGetConfirmCode").setDebug(true);

						dialog.dismiss();
					}
				});
				Builder.setCancelable(false);
				Builder.show();
				}
				else
				{
					ShowToast(this, "该号码未注册!", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
				}
			}
			else if (ThreadFrom.equals("DriverGetConfirmCode"))
			{
				ConfirmBean CB = JSON.parseObject(Respond, ConfirmBean.class);
	
				if(CB.result)
				{
					// Kept so the OK handler in onClick can compare the user's input against it.
					yzm = CB.yzm;
	
					AlertDialog.Builder Builder =  new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
					LayoutInflater factory = LayoutInflater.from(this);
					final View v = factory.inflate(R.layout.confirm_dialog, null);
	
					SMSConfirmPhone = (TextView) v.findViewById(R.id.Confirm_Dialog_Phone);
					SMSConfirmPhone.setText(SplitPhoneNumber(PhoneNumber));
	
					SMSConfirmCode = (EditText) v.findViewById(R.id.Confirm_Dialog_Code);
	
					SMSConfirmOK = (Button) v.findViewById(R.id.Confirm_Dialog_OK);
					// Routes the OK button to the activity's onClick, which matches it by
					// Confirm_Dialog_OK.
					SMSConfirmOK.setOnClickListener(this);
	
					SMSConfirmDialog = Builder
							.setView(v)
							.create();
					//点击空白不退出
					SMSConfirmDialog.setCanceledOnTouchOutside(false);
					SMSConfirmDialog.show();
				}
				else
				{
					ShowToast(this, CB.msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
				}
			}
			else if (ThreadFrom.equals("DriverForgotPassWord"))
			{
				ConfirmBean CB = JSON.parseObject(Respond, ConfirmBean.class);

				if (CB.result)
				{
					// Uses the application context because the activity finishes on the next line,
					// and the toast must not depend on it.
					ShowToast(ForgotPassWord.this.getApplicationContext(), "重设成功！", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);

					ForgotPassWord.this.finish();
				}
				else
				{
					ShowToast(this, CB.msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
				}
			}
		}
		else if (StateCode == HttpRequest.TIMEOUT)
		{
			AlertDialog.Builder Builder =  new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			Builder.setMessage("网络连接超时，请重试.");
			Builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Builder.show();
		}
		else
		{
			AlertDialog.Builder Builder =  new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			// Covers every status other than 200 and HttpRequest.TIMEOUT and shows the code.
			Builder.setMessage("网络连接失败，错误码为：" + StateCode);
			Builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Builder.show();
		}
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

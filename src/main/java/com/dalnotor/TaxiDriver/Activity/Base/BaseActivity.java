/*
 * Base activity for the app's screens: on create and resume it records itself as the current
 * context in a shared static field here and in AppContext. It receives the request callbacks:
 * starting a request shows a shared progress spinner, unless disabled or the tag is one of two
 * exempt ones, and finishing closes it. Destroying the activity cancels the pending request. Every
 * click handled here and every touch broadcasts a fixed action string.
 */
package com.dalnotor.TaxiDriver.Activity.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.network.HttpCallback;
import com.dalnotor.TaxiDriver.Activity.network.HttpRequest;

import frame.commom.AppContext;

import java.io.Serializable;

/**
 * 任何一个Activity 都继承了这个类,包含了共用的方法,字段
 * 基类,统一处理请求
 * 
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener,
		HttpCallback {

	/**
	 * Overwritten by each activity's onCreate and onResume, so it holds whichever activity was
	 * created or resumed most recently.
	 */
	public static Context curContext = null;
	/**
	 * When false, onStartRequest shows no spinner for any tag.
	 */
	protected boolean is_alert_request_dialog = true;
	protected String message = "";
	/** 请求对象 */
	protected HttpRequest request = null;
	private ProgressDialog mpDialog;
	protected String tip = "";

	/**
	 * An IllegalArgumentException while closing the spinner is swallowed, so onFinish never fails
	 * on it.
	 */
	protected void closeDialog() {
		try {
			ProgressDialogUtil.closeProgressDialog();
		} catch (IllegalArgumentException e) {

		}
	}

	public void jump(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	/**
	 * The payload travels under the extra key "Data", and the caller is finished after the start
	 * only when is_Finsh is true.
	 */
	public void jump(Class clazz, Serializable data, boolean is_Finsh) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra("Data", data);
		startActivity(intent);
		if (is_Finsh) {
			finish();
		}

	}

	/**
	 * 取消
	 */
	@Override
	public void onCancel(String tag) {
		// Assumes request has been set; onDestroy checks for null but this does not.
		request.cancel();
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("com.fenlenia.taxidriverforpad.screensaver");
		sendBroadcast(intent);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		curContext = this;
		AppContext.curContext = this;
		super.onCreate(savedInstanceState);
		// Runs before any content is set, as the window feature must be requested before that, so
		// subclasses should call super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Cancels only a request that exists and is not already cancelled.
		if (request != null && !request.isCanceld()) {
			request.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 请求结束
	 */
	@Override
	public void onFinish(int statusCode, String respond, String threadName) {

		closeDialog();

	}

	@Override
	protected void onResume() {
		curContext = this;
		AppContext.curContext = this;
		super.onResume();
	}

	/*
	 * 请求开始
	 */
	@Override
	public void onStartRequest(String tag) {
		// The tag must not be null; requests tagged "LastLoginedUserState" or "GetDriverTAG" never
		// show the spinner.
		if (is_alert_request_dialog && !tag.equals("LastLoginedUserState")
				&& !tag.equals("GetDriverTAG")) {
			ProgressDialogUtil.showProgressDialog(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Intent intent = new Intent();
		intent.setAction("com.fenlenia.taxidriverforpad.screensaver");
		sendBroadcast(intent);
		// The broadcast is sent on every touch, but the result is still decided by the superclass.
		return super.onTouchEvent(event);
	}

	/**
	 * Starts the given request without storing it in request, so onDestroy will not cancel it.
	 */
	protected void startRequestAgain(HttpRequest mRequest) {
		mRequest.start();
	}
}

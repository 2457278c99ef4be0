package com.dalnotor.TaxiDriver.Activity.Util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Util.CircleProgress.CircularProgress;

/**
 * One dialog is shared by the whole process. It is built with its caller's context and reused
 * while that activity shows it again; another caller gets a new one.
 */
public class ProgressDialogUtil {
	protected static ProgressDialog progressDialog;
	protected static Dialog loadingDialog;
	
	protected static CircularProgress progress;

	public static void closeProgressDialog() {
		// progress is set whenever loadingDialog is, so it is non-null here.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			progress.stop();
		}
	}

	public static void showProgressDialog(Context context) {

		// The spinner was inflated with the context the dialog was built for.
		if (loadingDialog == null || progress.getContext() != context) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			LayoutInflater layoutFactory = LayoutInflater.from(context);
			View view = layoutFactory.inflate(R.layout.views_loading,null);
			
			RelativeLayout r=(RelativeLayout)view.findViewById(R.id.dialog_view);
			progress=(CircularProgress)view.findViewById(R.id.loading_progress);
			progress.start();
			
			loadingDialog = new Dialog(context, R.style.loading_dialog);
			loadingDialog.setContentView(r,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));   
			// A system-alert window needs the SYSTEM_ALERT_WINDOW permission.
			loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			loadingDialog.setCanceledOnTouchOutside(false);
			// Back dismisses the dialog, but touches outside it do not.
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		} else {
			progress.start();
			loadingDialog.show();
		}
	}
}

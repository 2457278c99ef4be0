// Stand-in for the Umeng update SDK's UmengUpdateAgent. The newest version on offer is the system property
// update.versionCode (unset: none). When it is above the app's versionCode, update(context) asks the user in a
// dialog and reports the button pressed to the dialog listener: 5 = update now, 6 = not now.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {

	private static final int UPDATE = 5;
	private static final int NOT_NOW = 6;

	private static boolean deltaUpdate;
	private static UmengDialogButtonListener dialogListener;

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	// The app allows any network (false), which is what this stand-in does.
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		Integer newest = Integer.getInteger("update.versionCode");
		if (newest == null) {
			return;
		}
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (newest <= current) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("新版本 " + newest + (deltaUpdate ? "（增量更新）" : "") + "，是否更新？")
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						report(UPDATE);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						report(NOT_NOW);
					}
				})
				.show();
	}

	private static void report(int status) {
		if (dialogListener != null) {
			dialogListener.onClick(status);
		}
	}
}

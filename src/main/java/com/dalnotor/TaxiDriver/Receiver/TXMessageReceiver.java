/*
 * Handles callbacks from the XG push service for a driver app. Registration, unregistration and
 * tag-delete results are only logged, and a failed tag set is retried. A shown notification's JSON
 * custom content chooses a Notify row to write in the DalnoTorDB database and an action to
 * broadcast. A pass-through message's method field chooses between a logout broadcast, opening
 * OrderView, and order-delete or LED broadcasts. A new order is shown only when the phone is idle
 * and the Application singleton's flags allow it.
 */
package com.dalnotor.TaxiDriver.Receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.LEDMessageBean;
import com.dalnotor.TaxiDriver.Bean.MessagePushBean;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.Bean.XGExtraBean;
import com.dalnotor.TaxiDriver.Views.OrderView;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Receives XG push callbacks. Shown notifications are saved to the Notify table and rebroadcast as
 * com.dalnotor.notify.* actions. Pass-through messages are dispatched on their method field.
 */
public class TXMessageReceiver extends XGPushBaseReceiver
{

	/**
	 * Tag passed to each Log.d call in this class.
	 */
	public static final String LogTag = "TPushReceiver";

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message)
	{

		// A null context or result ends the callback before anything is logged.
		if (context == null || message == null)
		{
			return;
		}
		// The result object is joined to the text through its toString, so the log shows whatever
		// that method prints.
		String text = "";
		if (errorCode == 0)
		{
			text = message + "\u6ce8\u518c\u6210\u529f";
			message.getToken();
		} else
		{
			text = message + "\u6ce8\u518c\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + errorCode;
		}
		Log.d(LogTag, text);
		// show has an empty body, so the text ends up only in the log line above.
		show(context, text);

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode)
	{

		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "\u53cd\u6ce8\u518c\u6210\u529f";
		} else
		{
			text = "\u53cd\u6ce8\u518c\u5931\u8d25" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName)
	{

		if (context == null)
		{
			return;
		}
		// 设置失败时重新设置 tag
		if (errorCode != 0)
		{
			// Retries with the same tag name; on success (errorCode 0) this callback does nothing.
			XGPushManager.setTag(context, tagName);
		}

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName)
	{

		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "\"" + tagName + "\"\u5220\u9664\u6210\u529f";
		} else
		{
			text = "\"" + tagName + "\"\u5220\u9664\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message)
	{

		if (context == null || message == null)
		{
			return;
		}



		// The custom content is JSON; the branches below read its fields t, v, ctype, phone and
		// drivername.
		XGExtraBean xgExtraBean = JSON.parseObject(message.getCustomContent(),
				XGExtraBean.class);
		// Without custom content or its t nothing is stored or broadcast, as for an unknown t.
		if (xgExtraBean == null || xgExtraBean.t == null)
		{
			return;
		}

		
		// Period, with date and minute, is what gets stored in the Notify table; PeriodDate, built
		// below, is what the broadcasts carry.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm");
		// Both formats read this one instant, so the stored time and the broadcast time agree. For
		// a push at 14:05, the broadcast gets "14:05" and the stored value also has year, month
		// and day in front.
		Date date = new Date(System.currentTimeMillis());
		String Period = dateFormat.format(date);

		dateFormat = new SimpleDateFormat("HH:mm");
		String PeriodDate = dateFormat.format(date);

		// Every branch is chosen by t. Unknown t values store and broadcast nothing.
		if (xgExtraBean.t.equals("Enable"))
		{

			// 启用账户

			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");

			// Each branch opens its own helper and database and closes the database after its
			// writes.
			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			// The stored type usually repeats t, but the two Passenger branches store the shorter
			// names CSuit and Comment.
			cv.put("NotifyType", "Enable");
			cv.put("NotifyPeriod", Period);
			cv.put("NotifyMessage", message.getContent());
			cv.put("NotifyTitle", message.getTitle());
			cv.put("NotifyPath", message.getTitle());

			db.insert("Notify", null, cv);
			db.close();

			// The intent has no target component, so it reaches whichever receivers are registered
			// for the action.
			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.Enable");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			context.sendBroadcast(intent);
			
		} else if (xgExtraBean.t.equals("Disable"))
		{

			// 禁用账户Disable

			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");

			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("NotifyType", "Disable");
			cv.put("NotifyPeriod", Period);
			cv.put("NotifyMessage", message.getContent());
			cv.put("NotifyTitle", message.getTitle());
			cv.put("NotifyPath", message.getTitle());

			db.insert("Notify", null, cv);
			db.close();

			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.Disable");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			context.sendBroadcast(intent);

		} else if (xgExtraBean.t.equals("CheckPass"))
		{

			// CheckPass writes no Notify row; it only broadcasts.
			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.CheckPass");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			context.sendBroadcast(intent);

		} else if (xgExtraBean.t.equals("PassengerCSuit"))
		{
			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");
			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("PComment", "\u5df2\u4fee\u6539");

			// The OrderRecord row is found by v with ".d" appended, so a v of "123" matches
			// SerialNumber "123.d". The update runs before the Notify insert, on the same
			// database, before close.
			db.update("OrderRecord", cv, "SerialNumber=?", new String[] { xgExtraBean.v + ".d" });

			cv = new ContentValues();
			cv.put("NotifyType", "CSuit");
			cv.put("NotifyPeriod", Period);
			cv.put("NotifyMessage", message.getContent());
			cv.put("NotifyTitle", message.getTitle());
			// Here NotifyPath keeps v rather than the title.
			cv.put("NotifyPath", xgExtraBean.v);

			db.insert("Notify", null, cv);
			db.close();

			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.CSuit");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			context.sendBroadcast(intent);

		} else if (xgExtraBean.t.equals("PassengerComment"))
		{

			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");
			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();

			String comment;
			// A ctype of "1" picks the first comment text; any other value picks the second.
			if(xgExtraBean.ctype.equals("1"))
				comment="\u597d\u8bc4";
			else
				comment="\u5dee\u8bc4";
				
			cv.put("PComment", comment);

			db.update("OrderRecord", cv, "SerialNumber=?", new String[] { xgExtraBean.v + ".d" });

			cv = new ContentValues();
			cv.put("NotifyType", "Comment");
			cv.put("NotifyPeriod", Period);
			// In this branch NotifyMessage holds v and NotifyPath holds the chosen comment text,
			// instead of the content and title stored by other branches.
			cv.put("NotifyMessage", xgExtraBean.v);
			cv.put("NotifyTitle", message.getTitle());
			cv.put("NotifyPath", comment);

			db.insert("Notify", null, cv);
			db.close();

			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.Comment");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			context.sendBroadcast(intent);

		} else if (xgExtraBean.t.equals("HelpPayResult"))
		{

			

			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");

			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("NotifyType", "HelpPayResult");
			cv.put("NotifyPeriod", Period);
			cv.put("NotifyMessage", message.getContent());
			cv.put("NotifyTitle", message.getTitle());
			cv.put("NotifyPath", xgExtraBean.v);

			db.insert("Notify", null, cv);
			db.close();

			Intent intent=new Intent();
			// The action here is lowercase, and the extras add Phone, DriverName and ChangeValue
			// (v) to the usual three.
			intent.setAction("com.dalnotor.notify.helppayresult");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			intent.putExtra("Phone", xgExtraBean.phone);
			intent.putExtra("DriverName", xgExtraBean.drivername);
			intent.putExtra("ChangeValue", xgExtraBean.v);
			context.sendBroadcast(intent);
		}
		// This is a new if rather than an else-if, but t can equal only one literal, so only one
		// branch body runs per notification.
		if (xgExtraBean.t.equals("HelpPay"))
		{


			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");

			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("NotifyType", "HelpPay");
			cv.put("NotifyPeriod", Period);
			cv.put("NotifyMessage", message.getContent());
			cv.put("NotifyTitle", message.getTitle());
			// NotifyPath stores the whole custom-content JSON string, not a single field of it.
			cv.put("NotifyPath", message.getCustomContent());

			db.insert("Notify", null, cv);
			db.close();

			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.helppay");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			// The keys are lowercase "phone" and "drivername", unlike "Phone" and "DriverName" in
			// the HelpPayResult broadcast, so receivers must read these exact spellings.
			intent.putExtra("phone", xgExtraBean.phone);
			intent.putExtra("drivername", xgExtraBean.drivername);
			context.sendBroadcast(intent);
		}

		if (xgExtraBean.t.equals("Text"))
		{

			// 发送文本

			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");

			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("NotifyType", "Text");
			cv.put("NotifyPeriod", Period);
			cv.put("NotifyMessage", message.getContent());
			cv.put("NotifyTitle", message.getTitle());
			cv.put("NotifyPath", message.getTitle());

			db.insert("Notify", null, cv);
			db.close();
			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.text");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			context.sendBroadcast(intent);
		
		} else if (xgExtraBean.t.equals("Audio"))
		{

			// 语音新消息

			DatabaseHelper openHelper = new DatabaseHelper(context,"DalnoTorDB");

			SQLiteDatabase db = openHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("NotifyType", "Audio");
			cv.put("NotifyPeriod", Period);
			cv.put("NotifyMessage", message.getContent());
			cv.put("NotifyTitle", message.getTitle());
			// v is both stored as NotifyPath and sent below as the Path extra.
			cv.put("NotifyPath", xgExtraBean.v);

			db.insert("Notify", null, cv);
			db.close();

			Intent intent=new Intent();
			intent.setAction("com.dalnotor.notify.audio");
			intent.putExtra("Period", PeriodDate);
			intent.putExtra("Message", message.getContent());
			intent.putExtra("Title", message.getTitle());;
			intent.putExtra("Path", xgExtraBean.v);
			context.sendBroadcast(intent);
		

		}

	}

	// 通知点击回调
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message)
	{
	}

	// 收到透传消息
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message)
	{
		// The same content JSON is parsed twice: here only for method, and later into OrderBean or
		// LEDMessageBean depending on that method.
		MessagePushBean Message = JSON.parseObject(message.getContent(), MessagePushBean.class);

		// Only the Exit branch reads these LoginState settings.
		LocalSetting  Local = new LocalSetting(context,"LoginState");
				
	
		if(Message.method.equals("Exit"))
		{

				// The logout broadcast is sent only while isLogin is true; otherwise Exit has no
				// effect.
				if(Local.GetBoolean("isLogin"))
			{
				Intent intent = new Intent();
				intent.setAction("com.dalnotor.ExitLogin");
				context.sendBroadcast(intent);
			}
		}
		else if(Message.method.equals("Order"))
		{
			Application  application =  Application.getInstance();	
 		   // Four checks are nested: the phone must be idle, then GetShowOrder, GetShowOrderState
 		   // and GetOrderEnable must all be true. If any check fails, the order is dropped without
 		   // a log or broadcast.
 		   if (PhoneReady(context))
				if(application.GetShowOrder())
					if(application.GetShowOrderState())
						if(application.GetOrderEnable())
								{				
								 OrderBean Order = JSON.parseObject(message.getContent(), OrderBean.class);
								 
									// The order is shown only when application.CheckOrder accepts
									// its serial.
									if(application.CheckOrder(Order.serial))
									 {
										 // The receive time is stamped onto the bean before it is
										 // handed to OrderView.
										 Order.time=System.currentTimeMillis();
										 Intent intent = new Intent();
										 intent.setClass(context.getApplicationContext() ,OrderView.class);
										 // A receiver's context is not an activity, so this flag
										 // is needed for startActivity to launch OrderView.
										 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										 intent.putExtra("Type", "AddOrder");
										 intent.putExtra("OrderBean", Order);
										 context.startActivity(intent);
									 }
		 	                    }
		}else if(Message.method.equals("DeleteOrder"))
		{
			Intent intent = new Intent();
			intent.setAction("com.dalnotor.DeleteOrder");
			// The raw content JSON is passed on unparsed as the Delete extra.
			intent.putExtra("Delete",message.getContent());
			context.sendBroadcast(intent);
		}else if(Message.method.equals("LEDSync"))
		{
			// This broadcast carries no extras; it only signals that an LED sync is needed.
			Intent intent = new Intent();
			intent.setAction("com.dalnotor.LEDSync");
			context.sendBroadcast(intent);
		}else if(Message.method.equals("OnLEDMSG"))
		{
			LEDMessageBean bean = JSON.parseObject(message.getContent(), LEDMessageBean.class);		
			Intent intent = new Intent();
			intent.setAction("com.dalnotor.OnLEDMSG");
			// The parsed bean goes out as an extra, so receivers get the object rather than the
			// JSON text.
			intent.putExtra("Bean", bean);
			context.sendBroadcast(intent);
		}		

	}

	/**
	 * The empty body makes calls from the result callbacks do nothing beyond their Log.d.
	 */
	private void show(Context context, String text)
	{
	}

	private boolean PhoneReady(Context context)
	{
		TelephonyManager tManager = (TelephonyManager)context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// RINGING and OFFHOOK, meaning ringing or in a call, return false; IDLE or any other state
		// returns true, which allows order popups.
		int State = tManager.getCallState();

		switch (State)
		{
		case TelephonyManager.CALL_STATE_RINGING:
		case TelephonyManager.CALL_STATE_OFFHOOK:
			return false;
		}

		return true;

	}
				
}

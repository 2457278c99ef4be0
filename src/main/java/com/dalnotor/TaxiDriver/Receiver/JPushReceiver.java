/*
 * Receives JPush broadcasts and turns them into in-app actions: custom messages are parsed as JSON
 * and routed by their method field, while notifications are routed by the t field of their JSON
 * extra. Depending on the type, the receiver logs a row into the Notify table of the DalnoTorDB
 * database, updates a passenger comment in OrderRecord, starts the order screen or sends an app
 * broadcast that other components listen for. New orders are shown only when the phone is not in a
 * call and the Application singleton allows orders and accepts the order serial. Registration and
 * notification-opened actions are received but do nothing.
 */
package com.dalnotor.TaxiDriver.Receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.LEDMessageBean;
import com.dalnotor.TaxiDriver.Bean.MessagePushBean;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.Bean.XGExtraBean;
import com.dalnotor.TaxiDriver.Views.OrderView;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Holds no fields, so each delivery is handled on its own, using only the intent and state read
 * from LocalSetting, Application and the database.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent RecIntent) {
		
		// The extras bundle carries the JPush payload keys (message, extra, alert, title) that the
		// branches below read.
		Bundle bundle = RecIntent.getExtras();
		
		
		// The action is compared against the JPush action constants in turn; only the
		// message-received and notification-received branches do any work.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(RecIntent.getAction())) {

			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(RecIntent.getAction())) 
		{
			
				// 消息
				String message=bundle.getString(JPushInterface.EXTRA_MESSAGE);
				
				// The message is parsed here only to read its method; the order and LED branches
				// parse the same JSON again into their own bean types.
				MessagePushBean Message=JSON.parseObject(message,MessagePushBean.class);
				
				LocalSetting Local=new LocalSetting(context,"LoginState");//读取登录状态的本地设置
				
				if(Message.method.equals("Exit"))	//退出登录
				{
					// A logout broadcast goes out only when the stored isLogin flag is true, so an
					// Exit push to a driver who is already logged out is dropped.
					if(Local.GetBoolean("isLogin"))//判断车辆是否登录
					{
						Intent intent=new Intent();
						
						// This action is sent without setPackage, unlike the order-delete and
						// LED-message broadcasts below.
						intent.setAction("com.dalnotor.ExitLogin");//退出登录的广播
						
						context.sendBroadcast(intent);
						
					}
					
				}else if(Message.method.equals("Order"))	//新订单到来
				{
					
					Application application=Application.getInstance();
					
					// All four checks must pass, and && stops at the first false, so the call
					// state is read before any Application flag; a ringing or off-hook phone drops
					// the order rather than queueing it.
					if(PhoneReady(context)&&application.GetShowOrder()&&application.GetShowOrderState()&&application.GetOrderEnable())	//手机未在通话且允许显示订单
					{
						OrderBean Order=JSON.parseObject(message,OrderBean.class);//解析订单内容
						
						// CheckOrder decides from the serial alone whether this order may be
						// shown; when it returns false no screen opens.
						if(application.CheckOrder(Order.serial))//检测新订单是否可接
						{
							// The receipt time is stamped here, replacing any time value parsed
							// from the JSON, so the order screen sees when this device got the
							// order.
							Order.time=System.currentTimeMillis();//记录收到订单的时间
							
							Intent intent=new Intent();					
							
							intent.setClass(context.getApplicationContext(), OrderView.class);
							
							// Starting an activity from a receiver's context, which is not an
							// Activity, requires FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							intent.putExtra("Type", "AddOrder");//添加订单
							
							// OrderBean travels as an intent extra, so it has to be Serializable
							// or Parcelable for this putExtra call to compile.
							intent.putExtra("OrderBean", Order);//传入订单内容
							
							context.startActivity(intent);//启动订单界面
							
						}
					}
				}else if(Message.method.equals("DeleteOrder"))	//删除订单
				{
						Intent intent=new Intent();
						
						intent.setAction("com.dalnotor.DeleteOrder");//删除订单广播
						
						// setPackage limits delivery to receivers inside this app.
						intent.setPackage(context.getPackageName());
						
						// The unparsed message JSON is forwarded as the Delete extra, leaving its
						// parsing to the listener.
						intent.putExtra("Delete", message);
						
						context.sendBroadcast(intent);
				}else if(Message.method.equals("LEDSync"))	//LED同步
				{
						// LEDSync carries no data; the broadcast only tells listeners to refresh.
						Intent intent=new Intent();
						
						intent.setAction("com.dalnotor.LEDSync");//LED刷新广播
						
						context.sendBroadcast(intent);
				}else if(Message.method.equals("OnLEDMSG"))	//新的Led消息通知
				{
						LEDMessageBean bean=JSON.parseObject(message,LEDMessageBean.class);
						
						Intent intent=new Intent();
						
						intent.setAction("com.dalnotor.OnLEDMSG");//发送新LED消息
						
						intent.setPackage(context.getPackageName());
						
						intent.putExtra("Bean", bean);
						
						context.sendBroadcast(intent);
				}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(RecIntent.getAction()))//收到通知内容 

		{
				String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
				
				// The type is decided only by t; v, ctype, phone and drivername are read just by
				// the branches that need them.
				XGExtraBean xgextra=JSON.parseObject(extra,XGExtraBean.class);
				
				
				// The Notify rows store the full "yyyy/MM/dd HH:mm" stamp, while broadcasts carry
				// only "HH:mm" from tstmp; at 14:05 the broadcast Period is "14:05".
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");   

				// One timestamp feeds both formats, so the stored period and the broadcast time
				// agree to the minute; java.sql.Date extends java.util.Date, so both formatters
				// accept it.
				Date curDate =new Date(System.currentTimeMillis());//获取当前时间   

				String period = formatter.format(curDate); 

				SimpleDateFormat tstmp=new SimpleDateFormat("HH:mm");
				
				String tstampString=tstmp.format(curDate);
				
				
				// Without an extra or its t, as for unknown types, nothing matches and the
				// notification is ignored.
				if(xgextra==null||xgextra.t==null)
				{
					return;
				}
				if(xgextra.t.equals("Enable"))
				{
					
					// Each branch opens its own helper and closes the database before
					// broadcasting, so the Notify row is already written when a listener hears of
					// it.
					SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");//打开数据库
					SQLiteDatabase db=openHelper.getWritableDatabase();
					ContentValues values=new ContentValues();

					values.put("NotifyType", "Enable");
					values.put("NotifyPeriod", period);
					values.put("NotifyMessage", bundle.getString(JPushInterface.EXTRA_ALERT));
					values.put("NotifyTitle", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					// Enable rows store the notification title in both NotifyTitle and NotifyPath.
					values.put("NotifyPath", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					db.insert("Notify", null, values);//插入一条数据
					db.close();//关闭数据库
					
					
					Intent intent=new Intent();
										
					intent.setAction("com.dalnotor.notify.Enable");
					
					intent.setPackage(context.getPackageName());
					
					intent.putExtra("Period", tstampString);
					
					// Listeners get the same alert and title that were stored, under the keys
					// Message and Title.
					intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
					
					intent.putExtra("Title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					
					context.sendBroadcast(intent);
				}else if(xgextra.t.equals("Disable"))
				{
					
					SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");//打开数据库
					SQLiteDatabase db=openHelper.getWritableDatabase();
					ContentValues values=new ContentValues();
					
					// Disable follows the Enable steps exactly, differing only in the stored type
					// and the action name.
					values.put("NotifyType", "Disable");
					values.put("NotifyPeriod", period);
					values.put("NotifyMessage", bundle.getString(JPushInterface.EXTRA_ALERT));
					values.put("NotifyTitle", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					values.put("NotifyPath", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					db.insert("Notify", null, values);//插入一条数据
					db.close();//关闭数据库	
					
					Intent intent=new Intent();
					
					intent.setAction("com.dalnotor.notify.Disable");
					
					intent.setPackage(context.getPackageName());
					
					intent.putExtra("Period", tstampString);
					
					intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
					
					intent.putExtra("Title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					
					context.sendBroadcast(intent);
					
				}else if(xgextra.t.equals("CheckPass"))
				{
					// CheckPass writes nothing to the database; it is broadcast only.
					Intent intent=new Intent();
					
					intent.setAction("com.dalnotor.notify.CheckPass");
					
					intent.setPackage(context.getPackageName());
					
					intent.putExtra("Period", tstampString);
					
					intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
					
					intent.putExtra("Title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					
					context.sendBroadcast(intent);
				}else if(xgextra.t.equals("PassengerCSuit"))
				{
					SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");//打开数据库
					SQLiteDatabase db=openHelper.getWritableDatabase();
					
					ContentValues orderView_value=new ContentValues();
					
					orderView_value.put("PComment","已修改");			
					
					// The OrderRecord key is v with ".d" appended, so a v of "1024" updates the
					// row whose SerialNumber is "1024.d"; if no row matches, update changes
					// nothing and the notice is still stored.
					db.update("OrderRecord", orderView_value, "SerialNumber=?", new String[]{xgextra.v+".d"});				
					
					
					ContentValues values=new ContentValues();			
					values.put("NotifyType", "CSuit");
					values.put("NotifyPeriod", period);
					// CSuit rows store the pushed value v as the path.
					values.put("NotifyMessage",  bundle.getString(JPushInterface.EXTRA_ALERT));
					values.put("NotifyTitle",  bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					values.put("NotifyPath", xgextra.v);
					
					db.insert("Notify", null, values);//插入一条数据
					db.close();//关闭数据库
					
					Intent intent=new Intent();
					
					intent.setAction("com.dalnotor.notify.CSuit");
					
					intent.setPackage(context.getPackageName());
					
					intent.putExtra("Period", tstampString);
					
					intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
					
					intent.putExtra("Title",  bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					
					context.sendBroadcast(intent);
					
				}
				else if(xgextra.t.equals("PassengerComment"))
				{
					SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");//打开数据库
					SQLiteDatabase db=openHelper.getWritableDatabase();
					
					ContentValues orderView_value=new ContentValues();
					
					// A ctype of "1" maps to 好评; any other value maps to 差评.
					String comment=xgextra.ctype.equals("1")?"好评":"差评";
					
					orderView_value.put("PComment",comment);			
					
					db.update("OrderRecord", orderView_value, "SerialNumber=?", new String[]{xgextra.v+".d"});				
					
					
					ContentValues values=new ContentValues();			
					values.put("NotifyType", "Comment");
					values.put("NotifyPeriod", period);
					// Unlike the other types, the Comment row keeps v in NotifyMessage and the
					// comment label in NotifyPath, while the broadcast still carries the alert as
					// Message.
					values.put("NotifyMessage", xgextra.v);
					values.put("NotifyTitle", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					values.put("NotifyPath", comment);
					
					db.insert("Notify", null, values);//插入一条数据
					db.close();//关闭数据库
					
					Intent intent=new Intent();
					
					intent.setAction("com.dalnotor.notify.Comment");
					
					intent.setPackage(context.getPackageName());
					
					intent.putExtra("Period", tstampString);
					
					intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
					
					intent.putExtra("Title",  bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					
					context.sendBroadcast(intent);
					
				}else if(xgextra.t.equals("HelpPayResult"))		//代付款处理结果
				{
						SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");//打开数据库
						SQLiteDatabase db=openHelper.getWritableDatabase();
						
						ContentValues values=new ContentValues();			
						values.put("NotifyType", "HelpPayResult");
						values.put("NotifyPeriod", period);
						values.put("NotifyMessage",bundle.getString(JPushInterface.EXTRA_ALERT));
						values.put("NotifyTitle", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						// The changed value v is stored as the path and also sent as ChangeValue.
						values.put("NotifyPath", xgextra.v);
						
						db.insert("Notify", null, values);//插入一条数据
						db.close();//关闭数据库
						
						Intent intent=new Intent();
						
						intent.setAction("com.dalnotor.notify.helppayresult");
						
						intent.setPackage(context.getPackageName());
						
						intent.putExtra("Period", tstampString);
						
						intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
						
						intent.putExtra("Title",  bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						
						// HelpPayResult sends Phone, DriverName and ChangeValue with capitalised
						// keys, while HelpPay below uses lowercase phone and drivername; listeners
						// must read the matching spelling.
						intent.putExtra("Phone", xgextra.phone);
						
						intent.putExtra("DriverName",xgextra.drivername);
						
						intent.putExtra("ChangeValue", xgextra.v);
						
						context.sendBroadcast(intent);
				}

				
				// This starts a new if instead of continuing the else-if chain; since t holds a
				// single value, at most one type branch across all chains still runs.
				if(xgextra.t.equals("HelpPay"))
				{
						SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");//打开数据库
						SQLiteDatabase db=openHelper.getWritableDatabase();
						
						ContentValues values=new ContentValues();			
						values.put("NotifyType", "HelpPay");
						values.put("NotifyPeriod", period);
						values.put("NotifyMessage",bundle.getString(JPushInterface.EXTRA_ALERT));
						values.put("NotifyTitle", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						// HelpPay stores the whole raw extra JSON as its path rather than a single
						// field.
						values.put("NotifyPath", bundle.getString(JPushInterface.EXTRA_EXTRA));
						
						db.insert("Notify", null, values);//插入一条数据
						db.close();//关闭数据库
						
						Intent intent=new Intent();
						
						intent.setAction("com.dalnotor.notify.helppay");
						
						intent.setPackage(context.getPackageName());
						
						intent.putExtra("Period", tstampString);
						
						intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
						
						intent.putExtra("Title",  bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						
						intent.putExtra("phone", xgextra.phone);
						
						intent.putExtra("drivername", xgextra.drivername);
						
						context.sendBroadcast(intent);
				}
				
				
				// Text and Audio form a third chain; a Text row stores the title as both title and
				// path, as Enable does.
				if(xgextra.t.equals("Text"))//文本通知
				{
					
					SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");//打开数据库
					SQLiteDatabase db=openHelper.getWritableDatabase();
					ContentValues values=new ContentValues();
					
					
					values.put("NotifyType", "Text");
					values.put("NotifyPeriod", period);
					values.put("NotifyMessage", bundle.getString(JPushInterface.EXTRA_ALERT));
					values.put("NotifyTitle", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					values.put("NotifyPath", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					db.insert("Notify", null, values);//插入一条数据
					db.close();//关闭数据库
					
					
					Intent intent=new Intent();
					
					intent.setAction("com.dalnotor.notify.text");
					
					intent.setPackage(context.getPackageName());
					
					intent.putExtra("Period", tstampString);
					
					intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
					
					intent.putExtra("Title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					
					context.sendBroadcast(intent);
					

				}else if(xgextra.t.equals("Audio")){//语音通知
					
					SQLiteOpenHelper openHelper=new DatabaseHelper(context, "DalnoTorDB");
					SQLiteDatabase db=openHelper.getWritableDatabase();
					ContentValues values=new ContentValues();
					
					
					values.put("NotifyType", "Audio");
					values.put("NotifyPeriod", period);
					values.put("NotifyMessage", bundle.getString(JPushInterface.EXTRA_ALERT));
					values.put("NotifyTitle", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					// For audio, v is stored as the path and also sent as the Path extra, so
					// listeners get it without querying Notify.
					values.put("NotifyPath", xgextra.v);
					db.insert("Notify", null, values);//插入一条数据
					db.close();//关闭数据库
					
					Intent intent=new Intent();
					
					intent.setAction("com.dalnotor.notify.audio");
					
					intent.setPackage(context.getPackageName());
					
					intent.putExtra("Period", tstampString);

					intent.putExtra("Message", bundle.getString(JPushInterface.EXTRA_ALERT));
					
					intent.putExtra("Title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					
					intent.putExtra("Path", xgextra.v);
					
					context.sendBroadcast(intent);
					
				}
				
				
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(RecIntent.getAction()))//点击通知内容

		{
		}

	}
	
		/**
		 * 判断当前手机是否处于非通话状态
		 */
		private boolean PhoneReady(Context context)
		{
			TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			
			// getCallState reports the device call state as one of the TelephonyManager CALL_STATE
			// constants.
			int state=telephonyManager.getCallState();
			
			// Only a quiet phone counts as ready: OFFHOOK, an active call, and RINGING both return
			// false, and any other state returns true.
			if(state==TelephonyManager.CALL_STATE_OFFHOOK)
			{
				return false;//通话中
				
			}else if(state==TelephonyManager.CALL_STATE_RINGING)//响铃
			{
				return false;
			}else
			{
				return true;
			}
		}
}

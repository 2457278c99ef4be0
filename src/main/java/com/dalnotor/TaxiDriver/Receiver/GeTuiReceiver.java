/*
 * Receives push broadcasts and, for payload actions, decodes the bytes into JSON and dispatches on
 * its method field. Exit sends a logout broadcast only while the user is logged in. Order opens
 * OrderView only when the phone is idle and the application flags allow it. DeleteOrder forwards
 * the raw JSON, LEDSync sends a bare broadcast, and OnLEDMSG forwards a parsed LEDMessageBean.
 * Every broadcast is limited to this app's package through setPackage, and unknown actions or
 * methods are ignored.
 */
package com.dalnotor.TaxiDriver.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Application.Application;
import com.dalnotor.TaxiDriver.Bean.LEDMessageBean;
import com.dalnotor.TaxiDriver.Bean.MessagePushBean;
import com.dalnotor.TaxiDriver.Bean.OrderBean;
import com.dalnotor.TaxiDriver.Views.OrderView;

/**
 * 个推消息接收
 * */
public class GeTuiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent MSGIntent) {
        Bundle bundle = MSGIntent.getExtras();
        // getInt returns 0 when the action key is absent, so such intents fall to default and do
        // nothing.
        switch (bundle.getInt("action")) {
            // There is no break here, so action 10005 reads the client id, discards it, and then
            // runs the same payload handling as 10001.
            case 10005:
                bundle.getString("clientid");
                // 继续按透传消息处理
            case 10001:
                byte[] payload = bundle.getByteArray("payload");

                // Without a payload, nothing is dispatched.
                if (payload != null) {

                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    // The payload is parsed twice: first into MessagePushBean just to read method,
                    // then again from the same data string into the type that branch needs.
                    MessagePushBean Message = JSON.parseObject(data, MessagePushBean.class);
                    LocalSetting Local = new LocalSetting(context, "LoginState");
                    // The branches are tested in order and at most one of them runs.
                    if (Message.method.equals("Exit")) {
                        // When isLogin is false the logout broadcast is skipped, so an Exit that
                        // arrives after logout has no effect.
                        if (Local.GetBoolean("isLogin")) {
                            Intent intent = new Intent();
                            intent.setAction("com.dalnotor.ExitLogin");
                            // setPackage limits delivery to receivers inside this app.
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                    } else if (Message.method.equals("Order")) {
                        Application application = Application.getInstance();
                        // All four checks must pass: no call may be ringing or active, and the
                        // three application flags for showing and accepting orders must all be
                        // true; otherwise the order is dropped without notice.
                        if (PhoneReady(context) && application.GetShowOrder() && application.GetShowOrderState() && application.GetOrderEnable()) {
                            OrderBean Order = JSON.parseObject(data, OrderBean.class);
                            // CheckOrder decides by serial whether this order goes on; a false
                            // result drops it.
                            if (application.CheckOrder(Order.serial)) {
                                // Stamps the local receive time, replacing any time value from the
                                // payload.
                                Order.time = System.currentTimeMillis();
                                Intent intent = new Intent();
                                intent.setClass(context.getApplicationContext(), OrderView.class);
                                // A receiver's context is not an Activity, so starting an Activity
                                // from here requires a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("Type", "AddOrder");
                                // OrderBean is Serializable, so it can travel as an extra
                                // alongside the AddOrder Type marker.
                                intent.putExtra("OrderBean", Order);
                                context.startActivity(intent);
                            }
                        }
                    } else if (Message.method.equals("DeleteOrder")) {
                        Intent intent = new Intent();
                        intent.setAction("com.dalnotor.DeleteOrder");
                        intent.setPackage(context.getPackageName());
                        // The raw JSON string is forwarded unparsed under the Delete key, so the
                        // receiver does the parsing.
                        intent.putExtra("Delete", data);
                        context.sendBroadcast(intent);
                    } else if (Message.method.equals("LEDSync")) {
                        Intent intent = new Intent();
                        intent.setAction("com.dalnotor.LEDSync");
                        intent.setPackage(context.getPackageName());
                        // Sent with no extras; the action alone signals the sync.
                        context.sendBroadcast(intent);
                    } else if (Message.method.equals("OnLEDMSG")) {
                        // Parsed here so the Serializable bean, rather than raw JSON, travels in
                        // the Bean extra.
                        LEDMessageBean bean = JSON.parseObject(data, LEDMessageBean.class);
                        Intent intent = new Intent();
                        intent.setAction("com.dalnotor.OnLEDMSG");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("Bean", bean);
                        context.sendBroadcast(intent);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 电话是否可接收
     *
     * @return 返回电话是否可接收
     */
    private boolean PhoneReady(Context context) {
        // Starts true, and only an active call (OFFHOOK) or a ringing phone (RINGING) clears it,
        // so an idle state returns true.
        boolean Flag = true;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int State = tm.getCallState();
        if (State == TelephonyManager.CALL_STATE_OFFHOOK) {
            Flag = false;
        } else if (State == TelephonyManager.CALL_STATE_RINGING) {
            Flag = false;
        }

        return Flag;
    }
}

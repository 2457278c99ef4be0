/*
 * Shows the driver's order history from the local OrderRecord table, newest first by Period. From
 * this list the driver can play an order's voice clip, call the passenger, or withdraw a
 * complaint. Messages reaching MyHandler drive the row actions: 107 carries a position and a row
 * view to play that order's clip, and 108 carries a position to offer a call. While a clip plays,
 * a background thread posts 110 every 300 ms to cycle the speaker icon until ThreadRun becomes
 * false, and 111 ends the animation. Clicking an order whose comment contains "投诉" asks for
 * confirmation twice and then sends DriverModifyComment. On success, onFinish rewrites the stored
 * comment and reloads the list.
 */
package com.dalnotor.TaxiDriver.Views;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Activity.Util.LocalSetting;
import com.dalnotor.TaxiDriver.Activity.Util.ProgressDialogUtil;
import com.dalnotor.TaxiDriver.Activity.network.HttpFactory;
import com.dalnotor.TaxiDriver.Adapter.OrderListItemAdapter;
import com.dalnotor.TaxiDriver.Bean.MSGBean;
import com.dalnotor.TaxiDriver.Entify.OrderListEntify;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class OrderRecord extends BaseActivity implements AdapterView.OnItemClickListener {
    private Button OrderRecord_Btn_Back;
    private ListView OrderRecord_List;
    private ArrayList<OrderListEntify> OrderList;
    private OrderListItemAdapter OrderAdapter;
    private MediaPlayer OrderPlayer;
    /**
     * Index into OrderList of the clip last requested, taken from arg1 of message 107.
     */
    private int PlayPosition = 0;
    /**
     * Row view taken from message 107. Its OrderList_Item_Image is the icon that gets animated.
     */
    private View PlayView;
    /**
     * Keeps the speaker animation thread running. It is cleared when playback completes or fails
     * (111), when a new playback replaces the current one, or in onDestroy.
     */
    private Boolean ThreadRun = true;
    /**
     * The driver's own number from LoginState, sent with the comment change.
     */
    private String PhoneNumber;
    private LocalSetting Local;
    /**
     * Set only in StartPlaying, so it is null until the first clip is requested. Messages 110 and
     * 111 draw on it.
     */
    private ImageView iv;
    private MyHandler handler = new MyHandler();
    /**
     * Animation frame counter that cycles through 0, 1 and 2.
     */
    private int imagepoint = 0;
    private int ScreenOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local is used first for LocalConfig to pick the orientation, and later rebound to
        // LoginState for the phone number.
        Local = new LocalSetting(OrderRecord.this, "LocalConfig");
        ScreenOrientation = Local.GetInt("ScreenOrientation");
        if (ScreenOrientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.views_orderrecord);
        OrderRecord_List = (ListView) findViewById(R.id.OrderRecord_List);
        OrderRecord_List.setEmptyView(findViewById(R.id.OrderRecord_List_Empty));
        OrderRecord_List.setOnItemClickListener(this);
        OrderRecord_Btn_Back = (Button) findViewById(R.id.OrderRecord_Btn_Back);
        OrderRecord_Btn_Back.setOnClickListener(this);
        Local = new LocalSetting(OrderRecord.this, "LoginState");
        PhoneNumber = Local.GetString("PhoneNumber");
        GetOrderRecord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.OrderRecord_Btn_Back:
            finish();
            break;
        }
    }

    public void GetOrderRecord() {
        // 获得可写的数据库
        SQLiteDatabase Data = new DatabaseHelper(this, "DalnoTorDB").getWritableDatabase();
        // 查询数据，返回游标
        Cursor cursor = Data.query("OrderRecord",
                new String[] { "SerialNumber", "Type", "Period", "StartAddress", "EndAddress", "VoicePath", "Integral",
                        "Comment", "PComment", "PhoneNumber" }, null, null, null, null, "Period desc", null);
        // With no rows, OrderList and the adapter are left untouched, so on the first load the
        // list is null and the empty view shows.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            this.OrderList = new ArrayList<OrderListEntify>();
            for (int i = 0; i < cursor.getCount(); i++) {
                OrderListEntify Item = new OrderListEntify();
                // Stored serial numbers carry a ".d" marker, which is removed here so the rows and
                // the server request use the bare number; onFinish adds it back to find the row.
                // For example, "1234.d" becomes "1234". replace removes every occurrence of ".d",
                // not only a trailing one.
                Item.SerialNumber = cursor.getString(0).replace(".d", "");
                Item.Type = cursor.getString(1);
                Item.Period = cursor.getString(2);
                Item.Start = cursor.getString(3);
                Item.End = cursor.getString(4);
                Item.Voice = cursor.getString(5);
                Item.Integral = cursor.getString(6);
                Item.DComment = cursor.getString(7);
                Item.PComment = cursor.getString(8);
                Item.PhoneNumber = cursor.getString(9);
                this.OrderList.add(Item);
                // 游标移到下一行
                cursor.moveToNext();
            }
            // Each reload builds a fresh adapter and passes the handler, so rows can post 107 and
            // 108 back here.
            OrderAdapter = new OrderListItemAdapter(this.OrderList, OrderRecord.this, handler);
            OrderRecord_List.setAdapter(OrderAdapter);
        }
        // 关闭光标
        cursor.close();
        Data.close();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 107:
                PlayPosition = msg.arg1;
                PlayView = (View) msg.obj;
                // The clip is resolved by the Voice file name inside the app's private files
                // directory.
                File FP = new File(getFilesDir(), OrderList.get(PlayPosition).Voice);
                StartPlaying(FP);
                break;
            case 110:
                // Each tick advances one frame: 0 draws frame 1 and moves to 1, 1 draws frame 2
                // and moves to 2, and 2 draws frame 3 and wraps to 0. At 300 ms per tick, a full
                // cycle takes 900 ms.
                if (imagepoint == 0) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.didi_msg_list_speaker_1));
                    imagepoint = imagepoint + 1;
                } else if (imagepoint == 1) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.didi_msg_list_speaker_2));
                    imagepoint = imagepoint + 1;
                } else if (imagepoint == 2) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.didi_msg_list_speaker_3));
                    imagepoint = 0;
                }
                break;
            // Posted when playback completes or cannot start. It leaves the icon on frame 3 and lets
            // the animation thread exit.
            case 111:
                // Leaves the icon on frame 3 and resets the counter, so the next playback starts
                // from frame 1.
                iv.setImageDrawable(getResources().getDrawable(R.drawable.didi_msg_list_speaker_3));
                imagepoint = 0;
                ThreadRun = false;
                break;
            case 108:
                // The position is copied into a final local because the dialog listener runs
                // later, after this Message has been handed back to the looper.
                final int position = msg.arg1;
                AlertDialog.Builder Dig = new AlertDialog.Builder(OrderRecord.this, AlertDialog.THEME_HOLO_LIGHT);
                View Dig_View = ((LayoutInflater) OrderRecord.this.getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.select_dialog, null);
                TextView Title = (TextView) Dig_View.findViewById(R.id.Select_Title);
                Title.setText("拨打乘客电话");
                Dig.setCustomTitle(Dig_View);

                LinearLayout linearLayout = new LinearLayout(OrderRecord.this);
                TextView mTextView = new TextView(OrderRecord.this);
                // Shows the passenger's number in large centered text so the driver can check it
                // before dialing.
                mTextView.setText(OrderList.get(msg.arg1).PhoneNumber);
                mTextView.setTextSize(30);
                mTextView.setTextColor(Color.BLACK);
                mTextView.setGravity(Gravity.CENTER);
                linearLayout.addView(mTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                linearLayout.setGravity(Gravity.CENTER);
                Dig.setView(linearLayout);

                Dig.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dig.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent callIntent = new Intent();
                        // ACTION_CALL places the call directly instead of opening the dialer. It
                        // needs the CALL_PHONE permission.
                        callIntent.setAction(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + OrderList.get(position).PhoneNumber));
                        startActivity(callIntent);
                        dialog.dismiss();
                    }
                });
                Dig.show();
                break;
            }
        }
    }

    private void PlayingThread() {
        // The loop checks ThreadRun on every pass, so it stops within about one 300 ms sleep after
        // the flag turns false.
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (ThreadRun) {
                    handler.sendEmptyMessage(110);
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {

                    }
                }
            }
        };
        thread.start();
    }

    private void StartPlaying(File FP) {
        try {
            // If a clip is still playing, the animation is stopped and the UI thread sleeps 300
            // ms. This gives the old animation thread a chance to see false and exit before
            // ThreadRun is set true again. A player that has already finished skips this step.
            if (OrderPlayer != null && OrderPlayer.isPlaying()) {
                iv.setImageDrawable(getResources().getDrawable(R.drawable.didi_msg_list_speaker_3));
                imagepoint = 0;
                ThreadRun = false;
                Thread.sleep(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {// 点击不同的Item停止当前的音频继续播放另一个
            imagepoint = 0;
            // The new animation thread starts before the player is prepared. If preparation fails,
            // message 111 stops it again.
            ThreadRun = true;
            iv = (ImageView) PlayView.findViewById(R.id.OrderList_Item_Image);
            PlayingThread();
            // Only one player exists at a time, and the previous one is released before its
            // replacement is created.
            if (OrderPlayer != null) {
                OrderPlayer.release();
            }
            try {
                OrderPlayer = new MediaPlayer();
                FileInputStream inputStream = new FileInputStream(FP);
                // The player reads from the file descriptor, so the stream is closed as soon as
                // setDataSource returns.
                OrderPlayer.setDataSource(inputStream.getFD());
                inputStream.close();
                OrderPlayer.setLooping(false);
                OrderPlayer.prepare();
                OrderPlayer.start();
                // Completion posts 111, which resets the icon and ends the animation thread.
                OrderPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        handler.sendEmptyMessage(111);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // A clip that cannot be opened or prepared also posts 111, so the icon does not
                // keep animating.
                handler.sendEmptyMessage(111);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation thread and releases the player, so neither keeps working after the
        // screen is gone.
        ThreadRun = false;
        if (OrderPlayer != null) {
            OrderPlayer.release();
        }
    }

    @Override
    public void onFinish(int Result, String JsonData, String SenderFlag) {
        try {
            ProgressDialogUtil.closeProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MSGBean MSG;
        // Only a 200 reply tagged DriverModifyComment with result true changes anything, and every
        // other reply is ignored without feedback. The server's msg is used as the order's serial
        // number, and ".d" is appended to match the stored form. For example, msg "1234" updates
        // the row whose SerialNumber is "1234.d".
        if (Result == 200) {
            if (SenderFlag.equals("DriverModifyComment")) {
                MSG = JSON.parseObject(JsonData, MSGBean.class);
                if (MSG.result) {
                          SQLiteDatabase Data = new DatabaseHelper(this,"DalnoTorDB").getWritableDatabase();
                          ContentValues values = new ContentValues();
                          // The new comment text does not contain "投诉", so onItemClick will not
                          // offer the change again for this order. This is how the one-time rule
                          // is kept on the device.
                          values.put("Comment", "评价已修改为谅解");
                          Data.update("OrderRecord", values, "SerialNumber=?", new String[] { MSG.msg + ".d" });
                          Data.close();
                          // Reloading rebuilds OrderList and the adapter so the changed comment
                          // shows at once.
                          GetOrderRecord();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only orders whose driver comment contains "投诉" open the dialog, and clicks on other rows
        // do nothing.
        if (OrderList.get(position).DComment.contains("投诉")) {
            AlertDialog.Builder Dig = new AlertDialog.Builder(OrderRecord.this, AlertDialog.THEME_HOLO_LIGHT);
            View Dig_View = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_dialog,
                    null);
            TextView Title = (TextView) Dig_View.findViewById(R.id.Select_Title);
            Title.setText("修改评价");
            Dig.setCustomTitle(Dig_View);
            Dig.setMessage("修改评价的机会只有一次且无法恢复，请谨慎操作。");
            Dig.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dig.setPositiveButton("谅解乘客", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This second confirmation dialog is shown before the first one is dismissed,
                    // which makes the driver confirm twice.
                    AlertDialog.Builder Dig = new AlertDialog.Builder(OrderRecord.this, AlertDialog.THEME_HOLO_LIGHT);
                    View Dig_View = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.select_dialog, null);
                    TextView Title = (TextView) Dig_View.findViewById(R.id.Select_Title);
                    Title.setText("再次确认");
                    Dig.setCustomTitle(Dig_View);
                    Dig.setMessage("请确认修改评价");
                    Dig.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dig.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the bare serial number, with the ".d" removed, together with
                            // the driver's number and the tag that onFinish checks.
                            HttpFactory.DriverModifyComment(OrderRecord.this, OrderRecord.this, PhoneNumber,
                                    OrderList.get(position).SerialNumber, "DriverModifyComment");
                            dialog.dismiss();
                        }
                    });
                    Dig.show();
                    dialog.dismiss();
                }
            });
            Dig.show();
        }
    }
}

/*
 * Shows the notifications stored in the local "DalnoTorDB" database. onCreate binds the back
 * button and the list, attaches an empty-state view and loads the records once.
 * GetNotificationRecord reads the Notify table sorted by NotifyPeriod in descending order. It
 * keeps only rows whose type is "Text" and passes them, together with the handler, to a
 * NotificationAdapter. MyHandler has a single case for what 108, and that case does nothing.
 */
package com.dalnotor.TaxiDriver.Views;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Activity.Base.BaseActivity;
import com.dalnotor.TaxiDriver.Activity.Util.DatabaseHelper;
import com.dalnotor.TaxiDriver.Adapter.NotificationAdapter;
import com.dalnotor.TaxiDriver.Entify.NotificationEntify;

import java.util.ArrayList;

public class NotificationCenter extends BaseActivity {
    private Button Notification_Back;
    /**
     * Stays null until a query returns at least one row.
     */
    private ArrayList<NotificationEntify> NotificationList;
    private NotificationAdapter NotificationAdapter;
    private ListView Notification_List;
    private MyHandler handler = new MyHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_notification);
        Notification_Back = (Button) findViewById(R.id.Notification_Back);
        Notification_Back.setOnClickListener(this);

        Notification_List = (ListView) findViewById(R.id.Notification_List);
        // When the table is empty no adapter is ever set, so this empty view is what appears. It
        // also appears when rows exist but none has type "Text", because the adapter then gets an
        // empty list.
        Notification_List.setEmptyView(findViewById(R.id.Notification_List_Empty));

        GetNotificationRecord();
    }

    /**
     * Reads once per onCreate. Rows added while the screen is open are not shown until it is
     * recreated.
     */
    private void GetNotificationRecord() {
         SQLiteDatabase Data = new DatabaseHelper(this, "DalnoTorDB").getWritableDatabase();
         //查询数据，返回游标
         Cursor cursor = Data.query("Notify", new String[]{"NotifyType", "NotifyPeriod", "NotifyMessage", "NotifyTitle", "NotifyPath"},
                 null, null, null, null, "NotifyPeriod desc", null);
         // A count of zero skips building both the list and the adapter.
         if (cursor.getCount() > 0) {
             cursor.moveToFirst();
             this.NotificationList = new ArrayList<NotificationEntify>();
             for (int i = 0; i < cursor.getCount(); i++) {
                 NotificationEntify Item = new NotificationEntify();
                 // Rows of any other type are skipped. The cursor still advances at the bottom of
                 // each pass, so the loop always visits every row exactly once.
                 if (cursor.getString(0).equals("Text")) {
                     Item.NotifyType = cursor.getString(0);
                     Item.NotifyPeriod = cursor.getString(1);
                     Item.NotifyMessage = cursor.getString(2);
                     Item.NotifyTitle = cursor.getString(3);
                     Item.NotifyPath = cursor.getString(4);
                     this.NotificationList.add(Item);
                 }
                 //游标移到下一行
                 cursor.moveToNext();
             }
             // A new adapter is built for each load and receives the handler, so it can post
             // messages back to this activity.
             NotificationAdapter = new NotificationAdapter(this.NotificationList, NotificationCenter.this, handler);
             Notification_List.setAdapter(NotificationAdapter);
         }

         //关闭光标
         cursor.close();
         // The cursor is closed before the database that produced it, on both the empty and
         // non-empty paths.
         Data.close();
     }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Notification_Back:
            finish();
            break;
        }
    }
    /**
     * Created as a field during activity construction, so it is bound to the main looper and
     * handleMessage runs on the UI thread. Messages with what 108, or any other value, cause no
     * action.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 108:
                break;
            }
        }
    }
}

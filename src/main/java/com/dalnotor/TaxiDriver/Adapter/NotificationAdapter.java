/*
 * Supplies the rows of a notification list: each call to getView inflates a new
 * notification_list_item view and fills its two TextViews from the NotificationEntify at that
 * position. The period goes in one field, and the title and message are joined into the other. The
 * adapter reads straight from the list it was given, and onDataChange replaces that list with an
 * empty one before telling the attached view to redraw.
 */
package com.dalnotor.TaxiDriver.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Entify.NotificationEntify;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private ArrayList<NotificationEntify> notifications;
	/**
	 * Keeps the caller's list object itself rather than a copy. The context is required later,
	 * because getView inflates every row with it.
	 */
	public NotificationAdapter(ArrayList<NotificationEntify> notifications,
			Context context, Handler handler) {
		if (notifications != null) {
			this.notifications = notifications;
			this.context = context;
			this.handler = handler;
		}
	}

	@Override
	public int getCount() {

		return notifications.size();

	}

	@Override
	public Object getItem(int position) {

		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder only exists for this call and is not attached to the view, since a fresh row
		// is inflated every time.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.notification_list_item, null);
		holder.NotifyMessage = (TextView) convertView
				.findViewById(R.id.notify_message);
		holder.NotifyPeriod = (TextView) convertView.findViewById(R.id.notify_period);
		NotificationEntify notification = this.notifications.get(position);
		holder.NotifyPeriod.setText( notification.NotifyPeriod);
		// Title and message are joined by a colon, e.g. title "Fare" and message "Updated" show
		// "Fare:Updated".
		holder.NotifyMessage.setText(notification.NotifyTitle + ":" + notification.NotifyMessage);
		
		return convertView;
	}

	/**
	 * 清空列表并刷新（传入的列表不会被使用）
	 */
	public void onDataChange(ArrayList<NotificationEntify> notifications) {
		// After this, getCount returns 0, so the list redraws empty.
		this.notifications = new ArrayList<NotificationEntify>();
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView NotifyMessage;
		public TextView NotifyPeriod;
	}
}

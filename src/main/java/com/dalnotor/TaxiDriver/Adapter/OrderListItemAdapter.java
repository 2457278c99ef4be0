/*
 * Supplies the rows of an order list: each getView call inflates a new
 * main_left_order_list_item_voice view and fills it from the OrderListEntify at that position. A
 * row shows the last four characters of the serial number, the period, DComment and PComment, with
 * PComment drawn in red for one specific value. Two tappable areas in each row do no work
 * themselves; they forward the row position to the handler passed to the constructor, as messages
 * with what 107 and 108. onDataChange swaps in an empty list and asks the attached view to redraw.
 */
package com.dalnotor.TaxiDriver.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Entify.OrderListEntify;

import java.util.ArrayList;

public class OrderListItemAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private ArrayList<OrderListEntify> orders;
	/**
	 * Keeps the caller's list object and the handler that later receives row-tap messages from
	 * getView.
	 */
	public OrderListItemAdapter(ArrayList<OrderListEntify> orders,
			Context context, Handler handler) {
		if (orders != null) {
			this.orders = orders;
			this.context = context;
			this.handler = handler;
		}
	}

	@Override
	public int getCount() {

		return orders.size();

	}

	@Override
	public Object getItem(int position) {

		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_left_order_list_item_voice, null);
			holder.OrderList_Item_Serial = (TextView) convertView
					.findViewById(R.id.OrderList_Item_Serial);
			holder.OrderList_Item_Period = (TextView) convertView
					.findViewById(R.id.OrderList_Item_Period);
		   holder.OrderList_Item_Play = (RelativeLayout) convertView.findViewById(R.id.OrderList_Item_Play);
		   // A tap on the play area sends what 107, with arg1 set to the row position and obj set
		   // to the tapped view. The listener captures position, which is why that parameter is
		   // final.
		   holder.OrderList_Item_Play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 107;
					msg.arg1 = position;
					msg.obj = v;
					handler.sendMessage(msg);
				}
			});
			holder.OrderList_Item_Image = (ImageView) convertView
					.findViewById(R.id.OrderList_Item_Image);
			holder.OrderList_Item_Call = (ImageView) convertView
					.findViewById(R.id.OrderList_Item_Call);
			// A tap on the call icon sends what 108 with only the row position, so the receiver
			// has to look the order up from its own copy of the data.
			holder.OrderList_Item_Call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 108;
					msg.arg1 = position;
					handler.sendMessage(msg);   
				}
			});
			holder.OrderList_Item_DComment = (TextView) convertView
					.findViewById(R.id.OrderList_Item_DComment);
			holder.OrderList_Item_PComment = (TextView) convertView
					.findViewById(R.id.OrderList_Item_PComment);

			// 只显示流水号的后四位
			String Serial = orders.get(position).SerialNumber;
			// SerialNumber must have at least four characters or substring throws; e.g. "A1234567"
			// has length 8, so substring(4, 8) shows "4567".
			holder.OrderList_Item_Serial.setText(Serial.substring(
					Serial.length() - 4, Serial.length()));
			holder.OrderList_Item_Period.setText(orders.get(position).Period);
			holder.OrderList_Item_DComment.setText(orders.get(position).DComment);
			
			holder.OrderList_Item_PComment.setText(orders.get(position).PComment);
			// PComment must be non-null for equals here. Only a match sets a colour; because every
			// row is freshly inflated, other rows keep the layout's default colour and need no
			// reset.
			if(orders.get(position).PComment.equals("差评")){
				holder.OrderList_Item_PComment.setTextColor(Color.RED);
			}
		return convertView;
	}

	/**
	 * 清空列表并刷新（传入的列表不会被使用）
	 */
	public void onDataChange(ArrayList<OrderListEntify> orders) {
		// After this, getCount returns 0, so the list redraws empty.
		this.orders = new ArrayList<OrderListEntify>();
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView OrderList_Item_Serial;
		public TextView OrderList_Item_Period;
		public ImageView OrderList_Item_Image;
		public TextView OrderList_Item_DComment;
		public TextView OrderList_Item_PComment;
		public ImageView OrderList_Item_Call;
		public RelativeLayout OrderList_Item_Play;
	}
}

/*
 * Supplies the rows of a balance-change record list: each getView call inflates a new
 * changerecord_list_item view and fills seven TextViews from the ChangeRecord at that position.
 * Serial and period are copied as they are. The add, out and sum amounts are shown as their string
 * form with a "0" appended. Two label fields are chosen together from the numeric paytype. Unlike
 * the other list adapters this one takes no handler, so its rows send nothing back. onDataChange
 * swaps in an empty list and redraws.
 */
package com.dalnotor.TaxiDriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalio.taxidriverforpad.R;
import com.dalnotor.TaxiDriver.Bean.ChangeRecordBean;

import java.util.ArrayList;
import java.util.List;

public class RechangeRecordAdapter extends BaseAdapter {

	private Context context;

	private List<ChangeRecordBean.ChangeRecord> records;

	/**
	 * Keeps the caller's list object and the context that getView needs to inflate rows.
	 */
	public RechangeRecordAdapter(ArrayList<ChangeRecordBean.ChangeRecord> records,
			Context context) {
		if (records != null) {
			this.records = records;
			this.context = context;
		}
	}

	@Override
	public int getCount() {

		return records.size();

	}

	@Override
	public Object getItem(int position) {

		return records.get(position);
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
				R.layout.changerecord_list_item, null);
		holder.Rechange_List_Item_Serial = (TextView) convertView
				.findViewById(R.id.Rechange_List_Item_Serial);
		holder.Rechange_List_Item_PayType = (TextView) convertView.findViewById(R.id.Rechange_List_Item_PayType);
		holder.Rechange_List_Item_Type = (TextView) convertView.findViewById(R.id.Rechange_List_Item_Type);
		holder.Rechange_List_Item_Period = (TextView) convertView
				.findViewById(R.id.Rechange_List_Item_Period);
		holder.Rechange_List_Item_AddPrice = (TextView) convertView
				.findViewById(R.id.Rechange_List_Item_AddPrice);
		holder.Rechange_List_Item_OutPrice = (TextView) convertView
				.findViewById(R.id.Rechange_List_Item_OutPrice);
		holder.Rechange_List_Item_Sum = (TextView) convertView
				.findViewById(R.id.Rechange_List_Item_Sum);
		
		holder.Rechange_List_Item_Serial.setText(records.get(position).serial);
		holder.Rechange_List_Item_Period.setText(records.get(position).period);
		// The "0" is appended to the string form of each amount, e.g. an amount that prints as
		// "12.5" is shown as "12.50". The same rule applies to out and sum below.
		holder.Rechange_List_Item_AddPrice.setText(records.get(position).add+"0");
		holder.Rechange_List_Item_OutPrice.setText(records.get(position).out+"0");
		holder.Rechange_List_Item_Sum.setText(records.get(position).sum+"0");
		// paytype values 0, 1 and 2 each set both the PayType and Type labels as a pair. Any other
		// value sets neither, so both TextViews keep whatever text the layout defines.
		int paytype = records.get(position).paytype;
		if(paytype == 0){
			holder.Rechange_List_Item_PayType.setText("可用金扣除");
			holder.Rechange_List_Item_Type.setText("消费");
		}else if(paytype ==1){
			holder.Rechange_List_Item_PayType.setText("支付宝充值");
			holder.Rechange_List_Item_Type.setText("自助充值");
		}else if(paytype ==2){
			holder.Rechange_List_Item_PayType.setText("平台奖励");
			holder.Rechange_List_Item_Type.setText("奖励");
		}
		
		return convertView;
	}

	/**
	 * 清空列表并刷新（传入的列表不会被使用）
	 */
	public void onDataChange(ArrayList<ChangeRecordBean.ChangeRecord> records) {
		// After this, getCount returns 0, so the list redraws empty.
		this.records = new ArrayList<ChangeRecordBean.ChangeRecord>();
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView Rechange_List_Item_Serial;
		public TextView Rechange_List_Item_AddPrice;
		public TextView Rechange_List_Item_OutPrice;
		public TextView Rechange_List_Item_Sum;
		public TextView Rechange_List_Item_Period;
		public TextView Rechange_List_Item_PayType;
		public TextView Rechange_List_Item_Type;
	}
}

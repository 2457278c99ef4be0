package com.dalnotor.TaxiDriver.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalnotor.TaxiDriver.Bean.OrderInfoBean;

import java.util.List;

/**
 * 订单页: one page per order, the order's own inflated view. The list is OrderView's and may
 * grow or shrink anywhere; notifyDataSetChanged moves each page to its new place.
 */
public class OrderPageAdapter extends PagerAdapter {
	private List<OrderInfoBean> list;

	public OrderPageAdapter(List<OrderInfoBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position).view;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).view == object) {
				return i;
			}
		}
		return POSITION_NONE;
	}
}

package com.dalnotor.TaxiDriver.Activity.Util;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager的滚动器: every page scroll takes mScrollDuration ms, whatever duration the pager asks
 * for, so an order page slides in slowly.
 */
public class ViewPagerScroller extends Scroller {
	private static final int mScrollDuration = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}
}

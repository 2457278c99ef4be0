/*
 * Custom view that draws 48 vertical bars. updateVisualizer turns consecutive byte pairs into one
 * magnitude each, stores them in mBytes and invalidates. onDraw then draws each bar up from the
 * bottom edge at twice its magnitude. Bar colour depends on the hosting context's toString.
 */
package com.dalnotor.TaxiDriver.Activity.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {
	private byte[] mBytes;
	private float[] mPoints;
	private Rect mRect = new Rect();
	private Context context;
	private Paint mForePaint = new Paint();
	/**
	 * Number of bars; updateVisualizer therefore needs at least 96 input bytes, since the last
	 * pair it reads sits at indexes 94 and 95.
	 */
	private int mSpectrumNum = 48;
	private boolean mFirst    = true;

	public VisualizerView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		this.context=ctx;
		init();
	}

	public VisualizerView(Context ctx, AttributeSet attrs) {

		super(ctx, attrs);
		this.context=ctx;
		init();
	}

	public VisualizerView(Context ctx) {
		super(ctx);
		this.context=ctx;
		init();
	}

	private void init() {
		mBytes = null;

		mForePaint.setStrokeWidth(10f);
		mForePaint.setAntiAlias(true);
		// The colour is picked by substring of the context's toString; if neither name matches,
		// the Paint keeps its default colour.
		String name  = context.toString();
		if(name.contains("OrderView")){
			mForePaint.setColor(Color.rgb(255, 255, 255));
		}
		if(name.contains("RobedOrder")){
			mForePaint.setColor(Color.rgb(0x83, 0xa0, 0xc0));
		}

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mBytes == null) {
			return;
		}

		// Grows the buffer only when it is too small; only the first 48 × 4 entries are drawn.
		if (mPoints == null || mPoints.length < mBytes.length * 4) {
			mPoints = new float[mBytes.length * 4];
		}

		mRect.set(0, 0, getWidth(), getHeight());

		// Integer division: width 480 gives baseX 10, so bar i is centred at 10i + 5 and any
		// leftover width stays empty.
		int baseX = mRect.width() / mSpectrumNum;
		int height = mRect.height();

		for (int i = 0; i < mSpectrumNum; i++) {
			// A magnitude above 127 wraps negative on the byte cast, e.g. hypot(127,127) ≈ 179.6
			// becomes -77; such bars are drawn at 127.
			if (mBytes[i] < 0) {
				mBytes[i] = 127;
			}

			final int xi = baseX * i + baseX / 2;

			mPoints[i * 4] = xi;
			mPoints[i * 4 + 1] = height;
			mPoints[i * 4 + 2] = xi;
			// Bars rise from the bottom edge, at most 254 pixels tall.
			mPoints[i * 4 + 3] = height - mBytes[i] * 2;

		}

		canvas.drawLines(mPoints, mForePaint);
	}

	/**
	 * * 更新数据
	 * * */
	public void updateVisualizer(byte[] bytes) {
		if(mFirst){
			mFirst = false;
		}

		byte[] model = new byte[bytes.length / 2 + 1];
		// The first entry uses byte 0 alone; abs(-128) casts back to -128 and is later drawn as
		// 127.
		model[0] = (byte) Math.abs(bytes[0]);

		for (int i = 2, j = 1; j < mSpectrumNum;) {
			model[j] = (byte) Math.hypot(bytes[i], bytes[i + 1]);
			i += 2;
			j++;
		}

		mBytes = model;
		// Only schedules a redraw; drawing happens later in onDraw.
		invalidate();

	}
	
}

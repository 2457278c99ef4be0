/*
 * Draws a 270-degree arc inside the padding, inset by half the stroke, and while running turns it
 * 10 degrees per frame. start and stop only set the flag and request a redraw; the spin continues
 * because each onDraw schedules the next redraw 30 ms later, and it halts at the first draw that
 * finds the flag cleared.
 */
package com.dalnotor.TaxiDriver.Activity.Util.CircleProgress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvalio.taxidriverforpad.R;

/**
 * 加载中的转圈: an arc that turns while started. Its line is borderWidth wide.
 */
public class CircularProgress extends View {
	private Paint mPaint = new Paint();
	private RectF mOval = new RectF();
	private float mBorderWidth;
	private float mStartAngle = 0;
	private boolean mRunning = false;

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgress);
		// Without borderWidth in the layout the stroke is 3 dp in pixels, e.g. 6 px at density 2.
		mBorderWidth = a.getDimension(R.styleable.CircularProgress_borderWidth, 3 * density);
		a.recycle();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setColor(Color.WHITE);
	}

	public void start() {
		mRunning = true;
		invalidate();
	}

	public void stop() {
		mRunning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on the oval's edge, so this inset keeps all of it inside the
		// padding.
		float half = mBorderWidth / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(mOval, mStartAngle, 270, false, mPaint);
		if (mRunning) {
			// Wraps at 360, e.g. 350 becomes 0; one full turn takes 36 frames.
			mStartAngle = (mStartAngle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}

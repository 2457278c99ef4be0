/*
 * Draws a full ring in the circle colour whose stroke is a tenth of the smaller side, then over it
 * an arc covering progress/max of the circle, clockwise from the top. max and progress start from
 * the LongCircle attributes (defaults 100 and 0), the colours from white on black. Each setter
 * stores its value and invalidates, so the next draw shows it.
 */
package com.dalnotor.TaxiDriver.Activity.Util.SeekCircle;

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
 * 抢单按钮外的进度环: a ring in the background colour with progress/max of it, clockwise from
 * the top, in the progress colour.
 */
public class SeekCircle extends View {
	private int max;
	private int progress;
	private Paint mPaint = new Paint();
	private RectF mOval = new RectF();
	private int mProgressColor = Color.WHITE;
	private int mCircleColor = Color.BLACK;

	public SeekCircle(Context context) {
		this(context, null);
	}

	public SeekCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LongCircle);
		max = a.getInt(R.styleable.LongCircle_max, 100);
		progress = a.getInt(R.styleable.LongCircle_progress, 0);
		a.recycle();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/** Colours as "#rrggbb": the progress arc, then the ring under it. */
	public void SetColor(String progressColor, String circleColor) {
		// parseColor throws IllegalArgumentException on a string it cannot read; if the second one
		// fails, the progress colour has already been replaced and no redraw is requested.
		mProgressColor = Color.parseColor(progressColor);
		mCircleColor = Color.parseColor(circleColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke scales with size: a 200x150 view gets 15 px, and the 7.5 px inset keeps the
		// ring inside.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float half = stroke / 2;
		mOval.set(half, half, getWidth() - half, getHeight() - half);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(mCircleColor);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		// Guards the division below; a max of 0 or less draws only the background ring.
		if (max > 0) {
			mPaint.setColor(mProgressColor);
			// Starts at -90, the top; e.g. progress 25 of max 100 sweeps 90 degrees, top to right.
			// The float multiply avoids integer truncation, and drawArc draws a sweep of 360 or
			// more as the whole circle.
			canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
		}
	}
}

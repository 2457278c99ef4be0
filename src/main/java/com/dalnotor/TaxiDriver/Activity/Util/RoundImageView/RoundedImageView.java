/*
 * Clips the ImageView's normal drawing to a rounded rectangle or an oval, then strokes that same
 * path as the border. The path and rect are rebuilt on every draw from the current size, so a
 * resize needs no extra call. Corner radius and border width default to 0, the colour to black,
 * and the shape to a rounded rectangle.
 */
package com.dalnotor.TaxiDriver.Activity.Util.RoundImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvalio.taxidriverforpad.R;

/**
 * 圆角头像: the image clipped to a rounded rectangle (riv_corner_radius) or an oval (riv_oval),
 * with a border of riv_border_width in riv_border_color. android:scaleType is ImageView's own.
 */
public class RoundedImageView extends ImageView {
	private float mCornerRadius;
	private float mBorderWidth;
	private int mBorderColor;
	private boolean mOval;
	private Path mPath = new Path();
	private RectF mRect = new RectF();
	private Paint mBorderPaint = new Paint();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		mBorderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
		mBorderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK);
		mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(mBorderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The border stroke is centred on the path, so insetting by half its width keeps it inside
		// the view; e.g. a 4 px border on a 100x100 view gives a rect from 2 to 98.
		float half = mBorderWidth / 2;
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		mPath.reset();
		if (mOval) {
			mPath.addOval(mRect, Path.Direction.CW);
		} else {
			mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		}
		// save and restore confine the clip to the image, so the border drawn afterward keeps the
		// half of its stroke that lies outside the path.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		// A paint with width 0 would still draw a one-pixel hairline, so the border is skipped
		// when no width is set.
		if (mBorderWidth > 0) {
			canvas.drawPath(mPath, mBorderPaint);
		}
	}
}

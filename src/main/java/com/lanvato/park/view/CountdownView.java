/*
 * A ring view: onDraw draws a translucent full circle and, on top, a blue arc starting at the top.
 * The arc's length follows the ratio set by updateRatio, which also triggers the redraw.
 */
package com.lanvato.park.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告倒计时圆环：按比例画出 ratio x 360 度的弧。
 */
public class CountdownView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float ratio;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// A 4dp stroke converted to pixels, for example 8 px at density 2.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	/** 进度 0 到 1 */
	public void updateRatio(float ratio) {
		this.ratio = ratio;
		invalidate();
	}

	public float getSweepAngle() {
		return ratio * 360;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by half the stroke so the stroke's outer edge stays inside the view bounds.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(Color.parseColor("#80000000"));
		canvas.drawOval(oval, paint);
		paint.setColor(Color.parseColor("#48b4ff"));
		// -90 degrees is the top, and the sweep runs clockwise, so a ratio of 0.25 draws a quarter
		// ring from the top to the right side.
		canvas.drawArc(oval, -90, getSweepAngle(), false, paint);
	}
}

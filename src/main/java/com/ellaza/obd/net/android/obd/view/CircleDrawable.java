/*
 * Draws a ring-shaped progress indicator: a faint full track plus an arc of the same colour
 * covering progress/max of the circle, starting at twelve o'clock. Each setter stores its value
 * and calls invalidateSelf so the host redraws. draw sizes the ring from the current bounds and
 * the screen density.
 */
package com.ellaza.obd.net.android.obd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 圆环进度: 弧长为progress/max的360度
 */
public class CircleDrawable extends Drawable {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;
	private int max = 100;
	private int progress;
	/** 圆环宽度(dp) */
	private int circleWidth = 5;
	private int progressColor = 0xffffffff;

	public CircleDrawable(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		this.max = max;
		invalidateSelf();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidateSelf();
	}

	public void setCircleWidth(int width) {
		circleWidth = width;
		invalidateSelf();
	}

	public void setCircleProgressColor(int color) {
		progressColor = color;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Ring width is kept in dp and scaled here. The radius leaves half a stroke on each side
		// so the ring fits the shorter side: 100 x 120 bounds at density 2 with width 5 give
		// stroke 10 and radius (100 - 10) / 2 = 45.
		float stroke = circleWidth * density;
		float radius = (Math.min(bounds.width(), bounds.height()) - stroke) / 2;
		if (radius <= 0) {
			return;
		}
		RectF oval = new RectF(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
				bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
		// The track drawn next keeps the RGB of the progress colour with alpha 0x40, about a
		// quarter opacity.
		paint.setStrokeWidth(stroke);
		// 底环为进度色的半透明
		paint.setColor((progressColor & 0x00ffffff) | 0x40000000);
		canvas.drawOval(oval, paint);
		// With max 0 or less only the track is drawn and the division by max is skipped. Progress
		// 25 of 100 gives a 90-degree sweep clockwise from -90, the top.
		if (max > 0) {
			float sweep = 360f * progress / max;
			paint.setColor(progressColor);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

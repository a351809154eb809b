/*
 * Draws a pointer bitmap along the width at a position taken from a value in 0..50, set by code or
 * by touch. The value is stored as value/2 + 5, so gasCounts ranges from 5 to 30; -1 means no
 * value has been set, and then nothing is drawn.
 */
package com.ellaza.obd.net.android.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ellaza.obd.net.android.R;

public class SettingSeekBar extends LinearLayout {

	private Paint paint;
	private Bitmap pointer;
	private float tvWidth;
	private float gasCounts = -1;
	private float scale;
	/**
	 * Returns the stored mapped value, not the input: setData(20) gives 15.
	 */
	public float getValue() {
		return gasCounts;
	}

	public void setData(float gasCounts) {
		if (gasCounts > 50) {
			gasCounts = 50;
		}
		if (gasCounts < 0) {
			gasCounts = 0;
		}
		this.gasCounts = (gasCounts / 2.0f) + 5.0f;
		this.invalidate();
	}
	/**
	 * Clamps to 0..50 and stores it mapped as setData(float) does.
	 */
	public void setData(float gasCounts, boolean isFlow) {
		if (gasCounts > 50) {
			gasCounts = 50;
		}
		if (gasCounts < 0) {
			gasCounts = 0;
		}
		this.gasCounts = (gasCounts / 2.0f) + 5.0f;
		this.invalidate();
	}

	public SettingSeekBar(Context context) {
		super(context);
	}

	public SettingSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		tvWidth = this.getWidth() / 6.0f;
		// With a width of 600, tvWidth is 100 and scale is 500/50 = 10 pixels per unit.
		scale = (this.getWidth() - tvWidth) / 50.0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (gasCounts != -1) {
			if (pointer == null) {
				pointer = BitmapFactory.decodeResource(getResources(),
						R.drawable.pointer_gas_check);
			}
			float left = tvWidth / 2;
			if (scale == 0) {
				scale = (this.getWidth() - tvWidth) / 50.0f;
			}
			// Undoes the mapping, so left = tvWidth/2 + value*scale. A width of 600 and a value of
			// 20 give 50 + 200 = 250, which is then shifted by half the pointer width to centre
			// the pointer.
			left += (gasCounts - 5) * 2 * scale;
			
			if (left == 0) {
				left = pointer.getWidth() / 2;
			} else {
				left -= (pointer.getWidth() / 2);
			}
			if (paint == null) {
				paint = new Paint();
			}
			canvas.drawBitmap(pointer, left, 0, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX(); // 得到事件触发的X
		// Touches left of tvWidth/2 pin to 0 and touches right of width - tvWidth/2 pin to 50.
		// With a width of 600, x = 300 gives (300-50)/10 = 25. Every event is consumed, so
		// dragging keeps updating the value.
		if (eventX < tvWidth / 2) {
			setData(0);
		} else if (eventX > (this.getWidth() - (tvWidth / 2))) {
			setData(50);
		} else {
			setData((eventX - tvWidth / 2) / scale); // 跟随手指触摸的位置移动
		}
		return true;
	}

}

/*
 * Draws the scan overlay above the camera preview, using the framing rectangle from CameraManager.
 * It darkens the area outside the rectangle and marks the rectangle's corners. Each redraw reads
 * the rectangle again, so drawViewfinder only has to request one. Nothing is drawn while there is
 * no rectangle.
 */
package com.ellaza.obd.net.android.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.obd.net.android.obd.camera.CameraManager;

/**
 * 盖在摄像头预览上的扫描框：框外半透明遮罩和框角
 */
public class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff3db4f2;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 重画扫描框
	 */
	public void drawViewfinder() {
		// invalidate makes the view call onDraw again, which reads the current framing rectangle.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setColor(MASK_COLOR);
		// Four bands cover the area outside the frame: one above it, one on each side between top
		// and bottom, and one below it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 四个角
		paint.setColor(FRAME_COLOR);
		// Each corner mark is a tenth of the frame width long, for example 30 pixels for a
		// 300-pixel frame.
		int len = frame.width() / 10;
		int thick = 6;
		// Each corner is two bars, one across and one down, both 6 pixels thick, which meet to
		// form an L inside the frame.
		canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
		canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);
	}
}

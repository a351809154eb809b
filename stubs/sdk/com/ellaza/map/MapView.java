// Stand-in for the vendor map engine's GL map widget: a plain View that holds one MapRenderer and draws no map.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends View {

	private final MapRenderer mapRenderer = new MapRenderer();
	private boolean surfaceCreated;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// There is no GL surface; being attached stands for it, once.
		if (!surfaceCreated) {
			surfaceCreated = true;
			onSurfaceCreated(null, null);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void onLongPressDown(Point pos) {
	}

	public void onLongPressUp(Point pos) {
	}

	public void onCameraChanged(int animationTime) {
	}

	public void onCameraAnimationEnded() {
	}

	public void onAnnotationDeselected(Annotation annot) {
	}

	public void onPoiDeselected(String name, Point pos) {
	}

	public void onOverlayDeselected(Overlay overlay) {
	}

	public Rect getViewRect() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	public MapRenderer getMapRenderer() {
		return mapRenderer;
	}

	/** The view drawn into a bitmap of its size, or null while it has no size. */
	public Bitmap screenShot() {
		if (getWidth() <= 0 || getHeight() <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}

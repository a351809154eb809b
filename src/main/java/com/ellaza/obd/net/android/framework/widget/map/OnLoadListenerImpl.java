/*
 * Gives all eight OnLoadListener callbacks empty bodies, so a caller can extend this class and
 * override only the events it needs instead of implementing the whole interface.
 */
package com.ellaza.obd.net.android.framework.widget.map;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

public class OnLoadListenerImpl implements OnLoadListener {


	@Override
	public void onInitialized(boolean state) {}

	@Override
	public void onCanCoverCenter(boolean can) {}

	@Override
	public void onAnnotationClicked(Annotation annotation, int mask) {}

	@Override
	public void onMapRefreshed() {}

	@Override
	public void onOverlayClicked(Overlay overlay, int tag) {}

	@Override
	public void onPoiSelected(String name, int lon, int lat) {
	}
	@Override
	public void onLongPressDown(Point pos) {
	}
	@Override
	public void onLongPressUp(Point pos) {
	}

}

/*
 * Defines the callbacks through which a map view reports initialization, refreshes and user
 * touches on map items to its host screen. OBDMapView calls onInitialized and the long-press pair.
 */
package com.ellaza.obd.net.android.framework.widget.map;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

public interface OnLoadListener {

	/**
	 * OBDMapView passes true here once, on its first surface creation.
	 */
	void onInitialized(final boolean state);

	void onCanCoverCenter(final boolean can);
	
	/**
	 * 地图刷新完成时调用
	 */
	void onMapRefreshed();
	
	/**
	 * 点击地图上标注的回调
	 * @param annotation 点
	 * @param mask 类型
	 */
	void onAnnotationClicked(Annotation annotation, int mask);
	
	/**
	 * 当地图上有地点选择时
	 */
	void onPoiSelected(String name , int lon , int lat);
	/**
	 * 地图长按按下事件
	 */
	void onLongPressDown(Point pos);
	/**
	 * 地图长按抬起事件
	 */
	void onLongPressUp(Point pos);
	
	/**
	 * 叠加被选中时的处理
	 */
	void onOverlayClicked(final Overlay overlay, final int tag);
	
}

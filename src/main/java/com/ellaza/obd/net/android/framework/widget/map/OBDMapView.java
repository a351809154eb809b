/*
 * Extends the library map view so that one OnLoadListener, set through setMapLoadListener,
 * receives long-press down and up events and a single initialization callback the first time the
 * GL surface is created. When an annotation or overlay is deselected, its callout is hidden after
 * the base class has handled the event. Map width and height come from the view rectangle that the
 * base class reports. The remaining overrides only pass through to the base class.
 */
package com.ellaza.obd.net.android.framework.widget.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapView;
import com.ellaza.map.Overlay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OBDMapView extends MapView {
	
	private Context context;
	private OnLoadListener mapLoadListener;
	/**
	 * Set on the first onSurfaceCreated and never cleared, so later surface recreations do not
	 * call onInitialized again.
	 */
	private boolean isInit;
	
	public OBDMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public OBDMapView(Context context) {
		super(context);
		init(context);
	}
	
    private void init(Context context){
    	this.context=context;
    }
    

    
	@Override
	public void onLongPressDown(Point pos) {
		super.onLongPressDown(pos);
		// Base handling runs first. The listener is optional, and a null listener just skips the
		// notification.
		if(mapLoadListener!=null){
			mapLoadListener.onLongPressDown(pos);
		}
	}
    @Override
    public void onLongPressUp(Point pos) {
    	/**
    	 * 长按事件
    	 */
    	super.onLongPressUp(pos);
    	if(mapLoadListener!=null){
    		mapLoadListener.onLongPressUp(pos);
    	}
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
    		int height) {
    	super.surfaceChanged(holder, format, width, height);
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	/**
    	 * 屏幕旋转
    	 */
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCameraChanged(int animationTime) {
    	super.onCameraChanged(animationTime);
    }
    @Override
    public void onCameraAnimationEnded() {
    	super.onCameraAnimationEnded();

    }
    @Override
    public void onAnnotationDeselected(Annotation annot) {
		super.onAnnotationDeselected(annot);
		// Hides the callout of the annotation that was just deselected, after the base class has
		// processed the deselection.
		annot.showCallout(false);
	}


    @Override
    public void onPoiDeselected(String name, Point pos) {
    	super.onPoiDeselected(name, pos);
    	
    }
    @Override
    public void onOverlayDeselected(Overlay overlay) {
    	super.onOverlayDeselected(overlay);
    	overlay.showCallout(false);
    }
	
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	super.onSurfaceCreated(gl, config);
    	// Only the first surface creation notifies. A listener set after that call never receives
    	// onInitialized(true), which is why the setter's note asks for it to be set earlier.
    	if(!isInit){
    		isInit=true;
    		if(mapLoadListener!=null){
    			mapLoadListener.onInitialized(true);
    		}
    		
    	}
    }
    
    public int getMapWidth() {
    	// Width is right minus left of the view rectangle; for example, left 0 and right 1080 give
    	// 1080.
    	return getViewRect().right - getViewRect().left;
    }
    
    public int getMapHeight() {
    	return getViewRect().bottom - getViewRect().top;
    }
    
    /**
     * <br>功能简述:onInitialized只在首次创建surface时回调，需在此之前设置
     * @param mapLoadListener
     */
    public void setMapLoadListener(OnLoadListener mapLoadListener) {
		this.mapLoadListener = mapLoadListener;
	}
}

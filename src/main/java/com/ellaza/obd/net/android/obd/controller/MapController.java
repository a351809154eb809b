/*
 * Drives one MapView through its MapRenderer: it sets up the native map environment and the zoom
 * and locate buttons, draws a recorded trip as a speed-coloured polyline, and shows markers and
 * circular areas. Positions arrive in degrees, and nmeaToEngine turns them into integer engine
 * units before they reach the renderer. The field point holds the last position set by
 * showAnnotation() or showCarLocation, and showCircleOverlay() and setCircleOverlay centre on it,
 * so the circle depends on which of those ran last. On the main page, showTripLine saves its
 * points and screen rect, and the locate button later reuses them to refit the view. Every map
 * call goes through mapView, so init or setMapView must run first.
 */
package com.ellaza.obd.net.android.obd.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.map.Annotation;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.ColorSpecifyParam;
import com.ellaza.map.ColorfulPolylineOverlay;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.TripInfo;
import com.ellaza.obd.TripTrackDetailedListItem;
import com.ellaza.obd.foundation.log.LogUtil;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.SDCardUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.obd.Constants;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.umeng.social.MobclickAgentEx;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 地图控制
 * 
 */
public class MapController {
	private static final String TAG = "MapController";
	public static final int LINE_WIDTH = 15;

	private static MapController instance = null;
	private MapView mapView;
	private ImageView ivZoomin, ivZoomout, ivLocation, ivFindCar,
			ivExitFindCar;
	/**
	 * Last marker position in engine units, shared by showAnnotation(), showCarLocation,
	 * showCircleOverlay() and setCircleOverlay. It stays null until one of the first two sets it.
	 */
	private Point point;
	/**
	 * annotation is the condition or area marker that the showAnnotation overloads, clearCondition
	 * and clearArea replace and remove. The other fields track the trip start and end, phone and
	 * compass markers so that each can be removed on its own.
	 */
	private Annotation annotation, tripStart, tripEnd, phoneAnnotation,
			compassAnnotation;
	private ColorfulPolylineOverlay tripOverlay;
	private CircleOverlay circleOverlay;
	/**
	 * Updated only by showAnnotation(Point), and only when that point lies within the degree range
	 * once converted.
	 */
	private Point areaPoint;
	/**
	 * Points and screen rect of the last trip drawn while MainPage was current. The locate button
	 * on tab 0 refits the view to them.
	 */
	private ArrayList<Point> mainPoints;
	private Rect tripRect;
	/**
	 * RADII and ZOOM_LEVELS are paired by index. Range 1 means radius 1000 shown at zoom level 10, and
	 * range 5 means 100000 shown at zoom level 4. Keep both arrays the same length.
	 */
	public final int[] RADII = { 100, 1 * 1000, 2 * 1000, 10 * 1000, 50 * 1000,
			100 * 1000 };
	public final int[] ZOOM_LEVELS = { 13, 10, 9, 7, 5, 4 };
	public final int DEFAULT_ZOOM_RANGE = 1;
	/**
	 * Zoom level applied whenever the view is centred on the condition marker.
	 */
	private final int CONDITION_ZOOM = 14;
	private int zoomRange = DEFAULT_ZOOM_RANGE;

	private MapController() {
	}

	/**
	 * 单例
	 * @return
	 */
	public static MapController getInstance() {
		if (instance == null)
			instance = new MapController();
		return instance;
	}

	/**
	 * 旋转位图
	 * @param bmp
	 * @param angle
	 * @return
	 */
	private static Bitmap rotateBitmap(Bitmap bmp, int angle) {
		// The image is rotated by -angle, so angle 90 becomes postRotate(-90). createBitmap
		// returns a new bitmap sized to the rotated bounds, with filtering on.
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1); // 长和宽放大缩小的比例
		matrix.postRotate(-angle);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
	}

	/**
	 * 获取地图View
	 * @return
	 */
	public MapView getMapView() {
		return mapView;
	}

	/**
	 * 设置地图View
	 * @param mapView
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * 初始化地图
	 */
	public void init() {
		// Views are looked up on MainActivity's current layout, so this must run after that layout
		// has been set.
		MainActivity mainActivity = MainActivity.getInstance();
		String appPath = SDCardUtil.getSdCardPath(mainActivity)
				+ "/mapbar/obd_gsm";
		if (Log.isLoggable(LogTag.OBD, 2))
			Log.d(LogTag.OBD, "appPath -->> " + appPath);

		// The native map environment gets the SD card path plus "/mapbar/obd_gsm", the app mark
		// and the screen dpi truncated to int.
		NativeEnvParams envParams = new NativeEnvParams(appPath,
				Constants.APP_MARK, (int) LayoutUtils.getDpi(),
				0, "", null);
		NativeEnv.init(mainActivity, envParams);
		mapView = (MapView) mainActivity.findViewById(R.id.mapview);
		Global.setMapView(mapView);
		ivExitFindCar = (ImageView) mainActivity
				.findViewById(R.id.iv_exit_findCar);
		ivFindCar = (ImageView) mainActivity.findViewById(R.id.iv_findCar);

		ivZoomin = (ImageView) mainActivity.findViewById(R.id.iv_zoomin);
		ivZoomout = (ImageView) mainActivity.findViewById(R.id.iv_zoomout);
		// Zooms one level inside an animation block, then reports an event labelled by the
		// MainPage tab, 0 or 1. On any other page, page and action stay null and are still passed
		// on.
		ivZoomin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapRenderer mapRenderer = mapView.getMapRenderer();
				mapRenderer.beginAnimations();
				mapRenderer.zoomIn(1);
				mapRenderer.commitAnimations(200, 0);

				String page = null;
				String action = null;
				if (MainPage.class.getName().equals(
						PageManager.getInstance().getCurrentPageName())) {
					if (MainPage.getInstance().getCurrentPagePosition() == 0) {
						page = "TravelHome";
						action = "地图放大按钮";
					} else if (MainPage.getInstance().getCurrentPagePosition() == 1) {
						page = "CarCondition";
						action = "地图放大按钮";
					}

				}
				MobclickAgentEx.onEvent(Global.getAppContext(), page, action);

			}
		});
		ivZoomout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapRenderer mapRenderer = mapView.getMapRenderer();
				mapRenderer.beginAnimations();
				mapRenderer.zoomOut(1);
				mapRenderer.commitAnimations(200, 0);

				String page = null;
				String action = null;
				if (MainPage.class.getName().equals(
						PageManager.getInstance().getCurrentPageName())) {
					if (MainPage.getInstance().getCurrentPagePosition() == 0) {
						page = "TravelHome";
						action = "地图缩小按钮";
					} else if (MainPage.getInstance().getCurrentPagePosition() == 1) {
						page = "CarCondition";
						action = "地图缩小按钮";
					}

				}
				MobclickAgentEx.onEvent(Global.getAppContext(), page, action);
			}
		});
		ivLocation = (ImageView) mainActivity.findViewById(R.id.iv_location);
		// The refit or recentre sits between beginAnimations and commitAnimations so that it
		// animates. Tab 0 refits to the last main-page trip if it has points. Tab 1 shows the
		// condition marker at CONDITION_ZOOM and, when GetSwitchModel returns false, shows the
		// find-car button and hides the exit button.
		ivLocation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapRenderer mapRenderer = mapView.getMapRenderer();
				mapRenderer.beginAnimations();
				if (MainPage.class.getName().equals(
						PageManager.getInstance().getCurrentPageName())) {

					if (MainPage.getInstance().getCurrentPagePosition() == 0) {
						if (mainPoints != null && mainPoints.size() > 0)
							fitArea(mainPoints.toArray(new Point[] {}), tripRect);
					} else if (MainPage.getInstance().getCurrentPagePosition() == 1) {
						if (Manager.getInstance().GetSwitchModel() == false){
							ivExitFindCar.setVisibility(View.GONE);
							ivFindCar.setVisibility(View.VISIBLE);
						}
							
						showAnnotation();
					}
				}
				mapRenderer.commitAnimations(200, 0);

				String page = null;
				String action = null;
				if (MainPage.class.getName().equals(
						PageManager.getInstance().getCurrentPageName())) {
					if (MainPage.getInstance().getCurrentPagePosition() == 0) {
						page = "TravelHome";
						action = "地图放大按钮";
					} else if (MainPage.getInstance().getCurrentPagePosition() == 1) {
						page = "CarCondition";
						action = "地图放大按钮";
					}

				}
				MobclickAgentEx.onEvent(Global.getAppContext(), page, action);
			}
		});
	}

	/**
	 * 行程显示到地图
	 * @param info
	 * @param area
	 */
	public void showTripLine(TripInfo info, Rect area) {
		// A missing or empty track does nothing. Otherwise every annotation and overlay is removed
		// first, so earlier markers and circles disappear as well.
		if (info == null || info.trackDetailedList == null
				|| info.trackDetailedList.length <= 0)
			return;

		mapView.getMapRenderer().removeAllAnnotations();
		mapView.getMapRenderer().removeAllOverlays();

		TripTrackDetailedListItem[] trackDetailedList = info.trackDetailedList;

		// On MainPage a new list is also stored as mainPoints and area as tripRect for the locate
		// button. LoginPage and any other page use a list kept only for this call.
		ArrayList<Point> points = new ArrayList<Point>();
		// 首页
		if (MainPage.class.getName().equals(
				PageManager.ManagerHolder.pageManager.getCurrentPageName())) {
			tripRect = area;
			mainPoints = new ArrayList<Point>();
			points = mainPoints;
		} else if (LoginPage.class.getName().equals(
				PageManager.ManagerHolder.pageManager.getCurrentPageName())) {
			points = new ArrayList<Point>();
		}
		// Sized to the whole track, but only the first points.size() entries get filled.
		int[] speeds = new int[trackDetailedList.length];
		for (int i = 0; i < trackDetailedList.length; i++) {
			double x = trackDetailedList[i].longitude;
			double y = trackDetailedList[i].latitude;

			LogUtil.d(TAG, "## 经度(-180至180):" + trackDetailedList[i].longitude
					+ ",纬度(-90至90):" + trackDetailedList[i].latitude);
			// Samples outside the valid degree range are left out of the line, with their speed, so
			// speeds pairs by index with points.
			if (x >= -180 && x <= 180 && y >= -90 && y <= 90) {
				speeds[points.size()] = trackDetailedList[i].speed;
				points.add(new Point(nmeaToEngine(trackDetailedList[i].longitude),
						nmeaToEngine(trackDetailedList[i].latitude)));
			}
		}

		// Returning here leaves the map already cleared and empty. On MainPage, mainPoints has
		// already been filled by this point.
		if (info.speedinfoList == null || info.speedinfoList.length <= 0)
			return;

		// Colours come from speedinfoList starting at index 1, so entry 0's colour is never used;
		// four entries give three palette colours. Color.parseColor throws on a colour string it
		// cannot parse.
		int[] palettes = new int[info.speedinfoList.length - 1];
		for (int i = 0; i < palettes.length; i++) {
			palettes[i] = Color.parseColor(info.speedinfoList[i + 1].colour);
		}

		// 每30速度单位一档颜色,超出调色板时取最后一档
		byte[] segColorIndices = new byte[points.size()];
		for (int i = 0; i < segColorIndices.length; i++) {
			byte segColorIndex = (byte) (speeds[i] / 30);
			// Speed 95 gives index 3; with a palette of three colours it is clamped to 2.
			if (segColorIndex >= palettes.length) {
				segColorIndex = (byte) (palettes.length - 1);
			}
			segColorIndices[i] = segColorIndex;
		}

		ColorSpecifyParam param = new ColorSpecifyParam(segColorIndices,
				palettes, 1);

		Point[] ps = points.toArray(new Point[] {});
		// If no sample passed the range check, only a toast is shown and the view is not fitted.
		// Only MainPage gets the line and the start and end markers; other pages only fit the view
		// to the points.
		if (points != null && points.size() == 0)
			Toast.makeText(mapView.getContext(), "经纬度数据异常",
					Toast.LENGTH_SHORT).show();
		else {
			// 首页
			if (MainPage.class.getName().equals(
					PageManager.ManagerHolder.pageManager.getCurrentPageName())) {
				if (Log.isLoggable(LogTag.OBD, 2))
					Log.d(LogTag.OBD, "显示首页行程 -->> ");
				tripOverlay = new ColorfulPolylineOverlay(ps, param, false);
				tripOverlay.setWidth(LINE_WIDTH);
				mapView.getMapRenderer().addOverlay(tripOverlay);

				// Start marker at the first valid point and end marker at the last one.
				tripStart = new Annotation(0,
						points.get(0), 2001,
						new Vector2DF(0.5f, 1.0f));
				tripEnd = new Annotation(0,
						points.get(points.size() - 1),
						2002, new Vector2DF(0.5f, 1.0f));
				mapView.getMapRenderer().addAnnotation(tripStart);
				mapView.getMapRenderer().addAnnotation(tripEnd);
			}

			fitArea(ps, area);
		}
	}

	/**
	 * 自动缩放比例
	 * @param points
	 * @param screenRect
	 */
	public void fitArea(Point[] points, Rect screenRect) {
		// The world rect grows to enclose every point. For example, (10,20) and then (30,5) give
		// left 10, top 5, right 30 and bottom 20. It is fitted into screenRect after
		// LayoutUtils.reduceRect.
		Rect rect = null;
		for (Point point : points) {
			if (rect == null)
				rect = new Rect(point.x, point.y, point.x, point.y);
			else
				rect.union(point.x, point.y);
		}
		mapView.getMapRenderer().fitWorldAreaToRect(rect,
				LayoutUtils.reduceRect(screenRect));
	}

	/**
	 * nmea数据转地图数据
	 * @param chgVal
	 * @return
	 */
	public int nmeaToEngine(double chgVal) {
		// Scales degrees by 100000 and truncates toward zero: 31.5 gives 3150000 and -0.000019
		// gives -1. The value ±180 gives ±18000000, which fits in an int.
		return (int) (100000 * chgVal);
	}

	/**
	 * 清除行程线
	 */
	public void clearTrip() {
		// Removes only the tracked start, end and line objects. The fields keep their references
		// afterwards.
		if (tripStart != null)
			mapView.getMapRenderer().removeAnnotation(tripStart);
		if (tripEnd != null)
			mapView.getMapRenderer().removeAnnotation(tripEnd);
		if (tripOverlay != null)
			mapView.getMapRenderer().removeOverlay(tripOverlay);
	}

	/**
	 * 清除气泡
	 */
	public void clearCondition() {
		if (annotation != null)
			mapView.getMapRenderer().removeAnnotation(annotation);
	}

	/** 清除气泡和圆形范围 */
	public void clearArea() {
		if (annotation != null)
			mapView.getMapRenderer().removeAnnotation(annotation);
		if (circleOverlay != null)
			mapView.getMapRenderer().removeOverlay(circleOverlay);
	}

	/** 
	 * 显示气泡
	 * */
	public void showAnnotation() {
		// The old marker is removed first. A condition outside the degree range therefore leaves
		// no marker and does not move the view.
		if (annotation != null)
			mapView.getMapRenderer().removeAnnotation(annotation);

		ObdCndConditionInfo conditionInfo = ConditionController.getInstance()
				.getConditionInfo();
		if (conditionInfo != null) {
			if (conditionInfo.x >= -180 && conditionInfo.x <= 180
					&& conditionInfo.y >= -90 && conditionInfo.y <= 90) {
				point = new Point(nmeaToEngine(conditionInfo.x),
						nmeaToEngine(conditionInfo.y));
				annotation = new Annotation(1, point,
						3000, new Vector2DF(0.5f, 0.5f));
				mapView.getMapRenderer().addAnnotation(annotation);
				mapView.getMapRenderer().setWorldCenter(point);
				mapView.getMapRenderer().setZoomLevel(CONDITION_ZOOM);
			}
		}
	}
	
	/** 
	 * 显示手机位置气泡
	 * */
	public void showCarLocation(Location location) {
		// A null location is ignored. Otherwise point is overwritten, so a later
		// showCircleOverlay() or setCircleOverlay centres on the phone position.
		if(location != null)
		{
			if (phoneAnnotation != null)
			{
				mapView.getMapRenderer().removeAnnotation(phoneAnnotation);
			}
				point = new Point(nmeaToEngine(location.getLongitude()),
						nmeaToEngine(location.getLatitude()));
				
				phoneAnnotation = new Annotation(0, point,
						4000, new Vector2DF(0.5f, 0.5f));
				mapView.getMapRenderer().addAnnotation(phoneAnnotation);
		}
	}
	
	/**
	 * 清除手机baloon气泡
	 */
	public void clearPhoneAnnotationCondition() {
		if (phoneAnnotation != null)
			mapView.getMapRenderer().removeAnnotation(phoneAnnotation);
	}
	
	/**
	 * 在指定位置显示气泡
	 */
	public void showAnnotation(Point point) {
		// The marker is added and centred at the given point even when it is out of range. Only
		// areaPoint depends on the range check.
		if (annotation != null)
			mapView.getMapRenderer().removeAnnotation(annotation);

		if (point != null && point.x >= nmeaToEngine(-180)
				&& point.x <= nmeaToEngine(180) && point.y >= nmeaToEngine(-90)
				&& point.y <= nmeaToEngine(90)) {
			areaPoint = point;
		}
		annotation = new Annotation(0, point,
				1000, new Vector2DF(0.5f, 0.5f));
		mapView.getMapRenderer().addAnnotation(annotation);
		setWorldCenter(point);
	}

	/**
	 * 显示圆
	 */
	public void showCircleOverlay() {

		// 0.9009009 * 1000 equals RADII[1] / 1.11, about 900.9, so the constructor radius and
		// setRadius agree. The circle is centred on the last value of point.
		circleOverlay = new CircleOverlay(point, 0.9009009f * 1000.0f);
		circleOverlay.setPosition(point);
		circleOverlay.setRadius(RADII[DEFAULT_ZOOM_RANGE] / 1.11f);
		circleOverlay.setBorderColor(Global.getAppContext().getResources()
				.getColor(R.color.bg_title));

		circleOverlay.setStyle(2);

		// Each call adds a new overlay. The field keeps only the newest one, and that is the one
		// clearArea removes.
		mapView.getMapRenderer().addOverlay(circleOverlay);

		// With DEFAULT_ZOOM_RANGE 1, this zooms to level 10.
		setZoomLevel(ZOOM_LEVELS[DEFAULT_ZOOM_RANGE]);

	}

	/**
	 * 显示圆
	 * @param range
	 * @param point
	 */
	public void showCircleOverlay(int range, Point point) {
		// Every radius is divided by 1.11; range 2 gives 2000 / 1.11, about 1801.8. range must be
		// a valid index into both RADII and ZOOM_LEVELS.
		circleOverlay = new CircleOverlay(point, RADII[range] / 1.11f);
		circleOverlay.setPosition(point);
		circleOverlay.setRadius(RADII[range] / 1.11f);
		circleOverlay.setBorderColor(Global.getAppContext().getResources()
				.getColor(R.color.bg_title));
		circleOverlay.setStyle(2);
		mapView.getMapRenderer().addOverlay(circleOverlay);
		// Range 3, for example, gives radius 10000 / 1.11, about 9009, at zoom 7.
		setZoomLevel(ZOOM_LEVELS[range]);
	}

	/**
	 * 设置圆的半径长度
	 * @param length
	 */
	public void setCircleOverlay(int length) {
		// Does nothing when no circle has been shown yet. It recentres on the field point, not on
		// the circle's own position; length 50000 gives a radius of about 45045.
		if (circleOverlay != null) {

			circleOverlay.setRadius(length / 1.11f);
			mapView.getMapRenderer().setWorldCenter(point);
		}
	}

	/**
	 * 设置缩放
	 * @param level
	 */
	public void setZoomLevel(int level) {
		mapView.getMapRenderer().setZoomLevel(level);
	}

	/**
	 * 放大
	 * @param level
	 */
	public void zoomIn(int level) {
		mapView.getMapRenderer().zoomIn(level);
	}

	/**
	 * 缩小
	 * @param level
	 */
	public void zoomOut(int level) {
		mapView.getMapRenderer().zoomOut(level);
	}

	/**
	 * 设置世界地图中心
	 * @param point
	 */
	public void setWorldCenter(Point point) {
		mapView.getMapRenderer().setWorldCenter(point);
	}

	/**
	 * @return the zoom levels
	 */
	public int[] getZoomLevels() {
		return ZOOM_LEVELS;
	}

	/**
	 * @return the radii
	 */
	public int[] getRadii() {
		return RADII;
	}

	/**
	 * 获取半径对应的范围索引,找不到返回-1
	 * @param radius
	 * @return
	 */
	public int getAreaRadiusRange(int radius) {
		// Needs an exact match and returns the first one: 2000 gives 2, and 1500 gives -1.
		int range = -1;
		for (int i = 0; i < RADII.length; i++) {
			if (RADII[i] == radius) {
				range = i;
				break;
			}
		}
		return range;
	}

	/**
	 * 设置区域RANGE
	 * @param zoomRange the zoomRange to set
	 */
	public void setZoomRange(int zoomRange) {
		this.zoomRange = zoomRange;
	}

	/**
	 * 清空全部
	 * 
	 */
	public void clearAll() {
		mapView.getMapRenderer().removeAllOverlays();
		mapView.getMapRenderer().removeAllAnnotations();
	}

	/**
	 * 截取地图
	 * @param sharePath
	 */
	public boolean shotMap(String sharePath) {
		// A null screenshot returns false without creating the file.
		Bitmap bitmap = mapView.screenShot();
		if (bitmap != null) {
			// A write failure is printed and answered false, so the caller shares no missing or
			// partial file. For PNG the quality value 100 has no effect.
			try (FileOutputStream out = new FileOutputStream(sharePath)) {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 设置手势
	 * @param isGesture
	 */
	public void enableOptionGesture(boolean isGesture) {
		mapView.getMapRenderer().enableOptionalGesture(3, isGesture);
	}

	/**
	 * 指南针旋转  
	 * @param heading
	 */
	public void setHeading(float heading) {
		mapView.getMapRenderer().setHeading(heading);
	}

	/**
	 * 汽车方向气泡
	 * @param point
	 * @param angle
	 */
	public void showCarAnnotation(Point point, int angle) {
		// Each call decodes the compass drawable afresh at half width and half height
		// (inSampleSize 2) in ARGB_8888. It then rotates the bitmap and replaces the previous
		// compass marker.
		if (compassAnnotation != null)
			mapView.getMapRenderer().removeAnnotation(compassAnnotation);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.getInstance()
				.getResources(), R.drawable.compass, opts);
		bitmap = rotateBitmap(bitmap, angle);
		compassAnnotation = new CustomAnnotation(0,
				point, 5000,
				new Vector2DF(0.5f, 0.5f), bitmap);

		mapView.getMapRenderer().addAnnotation(compassAnnotation);
	}

	/**
	 * 实例化类
	 * 
	 */
	public static class InstanceHolder {
		/**
		 * Holds the same object that getInstance returns, because instance is never reassigned
		 * once it is set.
		 */
		public static MapController mapController = MapController
				.getInstance();
	}
}

/*
 * Exposes the native avoidance-area store through static methods. Each public method first asks
 * NaviSession whether the session is initialized, and only then forwards to its matching native
 * method, unpacking Rect bounds into left, top, right and bottom ints plus the area name. Before
 * initialization the native layer is not reached, and the call returns a fixed default instead:
 * false for booleans, 0 for the count, null for lookups, and nothing for void operations. All
 * three lookup methods share one native fetch that takes a start index and a count.
 */
package com.ellaza.navi;

import android.graphics.Rect;

/** 
 * 地图显示避让区域
 * <br><br>
 * 说明：本模块 {@link #clearAvoidedSegments}及以下 均为临时功能。
 */
public class AvoidanceManager {
	private static final String TAG = "AvoidanceManager";

	private static void printLog(String method) {
	}
	
	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private AvoidanceManager() {
	}
	
	/**
	 * 保存避让区域信息到文件。
	 * <br>
	 */
	public static boolean saveAvoidanceInfo2File() {
		if (NaviSession.getInstance().isInited()) {
			return nativeSaveAvoidanceInfo2File();
		} else {
			printLog("saveAvoidanceInfo2File");
		}
		return false;
	}
	
	/**
	 * 检查给定的矩形区域是否有效。
	 * <br>
	 * @param area 指定的矩形区域。
	 * @return 有效返回true，无效返回false。
	 */
	public static boolean isAreaValid(Rect area) {
		if (NaviSession.getInstance().isInited()) {
			// area must be non-null because its fields are read directly; the four edges go to
			// native in left, top, right, bottom order.
			return nativeIsAreaValid(area.left, area.top, area.right, area.bottom);
		} else {
			printLog("isAreaValid");
		}
		return false;
	}
	
	/**
	 * 添加一个新的避让区域。
	 * <br>
	 * @param area 新的避让区域。
	 * @return 添加成功返回true，添加失败返回false。
	 */
	public static boolean addArea(AvoidanceArea area) {
		if (NaviSession.getInstance().isInited()) {
			// The rectangle and the name are read from the AvoidanceArea's area and name fields,
			// and native's boolean is returned unchanged.
			return nativeAddArea(area.area.left, area.area.top, area.area.right, area.area.bottom, area.name);
		} else {
			printLog("addArea");
		}
		return false;
	}
	
	/**
	 * 删除指定ID的避让区域。
	 * <br>
	 * @param id 指定ID。
	 */
	public static void removeAreaById(int id) {
		if (NaviSession.getInstance().isInited()) {
			nativeRemoveAreaById(id);
		} else {
			printLog("removeAreaById");
		}
	}
	
	/**
	 * 删除所有的避让区域。
	 * <br>
	 */
	public static void removeAllAreas() {
		if (NaviSession.getInstance().isInited()) {
			nativeRemoveAllAreas();
		} else {
			printLog("removeAllAreas");
		}
	}
	
	/**
	 * 启用或禁用所有的避让区域。
	 * <br>
	 * @param b 启用设为true，禁用设为false。
	 */
	public static void enableAllAreas(boolean b) {
		if (NaviSession.getInstance().isInited()) {
			nativeEnableAllAreas(b);
		} else {
			printLog("enableAllAreas");
		}
	}
	
	/**
	 * 获取避让区域的数量。
	 * <br>
	 * @return 返回避让区域的数量。
	 */
	public static int getAreaNumber() {
		if (NaviSession.getInstance().isInited()) {
			return nativeGetAreaNumber();
		} else {
			printLog("getAreaNumber");
		}
		// Zero is also what an uninitialized session yields, so callers cannot tell it apart from
		// an empty store.
		return 0;
	}
	
	/**
	 * 根据给定索引获取避让区域。
	 * <br>
	 * @param index 给定的索引。
	 * @return 返回给定索引的区域，失败则返回null。
	 */
	public static AvoidanceArea getArea(int index) {
		if (NaviSession.getInstance().isInited()) {
			// Asks native for exactly one entry starting at index; an empty result array is turned
			// into null.
			AvoidanceArea[] areas = nativeGetArea(index, 1);
			return areas.length != 0 ? areas[0] : null;
		} else {
			printLog("getArea");
		}
		return null;
	}
	
	/**
	 * 根据给定索引获取避让区域。
	 * <br>
	 * @param index 开始索引。
	 * @param endIndex 结束索引。
	 * @return 返回给定索引的区域，失败则返回null。
	 */
	public static AvoidanceArea[] getArea(int index, int endIndex) {
		if (NaviSession.getInstance().isInited()) {
			// endIndex is inclusive: index 2 and endIndex 4 request a count of 4 - 2 + 1 = 3
			// areas, and equal indices request 1, as the single-index overload does.
			return nativeGetArea(index, endIndex - index + 1);
		} else {
			printLog("getArea");
		}
		return null;
	}
	
	/**
	 * 根据给定的数量和开始索引获取避让区域。
	 * <br>
	 * @param index 开始索引。
	 * @param count 数量，需>=1。
	 * @return 返回给定数量和起始索引的区域组。
	 */
	public static AvoidanceArea[] getAreas(int index, int count) {
		if (NaviSession.getInstance().isInited()) {
			// Unlike the range overload, count is passed through as given, so getAreas(2, 3)
			// requests the same three areas as getArea(2, 4).
			return nativeGetArea(index, count);
		} else {
			printLog("getAreas");
		}
		return null;
	}
	
	/**
	 * 根据给定的ID替换已经存在的避让区域。
	 * <br>
	 * @param id 要替换的ID。
	 * @param area 替换后的新的避让区域。
	 */
	public static void replaceAreaById(int id, AvoidanceArea area) {
		if (NaviSession.getInstance().isInited()) {
			// Replaces by id, unpacking the new area's rectangle and name the same way addArea
			// does.
			nativeReplaceAreaById(id, area.area.left, area.area.top, area.area.right, area.area.bottom, area.name);
		} else {
			printLog("replaceAreaById");
		}
	}
	
	/**
	 * 如果在显示路径的时候，在绘制其他区域或路段的避让区域，会将该区域内的路段重新计算首选路，
	 * <br>
	 * 本接口主要是清除这些重新计算的避让路段数据。
	 * <br>
	 */
	public static void clearAvoidedSegments() {
		if (NaviSession.getInstance().isInited()) {
			nativeClearAvoidedSegments();
		} else {
			printLog("clearAvoidedSegments");
		}
	}
	

    /**
     * Native counterparts of the public methods, reached only after the isInited check succeeds.
     */
    private static native boolean nativeSaveAvoidanceInfo2File();
    private static native boolean nativeIsAreaValid(int left, int top, int right, int bottom);
    private static native boolean nativeAddArea(int left, int top, int right, int bottom, String name);
    private static native void nativeRemoveAreaById(int id);
    private static native void nativeRemoveAllAreas();
    private static native void nativeEnableAllAreas(boolean b);
    private static native int nativeGetAreaNumber();
    private static native AvoidanceArea[] nativeGetArea(int index, int count);
    private static native void nativeReplaceAreaById(int id, int left, int top, int right, int bottom, String name);
    private static native void nativeClearAvoidedSegments();
}

/*
 * Holds the current search condition and its map area in one lazily created shared instance. The
 * stored values are the condition info, a list of fence positions, a selected circle radius index
 * and an area type, where 0 means circle and 1 means polygon. MapController.showAnnotation reads
 * getConditionInfo to place its marker. Each getter returns the stored reference directly.
 */
package com.ellaza.obd.net.android.obd.controller;

import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.ObdCndFencePosition;

import java.util.ArrayList;

/**
 * 搜索条件控制
 * 
 */
public class ConditionController {
	private static ConditionController instance = null;

	public static final int TYPE_ADD = 0;
	public static final int TYPE_CHECK = 1;

	private ObdCndConditionInfo conditionInfo;
	private ArrayList<ObdCndFencePosition> positions;
	private int checkIndex;
	/**
	 * 0 圆形,1多边形
	 */
	private int areaType;

	private ConditionController() {
	}

	/**
	 * 单例
	 * @return
	 */
	public static ConditionController getInstance() {
		if (instance == null)
			instance = new ConditionController();
		return instance;
	}

	/**
	 * 获取条件信息
	 * @return the conditionInfo
	 */
	public ObdCndConditionInfo getConditionInfo() {
		return conditionInfo;
	}

	/**
	 * 设置条件信息
	 * @param conditionInfo
	 */
	public void setConditionInfo(ObdCndConditionInfo conditionInfo) {
		this.conditionInfo = conditionInfo;
	}

	/**
	 * 获取圈子地址
	 * @return the positions
	 */
	public ArrayList<ObdCndFencePosition> getPositions() {
		// Returns null until setPositions has been called once with a non-null array.
		return positions;
	}

	/**
	 * 设置圈子地址
	 * @param positions
	 */
	public void setPositions(ObdCndFencePosition[] positions) {
		// A null array is ignored and the old list is kept. Otherwise the same list object is
		// cleared and refilled, so a list obtained earlier from getPositions now shows the new
		// contents.
		if (positions == null)
			return;
		if (this.positions == null)
			this.positions = new ArrayList<ObdCndFencePosition>();
		else
			this.positions.clear();
		for (ObdCndFencePosition position : positions) {
			this.positions.add(position);
		}
	}


	/**
	 * 获取被选中的圆形半径范围
	 * @return the checkIndex
	 */
	public int getCheckIndex() {
		return checkIndex;
	}

	/**
	 * 设置被选中的圆形半径范围索引
	 * @param checkIndex
	 */
	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}

	/**
	 * 获取圈子类型 0 圆形,1多边形
	 * @return the areaType
	 */
	public int getAreaType() {
		return areaType;
	}

	/**
	 * 设置圈子类型 0 圆形,1多边形
	 * @param areaType
	 */
	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

}

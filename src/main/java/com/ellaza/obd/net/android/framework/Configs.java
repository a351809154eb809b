package com.ellaza.obd.net.android.framework;

import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.SDCardUtil;

/**
 * 路径配置
 */
public class Configs {
	/** 体检分享截图 */
	public static final String SHARE_PATH_EXAM = SDCardUtil.getSdCardPath(Global.getAppContext())
			+ "/mapbar/obd_gsm/share_exam.png";
}

package com.ellaza.mapdal;

/**
 * 核心代码配置文件。<br /><br /><b>注意</b>：这些配置项的值，请不要随意修改，特别是涉及到权限控制的配置项！
 */
public final class JNaviCoreConfig {

	/**
	 * 动态链接库名字 <br />
	 * 例如: <i>"libobd.so"</i>、 <i>"libobd.s.so"</i> 将 <b>LIBRARY</b> 设为 <i>"obd"</i>。
	 */
	public static final String LIBRARY = "obd";
	
	/**
	 * 默认调试信息标识。<br /><br />
	 */
	public static final String DEFAULT_TAG = "[Mapbar]";

	/**
	 * 统计调试信息标识。<br /><br />
	 */
	public static final String STATISTIC_TAG = "[Time]";
	
	/** 开启 STATISTIC_TIME 权限 */
	public static final boolean STATISTIC_TIME = false;
	
	/** 开启 DEBUG 权限 */
	public static final boolean DEBUG = false;
	
	/**
	 * 是否执行校验。<br /><br />
	 * 
	 * @NeedAuth [DEBUG : TRUE] <b>校验开启</b> <br />
	 *           [DEBUG : FALSE] <b>校验开启</b> <br />
	 */
	public static final boolean NEED_AUTH = false;
	
	/**
	 * 如果使用宿主程序提供的HOST进行校验，则HOST必须经过认证，否则校验失败。<br /><br />
	 * 
	 * @NoAuth [DEBUG : TRUE] <b>校验失败</b> <br />
	 *         [DEBUG : FALSE] <b>校验失败</b> <br />
	 */
	public static final boolean NO_AUTH = false;
	
	/**
	 * 是否开户录制共享GPS的权限，在GPS优化时需要打开，<br /><br />
	 * 
	 * @RecordGPS [DEBUG : TRUE] <b>开启录制</b> <br />
	 *            [DEBUG : FALSE] <b>关闭录制</b> <br />
	 */
	public static final boolean RECORD_GPS = false;
	
	/**
	 * 如果出现问题，打开录制底层的网络异步请求权限，<br /><br />
	 * 
	 * @RecordWGet [DEBUG : TRUE] <b>开启录制</b> <br />
	 *             [DEBUG : FALSE] <b>关闭录制</b> <br />
	 */
	public static final boolean RECORD_WGET = false;
	
	/**
	 * 是否使用新的网络异步请求策略。
	 * 
	 * @NewWgetPolicy [DEBUG :  FALSE ] <b>开启老的模式</b> <br /> 
	 *                [DEBUG :  TURE  ] <b>开启新的模式</b> <br /> 
	 */
	public static final boolean USE_NEW_WGET_POLICY = false;
	/**
	 * 是否使用旧的同步方式
	 * 
	 * @OldSynchronizePolicy [DEBUG :  TRUE  ] <b>开启老的模式</b> <br /> 
	 *                       [DEBUG :  FALSE ] <b>关闭老的模式</b> <br /> 
	 */
	public static final boolean USE_OLD_SYNCHRONIZE_POLICY = true;
	
	/**
	 * 是否平台支持的TF、SD卡存放IMEI的路径选择 <br /><br />
	 *        
	 * @SdcardsID [DEBUG : TRUE]  选择SD卡路下的IMEI路径 <br />
	 *            [DEBUG : FALSE] 选择TF卡路径下的IMEI路径 <br />
	 */
	public static final boolean USE_SDCARDS_ID = false;
	
	/**
	 * 是否选择HOST
	 */
	public static final boolean SELECT_HOST = true;
	
	/**
	 * 使用IMEI校验的方式第一，且当IMEI校验反回失败时，直接认为IMEI校验失败，不调用校验串＋IMEI的方式。
	 * 
	 * @USE_IMEI_FIRSTLY [DEBUG : TRUE  ] 优先使用IMEI校验 ＋ 若IMEI校验成功则直接退出校验 <br />
	 *                   [DEBUG : FALSE ] 优先使用校验串＋imei校验 <br />
	 */
	public static final boolean USE_IMEI_FIRSTLY = false;

	/**
	 * 使用IMEI校验的方式，当IMEI校验失败时，不调用校验串＋IMEI的方式， <br /><br />
	 *        
	 * @USE_IMEI_ONLY [DEBUG : TRUE  ] 仅使用IMEI校验的方式 <br />
	 *                [DEBUG : FALSE ] 校验串＋IMEI校验，当IMEI校验失败时，使用校验串＋IMEI的方式 <br />
	 */
	public static final boolean USE_IMEI_ONLY = false;
	
	/**
	 * 用于确定校验串是否需要解密，当使用新验证串验证时，需要解密 <br /><br />
	 *        
	 * @USE_AUTH_DECRYPT [DEBUG : TRUE  ] 校验串是加密方式，需要解密 <br />
	 *                   [DEBUG : FALSE ] 校验串不加密，可直接使用 <br />
	 */
	public static final boolean USE_AUTH_DECRYPT = false;
	
	/**
	 * 是否是AOCOS平台 <br />
	 * true：AOCOS平台 （ DOC、Android&amp;windows）；<br />
	 * false：式Linux平台 <br /><br />
	 * 
	 * @AocosAndroid [DEBUG : FALSE ] 表示当前版本是Android平台应用软件 <br />
	 *               [DEBUG : TRUE  ] 表示当前版本是AOCOS平台应用软件 <br />
	 * 
	 */
	public static final boolean AOCOS_ANDROID = false;
	
}

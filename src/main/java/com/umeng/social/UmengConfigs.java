/*
 * Holds string constants only: page identifiers in ASCII camel case, followed by event labels in
 * Chinese grouped by screen. There are no methods; values are matched by string, so two constants
 * with equal values cannot be told apart by anything that receives only the value. Several groups
 * below share values across pages, which the comments note where the constant names alone suggest
 * otherwise.
 */
package com.umeng.social;

/**
 * 统计管理类
 *
 */

public class UmengConfigs {

	/*
	 * Activity
	 */
	// 车况
	public final static String CARCONDITION = "CarCondition";
	/**
	 * Each page identifier in this Activity block is ASCII and differs from every other value in
	 * the class, so a page value maps back to exactly one constant.
	 */
	public final static String MYCARPAGE = "MyCarPage";

	public final static String USERCENTER = "UserCenter";

	//  我的足迹
	public final static String MYFOOTPRINTS = "MyFootprints";

	/**
	 * "SafeArea" is a prefix of "SafeAreaList", so a startsWith check on SAFEAREA matches both
	 * pages.
	 */
	public final static String SAFEAREA = "SafeArea";
	public final static String SAFEAREALIST = "SafeAreaList";
	public final static String FUNCTIONACTIVATIONPAGE = "FunctionActivationPage";
	public final static String DEVICEBOUNDPAGE = "DeviceBoundPage";
	public final static String DEVICEBINDFRONTPAGE = "DeviceBindFrontPage";
	public final static String REGISTER_LOGIN = "RegisterLogin";
	// 非法查询
	public static final String ILLEGALQUERYPAGE = "IllegalQueryPage";
	// 油价设置
	public final static String OILPRICESETTING = "OilPriceSetting";

	// 提醒
	public final static String REMINDPAGE = "RemindPage";

	// 通知
	public final static String NOTIFICATIONPAGE = "NotificationPage";

	// 车辆档案
	public final static String VEHICLEFILEPAGE = "VehicleFilePage";

	// 个人中心（设置）
	public final static String SETUPPAGE = "SetupPage";

	// 账户设置
	public final static String ACCOUNTSETTINGSPAGE = "AccountSettingsPage";

	// 车辆控制
	public final static String VEHICLECONTROLPAGE = "VehicleControlPage";

	public final static String TRAVELHOME = "TravelHome";

	// 行程详情
	public final static String TRAVELDETAILS = "TravelDetails";

	// 行程日历
	public final static String TRAVELCALENDAR = "TravelCalendar";

	// 车辆体检
	public final static String VEHICLEDETECTION = "VehicleDetection";

	// 设备绑定
	public final static String IMMEDIATE_BIND_BUTTON = "立即绑定按钮";
	/**
	 * Values ending in 点击数 (click count) are mostly input boxes; SEND_VERIFICATION_CODE below uses
	 * the same suffix for a button.
	 */
	public final static String SN_CODE_INPUT_BOX = "Sn码输入框点击数";
	public final static String CONTACT_BIND_BUTTON = "接触绑定按钮";
	/**
	 * The two simulation labels differ only by page prefix, which keeps the same action on the
	 * login and bind pages separate.
	 */
	public final static String SIMULATION_EXPERIENCE_LOGIN = "登录页模拟体验";
	public final static String SIMULATION_EXPERIENCE_BIND = "绑定页模拟体验";
	public final static String CAMERA_SCAN_BUTTON = "拍照扫描按钮";

	// 登录页
	public final static String LOGIN_BUTTON = "登录页面登录按钮";
	/**
	 * Every login label starts with 登录页面, so it stays distinct from the register and
	 * forgot-password labels that use the same input-box wording.
	 */
	public final static String PASSWORD_INPUT_BOX = "登录页面密码输入框点击数";
	public final static String PHONE_NUMBER_INPUT_BOX = "登录页面手机号输入框点击数";
	public final static String REGISTRATION_ENTRY = "登录页面注册入口";
	public final static String LOGINPAGE_FORGOT_PASSWORD_ENTRY = "登录页面忘记密码入口";

	// 注册页
	public final static String REGISTERED_PAGE_PHONE_NUMBER_INPUT_BOX = "注册页面手机号输入框点击数";
	public final static String SEND_VERIFICATION_CODE = "注册页面发送验证码点击数";
	public final static String REGISTERED_PAGE_PASSWORD_INPUT_BOX = "注册页面密码输入框点击数";
	public final static String REGISTERED_PAGE_REGISTER_BUTTON = "注册页面注册按钮";

	// 忘记密码页
	public final static String FORGOT_PASSWORD_PAGE_PHONE_NUMBER_INPUT_BOX = "忘记密码页面手机号输入框点击数";
	public final static String FORGOT_PASSWORD_PAGE_RETRIEVE_PASSWORD_BUTTON = "忘记密码页面找回密码按钮";

	// 填写VIN码页
	public final static String VIN_PAGE_VIN_INPUT_BOX = "填写VIN页面VIN输入框点击数";
	public final static String VIN_PAGE_SAVE_BUTTON = "填写VIN页面保存按钮";

	// 填写车辆信息
	public final static String ADD_VEHICLE_INFORMATION_PAGE_CAR_PLATE_INPUT_BOX = "添加车辆信息页面填写车牌输入框点击数";
	public final static String ADD_VEHICLE_INFORMATION_PAGE_MODEL_SELECTION_BUTTON = "添加车辆信息页面车型选择按钮";
	public final static String ADD_VEHICLE_INFORMATION_PAGE_TO_COMPLETE_THE_REGISTRATION_BUTTON = "添加车辆信息页面完成注册按钮";

	/**
	 * From here on the values carry no page prefix, so a control with the same wording on two
	 * pages shares one label.
	 */
	public final static String SAFE_AREA_BUTTON = "安全区域按钮";
	public final static String ADD_BUTTON = "新增按钮";
	public final static String NOTIFICATION_REMINDER = "通知提醒项";
	public final static String AVATAR_BUTTON = "头像按钮";
	/**
	 * FOOTPRINTS_SHARE_BUTTON holds the same value, so these two cannot be told apart by value.
	 */
	public final static String SHARE_BUTTON = "分享按钮";
	public final static String DEVICE_BINDING = "设备绑定项";
	public final static String RENEW_BUTTON = "续费按钮";
	public final static String ACCOUNT_SETUP = "账户设置项";
	public final static String LICENSE_PLATE_NUMBER_BUTTON = "车牌号按钮";
	public final static String CAR_MODEL_SELECTION_BUTTON = "爱车车型选择按钮";
	public final static String REMINDER_ITEM = "提醒项";
	public final static String HOST_CITY = "所在城市项";
	public final static String VEHICLE_TERM = "车辆项";
	public final static String FUEL_NUMBER = "燃油编号";
	public final static String OPTION_ITEMS = "设置项";
	public final static String CUSTOM_OIL_PRICE = "自定义油价";
	public final static String SAVE_BUTTON = "保存按钮";
	public final static String CLEAR_BUTTON = "清空按钮";
	/**
	 * CONDITION, CHECKUP, TRIP and MY bottom menu labels name the four bottom-menu entries, each
	 * ending in 底部菜单按钮.
	 */
	public final static String CONDITION_BOTTOM_MENU_BUTTON = "车况底部菜单按钮";
	public final static String CHECKUP_BOTTOM_MENU_BUTTON = "体检底部菜单按钮";
	public final static String ENGINE_NUMBER_BUTTON = "发动机编号按钮";
	public final static String MESSAGE_ITEM = "消息项";
	public final static String VEHICLE_FILE = "车辆档案项";
	public final static String CLEAR_CACHE_ENTRY = "清除缓存项";
	public final static String EXIT_ENTRY = "退出登录项";
	public final static String TRIP_BOTTOM_MENU_BUTTON = "行程底部菜单按钮";
	public final static String MY_BOTTOM_MENU_BUTTON = "我底部菜单按钮";
	/**
	 * Although the constant names carry CALENDAR_PAGE, none of these four values names the
	 * calendar page.
	 */
	public final static String CALENDAR_PAGE_ITINERARY_LIST = "行程列表";
	public final static String CALENDAR_PAGE_TODAY_BUTTON = "今天按钮";
	public final static String CALENDAR_PAGE_NEXT_PAGE_BUTTON = "日历下一页按钮";
	public final static String CALENDAR_PAGE_PREVIOUS_PAGE_BUTTON = "日历上一页按钮";

	// 车辆控制页
	public final static String LOCK_BUTTON = "落锁按钮";
	public static final String UNLOCK_BUTTON = "开锁按钮";
	public static final String LOCK_LIFT_WINDOW = "锁车升窗";
	public static final String POSITIONING_BUTTON = "定位按钮";
	public static final String MODIFY_PASSWORD = "修改密码项";
	public static final String LOOKING_FOR_CAR = "寻车按钮";
	/**
	 * Same value as TRIP_PAGE_TRACK_RESET_BUTTON, so vehicle control and trip pages share one
	 * label.
	 */
	public static final String TRACK_RESET_BUTTON = "轨迹复位按钮";
	public static final String OPEN_THE_ROOF_BUTTON = "开天窗按钮";
	public static final String CLOSE_THE_ROOF_BUTTON = "关天窗按钮";
	public static final String OPEN_THE_TRUNK = "开后备箱";
	public static final String DROP_WINDOW_BUTTON = "降窗按钮";
	public static final String LIFT_WINDOW_BUTTON = "升窗按钮";
	/**
	 * The four warning switches share the suffix 提醒开关 and differ only by leading word.
	 */
	public static final String IGNITION_WARNING_SWITCH = "点火提醒开关";
	public static final String OFF_LINE_WARNING_SWITCH = "离线提醒开关";
	public static final String LOW_VOLTAGE_WARNING_SWITCH = "低电压提醒开关";
	public static final String VIBRATION_WARNING_SWITCH = "震动提醒开关";
	public static final String VOLTAGE_SETTING_BUTTON = "电压设置按钮";
	public static final String VIBRATION_FREQUENCY_BUTTON = "震动次数按钮";
	public static final String RADIUS_SET_BUTTON = "半径设置按钮";
	public static final String CURRENT_VOLTAGE_BUTTON = "当前电压按钮";
	public static final String OIL_PRICE_SETTING_BUTTON = "油价设置按钮";
	public static final String AUTOMATIC_LOCKING = "自动落锁";
	public static final String AUTOMATIC_FOLDING_OF_THE_REAR_VIEW_MIRROR = "后视镜自动折叠";

	/**
	 * 详情 also appears inside VIOLATION_INFO_PAGE's value 违章详情, so a substring match on this label
	 * catches both.
	 */
	public static final String TRIP_PAGE_DETAILS_BUTTON = "详情";
	public static final String TRIP_PAGE_TRACK_RESET_BUTTON = "轨迹复位按钮";
	public static final String TRIP_PAGE_DROP_TIME_BUTTON = "下拉时间按钮";
	public static final String TRIP_PAGE_MAP_ZOOM_ENLARGE_BUTTON = "地图放大按钮";
	public static final String TRIP_PAGE_MAP_ZOOM_NARROW_BUTTON = "地图缩小按钮";
	public static final String TRIP_PAGE_HOME_REFRESH = "刷新";

	/**
	 * These _MAIN values equal TRIP_PAGE_MAP_ZOOM_ENLARGE_BUTTON and
	 * TRIP_PAGE_MAP_ZOOM_NARROW_BUTTON, so the two zoom pairs report identical labels.
	 */
	public static final String TRIP_PAGE_MAP_ZOOM_ENLARGE_BUTTON_MAIN = "地图放大按钮";
	public static final String TRIP_PAGE_MAP_ZOOM_NARROW_BUTTON_MAIN = "地图缩小按钮";

	/**
	 * The condition-page pair repeats the same two values again, making three constants per zoom
	 * label.
	 */
	public static final String CONDITION_PAGE_MAP_ZOOM_ENLARGE_BUTTON = "地图放大按钮";
	public static final String CONDITION_PAGE_MAP_ZOOM_NARROW_BUTTON = "地图缩小按钮";
	/**
	 * Same value as TRIP_PAGE_HOME_REFRESH, and the other violation values here are equally
	 * short and carry no page name.
	 */
	public static final String VIOLATION_REFRESH_CLICK = "刷新";
	public static final String VIOLATION_INFO_PAGE = "违章详情";
	/**
	 * Outcome labels append 成功 or 失败 to the base action, e.g. 编辑 gives 编辑成功 and 编辑失败; adding
	 * follows the same pattern.
	 */
	public static final String VIOLATION_EDIT = "编辑";
	public static final String VIOLATION_EDIT_SUCCESSED = "编辑成功";
	public static final String VIOLATION_EDIT_FAILED = "编辑失败";
	public static final String VIOLATION_ADD = "添加";
	public static final String VIOLATION_ADD_SUCCESSED = "添加成功";
	public static final String VIOLATION_ADD_FAILED = "添加失败";
	/**
	 * Holds only 删除, with no word for car or violation in the value.
	 */
	public static final String VIOLATION_DELETE_CAR = "删除";



	/**
	 * The footprint tab label carries its page name, while FOOTPRINTS_SHARE_BUTTON below does not.
	 */
	public static final String MY_FOOTPRINT_TAB_BUTTON = "我的足迹tab按钮";
	public static final String FOOTPRINTS_SHARE_BUTTON = "分享按钮";

}

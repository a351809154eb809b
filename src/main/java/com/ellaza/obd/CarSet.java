/*
 * Singleton front for vehicle account settings kept by native code: device binding, push binding,
 * reminder settings and content, vehicle file and oil-share queries. Each method is a one-line
 * call to a static native method with its argument unchanged. Init is meant to come before other
 * calls and Cleanup at exit, but the Java side does not enforce either order. Only the
 * reminder-content methods return data directly; the others return void.
 */
package com.ellaza.obd;

/**
 * 车联网设置相关的类<br/>
 */
public class CarSet {
	private static final String TAG = "[CarSet]";
	private static CarSet mInstance = null;

	/**
	 * The instance has no fields of its own, and every call on it goes to static native methods.
	 */
	public static CarSet getInstance() {
		if (mInstance == null) {
			mInstance = new CarSet();
		}
		return mInstance;
	}
	
	/**
	 * UserData初始化，确保在使用前调用
	 */
	public void Init(){
		nativeInit();	
	}
	
	/**
	 * 程序退出时，不调话会出现内存泄露
	 */
	public void Cleanup(){
		nativeCleanup();
	}
	
	/**
	 * 清除本地缓存
	 */
	public void ClearAllLocalCache(){
		nativeClearAllLocalCache();
	}
	
	/**
	 * 绑定设备,成功后中心推送单播消息<br/>
	 * @param sn
	 */
	public void bindDeviceSn(String sn) {
		// sn is passed unchanged as the argument of nativeSetUserBindDevice; unbinding uses the
		// paired nativeSetUserUnbindDevice.
		nativeSetUserBindDevice(sn);
	}
	
	/**
	 * 解绑设备,收到的反馈消息只有绑定结果码
	 */
	public void UnbindDeviceSn(String sn){
		nativeSetUserUnbindDevice(sn);
	}
	
	/**
	 * 获取油耗累积分摊
	 */
	public void GetArealist(){
		nativeGetArealist();
	}
	
	/**
	 * 获取某油耗分摊
	 * @param data
	 */
	public void GetOilFromArea(String data){
		nativeGetOilFromArea(data);
	}
	
	/**
	 * 外网客户端通过绑定通知CID，服务器向其发送相应的通知。<br/>
	 * @param data
	 */
	public void SetPushBind(String data){
		nativeSetPushBind(data);
	}
	
	/**
	 * 
	 * 设置提醒项<br/>
	 * <p>
	 * nativeDobj;//0不1换机油,2换机油滤清器,3换空气滤清器,4检查轮胎<br/>
	nativeSobj;  //只能为"0"<br/>
	nativeEnableDlg;// 0不提醒1提醒<br/>
	nativeDistDlg;   //距离<br/>
	nativeTimeDlg;   //时间<br/>
	nativeEnablesms;    //0不发送短信1发送<br/>
	 *
	 */
	public void SetPushRemindInfo(final ObdSetRemindInfo info){
		// The object is passed whole, and none of its fields is validated in Java.
		nativeSetPushRemindInfo(info);
	}
	
	/**
	 * 获取当前提醒项<br/>
	 */
	public void GetPushRemindInfo(){
		nativeGetPushRemindInfo();
	}
	
	/**
	 *设制提醒内容
	
	   address内容：<br/>
	 *       nativeAttTag;
	             nativeSource;     //0=App,1=OBD
	             nativeCopy;       //0=网络的位置,1=根据手机的位置重新获取
	             nativeType;       //0=地址关键字,1=坐标关键字
	             nativeSkey;
	             nativePCode;      //手机所在的省代码<br/>
	             nativeCCode;      //手机所在的市代码<br/>
	             nativeRCode;      //手机所在的県代码<br/>
	             nativeFlat;
	             nativeFlon;
             */
	public boolean InsertRemindContent(final ObdSetRemindContent info){
		// Returns native's boolean directly; with DeleteRemindContents and GetRemindContents, this
		// is one of the only calls in the class that give a result back to the caller.
		return nativeInsertRemindContent(info);
	}
	
	/**
	 *清除出提醒内容表数据
	 
	 */
	public boolean DeleteRemindContents(){
		return nativeDeleteRemindContents();
	}
	
	/**
	 *获取出提醒内容
	 */
	public ObdSetRemindContent[] GetRemindContents(){
		// Returns the native array as it is; whether it can be null or empty depends on the native
		// side.
		return nativeGetRemindContents();
	}
	
	/**
	 *  获取车信息
	 */
	public void  GetVehicleFile(){
		nativeGetVehicleFile();
	}
	
	/**
	 * 设制车主要信息
	 * @param info
	 */
	public void  SetVehicleFile(final ObdSetVehicleInfo info){
		nativeSetVehicleFile(info);
	}
	
	/**
	 * 获取绑定设备信息
	 */
	public void  GetBindDeviceInfo(){
		nativeGetBindDeviceInfo();
	}

	private static native void nativeCleanup();
	private static native void nativeClearAllLocalCache();
	private static native void nativeInit();
	private static native void nativeSetUserBindDevice(String data);
	private static native void nativeSetUserUnbindDevice(String data);
	private static native void nativeGetArealist();
	private static native void nativeGetOilFromArea(String data);
	private static native void nativeSetPushBind(String data);
	private static native  void nativeSetPushRemindInfo(final ObdSetRemindInfo info);
	private static native void nativeGetPushRemindInfo();
	private static native boolean nativeInsertRemindContent(final ObdSetRemindContent info);
	private static native boolean nativeDeleteRemindContents();
	private static native ObdSetRemindContent[] nativeGetRemindContents();
	private static native void nativeGetVehicleFile();
	private static native void nativeSetVehicleFile(final ObdSetVehicleInfo info);
	private static native void nativeGetBindDeviceInfo();

}

/*
 * Singleton wrapper that sends special-OTA queries and commands to native code. The two enums turn
 * typed choices into the int codes the native methods take: callers pass an enum constant, and the
 * wrapper sends its getValue(). Every method returns void.
 */
package com.ellaza.obd;

public class CarOta {
	private static CarOta mInstance = null;
	/**
	 * Codes 1 to 4 match the type values listed for getOriginalDataCarStatus, with ALL as 1.
	 */
	public enum EnumStatusType{
		ALL(1),
		DOOR(2),
		WINDOWS(3),
		LIGHTS(4);
		int value ;
		EnumStatusType(int value){
			this.value =value;
		}
		public int getValue(){
			return value;
		}
	}
	
	/**
	 * Each command's value equals its declaration position, from 0 for WU to 14 for ATDMF. The
	 * code sends value rather than ordinal, so reordering the constants only keeps the codes if
	 * the values stay with them.
	 */
	public enum EnumOtaCommand{
		WU(0),
		WD(1),
		DL(2) ,
		DO(3),
		SO(4),
		SC(5),
		TO(6),
		ATLO(7),
		ATLF(8),
		ATDO(9),
		ATDF(10),
		ATMO(11),
		ATMF(12),
		ATDMO(13),
		ATDMF(14);
		int value ;
		EnumOtaCommand(int value){
			this.value =value;
		}
		public int getValue(){
			return value;
		}	
		
	}
	
	public static CarOta getInstance() {
		if (mInstance == null) {
			mInstance = new CarOta();
		}
		return mInstance;
	}
	
	/**
	 * 获取当前特殊品的版本信息
	 */
	public void getSpecialCarOtaBinVersionInfo(){
		nativeSpecialCarOtaBinVersionInfo();
	};
	/**
	 * 获取当下发品种ota是否为特殊ota
	 */
	public void getIsSpecialOtaBin(){
		nativeIsSpecialOtaBin();
	};
	/**
	 * 在特殊品升级完成后，获取开关列表，主动点击开关进入设置后，要发送指令获取当前开关原状态	
	参数 = RMI1,RLF1,RHU1,RRU1,ULO1,UDO1,MLO1,MDO1,ANL1 该指令一次性回传所有开关状态
	回传包括有红外防夹（RMI1、RLF1、RHU1、RRU1）,和单键升降（ULO1、UDO1、MLO1、MDO1）
	后视镜自适应ANL1,
	 */
	public void getSpecialCarOtaFunSwitchList(){
		nativeSpecialCarOtaFunSwitchList();
	};
	/**
	 * 特殊OTA品种列表
	 */
	public void getSpecialCarOtaSurpportList(){
		nativeGetSpecialCarOtaSurpportList();
	};
	/**
	 * 对持续变化的车态进行回传(车门、车窗、灯光)，在接收指令后，开始持续上传车态信息，指令参数为空的话默认全部上传
	type=1	//全部
	type=2	//车门
	type=3	//窗户
	type=4	//灯光
	 */
	public void getOriginalDataCarStatus(int select, EnumStatusType type){
		// select goes through unchanged, while type is converted, so EnumStatusType.DOOR is sent
		// as 2. A null type throws NullPointerException before native is reached.
		nativeGetOriginalDataCarStatus(select,type.getValue());
	};
	
	/**
	 * 执行用户下发 的原生开关动作，下发过22小时候未收到任何命令，自动切换为实时监控，并结束此条状态，
	 * 用户可通过下,SSA指令立即结束命令处理状态，实时命令在持续监控TCP状态时一直保持监控实时回传
	 */
	public void ExuSpecialCarOtaCmd(EnumOtaCommand obdExuSpecialCarOtaCmd){
		nativeExuSpecialCarOtaCmd(obdExuSpecialCarOtaCmd.getValue());
	};
	
	
	private static native void nativeSpecialCarOtaBinVersionInfo();
	private static native void nativeIsSpecialOtaBin();
	private static native void nativeSpecialCarOtaFunSwitchList();
	private static native void nativeGetSpecialCarOtaSurpportList();
	private static native void nativeGetOriginalDataCarStatus(int select,int type);
	private static native void nativeExuSpecialCarOtaCmd( int obdExuSpecialCarOtaCmd);
}

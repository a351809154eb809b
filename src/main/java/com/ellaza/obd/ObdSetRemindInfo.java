/*
 * Mutable holder of reminder settings: seven int flags plus one double, all public so callers read
 * and write them directly. The no-argument constructor zeroes every field, the other copies its
 * eight arguments in declaration order without checks, and toString joins them into one line for
 * logging.
 */
package com.ellaza.obd;

public final class ObdSetRemindInfo {
	
	public int ignitionPush;

	public int offlinePush;

	public int shockPush;

	public int voltagesPush;
	public double setVoltages;

	public int dlw_push;

	public int maintain_push;

	public int oilvol_push;
	
	public ObdSetRemindInfo() {
		
		ignitionPush = 0;
		offlinePush = 0;
		shockPush = 0;
		voltagesPush = 0;
		setVoltages = 0;
		dlw_push = 0;
		maintain_push = 0;
		oilvol_push = 0;
		
	 }
	
	
	/**
	 * Arguments map one-to-one to fields by position, so swapping two int arguments compiles
	 * silently and stores them in the wrong fields.
	 */
	public ObdSetRemindInfo(
			int _ignitionPush,
			int _offlinePush,
			int _shockPush,
			int _voltagesPush,
			double _setVoltages,
			int _dlw_push,
			int _maintain_push,
			int _oilvol_push) {
		
		ignitionPush = _ignitionPush;
		offlinePush = _offlinePush;
		shockPush = _shockPush;
		voltagesPush = _voltagesPush;
		setVoltages = _setVoltages;
		dlw_push = _dlw_push;
		maintain_push = _maintain_push;
		oilvol_push = _oilvol_push;
		
	 }

	@Override
	public String toString() {
		return "ObdSetRemindInfo [ignitionPush=" + ignitionPush
				+ ", offlinePush=" + offlinePush + ", shockPush=" + shockPush
				+ ", voltagesPush=" + voltagesPush + ", setVoltages="
				+ setVoltages + "]" +
				", dlw_push=" + dlw_push + "]" +
				", maintain_push=" + maintain_push + "]" +
				", oilvol_push=" + oilvol_push + "]";
	}
}

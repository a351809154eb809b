/*
 * Describes a device bound to the account: phone, sn, SIM and OBD state codes, and bind and
 * last-use times as longs. toString prints each field on its own CRLF-separated line.
 */
package com.ellaza.obd;

public class ObdSetBindDeviceInfo {
    public String phone;
    public String sn;
    public int simState;
    public int obdState;
    public long bindTime;
    public long lastUseTime;

    public ObdSetBindDeviceInfo(String phone, String sn, int simState, int obdState,
            long bindTime, long lastUseTime)
    {
        this.phone = phone;
        this.sn = sn;
        this.simState = simState;
        this.obdState = obdState;
        this.bindTime = bindTime;
        this.lastUseTime = lastUseTime;
    }

    @Override
    public String toString() {
        return "\r\nPhone:" + phone
            + "\r\nsn:" + sn 
            + "\r\nsimState:" + simState
            + "\r\nobdState:" + obdState
            + "\r\nsn:" + sn
            + "\r\nbindTime:" + bindTime
            + "\r\nlastUseTime:" + lastUseTime;
    }
}

/*
 * Serializable holder for a single int expiry flag, with a getter, a setter and a toString that
 * prints it; the code gives no meaning to particular flag values.
 */
package com.ellaza.obd.net.android.obd.page.SIMCardRenew.model;

import java.io.Serializable;

public class SIMTermState implements Serializable {

    /**
     * 到期标志
     */
    private int isAboutExpired;

    public int getIsAboutExpired() {
        return isAboutExpired;
    }

    public void setIsAboutExpired(int isAboutExpired) {
        this.isAboutExpired = isAboutExpired;
    }

    @Override
    public String toString() {
        return "SIMTermState{" +
                "isAboutExpired=" + isAboutExpired +
                '}';
    }
}

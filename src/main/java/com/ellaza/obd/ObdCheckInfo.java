/*
 * Holds one vehicle check result: a car model text, an integer score, a check time and the list of
 * checked items, all set once through the constructor.
 */
package com.ellaza.obd;

public class ObdCheckInfo {
    public String carModelInfo;
    public int checkScore;
    public long checkTime;
    public ObdCheckListItem[] checkinfoList;

    public ObdCheckInfo(String carModelInfo, int checkScore, long checkTime, ObdCheckListItem[] checkinfoList)
    {
        this.carModelInfo = carModelInfo;
        this.checkScore = checkScore;
        this.checkTime = checkTime;
        this.checkinfoList = checkinfoList;
    }
}

/*
 * Public data record for one trip: timing, start and end points, distance, cost, fuel use figures,
 * speed statistics, driving event counts, several sub-scores and free text. The constructor takes
 * thirty arguments in declaration order and stores them unchanged, deriving nothing, so values
 * such as tripTime or averageSpeed must arrive consistent with the others. toString prints the
 * scalar fields only, for logging.
 */
package com.ellaza.obd;

public class TripInfo {
	public String tripId;
	public String pTripDate;
	public long startTime;
	public long endTime;
	/**
	 * Held separately from startTime and endTime; nothing here checks that it equals their
	 * difference, so for example startTime 1000, endTime 4000 and tripTime 0 is stored exactly as
	 * given.
	 */
	public long tripTime;
	public String pStartPoint;
	public String pEndPoint;
	public double tripLength;
	public double driveCost;
	public double totalGasConsum;
	/**
	 * Stored as passed; the constructor does not compute it from totalGasConsum and tripLength.
	 */
	public double averageGasConsumPer100Km;
	public double commonAverageGasConsum;
	public double historyAverageGasConsum;
	public String pGasConsumDes;
	public int averageSpeed;
	public int maxSpeed;
	/**
	 * The array reference is stored, not copied, so later changes to the caller's array show
	 * through here; null is accepted without a check.
	 */
	public TripSpeedInfoListItem[] speedinfoList;
	public int countOfQuickAcceleration;
	public int countOfHardBraking;
	public int countOfQuickTurn;
	public String pDriveDes;
	public int tripScore;
	/**
	 * Stored by reference like speedinfoList, and null is likewise accepted without a check.
	 */
	public TripTrackDetailedListItem[] trackDetailedList;
	public double dMileage_score;
	public double dOprate_score;
	public double dInterval_score;
	public double dEnvironmental_score;
	public double dFatigue_score;
	public String pWeather_info;
	public String pTrip_message;

	/**
	 * Plain positional copy with no validation: many neighbouring parameters share a type (three
	 * longs, runs of doubles and ints), so an argument out of order compiles and lands in the
	 * wrong field.
	 */
	public TripInfo(String tripId,
			String pTripDate,
			long startTime,
			long endTime,
			long tripTime,
			String pStartPoint,
			String pEndPoint,
			double tripLength,
			double driveCost,
			double totalGasConsum,
			double averageGasConsumPer100Km ,
			double commonAverageGasConsum,
			double historyAverageGasConsum,
			String pGasConsumDes,
			int averageSpeed,
			int maxSpeed,
			TripSpeedInfoListItem[] speedinfoList,
			int countOfQuickAcceleration,
			int countOfHardBraking,
			int countOfQuickTurn,
			String pDriveDes,
			int tripScore,
			TripTrackDetailedListItem[] trackDetailedList,
			double dMileage_score,
			double dOprate_score,
			double dInterval_score,
			double dEnvironmental_score,
			double dFatigue_score,
			String pWeather_info,
			String pTrip_message
			) {
	
		this.tripId = tripId;
		this.pTripDate = pTripDate;
		this.startTime = startTime;
		this.endTime = endTime;
		this.tripTime = tripTime;
		this.pStartPoint = pStartPoint;
		this.pEndPoint = pEndPoint;
		this.tripLength = tripLength;
		this.driveCost = driveCost;
		this.totalGasConsum = totalGasConsum;
		this.averageGasConsumPer100Km = averageGasConsumPer100Km;
		this.commonAverageGasConsum = commonAverageGasConsum;
		this.historyAverageGasConsum = historyAverageGasConsum;
		this.pGasConsumDes = pGasConsumDes;
		this.averageSpeed = averageSpeed;
		this.maxSpeed = maxSpeed;
		this.speedinfoList = speedinfoList;
		this.countOfQuickAcceleration = countOfQuickAcceleration;
		this.countOfHardBraking = countOfHardBraking;
		this.countOfQuickTurn = countOfQuickTurn;
		this.pDriveDes = pDriveDes;
		this.tripScore = tripScore;
		this.trackDetailedList = trackDetailedList;
		this.dMileage_score =dMileage_score;
		this.dOprate_score = dOprate_score;
		this.dInterval_score = dInterval_score;
		this.dEnvironmental_score = dEnvironmental_score;
		this.dFatigue_score  =dFatigue_score;
		this.pWeather_info = pWeather_info;
		this.pTrip_message = pTrip_message;
		
	 }
	
	/**
	 * Omits speedinfoList and trackDetailedList, so the log line covers the other twenty-eight
	 * fields; array contents have to be printed separately.
	 */
	@Override
	public String toString() {
		return "TripInfo [tripId=" + tripId + ", pTripDate="
				+ pTripDate + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", tripTime=" + tripTime
				+ ", pStartPoint=" + pStartPoint + ", pEndPoint="
				+ pEndPoint + ", tripLength=" + tripLength + ", driveCost="
				+ driveCost + ", totalGasConsum=" + totalGasConsum
				+ ", averageGasConsumPer100Km=" + averageGasConsumPer100Km
				+ ", commonAverageGasConsum=" + commonAverageGasConsum
				+ ", historyAverageGasConsum=" + historyAverageGasConsum
				+ ", pGasConsumDes=" + pGasConsumDes
				+ ", averageSpeed=" + averageSpeed
				+ ", maxSpeed=" + maxSpeed
				+ ", countOfQuickAcceleration=" + countOfQuickAcceleration
				+ ", countOfHardBraking=" + countOfHardBraking
				+ ", countOfQuickTurn=" + countOfQuickTurn
				+ ", pDriveDes=" + pDriveDes
				+ ", tripScore=" + tripScore
				+ ", dMileage_score=" + dMileage_score
				+ ", dOprate_score=" + dOprate_score
				+ ", dInterval_score=" + dInterval_score
				+ ", dEnvironmental_score=" + dEnvironmental_score
				+ ", dFatigue_score=" + dFatigue_score
				+ ", pWeather_info=" + pWeather_info
				+ ", pTrip_message=" + pTrip_message
				+ "]";
	}
	

	
}

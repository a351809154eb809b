/*
 * Profile record for a user, built by UserCenter.getLocalInfo and unpacked by UserCenter.setInfo.
 * Editable fields have setters, while account, photo URL, level text, scores, points, level,
 * consecutive days and the official flag can only be set through the package-private constructor.
 * The two public constructors first call nativeSetDefault on the new object and one then
 * overwrites the editable fields; the package-private constructor skips the native call and sets
 * all twenty-two fields directly through setDefault.
 */
package com.ellaza.obd;

public final class UserInfo {

	private String mName;
	private String mNickName;
	private String mAccount;
	private String mPhotoUrl;
	private String mConstellation;
	private String mSignature;
	private String mJob;
	private String mCompany;
	private String mHobbies;
	private String mResorts;
	private String mPhone;
	private String mEmail;
	private String mCity;
	private String mBirth;
	private String mLevelDesc;
	/**
	 * Stored as a char and passed unchanged to nativeSetInfo; no set of allowed values is checked
	 * here.
	 */
	private char mSex;
	/**
	 * Accepted as any int by the setter and constructors, with no range check.
	 */
	private int mVisible;
	/**
	 * mTotalScores through mOfficial have no setters; they change only through the package-private
	 * constructor and setDefault.
	 */
	private int mTotalScores;
	private int mRemainPoints;
	private int mLevel;
	private int mConsecutiveDays;
	private boolean mOfficial;

	public String getName() {
		return mName;
	}
	public String getNickName() {
		return mNickName;
	}
	public String getAccount() {
		return mAccount;
	}
	public String getPhotoUrl() {
		return mPhotoUrl;
	}
	public String getConstellation() {
		return mConstellation;
	}
	public String getSignature() {
		return mSignature;
	}
	public String getJob() {
		return mJob;
	}
	public String getCompany() {
		return mCompany;
	}
	public String getHobbies() {
		return mHobbies;
	}
	public String getResorts() {
		return mResorts;
	}
	public String getPhone() {
		return mPhone;
	}
	public String getEmail() {
		return mEmail;
	}
	public String getCity() {
		return mCity;
	}
	public String getBirth() {
		return mBirth;
	}
	public String getLevelDesc() {
		return mLevelDesc;
	}
	public char getSex() {
		return mSex;
	}
	public int getVisible() {
		return mVisible;
	}
	public int getTotalScores() {
		return mTotalScores;
	}
	public int getRemainPoints() {
		return mRemainPoints;
	}
	public int getLevel() {
		return mLevel;
	}
	public int getConsecutiveDays() {
		return mConsecutiveDays;
	}
	public boolean isOfficial() {
		return mOfficial;
	}
	/**
	 * The setters cover exactly the fields UserCenter.setInfo sends other than account; changes
	 * stay in this object until it is passed there.
	 */
	public void setName(String name) {
		mName = name;
	}
	public void setNickName(String nickName) {
		mNickName = nickName;
	}
	public void setConstellation(String constellation) {
		mConstellation = constellation;
	}
	public void setSignature(String signature) {
		mSignature = signature;
	}
	public void setJob(String job) {
		mJob = job;
	}
	public void setCompany(String company) {
		mCompany = company;
	}
	public void setHobbies(String hobbies) {
		mHobbies = hobbies;
	}
	public void setResorts(String resorts) {
		mResorts = resorts;
	}
	public void setPhone(String phone) {
		mPhone = phone;
	}
	public void setEmail(String email) {
		mEmail = email;
	}
	public void setCity(String city) {
		mCity = city;
	}
	public void setBirth(String birth) {
		mBirth = birth;
	}
	public void setSex(char sex) {
		mSex = sex;
	}
	public void setVisible(int visible) {
		mVisible = visible;
	}
	
	/**
	 * nativeSetDefault runs first, so any values it stores in the same fields are replaced by the
	 * fourteen arguments; fields without a parameter, such as mAccount or mLevel, keep whatever it
	 * left there or their Java defaults.
	 */
	public UserInfo(String name, String nickName, String constellation,
			String signature, String job, String company, String hobbies,
			String resorts, String phone, String email, String city,
			String birth, char sex, int visible) {
		
		nativeSetDefault(this);
		mName = name;
		mNickName = nickName;
		mConstellation = constellation;
		mSignature = signature;
		mJob = job;
		mCompany = company;
		mHobbies = hobbies;
		mResorts = resorts;
		mPhone = phone;
		mEmail = email;
		mCity = city;
		mBirth = birth;
		mSex = sex;
		mVisible = visible;
		
	}
	
	/**
	 * Leaves every field as nativeSetDefault sets it, or at its Java default (null, zero, false)
	 * if untouched.
	 */
	public UserInfo() {
		nativeSetDefault(this);
	}

	/**
	 * Package-private, so only this package can build a fully populated instance; unlike the
	 * public constructors it does not call nativeSetDefault. Some parameter names differ from
	 * fields: userLoveTo fills mResorts, userAvailablePoints fills mRemainPoints, userGender fills
	 * mSex.
	 */
	UserInfo(String userName
				, String userNickName
				, String userAccount
				, String userPhotoUrl
				, String userConstellation
				, String userSignature
				, String userJob
				, String userCompany
				, String userHobbies
				, String userLoveTo
				, String userPhone
				, String userEmail
				, String userCity
				, String userBirth
				, String userLevelDesc
				, char userGender
				, int userVisible
				, int userTotalScores
				, int userAvailablePoints
				, int userLevel
				, int userConsecutiveDays
				, boolean userOfficial) {

		setDefault(userName
				, userNickName
				, userAccount
				, userPhotoUrl
				, userConstellation
				, userSignature
				, userJob
				, userCompany
				, userHobbies
				, userLoveTo
				, userPhone
				, userEmail
				, userCity
				, userBirth
				, userLevelDesc
				, userGender
				, userVisible
				, userTotalScores
				, userAvailablePoints
				, userLevel
				, userConsecutiveDays
				, userOfficial);
	}

	/**
	 * Assigns all twenty-two fields positionally; with fifteen String parameters in a row,
	 * reordering arguments in the caller would silently shift values between fields.
	 */
	private void setDefault(String userName
			, String userNickName
			, String userAccount
			, String userPhotoUrl
			, String userConstellation
			, String userSignature
			, String userJob
			, String userCompany
			, String userHobbies
			, String userLoveTo
			, String userPhone
			, String userEmail
			, String userCity
			, String userBirth
			, String userLevelDesc
			, char userGender
			, int userVisible
			, int userTotalScores
			, int userAvailablePoints
			, int userLevel
			, int userConsecutiveDays
			, boolean userOfficial) {

		mName = userName;
		mNickName = userNickName;
		mAccount = userAccount;
		mPhotoUrl = userPhotoUrl;
		mConstellation = userConstellation;
		mSignature = userSignature;
		mJob = userJob;
		mCompany = userCompany;
		mHobbies = userHobbies;
		mResorts = userLoveTo;
		mPhone = userPhone;
		mEmail = userEmail;
		mCity = userCity;
		mBirth = userBirth;
		mLevelDesc = userLevelDesc;
		mSex = userGender;
		mVisible = userVisible;
		mTotalScores = userTotalScores;
		mRemainPoints = userAvailablePoints;
		mLevel = userLevel;
		mConsecutiveDays = userConsecutiveDays;
		mOfficial = userOfficial;
	}
	
	/**
	 * Prints all twenty-two fields under their m-prefixed field names.
	 */
	@Override
	public String toString() {
		return "UserInfo [mName=" + mName + ", mNickName=" + mNickName
				+ ", mAccount=" + mAccount + ", mPhotoUrl=" + mPhotoUrl
				+ ", mConstellation=" + mConstellation + ", mSignature="
				+ mSignature + ", mJob=" + mJob + ", mCompany=" + mCompany
				+ ", mHobbies=" + mHobbies + ", mResorts=" + mResorts
				+ ", mPhone=" + mPhone + ", mEmail=" + mEmail + ", mCity="
				+ mCity + ", mBirth=" + mBirth + ", mLevelDesc=" + mLevelDesc
				+ ", mSex=" + mSex + ", mVisible=" + mVisible
				+ ", mTotalScores=" + mTotalScores + ", mRemainPoints="
				+ mRemainPoints + ", mLevel=" + mLevel
				+ ", mConsecutiveDays=" + mConsecutiveDays + ", mOfficial="
				+ mOfficial + "]";
	}

	/**
	 * Receives the instance itself, so it can write fields directly rather than returning values.
	 */
	private static native void nativeSetDefault(UserInfo userInfo);

}

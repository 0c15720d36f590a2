/*
 * A string-only holder for one vehicle entry: position, GPS time, place, RTO and speed, plus four
 * alert values with their texts. Position fields are package-private and start null, while alert
 * fields are public and start as "", so an unset alert reads as an empty string but an unset
 * position reads as null. Each getter and setter reads or writes exactly one field.
 */
package com.belbevik.myfleetvigil.model;

public class WBVehicleListModel {
	/**
	 * These fields are reachable only through the accessors or from the same package.
	 */
	String Lat;
	String Lon;
	String GPSDTTM;
	String Loc;
	String RTO;
	String Speed;
	/**
	 * These fields are public, so code may change them directly and skip the setters; both routes
	 * touch the same field.
	 */
	public String MF_ALERT1 = "";
	public String MF_ALERT2 = "";
	public String MF_ALERT3 = "";
	public String MF_ALERT4 = "";

	/**
	 * Each text field goes with the alert field of the same number, and the two are set
	 * separately.
	 */
	public String MF_ALERT1_TXT = "";
	public String MF_ALERT2_TXT = "";
	public String MF_ALERT3_TXT = "";
	public String MF_ALERT4_TXT = "";

	/**
	 * None of the accessors checks or converts its value; numeric text stays as it was supplied.
	 */
	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLon() {
		return Lon;
	}

	public void setLon(String lon) {
		Lon = lon;
	}

	public String getGPSDTTM() {
		return GPSDTTM;
	}

	public void setGPSDTTM(String gPSDTTM) {
		GPSDTTM = gPSDTTM;
	}

	public String getLoc() {
		return Loc;
	}

	public void setLoc(String loc) {
		Loc = loc;
	}

	public String getRTO() {
		return RTO;
	}

	public void setRTO(String rTO) {
		RTO = rTO;
	}

	public String getSpeed() {
		return Speed;
	}

	public void setSpeed(String speed) {
		Speed = speed;
	}

	public String getMF_ALERT1() {
		return MF_ALERT1;
	}

	public void setMF_ALERT1(String mF_ALERT1) {
		MF_ALERT1 = mF_ALERT1;
	}

	public String getMF_ALERT1_TXT() {
		return MF_ALERT1_TXT;
	}

	public void setMF_ALERT1_TXT(String mF_ALERT1_TXT) {
		MF_ALERT1_TXT = mF_ALERT1_TXT;
	}

	public String getMF_ALERT2() {
		return MF_ALERT2;
	}

	public void setMF_ALERT2(String mF_ALERT2) {
		MF_ALERT2 = mF_ALERT2;
	}

	public String getMF_ALERT2_TXT() {
		return MF_ALERT2_TXT;
	}

	public void setMF_ALERT2_TXT(String mF_ALERT2_TXT) {
		MF_ALERT2_TXT = mF_ALERT2_TXT;
	}

	public String getMF_ALERT3() {
		return MF_ALERT3;
	}

	public void setMF_ALERT3(String mF_ALERT3) {
		MF_ALERT3 = mF_ALERT3;
	}

	public String getMF_ALERT3_TXT() {
		return MF_ALERT3_TXT;
	}

	public void setMF_ALERT3_TXT(String mF_ALERT3_TXT) {
		MF_ALERT3_TXT = mF_ALERT3_TXT;
	}

	public String getMF_ALERT4() {
		return MF_ALERT4;
	}

	public void setMF_ALERT4(String mF_ALERT4) {
		MF_ALERT4 = mF_ALERT4;
	}

	public String getMF_ALERT4_TXT() {
		return MF_ALERT4_TXT;
	}

	public void setMF_ALERT4_TXT(String mF_ALERT4_TXT) {
		MF_ALERT4_TXT = mF_ALERT4_TXT;
	}
}

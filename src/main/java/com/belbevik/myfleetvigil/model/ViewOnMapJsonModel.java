/*
 * A plain holder for one vehicle's map snapshot, with every field a string and with get and set
 * pairs that read and write one field each. All fields are package-private and start null, so each
 * getter returns null until its setter is called. No method checks or converts the values it is
 * given.
 */
package com.belbevik.myfleetvigil.model;

public class ViewOnMapJsonModel {
	/**
	 * Coordinates, speed and times are kept as text exactly as supplied; callers must parse them
	 * themselves.
	 */
	String Vehicle_ID;
	String VEHICLE_GPS_DATETIME;
	String alias;
	String lat;
	String connected_flag;
	String dc_ind;
	String idle_time;
	String location;
	String lon;
	/**
	 * Each of the four alert values is paired with an _txt field of the same number, and the two
	 * are set on their own; neither is derived from the other.
	 */
	String mf_alert1;
	String mf_alert2;
	String mf_alert3;
	String mf_alert4;
	String mf_alert1_txt;
	String mf_alert2_txt;

	String mf_alert3_txt;
	String mf_alert4_txt;
	String speed;
	String rtoname;

	/**
	 * Setters store the argument as given, so null and empty strings pass through unchanged.
	 */
	public String getRtoname() {
		return rtoname;
	}

	public void setRtoname(String rtoname) {
		this.rtoname = rtoname;
	}

	public String getVEHICLE_GPS_DATETIME() {
		return VEHICLE_GPS_DATETIME;
	}

	public void setVEHICLE_GPS_DATETIME(String vEHICLE_GPS_DATETIME) {
		VEHICLE_GPS_DATETIME = vEHICLE_GPS_DATETIME;
	}

	public String getVehicle_ID() {
		return Vehicle_ID;
	}

	public void setVehicle_ID(String vehicle_ID) {
		Vehicle_ID = vehicle_ID;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getConnected_flag() {
		return connected_flag;
	}

	public void setConnected_flag(String connected_flag) {
		this.connected_flag = connected_flag;
	}

	public String getDc_ind() {
		return dc_ind;
	}

	public void setDc_ind(String dc_ind) {
		this.dc_ind = dc_ind;
	}

	public String getIdle_time() {
		return idle_time;
	}

	public void setIdle_time(String idle_time) {
		this.idle_time = idle_time;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getMf_alert1() {
		return mf_alert1;
	}

	public void setMf_alert1(String mf_alert1) {
		this.mf_alert1 = mf_alert1;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getMf_alert2() {
		return mf_alert2;
	}

	public void setMf_alert2(String mf_alert2) {
		this.mf_alert2 = mf_alert2;
	}

	public String getMf_alert3() {
		return mf_alert3;
	}

	public void setMf_alert3(String mf_alert3) {
		this.mf_alert3 = mf_alert3;
	}

	public String getMf_alert1_txt() {
		return mf_alert1_txt;
	}

	public void setMf_alert1_txt(String mf_alert1_txt) {
		this.mf_alert1_txt = mf_alert1_txt;
	}

	public String getMf_alert2_txt() {
		return mf_alert2_txt;
	}

	public void setMf_alert2_txt(String mf_alert2_txt) {
		this.mf_alert2_txt = mf_alert2_txt;
	}

	public String getMf_alert3_txt() {
		return mf_alert3_txt;
	}

	public void setMf_alert3_txt(String mf_alert3_txt) {
		this.mf_alert3_txt = mf_alert3_txt;
	}

	public String getMf_alert4() {
		return mf_alert4;
	}

	/**
	 * This setter sits between the two alert-4 getters, but it writes only mf_alert4_txt;
	 * setMf_alert4 below writes the other field.
	 */
	public void setMf_alert4_txt(String mf_alert4_txt) {
		this.mf_alert4_txt = mf_alert4_txt;
	}

	public String getMf_alert4_txt() {
		return mf_alert4_txt;
	}

	public void setMf_alert4(String mf_alert4) {
		this.mf_alert4 = mf_alert4;
	}


}

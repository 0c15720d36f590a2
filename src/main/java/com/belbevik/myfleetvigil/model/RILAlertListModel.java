/*
 * Holds one alert's RTO name, speed, location, description and date as plain text. Each setter
 * stores its value and each getter returns it unchanged.
 */
package com.belbevik.myfleetvigil.model;

/**
 * One alert row. Fields are package-private Strings and null until set.
 */
public class RILAlertListModel {

	String rtoname;
	/**
	 * Speed and date are kept as text, so no unit or date format is parsed or checked here.
	 */
	String speed;
	String loc;
	String desc;
	String date;

	public String getRtoname() {
		return rtoname;
	}
	public void setRtoname(String rtoname) {
		this.rtoname = rtoname;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}

/*
 * Plain holder for one vehicle row in a chart list: names, speed, location, status counts, driver
 * details, battery and times, all kept as strings. Getters and setters only store and return
 * values; nothing is parsed or checked. The fields have package access, so other classes in this
 * package can read or write them directly without the accessors.
 */
package com.belbevik.myfleetvigil.model;

public class RILChartListModel {
	
	/**
	 * The fields are split into three groups across the class, and all are null until set.
	 */
	String rtoname;
	String vid;
	String speed;
	String loc;
	String track;
	String opr;
	
	
	
	
	public String getRtoname() {
		return rtoname;
	}
	public void setRtoname(String rtoname) {
		this.rtoname = rtoname;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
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
	public String getTrack() {
		return track;
	}
	public void setTrack(String track) {
		this.track = track;
	}
	public String getOpr() {
		return opr;
	}
	public void setOpr(String opr) {
		this.opr = opr;
	}
	/**
	 * offrd, loaded and offrd_today are separate strings, and nothing here keeps them in step.
	 */
	public String getOffrd() {
		return offrd;
	}
	public void setOffrd(String offrd) {
		this.offrd = offrd;
	}
	public String getLoaded() {
		return loaded;
	}
	public void setLoaded(String loaded) {
		this.loaded = loaded;
	}
	public String getOffrd_today() {
		return offrd_today;
	}
	public void setOffrd_today(String offrd_today) {
		this.offrd_today = offrd_today;
	}
	public String getZname() {
		return zname;
	}
	public void setZname(String zname) {
		this.zname = zname;
	}
	String  offrd;
	String  loaded;
	String  offrd_today;
	String  zname;
	String  aname;
	public String getAname() {
		return aname;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	public String getDname() {
		return dname;
	}
	public void setDname(String dname) {
		this.dname = dname;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getVname() {
		return vname;
	}
	public void setVname(String vname) {
		this.vname = vname;
	}
	public String getGpsDTTM() {
		return gpsDTTM;
	}
	public void setGpsDTTM(String gpsDTTM) {
		this.gpsDTTM = gpsDTTM;
	}
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	/**
	 * Some accessor names keep the field's lowercase first letter, as in getdMobile and getvType,
	 * so callers must use these exact spellings.
	 */
	public String getdMobile() {
		return dMobile;
	}
	public void setdMobile(String dMobile) {
		this.dMobile = dMobile;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getvType() {
		return vType;
	}
	public void setvType(String vType) {
		this.vType = vType;
	}
	/**
	 * in_time and out_time are stored as text, so ordering them needs the caller to parse them.
	 */
	public String getIn_time() {
		return in_time;
	}
	public void setIn_time(String in_time) {
		this.in_time = in_time;
	}
	public String getOut_time() {
		return out_time;
	}
	public void setOut_time(String out_time) {
		this.out_time = out_time;
	}

	String  dname;
	String  tname;
	String  vname;
	String  gpsDTTM;
	String  battery;
	String  dMobile;
	String  driverName;
	String  vType;
	String  in_time;
	String  out_time;


}

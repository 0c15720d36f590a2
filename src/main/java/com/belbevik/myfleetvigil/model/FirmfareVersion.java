/*
 * Holds one vehicle event as strings: its type and time, the GPS time, latitude, longitude and
 * location text, each stored and returned unchanged.
 */
package com.belbevik.myfleetvigil.model;

public class FirmfareVersion {

	
	/**
	 * None of these fields has an initial value, so unset fields read as null; coordinates stay
	 * text and callers must parse them.
	 */
	private String EVENT_TYPE, EVENT_DTTM, VEH_GPS_DTTM,VEH_LAT,VEH_LON,VEH_LOC;

	public String getEVENT_TYPE() {
		return EVENT_TYPE;
	}

	public void setEVENT_TYPE(String event_type) {
		this.EVENT_TYPE = event_type;
	}

	public String getEVENT_DTTM() {
		return EVENT_DTTM;
	}

	public void setEVENT_DTTM(String event_dttm) {
		this.EVENT_DTTM = event_dttm;
	}

	public String getVEH_GPS_DTTM() {
		return VEH_GPS_DTTM;
	}

	public void setVEH_GPS_DTTM(String veh_gps_dttm) {
		this.VEH_GPS_DTTM = veh_gps_dttm;
	}

	public String getVEH_LAT() {
		return VEH_LAT;
	}

	public void setVEH_LAT(String vEH_LAT) {
		VEH_LAT = vEH_LAT;
	}

	public String getVEH_LON() {
		return VEH_LON;
	}

	public void setVEH_LON(String vEH_LON) {
		VEH_LON = vEH_LON;
	}

	public String getVEH_LOC() {
		return VEH_LOC;
	}

	public void setVEH_LOC(String vEH_LOC) {
		VEH_LOC = vEH_LOC;
	}
}

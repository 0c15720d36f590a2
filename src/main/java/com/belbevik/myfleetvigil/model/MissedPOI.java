/*
 * Holds one point of a route, with its scheduled and actual times, counts and coordinates as
 * strings, read and written through plain accessors. It extends DefaultHandler but overrides no
 * callback, so passing it to a SAX parser stores nothing; its fields change only through the
 * setters. No field has an initializer, so each getter returns null until set.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Serialization covers only these String fields; because DefaultHandler isn't Serializable,
 * deserializing runs its public no-arg constructor for the superclass part.
 */
public class MissedPOI extends DefaultHandler implements Serializable {
	private String ROUTE_NAME;
	/**
	 * The index is text, so comparing two indexes with String.compareTo puts "10" before "9".
	 */
	private String POINT_INDEX;
	private String POINT_NAME;
	/**
	 * Scheduled and actual times are stored as given, with no format check or parsing.
	 */
	private String SCHEDULED_IN_TIME;
	private String SCHEDULED_OUT_TIME;

	private String TRIP_STATUS;
	/**
	 * The house and shop counts are text too, so a null or non-numeric value passes through
	 * unchanged.
	 */
	private String HOUSES_IN_POI;
	private String RESIDENTIAL;
	private String SHOPS_IN_POI;
	private String ACTUAL_REACH_TIME;
	private String ACTUAL_OUT_TIME;
	/**
	 * Coordinates are strings; callers converting them must handle null and non-numeric text.
	 */
	private String POINT_LAT;
	private String POINT_LON;
	private String VEHICLE_ID;

	public String getROUTE_NAME() {
		return ROUTE_NAME;
	}

	public void setROUTE_NAME(String ROUTE_NAME) {
		this.ROUTE_NAME = ROUTE_NAME;
	}

	public String getPOINT_INDEX() {
		return POINT_INDEX;
	}

	public void setPOINT_INDEX(String POINT_INDEX) {
		this.POINT_INDEX = POINT_INDEX;
	}

	public String getPOINT_NAME() {
		return POINT_NAME;
	}

	public void setPOINT_NAME(String POINT_NAME) {
		this.POINT_NAME = POINT_NAME;
	}

	public String getSCHEDULED_IN_TIME() {
		return SCHEDULED_IN_TIME;
	}

	public void setSCHEDULED_IN_TIME(String SCHEDULED_IN_TIME) {
		this.SCHEDULED_IN_TIME = SCHEDULED_IN_TIME;
	}

	public String getSCHEDULED_OUT_TIME() {
		return SCHEDULED_OUT_TIME;
	}

	public void setSCHEDULED_OUT_TIME(String SCHEDULED_OUT_TIME) {
		this.SCHEDULED_OUT_TIME = SCHEDULED_OUT_TIME;
	}

	public String getTRIP_STATUS() {
		return TRIP_STATUS;
	}

	public void setTRIP_STATUS(String TRIP_STATUS) {
		this.TRIP_STATUS = TRIP_STATUS;
	}

	public String getHOUSES_IN_POI() {
		return HOUSES_IN_POI;
	}

	public void setHOUSES_IN_POI(String HOUSES_IN_POI) {
		this.HOUSES_IN_POI = HOUSES_IN_POI;
	}

	public String getRESIDENTIAL() {
		return RESIDENTIAL;
	}

	public void setRESIDENTIAL(String RESIDENTIAL) {
		this.RESIDENTIAL = RESIDENTIAL;
	}

	public String getSHOPS_IN_POI() {
		return SHOPS_IN_POI;
	}

	public void setSHOPS_IN_POI(String SHOPS_IN_POI) {
		this.SHOPS_IN_POI = SHOPS_IN_POI;
	}

	public String getACTUAL_REACH_TIME() {
		return ACTUAL_REACH_TIME;
	}

	public void setACTUAL_REACH_TIME(String ACTUAL_REACH_TIME) {
		this.ACTUAL_REACH_TIME = ACTUAL_REACH_TIME;
	}

	public String getACTUAL_OUT_TIME() {
		return ACTUAL_OUT_TIME;
	}

	public void setACTUAL_OUT_TIME(String ACTUAL_OUT_TIME) {
		this.ACTUAL_OUT_TIME = ACTUAL_OUT_TIME;
	}

	public String getPOINT_LAT() {
		return POINT_LAT;
	}

	public void setPOINT_LAT(String POINT_LAT) {
		this.POINT_LAT = POINT_LAT;
	}

	public String getPOINT_LON() {
		return POINT_LON;
	}

	public void setPOINT_LON(String POINT_LON) {
		this.POINT_LON = POINT_LON;
	}

	public String getVEHICLE_ID() {
		return VEHICLE_ID;
	}

	public void setVEHICLE_ID(String VEHICLE_ID) {
		this.VEHICLE_ID = VEHICLE_ID;
	}

}

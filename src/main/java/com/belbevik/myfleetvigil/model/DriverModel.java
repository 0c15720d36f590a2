/*
 * Holds one driver's leave and attendance details together with fleet-wide driver counts, all as
 * private strings read and written only through the getters and setters.
 */
package com.belbevik.myfleetvigil.model;

public class DriverModel {
	
	/**
	 * None of these fields has an initial value, so any field not set reads back as null. The
	 * counts are text, so callers must parse TOTAL_DRIVERS, DRIVERS_ON_LEAVE, DRIVERS_PRESENT and
	 * DRIVERS_ABSENT before doing arithmetic, and nothing here checks that they add up.
	 */
	private String DRIVER_NAME, DRIVER_MOBILE_NO, DAY_STATUS, LEAVE_FROM,
			LEAVE_TO, LEAVE_REASON, APPROVE_DTTM, APPROVED_BY, FROM_DATE,
			TOTAL_DRIVERS, DRIVERS_ON_LEAVE, DRIVERS_PRESENT, DRIVERS_ABSENT;

	public String getDRIVER_NAME() {
		return DRIVER_NAME;
	}

	/**
	 * Each setter stores its argument as given, including null or an empty string, with no
	 * trimming or validation.
	 */
	public void setDRIVER_NAME(String driver_name) {
		this.DRIVER_NAME = driver_name;
	}

	public String getDRIVER_MOBILE_NO() {
		return DRIVER_MOBILE_NO;
	}

	public void setDRIVER_MOBILE_NO(String driver_mobile_no) {
		this.DRIVER_MOBILE_NO = driver_mobile_no;
	}

	public String getDAY_STATUS() {
		return DAY_STATUS;
	}

	public void setDAY_STATUS(String day_status) {
		this.DAY_STATUS = day_status;
	}

	public String getLEAVE_FROM() {
		return LEAVE_FROM;
	}

	public void setLEAVE_FROM(String leave_from) {
		this.LEAVE_FROM = leave_from;
	}

	public String getLEAVE_TO() {
		return LEAVE_TO;
	}

	public void setLEAVE_TO(String leave_to) {
		this.LEAVE_TO = leave_to;
	}

	public String getLEAVE_REASON() {
		return LEAVE_REASON;
	}

	public void setLEAVE_REASON(String leave_reason) {
		this.LEAVE_REASON = leave_reason;
	}

	public String getAPPROVE_DTTM() {
		return APPROVE_DTTM;
	}

	public void setAPPROVE_DTTM(String approve_dttm) {
		this.APPROVE_DTTM = approve_dttm;
	}

	public String getAPPROVED_BY() {
		return APPROVED_BY;
	}

	public void setAPPROVED_BY(String approved_by) {
		this.APPROVED_BY = approved_by;
	}

	/**
	 * LEAVE_FROM, LEAVE_TO, APPROVE_DTTM and FROM_DATE are stored in whatever format the caller
	 * supplies; nothing here parses or compares them.
	 */
	public String getFROM_DATE() {
		return FROM_DATE;
	}

	public void setFROM_DATE(String from_date) {
		this.FROM_DATE = from_date;
	}

	public String getTOTAL_DRIVERS() {
		return TOTAL_DRIVERS;
	}

	public void setTOTAL_DRIVERS(String total_drivers) {
		this.TOTAL_DRIVERS = total_drivers;
	}

	public String getDRIVERS_ON_LEAVE() {
		return DRIVERS_ON_LEAVE;
	}

	public void setDRIVERS_ON_LEAVE(String drivers_on_leave) {
		this.DRIVERS_ON_LEAVE = drivers_on_leave;
	}

	public String getDRIVERS_PRESENT() {
		return DRIVERS_PRESENT;
	}

	public void setDRIVERS_PRESENT(String drivers_present) {
		this.DRIVERS_PRESENT = drivers_present;
	}

	public String getDRIVERS_ABSENT() {
		return DRIVERS_ABSENT;
	}

	public void setDRIVERS_ABSENT(String drivers_absent) {
		this.DRIVERS_ABSENT = drivers_absent;
	}

}

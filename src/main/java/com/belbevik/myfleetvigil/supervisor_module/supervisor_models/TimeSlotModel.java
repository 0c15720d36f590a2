/*
 * Holds an in-time and an out-time as plain strings.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_models;

public class TimeSlotModel {


	String InTime;
	String OutTime;

	public String getInTime() {
		return InTime;
	}

	public void setInTime(String InTime) {
		this.InTime = InTime;
	}

	public String getOutTime() {
		return OutTime;
	}

	public void setOutTime(String OutTime) {
		this.OutTime = OutTime;
	}

	/**
	 * Only InTime is returned, so two slots with the same in-time but different out-times render
	 * the same text.
	 */
	public String toString() {
		return this.InTime;
	}
}

/*
 * Holds nine string values, each with a getter and setter pair that stores or returns it
 * unchanged. No value is parsed or checked, so times, phone numbers and flags stay as text. A
 * field left unset reads back as null.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_models;

public class EmpSummaryModel {
	private String ABSENT;
	private String DNM;
	private String DMOB;
	private String VID;

	private String STRTLOC;
	private String VNDR;
	private String ENDLOC;
	private String TID;
	/**
	 * The accessors take this field's spelling, getShfit_time and setShfit_time, so callers must
	 * use those exact names. Renaming the field alone leaves the accessor names as they are.
	 */
	private String shfit_time;

	public String getVID() {
		return VID;
	}

	public void setVID(String value) {
		this.VID = value;
	}

	public String getDNM() {
		return DNM;
	}

	public void setDNM(String value) {
		this.DNM = value;
	}

	public String getDMOB() {
		return DMOB;
	}

	public void setDMOB(String value) {
		this.DMOB = value;
	}

	public String getVNDR() {
		return VNDR;
	}

	public void setVNDR(String value) {
		this.VNDR = value;
	}

	public String getSTRTLOC() {
		return STRTLOC;
	}

	public void setSTRTLOC(String value) {
		this.STRTLOC = value;
	}

	public String getABSENT() {
		return ABSENT;
	}

	public void setABSENT(String value) {
		this.ABSENT = value;
	}

	public String getENDLOC() {
		return ENDLOC;
	}

	public void setENDLOC(String value) {
		this.ENDLOC = value;
	}

	public String getTID() {
		return TID;
	}

	public void setTID(String value) {
		this.TID = value;
	}

	public String getShfit_time() {
		return shfit_time;
	}

	public void setShfit_time(String shfit_time) {
		this.shfit_time = shfit_time;
	}
}

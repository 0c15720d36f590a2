/*
 * Holds four string values, each read and written through its own getter and setter with no
 * checks. A field stays null until its setter is called.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_models;

public class EmpAbsentDetailModel {
	private String EID;
	private String ENM;
	private String ESTS;

	private String ESTS_DTTM;

	public String getEID() {
		return EID;
	}

	public void setEID(String value) {
		this.EID = value;
	}

	public String getENM() {
		return ENM;
	}

	public void setENM(String value) {
		this.ENM = value;
	}

	public String getESTS() {
		return ESTS;
	}

	public void setESTS(String value) {
		this.ESTS = value;
	}

	public String getESTS_DTTM() {
		return ESTS_DTTM;
	}

	public void setESTS_DTTM(String value) {
		this.ESTS_DTTM = value;
	}
}

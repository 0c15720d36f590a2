/*
 * Plain holder for an area's AID, ANAME and ZID strings, with getters and setters; all three
 * fields start null.
 */
package com.belbevik.myfleetvigil.model;

public class SMCAreaModel 
{
	String AID,ANAME,ZID;

	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		AID = aID;
	}

	public String getANAME() {
		return ANAME;
	}

	public void setANAME(String aNAME) {
		ANAME = aNAME;
	}

	public String getZID() {
		return ZID;
	}

	public void setZID(String zID) {
		ZID = zID;
	}

	/**
	 * Returns ANAME alone, which stays null until setANAME is called.
	 */
	@Override
	public String toString() {
		return ANAME;
	}

}

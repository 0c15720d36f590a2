/*
 * Links an RFID tag value to a driver's name and mobile number, all as strings.
 */
package com.belbevik.myfleetvigil.model;

public class DriverRFIDModel {

	String DriverArrRfid, DriverArrDriverName,DriverArrDriverMob;

	public String getDriverArrRfid() {
		return DriverArrRfid;
	}

	public void setDriverArrRfid(String driverArrRfid) {
		DriverArrRfid = driverArrRfid;
	}

	public String getDriverArrDriverName() {
		return DriverArrDriverName;
	}

	public void setDriverArrDriverName(String driverArrDriverName) {
		DriverArrDriverName = driverArrDriverName;
	}

	public String getDriverArrDriverMob() {
		return DriverArrDriverMob;
	}

	public void setDriverArrDriverMob(String driverArrDriverMob) {
		DriverArrDriverMob = driverArrDriverMob;
	}

	/**
	 * Returns just the driver name, null if unset, so a list that renders items through toString
	 * shows names rather than tag values.
	 */
	public String toString() {
		return DriverArrDriverName;
	}

}

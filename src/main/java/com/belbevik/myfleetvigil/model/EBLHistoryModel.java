/*
 * Holds one history row for a unit as strings: RTO, in and out time and battery, duration, amount,
 * km, alert and violation fields, trip status, vehicle type and driver details. It is a plain
 * bean: values are stored and returned unchanged, and unset fields stay null.
 */
package com.belbevik.myfleetvigil.model;

public class EBLHistoryModel {
	/**
	 * These fields are package-private, so classes in the model package can read or write them
	 * directly without the accessors. Numeric-looking values such as km, amount and the battery
	 * readings are kept as text, so callers must parse them.
	 */
	String UNIT,duration,RTO,in_time,out_time,in_battery,out_battery,amount,alerts,geo_voilation,km,speed_voilation,
	trip_status,vehicle_type,voilation,Driver_name,Driver_mobile;

	public String getRTO() {
		return RTO;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment needs no this
	 * prefix; the same holds for the Driver_ and UNIT setters.
	 */
	public void setRTO(String rTO) {
		RTO = rTO;
	}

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

	public String getIn_battery() {
		return in_battery;
	}

	public void setIn_battery(String in_battery) {
		this.in_battery = in_battery;
	}

	public String getOut_battery() {
		return out_battery;
	}

	public void setOut_battery(String out_battery) {
		this.out_battery = out_battery;
	}

	public String getDriver_name() {
		return Driver_name;
	}

	public void setDriver_name(String driver_name) {
		Driver_name = driver_name;
	}

	public String getDriver_mobile() {
		return Driver_mobile;
	}

	public void setDriver_mobile(String driver_mobile) {
		Driver_mobile = driver_mobile;
	}

	public String getUNIT() {
		return UNIT;
	}

	public void setUNIT(String uNIT) {
		UNIT = uNIT;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAlerts() {
		return alerts;
	}

	public void setAlerts(String alerts) {
		this.alerts = alerts;
	}

	public String getGeo_voilation() {
		return geo_voilation;
	}

	public void setGeo_voilation(String geo_voilation) {
		this.geo_voilation = geo_voilation;
	}

	public String getKm() {
		return km;
	}

	public void setKm(String km) {
		this.km = km;
	}

	public String getSpeed_voilation() {
		return speed_voilation;
	}

	public void setSpeed_voilation(String speed_voilation) {
		this.speed_voilation = speed_voilation;
	}

	public String getTrip_status() {
		return trip_status;
	}

	public void setTrip_status(String trip_status) {
		this.trip_status = trip_status;
	}

	public String getVehicle_type() {
		return vehicle_type;
	}

	public void setVehicle_type(String vehicle_type) {
		this.vehicle_type = vehicle_type;
	}

	public String getVoilation() {
		return voilation;
	}

	public void setVoilation(String voilation) {
		this.voilation = voilation;
	}
	

}

/*
 * Holds thirteen string fields describing one trip, each read and written through a matching
 * getter and setter that stores or returns the value unchanged. No field is parsed, checked or
 * derived from another, so the times stay as text. A field left unset reads back as null. Because
 * every accessor is named after its field as written, renaming a field and its accessors together
 * changes the names callers must use.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_models;

public class TripSummaryModel {
	private String shift_time;
	private   String first_pickup_loc;
	private   String first_pickup_time;
	private   String driver_name;
	private   String driver_mobile;
	private   String vendor;
	private   String vehicle;
	/**
	 * Free text like every other field. Nothing here restricts it to a yes or no value or ties it
	 * to emp_confirmaion.
	 */
	private   String driver_pin_confirmation;
	/**
	 * The accessors keep this spelling, getEmp_confirmaion and setEmp_confirmaion, and callers
	 * must match it exactly.
	 */
	private   String emp_confirmaion;
	private   String actual_in_time;
	private   String actual_left_time;
	/**
	 * Kept separately from trip_status. Setting one never changes the other, so callers that need
	 * them to agree must set both.
	 */
	private   String status;
	private   String trip_status;

	/**
	 * A public no-argument constructor. Code that builds a TripSummaryModel empty and fills it
	 * through the setters depends on it.
	 */
	public TripSummaryModel() {
		super();
	}

	public String getShift_time() {
		return shift_time;
	}

	public void setShift_time(String shift_time) {
		this.shift_time = shift_time;
	}

	public String getFirst_pickup_loc() {
		return first_pickup_loc;
	}

	public void setFirst_pickup_loc(String first_pickup_loc) {
		this.first_pickup_loc = first_pickup_loc;
	}

	public String getFirst_pickup_time() {
		return first_pickup_time;
	}

	public void setFirst_pickup_time(String first_pickup_time) {
		this.first_pickup_time = first_pickup_time;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}

	public String getDriver_mobile() {
		return driver_mobile;
	}

	public void setDriver_mobile(String driver_mobile) {
		this.driver_mobile = driver_mobile;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getDriver_pin_confirmation() {
		return driver_pin_confirmation;
	}

	public void setDriver_pin_confirmation(String driver_pin_confirmation) {
		this.driver_pin_confirmation = driver_pin_confirmation;
	}

	public String getEmp_confirmaion() {
		return emp_confirmaion;
	}

	public void setEmp_confirmaion(String emp_confirmaion) {
		this.emp_confirmaion = emp_confirmaion;
	}

	public String getActual_in_time() {
		return actual_in_time;
	}

	public void setActual_in_time(String actual_in_time) {
		this.actual_in_time = actual_in_time;
	}

	public String getActual_left_time() {
		return actual_left_time;
	}

	public void setActual_left_time(String actual_left_time) {
		this.actual_left_time = actual_left_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTrip_status() {
		return trip_status;
	}

	public void setTrip_status(String trip_status) {
		this.trip_status = trip_status;
	}
}

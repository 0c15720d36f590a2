/*
 * Collects one complaint's coordinates, consumer, description, status and creation date as text
 * through setters. The fields are package-private, so they can be read directly only within the
 * model package.
 */
package com.belbevik.myfleetvigil.model;

/**
 * One complaint row. Fields are package-private Strings and null until set.
 */
public class WBComplaintListModel {
	/**
	 * The coordinates are kept as text and are not parsed to numbers.
	 */
	String lat;
	String lon;
	String consumer;
	String desc;
	String status;
	String create_dt;

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setConsumer(String consumer) {
		this.consumer = consumer;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreate_dt(String create_dt) {
		this.create_dt = create_dt;
	}
}

/*
 * Wraps a single string; toString returns it, so anything that renders the object as text shows
 * the stored value. It shows null when the value is unset.
 */
package com.belbevik.myfleetvigil.supervisor_module.supervisor_models;

public class OutTimeModel {


	String OutTime;

	public String getOutTime() {
		return OutTime;
	}

	public void setOutTime(String OutTime) {
		this.OutTime = OutTime;
	}

	public String toString() {
		return this.OutTime;
	}
}

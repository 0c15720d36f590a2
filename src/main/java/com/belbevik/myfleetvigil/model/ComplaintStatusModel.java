/*
 * Pairs a complaint status id with its text; it is Serializable, so it can be passed whole.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

public class ComplaintStatusModel implements Serializable{

	String compaint_status_id,compaint_status;
	
	public String getCompaint_status_id() {
		return compaint_status_id;
	}

	public void setCompaint_status_id(String compaint_status_id) {
		this.compaint_status_id = compaint_status_id;
	}

	public String getCompaint_status() {
		return compaint_status;
	}

	public void setCompaint_status(String compaint_status) {
		this.compaint_status = compaint_status;
	}


	/**
	 * Returns only the status text, null if never set, so anything that shows the object through
	 * toString shows that text.
	 */
	public String toString() {
		return compaint_status;
	}

}

/*
 * Carries the summary record of one complaint as a mutable bean of string fields, the same set as
 * ComplaintDetailsModel's first field list but without media links, assignment or raise time.
 * Accessors store and return values as given with no parsing or checks, so unset fields stay null.
 */
package com.belbevik.myfleetvigil.model;

public class ComplaintModel {

	/**
	 * Dates, coordinates and status are raw strings, so callers parse comp_lat and comp_lon if
	 * they need numbers.
	 */
	String complaintNo,date,comp_sender_mobileNo,zone,ward,statusDateTime,comp_status,
	       other_source_call_id,comp_sender_name,com_msg,comp_address,near_by_poi,comp_lat,comp_lon;
    
    
      
      
      public String getOther_source_call_id() {
  		return other_source_call_id;
  	}
  	public void setOther_source_call_id(String other_source_call_id) {
  		this.other_source_call_id = other_source_call_id;
  	}

	public String getComp_sender_name() {
		return comp_sender_name;
	}

	public void setComp_sender_name(String comp_sender_name) {
		this.comp_sender_name = comp_sender_name;
	}

	public String getComp_sender_mobileNo() {
		return comp_sender_mobileNo;
	}

	public void setComp_sender_mobileNo(String comp_sender_mobileNo) {
		this.comp_sender_mobileNo = comp_sender_mobileNo;
	}

	public String getCom_msg() {
		return com_msg;
	}

	public void setCom_msg(String com_msg) {
		this.com_msg = com_msg;
	}

	public String getComp_address() {
		return comp_address;
	}

	public void setComp_address(String comp_address) {
		this.comp_address = comp_address;
	}

	public String getNear_by_poi() {
		return near_by_poi;
	}

	public void setNear_by_poi(String near_by_poi) {
		this.near_by_poi = near_by_poi;
	}

	public String getComp_lat() {
		return comp_lat;
	}

	public void setComp_lat(String comp_lat) {
		this.comp_lat = comp_lat;
	}

	public String getComp_lon() {
		return comp_lon;
	}

	public void setComp_lon(String comp_lon) {
		this.comp_lon = comp_lon;
	}

	public String getComp_status() {
		return comp_status;
	}

	public void setComp_status(String comp_status) {
		this.comp_status = comp_status;
	}

	

	

	/**
	 * complaintNo, date, zone, ward and statusDateTime have only these short-form setters, paired
	 * with the getters below.
	 */
	public void setComplaintNo(String complaintNo) {
			this.complaintNo = complaintNo;
		}

		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * Writes comp_sender_mobileNo, the same field as setComp_sender_mobileNo; there is no
		 * matching getMobileNo.
		 */
		public void setMobileNo(String mobileno) {
			this.comp_sender_mobileNo = mobileno;
		}

		public void setZone(String zone) {
			this.zone = zone;
		}

		public void setWard(String ward) {
			this.ward = ward;
		}

		/**
		 * Writes comp_status, so this and setComp_status overwrite each other and getComp_status
		 * returns whichever ran last.
		 */
		public void setStatus(String status) {
			this.comp_status = status;
		}

		public void setStatusDateTime(String statusDateTime) {
			this.statusDateTime = statusDateTime;
		}

		

		public String getComplaintNo() {
			return complaintNo;
		}

		public String getDate() {
			return date;
		}
		
		public String getZone() {
			return zone;
		}

		public String getWard() {
			return ward;
		}

		public String getStatusDateTime() {
			return statusDateTime;
		}



}

/*
 * Carries the full record of one complaint as a mutable bean of string fields: sender, message,
 * address, location, status, assignment, raise time, and image, video and audio links. Each
 * accessor stores or returns its field as given, with no parsing, checks or copying, so any field
 * never set stays null. setMobileNo and setStatus write the same fields as setComp_sender_mobileNo
 * and setComp_status, so whichever runs last wins.
 */
package com.belbevik.myfleetvigil.model;

public class ComplaintDetailsModel {

	/**
	 * Kept as strings even where the value is a date, a coordinate or a status, so callers must
	 * parse comp_lat and comp_lon themselves; date, zone, ward and statusDateTime can only be set
	 * through the short setters further down.
	 */
	String complaintNo,date,comp_sender_mobileNo,zone,ward,statusDateTime,comp_status,
	other_source_call_id,comp_sender_name,com_msg,comp_address,near_by_poi,comp_lat,comp_lon;
	/**
	 * The is_ flags are plain strings with no meaning enforced here, and nothing ties a flag to
	 * its matching URL, so each can be set on its own.
	 */
	String image_url,video_url,audio_url,is_image,is_video,is_audio;
      /**
       * Reads assigned_emp, which is declared lower down together with complaintRaiedByDttm;
       * instance fields can be used before their declaration in Java.
       */
      public String getAssigned_emp()
      {
    	  return assigned_emp;
      }
      
      public void setAssigned_emp(String assigned_emp)
      {
    	  this.assigned_emp=assigned_emp;
      }
      
      public String getImage_url() {
  		return image_url;
  	}

  	public void setImage_url(String image_url) {
  		this.image_url = image_url;
  	}

  	public String getVideo_url() {
  		return video_url;
  	}

  	public void setVideo_url(String video_url) {
  		this.video_url = video_url;
  	}

  	public String getAudio_url() {
  		return audio_url;
  	}

  	public void setAudio_url(String audio_url) {
  		this.audio_url = audio_url;
  	}

  	public String getIs_image() {
  		return is_image;
  	}

  	public void setIs_image(String is_image) {
  		this.is_image = is_image;
  	}

  	public String getIs_video() {
  		return is_video;
  	}

  	public void setIs_video(String is_video) {
  		this.is_video = is_video;
  	}

  	public String getIs_audio() {
  		return is_audio;
  	}

  	public void setIs_audio(String is_audio) {
  		this.is_audio = is_audio;
  	}
      public String getComplaintRaiedByDttm() {
  		return complaintRaiedByDttm;
  	}

  	public void setComplaintRaiedByDttm(String complaintRaiedByDttm) {
  		this.complaintRaiedByDttm = complaintRaiedByDttm;
  	}

  	String complaintRaiedByDttm,assigned_emp;
      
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

	

	

	public void setComplaintNo(String complaintNo) {
			this.complaintNo = complaintNo;
		}

		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * Same field as setComp_sender_mobileNo; there is no getMobileNo, so the value is read
		 * back through getComp_sender_mobileNo.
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
		 * Writes comp_status, the field behind getComp_status, so the value is read back through
		 * getComp_status.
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

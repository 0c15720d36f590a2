/*
 * Holds one remark entry of a complaint's history as three strings: who made it, what it says and
 * when, each stored and returned as given.
 */
package com.belbevik.myfleetvigil.model;

public class ComplaintHistoryModel {
	String emp_name,remark,remark_time;

	
	
	 public String getRemark_time() {
		return remark_time;
	}

	public void setRemark_time(String remark_time) {
		this.remark_time = remark_time;
	}

	public String getEmp_name() {
		return emp_name;
	}

	public void setEmp_name(String emp_name) {
		this.emp_name = emp_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}

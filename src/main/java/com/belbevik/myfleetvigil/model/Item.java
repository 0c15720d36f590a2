/*
 * Holds one vehicle's display data as strings, read and set through plain accessors, plus a click
 * listener for a request button. No field has an initializer, so each getter returns null until
 * its setter runs, and no setter parses, trims or checks its value.
 */
package com.belbevik.myfleetvigil.model;

import android.view.View;

import java.io.Serializable;

public class Item implements Serializable {
  private String vehicleID;
  private String dateTime;
  private String  loation;
  private String stoppages;
  private String startTime;
  private String endTime;
  private String  maxSpeed;
  /**
   * Separate from total_km: setting one leaves the other unchanged, so a reader must use the same
   * accessor the writer used.
   */
  private String totalKM;
  private String overSpeed;
  /**
   * Coordinates are kept as text; callers turning them into numbers get null when unset and
   * whatever string was stored otherwise.
   */
  private String lon;
  private String lat;
  private String icon_type;
  private String alias;
  private String connected_flag;
  private String drivername;
  private String driverNo;
  private String alert1;
  private String alert4;
  private String alert2;
  private String alert3;
  private String rto;
  private String dc_ind;
  /**
   * Distinct from totalKM despite the similar name; each has its own getter and setter.
   */
  private String total_km;
  private String idle_min;
  private String ettm;
  private String sttm;
  /**
   * The field's upper-case name is repeated in getBATTERY_STATUS and setBATTERY_STATUS, as
   * IGN_STATUS is in its accessors.
   */
  private String BATTERY_STATUS;

  private String direction;
  private String vehicle_speed;

  private String IGN_STATUS;
  private String last_immob_sts;
  private String last_immob_dttm;

  /**
   * Java serialization writes this field too because it isn't transient; serializing an Item whose
   * listener isn't Serializable makes writeObject throw NotSerializableException, while a null
   * listener serializes without error.
   */
  private android.view.View.OnClickListener requestBtnClickListener;


  public String getBATTERY_STATUS() {
    return BATTERY_STATUS;
  }

  public void setBATTERY_STATUS(String BATTERY_STATUS) {
    this.BATTERY_STATUS = BATTERY_STATUS;
  }

  public String getIcon_type() {
    return icon_type;
  }

  public void setIcon_type(String icon_type) {
    this.icon_type = icon_type;
  }

  public String getRto() {
    return rto;
  }

  public void setRto(String rto) {
    this.rto = rto;
  }

  public String getAlert1() {
    return alert1;
  }

  public void setAlert1(String alert1) {
    this.alert1 = alert1;
  }

  public String getAlert2() {
    return alert2;
  }

  public void setAlert2(String alert2) {
    this.alert2 = alert2;
  }

  public String getAlert3() {
    return alert3;
  }

  public void setAlert3(String alert3) {
    this.alert3 = alert3;
  }

  public String getAlert4() {
    return alert4;
  }

  public void setAlert4(String alert4) {
    this.alert4 = alert4;
  }

  public String getDateTime() {
    return dateTime;
  }

  public void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }

  public String getDrivername() {
    return drivername;
  }

  public void setDrivername(String drivername) {
    this.drivername = drivername;
  }

  public String getDriverNo() {
    return driverNo;
  }

  public void setDriverNo(String driverNo) {
    this.driverNo = driverNo;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  /**
   * Accessor names follow the field's spelling exactly, so code that maps properties by name must
   * use loation.
   */
  public String getLoation() {
    return loation;
  }

  public void setLoation(String loation) {
    this.loation = loation;
  }

  public String getMaxSpeed() {
    return maxSpeed;
  }

  public void setMaxSpeed(String maxSpeed) {
    this.maxSpeed = maxSpeed;
  }

  public String getOverSpeed() {
    return overSpeed;
  }

  public void setOverSpeed(String overSpeed) {
    this.overSpeed = overSpeed;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getTotalKM() {
    return totalKM;
  }

  public void setTotalKM(String totalKM) {
    this.totalKM = totalKM;
  }

  public String getStoppages() {
    return stoppages;
  }

  public void setStoppages(String stoppages) {
    this.stoppages = stoppages;
  }

  public String getVehicleID() {
    return vehicleID;
  }

  public void setVehicleID(String vehicleID) {
    this.vehicleID = vehicleID;
  }

  public String getLon() {
    return lon;
  }

  public void setLon(String lon) {
    this.lon = lon;
  }
  public String getConnected_flag() {
    return connected_flag;
  }

  public void setConnected_flag(String connected_flag) {
    this.connected_flag = connected_flag;
  }
  public String getLat() {
    return lat;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }


  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getIdle_min() {
    return idle_min;
  }

  public void setIdle_min(String idle_min) {
    this.idle_min = idle_min;
  }

  public String getDc_ind() {
    return dc_ind;
  }

  public void setDc_ind(String dc_ind) {
    this.dc_ind = dc_ind;
  }

  public String getTotal_km() {
    return total_km;
  }

  public void setTotal_km(String total_km) {
    this.total_km = total_km;
  }

  public String getVehicle_speed() {
    return vehicle_speed;
  }

  public void setVehicle_speed(String vehicle_speed) {
    this.vehicle_speed = vehicle_speed;
  }
  public String getDirection() {
    return direction;
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }

  /**
   * last_immob_sts and last_immob_dttm are independent fields; setting one does not touch the
   * other.
   */
  public String getLast_immob_sts() {
    return last_immob_sts;
  }

  public void setLast_immob_sts(String last_immob_sts) {
    this.last_immob_sts = last_immob_sts;
  }

  public String getLast_immob_dttm() {
    return last_immob_dttm;
  }

  public void setLast_immob_dttm(String last_immob_dttm) {
    this.last_immob_dttm = last_immob_dttm;
  }

  public String getIGN_STATUS() {
    return IGN_STATUS;
  }

  public void setIGN_STATUS(String IGN_STATUS) {
    this.IGN_STATUS = IGN_STATUS;
  }

  /**
   * Returns the stored reference itself, shared with whoever set it.
   */
  public View.OnClickListener getRequestBtnClickListener() {
    return requestBtnClickListener;
  }

  /**
   * Stores the reference as given; null is accepted and leaves the Item with no listener.
   */
  public void setRequestBtnClickListener(View.OnClickListener requestBtnClickListener) {
    this.requestBtnClickListener = requestBtnClickListener;
  }
}

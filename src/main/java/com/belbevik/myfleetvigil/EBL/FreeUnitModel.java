/*
 * A plain holder for a unit's number, battery, date-time and vehicle type strings, filled through
 * setters. Its text form is the unit number alone, so wherever the object is converted to a string
 * it appears as that number.
 */
package com.belbevik.myfleetvigil.EBL;

import androidx.annotation.NonNull;

public class FreeUnitModel {
    String unit_no,bttry,dttm,vehicle_type;

    public String getUnit_no() {
        return unit_no;
    }

    public void setUnit_no(String unit_no) {
        this.unit_no = unit_no;
    }

    public String getBttry() {
        return bttry;
    }

    public void setBttry(String bttry) {
        this.bttry = bttry;
    }

    public String getDttm() {
        return dttm;
    }

    public void setDttm(String dttm) {
        this.dttm = dttm;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }
    @NonNull
    @Override
    public String toString() {
        // Returns null until setUnit_no has been called.
        return unit_no;
    }
}

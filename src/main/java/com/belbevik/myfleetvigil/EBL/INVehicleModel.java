/*
 * A plain holder for a vehicle's rto_no, in-time, unit number and battery strings, set and read
 * through accessors. Converting it to a string gives rto_no, so any text display of the object
 * shows that value.
 */
package com.belbevik.myfleetvigil.EBL;

import androidx.annotation.NonNull;

public class INVehicleModel {
    String rto_no,in_time,unit_no,battery;

    public String getRto_no() {
        return rto_no;
    }

    public void setRto_no(String rto_no) {
        this.rto_no = rto_no;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public String getUnit_no() {
        return unit_no;
    }

    public void setUnit_no(String unit_no) {
        this.unit_no = unit_no;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }
    @NonNull
    @Override
    public String toString() {
        // Returns null until setRto_no has been called.
        return rto_no;
    }
}

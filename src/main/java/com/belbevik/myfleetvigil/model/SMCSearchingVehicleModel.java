/*
 * Holds one vehicle and schedule record as a serializable bean. Every value is kept as a String
 * and returned by its getter exactly as it was last set, including times, identifiers, mobile
 * numbers and the flags IS_AVLBL, IS_Present and is_free. No method parses, checks or combines
 * values, so callers decide how to read the flags and the text in VEHICLE_GPS_DATETIME. With no
 * declared serialVersionUID, Java computes one from the class's shape, so adding or removing
 * fields stops older serialized instances from being read back.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

public class SMCSearchingVehicleModel implements Serializable {


    /**
     * Fields have package-private access, so classes in this package can read and write them
     * directly without the accessors; every field is null until something sets it.
     */
    String TPM_SCHEDULE_ID;
    String WARD_ID;
    String WARD_NAME;
    String TRIP_NAME;
    String SCHEDULE_TIME;
    String DRIVER_NAME;
    String VEHICLE_TYPE;
    String VEHICLE_MODEL;
    String HELPER_ID;
    String HELPER_NAME;
    String HELPER_MOB_NO;
    String DRIVER_ID;
    String DRIVER_MOB_NO;
    /**
     * Field names mix upper, lower and mixed case, and each accessor follows its field's spelling
     * exactly (getTpmname, getVehicle_ID, getIs_free), so any code that maps keys to these methods
     * must match that spelling.
     */
    String tpmname;
    String IS_AVLBL;
    String ZONE_NAME;
    String ZONE_ID;
    String Vehicle_ID;
    String IS_Present;
    String VEHICLE_GPS_DATETIME;
    String Vendor;

    public String getZONE_ID() {
        return ZONE_ID;
    }

    /**
     * VENDORNAME and Vendor are separate fields with their own accessors; setting one leaves the
     * other unchanged.
     */
    String VENDORNAME;
    /**
     * rtoname is independent of Spare_RTO_no; each is set only through its own setter or by direct
     * field access.
     */
    String rtoname;

    public void setZONE_ID(String ZONE_ID) {
        this.ZONE_ID = ZONE_ID;
    }

    public String getVENDORNAME() {
        return VENDORNAME;
    }

    public void setVENDORNAME(String VENDORNAME) {
        this.VENDORNAME = VENDORNAME;
    }


    public String getTPM_SCHEDULE_ID() {
        return TPM_SCHEDULE_ID;
    }

    public String getWARD_ID() {
        return WARD_ID;
    }

    public String getWARD_NAME() {
        return WARD_NAME;
    }

    public String getTRIP_NAME() {
        return TRIP_NAME;
    }

    public String getSCHEDULE_TIME() {
        return SCHEDULE_TIME;
    }

    public String getDRIVER_NAME() {
        return DRIVER_NAME;
    }

    public String getVEHICLE_TYPE() {
        return VEHICLE_TYPE;
    }

    public String getVEHICLE_MODEL() {
        return VEHICLE_MODEL;
    }

    public String getHELPER_ID() {
        return HELPER_ID;
    }

    public String getHELPER_NAME() {
        return HELPER_NAME;
    }

    public String getHELPER_MOB_NO() {
        return HELPER_MOB_NO;
    }

    public void setTPM_SCHEDULE_ID(String TPM_SCHEDULE_ID) {
        this.TPM_SCHEDULE_ID = TPM_SCHEDULE_ID;
    }

    public void setWARD_ID(String WARD_ID) {
        this.WARD_ID = WARD_ID;
    }

    public void setWARD_NAME(String WARD_NAME) {
        this.WARD_NAME = WARD_NAME;
    }

    public void setTRIP_NAME(String TRIP_NAME) {
        this.TRIP_NAME = TRIP_NAME;
    }

    public void setSCHEDULE_TIME(String SCHEDULE_TIME) {
        this.SCHEDULE_TIME = SCHEDULE_TIME;
    }

    public void setDRIVER_NAME(String DRIVER_NAME) {
        this.DRIVER_NAME = DRIVER_NAME;
    }

    public void setVEHICLE_TYPE(String VEHICLE_TYPE) {
        this.VEHICLE_TYPE = VEHICLE_TYPE;
    }

    public void setVEHICLE_MODEL(String VEHICLE_MODEL) {
        this.VEHICLE_MODEL = VEHICLE_MODEL;
    }

    public void setHELPER_ID(String HELPER_ID) {
        this.HELPER_ID = HELPER_ID;
    }

    public void setHELPER_NAME(String HELPER_NAME) {
        this.HELPER_NAME = HELPER_NAME;
    }

    public void setHELPER_MOB_NO(String HELPER_MOB_NO) {
        this.HELPER_MOB_NO = HELPER_MOB_NO;
    }


    public String getDRIVER_ID() {
        return DRIVER_ID;
    }

    public void setDRIVER_ID(String DRIVER_ID) {
        this.DRIVER_ID = DRIVER_ID;
    }

    public String getDRIVER_MOB_NO() {
        return DRIVER_MOB_NO;
    }

    public void setDRIVER_MOB_NO(String DRIVER_MOB_NO) {
        this.DRIVER_MOB_NO = DRIVER_MOB_NO;
    }

    public String getRtoname() {
        return rtoname;
    }

    public void setRtoname(String rtoname) {
        this.rtoname = rtoname;
    }

    public String getTpmname() {
        return tpmname;
    }

    public void setTpmname(String tpmname) {
        this.tpmname = tpmname;
    }

    public String getIS_AVLBL() {
        return IS_AVLBL;
    }

    public void setIS_AVLBL(String IS_AVLBL) {
        this.IS_AVLBL = IS_AVLBL;
    }

    public String getVEHICLE_GPS_DATETIME() {
        return VEHICLE_GPS_DATETIME;
    }

    public void setVEHICLE_GPS_DATETIME(String VEHICLE_GPS_DATETIME) {
        this.VEHICLE_GPS_DATETIME = VEHICLE_GPS_DATETIME;
    }

    public String getZONE_NAME() {
        return ZONE_NAME;
    }

    public void setZONE_NAME(String ZONE_NAME) {
        this.ZONE_NAME = ZONE_NAME;
    }

    public String getVehicle_ID() {
        return Vehicle_ID;
    }

    public void setVehicle_ID(String Vehicle_ID) {
        this.Vehicle_ID = Vehicle_ID;
    }

    public String getIS_Present() {
        return IS_Present;
    }

    public void setIS_Present(String IS_Present) {
        this.IS_Present = IS_Present;
    }

    public String getVendor() {
        return Vendor;
    }

    /**
     * The parameter name differs from the field only in case, so the plain assignment writes the
     * field without needing this; the setters for Start_Time, Spare_RTO_no and Trip_id work the
     * same way.
     */
    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getStart_Time() {
        return Start_Time;
    }

    public void setStart_Time(String start_Time) {
        Start_Time = start_Time;
    }

    /**
     * Declared below its accessors, which Java allows; its place in the class body does not change
     * its access or its initial null value.
     */
    String Start_Time;


    public String getSpare_RTO_no() {
        return Spare_RTO_no;
    }

    public void setSpare_RTO_no(String spare_RTO_no) {
        Spare_RTO_no = spare_RTO_no;
    }

    String Spare_RTO_no;

    public String getTrip_id() {
        return Trip_id;
    }

    public void setTrip_id(String trip_id) {
        Trip_id = trip_id;
    }

    String Trip_id;



    /**
     * Held apart from Vehicle_ID and Spare_RTO_no; no method here keeps these three values
     * consistent with each other.
     */
    String spare_vehicle_id;

    public String getSpare_vehicle_id() {
        return spare_vehicle_id;
    }

    public void setSpare_vehicle_id(String spare_vehicle_id) {
        this.spare_vehicle_id = spare_vehicle_id;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    /**
     * Stored as text like the other flags, so a caller comparing it must match the exact string
     * the source supplied.
     */
    String is_free;
}

/*
 * Serializable holder of fourteen string values with a getter and setter for each and no other
 * logic. It extends DefaultHandler but overrides none of its callbacks, so values arrive only
 * through the setters.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

import org.xml.sax.helpers.DefaultHandler;

public class VEHICLE_MISSED_POI extends DefaultHandler implements Serializable{

    /**
     * No field has an initializer, so each getter returns null until its setter has been called.
     */
    private String PERFORMANCE;
    private String ROUTE_NAME;
    private String VNAME;
    private String VEHICLE_RTO_NO;
    private String TRIPS;
    /**
     * Stored as text; nothing here checks how values relate, such as TOTAL_POI against MISSED,
     * DELAY or ONTIME.
     */
    private String TOTAL_POI;
    private String MISSED;
    private String DELAY;
    private String ONTIME;
    private String PENDING;
    private String EARLY;

    /**
     * Declared apart from the other counts, and its getter and setter come last in the class.
     */
    private String ATTENDED;

    private String DRIVER_NAME;

    /**
     * Kept as a string, so any leading zeros or symbols in the supplied text are preserved.
     */
    private String DRIVER_MOB;

    public String getPERFORMANCE() {
        return this.PERFORMANCE;
    }

    /**
     * Stores the value as given, null included, with no parsing or trimming.
     */
    public void setPERFORMANCE(String value) {
        this.PERFORMANCE = value;
    }

    public String getROUTE_NAME() {
        return this.ROUTE_NAME;
    }

    public void setROUTE_NAME(String value) {
        this.ROUTE_NAME = value;
    }

    public String getVNAME() {
        return this.VNAME;
    }

    public void setVNAME(String value) {
        this.VNAME = value;
    }

    public String getVEHICLE_RTO_NO() {
        return this.VEHICLE_RTO_NO;
    }

    public void setVEHICLE_RTO_NO(String value) {
        this.VEHICLE_RTO_NO = value;
    }

    public String getTRIPS() {
        return this.TRIPS;
    }

    public void setTRIPS(String value) {
        this.TRIPS = value;
    }

    public String getTOTAL_POI() {
        return this.TOTAL_POI;
    }

    public void setTOTAL_POI(String value) {
        this.TOTAL_POI = value;
    }

    public String getMISSED() {
        return this.MISSED;
    }

    /**
     * Like every setter here, this overwrites the previous value with no check.
     */
    public void setMISSED(String value) {
        this.MISSED = value;
    }

    public String getDELAY() {
        return this.DELAY;
    }

    public void setDELAY(String value) {
        this.DELAY = value;
    }

    public String getONTIME() {
        return this.ONTIME;
    }

    public void setONTIME(String value) {
        this.ONTIME = value;
    }

    public String getPENDING() {
        return this.PENDING;
    }

    public void setPENDING(String value) {
        this.PENDING = value;
    }

    public String getEARLY() {
        return this.EARLY;
    }

    public void setEARLY(String value) {
        this.EARLY = value;
    }

    public String getDRIVER_NAME() {
        return this.DRIVER_NAME;
    }

    public void setDRIVER_NAME(String value) {
        this.DRIVER_NAME = value;
    }

    public String getDRIVER_MOB() {
        return this.DRIVER_MOB;
    }

    public void setDRIVER_MOB(String value) {
        this.DRIVER_MOB = value;
    }

    public String getATTENDED() {
        return this.ATTENDED;
    }

    /**
     * Declared after the driver accessors, though the field sits before them.
     */
    public void setATTENDED(String value) {
        this.ATTENDED = value;
    }
    
}

/*
 * Serializable holder of twelve string values with a getter and setter for each and no other
 * logic.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

public class Summary_Routeplayback_Model_New implements Serializable {

    /**
     * No field has an initializer, so every getter returns null until its setter runs.
     */
    private String POI_STATUS;
    private String POI_ID;
    /**
     * Kept as text like every field here; any numeric ordering or arithmetic needs parsing by the
     * caller.
     */
    private String SEQ;
    /**
     * Coordinates are stored as given, with no parsing or range check.
     */
    private String LAT;
    private String LON;
    private String POINT_NAME;
    /**
     * Times are stored exactly as supplied; no format is enforced.
     */
    private String SCHEDULED_IN_TIME;
    private String SCHEDULED_OUT_TIME;
    private String ACTUAL_REACH_TIME;
    private String ACTUAL_OUT_TIME;
    /**
     * Flags are plain strings; no set of allowed values is checked here.
     */
    private String REACH_FLAG;
    private String OUT_FLAG;

    public String getPOI_STATUS() {
        return this.POI_STATUS;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setPOI_STATUS(String value) {
        this.POI_STATUS = value;
    }

    public String getPOI_ID() {
        return this.POI_ID;
    }

    public void setPOI_ID(String value) {
        this.POI_ID = value;
    }

    public String getSEQ() {
        return this.SEQ;
    }

    public void setSEQ(String value) {
        this.SEQ = value;
    }

    public String getLAT() {
        return this.LAT;
    }

    public void setLAT(String value) {
        this.LAT = value;
    }

    public String getLON() {
        return this.LON;
    }

    public void setLON(String value) {
        this.LON = value;
    }

    public String getPOINT_NAME() {
        return this.POINT_NAME;
    }

    public void setPOINT_NAME(String value) {
        this.POINT_NAME = value;
    }

    public String getSCHEDULED_IN_TIME() {
        return this.SCHEDULED_IN_TIME;
    }

    public void setSCHEDULED_IN_TIME(String value) {
        this.SCHEDULED_IN_TIME = value;
    }

    public String getSCHEDULED_OUT_TIME() {
        return this.SCHEDULED_OUT_TIME;
    }

    public void setSCHEDULED_OUT_TIME(String value) {
        this.SCHEDULED_OUT_TIME = value;
    }

    public String getACTUAL_REACH_TIME() {
        return this.ACTUAL_REACH_TIME;
    }

    public void setACTUAL_REACH_TIME(String value) {
        this.ACTUAL_REACH_TIME = value;
    }

    public String getACTUAL_OUT_TIME() {
        return this.ACTUAL_OUT_TIME;
    }

    public void setACTUAL_OUT_TIME(String value) {
        this.ACTUAL_OUT_TIME = value;
    }

    public String getREACH_FLAG() {
        return this.REACH_FLAG;
    }

    public void setREACH_FLAG(String value) {
        this.REACH_FLAG = value;
    }

    public String getOUT_FLAG() {
        return this.OUT_FLAG;
    }

    /**
     * Like the other setters, this assigns directly and performs no validation.
     */
    public void setOUT_FLAG(String value) {
        this.OUT_FLAG = value;
    }

}

/*
 * Holds the ten text values for one stop in the final POI list, such as stop number, scheduled and
 * actual in and out times, status and household counts. POIFinalAdapter reads the public fields
 * directly, and each field also has a plain getter and setter.
 */
package com.belbevik.myfleetvigil.SMCPOI;

public class POIFinalModel {
    /**
     * Every field defaults to null and nothing is parsed or validated, so times and counts stay as
     * whatever text the caller stored.
     */
    public String stopNo,POIName,scheduleIntime,scheduleOuttime, actualIntime, actualOuttime,residential,shop,status,total_houseHolds;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActualIntime() {
        return actualIntime;
    }

    public void setActualIntime(String actualIntime) {
        this.actualIntime = actualIntime;
    }

    public String getActualOuttime() {
        return actualOuttime;
    }

    public void setActualOuttime(String actualOuttime) {
        this.actualOuttime = actualOuttime;
    }

    public String getPOIName() {
        return POIName;
    }

    public void setPOIName(String POIName) {
        this.POIName = POIName;
    }

    public String getResidential() {
        return residential;
    }

    public void setResidential(String residential) {
        this.residential = residential;
    }

    public String getScheduleIntime() {
        return scheduleIntime;
    }

    public void setScheduleIntime(String scheduleIntime) {
        this.scheduleIntime = scheduleIntime;
    }

    public String getScheduleOuttime() {
        return scheduleOuttime;
    }

    public void setScheduleOuttime(String scheduleOuttime) {
        this.scheduleOuttime = scheduleOuttime;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getStopNo() {
        return stopNo;
    }

    public void setStopNo(String stopNo) {
        this.stopNo = stopNo;
    }

    /**
     * Returns the household count as text, e.g. "12", with no numeric conversion.
     */
    public String getTotal_houseHolds() {
        return total_houseHolds;
    }

    public void setTotal_houseHolds(String total_houseHolds) {
        this.total_houseHolds = total_houseHolds;
    }
}

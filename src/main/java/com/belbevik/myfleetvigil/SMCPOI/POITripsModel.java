/*
 * Plain data holder for one trip row: its id and route, planned and actual start and end times,
 * and point counts split into on-time, early, late, pending and missed. Each field is public and
 * has a setter that stores the string unchanged. There are no getters, so readers use the fields
 * directly.
 */
package com.belbevik.myfleetvigil.SMCPOI;

/**
 * One trip row for POITripAdapter. Times and counts are strings as received, with no parsing.
 */
public class POITripsModel {
    /**
     * Nothing here has a default value, so any field never set stays null.
     */
    public String tripId,route,startTime,endTime,actualStartTime,actualEndTime,total_poi,total_attended,intime,early,late,pending,missed;

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setTotal_poi(String total_poi) {
        this.total_poi = total_poi;
    }

    public void setTotal_attended(String total_attended) {
        this.total_attended = total_attended;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public void setMissed(String missed) {
        this.missed = missed;
    }
}

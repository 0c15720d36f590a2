/*
 * Holds one vehicle's summary row as eleven public strings, each with a getter and setter: vehicle
 * number, driver name and mobile, trip count and POI attendance figures. POIVehiclesAdapter reads
 * the fields directly and passes vehicles back when the card is tapped.
 */
package com.belbevik.myfleetvigil.SMCPOI;

public class POIVehicleModel {
    /**
     * Every field defaults to null and is stored unparsed, so counts like trips or missed stay as
     * the text the caller set, e.g. "4".
     */
    public String vehicles,trips,total_poi,total_attended,intime,early,late,pending,missed,driver_name,mob;

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getMissed() {
        return missed;
    }

    public void setMissed(String missed) {
        this.missed = missed;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getTotal_attended() {
        return total_attended;
    }

    public void setTotal_attended(String total_attended) {
        this.total_attended = total_attended;
    }

    public String getTotal_poi() {
        return total_poi;
    }

    public void setTotal_poi(String total_poi) {
        this.total_poi = total_poi;
    }

    public String getTrips() {
        return trips;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public String getVehicles() {
        return vehicles;
    }

    /**
     * Setting vehicles also changes the identifier the adapter reports when this row is clicked.
     */
    public void setVehicles(String vehicles) {
        this.vehicles = vehicles;
    }
}

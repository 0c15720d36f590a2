/*
 * Holds one zone's summary row as eleven public strings, each with a getter and setter: zone name,
 * contractor, vehicle and trip counts and POI attendance figures. POIZoneAdapter reads the fields
 * directly and passes zone back when the card is tapped.
 */
package com.belbevik.myfleetvigil.SMCPOI;

public class POIZoneModel {
    /**
     * Fields default to null and are kept as unparsed text, so counts such as total_poi stay
     * exactly as set, e.g. "25".
     */
    public String zone,contractor,trips,total_poi,total_attended,intime,early,late,pending,missed,vehicles;

    public String getZone() {
        return zone;
    }

    /**
     * Changing zone also changes the value the adapter reports when this row's card is tapped,
     * since the click handler reads the field at that moment.
     */
    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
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

    public void setVehicles(String vehicles) {
        this.vehicles = vehicles;
    }
}

/*
 * Holds one trip with its id, its name and the ids of the zone and ward it belongs to. All are
 * public Strings, null until set, that can be read directly or through the accessors.
 */
package com.belbevik.myfleetvigil.model;

public class CSWMTripModel {


    public String trip_id;
    public String trip_name;
    /**
     * The zone and ward ids are stored exactly as the setters receive them, with no check against
     * any zone or ward list.
     */
    public String zoneId;
    public String wardId;

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getWardId() {
        return wardId;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    /**
     * Returns the trip name, so list widgets that render items with toString, such as
     * ArrayAdapter, show it.
     */
    @Override
    public String toString() {
        return trip_name;
    }
}

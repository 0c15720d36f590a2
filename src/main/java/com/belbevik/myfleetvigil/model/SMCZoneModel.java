package com.belbevik.myfleetvigil.model;

/**
 * One zone: its id and name. Both are Strings and null until set.
 */
public class SMCZoneModel {

    public String zone_id;
    public String zone_name;

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    /**
     * Returns the zone name, so list widgets that render items with toString, such as
     * ArrayAdapter, show it.
     */
    @Override
    public String toString() {
        return zone_name;
    }
}

package com.belbevik.myfleetvigil.model;

/**
 * One ward: its id, name and the id of the zone it belongs to. All are Strings and null until set.
 */
public class SMCWardModel {

    String ward_id;
    String ward_name;
    String zone_id;

    public String getWard_id() {
        return ward_id;
    }

    public void setWard_id(String ward_id) {
        this.ward_id = ward_id;
    }

    public String getWard_name() {
        return ward_name;
    }

    public void setWard_name(String ward_name) {
        this.ward_name = ward_name;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    /**
     * Returns the ward name, so list widgets that render items with toString, such as
     * ArrayAdapter, show it.
     */
    @Override
    public String toString() {
        return ward_name;
    }
}

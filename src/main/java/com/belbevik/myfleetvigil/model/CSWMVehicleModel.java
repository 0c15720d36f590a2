/*
 * Holds one vehicle record: its id and registration number, its zone, ward and vendor, its current
 * zone and ward, and the zone and ward access values. All values are strings. The fields are
 * public and also have getters and setters, so they can be changed either way. toString returns
 * the registration number, so a list or spinner that renders items by toString shows it.
 */
package com.belbevik.myfleetvigil.model;

public class CSWMVehicleModel {


    /**
     * Public fields can be set directly, which skips the setters; nothing checks them in either
     * case.
     */
    public String vehicle_id;
    public String vehicle_rto_no;
    public String zone_id;
    public String zone_name;
    public String vendor_id;
    public String vendor_name;

    /**
     * Only the ward id is stored; unlike the zone, there is no matching name field.
     */
    public String ward_id;
    /**
     * Kept separately from zone_id and ward_id; the two pairs are never synchronised here.
     */
    public String current_zone;
    public String current_ward;

    /**
     * Stored as plain strings with no parsing, so reading them as flags or lists is up to the
     * caller.
     */
    public String zone_access;
    public String ward_access;

    public String getZone_access() {
        return zone_access;
    }

    public void setZone_access(String zone_access) {
        this.zone_access = zone_access;
    }

    public String getWard_access() {
        return ward_access;
    }

    public void setWard_access(String ward_access) {
        this.ward_access = ward_access;
    }

    public String getCurrent_zone() {
        return current_zone;
    }

    public void setCurrent_zone(String current_zone) {
        this.current_zone = current_zone;
    }

    public String getCurrent_ward() {
        return current_ward;
    }

    public void setCurrent_ward(String current_ward) {
        this.current_ward = current_ward;
    }

    public String getWard_id() {
        return ward_id;
    }

    public void setWard_id(String ward_id) {
        this.ward_id = ward_id;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVehicle_rto_no() {
        return vehicle_rto_no;
    }

    public void setVehicle_rto_no(String vehicle_rto_no) {
        this.vehicle_rto_no = vehicle_rto_no;
    }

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

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    /**
     * Returns null when the registration number has not been set.
     */
    @Override
    public String toString() {
        return vehicle_rto_no;
    }
}

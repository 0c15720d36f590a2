/*
 * Holds one vendor row and the zone, area, territory and depot ids that place it. Setters store
 * their arguments unchanged, null included, and getters return them as stored.
 */
package com.belbevik.myfleetvigil.model;

/**
 * One vendor with the ids of the zone, area, territory and depot above it. All fields are Strings
 * and null until set.
 */
public class VendorModel {

    /**
     * The fields are package-private, so other classes in the model package can read them without
     * the accessors.
     */
    String zone_id;
    String area_id;
    String territory_id;
    String depot_id;
    /**
     * The vendor's own id, set next to its name.
     */
    String vendor_id;
    String vendor_name;

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getTerritory_id() {
        return territory_id;
    }

    public void setTerritory_id(String territory_id) {
        this.territory_id = territory_id;
    }

    public String getDepot_id() {
        return depot_id;
    }

    public void setDepot_id(String depot_id) {
        this.depot_id = depot_id;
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
}

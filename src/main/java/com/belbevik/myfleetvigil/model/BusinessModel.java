/*
 * Holds one business row and its place in the zone, area, territory and depot hierarchy. Each
 * setter stores its argument as given, null included, and each getter returns the stored String
 * unchanged.
 */
package com.belbevik.myfleetvigil.model;

/**
 * One business with the ids of the zone, area, territory and depot above it. All fields are
 * Strings and null until set.
 */
public class BusinessModel {

    /**
     * The fields are package-private, so other classes in the model package can read them without
     * the getters.
     */
    String zone_id;
    String area_id;
    String territory_id;
    String depot_id;
    /**
     * The business's own id, set next to its name.
     */
    String business_id;
    String business_name;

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

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
}

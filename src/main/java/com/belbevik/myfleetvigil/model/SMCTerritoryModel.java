package com.belbevik.myfleetvigil.model;

/**
 * One territory with the ids of the zone and area above it. All fields are Strings and null until
 * set.
 */
public class SMCTerritoryModel {

    String zone_id;
    String area_id;
    String territory_id;
    String territory_name;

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

    public String getTerritory_name() {
        return territory_name;
    }

    public void setTerritory_name(String territory_name) {
        this.territory_name = territory_name;
    }
}

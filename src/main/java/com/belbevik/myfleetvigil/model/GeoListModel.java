package com.belbevik.myfleetvigil.model;

/**
 * One geofence list entry: its id and name, both Strings and null until set.
 */
public class GeoListModel {

    String id;
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

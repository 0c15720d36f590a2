/*
 * Holds one driver's id, name and number as Strings that stay null until set. The fields are
 * public, so callers can read or write them directly as well as through the accessors.
 */
package com.belbevik.myfleetvigil.model;

public class CSWMDriverModel {


    public String driver_id;
    public String driver_name;
    /**
     * Stored as text and never parsed, so the number keeps exactly what the setter was given.
     */
    public String driver_number;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_number() {
        return driver_number;
    }

    public void setDriver_number(String driver_number) {
        this.driver_number = driver_number;
    }

    /**
     * Returns the name, so list widgets that render items with toString, such as ArrayAdapter,
     * show it.
     */
    @Override
    public String toString() {
        return driver_name;
    }
}

package com.belbevik.myfleetvigil.model;

/**
 * One vendor (contractor) with the zone it is listed under. All fields are Strings and null until
 * set.
 */
public class SMCVendorModel {

    public String vendor_id;
    public String vendor_name;
    public String zone_id;
    public String zone_name;

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    /**
     * Returns the vendor name, so list widgets that render items with toString, such as
     * ArrayAdapter, show it.
     */
    @Override
    public String toString() {
        return vendor_name;
    }
}

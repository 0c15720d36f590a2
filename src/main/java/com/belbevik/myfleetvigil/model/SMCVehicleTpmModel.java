/*
 * Serializable holder for a vehicle's registration number, a spare vehicle's registration, the
 * route, the vendor and the zone; the public fields and the getter and setter pairs read and write
 * the same values.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

public class SMCVehicleTpmModel implements Serializable {
    public String getRtoNo() {
        return rtoNo;
    }

    public void setRtoNo(String rtoNo) {
        this.rtoNo = rtoNo;
    }

    public String getSpareVehicelRtoNo() {
        return spareVehicelRtoNo;
    }

    public void setSpareVehicelRtoNo(String spareVehicelRtoNo) {
        this.spareVehicelRtoNo = spareVehicelRtoNo;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String rtoNo;
    public  String spareVehicelRtoNo;
    public  String routeName;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public  String vendorName;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public  String zoneName;


    /**
     * Builds rtoNo, then the spare number in parentheses, then routeName, so A1, B2 and R give "A1
     * (B2) R". Unset fields print as the word null, and vendorName and zoneName are left out.
     */
    public String toString() {
        return  rtoNo+" ("+spareVehicelRtoNo+") "+routeName;
    }
}

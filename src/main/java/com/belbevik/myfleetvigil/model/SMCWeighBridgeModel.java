/*
 * Carries one weighbridge summary row: zone, vendor and vehicle details, gross, tare and net
 * weights, and trip and truck counts, all held as Strings. The public fields are the same storage
 * that the getters and setters use. Unlike the other models here, it does not implement
 * Serializable, so passing it to Java serialization throws NotSerializableException.
 */
package com.belbevik.myfleetvigil.model;

public class SMCWeighBridgeModel {
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getZoneId() {
        return ZoneId;
    }

    public void setZoneId(String zoneId) {
        ZoneId = zoneId;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String zoneName) {
        ZoneName = zoneName;
    }

    public String getVeh_type() {
        return veh_type;
    }

    public void setVeh_type(String veh_type) {
        this.veh_type = veh_type;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getRto() {
        return rto;
    }

    public void setRto(String rto) {
        this.rto = rto;
    }

    public String getGroswt() {
        return groswt;
    }

    public void setGroswt(String groswt) {
        this.groswt = groswt;
    }

    public String getNetwt() {
        return netwt;
    }

    public void setNetwt(String netwt) {
        this.netwt = netwt;
    }

    /**
     * groswt, tarewt and netwt are kept with no relation between them; each holds whatever string
     * was last set, and nothing here computes one from the others.
     */
    public String getTarewt() {
        return tarewt;
    }

    public void setTarewt(String tarewt) {
        this.tarewt = tarewt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * NetWeight and netwt are different fields despite their similar names, and setting one never
     * updates the other; the same applies to NoOfTrips and NoofTrucks and their look-alikes.
     */
    public String getNetWeight() {
        return NetWeight;
    }

    public void setNetWeight(String netWeight) {
        NetWeight = netWeight;
    }

    public String getNoOfTrips() {
        return NoOfTrips;
    }

    public void setNoOfTrips(String noOfTrips) {
        NoOfTrips = noOfTrips;
    }

    public String getNoofTrucks() {
        return NoofTrucks;
    }

    public void setNoofTrucks(String noofTrucks) {
        NoofTrucks = noofTrucks;
    }

    public String getTvhs() {
        return tvhs;
    }

    public void setTvhs(String tvhs) {
        this.tvhs = tvhs;
    }

    public String getTtps() {
        return ttps;
    }

    public void setTtps(String ttps) {
        this.ttps = ttps;
    }

    public String getTntwt() {
        return tntwt;
    }

    public void setTntwt(String tntwt) {
        this.tntwt = tntwt;
    }

    /**
     * Public fields start as null, and because they are public, any code can change them directly
     * without going through the setters.
     */
    public String ID;
    public String ZoneId;
    public String ZoneName;
    public String veh_type;
    public String vendorId;
    public String vendorName;
    public String rto;
    public String groswt;
    public String netwt;
    public String tarewt;
    public String name;
    public String NetWeight;
    public String NoOfTrips;
    public String NoofTrucks;
    public String tvhs;
    public String ttps;
    public String tntwt;
    /**
     * Returns only veh_type, so any display that relies on toString shows only the vehicle type;
     * it returns null when veh_type is unset.
     */
    public String toString() {
        return  veh_type;
    }
}

/*
 * Holds one scanned code record with house, lane, position, platform, and ward and zone names, all
 * as strings. Unlike the point of interest beans, it is not Serializable, so it cannot be passed
 * where a Serializable value is needed. Setters store the given value with no checks.
 */
package com.belbevik.myfleetvigil.model;

public class QRHistoryModel
{

    private String QR_CODE;

    public String getQR_CODE() {
        return QR_CODE;
    }

    public void setQR_CODE(String QR_CODE) {
        this.QR_CODE = QR_CODE;
    }

    public String getHOUSE_NO() {
        return HOUSE_NO;
    }

    public void setHOUSE_NO(String HOUSE_NO) {
        this.HOUSE_NO = HOUSE_NO;
    }

    public String getLANE_NO() {
        return LANE_NO;
    }

    public void setLANE_NO(String LANE_NO) {
        this.LANE_NO = LANE_NO;
    }

    /**
     * LAT and LON are text, so a caller needing coordinates must parse each value.
     */
    public String getLAT() {
        return LAT;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public String getLON() {
        return LON;
    }

    public void setLON(String LON) {
        this.LON = LON;
    }

    public String getOS_TYPE() {
        return OS_TYPE;
    }

    public void setOS_TYPE(String OS_TYPE) {
        this.OS_TYPE = OS_TYPE;
    }

    public String getZONE_NAME() {
        return ZONE_NAME;
    }

    public void setZONE_NAME(String ZONE_NAME) {
        this.ZONE_NAME = ZONE_NAME;
    }

    public String getWARD_NAME() {
        return WARD_NAME;
    }

    public void setWARD_NAME(String WARD_NAME) {
        this.WARD_NAME = WARD_NAME;
    }

    /**
     * The fields come after the accessors. Each setter assigns through this because its parameter
     * has the same name as the field.
     */
    private String HOUSE_NO;
    private String LANE_NO;
    private String LAT;
    private String LON;
    private String OS_TYPE;
    private String ZONE_NAME;
    private String WARD_NAME;

}

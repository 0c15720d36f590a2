/*
 * Serializable bean that carries one point of interest record as plain strings, set and read
 * through matching getters and setters. No setter checks or converts its value, so coordinates,
 * radius, counts and times stay text, and a caller that needs numbers must parse them itself.
 * Because the class is Serializable, its private fields make up the serialized form, so renaming
 * or removing one changes what can be read back.
 */
package com.belbevik.myfleetvigil.model;

public class POIListModel implements java.io.Serializable
{
	private java.lang.String IS_NEW;
	public java.lang.String getIS_NEW() {
		return IS_NEW;
	}

	public void setIS_NEW(java.lang.String iS_NEW) {
		IS_NEW = iS_NEW;
	}

	public java.lang.String getHALT_MINS() {
		return HALT_MINS;
	}

	public void setHALT_MINS(java.lang.String hALT_MINS) {
		HALT_MINS = hALT_MINS;
	}

	public java.lang.String getGEO_ID() {
		return GEO_ID;
	}

	public void setGEO_ID(java.lang.String gEO_ID) {
		GEO_ID = gEO_ID;
	}
	
	/**
	 * HALT_MINS and GEO_ID are declared here next to their accessors; the remaining fields follow
	 * at the end of the class, and where a field is declared has no effect on behaviour.
	 */
	private java.lang.String HALT_MINS;
	
	private java.lang.String  GEO_ID;
	
	public java.lang.String getGEOFENCE_NAME() {
		return GEOFENCE_NAME;
	}

	public void setGEOFENCE_NAME(java.lang.String gEOFENCE_NAME) {
		GEOFENCE_NAME = gEOFENCE_NAME;
	}

	/**
	 * Returns the latitude text unchanged. A caller needing a double must parse it along with
	 * LONGITUDE, and nothing here catches a null or malformed value.
	 */
	public java.lang.String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(java.lang.String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public java.lang.String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(java.lang.String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public java.lang.String getRADIUS() {
		return RADIUS;
	}

	public void setRADIUS(java.lang.String rADIUS) {
		RADIUS = rADIUS;
	}

	public java.lang.String getGEOFENCE_TYPE() {
		return GEOFENCE_TYPE;
	}

	public void setGEOFENCE_TYPE(java.lang.String gEOFENCE_TYPE) {
		GEOFENCE_TYPE = gEOFENCE_TYPE;
	}

	public java.lang.String getSTART_END_LOCATION() {
		return START_END_LOCATION;
	}

	public void setSTART_END_LOCATION(java.lang.String sTART_END_LOCATION) {
		START_END_LOCATION = sTART_END_LOCATION;
	}

	public java.lang.String getPOI_TYPE_ID() {
		return POI_TYPE_ID;
	}

	public void setPOI_TYPE_ID(java.lang.String pOI_TYPE_ID) {
		POI_TYPE_ID = pOI_TYPE_ID;
	}

	public java.lang.String getZONE_ID() {
		return ZONE_ID;
	}

	public void setZONE_ID(java.lang.String zONE_ID) {
		ZONE_ID = zONE_ID;
	}

	public java.lang.String getWARD_ID() {
		return WARD_ID;
	}

	public void setWARD_ID(java.lang.String wARD_ID) {
		WARD_ID = wARD_ID;
	}

	public java.lang.String getHOUSES_IN_POI() {
		return HOUSES_IN_POI;
	}

	public void setHOUSES_IN_POI(java.lang.String hOUSES_IN_POI) {
		HOUSES_IN_POI = hOUSES_IN_POI;
	}

	public java.lang.String getSHOPS_IN_POI() {
		return SHOPS_IN_POI;
	}

	public void setSHOPS_IN_POI(java.lang.String sHOPS_IN_POI) {
		SHOPS_IN_POI = sHOPS_IN_POI;
	}

	/**
	 * IN_TIME and OUT_TIME are stored exactly as given, so comparing or ordering them depends on
	 * the caller parsing the text.
	 */
	public java.lang.String getIN_TIME() {
		return IN_TIME;
	}

	public void setIN_TIME(java.lang.String iN_TIME) {
		IN_TIME = iN_TIME;
	}

	public java.lang.String getOUT_TIME() {
		return OUT_TIME;
	}

	public void setOUT_TIME(java.lang.String oUT_TIME) {
		OUT_TIME = oUT_TIME;
	}

	private java.lang.String  GEOFENCE_NAME;
    private java.lang.String  LATITUDE;
    private java.lang.String  LONGITUDE;
    private java.lang.String  RADIUS;
    private java.lang.String  GEOFENCE_TYPE;
    private java.lang.String  START_END_LOCATION;
    private java.lang.String  POI_TYPE_ID;
    private java.lang.String  ZONE_ID;
    private java.lang.String  WARD_ID;
    private java.lang.String  HOUSES_IN_POI;
    private java.lang.String  SHOPS_IN_POI;
    private java.lang.String  IN_TIME;
    private java.lang.String  OUT_TIME;
}

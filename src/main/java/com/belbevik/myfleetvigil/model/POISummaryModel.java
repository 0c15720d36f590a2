/*
 * Serializable bean holding one summary row: vehicle, trip, route, ward and zone details plus a
 * set of count and performance values, all as strings. Each field has a plain getter and setter
 * that stores or returns the value as given, with no checks, defaults or links between fields.
 * Totals such as TOTAL_POI, POI_ATTENDED, PENDING and MISSED are stored separately; nothing here
 * sums or compares them, so keeping them consistent is up to whoever sets them.
 */
package com.belbevik.myfleetvigil.model;

public class POISummaryModel implements java.io.Serializable
{
	/**
	 * Vehicle name as given; VEHICLE_RTO_NO and VENDORID are kept separately further down.
	 */
	private java.lang.String VNAME;
	public java.lang.String getVNAME() {
		return VNAME;
	}

	public void setVNAME(java.lang.String vNAME) {
		VNAME = vNAME;
	}

	public java.lang.String getTRIP_ID() {
		return TRIP_ID;
	}

	public void setTRIP_ID(java.lang.String tRIP_ID) {
		TRIP_ID = tRIP_ID;
	}

	public java.lang.String getROUTE_NAME() {
		return ROUTE_NAME;
	}

	public void setROUTE_NAME(java.lang.String rOUTE_NAME) {
		ROUTE_NAME = rOUTE_NAME;
	}

	private java.lang.String  TRIP_ID;
	
	private java.lang.String  ROUTE_NAME;

	public java.lang.String getVEHICLE_RTO_NO() {
		return VEHICLE_RTO_NO;
	}

	public void setVEHICLE_RTO_NO(java.lang.String vEHICLE_RTO_NO) {
		VEHICLE_RTO_NO = vEHICLE_RTO_NO;
	}

	public java.lang.String getVENDORID() {
		return VENDORID;
	}

	public void setVENDORID(java.lang.String vENDORID) {
		VENDORID = vENDORID;
	}

	private java.lang.String  VEHICLE_RTO_NO;
	private java.lang.String  VENDORID;
	
	/**
	 * NAME is independent of WARD_NAME and ZONE_NAME; setting one never touches the others.
	 */
	private java.lang.String  NAME;
	
	public java.lang.String getNAME() {
		return NAME;
	}

	public void setNAME(java.lang.String nAME) {
		NAME = nAME;
	}

	/**
	 * Ward and zone each have an id field and a name field, and setting the id does not update the
	 * name.
	 */
	public java.lang.String getWARD_ID() {
		return WARD_ID;
	}

	public void setWARD_ID(java.lang.String wARD_ID) {
		WARD_ID = wARD_ID;
	}

	public java.lang.String getWARD_NAME() {
		return WARD_NAME;
	}

	public void setWARD_NAME(java.lang.String wARD_NAME) {
		WARD_NAME = wARD_NAME;
	}

	public java.lang.String getZONE_ID() {
		return ZONE_ID;
	}

	public void setZONE_ID(java.lang.String zONE_ID) {
		ZONE_ID = zONE_ID;
	}

	public java.lang.String getZONE_NAME() {
		return ZONE_NAME;
	}

	public void setZONE_NAME(java.lang.String zONE_NAME) {
		ZONE_NAME = zONE_NAME;
	}

	/**
	 * TOTAL_VEHICLE and ASSIGN_VEHICLE are separate text values. A caller computing a share must
	 * parse both: "10" and "7" give 7 of 10 assigned.
	 */
	public java.lang.String getTOTAL_VEHICLE() {
		return TOTAL_VEHICLE;
	}

	public void setTOTAL_VEHICLE(java.lang.String tOTAL_VEHICLE) {
		TOTAL_VEHICLE = tOTAL_VEHICLE;
	}

	public java.lang.String getASSIGN_VEHICLE() {
		return ASSIGN_VEHICLE;
	}

	public void setASSIGN_VEHICLE(java.lang.String aSSIGN_VEHICLE) {
		ASSIGN_VEHICLE = aSSIGN_VEHICLE;
	}

	public java.lang.String getTOTAL_POI() {
		return TOTAL_POI;
	}

	public void setTOTAL_POI(java.lang.String tOTAL_POI) {
		TOTAL_POI = tOTAL_POI;
	}

	public java.lang.String getPOI_ATTENDED() {
		return POI_ATTENDED;
	}

	public void setPOI_ATTENDED(java.lang.String pOI_ATTENDED) {
		POI_ATTENDED = pOI_ATTENDED;
	}

	public java.lang.String getSCH_MISSED() {
		return SCH_MISSED;
	}

	public void setSCH_MISSED(java.lang.String sCH_MISSED) {
		SCH_MISSED = sCH_MISSED;
	}

	public java.lang.String getPENDING() {
		return PENDING;
	}

	public void setPENDING(java.lang.String pENDING) {
		PENDING = pENDING;
	}

	public java.lang.String getEARLY() {
		return EARLY;
	}

	public void setEARLY(java.lang.String eARLY) {
		EARLY = eARLY;
	}

	public java.lang.String getONTIME() {
		return ONTIME;
	}

	public void setONTIME(java.lang.String oNTIME) {
		ONTIME = oNTIME;
	}

	public java.lang.String getDELAYED() {
		return DELAYED;
	}

	public void setDELAYED(java.lang.String dELAYED) {
		DELAYED = dELAYED;
	}

	/**
	 * PERFORMANCE is stored text; it is not derived from EARLY, ONTIME or DELAYED.
	 */
	public java.lang.String getPERFORMANCE() {
		return PERFORMANCE;
	}

	public void setPERFORMANCE(java.lang.String pERFORMANCE) {
		PERFORMANCE = pERFORMANCE;
	}

	public java.lang.String getMISSED() {
		return MISSED;
	}

	public void setMISSED(java.lang.String mISSED) {
		MISSED = mISSED;
	}

	/**
	 * The fields for the accessors above are grouped here at the end. As with every field in a
	 * Serializable class, renaming one changes the serialized form.
	 */
	private java.lang.String  WARD_ID;
    private java.lang.String  WARD_NAME;
    private java.lang.String  ZONE_ID;
    private java.lang.String  ZONE_NAME;
    private java.lang.String  TOTAL_VEHICLE;
    private java.lang.String  ASSIGN_VEHICLE;
    private java.lang.String  TOTAL_POI;
    private java.lang.String  POI_ATTENDED;
    private java.lang.String  SCH_MISSED;
    private java.lang.String  PENDING;
    private java.lang.String  EARLY;
    private java.lang.String  ONTIME;
    private java.lang.String  DELAYED;
    private java.lang.String  PERFORMANCE;
    private java.lang.String  MISSED;
}

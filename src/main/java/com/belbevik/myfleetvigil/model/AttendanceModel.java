/*
 * Plain holder for one leave request. It stores the driver's name and mobile number, zone and
 * ward, the request time, the leave period, the reason, the status and the approval details, each
 * with one getter and setter. Every value is a String and is stored exactly as set, with no
 * parsing or checks, so any field is null until its setter runs.
 */
package com.belbevik.myfleetvigil.model;

public class AttendanceModel {

    /**
     * Identifier of the request, kept as text.
     */
    private String REQ_IDNO;

    private String DRIVER_NAME;
    private String DRIVER_MOB_NO;
    private String ZONE;
    private String WARD;
    private String REQ_DTTM; //request date
    /**
     * FROM_DTTM and TO_DTTM are free strings. Nothing here checks their format or that the start
     * comes before the end.
     */
    private String FROM_DTTM;
    private String TO_DTTM;
    private String REASON;
    /**
     * Any string is accepted; no fixed set of status values is enforced.
     */
    private String LEAVE_STATUS;
    /**
     * The approval fields stay null until a caller sets them, so readers must allow for null, for
     * example on a request not yet decided.
     */
    private String APPROVAL_DTTM;
    private String APPROVED_BY_EMP_ID;
    private String APPROVED_EMP_NAME;

    /**
     * Declared apart from the other approval fields but handled the same way: a plain string with
     * its own accessor pair.
     */
    private String APPROVED_REMARKS;

    public String getAPPROVED_REMARKS() {
        return APPROVED_REMARKS;
    }

    public void setAPPROVED_REMARKS(String APPROVED_REMARKS) {
        this.APPROVED_REMARKS = APPROVED_REMARKS;
    }

    public String getREQ_IDNO() {
        return REQ_IDNO;
    }

    public void setREQ_IDNO(String REQ_IDNO) {
        this.REQ_IDNO = REQ_IDNO;
    }

    public String getDRIVER_NAME() {
        return DRIVER_NAME;
    }

    public void setDRIVER_NAME(String DRIVER_NAME) {
        this.DRIVER_NAME = DRIVER_NAME;
    }

    public String getDRIVER_MOB_NO() {
        return DRIVER_MOB_NO;
    }

    public void setDRIVER_MOB_NO(String DRIVER_MOB_NO) {
        this.DRIVER_MOB_NO = DRIVER_MOB_NO;
    }

    public String getZONE() {
        return ZONE;
    }

    public void setZONE(String ZONE) {
        this.ZONE = ZONE;
    }

    public String getWARD() {
        return WARD;
    }

    public void setWARD(String WARD) {
        this.WARD = WARD;
    }

    public String getREQ_DTTM() {
        return REQ_DTTM;
    }

    public void setREQ_DTTM(String REQ_DTTM) {
        this.REQ_DTTM = REQ_DTTM;
    }

    public String getFROM_DTTM() {
        return FROM_DTTM;
    }

    public void setFROM_DTTM(String FROM_DTTM) {
        this.FROM_DTTM = FROM_DTTM;
    }

    public String getTO_DTTM() {
        return TO_DTTM;
    }

    public void setTO_DTTM(String TO_DTTM) {
        this.TO_DTTM = TO_DTTM;
    }

    public String getREASON() {
        return REASON;
    }

    public void setREASON(String REASON) {
        this.REASON = REASON;
    }

    public String getLEAVE_STATUS() {
        return LEAVE_STATUS;
    }

    public void setLEAVE_STATUS(String LEAVE_STATUS) {
        this.LEAVE_STATUS = LEAVE_STATUS;
    }

    public String getAPPROVAL_DTTM() {
        return APPROVAL_DTTM;
    }

    public void setAPPROVAL_DTTM(String APPROVAL_DTTM) {
        this.APPROVAL_DTTM = APPROVAL_DTTM;
    }

    public String getAPPROVED_BY_EMP_ID() {
        return APPROVED_BY_EMP_ID;
    }

    public void setAPPROVED_BY_EMP_ID(String APPROVED_BY_EMP_ID) {
        this.APPROVED_BY_EMP_ID = APPROVED_BY_EMP_ID;
    }

    public String getAPPROVED_EMP_NAME() {
        return APPROVED_EMP_NAME;
    }

    public void setAPPROVED_EMP_NAME(String APPROVED_EMP_NAME) {
        this.APPROVED_EMP_NAME = APPROVED_EMP_NAME;
    }
}

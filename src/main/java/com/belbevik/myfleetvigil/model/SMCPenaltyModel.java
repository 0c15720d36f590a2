package com.belbevik.myfleetvigil.model;

/**
 * One penalty type. All fields are Strings and null until set, so INCREASED_PENALTY_AMT and
 * PENALTY_DESC stay null when their setters are never called.
 */
public class SMCPenaltyModel {

    public String id;
    public String penaltyType;
    public String amount;
    public String applyTo;
    public String vehicle_type;
    public String INCREASED_PENALTY_AMT;
    public String PENALTY_DESC;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPenaltyType(String penaltyType) {
        this.penaltyType = penaltyType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApplyTo() {
        return applyTo;
    }

    public void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public void setINCREASED_PENALTY_AMT(String INCREASED_PENALTY_AMT) {
        this.INCREASED_PENALTY_AMT = INCREASED_PENALTY_AMT;
    }

    public void setPENALTY_DESC(String PENALTY_DESC) {
        this.PENALTY_DESC = PENALTY_DESC;
    }

    /**
     * Returns the penalty type, so list widgets that render items with toString, such as
     * ArrayAdapter, show it.
     */
    @Override
    public String toString() {
        return penaltyType;
    }
}

/*
 * Holds two strings, Rto and unit; MySharedPrefernce saves and restores lists of it as JSON.
 */
package com.belbevik.myfleetvigil.EBL;

public class ModelClass {
    String Rto,unit;

    public String getRto() {
        return Rto;
    }

    public void setRto(String rto) {
        Rto = rto;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}

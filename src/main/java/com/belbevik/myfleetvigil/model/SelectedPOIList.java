package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

/**
 * Serializable holder for a selected point of interest: its name, number and route count, stored
 * as private Strings that are reachable only through the getters and setters and are null until
 * set.
 */
public class SelectedPOIList implements Serializable {
    private String POI_Name;

    private String POI_Number;

    public String getPOI_Name() {
        return POI_Name;
    }

    public void setPOI_Name(String POI_Name) {
        this.POI_Name = POI_Name;
    }

    public String getPOI_Number() {
        return POI_Number;
    }

    public void setPOI_Number(String POI_Number) {
        this.POI_Number = POI_Number;
    }

    public String getNo_of_Route() {
        return No_of_Route;
    }

    public void setNo_of_Route(String No_of_Route) {
        this.No_of_Route = No_of_Route;
    }

    private String No_of_Route;
}

/*
 * Holds a helper's id and name. toString returns the name, so a list or spinner that renders items
 * by toString shows it.
 */
package com.belbevik.myfleetvigil.model;

public class CSWMHelperModel {


    public String helper_id;
    public String helper_name;

    public String getHelper_id() {
        return helper_id;
    }

    public void setHelper_id(String helper_id) {
        this.helper_id = helper_id;
    }

    public String getHelper_name() {
        return helper_name;
    }

    public void setHelper_name(String helper_name) {
        this.helper_name = helper_name;
    }

    @Override
    public String toString() {
        return helper_name;
    }
}

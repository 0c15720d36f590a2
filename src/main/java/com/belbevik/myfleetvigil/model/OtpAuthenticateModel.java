package com.belbevik.myfleetvigil.model;

/**
 * Holds the OTP authentication reply. Every field starts as "", so one that is never set reads as
 * empty, not null.
 */
public class OtpAuthenticateModel {

    public String flag = "";
    public String clientID = "";
    public String api_url = "";
    public String fv_url = "";
    public String e2e_url = "";
    public String msg = "";

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public void setFv_url(String fv_url) {
        this.fv_url = fv_url;
    }

    public void setE2e_url(String e2e_url) {
        this.e2e_url = e2e_url;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

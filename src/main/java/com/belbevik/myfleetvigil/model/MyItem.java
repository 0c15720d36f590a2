/*
 * Holds one map marker for the Maps utility clustering library: a fixed position plus text values
 * and flags that a renderer or click handler can read back. The position is final and set only by
 * the constructors. Every other value can be replaced through a setter after creation, so a marker
 * can be updated in place without being rebuilt.
 */
package com.belbevik.myfleetvigil.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {
    private final LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private String mconnectflag;
    private String mSpeed;
    private String mRto;
    private boolean mFlag;

    /**
     * Only the position is set here: title and snippet are null, so are the other strings, and the
     * boolean flag is false.
     */
    public MyItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
        mTitle = null;
        mSnippet = null;
    }

    public MyItem(double lat, double lng, String title, String snippet, String connectflag, String speed, String rto, boolean mflag) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
        mconnectflag = connectflag;
        mSpeed = speed;
        mRto=rto;
        mFlag=mflag;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    /**
     * Returns the string connect flag, not the boolean; that one is read through getICFlag.
     */
    public String getFlag() {
        return mconnectflag;
    }

    public String getSpeed() {
        return mSpeed;
    }

    public String getRto() {
        return mRto;
    }

    public void setmRto(String r){
        mRto=r;
    }

    public boolean getICFlag(){
        return mFlag;
    }

    /**
     * Set the title of the marker
     *
     * @param title string to be set as title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Despite its parameter name, this stores the value as the connect flag that getFlag returns.
     */
    public void setflag(String title) {
        mconnectflag = title;
    }

    public void setspeed(String title) {
        mSpeed = title;
    }
    /**
     * Set the description of the marker
     *
     * @param snippet string to be set as snippet
     */
    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

}

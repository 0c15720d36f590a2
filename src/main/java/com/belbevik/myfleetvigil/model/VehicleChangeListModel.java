/*
 * Plain holder of a vehicle's registration number, capacity, pool flag and driver details, read
 * and written only through getters and setters with no parsing or checks.
 */
package com.belbevik.myfleetvigil.model;

public class VehicleChangeListModel {

    /**
     * No field has an initializer, so each getter returns null until its setter has been called.
     */
    String regNo;
    String Capacity;
    String driverName;
    String isPool;
    String mobile;
    String DriverArrDriverMob;
    String DriverArrDriverName;
    String DriverArrRfid;

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getCapacity() {
        return Capacity;
    }

    public void setCapacity(String capacity) {
        Capacity = capacity;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getIsPool() {
        return isPool;
    }

    public void setIsPool(String isPool) {
        this.isPool = isPool;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDriverArrDriverMob() {
        return DriverArrDriverMob;
    }

    public void setDriverArrDriverMob(String driverArrDriverMob) {
        DriverArrDriverMob = driverArrDriverMob;
    }

    public String getDriverArrDriverName() {
        return DriverArrDriverName;
    }

    public void setDriverArrDriverName(String driverArrDriverName) {
        DriverArrDriverName = driverArrDriverName;
    }

    public String getDriverArrRfid() {
        return DriverArrRfid;
    }

    public void setDriverArrRfid(String driverArrRfid) {
        DriverArrRfid = driverArrRfid;
    }

    /**
     * Returns only DriverArrDriverName, so code that turns this object into text, such as string
     * concatenation, shows that value rather than the registration number.
     */
    @Override
    public String toString() {
        return DriverArrDriverName;
    }
}

package com.belbevik.myfleetvigil;

/**
 * The route summary of one vehicle (opened with "VEHICLE_ID") for the points it has completed:
 * the COMPLETED ROUTE SUMMARY list, shown as Summary_RoutePlayBackActivity shows the route.
 */
public class Summary_RoutePlayBackCompletedActivity extends Summary_RoutePlayBackActivity {

    @Override
    protected String dataType() {
        return "COMPLETED ROUTE SUMMARY";
    }
}

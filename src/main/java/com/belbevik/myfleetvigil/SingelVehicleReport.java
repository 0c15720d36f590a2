package com.belbevik.myfleetvigil;

/**
 * The new single vehicle summary of the detail screen: opened with the same extras as
 * ConsulatedReportActivity, and shown as it shows a report.
 */
public class SingelVehicleReport extends ConsulatedReportActivity {
}

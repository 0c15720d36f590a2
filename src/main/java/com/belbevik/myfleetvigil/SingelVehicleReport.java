package com.belbevik.myfleetvigil;

/**
 * The new single vehicle summary of the detail screen: opened with the same extras as
 * ConsulatedReportActivity, and shown as SingleConsulatedReport shows a report.
 */
public class SingelVehicleReport extends SingleConsulatedReport {
}

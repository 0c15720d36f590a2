package com.belbevik.myfleetvigil;

/**
 * The single vehicle summary of the detail screen: one report of one vehicle, opened with
 * report_name, from_date, to_date ("-" for today), vehicle_id and rto_no, shown as
 * SingleConsulatedReport shows a report.
 */
public class ConsulatedReportActivity extends SingleConsulatedReport {
}

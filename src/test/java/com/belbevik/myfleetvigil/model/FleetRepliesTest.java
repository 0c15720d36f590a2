/*
 * Feeds fixed server replies through Replies.parse into each model and checks the fields the model
 * fills, plus one JSON array through VehiclePlotOnMapJSONModel.getModelsArray. parse takes the
 * reply text with an empty model, and each test reads the response object from the model it gets
 * back. The replies spell their root tag as each model expects, RESPONCE in some and RESPONSE in
 * others.
 */
package com.belbevik.myfleetvigil.model;

import static com.belbevik.testsupport.Replies.parse;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FleetRepliesTest {

    @Test
    public void loginReplyFillsTheResponseAndListsEveryVendorName() throws Exception {
        // Three VENDOR blocks, one of them repeated, must give a list of three in reply order, so
        // repeats are kept.
        LoginLogoutModel model = parse("<RESPONCE><FLAG>TRUE</FLAG><STATUS>LOGIN</STATUS>"
                + "<MENU_PARAMS>1,1,0</MENU_PARAMS><SETTINGS_PARAMS>S</SETTINGS_PARAMS><RPT_PARAMS>R</RPT_PARAMS>"
                + "<VERSION>OK</VERSION><E2E_IP_PORT>10.0.0.9:81</E2E_IP_PORT><MASTER_CLIENT>acme</MASTER_CLIENT>"
                + "<VENDOR_ID>V7</VENDOR_ID><PROFILE_ID>P1</PROFILE_ID><PROFILE_ROLE>ADMIN</PROFILE_ROLE>"
                + "<VENDOR><VENDOR_NAME>Metro</VENDOR_NAME></VENDOR><VENDOR><VENDOR_NAME>City</VENDOR_NAME></VENDOR>"
                + "<VENDOR><VENDOR_NAME>Metro</VENDOR_NAME></VENDOR></RESPONCE>",
                new LoginLogoutModel()).getLoginLogoutResponseModel();
        assertEquals("TRUE", model.flag);
        assertEquals("LOGIN", model.status);
        assertEquals("1,1,0", model.menuParms);
        assertEquals("S", model.settingParms);
        assertEquals("R", model.reportParms);
        assertEquals("OK", model.version);
        assertEquals("10.0.0.9:81", model.e2eIpAddress);
        assertEquals("acme", model.e2eClientID);
        assertEquals("V7", model.e2eVendorId);
        assertEquals("P1", model.profile_id);
        assertEquals("ADMIN", model.profile_role);
        assertEquals(List.of("Metro", "City", "Metro"), model.vendorlist);
        // No element in this reply fills driverParms, so it is left as the empty string, not null.
        assertEquals("", model.driverParms);
    }

    @Test
    public void authenticateReplyCarriesOtpTimerSettings() throws Exception {
        // The OTP timer flag and the resend interval come back as text, exactly as sent.
        AuthenticateModel model = parse("<RESPONSE><STATUS>OTP sent</STATUS><FLAG>TRUE</FLAG><OTP>123456</OTP>"
                + "<SHOW_OTP_TIMER>Y</SHOW_OTP_TIMER><OTP_RESEND_SECONDS>90</OTP_RESEND_SECONDS></RESPONSE>",
                new AuthenticateModel()).getAuthModel();
        assertEquals("OTP sent", model.status);
        assertEquals("TRUE", model.flag);
        assertEquals("123456", model.otp);
        assertEquals("Y", model.show_timer_flag);
        assertEquals("90", model.otp_interval_seceonds);
    }

    @Test
    public void vehiclePlotReplyListsEachVehicleWithItsAlerts() throws Exception {
        // TOTAL_ROWS fills totalVehicle as text, and each VEHICLE block becomes a separate model
        // in vehiclelist.
        VehiclePlotOnMapModel reply = parse("<RESPONCE><FLAG>TRUE</FLAG><STATUS>OK</STATUS><TOTAL_ROWS>2</TOTAL_ROWS>"
                + "<VEHICLE><VEHICLE_ID>101</VEHICLE_ID><VEHICLE_LATITUDE>22.5</VEHICLE_LATITUDE>"
                + "<VEHICLE_LONGITUDE>88.3</VEHICLE_LONGITUDE><VEHICLE_SPEED>40</VEHICLE_SPEED>"
                + "<VEHICLE_RTO_NO>WB01A1</VEHICLE_RTO_NO><CONNECTED_FLAG>C</CONNECTED_FLAG>"
                + "<MF_ALERT1>1</MF_ALERT1><MF_ALERT1_TXT>Overspeed</MF_ALERT1_TXT>"
                + "<EVENT_STATUS_1>IGN ON</EVENT_STATUS_1></VEHICLE>"
                + "<VEHICLE><VEHICLE_ID>102</VEHICLE_ID><VEHICLE_RTO_NO>WB01A2</VEHICLE_RTO_NO>"
                + "<MF_ALERT4>1</MF_ALERT4><MF_ALERT4_TXT>Idle</MF_ALERT4_TXT></VEHICLE></RESPONCE>",
                new VehiclePlotOnMapModel()).getResponseModel();
        assertEquals("TRUE", reply.flag);
        assertEquals("2", reply.totalVehicle);
        assertEquals(2, reply.vehiclelist.size());
        VehiclePlotOnMapModel first = reply.vehiclelist.get(0);
        assertEquals("101", first.vehicle_id);
        assertEquals("22.5", first.lat);
        assertEquals("88.3", first.lon);
        assertEquals("40", first.speed);
        assertEquals("WB01A1", first.rto_no);
        assertEquals("C", first.conctecdFlag);
        assertEquals("1", first.mf_alert1);
        assertEquals("Overspeed", first.mf_alert1_txt);
        assertEquals("IGN ON", first.event_status1);
        VehiclePlotOnMapModel second = reply.vehiclelist.get(1);
        assertEquals("WB01A2", second.rto_no);
        // The second vehicle has no MF_ALERT1, so only the elements present in its block are set
        // and that field stays the empty string.
        assertEquals("", second.mf_alert1);
        assertEquals("Idle", second.mf_alert4_txt);
    }

    @Test
    public void routeReplyJoinsRtoListTextThatArrivesInSeveralChunks() throws Exception {
        // An entity reference splits an element's text into several characters() calls.
        RouteModel model = parse("<RESPONCE><STATUS>OK</STATUS><FLAG>TRUE</FLAG>"
                + "<RTO_LIST>WB01&amp;WB02&amp;WB03</RTO_LIST><ROUTE_LIST>R1</ROUTE_LIST></RESPONCE>",
                new RouteModel()).getResponseModel();
        assertEquals("OK", model.status);
        assertEquals("TRUE", model.flag);
        // The text comes in pieces split at each &amp;, and they are joined with the entity
        // decoded to &, giving the whole list.
        assertEquals("WB01&WB02&WB03", model.rtoList);
        assertEquals("R1", model.routeList);
    }

    @Test
    public void consolidatedReportKeepsVehicleOrderAndTheLatestValueOfARepeat() throws Exception {
        // hm maps each VEHICLE to the CV of its block; WB02 appears twice, keeps its first place
        // in key order and takes the later CV, 9.
        ConsulatedReportModel report = parse("<NewDataSet><Table><STATUS>TRUE</STATUS><MSG>ok</MSG></Table>"
                + "<DATA><VEHICLE>WB02</VEHICLE><CV>5</CV></DATA><DATA><VEHICLE>WB01</VEHICLE><CV>7</CV></DATA>"
                + "<DATA><VEHICLE>WB02</VEHICLE><CV>9</CV></DATA></NewDataSet>",
                new ConsulatedReportModel()).getEnginereporteModel();
        assertEquals("TRUE", report.status);
        assertEquals(List.of("WB02", "WB01"), new ArrayList<>(report.hm.keySet()));
        assertEquals(List.of("9", "7"), new ArrayList<>(report.hm.values()));
    }

    @Test
    public void jsonVehicleModelsAreBuiltInOrderWithEmptyStringsForMissingKeys() throws Exception {
        // VEHICLE_SPEED arrives as the JSON number 35 and is stored as the string "35"; keys
        // missing from an object, such as the second vehicle's latitude, become empty strings.
        ArrayList<VehiclePlotOnMapJSONModel> plots = VehiclePlotOnMapJSONModel.getModelsArray(new JSONArray(
                "[{\"VEHICLE_ID\":\"101\",\"VEHICLE_LATITUDE\":\"22.5\",\"VEHICLE_SPEED\":35,"
                        + "\"MF_ALERT2\":\"1\",\"MF_ALERT2_TXT\":\"Harsh braking\",\"DC_IND\":\"Y\"},"
                        + "{\"VEHICLE_ID\":\"102\",\"VEHICLE_RTO_NO\":\"WB01A2\"}]"));
        assertEquals(2, plots.size());
        assertEquals("101", plots.get(0).VEHICLE_ID);
        assertEquals("22.5", plots.get(0).VEHICLE_LATITUDE);
        assertEquals("35", plots.get(0).VEHICLE_SPEED);
        assertEquals("Harsh braking", plots.get(0).MF_ALERT2_TXT);
        assertEquals("Y", plots.get(0).DC_IND);
        assertEquals("WB01A2", plots.get(1).VEHICLE_RTO_NO);
        assertEquals("", plots.get(1).VEHICLE_LATITUDE);
    }
}

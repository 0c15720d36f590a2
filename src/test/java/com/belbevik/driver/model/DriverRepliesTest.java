/*
 * Feeds XML replies through the parse helper, and a JSON reply through
 * OtpAuthenticateModel.getModel, then checks which field of each driver reply model every element
 * lands in. The cases cover defaults kept when an element is absent, and surrounding spaces
 * trimmed from some values but not others. They also cover Response mapped to flag and Status to
 * status, "-" or null for missing fields, and one list entry for each repeated DATA or TRIP
 * element. Each test builds a fresh model, so no parsed values pass between tests.
 */
package com.belbevik.driver.model;

import static com.belbevik.testsupport.Replies.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverRepliesTest {

    @Test
    public void authenticateReplyKeepsGpsAndRtoDefaultsUnlessSentAndTrimsThem() throws Exception {
        // With no IS_GPS_MANDATE or RTO_LOGIN element, the model keeps its defaults N and Y; TITLE
        // lands in clientName.
        AuthenticateModel model = parse("<RESPONSE><STATUS>Authenticated</STATUS><FLAG>TRUE</FLAG>"
                + "<OTP>4711</OTP><TITLE>Acme Cabs</TITLE></RESPONSE>", new AuthenticateModel()).getAuthModel();
        assertEquals("Authenticated", model.status);
        assertEquals("TRUE", model.flag);
        assertEquals("4711", model.otp);
        assertEquals("Acme Cabs", model.clientName);
        assertEquals("N", model.gpsMandatory);
        assertEquals("Y", model.rtoLogin);

        // The padded values " Y " and " N" are trimmed to Y and N.
        model = parse("<RESPONSE><FLAG>TRUE</FLAG><IS_GPS_MANDATE> Y </IS_GPS_MANDATE>"
                + "<RTO_LOGIN> N</RTO_LOGIN></RESPONSE>", new AuthenticateModel()).getAuthModel();
        assertEquals("Y", model.gpsMandatory);
        assertEquals("N", model.rtoLogin);
    }

    @Test
    public void loginReplyPutsResponseInFlagAndE2eIpInProfileAddress() throws Exception {
        // E2E_IP lands in driverProfileIpAddress and RPT_SETTINGS in reportParams.
        LoginLogoutModel model = parse("<NewDataSet><Table><Response>TRUE</Response><Status>Logged in</Status>"
                + "<params>1,0,Y</params><version>OK</version><E2E_IP>10.1.2.3:8080</E2E_IP>"
                + "<RPT_SETTINGS>A,B</RPT_SETTINGS></Table></NewDataSet>", new LoginLogoutModel()).getModels();
        assertEquals("TRUE", model.flag);
        assertEquals("Logged in", model.status);
        assertEquals("1,0,Y", model.params);
        assertEquals("OK", model.version);
        assertEquals("10.1.2.3:8080", model.driverProfileIpAddress);
        assertEquals("A,B", model.reportParams);
    }

    @Test
    public void statusRepliesPutResponseInFlagAndStatusInStatus() throws Exception {
        // Three different models share the Response-to-flag and Status-to-status mapping;
        // TripEventModel keeps it in upper-case fields.
        PanicResponseModel panic = parse("<NewDataSet><Table><Response>ERROR</Response>"
                + "<Status>Try later</Status></Table></NewDataSet>", new PanicResponseModel()).getModels();
        assertEquals("ERROR", panic.flag);
        assertEquals("Try later", panic.status);

        TripEventModel event = parse("<NewDataSet><Table><Response>TRUE</Response>"
                + "<Status>Saved</Status></Table></NewDataSet>", new TripEventModel()).getModel();
        assertEquals("TRUE", event.FLAG);
        assertEquals("Saved", event.STATUS);

        // Upper-case NEWDATASET and TABLE element names parse as well, and Msg lands in message.
        AdhocModel adhoc = parse("<NEWDATASET><TABLE><RESPONSE>FALSE</RESPONSE><STATUS>0</STATUS>"
                + "<Msg>No employee</Msg></TABLE></NEWDATASET>", new AdhocModel()).getModels();
        assertEquals("FALSE", adhoc.flag);
        assertEquals("0", adhoc.status);
        assertEquals("No employee", adhoc.message);
    }

    @Test
    public void profileReplyMapsStatusToFlagAndShowsDashForMissingFields() throws Exception {
        // In this reply STATUS feeds flag and MSG feeds status. Driver id, licence expiry, active
        // status and address are absent and read as "-".
        ServerDriverProfile profile = parse("<NewDataSet><Table><STATUS>TRUE</STATUS><MSG>Found</MSG>"
                + "<NAME>Ravi</NAME><LICENSE_NO>DL-99</LICENSE_NO><MOB_NO>9800000001</MOB_NO>"
                + "<VENDOR_NAME>Metro</VENDOR_NAME></Table></NewDataSet>", new ServerDriverProfile()).getModels();
        assertEquals("TRUE", profile.flag);
        assertEquals("Found", profile.status);
        assertEquals("Ravi", profile.name);
        assertEquals("DL-99", profile.licenceNo);
        assertEquals("9800000001", profile.driverMobileNo);
        assertEquals("Metro", profile.vendorName);
        assertEquals("-", profile.driverId);
        assertEquals("-", profile.licenceExpiryDate);
        assertEquals("-", profile.activeStatus);
        assertEquals("-", profile.driverAddress);
    }

    @Test
    public void tripReplyGroupsEmployeesPerTripAndSkipsTripsWhoseLastEmployeeIsDeleted() throws Exception {
        // There are three TRIP elements. T1 has two employees, and Ravi is kept because his
        // delete_flag is 0. T2's only employee has delete_flag 1, so that trip is dropped, leaving
        // two trip lists.
        TripDataModel reply = parse("<DATA><RESP>TRUE</RESP><STS>2 trips</STS><VERSION>OK</VERSION>"
                + "<TRIP><EMPDATA>"
                + "<EMP><ETID> T1 </ETID><SEQ>1</SEQ><ENM>Asha</ENM><EID> E1 </EID><GN> F </GN><OSEQ> P </OSEQ>"
                + "<ELAT>22.57</ELAT><ELON>88.36</ELON><RID>ACK9</RID><PARAMS>a,b</PARAMS></EMP>"
                + "<EMP><ETID>T1</ETID><SEQ>2</SEQ><ENM>Ravi</ENM><delete_flag>0</delete_flag></EMP>"
                + "</EMPDATA></TRIP>"
                + "<TRIP><EMPDATA><EMP><ETID>T2</ETID><delete_flag>1</delete_flag></EMP></EMPDATA></TRIP>"
                + "<TRIP><EMPDATA><EMP><ETID>T3</ETID><SEQ>1</SEQ><ROW_COLOR>#FF0000</ROW_COLOR>"
                + "<ROUTE_NO> R9 </ROUTE_NO><IS_TRIP_STARTED> 1 </IS_TRIP_STARTED></EMP></EMPDATA></TRIP>"
                + "</DATA>", new TripDataModel()).getModel();

        assertEquals("TRUE", reply.FLAG);
        assertEquals("2 trips", reply.STATUS);
        assertEquals("OK", reply.VERSION);
        assertEquals(2, reply.tripListInit.size());

        ArrayList<TripDataModel> first = reply.tripListInit.get(0);
        assertEquals(2, first.size());
        TripDataModel asha = first.get(0);
        // The padded ETID, EID, GN and OSEQ values are trimmed, and OSEQ becomes TRIPTYPE.
        assertEquals("T1", asha.UNIQUETRIPID);
        assertEquals("1", asha.SEQUENCE);
        assertEquals("Asha", asha.EMPLOYEENAME);
        assertEquals("E1", asha.EMPLOYEEID);
        assertEquals("F", asha.GENDER);
        assertEquals("P", asha.TRIPTYPE);
        assertEquals("22.57", asha.LATITUDE);
        assertEquals("88.36", asha.LONGITUDE);
        assertEquals("ACK9", asha.ACKNOWLEDGE_UNIQUE_ID);
        assertEquals("a,b", asha.PARMS);
        // ROW_COLOR and ROUTE_NO are absent for this employee, so both read as "-".
        assertEquals("-", asha.LIST_ROW_COLOR);
        assertEquals("-", asha.ROUTE_NAME);
        assertEquals("Ravi", first.get(1).EMPLOYEENAME);

        // Index 1 holds T3 because T2 was skipped; its ROUTE_NO " R9 " and IS_TRIP_STARTED " 1 "
        // come out trimmed.
        TripDataModel third = reply.tripListInit.get(1).get(0);
        assertEquals("T3", third.UNIQUETRIPID);
        assertEquals("#FF0000", third.LIST_ROW_COLOR);
        assertEquals("R9", third.ROUTE_NAME);
        assertEquals("1", third.IS_TRIP_START);
    }

    @Test
    public void dataSetRepliesListOneEntryPerDataElement() throws Exception {
        // The Table element gives status and message, and each DATA element becomes one entry in
        // tripList; dates are trimmed at both ends.
        LeaveStatusModel leaves = parse("<NewDataSet><Table><STATUS>TRUE</STATUS><MSG>2 requests</MSG></Table>"
                + "<DATA><IDNO>11</IDNO><FROM_DATE> 2024-03-01 </FROM_DATE><TO_DATE>2024-03-02 </TO_DATE>"
                + "<REASON_REMARKS>Fever</REASON_REMARKS><LEAVE_STATUS>APPROVED</LEAVE_STATUS></DATA>"
                + "<DATA><IDNO>12</IDNO><LEAVE_STATUS>PENDING</LEAVE_STATUS></DATA></NewDataSet>",
                new LeaveStatusModel()).getModels();
        assertEquals("TRUE", leaves.status);
        assertEquals("2 requests", leaves.message);
        assertEquals(2, leaves.tripList.size());
        assertEquals("11", leaves.tripList.get(0).IDNO);
        assertEquals("2024-03-01", leaves.tripList.get(0).FROM_DATE);
        assertEquals("2024-03-02", leaves.tripList.get(0).TO_DATE);
        assertEquals("APPROVED", leaves.tripList.get(0).LEAVE_STATUS);
        assertEquals("PENDING", leaves.tripList.get(1).LEAVE_STATUS);
        // A missing leave field stays null, unlike the "-" used for missing profile and trip
        // fields.
        assertNull(leaves.tripList.get(1).REASON_REMARKS);

        // ReportModel follows the same pattern, with one entry per DATA element.
        ReportModel report = parse("<NewDataSet><Table><STATUS>TRUE</STATUS></Table>"
                + "<DATA><TRIP_ID>T1</TRIP_ID><VEHICLE_NO>WB01A1234</VEHICLE_NO><IS_BREAKDOWN>N</IS_BREAKDOWN></DATA>"
                + "<DATA><TRIP_ID>T2</TRIP_ID><ROUTE_NAME>North</ROUTE_NAME></DATA></NewDataSet>",
                new ReportModel()).getModels();
        assertEquals("TRUE", report.status);
        assertEquals(2, report.tripList.size());
        assertEquals("WB01A1234", report.tripList.get(0).VEHICLE_NO);
        assertEquals("N", report.tripList.get(0).IS_BREAKDOWN);
        assertEquals("T2", report.tripList.get(1).TRIP_ID);
        assertEquals("North", report.tripList.get(1).ROUTE_NAME);
    }

    @Test
    public void otpJsonTrimsClientIdAndSocketIpAndLeavesMissingKeysEmpty() throws Exception {
        // CLIENTID and SOCKET_IP are trimmed while FV_LINK keeps its spaces; the absent E2E and
        // IVR URL keys read as empty strings.
        OtpAuthenticateModel model = OtpAuthenticateModel.getModel(new JSONObject(
                "{\"FLAG\":\"TRUE\",\"CLIENTID\":\" acme \",\"SOCKET_IP\":\" 10.0.0.5:7000 \","
                        + "\"FV_LINK\":\" http://fv.example/App/ \",\"MSG\":\"Verified\"}"));
        assertEquals("TRUE", model.flag);
        assertEquals("acme", model.clientID);
        assertEquals("10.0.0.5:7000", model.socketIP);
        assertEquals(" http://fv.example/App/ ", model.api_url);
        assertEquals("Verified", model.message);
        assertEquals("", model.e2eIp);
        assertEquals("", model.kookooUrl);
    }
}

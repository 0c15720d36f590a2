/*
 * Feeds short NewDataSet XML strings through Replies.parse into several omnitalk model classes and
 * checks what each one builds. FacilitiShiftTimePickupTypeModel collects each field into its own
 * flat list, so a record missing a field adds nothing to that list, and the lists can differ in
 * length. The record-style models instead create one object per record element, and a field absent
 * from that record stays null.
 */
package com.belbevik.omnitalk.myfleet.model;

import static com.belbevik.testsupport.Replies.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OmnitalkRepliesTest {

    @Test
    public void facilityShiftAndPickupValuesFillThreeListsInDocumentOrder() throws Exception {
        // The third Table has only shiftTime, so the lists get 2, 3 and 2 entries; index i in one
        // list need not belong to the same record as index i in another.
        FacilitiShiftTimePickupTypeModel model = parse("<NewDataSet>"
                + "<Table><facility>Tower A</facility><shiftTime>09:00</shiftTime><pickup_drop>P</pickup_drop></Table>"
                + "<Table><facility>Tower B</facility><shiftTime>18:30</shiftTime><pickup_drop>D</pickup_drop></Table>"
                + "<Table><shiftTime>22:00</shiftTime></Table></NewDataSet>", new FacilitiShiftTimePickupTypeModel());
        assertEquals(List.of("Tower A", "Tower B"), model.getFacilityModel());
        assertEquals(List.of("09:00", "18:30", "22:00"), model.getShiftTimeModel());
        assertEquals(List.of("P", "D"), model.getPickuptypeModel());
    }

    @Test
    public void eachRecordElementBecomesOneModel() throws Exception {
        // parse returns the handler it was given, and the getter hands back the list that handler
        // built.
        List<TripSheetVehicleDeatilsModel> trips = parse("<NewDataSet>"
                + "<DATA><UNIQUETRIPID>T1</UNIQUETRIPID><ROUTE_NO>R4</ROUTE_NO><VEHICLE_NO>WB01</VEHICLE_NO>"
                + "<FIRST_PICKUP>07:10</FIRST_PICKUP><STATUSFLAG>S</STATUSFLAG></DATA>"
                + "<DATA><UNIQUETRIPID>T2</UNIQUETRIPID></DATA></NewDataSet>",
                new TripSheetVehicleDeatilsModel()).getTripSheetVehicleDeataileModel();
        assertEquals(2, trips.size());
        assertEquals("R4", trips.get(0).ROUTE_NO);
        assertEquals("WB01", trips.get(0).VEHICLE_NO);
        assertEquals("07:10", trips.get(0).FIRST_PICKUP);
        assertEquals("S", trips.get(0).STATUSFLAG);
        assertEquals("T2", trips.get(1).UNIQUETRIPID);
        // T2's record has no ROUTE_NO, so the field stays null rather than becoming empty.
        assertNull(trips.get(1).ROUTE_NO);

        List<VendorVehicleDetailsModel> vehicles = parse("<NewDataSet>"
                + "<VehicleList><SrNo>1</SrNo><VEHICLE_ID>55</VEHICLE_ID><VEHICLE_RTO_NO>WB02</VEHICLE_RTO_NO>"
                + "<vehicle_speed>30</vehicle_speed><VEHICLE_LOCATION>Salt Lake</VEHICLE_LOCATION></VehicleList>"
                + "<VehicleList><SrNo>2</SrNo><VEHICLE_ID>56</VEHICLE_ID></VehicleList></NewDataSet>",
                new VendorVehicleDetailsModel()).getVendorVehicleDeataileModel();
        assertEquals(2, vehicles.size());
        // Field names differ from the tags: SrNo fills sr_No, VEHICLE_LOCATION fills
        // vehicle_loction and VEHICLE_ID fills vehicle_Id.
        assertEquals("1", vehicles.get(0).sr_No);
        assertEquals("WB02", vehicles.get(0).vehicle_rto_no);
        assertEquals("30", vehicles.get(0).vehicle_speed);
        assertEquals("Salt Lake", vehicles.get(0).vehicle_loction);
        assertEquals("56", vehicles.get(1).vehicle_Id);

        // A single client_authentication record still comes back as a one-element list.
        List<TrasporterLoginModel> logins = parse("<NewDataSet><client_authentication><status>TRUE</status>"
                + "<client_rcm_password>pw1</client_rcm_password></client_authentication></NewDataSet>",
                new TrasporterLoginModel()).getTrasporterLoginModel();
        assertEquals(1, logins.size());
        assertEquals("TRUE", logins.get(0).status);
        assertEquals("pw1", logins.get(0).client_rcm_password);
    }
}

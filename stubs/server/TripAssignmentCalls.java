/* Trip assignment, E2E trips, driver mapping, vehicle change and geofence answers of the stand-in
   server (stubs/server/StandInServer.java), for the fleet app's myfleetvigil/webservice/Api.java:
   - trip assignment (TripAssignFragments, ViewTripAssignFragment): get_rto_route_list_V2,
     trip_assignment_V2 and the assigned trips' page /alertReports/GetALertReport/Reports;
   - E2E trips of a vendor (TripViewFragment, FreeVehicleDetailActivity, EmployeeListActivity):
     GetShiftTime, GetTrips, GetFreeVehicles, AssignVehicle, ClearVehicle_V2, MyFleetEvent,
     GetTripEmployees, OccupancyFull;
   - driver mapping (DriverChangeVehicleList): GetFreeVehicles_V2, VehicleDriverMapping;
   - vehicle change of the trip sheet (VehicelChangeFragement, TripSheetVehiclesDeatil*Activity,
     Constant.getAlertDeatils): app_sp_Change_Vehicle, trip_vehicle_Detail, free_vehicle,
     change_Vehicle, mobile_popup_details;
   - the client's geofences (GeofenceFragments): get_client_geofence.
   Trips are the data file's trip records (date = the server's today + day); the records read
   generically are assignRoute, vehicleCapacity, popupAlert and clientGeofence (data.xml), the
   driver's rfid and the employee's process attributes; what requests change (a trip's vehicle
   and driver, a vehicle's driver) stays in memory, with the trip assignments, trip rejections
   and trip events kept as records (tripAssignment, tripRejection, tripEvent). */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import server.Data.Client;
import server.Data.Device;
import server.Data.Driver;
import server.Data.Employee;
import server.Data.Trip;
import server.Data.Vehicle;
import server.Data.Vendor;

final class TripAssignmentCalls {

    private static final DateTimeFormatter E2E_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    private static final DateTimeFormatter START_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US);
    /** Vehicles per page of GetFreeVehicles_V2. */
    static final int PAGE_SIZE = 10;

    static void register(StandInServer s) {
        s.soap("get_rto_route_list_V2", TripAssignmentCalls::routeRtoList);
        s.soap("trip_assignment_V2", TripAssignmentCalls::assignTrip);
        s.http("/alertReports/GetALertReport/Reports", TripAssignmentCalls::assignedTripsPage);
        s.soap("GetShiftTime", TripAssignmentCalls::shiftTimes);
        s.soap("GetTrips", TripAssignmentCalls::vendorTrips);
        s.soap("GetFreeVehicles", TripAssignmentCalls::freeVehicles);
        s.soap("AssignVehicle", TripAssignmentCalls::assignVehicle);
        s.soap("ClearVehicle_V2", TripAssignmentCalls::clearVehicle);
        s.soap("MyFleetEvent", TripAssignmentCalls::tripEvent);
        s.soap("GetTripEmployees", TripAssignmentCalls::tripEmployees);
        s.soap("OccupancyFull", TripAssignmentCalls::occupancyFull);
        s.soap("GetFreeVehicles_V2", TripAssignmentCalls::mappingVehicles);
        s.soap("VehicleDriverMapping", TripAssignmentCalls::mapDriver);
        s.soap("app_sp_Change_Vehicle", TripAssignmentCalls::tripSheetChoices);
        s.soap("trip_vehicle_Detail", TripAssignmentCalls::tripSheetVehicles);
        s.soap("free_vehicle", TripAssignmentCalls::tripSheetFreeVehicles);
        s.soap("change_Vehicle", TripAssignmentCalls::changeVehicle);
        s.soap("mobile_popup_details", TripAssignmentCalls::popupAlerts);
        s.soap("get_client_geofence", TripAssignmentCalls::clientGeofences);
    }

    // ---------------------------------------------------------------- trip assignment

    /** get_rto_route_list_V2 (client_Id = the handset's mobile number, list_type ALL), read by
        RouteModel: RESPONCE with FLAG, STATUS and the ';'-joined ROUTE_LIST, RTO_LIST and
        VENDOR_LIST of the handset's client ("NO DATA" when empty). Other list types are the
        filter's (ReportCalls): no answer here. */
    static String routeRtoList(Call c) {
        if (!c.p("list_type").equalsIgnoreCase("ALL")) {
            return null;
        }
        Device dev = c.data.device(c.p("client_Id"));
        Client client = dev == null ? null : c.data.client(dev.client);
        if (client == null) {
            return response("FALSE", "Mobile number " + c.p("client_Id") + " is not registered");
        }
        List<String> routes = new ArrayList<>(), rtos = new ArrayList<>(), vendors = new ArrayList<>();
        for (Map<String, String> r : c.data.records("assignRoute")) {
            if (client.id.equalsIgnoreCase(r.get("client"))) {
                routes.add(r.get("name"));
            }
        }
        for (Vehicle v : client.vehicles) {
            rtos.add(v.rto);
        }
        for (Vendor v : client.vendors) {
            vendors.add(v.name);
        }
        return Reply.xml().open("RESPONCE").el("FLAG", "TRUE").el("STATUS", "Lists of " + client.name)
                .el("ROUTE_LIST", list(routes))
                .el("RTO_LIST", list(rtos))
                .el("VENDOR_LIST", list(vendors))
                .close("RESPONCE").toString();
    }

    private static String list(List<String> items) {
        return items.isEmpty() ? "NO DATA" : String.join(";", items);
    }

    /** trip_assignment_V2 (client_Id, invoice_no, invoice_qty, vehicle_no, truck_type, driver_name,
        driver_mobile, start_time "dd-MM-yyyy hh:mm a", route_name, vendor_name), read by
        TripAssignResponseModel: RESPONCE with FLAG (TRUE / FALSE) and STATUS. The route, vehicle
        and vendor must be the client's, a challan is assigned once, and a vehicle has one trip
        per start time. */
    static String assignTrip(Call c) {
        Client client = c.data.client(c.p("client_Id"));
        if (client == null) {
            return response("FALSE", "Unknown client " + c.p("client_Id"));
        }
        Vehicle v = c.data.vehicle(client, c.p("vehicle_no"));
        if (v == null) {
            return response("FALSE", "Vehicle " + c.p("vehicle_no") + " is not a vehicle of " + client.name);
        }
        if (!routeOf(c.data, client, c.p("route_name"))) {
            return response("FALSE", "Route " + c.p("route_name") + " is not a route of " + client.name);
        }
        if (vendorByName(client, c.p("vendor_name")) == null) {
            return response("FALSE", "Vendor " + c.p("vendor_name") + " is not a vendor of " + client.name);
        }
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(c.p("start_time"), START_TIME);
        } catch (RuntimeException e) {
            return response("FALSE", "Invalid start time " + c.p("start_time"));
        }
        for (Map<String, String> a : c.data.records("tripAssignment")) {
            if (!client.id.equalsIgnoreCase(a.get("client"))) {
                continue;
            }
            if (a.get("invoice").equalsIgnoreCase(c.p("invoice_no"))) {
                return response("FALSE", "Challan No " + c.p("invoice_no") + " is already assigned");
            }
            if (a.get("vehicle").equals(v.rto) && a.get("start").equals(start.toString())) {
                return response("FALSE", "Vehicle " + v.rto + " already has a trip at " + c.p("start_time"));
            }
        }
        Map<String, String> a = new LinkedHashMap<>();
        a.put("client", client.id);
        a.put("invoice", c.p("invoice_no"));
        a.put("quantity", c.p("invoice_qty"));
        a.put("vehicle", v.rto);
        a.put("truckType", c.p("truck_type"));
        a.put("driver", c.p("driver_name"));
        a.put("mobile", c.p("driver_mobile"));
        a.put("start", start.toString());
        a.put("route", c.p("route_name"));
        a.put("vendor", c.p("vendor_name"));
        c.data.records("tripAssignment").add(a);
        return response("TRUE", "Trip assigned to " + v.rto + " on " + c.p("route_name"));
    }

    /** GET /alertReports/GetALertReport/Reports?clientid=: the client's assigned trips as an HTML
        table (ViewTripAssignFragment's web view), latest start first. */
    static String assignedTripsPage(Call c) {
        Client client = c.data.client(c.p("clientid"));
        c.contentType = "text/html; charset=utf-8";
        if (client == null) {
            c.status = 404;
            return "<html><body><p>Unknown client " + Reply.escape(c.p("clientid")) + "</p></body></html>";
        }
        List<Map<String, String>> trips = new ArrayList<>();
        for (Map<String, String> a : c.data.records("tripAssignment")) {
            if (client.id.equalsIgnoreCase(a.get("client"))) {
                trips.add(a);
            }
        }
        trips.sort(Comparator.comparing((Map<String, String> a) -> a.get("start")).reversed());
        StringBuilder html = new StringBuilder("<html><body><h3>Assigned trips of ")
                .append(Reply.escape(client.name)).append("</h3>");
        if (trips.isEmpty()) {
            return html.append("<p>No trip assigned</p></body></html>").toString();
        }
        html.append("<table><tr><th>Start</th><th>Route</th><th>Vehicle</th><th>Driver</th><th>Mobile</th>"
                + "<th>Challan</th><th>Quantity</th><th>Vendor</th><th>Type</th></tr>");
        for (Map<String, String> a : trips) {
            html.append("<tr>");
            for (String key : new String[] {"start", "route", "vehicle", "driver", "mobile", "invoice", "quantity",
                    "vendor", "truckType"}) {
                html.append("<td>").append(Reply.escape(a.get(key))).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    // ---------------------------------------------------------------- E2E trips

    /** GetShiftTime (client_id, roster_dt "dd-MMM-yyyy", roster_type PU / DR): JSON Response,
        Status and SHIFT_TM [{RosterTime}] of the client's trips that day, in time order. */
    static String shiftTimes(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return json("FALSE", "Unknown client " + c.p("client_id"), null, null);
        }
        LocalDate day;
        try {
            day = LocalDate.parse(c.p("roster_dt"), E2E_DATE);
        } catch (RuntimeException e) {
            return json("ERROR", "Invalid date " + c.p("roster_dt"), null, null);
        }
        TreeSet<String> shifts = new TreeSet<>();
        for (Trip t : c.data.trips) {
            if (t.client.equalsIgnoreCase(client.id) && date(t).equals(day) && t.type.equals(type(c.p("roster_type")))) {
                shifts.add(t.shift);
            }
        }
        if (shifts.isEmpty()) {
            return json("FALSE", "No shift on " + c.p("roster_dt"), null, null);
        }
        List<String> items = new ArrayList<>();
        for (String shift : shifts) {
            items.add(obj("RosterTime", shift));
        }
        return json("TRUE", shifts.size() + " shift(s)", "SHIFT_TM", items);
    }

    /** GetTrips (client_id, vendor_id, trip_dt "dd-MMM-yyyy HH:mm", trip_type PU / DR, filter ALL /
        Pending (no vehicle) / Reject (refused by the vendor)): JSON TRIPS as VendorTripModel reads
        them; CABNO is "" while no vehicle is assigned. */
    static String vendorTrips(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return json("FALSE", "Unknown client " + c.p("client_id"), null, null);
        }
        List<Trip> shift = shiftTrips(c.data, client, c.p("trip_dt"), c.p("trip_type"));
        if (shift == null) {
            return json("ERROR", "Invalid shift " + c.p("trip_dt"), null, null);
        }
        String filter = c.p("filter");
        List<String> items = new ArrayList<>();
        for (Trip t : shift) {
            String rejected = rejection(c.data, t);
            boolean pending = t.vehicle.isEmpty();
            if (filter.equalsIgnoreCase("Pending") && !pending || filter.equalsIgnoreCase("Reject") && rejected == null) {
                continue;
            }
            Vehicle v = c.data.vehicle(client, t.vehicle);
            Driver driver = driverOf(c.data, t, v);
            Vendor vendor = v == null ? null : vendorById(client, v.vendor);
            List<Employee> order = order(t);
            String message = "";
            if (!order.isEmpty() && order.get(t.type.equals("P") ? 0 : order.size() - 1).gender.equalsIgnoreCase("F")) {
                message = t.type.equals("P") ? "FFBLD: first pickup is a lady" : "FFBLD: last drop is a lady";
            }
            items.add(obj("TRIPID", t.id, "TRIPTYPE", t.type.equals("P") ? "PU" : "DR",
                    "TRIPTOTALEMP", String.valueOf(t.employees.size()), "TRIPKMS", km(tripKm(t)),
                    "PUDRPLACE", order.isEmpty() ? t.facility : order.get(0).address, "NOLADYMESSAGE", message,
                    "VENDOR_NAME", vendor == null ? "" : vendor.name, "DRIVERNAME", driver == null ? "" : driver.name,
                    "CABNO", t.vehicle, "DRIVER_CONTACT_NO", driver == null ? "" : driver.mobile,
                    "TRIPREJECTEDREASON", rejected == null || !pending ? "" : rejected,
                    "TRIPSTARTTIME", t.type.equals("P") && !order.isEmpty() ? order.get(0).eta : t.shift));
        }
        if (items.isEmpty()) {
            return json("FALSE", "No " + (filter.equalsIgnoreCase("ALL") ? "" : filter + " ") + "trip in this shift", null, null);
        }
        return json("TRUE", items.size() + " trip(s)", "TRIPS", items);
    }

    /** GetFreeVehicles (client_id, vendor_id, search_by = a part of the registration or "",
        trip_id, trip_type, trip_shift_dttm): the vendor's vehicles free in the trip's shift with
        room for its employees, nearest to its first stop first, as FreeVehicleModel reads them. */
    static String freeVehicles(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Trip trip = trip(c.data, client, c.p("trip_id"));
        if (trip == null) {
            return json("FALSE", "Trip " + c.p("trip_id") + " not found", null, null);
        }
        List<Employee> order = order(trip);
        double lat = trip.type.equals("P") && !order.isEmpty() ? order.get(0).lat : trip.facilityLat;
        double lon = trip.type.equals("P") && !order.isEmpty() ? order.get(0).lon : trip.facilityLon;
        List<Vehicle> free = new ArrayList<>();
        for (Vehicle v : client.vehicles) {
            if (ofVendor(v, c.p("vendor_id")) && busyTrip(c.data, trip, v) == null
                    && capacity(c.data, v) >= trip.employees.size()
                    && v.rto.toUpperCase().contains(c.p("search_by").toUpperCase())) {
                free.add(v);
            }
        }
        if (free.isEmpty()) {
            return json("FALSE", "No free vehicle for trip " + trip.id, null, null);
        }
        free.sort(Comparator.comparingDouble(v -> distance(v.lat, v.lon, lat, lon)));
        List<String> items = new ArrayList<>();
        for (Vehicle v : free) {
            Driver d = c.data.driver(v.driver);
            items.add(obj("VCABNO", v.rto, "VREGISTRATIONCODE", v.rto, "VTYPE", v.type,
                    "CAPACITY", String.valueOf(capacity(c.data, v)), "VENDORID", v.vendor,
                    "MAINDRIVER", d == null ? "" : d.name, "MAINMOBILE", d == null ? "" : d.mobile,
                    "DISTANCE", km(distance(v.lat, v.lon, lat, lon)) + " km", "VEHICLE_GPS_DATETIME", v.updated));
        }
        return json("TRUE", items.size() + " free vehicle(s)", "VEHICLES", items);
    }

    /** AssignVehicle (client_id, vendor_id, trip_id, trip_type, trip_shift_dttm, car_type,
        driver_mobile, driver_name, vehicle_id, vehicle_rto): puts the vehicle (by vehicle_rto)
        and its driver on the trip, if the trip has none, the vehicle is free in that shift and
        holds the trip's employees. */
    static String assignVehicle(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Trip trip = trip(c.data, client, c.p("trip_id"));
        if (trip == null) {
            return json("FALSE", "Trip " + c.p("trip_id") + " not found", null, null);
        }
        Vehicle v = c.data.vehicle(client, c.p("vehicle_rto"));
        if (v == null) {
            return json("FALSE", "Vehicle " + c.p("vehicle_rto") + " not found", null, null);
        }
        if (!trip.vehicle.isEmpty()) {
            return json("FALSE", "Trip " + trip.id + " already has vehicle " + trip.vehicle, null, null);
        }
        Trip busy = busyTrip(c.data, trip, v);
        if (busy != null) {
            return json("FALSE", "Vehicle " + v.rto + " is already on trip " + busy.id + " in this shift", null, null);
        }
        if (capacity(c.data, v) < trip.employees.size()) {
            return json("FALSE", "Vehicle " + v.rto + " has no room for " + trip.employees.size() + " employees", null, null);
        }
        trip.vehicle = v.rto;
        Driver d = c.data.driver(c.p("driver_mobile"));
        trip.driver = d == null ? "" : d.mobile;
        return json("TRUE", "Vehicle " + v.rto + " allocated to trip " + trip.id, null, null);
    }

    /** ClearVehicle_V2 (client_id, vendor_id, trip_id, remarks): takes the vehicle off a trip
        that has not started; the remark is kept as the trip's rejection reason. */
    static String clearVehicle(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Trip trip = trip(c.data, client, c.p("trip_id"));
        if (trip == null) {
            return json("FALSE", "Trip " + c.p("trip_id") + " not found", null, null);
        }
        if (trip.vehicle.isEmpty()) {
            return json("FALSE", "Trip " + trip.id + " has no vehicle", null, null);
        }
        if (trip.started) {
            return json("FALSE", "Trip " + trip.id + " has started", null, null);
        }
        String vehicle = trip.vehicle;
        trip.vehicle = "";
        trip.driver = "";
        reject(c.data, trip, c.p("remarks"));
        return json("TRUE", "Vehicle " + vehicle + " removed from trip " + trip.id, null, null);
    }

    /** MyFleetEvent (client_id, vendor_id, trip_id, event_name e.g. "PARKING START"): kept as a
        tripEvent record of the trip's vehicle. */
    static String tripEvent(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Trip trip = trip(c.data, client, c.p("trip_id"));
        if (trip == null) {
            return json("FALSE", "Trip " + c.p("trip_id") + " not found", null, null);
        }
        if (trip.vehicle.isEmpty()) {
            return json("FALSE", "No vehicle is assigned to trip " + trip.id, null, null);
        }
        Map<String, String> e = new LinkedHashMap<>();
        e.put("trip", trip.id);
        e.put("vehicle", trip.vehicle);
        e.put("event", c.p("event_name"));
        e.put("at", LocalDateTime.now().withNano(0).toString());
        c.data.records("tripEvent").add(e);
        return json("TRUE", c.p("event_name") + " of " + trip.vehicle + " recorded for trip " + trip.id, null, null);
    }

    /** GetTripEmployees (client_id, vendor_id, trip_id, trip_dttm, trip_type): JSON EMP in the
        order of the stops, as EmployeeModel reads them. */
    static String tripEmployees(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Trip trip = trip(c.data, client, c.p("trip_id"));
        if (trip == null) {
            return json("FALSE", "Trip " + c.p("trip_id") + " not found", null, null);
        }
        if (trip.employees.isEmpty()) {
            return json("FALSE", "No employee in trip " + trip.id, null, null);
        }
        List<String> items = new ArrayList<>();
        int seq = 0;
        for (Employee e : order(trip)) {
            seq++;
            String process = "-";
            for (Map<String, String> r : c.data.records("employee")) {
                if (trip.id.equals(r.get("parent")) && e.id.equals(r.get("id")) && r.containsKey("process")) {
                    process = r.get("process");
                }
            }
            items.add(obj("EMPLOYEE_ID", e.id, "PROCESSCODE", process, "EMP_PICKUPPOINT", e.address,
                    "EMP_GENDER", e.gender, "PUDRPLACE", trip.facility, "SEQUENCE", String.valueOf(seq),
                    "EMP_NAME", e.name, "PDTIME", e.eta));
        }
        return json("TRUE", items.size() + " employee(s)", "EMP", items);
    }

    /** OccupancyFull (client_id, vendor_id, trip_id "-", trip_shift_dttm, trip_type): the vendor
        has no more room in the shift; its trips without a vehicle are refused ("Occupancy full"). */
    static String occupancyFull(Call c) {
        Client client = c.data.client(c.p("client_id"));
        List<Trip> shift = client == null ? null : shiftTrips(c.data, client, c.p("trip_shift_dttm"), c.p("trip_type"));
        if (shift == null) {
            return json("ERROR", "Invalid shift " + c.p("trip_shift_dttm"), null, null);
        }
        int marked = 0;
        for (Trip t : shift) {
            if (t.vehicle.isEmpty() && rejection(c.data, t) == null) {
                reject(c.data, t, "Occupancy full");
                marked++;
            }
        }
        if (marked == 0) {
            return json("FALSE", "No trip without a vehicle in this shift", null, null);
        }
        return json("TRUE", "Occupancy full marked for " + marked + " trip(s)", null, null);
    }

    // ---------------------------------------------------------------- driver mapping

    /** GetFreeVehicles_V2 (client_id, vendor_id, search_by = a part of the registration,
        trip_id = the asking mobile, trip_type "MAPPING", trip_shift_dttm = page from 1): a page of
        the vendor's vehicles (VEHICLES) and the client's drivers (DRIVERS). */
    static String mappingVehicles(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return json("FALSE", "Unknown client " + c.p("client_id"), null, null);
        }
        if (!c.p("trip_type").equalsIgnoreCase("MAPPING")) {
            return json("ERROR", "Unknown list " + c.p("trip_type"), null, null);
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(c.p("trip_shift_dttm")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Vehicle> matching = new ArrayList<>();
        for (Vehicle v : client.vehicles) {
            if (ofVendor(v, c.p("vendor_id")) && v.rto.toUpperCase().contains(c.p("search_by").toUpperCase())) {
                matching.add(v);
            }
        }
        List<String> vehicles = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            Vehicle v = matching.get(i);
            Driver d = c.data.driver(v.driver);
            boolean onTrip = false;
            for (Trip t : c.data.trips) {
                onTrip |= t.client.equalsIgnoreCase(client.id) && t.day == 0 && t.vehicle.equals(v.rto);
            }
            vehicles.add(obj("VEHICLE_RTO_NO", v.rto, "DRIVER_NAME", d == null ? "" : d.name,
                    "DRIVER_MOBILE_NO", d == null ? "" : d.mobile, "TOTAL_CAPACITY", String.valueOf(capacity(c.data, v)),
                    "POOLACTION", onTrip ? "ON TRIP" : "IN POOL"));
        }
        List<String> drivers = new ArrayList<>();
        for (Driver d : c.data.drivers) {
            if (d.client.equalsIgnoreCase(client.id)) {
                drivers.add(obj("DRIVER_MOBILE_NO", d.mobile, "DRIVER_NAME", d.name, "RFID_DETAILS", rfid(c.data, d)));
            }
        }
        return "{" + Reply.quote("Response") + ":" + Reply.quote("TRUE") + "," + Reply.quote("Status") + ":"
                + Reply.quote("Page " + page + ": " + vehicles.size() + " of " + matching.size() + " vehicle(s)")
                + "," + Reply.quote("VEHICLES") + ":[" + String.join(",", vehicles) + "],"
                + Reply.quote("DRIVERS") + ":[" + String.join(",", drivers) + "]}";
    }

    /** VehicleDriverMapping (client_id, vendor_id, driver_mobile, driver_rfid, vehicle_rto): the
        driver (whose RFID card, if known, must match) now drives the vehicle, and no other. */
    static String mapDriver(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Vehicle v = c.data.vehicle(client, c.p("vehicle_rto"));
        if (v == null) {
            return json("FALSE", "Vehicle " + c.p("vehicle_rto") + " not found", null, null);
        }
        Driver d = c.data.driver(c.p("driver_mobile"));
        if (d == null || !d.client.equalsIgnoreCase(client.id)) {
            return json("FALSE", "Please select a driver of " + client.name, null, null);
        }
        String card = rfid(c.data, d);
        if (!card.equals("-") && !card.equalsIgnoreCase(c.p("driver_rfid"))) {
            return json("FALSE", "RFID " + c.p("driver_rfid") + " is not the card of " + d.name, null, null);
        }
        for (Vehicle other : client.vehicles) {
            if (other.driver.equals(d.mobile)) {
                other.driver = "-";
            }
        }
        v.driver = d.mobile;
        d.vehicle = v.rto;
        return json("TRUE", "Driver " + d.name + " mapped to " + v.rto, null, null);
    }

    // ---------------------------------------------------------------- vehicle change

    /** app_sp_Change_Vehicle (client_Id): NewDataSet of Table rows with the facilities,
        shiftTime values and pickup_drop types (PickUp / Drop) of the client's trips, each list on
        its own (FacilitiShiftTimePickupTypeModel); facility FALSE for an unknown client, NO when
        it has no trip. */
    static String tripSheetChoices(Call c) {
        Client client = c.data.client(c.p("client_Id"));
        Reply r = Reply.xml().open("NewDataSet");
        if (client == null) {
            return r.open("Table").el("facility", "FALSE").close("Table").close("NewDataSet").toString();
        }
        TreeSet<String> facilities = new TreeSet<>(), shifts = new TreeSet<>(), types = new TreeSet<>();
        for (Trip t : c.data.trips) {
            if (t.client.equalsIgnoreCase(client.id)) {
                facilities.add(t.facility);
                shifts.add(t.shift);
                types.add(t.type.equals("P") ? "PickUp" : "Drop");
            }
        }
        if (facilities.isEmpty()) {
            return r.open("Table").el("facility", "NO").close("Table").close("NewDataSet").toString();
        }
        for (String f : facilities) {
            r.open("Table").el("facility", f).close("Table");
        }
        for (String s : shifts) {
            r.open("Table").el("shiftTime", s).close("Table");
        }
        for (String t : types) {
            r.open("Table").el("pickup_drop", t).close("Table");
        }
        return r.close("NewDataSet").toString();
    }

    /** trip_vehicle_Detail (client_Id, facility, pickup_Shift_time, type PickUp / Drop, search_by
        vehicle_no / route_id / "-", search_value): NewDataSet of DATA rows (UNIQUETRIPID, ROUTE_NO,
        VEHICLE_NO, FIRST_PICKUP, STATUSFLAG 0 waiting, 1 acknowledged, 2 running); one DATA with
        ROUTE_NO FALSE when no trip matches. */
    static String tripSheetVehicles(Call c) {
        Client client = c.data.client(c.p("client_Id"));
        Reply r = Reply.xml().open("NewDataSet");
        String by = c.p("search_by"), value = c.p("search_value").replaceAll("[\\s-]", "").toUpperCase();
        int found = 0;
        for (Trip t : client == null ? new ArrayList<Trip>() : c.data.trips) {
            boolean match = t.client.equalsIgnoreCase(client.id) && t.facility.equalsIgnoreCase(c.p("facility"))
                    && t.shift.equals(c.p("pickup_Shift_time")) && t.type.equals(c.p("type").equalsIgnoreCase("Drop") ? "D" : "P");
            if (by.equalsIgnoreCase("vehicle_no")) {
                match &= t.vehicle.replaceAll("[\\s-]", "").toUpperCase().contains(value);
            } else if (by.equalsIgnoreCase("route_id")) {
                match &= t.route.replaceAll("[\\s-]", "").toUpperCase().contains(value);
            }
            if (match) {
                List<Employee> order = order(t);
                r.open("DATA").el("UNIQUETRIPID", t.id).el("ROUTE_NO", t.route).el("VEHICLE_NO", t.vehicle)
                        .el("FIRST_PICKUP", t.type.equals("P") && !order.isEmpty() ? order.get(0).eta : t.shift)
                        .el("STATUSFLAG", t.started ? "2" : t.acknowledged ? "1" : "0").close("DATA");
                found++;
            }
        }
        if (found == 0) {
            r.open("DATA").el("ROUTE_NO", "FALSE").close("DATA");
        }
        return r.close("NewDataSet").toString();
    }

    /** free_vehicle (client_Id, pickup_Shift_time): NewDataSet of DATA/Column1, the client's
        vehicles on no trip of that shift time. */
    static String tripSheetFreeVehicles(Call c) {
        Client client = c.data.client(c.p("client_Id"));
        Reply r = Reply.xml().open("NewDataSet");
        for (Vehicle v : client == null ? new ArrayList<Vehicle>() : client.vehicles) {
            boolean busy = false;
            for (Trip t : c.data.trips) {
                busy |= t.client.equalsIgnoreCase(client.id) && t.shift.equals(c.p("pickup_Shift_time")) && t.vehicle.equals(v.rto);
            }
            if (!busy) {
                r.open("DATA").el("Column1", v.rto).close("DATA");
            }
        }
        return r.close("NewDataSet").toString();
    }

    /** change_Vehicle (client_Id, unique_id = trip id, newvehicle_No): the trip, not yet running,
        gets the client's vehicle if it is on no other trip of the shift. NewDataSet/Mobile/Column1
        TRUE or FALSE (ChangeVehicleResponseModel). */
    static String changeVehicle(Call c) {
        Client client = c.data.client(c.p("client_Id"));
        Trip trip = trip(c.data, client, c.p("unique_id"));
        Vehicle v = c.data.vehicle(client, c.p("newvehicle_No"));
        boolean ok = trip != null && v != null && !trip.started && busyTrip(c.data, trip, v) == null;
        if (ok) {
            trip.vehicle = v.rto;
            Driver d = c.data.driver(v.driver);
            trip.driver = d == null ? "" : d.mobile;
        }
        return Reply.xml().open("NewDataSet").open("Mobile").el("Column1", ok ? "TRUE" : "FALSE").close("Mobile")
                .close("NewDataSet").toString();
    }

    /** mobile_popup_details (client_Id, popup_type DC / EP): NewDataSet of Mobile rows
        (vehicle_rto_no, received_datetime, vehicle_location, vehicle_speed) of the client's
        popupAlert records of that type, latest first. */
    static String popupAlerts(Call c) {
        List<Map<String, String>> alerts = new ArrayList<>();
        for (Map<String, String> a : c.data.records("popupAlert")) {
            if (c.p("client_Id").equalsIgnoreCase(a.get("client")) && c.p("popup_type").equalsIgnoreCase(a.get("type"))) {
                alerts.add(a);
            }
        }
        alerts.sort(Comparator.comparing((Map<String, String> a) -> a.get("at")).reversed());
        Reply r = Reply.xml().open("NewDataSet");
        for (Map<String, String> a : alerts) {
            r.open("Mobile").el("vehicle_rto_no", a.get("vehicle")).el("received_datetime", a.get("at"))
                    .el("vehicle_location", a.get("location")).el("vehicle_speed", a.get("speed") + " km/h")
                    .close("Mobile");
        }
        return r.close("NewDataSet").toString();
    }

    // ---------------------------------------------------------------- geofences

    /** get_client_geofence (client_id): RESPONCE with FLAG, STATUS and one RW (ID, NM, TYP C / P,
        RAD in km, LATLON "lat,lon" points joined by ';') per clientGeofence of the client. */
    static String clientGeofences(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return response("FALSE", "Unknown client " + c.p("client_id"));
        }
        Reply r = Reply.xml().open("RESPONCE");
        List<Map<String, String>> fences = new ArrayList<>();
        for (Map<String, String> g : c.data.records("clientGeofence")) {
            if (client.id.equalsIgnoreCase(g.get("client"))) {
                fences.add(g);
            }
        }
        if (fences.isEmpty()) {
            return response("FALSE", "No geofence for " + client.name);
        }
        r.el("FLAG", "TRUE").el("STATUS", fences.size() + " geofence(s)");
        for (Map<String, String> g : fences) {
            r.open("RW").el("ID", g.get("id")).el("NM", g.get("name")).el("TYP", g.get("type"))
                    .el("RAD", g.getOrDefault("radius", "0")).el("LATLON", g.get("latlon")).close("RW");
        }
        return r.close("RESPONCE").toString();
    }

    // ---------------------------------------------------------------- helpers

    private static String response(String flag, String status) {
        return Reply.xml().open("RESPONCE").el("FLAG", flag).el("STATUS", status).close("RESPONCE").toString();
    }

    /** {"Response":..,"Status":..[,"name":[items]]} */
    private static String json(String response, String status, String name, List<String> items) {
        String head = "{" + Reply.quote("Response") + ":" + Reply.quote(response) + "," + Reply.quote("Status") + ":"
                + Reply.quote(status);
        return name == null ? head + "}" : head + "," + Reply.quote(name) + ":[" + String.join(",", items) + "]}";
    }

    /** A flat JSON object of the given key / value pairs. */
    private static String obj(String... keyValues) {
        Reply.Json o = Reply.json();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o.toString();
    }

    private static LocalDate date(Trip t) {
        return LocalDate.now().plusDays(t.day);
    }

    /** PU / DR of the E2E screens as the trip type P / D. */
    private static String type(String pickUpDrop) {
        return pickUpDrop.equalsIgnoreCase("PU") ? "P" : "D";
    }

    /** The client's trips of one shift ("dd-MMM-yyyy HH:mm") and direction, by id; null when the
        shift can't be read. */
    private static List<Trip> shiftTrips(Data data, Client client, String shift, String pickUpDrop) {
        String[] parts = shift.trim().split("\\s+");
        LocalDate day;
        try {
            day = LocalDate.parse(parts[0], E2E_DATE);
        } catch (RuntimeException e) {
            return null;
        }
        List<Trip> list = new ArrayList<>();
        for (Trip t : data.trips) {
            if (t.client.equalsIgnoreCase(client.id) && date(t).equals(day) && parts.length > 1
                    && t.shift.equals(parts[1]) && t.type.equals(type(pickUpDrop))) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing(t -> t.id));
        return list;
    }

    private static Trip trip(Data data, Client client, String id) {
        for (Trip t : client == null ? new ArrayList<Trip>() : data.trips) {
            if (t.client.equalsIgnoreCase(client.id) && t.id.equalsIgnoreCase(id)) {
                return t;
            }
        }
        return null;
    }

    /** The other trip that holds the vehicle on the trip's day, shift and direction, or null. */
    private static Trip busyTrip(Data data, Trip trip, Vehicle v) {
        for (Trip t : data.trips) {
            if (t != trip && t.client.equalsIgnoreCase(trip.client) && t.day == trip.day && t.shift.equals(trip.shift)
                    && t.type.equals(trip.type) && t.vehicle.equals(v.rto)) {
                return t;
            }
        }
        return null;
    }

    /** The trip's driver, else the driver of its vehicle. */
    private static Driver driverOf(Data data, Trip t, Vehicle v) {
        Driver d = data.driver(t.driver);
        return d != null || v == null ? d : data.driver(v.driver);
    }

    /** The stops in time order (pickups by ETA, drops by ETA). */
    private static List<Employee> order(Trip t) {
        List<Employee> list = new ArrayList<>(t.employees);
        list.sort(Comparator.comparing(e -> e.eta));
        return list;
    }

    /** The trip's length: from stop to stop and to the facility (pickup), or from the facility
        (drop). */
    private static double tripKm(Trip t) {
        double km = 0, lat = t.facilityLat, lon = t.facilityLon;
        List<Employee> stops = order(t);
        if (t.type.equals("P") && !stops.isEmpty()) {
            lat = stops.get(0).lat;
            lon = stops.get(0).lon;
            stops.add(null);
        }
        for (Employee e : stops) {
            double nextLat = e == null ? t.facilityLat : e.lat, nextLon = e == null ? t.facilityLon : e.lon;
            km += distance(lat, lon, nextLat, nextLon);
            lat = nextLat;
            lon = nextLon;
        }
        return km;
    }

    private static String rejection(Data data, Trip t) {
        String reason = null;
        for (Map<String, String> r : data.records("tripRejection")) {
            if (t.id.equals(r.get("trip"))) {
                reason = r.get("reason");
            }
        }
        return reason;
    }

    private static void reject(Data data, Trip t, String reason) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("trip", t.id);
        r.put("reason", reason);
        data.records("tripRejection").add(r);
    }

    private static boolean ofVendor(Vehicle v, String vendorId) {
        return vendorId.isEmpty() || vendorId.equals("-") || vendorId.equals("0") || v.vendor.equalsIgnoreCase(vendorId);
    }

    private static Vendor vendorById(Client client, String id) {
        for (Vendor v : client.vendors) {
            if (v.id.equalsIgnoreCase(id)) {
                return v;
            }
        }
        return null;
    }

    private static Vendor vendorByName(Client client, String name) {
        for (Vendor v : client.vendors) {
            if (v.name.equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }

    private static boolean routeOf(Data data, Client client, String name) {
        for (Map<String, String> r : data.records("assignRoute")) {
            if (client.id.equalsIgnoreCase(r.get("client")) && name.equalsIgnoreCase(r.get("name"))) {
                return true;
            }
        }
        return false;
    }

    /** Seats of the vehicle's type (vehicleCapacity records), 0 when unknown. */
    private static int capacity(Data data, Vehicle v) {
        for (Map<String, String> r : data.records("vehicleCapacity")) {
            if (v.type.equalsIgnoreCase(r.get("type"))) {
                return Integer.parseInt(r.get("seats"));
            }
        }
        return 0;
    }

    /** The rfid attribute of the driver's element, "-" when it has none. */
    private static String rfid(Data data, Driver d) {
        for (Map<String, String> r : data.records("driver")) {
            if (d.mobile.equals(Data.mobile(r.get("mobile"))) && r.containsKey("rfid")) {
                return r.get("rfid");
            }
        }
        return "-";
    }

    private static String km(double km) {
        return String.format(Locale.US, "%.1f", km);
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

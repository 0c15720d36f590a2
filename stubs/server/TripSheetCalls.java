/* The driver app's trip sheet answers of the stand-in server (stubs/server/StandInServer.java): the
   SOAP methods of driver/webservice/Api.java that the trip sheet and the screens it opens call
   (its sign-in and the day's trip sheet are SignInCalls'): an employee's pickup or drop event and
   a leave request (driver_set_employee_event_V4), a trip's events (trip_events_V4: seen,
   acknowledged, accepted, started, paused, resumed, broken down, ended), an employee or marshal
   added to a trip (add_emp_guard_in_trip_V2), the panic alert (driver_panic_alert), the driver's
   trip and leave histories (get_report_data), the driver's profile and photo (sync_driver_profile,
   driver_profile, GetDriverPhoto) and a marshal's photo (GetMarshalPhoto). Answers take the forms
   the driver app's SAX models read (NewDataSet with Response and Status; NEWDATASET with RESPONSE,
   STATUS and Msg; NewDataSet with STATUS, MSG and DATA rows; a photo as Base64 text) and are
   computed from the data file (drivers, trips and their employees, vehicles, vendors, the
   cswmStaff and leaveRequest records shared with the CMC answers, driverProfile and marshal
   records) and the request. What requests change stays in memory: the trips' seen, acknowledged
   and started flags and employees (which the trip sheet answer shows), the leave requests (which
   the CMC leave approval lists), a panic as a popupAlert of type EP (which the fleet's alert
   popup lists), and the employeeEvent and driverTripEvent records. */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Data.Client;
import server.Data.Driver;
import server.Data.Employee;
import server.Data.Trip;
import server.Data.Vehicle;
import server.Data.Vendor;

final class TripSheetCalls {

    /** The dates of the leave screens and the trip history ("05 Mar 2026"). */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final DateTimeFormatter DTTM = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.US);
    /** Events that close an employee's part of a trip: nothing may follow them. */
    private static final List<String> FINAL = List.of("LOGIN", "LOGOUT", "ABSENT", "OUT");

    static void register(StandInServer s) {
        s.soap("driver_set_employee_event_V4", TripSheetCalls::employeeEvent);
        s.soap("trip_events_V4", TripSheetCalls::tripEvent);
        s.soap("add_emp_guard_in_trip_V2", TripSheetCalls::addEmployee);
        s.soap("driver_panic_alert", TripSheetCalls::panic);
        s.soap("get_report_data", TripSheetCalls::report);
        s.soap("sync_driver_profile", TripSheetCalls::profile);
        s.soap("driver_profile", TripSheetCalls::updateProfile);
        s.soap("GetDriverPhoto", TripSheetCalls::driverPhoto);
        s.soap("GetMarshalPhoto", TripSheetCalls::marshalPhoto);
    }

    // ---------------------------------------------------------------- employee events and leave

    /** driver_set_employee_event_V4 (client_id, rto_no, driver_number, request_type, emp_id, lat,
        lon, date_time, trip_id, seq, orderseq, km, horc): an employee's event on a trip of the
        driver (REACH, IN, OUT, LOGIN, LOGOUT, ABSENT; EMP CALL places a masked call), or with
        request_type LEAVE REQUEST the driver's leave (lat = from date, lon = to date, trip_id =
        reason, seq = the request's IDNO, orderseq N new / E edit / D delete). */
    static String employeeEvent(Call c) {
        Driver driver = driverOf(c, c.p("driver_number"));
        if (driver == null) {
            return answer("FALSE", notRegistered(c, c.p("driver_number")));
        }
        String event = c.p("request_type").toUpperCase(Locale.US);
        if (event.equals("LEAVE REQUEST")) {
            return leave(c, driver);
        }
        Trip trip = trip(c.data, driver, c.p("trip_id"));
        if (trip == null) {
            return answer("FALSE", "Trip " + c.p("trip_id") + " is not assigned to " + driver.name);
        }
        Employee employee = null;
        for (Employee e : trip.employees) {
            if (e.id.equalsIgnoreCase(c.p("emp_id"))) {
                employee = e;
            }
        }
        if (employee == null) {
            return answer("FALSE", "Employee " + c.p("emp_id") + " is not in trip " + trip.id);
        }
        if (event.equals("EMP CALL")) {
            return answer("TRUE", "Call placed to " + employee.name);
        }
        if (!List.of("REACH", "IN", "OUT", "LOGIN", "LOGOUT", "ABSENT").contains(event)) {
            return answer("FALSE", "Unknown event " + c.p("request_type"));
        }
        if (!trip.started) {
            return answer("FALSE", "Trip " + trip.id + " is not started");
        }
        List<String> done = new ArrayList<>();
        events(c.data, trip, employee).forEach(e -> done.add(e.get("event")));
        for (String d : done) {
            if (FINAL.contains(d)) {
                return answer("FALSE", employee.name + " is already marked " + d);
            }
        }
        if (event.equals("OUT") && !done.contains("IN")) {
            return answer("FALSE", employee.name + " is not marked IN");
        }
        if (done.contains(event)) {
            return answer("FALSE", employee.name + " is already marked " + event);
        }
        Map<String, String> e = new LinkedHashMap<>();
        e.put("trip", trip.id);
        e.put("employee", employee.id);
        e.put("event", event);
        e.put("at", c.p("date_time"));
        e.put("lat", c.p("lat"));
        e.put("lon", c.p("lon"));
        e.put("km", c.p("km"));
        c.data.records("employeeEvent").add(e);
        return answer("TRUE", employee.name + " marked " + event);
    }

    private static String leave(Call c, Driver driver) {
        Map<String, String> staff = null;
        for (Map<String, String> s : c.data.records("cswmStaff")) {
            if (Data.mobile(s.get("mobile")).equals(driver.mobile) && s.get("client").equalsIgnoreCase(driver.client)) {
                staff = s;
            }
        }
        if (staff == null) {
            return answer("FALSE", driver.name + " is not on the staff roll of " + driver.client);
        }
        String action = c.p("orderseq").toUpperCase(Locale.US);
        Map<String, String> request = null;
        if (!action.equals("N")) {
            for (Map<String, String> l : c.data.records("leaveRequest")) {
                if (l.get("id").equalsIgnoreCase(c.p("seq")) && l.get("driver").equals(staff.get("id"))) {
                    request = l;
                }
            }
            if (request == null) {
                return answer("FALSE", "No leave request " + c.p("seq") + " of " + driver.name);
            }
            if (!request.get("status").equalsIgnoreCase("PENDING")) {
                return answer("FALSE", "Leave request " + request.get("id") + " is already " + request.get("status"));
            }
            if (action.equals("D")) {
                c.data.records("leaveRequest").remove(request);
                return answer("TRUE", "Leave request " + request.get("id") + " cancelled");
            }
            if (!action.equals("E")) {
                return answer("FALSE", "Unknown leave action " + c.p("orderseq"));
            }
        }
        LocalDate today = LocalDate.now(), from, to;
        try {
            from = LocalDate.parse(c.p("lat"), DAY);
            to = LocalDate.parse(c.p("lon"), DAY);
        } catch (DateTimeParseException ex) {
            return answer("FALSE", "Invalid leave dates " + c.p("lat") + " - " + c.p("lon"));
        }
        if (from.isBefore(today) || to.isBefore(from)) {
            return answer("FALSE", "Leave must run from today or later, and end on or after its start");
        }
        if (c.p("trip_id").isEmpty()) {
            return answer("FALSE", "Please give a reason");
        }
        for (Map<String, String> l : c.data.records("leaveRequest")) {
            if (l != request && l.get("driver").equals(staff.get("id")) && !l.get("status").equalsIgnoreCase("REJECTED")
                    && !from.isAfter(day(l, "toDay")) && !to.isBefore(day(l, "fromDay"))) {
                return answer("FALSE", "Leave request " + l.get("id") + " already covers " + DAY.format(day(l, "fromDay"))
                        + " - " + DAY.format(day(l, "toDay")));
            }
        }
        if (request == null) {
            int last = 0;
            for (Map<String, String> l : c.data.records("leaveRequest")) {
                last = Math.max(last, Integer.parseInt(l.get("id").replaceAll("\\D", "")));
            }
            request = new LinkedHashMap<>();
            request.put("id", "LR" + (last + 1));
            request.put("client", driver.client);
            request.put("driver", staff.get("id"));
            request.put("status", "PENDING");
            c.data.records("leaveRequest").add(request);
        }
        request.put("requestedDay", "0");
        request.put("requestedAt", DTTM.format(LocalDateTime.now()));
        request.put("fromDay", String.valueOf(ChronoUnit.DAYS.between(today, from)));
        request.put("toDay", String.valueOf(ChronoUnit.DAYS.between(today, to)));
        request.put("reason", c.p("trip_id"));
        return answer("TRUE", "Leave request " + request.get("id") + (action.equals("E") ? " updated" : " sent for approval"));
    }

    // ---------------------------------------------------------------- trip events

    /** trip_events_V4 (client_id, rto_no, driver_number, trip_id, event_type, event_time, lat, lon,
        km, horc, status_settings (the comment of a pause), CameraImage (its photo)): TRIP SEEN,
        TRIP ACK (trip_id = the trip's RID), ACCEPT, REJECT, TRIP START (one started trip at a
        time), PAUSE ROUTE, RESUME ROUTE, VEHICLE BREAKDOWN, TRIP END. */
    static String tripEvent(Call c) {
        Driver driver = driverOf(c, c.p("driver_number"));
        if (driver == null) {
            return answer("FALSE", notRegistered(c, c.p("driver_number")));
        }
        Trip trip = trip(c.data, driver, c.p("trip_id"));
        if (trip == null) {
            return answer("FALSE", "Trip " + c.p("trip_id") + " is not assigned to " + driver.name);
        }
        String event = c.p("event_type").toUpperCase(Locale.US);
        boolean paused = paused(c.data, trip);
        String status;
        switch (event) {
            case "TRIP SEEN":
                trip.seen = true;
                status = "Trip " + trip.id + " seen";
                break;
            case "TRIP ACK":
                trip.acknowledged = true;
                status = "Trip " + trip.id + " acknowledged";
                break;
            case "ACCEPT":
            case "REJECT":
                status = "Trip " + trip.id + (event.equals("ACCEPT") ? " accepted" : " rejected");
                break;
            case "TRIP START":
                if (trip.started) {
                    return answer("FALSE", "Trip " + trip.id + " is already started");
                }
                for (Trip t : c.data.trips) {
                    if (t.started && t.driver.equals(driver.mobile)) {
                        return answer("FALSE", "Please end trip " + t.id + " first");
                    }
                }
                trip.started = true;
                status = "Trip " + trip.id + " started";
                break;
            case "PAUSE ROUTE":
            case "RESUME ROUTE":
                if (!trip.started) {
                    return answer("FALSE", "Trip " + trip.id + " is not started");
                }
                if (paused == event.equals("PAUSE ROUTE")) {
                    return answer("FALSE", "Trip " + trip.id + (paused ? " is already paused" : " is not paused"));
                }
                status = "Trip " + trip.id + (paused ? " resumed" : " paused");
                break;
            case "VEHICLE BREAKDOWN":
                status = "Vehicle " + trip.vehicle + " marked breakdown on trip " + trip.id;
                break;
            case "TRIP END":
                if (!trip.started) {
                    return answer("FALSE", "Trip " + trip.id + " is not started");
                }
                trip.started = false;
                status = "Trip " + trip.id + " ended";
                break;
            default:
                return answer("FALSE", "Unknown trip event " + c.p("event_type"));
        }
        Map<String, String> e = new LinkedHashMap<>();
        e.put("trip", trip.id);
        e.put("event", event);
        e.put("at", c.p("event_time"));
        e.put("lat", c.p("lat"));
        e.put("lon", c.p("lon"));
        e.put("km", c.p("km"));
        e.put("comment", c.p("status_settings"));
        e.put("photo", String.valueOf(c.p("CameraImage").length()));
        c.data.records("driverTripEvent").add(e);
        return answer("TRUE", status);
    }

    // ---------------------------------------------------------------- employee or marshal added

    /** add_emp_guard_in_trip_V2 (client_id, rto_no, trip_id, driver_number, empid, lat, lon,
        event_time, emp_type E employee / S marshal, req_type V validate / U add): an employee of
        the client (one who rides any of its trips) or a marshal record, not yet in the trip. V
        answers the person's name in Msg; U adds the person to the trip, so the next trip sheet
        lists them. */
    static String addEmployee(Call c) {
        Driver driver = driverOf(c, c.p("driver_number"));
        if (driver == null) {
            return adhoc("FALSE", notRegistered(c, c.p("driver_number")), "");
        }
        Trip trip = trip(c.data, driver, c.p("trip_id"));
        if (trip == null) {
            return adhoc("FALSE", "Trip " + c.p("trip_id") + " is not assigned to " + driver.name, "");
        }
        boolean marshal = c.p("emp_type").equalsIgnoreCase("S");
        String id = c.p("empid");
        Employee person = null;
        if (marshal) {
            for (Map<String, String> m : c.data.records("marshal")) {
                if (m.get("id").equalsIgnoreCase(id) && m.get("client").equalsIgnoreCase(driver.client)) {
                    person = new Employee();
                    person.id = m.get("id");
                    person.name = m.get("name");
                    person.mobile = m.getOrDefault("mobile", "-");
                    person.gender = "S";
                    person.address = "Marshal";
                    person.eta = trip.shift;
                    person.otp = "";
                    person.lat = trip.facilityLat;
                    person.lon = trip.facilityLon;
                }
            }
        } else {
            for (Trip t : c.data.trips) {
                for (Employee e : t.client.equalsIgnoreCase(driver.client) ? t.employees : List.<Employee>of()) {
                    if (e.id.equalsIgnoreCase(id)) {
                        person = e;
                    }
                }
            }
        }
        String kind = marshal ? "Marshal" : "Employee";
        if (person == null) {
            return adhoc("FALSE", kind + " " + id + " is not registered with " + driver.client, "");
        }
        for (Employee e : trip.employees) {
            if (e.id.equalsIgnoreCase(person.id)) {
                return adhoc("FALSE", kind + " " + person.id + " is already in trip " + trip.id, person.name);
            }
        }
        String type = c.p("req_type").toUpperCase(Locale.US);
        if (type.equals("V")) {
            return adhoc("TRUE", kind + " " + person.id + " can be added", person.name);
        }
        if (!type.equals("U")) {
            return adhoc("FALSE", "Unknown request type " + c.p("req_type"), person.name);
        }
        Employee added = new Employee();
        added.id = person.id;
        added.name = person.name;
        added.mobile = person.mobile;
        added.gender = person.gender;
        added.address = person.address;
        added.eta = trip.shift;
        added.otp = "";
        added.lat = person.lat;
        added.lon = person.lon;
        trip.employees.add(added);
        return adhoc("TRUE", person.name + " added to trip " + trip.id, person.name);
    }

    // ---------------------------------------------------------------- panic

    /** driver_panic_alert (client_id, driver_mobile_no, rto_no, lat, lon, date_time): the alert is
        kept as a popupAlert of type EP (emergency panic) of the vehicle, which the fleet app's
        alert popup lists; the vehicle is rto_no, else the one the driver logged in with. */
    static String panic(Call c) {
        Driver driver = driverOf(c, c.p("driver_mobile_no"));
        if (driver == null) {
            return answer("FALSE", notRegistered(c, c.p("driver_mobile_no")));
        }
        Client client = c.data.client(driver.client);
        Vehicle vehicle = c.data.vehicle(client, c.p("rto_no").isEmpty() || c.p("rto_no").equals("-")
                ? (driver.loggedInVehicle == null ? driver.vehicle : driver.loggedInVehicle) : c.p("rto_no"));
        if (vehicle == null) {
            return answer("FALSE", "Vehicle " + c.p("rto_no") + " is not registered with " + client.name);
        }
        Map<String, String> alert = new LinkedHashMap<>();
        alert.put("client", client.id);
        alert.put("vehicle", vehicle.rto);
        alert.put("type", "EP");
        alert.put("at", c.p("date_time"));
        alert.put("location", c.p("lat") + "," + c.p("lon"));
        alert.put("speed", "0");
        alert.put("driver", driver.mobile);
        c.data.records("popupAlert").add(alert);
        return answer("TRUE", "SOS alert of " + vehicle.rto + " sent to " + client.name);
    }

    // ---------------------------------------------------------------- histories

    /** get_report_data (client_id, driver_mobile, report_name, p1 = the handset's mobile number,
        p2..p10): DRIVER TRIPS CSWM, the driver's trips on the day p2 ("dd MMM yyyy") with the
        times the app started and ended them; LEAVE HISTORY, the driver's leave requests. The
        driver is driver_mobile, else p1. */
    static String report(Call c) {
        Driver driver = c.data.driver(c.p("driver_mobile").isEmpty() ? c.p("p1") : c.p("driver_mobile"));
        if (driver == null || !driver.client.equalsIgnoreCase(c.p("client_id"))) {
            return rows("FALSE", "Mobile number " + Data.mobile(c.p("p1")) + " is not registered with client "
                    + c.p("client_id"), List.of());
        }
        if (c.p("report_name").equalsIgnoreCase("DRIVER TRIPS CSWM")) {
            LocalDate day;
            try {
                day = LocalDate.parse(c.p("p2"), DAY);
            } catch (DateTimeParseException e) {
                return rows("FALSE", "Invalid date " + c.p("p2"), List.of());
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Trip t : c.data.trips) {
                if (t.driver.equals(driver.mobile) && LocalDate.now().plusDays(t.day).equals(day)) {
                    Vehicle v = c.data.vehicle(c.data.client(t.client), t.vehicle);
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("TRIP_ID", t.id);
                    r.put("ROUTE_NAME", t.route + " " + (t.type.equals("P") ? "Pickup" : "Drop") + " " + t.facility);
                    r.put("START_TIME", DAY.format(day) + " " + t.shift);
                    r.put("VEHICLE_ID", v == null ? "-" : v.id);
                    r.put("VEHICLE_NO", t.vehicle);
                    r.put("FLOORLAT", t.facilityLat);
                    r.put("FLOORLONG", t.facilityLon);
                    r.put("MOBILE_TRIP_START", firstAt(c, t, "TRIP START"));
                    r.put("MOBILE_TRIP_END", firstAt(c, t, "TRIP END"));
                    r.put("IS_BREAKDOWN", firstAt(c, t, "VEHICLE BREAKDOWN").equals("-") ? "N" : "Y");
                    list.add(r);
                }
            }
            return list.isEmpty() ? rows("FALSE", "No trips on " + DAY.format(day), list)
                    : rows("TRUE", list.size() + " trip(s) on " + DAY.format(day), list);
        }
        if (c.p("report_name").equalsIgnoreCase("LEAVE HISTORY")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> l : c.data.records("leaveRequest")) {
                Map<String, String> staff = null;
                for (Map<String, String> s : c.data.records("cswmStaff")) {
                    if (s.get("id").equals(l.get("driver"))) {
                        staff = s;
                    }
                }
                if (staff != null && Data.mobile(staff.get("mobile")).equals(driver.mobile)) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("IDNO", l.get("id"));
                    r.put("REQUEST_DTTM", l.getOrDefault("requestedAt", DAY.format(day(l, "requestedDay"))));
                    r.put("FROM_DATE", DAY.format(day(l, "fromDay")));
                    r.put("TO_DATE", DAY.format(day(l, "toDay")));
                    r.put("REASON_REMARKS", l.get("reason"));
                    r.put("LEAVE_STATUS", l.get("status"));
                    r.put("STATUS_UPDATE_DTTM", l.containsKey("approvedAt") ? l.get("approvedAt")
                            : l.containsKey("approvedDay") ? DAY.format(day(l, "approvedDay"))
                            : l.getOrDefault("requestedAt", DAY.format(day(l, "requestedDay"))));
                    list.add(r);
                }
            }
            return list.isEmpty() ? rows("FALSE", "No leave requests of " + driver.name, list)
                    : rows("TRUE", list.size() + " leave request(s) of " + driver.name, list);
        }
        return rows("FALSE", "Unknown report " + c.p("report_name"), List.of());
    }

    // ---------------------------------------------------------------- profile and photos

    /** sync_driver_profile (client_id, driver_mobile): NewDataSet with STATUS, MSG, NAME,
        LICENSE_NO, MOB_NO, DRIVER_ID and the driverProfile record's LICENSE_EXPIRY, VENDOR_NAME,
        DRIVER_STATUS, DRIVER_HOME_ADDRESS ("-" where it has none). */
    static String profile(Call c) {
        Driver driver = driverOf(c, c.p("driver_mobile"));
        if (driver == null) {
            return Reply.xml().open("NewDataSet").el("STATUS", "FALSE").el("MSG", notRegistered(c, c.p("driver_mobile")))
                    .close("NewDataSet").toString();
        }
        Map<String, String> p = profileOf(c, driver);
        String vendor = "-";
        for (Vendor v : c.data.client(driver.client).vendors) {
            if (v.id.equals(p.get("vendor"))) {
                vendor = v.name;
            }
        }
        return Reply.xml().open("NewDataSet").el("STATUS", "TRUE").el("MSG", "Profile of " + driver.name)
                .el("NAME", driver.name).el("LICENSE_NO", driver.license).el("MOB_NO", driver.mobile)
                .el("DRIVER_ID", driver.id).el("LICENSE_EXPIRY", p.getOrDefault("licenseExpiry", "-"))
                .el("VENDOR_NAME", vendor).el("DRIVER_STATUS", p.getOrDefault("status", "-"))
                .el("DRIVER_HOME_ADDRESS", p.getOrDefault("address", "-")).close("NewDataSet").toString();
    }

    /** driver_profile (client_id, driver_name, driver_mobile, license_no, CameraImage = the photo
        as Base64 PNG, "-" for none): saves the name, licence number and photo. */
    static String updateProfile(Call c) {
        Driver driver = driverOf(c, c.p("driver_mobile"));
        if (driver == null) {
            return answer("FALSE", notRegistered(c, c.p("driver_mobile")));
        }
        if (c.p("driver_name").isEmpty()) {
            return answer("FALSE", "Please enter the driver's name");
        }
        String photo = c.p("CameraImage").replaceAll("\\s", "");
        if (!photo.isEmpty() && !photo.equals("-")) {
            try {
                java.util.Base64.getDecoder().decode(photo);
            } catch (IllegalArgumentException e) {
                return answer("FALSE", "The photo is not Base64");
            }
            profileOf(c, driver).put("photo", photo);
        }
        driver.name = c.p("driver_name");
        if (!c.p("license_no").isEmpty()) {
            driver.license = c.p("license_no");
        }
        return answer("TRUE", "Profile of " + driver.name + " saved");
    }

    /** GetDriverPhoto (client_id, drivernumber): the driver's photo as Base64 text, "" for none. */
    static String driverPhoto(Call c) {
        Driver driver = driverOf(c, c.p("drivernumber"));
        return driver == null ? "" : profileOf(c, driver).getOrDefault("photo", "");
    }

    /** GetMarshalPhoto (client_id, drivernumber, marshal_id, trip_id, handset_dttm, imei1, imei2):
        the photo of a marshal of the driver's trip, "" for none. */
    static String marshalPhoto(Call c) {
        Driver driver = driverOf(c, c.p("drivernumber"));
        Trip trip = driver == null ? null : trip(c.data, driver, c.p("trip_id"));
        if (trip == null || trip.employees.stream().noneMatch(e -> e.id.equalsIgnoreCase(c.p("marshal_id")))) {
            return "";
        }
        for (Map<String, String> m : c.data.records("marshal")) {
            if (m.get("id").equalsIgnoreCase(c.p("marshal_id")) && m.get("client").equalsIgnoreCase(driver.client)) {
                return m.getOrDefault("photo", "");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- helpers

    /** The driver of this mobile number when registered with the call's client_id, else null. */
    private static Driver driverOf(Call c, String mobile) {
        Driver driver = c.data.driver(mobile);
        return driver != null && driver.client.equalsIgnoreCase(c.p("client_id")) ? driver : null;
    }

    private static String notRegistered(Call c, String mobile) {
        return "Mobile number " + Data.mobile(mobile) + " is not registered with client " + c.p("client_id");
    }

    private static Trip trip(Data d, Driver driver, String id) {
        for (Trip t : d.trips) {
            if (t.id.equalsIgnoreCase(id) && t.driver.equals(driver.mobile)) {
                return t;
            }
        }
        return null;
    }

    /** The employee's events on the trip (employeeEvent records), in the order made. */
    static List<Map<String, String>> events(Data d, Trip trip, Employee employee) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> e : d.records("employeeEvent")) {
            if (e.get("trip").equals(trip.id) && e.get("employee").equals(employee.id)) {
                list.add(e);
            }
        }
        return list;
    }

    /** How the trip sheet rates an employee (SP_REMARKS): skipped (ABSENT) is MISSED; reached (the
        first other event) before the ETA is EARLY, within the ETA buffer's minutes after it ONTIME,
        later DELAY; not reached is MISSED once the trip has ended, else PENDING. */
    static String attendance(Data d, Trip trip, Employee employee, long buffer) {
        List<Map<String, String>> events = events(d, trip, employee);
        if (events.stream().anyMatch(e -> e.get("event").equals("ABSENT"))) {
            return "MISSED";
        }
        if (events.isEmpty()) {
            return "TRIP END".equals(last(d, trip, "TRIP START", "TRIP END")) ? "MISSED" : "PENDING";
        }
        LocalTime reached = LocalTime.parse(events.get(0).get("at").substring(11, 16));
        LocalTime eta = LocalTime.parse(employee.eta);
        return reached.isBefore(eta) ? "EARLY" : reached.isAfter(eta.plusMinutes(buffer)) ? "DELAY" : "ONTIME";
    }

    /** Whether the trip is paused: its last pause, resume or start is a pause. */
    static boolean paused(Data d, Trip trip) {
        return "PAUSE ROUTE".equals(last(d, trip, "PAUSE ROUTE", "RESUME ROUTE", "TRIP START"));
    }

    /** The last of these events of the trip, null when none happened. */
    static String last(Data d, Trip trip, String... events) {
        String last = null;
        for (Map<String, String> e : d.records("driverTripEvent")) {
            if (e.get("trip").equals(trip.id) && List.of(events).contains(e.get("event"))) {
                last = e.get("event");
            }
        }
        return last;
    }

    /** The time of the trip's first event of this kind, "-" when none happened. */
    private static String firstAt(Call c, Trip trip, String event) {
        for (Map<String, String> e : c.data.records("driverTripEvent")) {
            if (e.get("trip").equals(trip.id) && e.get("event").equals(event)) {
                return e.get("at");
            }
        }
        return "-";
    }

    /** The driverProfile record of the driver (made when the data file has none). */
    private static Map<String, String> profileOf(Call c, Driver driver) {
        for (Map<String, String> p : c.data.records("driverProfile")) {
            if (Data.mobile(p.get("driver")).equals(driver.mobile)) {
                return p;
            }
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("driver", driver.mobile);
        c.data.records("driverProfile").add(p);
        return p;
    }

    private static LocalDate day(Map<String, String> record, String key) {
        return LocalDate.now().plusDays(Long.parseLong(record.get(key)));
    }

    /** NewDataSet/Table with Response and Status. */
    private static String answer(String response, String status) {
        return Reply.xml().open("NewDataSet").open("Table").el("Response", response).el("Status", status)
                .close("Table").close("NewDataSet").toString();
    }

    /** NEWDATASET/TABLE with RESPONSE, STATUS and Msg (the person's name). */
    private static String adhoc(String response, String status, String name) {
        return Reply.xml().open("NEWDATASET").open("TABLE").el("RESPONSE", response).el("STATUS", status)
                .el("Msg", name).close("TABLE").close("NEWDATASET").toString();
    }

    /** NewDataSet with STATUS, MSG and one DATA element per row. */
    private static String rows(String status, String message, List<Map<String, Object>> rows) {
        Reply r = Reply.xml().open("NewDataSet").el("STATUS", status).el("MSG", message);
        for (Map<String, Object> row : rows) {
            r.open("DATA");
            row.forEach(r::el);
            r.close("DATA");
        }
        return r.close("NewDataSet").toString();
    }
}

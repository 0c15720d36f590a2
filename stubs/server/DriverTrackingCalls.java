/* The driver app's background answers of the stand-in server (stubs/server/StandInServer.java):
   the trip events its services and receivers send (trip_events_V4: the push acknowledgement, GPS,
   data and handset on/off, virtual trip start and end, live or from the handset's queue), the
   employee geofence events of the periodic sender (driver_set_employee_event_V4: GEO IN and GEO IN
   SKIP), the network position of the tracking service (MTR_VEHICLE_LOCATION), and the commands the
   driver socket (DriverSocket) sends a connected driver: "DT <trip id>" for each of the driver's
   trips of the day not yet acknowledged, once per trip, which makes the trip sheet fetch its trips
   again. Events are kept as driverEvent records; trip events of the trip sheet and other employee
   events are other areas' (their handlers answer them; these return null). */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Data.Client;
import server.Data.Device;
import server.Data.Driver;
import server.Data.Employee;
import server.Data.Trip;
import server.Data.Vehicle;

final class DriverTrackingCalls {

    /** Trip events sent by the background parts: PN ACK (MyFirebaseMessagingService), GPS_ON /
        GPS_OFF (GpsReciver), GPRS_ON / GPRS_OFF (GprsReciver), MOBILE_ON / MOBILE_OFF
        (DeviceBootShutdownReceiver), VIRTUAL START / VIRTUAL END (PerodicDataSendingService). */
    static final List<String> DEVICE_EVENTS = Arrays.asList("GPS_ON", "GPS_OFF", "GPRS_ON", "GPRS_OFF",
            "MOBILE_ON", "MOBILE_OFF");
    static final List<String> VIRTUAL_EVENTS = Arrays.asList("VIRTUAL START", "VIRTUAL END");
    static final List<String> GEOFENCE_EVENTS = Arrays.asList("GEO IN", "GEO IN SKIP");

    static void register(StandInServer s) {
        // driver/webservice/Api.java
        s.soap("trip_events_V4", DriverTrackingCalls::tripEvent);
        s.soap("driver_set_employee_event_V4", DriverTrackingCalls::geofenceEvent);
        s.soap("MTR_VEHICLE_LOCATION", DriverTrackingCalls::networkLocation);
    }

    /** trip_events_V4 (client_id, rto_no, driver_number, trip_id, event_type, event_time, lat, lon,
        km, horc C / H, status_settings, CameraImage), read by TripEventModel: NewDataSet/Table with
        Response (TRUE / FALSE) and Status. PN ACK carries the push id in km and is kept with the
        handset's acknowledged pushes; a virtual trip event needs a trip of the driver. */
    static String tripEvent(Call c) {
        String event = c.p("event_type").toUpperCase();
        boolean pushAck = event.equals("PN ACK");
        if (!pushAck && !DEVICE_EVENTS.contains(event) && !VIRTUAL_EVENTS.contains(event)) {
            return null;
        }
        Driver driver = driver(c, "driver_number");
        if (driver == null) {
            return answer("FALSE", "Driver " + Data.mobile(c.p("driver_number")) + " is not registered with client "
                    + c.p("client_id"));
        }
        String status;
        if (pushAck) {
            Device dev = c.data.device(driver.mobile);
            if (c.p("km").isEmpty() || dev == null) {
                return answer("FALSE", "No push id to acknowledge");
            }
            dev.pushAcks.add(c.p("km"));
            status = "Push " + c.p("km") + " acknowledged";
        } else if (VIRTUAL_EVENTS.contains(event)) {
            Trip trip = trip(c.data, driver, c.p("trip_id"));
            if (trip == null) {
                return answer("FALSE", "Trip " + c.p("trip_id") + " is not assigned to " + driver.name);
            }
            status = event + " of trip " + trip.id + " at " + c.p("km") + " km";
        } else {
            status = event + " of " + driver.name + " at " + c.p("event_time");
        }
        keep(c, driver, event, c.p("trip_id"), "");
        return answer("TRUE", status);
    }

    /** driver_set_employee_event_V4 (rto_no, client_id, request_type, emp_id, lat, lon, date_time,
        trip_id, seq, orderseq, driver_number, km, horc), for the geofence events (request_type GEO
        IN / GEO IN SKIP), read by EmployeeEventModel: NewDataSet/Table with Response (TRUE / FALSE)
        and Status. The employee must be on that trip of the driver. */
    static String geofenceEvent(Call c) {
        String event = c.p("request_type").toUpperCase();
        if (!GEOFENCE_EVENTS.contains(event)) {
            return null;
        }
        Driver driver = driver(c, "driver_number");
        if (driver == null) {
            return answer("FALSE", "Driver " + Data.mobile(c.p("driver_number")) + " is not registered with client "
                    + c.p("client_id"));
        }
        Trip trip = trip(c.data, driver, c.p("trip_id"));
        if (trip == null) {
            return answer("FALSE", "Trip " + c.p("trip_id") + " is not assigned to " + driver.name);
        }
        for (Employee e : trip.employees) {
            if (e.id.equalsIgnoreCase(c.p("emp_id"))) {
                keep(c, driver, event, trip.id, e.id);
                return answer("TRUE", event + " of " + e.name + " on trip " + trip.id);
            }
        }
        return answer("FALSE", "Employee " + c.p("emp_id") + " is not on trip " + trip.id);
    }

    /** MTR_VEHICLE_LOCATION (driver_mobile_no, vehicle_rto_no, vehicle_id, client_id, net_lat,
        net_lon, net_dttm, gps_lat, gps_lon, gpsstatus, internet, flightmode, batteryper, ...,
        last_or_current C / H), read by TrackingService as plain text: OK when kept (a network fix
        moves the driver's vehicle while its GPS has none), ERROR for a driver the server does not
        know. */
    static String networkLocation(Call c) {
        Driver driver = driver(c, "driver_mobile_no");
        if (driver == null) {
            return "ERROR";
        }
        double lat = SignInCalls.number(c.p("net_lat")), lon = SignInCalls.number(c.p("net_lon"));
        Client client = c.data.client(driver.client);
        Vehicle vehicle = c.data.vehicle(client, driver.loggedInVehicle != null ? driver.loggedInVehicle : driver.vehicle);
        if (vehicle != null && (lat != 0 || lon != 0) && !"A".equalsIgnoreCase(c.p("gpsstatus"))) {
            vehicle.lat = lat;
            vehicle.lon = lon;
            vehicle.updated = c.p("net_dttm");
        }
        keep(c, driver, "NETWORK LOCATION", "", "");
        return "OK";
    }

    /** The commands for a driver whose frame just arrived on the socket: "DT <trip id>" for each of
        the driver's trips of today that is not acknowledged and not yet announced (each once). */
    static List<String> commands(Data data, String mobile) {
        List<String> commands = new ArrayList<>();
        synchronized (data) {
            Driver driver = data.driver(mobile);
            if (driver == null) {
                return commands;
            }
            List<Map<String, String>> announced = data.records("tripAnnounced");
            for (Trip t : data.trips) {
                if (t.driver.equals(driver.mobile) && !t.acknowledged && t.day == 0 && !announced(announced, t.id)) {
                    Map<String, String> r = new LinkedHashMap<>();
                    r.put("trip", t.id);
                    r.put("driver", driver.mobile);
                    r.put("on", LocalDate.now().toString());
                    announced.add(r);
                    commands.add("DT " + t.id);
                }
            }
        }
        return commands;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean announced(List<Map<String, String>> announced, String trip) {
        for (Map<String, String> r : announced) {
            if (r.get("trip").equalsIgnoreCase(trip)) {
                return true;
            }
        }
        return false;
    }

    /** The driver of the mobile number in that parameter, if registered with the call's client_id. */
    private static Driver driver(Call c, String mobileParam) {
        Driver driver = c.data.driver(c.p(mobileParam));
        return driver != null && driver.client.equalsIgnoreCase(c.p("client_id")) ? driver : null;
    }

    private static Trip trip(Data d, Driver driver, String id) {
        for (Trip t : d.trips) {
            if (t.id.equalsIgnoreCase(id) && t.driver.equals(driver.mobile)) {
                return t;
            }
        }
        return null;
    }

    /** Keeps the event as a driverEvent record: driver, event, trip, employee, time, position, km,
        horc (C live, H from the handset's queue). */
    private static void keep(Call c, Driver driver, String event, String trip, String employee) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("driver", driver.mobile);
        r.put("event", event);
        r.put("trip", trip);
        r.put("employee", employee);
        r.put("time", !c.p("event_time").isEmpty() ? c.p("event_time")
                : !c.p("date_time").isEmpty() ? c.p("date_time") : c.p("current_datetime"));
        r.put("lat", !c.p("lat").isEmpty() ? c.p("lat") : c.p("net_lat"));
        r.put("lon", !c.p("lon").isEmpty() ? c.p("lon") : c.p("net_lon"));
        r.put("km", !c.p("km").isEmpty() ? c.p("km") : c.p("odometer"));
        r.put("horc", !c.p("horc").isEmpty() ? c.p("horc") : c.p("last_or_current"));
        c.data.records("driverEvent").add(r);
    }

    private static String answer(String response, String status) {
        return Reply.xml().open("NewDataSet").open("Table").el("Response", response).el("Status", status)
                .close("Table").close("NewDataSet").toString();
    }
}

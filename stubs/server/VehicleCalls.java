/* Vehicle answers of the stand-in server (stubs/server/StandInServer.java), for the fleet app's
   vehicle screens: one vehicle's details and speed histogram, its route between two times, its
   overspeed and stoppage events, commands to the device (immobiliser, speed pattern, IP / APN /
   own number), the tracking link, the device's supply and ignition events, the stops of a trip, the route summaries, the single vehicle summary report, and a complaint's
   remark history. Each answer takes the form the app's code parses (the SAX models and org.json
   keys named below) and is computed from the data file (the tracking records with their track
   points and device events, routeStop and complaintRemark records, the clients' vehicles, drivers
   and trips) and the request. */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import server.Data.Client;
import server.Data.Driver;
import server.Data.Employee;
import server.Data.Trip;
import server.Data.Vehicle;

final class VehicleCalls {

    /** The app's date-time texts ("17 Dec 2026 09:05 AM"; also "00:00 AM" and "23:59 PM"). */
    private static final String APP_DATE_TIME = "dd MMM yyyy hh:mm a";
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern(APP_DATE_TIME, Locale.US);
    /** DATETIME of the route answer: the form the playback's stoppage time parses. */
    private static final DateTimeFormatter ROUTE_TIME = DateTimeFormatter.ofPattern("MMM dd yyyy hh:mma", Locale.US);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    /** A stop is reached when a position lies this close to it. */
    private static final double STOP_RADIUS_KM = 0.15;
    /** Minutes back that the data's tracks and events reach. */
    private static final long TRACK_SPAN = 240;
    private static final String[] IMMOBILIZER_COMMANDS = {"FUEL IMB", "FUEL MB", "IGN IMB", "IGN MB"};

    static void register(StandInServer s) {
        // myfleetvigil/webservice/Api.java
        s.soap("MF_VEHICLE_DETAILS_V3", VehicleCalls::vehicleDetails);
        s.soap("get_myfleet_report_data", VehicleCalls::report);
        s.soap("MF_ROUTE_PLAYBACK_V2", VehicleCalls::routePlayback);
        s.soap("MF_VEHICLE_SPEED_DETAILS", VehicleCalls::speedDetails);
        s.soap("command_to_vehicle", VehicleCalls::command);
        s.soap("generate_track_link", VehicleCalls::trackLink);
        s.soap("MobileApplicationCall", VehicleCalls::deviceSettings);
        s.soap("get_misc_data", VehicleCalls::miscData);
        s.soap("GetDataList_V2", VehicleCalls::dataList);
    }

    /** One reported position. */
    static final class Position {
        LocalDateTime time;
        double lat, lon;
        int speed;
        String place;
    }

    // ---------------------------------------------------------------- details

    /** MF_VEHICLE_DETAILS_V3 (user_name = client id, mob_number, vehicle_id, report_date
        "dd MMM yyyy", ...), read by SingleVehicleModel: RESPONCE with FLAG, STATUS and one VEHICLE:
        where it is now, and from the positions of report_date its max speed, first and last moving
        time, overspeeds, stoppages and km; its driver, idle alert, today's trip (TRIP_ID left out
        when none), last immobiliser command, and the last ignition and supply events as alerts. */
    static String vehicleDetails(Call c) {
        Vehicle v = vehicle(c.data, c.p("user_name"), c.p("vehicle_id"));
        if (v == null) {
            return flagged("FALSE", "Vehicle " + c.p("vehicle_id") + " is not registered with " + c.p("user_name"));
        }
        Map<String, String> t = tracking(c.data, v.id);
        LocalDate day = day(c.p("report_date"));
        List<Position> track = positions(c.data, v.id);
        List<Position> ofDay = new ArrayList<>();
        for (Position p : track) {
            if (p.time.toLocalDate().equals(day)) {
                ofDay.add(p);
            }
        }
        Position last = track.isEmpty() ? null : track.get(track.size() - 1);
        int limit = (int) SignInCalls.number(t.getOrDefault("speedLimit", "60"));
        int max = 0, over = 0;
        String start = "-", end = "-";
        for (Position p : ofDay) {
            max = Math.max(max, p.speed);
            over += p.speed > limit ? 1 : 0;
            if (p.speed > 0) {
                start = start.equals("-") ? p.time.format(CLOCK) : start;
                end = p.time.format(CLOCK);
            }
        }
        Driver driver = c.data.driver(v.driver);
        Reply r = Reply.xml().open("RESPONCE").el("FLAG", "TRUE").el("STATUS", "Details of " + v.rto + " for " + day)
                .open("VEHICLE")
                .el("VEHICLE_ID", v.id).el("VEHICLE_RTO_NO", v.rto).el("VEHICLE_ALIAS", t.getOrDefault("alias", v.rto))
                .el("VEHICLE_GPSDATETIME", last == null ? v.updated : last.time.format(SHOWN))
                .el("VEHICLE_LATITUDE", v.lat).el("VEHICLE_LONGITUDE", v.lon)
                .el("VEHICLE_LOCATION", last == null ? t.getOrDefault("location", "-") : last.place)
                .el("VEHICLE_SPEED", (int) v.speed).el("IDEAL_TIME", idleMinutes(track, v))
                .el("MAX_SPEED", max).el("START_TIME", start).el("ENDTIME", end).el("No_of_over_speed", over)
                .el("NO_OF_STOPPAGE", stoppages(ofDay).size()).el("DAY_KM", String.format(Locale.US, "%.1f", km(ofDay)))
                .el("DRIVER_NAME", driver == null ? "-" : driver.name).el("DRIVER_MOBILE", driver == null ? "-" : driver.mobile)
                .el("IDEALTIMEMIN", t.getOrDefault("idleMinutes", "-"))
                .el("LAST_IMMOB_STS", t.getOrDefault("immobilizer", "-"))
                .el("LAST_IMMOB_STS_DTTM", t.isEmpty() ? "-" : immobilizerTime(t).format(SHOWN));
        String ignition = lastEvent(c.data, v.id, "IGNITION"), supply = lastEvent(c.data, v.id, "Supply");
        r.el("MF_AL1_TXT", ignition == null ? "-" : "Ignition").el("MF_AL1", ignition == null ? "-" : ignition.replace("IGNITION ", ""))
                .el("MF_AL2_TXT", supply == null ? "-" : "Main Power")
                .el("MF_AL2", supply == null ? "-" : supply.startsWith("ON") ? "Connected" : "Disconnected")
                .el("MF_AL3_TXT", "-").el("MF_AL4_TXT", "-");
        Trip trip = trip(c.data, v, day);
        if (trip != null) {
            r.el("TRIP_ID", trip.id);
        }
        return r.close("VEHICLE").close("RESPONCE").toString();
    }

    // ---------------------------------------------------------------- reports

    /** get_myfleet_report_data (report_name, client_id, vehicle_id, mobile_no, user_name, p1..p10).
        SPEED GRAPH (p1, p2 = from and to, "dd MMM yyyy hh:mm a"), read by SpeedGraphModel:
        NewDataSet with STATUS TRUE, MSG SUCCESS and a DATA (SPEED = the bar's lower bound in steps
        of 10 km/h, CNT = positions in it) per speed band met. Single Vehicle Summary (p1 = from
        date, "-" for today), read by ConsulatedReportModel: NewDataSet with STATUS, MSG and a DATA
        (VEHICLE = caption, CV = value) per line of the day's summary. */
    static String report(Call c) {
        String name = c.p("report_name");
        if (!name.equalsIgnoreCase("SPEED GRAPH") && !name.equalsIgnoreCase("Single Vehicle Summary")) {
            return null; // another area's report
        }
        Vehicle v = vehicle(c.data, c.p("client_id"), c.p("vehicle_id"));
        if (v == null) {
            return reportAnswer("FALSE", "Vehicle " + c.p("vehicle_id") + " is not registered with " + c.p("client_id"),
                    "VEHICLE", "CV", new HashMap<>());
        }
        if (name.equalsIgnoreCase("SPEED GRAPH")) {
            List<Position> range = between(positions(c.data, v.id), time(c.p("p1")), time(c.p("p2")));
            Map<Integer, Integer> bands = new TreeMap<>();
            for (Position p : range) {
                bands.merge(p.speed / 10 * 10, 1, Integer::sum);
            }
            if (bands.isEmpty()) {
                return reportAnswer("FALSE", "No positions of " + v.rto + " in that period", "SPEED", "CNT", bands);
            }
            return reportAnswer("TRUE", "SUCCESS", "SPEED", "CNT", bands);
        }
        if (name.equalsIgnoreCase("Single Vehicle Summary")) {
            LocalDate day = c.p("p1").isEmpty() || c.p("p1").equals("-") ? LocalDate.now() : day(c.p("p1"));
            List<Position> ofDay = between(positions(c.data, v.id), day.atStartOfDay(), day.atTime(LocalTime.MAX));
            if (ofDay.isEmpty()) {
                return reportAnswer("FALSE", "No positions of " + v.rto + " on " + day, "VEHICLE", "CV", new HashMap<>());
            }
            Map<String, String> t = tracking(c.data, v.id);
            int limit = (int) SignInCalls.number(t.getOrDefault("speedLimit", "60"));
            int max = 0, over = 0;
            long running = 0;
            for (int i = 0; i < ofDay.size(); i++) {
                Position p = ofDay.get(i);
                max = Math.max(max, p.speed);
                over += p.speed > limit ? 1 : 0;
                if (p.speed > 0 && i + 1 < ofDay.size()) {
                    running += Duration.between(p.time, ofDay.get(i + 1).time).toMinutes();
                }
            }
            Map<String, String> lines = new LinkedHashMap<>();
            lines.put("Date", day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)));
            lines.put("Distance", String.format(Locale.US, "%.1f Km", km(ofDay)));
            lines.put("Max Speed", max + " Km/h");
            lines.put("Running Time", running + " min");
            lines.put("Stoppages", String.valueOf(stoppages(ofDay).size()));
            lines.put("Over Speeds", over + " (above " + limit + " Km/h)");
            lines.put("First Position", ofDay.get(0).time.format(CLOCK) + " " + ofDay.get(0).place);
            lines.put("Last Position", ofDay.get(ofDay.size() - 1).time.format(CLOCK) + " " + ofDay.get(ofDay.size() - 1).place);
            return reportAnswer("TRUE", "Summary of " + v.rto, "VEHICLE", "CV", lines);
        }
        return null;
    }

    /** NewDataSet with STATUS, MSG and a DATA (key, value) per row. */
    private static String reportAnswer(String status, String msg, String key, String value, Map<?, ?> rows) {
        Reply r = Reply.xml().open("NewDataSet").el("STATUS", status).el("MSG", msg);
        for (Map.Entry<?, ?> row : rows.entrySet()) {
            r.open("DATA").el(key, row.getKey()).el(value, row.getValue()).close("DATA");
        }
        return r.close("NewDataSet").toString();
    }

    // ---------------------------------------------------------------- route and events

    /** MF_ROUTE_PLAYBACK_V2 (vehicle_id, start_date, end_date: "dd MMM yyyy hh:mm a"): JSON Flag,
        Status and Vehicle = the positions in that period in time order (LATTITUDE, LONGITUDE,
        SPEED, VEHICLE_DIRECTION in degrees to the next one, ODOMETER km from the first, DATETIME
        "MMM dd yyyy hh:mma"); Flag FALSE when there are none. */
    static String routePlayback(Call c) {
        Vehicle v = vehicle(c.data, "", c.p("vehicle_id"));
        if (v == null) {
            return Reply.json().put("Flag", "FALSE").put("Status", "Vehicle " + c.p("vehicle_id") + " is not registered").toString();
        }
        List<Position> route = between(positions(c.data, v.id), time(c.p("start_date")), time(c.p("end_date")));
        if (route.isEmpty()) {
            return Reply.json().put("Flag", "FALSE").put("Status", "No positions of " + v.rto + " between "
                    + c.p("start_date") + " and " + c.p("end_date")).toString();
        }
        List<String> rows = new ArrayList<>();
        double odometer = 0;
        for (int i = 0; i < route.size(); i++) {
            Position p = route.get(i);
            Position next = i + 1 < route.size() ? route.get(i + 1) : null;
            rows.add(Reply.json().put("LATTITUDE", p.lat).put("LONGITUDE", p.lon).put("SPEED", p.speed)
                    .put("VEHICLE_DIRECTION", next == null ? 0 : Math.round(bearing(p, next)))
                    .put("ODOMETER", String.format(Locale.US, "%.2f", odometer)).put("DATETIME", p.time.format(ROUTE_TIME)).toString());
            odometer += next == null ? 0 : distance(p, next);
        }
        return withArray(Reply.json().put("Flag", "TRUE").put("Status", route.size() + " position(s) of " + v.rto),
                "Vehicle", rows);
    }

    /** MF_VEHICLE_SPEED_DETAILS (user_name = client id, vehicle_id, start_date, end_date,
        request_type overspeed / stoppage), read by VehicleSpeedDetailModel: RESPONCE with FLAG,
        STATUS and a VEHICLE (SPEED, DATETIME, LOCATION, LAT, LON, and for a stoppage STOPAGETIME in
        minutes and STOPAGEENDDATE) per position above the speed limit, or per stoppage. */
    static String speedDetails(Call c) {
        Vehicle v = vehicle(c.data, c.p("user_name"), c.p("vehicle_id"));
        if (v == null) {
            return flagged("FALSE", "Vehicle " + c.p("vehicle_id") + " is not registered with " + c.p("user_name"));
        }
        List<Position> range = between(positions(c.data, v.id), time(c.p("start_date")), time(c.p("end_date")));
        String type = c.p("request_type");
        List<List<Position>> found = new ArrayList<>();
        if (type.equalsIgnoreCase("overspeed")) {
            int limit = (int) SignInCalls.number(tracking(c.data, v.id).getOrDefault("speedLimit", "60"));
            for (Position p : range) {
                if (p.speed > limit) {
                    found.add(List.of(p));
                }
            }
        } else if (type.equalsIgnoreCase("stoppage")) {
            found = stoppages(range);
        } else {
            return flagged("FALSE", "Unknown request type " + type);
        }
        if (found.isEmpty()) {
            return flagged("FALSE", "No " + type + " of " + v.rto + " in that period");
        }
        Reply r = Reply.xml().open("RESPONCE").el("FLAG", "TRUE").el("STATUS", found.size() + " " + type + "(s) of " + v.rto);
        for (List<Position> event : found) {
            Position first = event.get(0), last = event.get(event.size() - 1);
            r.open("VEHICLE").el("SPEED", first.speed).el("DATETIME", first.time.format(SHOWN)).el("LOCATION", first.place)
                    .el("LAT", first.lat).el("LON", first.lon);
            if (type.equalsIgnoreCase("stoppage")) {
                r.el("STOPAGETIME", Duration.between(first.time, last.time).toMinutes()).el("STOPAGEENDDATE", last.time.format(SHOWN));
            }
            r.close("VEHICLE");
        }
        return r.close("RESPONCE").toString();
    }

    // ---------------------------------------------------------------- commands

    /** command_to_vehicle (client_Id, vehicle_Id, cmd_type, lat, lon, cmd_mode G = GPRS / S = SMS),
        read by ImmobilizeModel: RESPONCE with FLAG and STATUS. FUEL IMB, FUEL MB, IGN IMB and IGN MB
        become the vehicle's last immobiliser command; SPEED PATTERN answers with the maximum and
        average speed of its last hour's positions. */
    static String command(Call c) {
        Vehicle v = vehicle(c.data, c.p("client_Id"), c.p("vehicle_Id"));
        if (v == null) {
            return flagged("FALSE", "Vehicle " + c.p("vehicle_Id") + " is not registered with " + c.p("client_Id"));
        }
        String type = c.p("cmd_type");
        String mode = c.p("cmd_mode").equalsIgnoreCase("S") ? "SMS" : "GPRS";
        if (type.equalsIgnoreCase("SPEED PATTERN")) {
            LocalDateTime now = now();
            List<Position> hour = between(positions(c.data, v.id), now.minusHours(1), now);
            if (hour.isEmpty()) {
                return flagged("FALSE", v.rto + " has reported no position in the last hour");
            }
            int max = 0, sum = 0;
            for (Position p : hour) {
                max = Math.max(max, p.speed);
                sum += p.speed;
            }
            return flagged("TRUE", "Speed pattern of " + v.rto + ": max " + max + " Km/h, average " + sum / hour.size()
                    + " Km/h over " + hour.size() + " positions of the last hour");
        }
        for (String command : IMMOBILIZER_COMMANDS) {
            if (command.equalsIgnoreCase(type)) {
                Map<String, String> t = trackingRecord(c.data, v.id);
                if (t == null) {
                    return flagged("FALSE", v.rto + " has no tracking device");
                }
                t.put("immobilizer", command);
                t.put("immobilizerAt", now().toString());
                return flagged("TRUE", "Command " + command + " sent to " + v.rto + " by " + mode);
            }
        }
        return flagged("FALSE", type.isEmpty() ? "Please select a command" : "Unknown command " + type);
    }

    /** MobileApplicationCall (ACTIVITY_NAME, CLIENT_ID, P1 = vehicle id, P2 IP, P3 port, P4 own
        number, P5 APN; Api.common_API from SetIPandOwnNumberActivity): CMD DEVICE MASTER, CMD SET
        IP (a dotted IPv4 address, port 1-65535, a ten-digit own number), CMD SET APN. JSON STATUS,
        MSG and the device's DEVICE_IP, DEVICE_PORT, OWN_NUMBER, APN after the command. */
    static String deviceSettings(Call c) {
        String action = c.p("ACTIVITY_NAME");
        Vehicle v = vehicle(c.data, c.p("CLIENT_ID"), c.p("P1"));
        Map<String, String> t = v == null ? null : trackingRecord(c.data, v.id);
        if (t == null) {
            return device("FALSE", "Vehicle " + c.p("P1") + " has no tracking device with " + c.p("CLIENT_ID"), new HashMap<>());
        }
        if (action.equalsIgnoreCase("CMD SET IP")) {
            String ip = c.p("P2"), port = c.p("P3"), own = Data.mobile(c.p("P4"));
            if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
                return device("FALSE", "Invalid IP " + ip, t);
            }
            int portNumber = (int) SignInCalls.number(port);
            if (portNumber < 1 || portNumber > 65535 || !port.matches("\\d+")) {
                return device("FALSE", "Invalid port " + port, t);
            }
            if (own.length() != 10) {
                return device("FALSE", "Invalid own number " + c.p("P4"), t);
            }
            t.put("deviceIp", ip);
            t.put("devicePort", port);
            t.put("ownNumber", own);
            return device("TRUE", "IP " + ip + ":" + port + " and own number " + own + " set on " + v.rto, t);
        }
        if (action.equalsIgnoreCase("CMD SET APN")) {
            if (c.p("P5").isEmpty() || c.p("P5").equals("-")) {
                return device("FALSE", "Invalid APN", t);
            }
            t.put("apn", c.p("P5"));
            return device("TRUE", "APN " + c.p("P5") + " set on " + v.rto, t);
        }
        if (action.equalsIgnoreCase("CMD DEVICE MASTER")) {
            return device("TRUE", "Device of " + v.rto, t);
        }
        return device("FALSE", "Unknown activity " + action, t);
    }

    private static String device(String status, String message, Map<String, String> t) {
        return Reply.json().put("STATUS", status).put("MSG", message).put("DEVICE_IP", t.getOrDefault("deviceIp", "-"))
                .put("DEVICE_PORT", t.getOrDefault("devicePort", "-")).put("OWN_NUMBER", t.getOrDefault("ownNumber", "-"))
                .put("APN", t.getOrDefault("apn", "-")).toString();
    }

    /** generate_track_link (client_Id, vehicle_Id, vendor_name, exp_dttm "dd MMM yyyy hh:mm a",
        eid1..eid3 = addresses to mail it to, "-" none), read by LinkModel: NewDataSet with RESPONSE
        TRUE and STATUS = the link, kept as a trackLink record (vehicle, expiry, mailed to); FALSE
        with the reason for an unknown vehicle, a past expiry or an address without "@". */
    static String trackLink(Call c) {
        Vehicle v = vehicle(c.data, c.p("client_Id"), c.p("vehicle_Id"));
        if (v == null) {
            return link("FALSE", "Vehicle " + c.p("vehicle_Id") + " is not registered with " + c.p("client_Id"));
        }
        LocalDateTime expiry = time(c.p("exp_dttm"));
        if (expiry == null || !expiry.isAfter(LocalDateTime.now())) {
            return link("FALSE", "Expiry " + c.p("exp_dttm") + " is not in the future");
        }
        List<String> mails = new ArrayList<>();
        for (String key : new String[] {"eid1", "eid2", "eid3"}) {
            String mail = c.p(key);
            if (!mail.isEmpty() && !mail.equals("-")) {
                if (!mail.contains("@")) {
                    return link("FALSE", "Invalid email id " + mail);
                }
                mails.add(mail);
            }
        }
        List<Map<String, String>> links = c.data.records("trackLink");
        String url = "https://track.service-host.example/live/" + c.p("client_Id").toLowerCase() + "/"
                + SignInCalls.code(v.id + "/" + expiry + "/" + links.size());
        Map<String, String> record = new HashMap<>();
        record.put("vehicle", v.id);
        record.put("url", url);
        record.put("expiry", expiry.toString());
        record.put("mailedTo", String.join(",", mails));
        links.add(record);
        return link("TRUE", url);
    }

    private static String link(String response, String status) {
        return Reply.xml().open("NewDataSet").el("RESPONSE", response).el("STATUS", status).close("NewDataSet").toString();
    }

    // ---------------------------------------------------------------- get_misc_data

    /** get_misc_data (client_id, data_type, paramlist; Api.getSmcGeofenceDetails): JSON Status,
        MSG and DATA. TRIP DETAILS (paramlist = trip id): the trip's stops in order (a pickup's
        employees then the facility, a drop's facility then the employees) with SCH_IN_TIME,
        SCH_OUT_TIME, POINT_NAME, ACTUAL_IN_TIME, ACTUAL_OUT_TIME, POINT_LAT, POINT_LON. ROUTE SUMMARY
        and COMPLETED ROUTE SUMMARY (paramlist = vehicle id): the day's route stops (all of them, or
        those covered) with the same keys and SEQ, POI_STATUS (COVERED, REACHED, PENDING). FIRMWARE
        VERSION (paramlist = vehicle id): MSG the device's firmware, DATA its events, latest first
        (EVENT_TYPE, EVENT_DTTM, VEH_GPS_DTTM, VEH_LAT, VEH_LON, VEH_LOC of the nearest position).
        Actual times come from today's positions within 150 m of the stop ("-" if none; out "-"
        while the vehicle is still there). Other data types: null (another area's answer). */
    static String miscData(Call c) {
        String type = c.p("data_type");
        if (type.equalsIgnoreCase("TRIP DETAILS")) {
            return tripDetails(c);
        }
        if (type.equalsIgnoreCase("ROUTE SUMMARY") || type.equalsIgnoreCase("COMPLETED ROUTE SUMMARY")) {
            return routeSummary(c, type.toUpperCase().startsWith("COMPLETED"));
        }
        if (type.equalsIgnoreCase("FIRMWARE VERSION")) {
            return firmware(c);
        }
        return null; // another area's list
    }

    private static String tripDetails(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Trip trip = null;
        for (Trip t : c.data.trips) {
            if (client != null && t.id.equalsIgnoreCase(c.p("paramlist")) && t.client.equalsIgnoreCase(client.id)) {
                trip = t;
            }
        }
        if (trip == null) {
            return status("false", "Trip " + c.p("paramlist") + " not found");
        }
        Vehicle v = c.data.vehicle(client, trip.vehicle);
        LocalDate day = LocalDate.now().plusDays(trip.day);
        List<Position> track = v == null ? new ArrayList<>()
                : between(positions(c.data, v.id), day.atStartOfDay(), day.atTime(LocalTime.MAX));
        List<String> rows = new ArrayList<>();
        String facility = stop(trip.facility, trip.shift, trip.shift, trip.facilityLat, trip.facilityLon, track).toString();
        if (!trip.type.equalsIgnoreCase("P")) {
            rows.add(facility);
        }
        for (Employee e : trip.employees) {
            String out = LocalTime.parse(e.eta).plusMinutes(5).toString();
            rows.add(stop(e.name, e.eta, out, e.lat, e.lon, track).toString());
        }
        if (trip.type.equalsIgnoreCase("P")) {
            rows.add(facility);
        }
        return withArray(Reply.json().put("Status", "true").put("MSG", rows.size() + " stop(s) of trip " + trip.id), "DATA", rows);
    }

    private static String routeSummary(Call c, boolean completedOnly) {
        Vehicle v = vehicle(c.data, c.p("client_id"), c.p("paramlist"));
        if (v == null) {
            return status("false", "Vehicle " + c.p("paramlist") + " is not registered with " + c.p("client_id"));
        }
        LocalDate today = LocalDate.now();
        List<Position> track = between(positions(c.data, v.id), today.atStartOfDay(), today.atTime(LocalTime.MAX));
        List<String> rows = new ArrayList<>();
        for (Map<String, String> r : c.data.records("routeStop")) {
            if (!r.get("vehicle").equals(v.id)) {
                continue;
            }
            double lat = SignInCalls.number(r.get("lat")), lon = SignInCalls.number(r.get("lon"));
            String[] actual = actualTimes(lat, lon, track);
            String state = actual[0].equals("-") ? "PENDING" : actual[1].equals("-") ? "REACHED" : "COVERED";
            if (!completedOnly || state.equals("COVERED")) {
                rows.add(stop(r.get("name"), r.get("schIn"), r.get("schOut"), lat, lon, track)
                        .put("SEQ", r.get("seq")).put("POI_STATUS", state).toString());
            }
        }
        if (rows.isEmpty()) {
            return status("false", completedOnly ? v.rto + " has completed no point of its route today"
                    : v.rto + " has no route");
        }
        return withArray(Reply.json().put("Status", "true").put("MSG", rows.size() + " point(s) of " + v.rto), "DATA", rows);
    }

    /** A stop with its scheduled times and the actual ones from the positions near it. */
    private static Reply.Json stop(String name, String in, String out, double lat, double lon, List<Position> track) {
        String[] actual = actualTimes(lat, lon, track);
        return Reply.json().put("SCH_IN_TIME", in).put("SCH_OUT_TIME", out).put("POINT_NAME", name)
                .put("ACTUAL_IN_TIME", actual[0]).put("ACTUAL_OUT_TIME", actual[1]).put("POINT_LAT", lat).put("POINT_LON", lon);
    }

    /** When the track first came within 150 m of the point and when it left ("-": never came, or
        is still there). */
    private static String[] actualTimes(double lat, double lon, List<Position> track) {
        Position here = new Position();
        here.lat = lat;
        here.lon = lon;
        for (int i = 0; i < track.size(); i++) {
            if (distance(track.get(i), here) <= STOP_RADIUS_KM) {
                int j = i;
                while (j + 1 < track.size() && distance(track.get(j + 1), here) <= STOP_RADIUS_KM) {
                    j++;
                }
                return new String[] {track.get(i).time.format(CLOCK), j + 1 < track.size() ? track.get(j).time.format(CLOCK) : "-"};
            }
        }
        return new String[] {"-", "-"};
    }

    private static String firmware(Call c) {
        Vehicle v = vehicle(c.data, c.p("client_id"), c.p("paramlist"));
        Map<String, String> t = v == null ? null : trackingRecord(c.data, v.id);
        if (t == null) {
            return status("false", "Vehicle " + c.p("paramlist") + " has no tracking device with " + c.p("client_id"));
        }
        List<Position> track = positions(c.data, v.id);
        List<Map<String, String>> events = new ArrayList<>();
        for (Map<String, String> e : c.data.records("deviceEvent")) {
            if (v.id.equals(e.get("parent"))) {
                events.add(e);
            }
        }
        events.sort(Comparator.comparingDouble(e -> SignInCalls.number(e.get("ago"))));
        List<String> rows = new ArrayList<>();
        for (Map<String, String> e : events) {
            LocalDateTime at = at(e.get("ago"));
            Position near = null;
            for (Position p : track) {
                if (near == null || Math.abs(Duration.between(p.time, at).toMinutes()) < Math.abs(Duration.between(near.time, at).toMinutes())) {
                    near = p;
                }
            }
            rows.add(Reply.json().put("EVENT_TYPE", e.get("type")).put("EVENT_DTTM", at.format(SHOWN))
                    .put("VEH_GPS_DTTM", near == null ? "-" : near.time.format(SHOWN)).put("VEH_LAT", near == null ? v.lat : near.lat)
                    .put("VEH_LON", near == null ? v.lon : near.lon)
                    .put("VEH_LOC", near == null ? t.getOrDefault("location", "-") : near.place).toString());
        }
        return withArray(Reply.json().put("Status", "true").put("MSG", "Firmware " + t.getOrDefault("firmware", "-")), "DATA", rows);
    }

    // ---------------------------------------------------------------- GetDataList_V2

    /** GetDataList_V2 (client_id, mobile_no, vendor_id, data_type, zone_id, ward_id, search_by,
        search_text, business_id; Api.dashboard). data_type GET COMPLAINT HISTORY (PathActivity;
        vendor_id = the complaint's source id): JSON Status, MSG, DATA1 = its remarks (REMARK_TIME,
        EMP_NAME, REMARK) in the order they were made. */
    static String dataList(Call c) {
        String type = c.p("data_type");
        if (type.equalsIgnoreCase("GET COMPLAINT HISTORY")) {
            return complaintHistory(c);
        }
        return null;
    }

    private static String complaintHistory(Call c) {
        String complaint = c.p("vendor_id");
        List<String> rows = new ArrayList<>();
        for (Map<String, String> r : c.data.records("complaintRemark")) {
            if (r.get("complaint").equalsIgnoreCase(complaint) && r.get("client").equalsIgnoreCase(c.p("client_id"))) {
                rows.add(Reply.json().put("REMARK_TIME", r.get("time")).put("EMP_NAME", r.get("emp"))
                        .put("REMARK", r.get("remark")).toString());
            }
        }
        if (rows.isEmpty()) {
            return status("false", "No history for complaint " + complaint);
        }
        return withArray(Reply.json().put("Status", "true").put("MSG", rows.size() + " remark(s)"), "DATA1", rows);
    }

    // ---------------------------------------------------------------- data

    /** The vehicle with this id, of this client when one is named. */
    static Vehicle vehicle(Data d, String clientId, String vehicleId) {
        for (Client c : d.clients) {
            if (clientId.isEmpty() || c.id.equalsIgnoreCase(clientId)) {
                for (Vehicle v : c.vehicles) {
                    if (v.id.equalsIgnoreCase(vehicleId.trim())) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** The tracking record of a vehicle (live: changes stay), or null. */
    private static Map<String, String> trackingRecord(Data d, String vehicleId) {
        for (Map<String, String> t : d.records("tracking")) {
            if (t.get("id").equals(vehicleId)) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, String> tracking(Data d, String vehicleId) {
        Map<String, String> t = trackingRecord(d, vehicleId);
        return t == null ? new HashMap<>() : t;
    }

    private static LocalDateTime immobilizerTime(Map<String, String> t) {
        return t.containsKey("immobilizerAt") ? LocalDateTime.parse(t.get("immobilizerAt"))
                : now().minusMinutes((long) SignInCalls.number(t.getOrDefault("immobilizerAgo", "0")));
    }

    /** The positions a vehicle reported, in time order. */
    static List<Position> positions(Data d, String vehicleId) {
        Map<String, String> t = tracking(d, vehicleId);
        List<Position> list = new ArrayList<>();
        for (Map<String, String> r : d.records("trackPoint")) {
            if (vehicleId.equals(r.get("parent"))) {
                Position p = new Position();
                p.time = at(r.get("ago"));
                p.lat = SignInCalls.number(r.get("lat"));
                p.lon = SignInCalls.number(r.get("lon"));
                p.speed = (int) SignInCalls.number(r.get("speed"));
                p.place = r.getOrDefault("place", t.getOrDefault("location", "-"));
                list.add(p);
            }
        }
        list.sort(Comparator.comparing(p -> p.time));
        return list;
    }

    /** The positions from..to, both included (null: open). */
    static List<Position> between(List<Position> all, LocalDateTime from, LocalDateTime to) {
        List<Position> list = new ArrayList<>();
        for (Position p : all) {
            if ((from == null || !p.time.isBefore(from)) && (to == null || !p.time.isAfter(to))) {
                list.add(p);
            }
        }
        return list;
    }

    /** Runs of positions at speed 0. */
    static List<List<Position>> stoppages(List<Position> positions) {
        List<List<Position>> stops = new ArrayList<>();
        List<Position> run = null;
        for (Position p : positions) {
            if (p.speed == 0) {
                if (run == null) {
                    run = new ArrayList<>();
                    stops.add(run);
                }
                run.add(p);
            } else {
                run = null;
            }
        }
        return stops;
    }

    /** Minutes since the vehicle stopped moving (0 while it moves). */
    private static long idleMinutes(List<Position> track, Vehicle v) {
        if (v.speed > 0 || track.isEmpty()) {
            return 0;
        }
        LocalDateTime since = track.get(track.size() - 1).time;
        for (int i = track.size() - 1; i >= 0 && track.get(i).speed == 0; i--) {
            since = track.get(i).time;
        }
        return Duration.between(since, now()).toMinutes();
    }

    private static double km(List<Position> positions) {
        double km = 0;
        for (int i = 1; i < positions.size(); i++) {
            km += distance(positions.get(i - 1), positions.get(i));
        }
        return km;
    }

    /** Great-circle distance in km. */
    static double distance(Position a, Position b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double bearing(Position a, Position b) {
        double y = Math.sin(Math.toRadians(b.lon - a.lon)) * Math.cos(Math.toRadians(b.lat));
        double x = Math.cos(Math.toRadians(a.lat)) * Math.sin(Math.toRadians(b.lat))
                - Math.sin(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.cos(Math.toRadians(b.lon - a.lon));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The latest event whose type contains the word, or null. */
    private static String lastEvent(Data d, String vehicleId, String word) {
        String latest = null;
        double ago = Double.MAX_VALUE;
        for (Map<String, String> e : d.records("deviceEvent")) {
            if (vehicleId.equals(e.get("parent")) && e.get("type").toUpperCase().contains(word.toUpperCase())
                    && SignInCalls.number(e.get("ago")) < ago) {
                ago = SignInCalls.number(e.get("ago"));
                latest = e.get("type");
            }
        }
        return latest;
    }

    /** The first trip of the vehicle on that day, or null. */
    private static Trip trip(Data d, Vehicle v, LocalDate day) {
        for (Trip t : d.trips) {
            Client client = d.client(t.client);
            if (d.vehicle(client, t.vehicle) == v && LocalDate.now().plusDays(t.day).equals(day)) {
                return t;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- times and texts

    static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
    }

    /** The time of a track point or device event "ago" minutes back: within today, so in the
        first TRACK_SPAN minutes after midnight the whole track is squeezed into the time since. */
    static LocalDateTime at(String ago) {
        LocalDateTime now = now();
        long sinceMidnight = Duration.between(now.toLocalDate().atStartOfDay(), now).toMinutes();
        long minutes = (long) SignInCalls.number(ago);
        return now.minusMinutes(sinceMidnight < TRACK_SPAN ? minutes * sinceMidnight / TRACK_SPAN : minutes);
    }

    /** An app date-time, read as leniently as the app writes it; null when it can't be read. */
    static LocalDateTime time(String text) {
        try {
            Date date = new SimpleDateFormat(APP_DATE_TIME, Locale.US).parse(text.trim());
            return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** The date of "dd MMM yyyy" (a time after it is ignored), or today. */
    static LocalDate day(String text) {
        try {
            Date date = new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(text.trim());
            return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).toLocalDate();
        } catch (ParseException | RuntimeException e) {
            return LocalDate.now();
        }
    }

    private static String flagged(String flag, String status) {
        return Reply.xml().open("RESPONCE").el("FLAG", flag).el("STATUS", status).close("RESPONCE").toString();
    }

    private static String status(String status, String message) {
        return Reply.json().put("Status", status).put("MSG", message).toString();
    }

    /** The object with one more key: a JSON array of the given objects. */
    static String withArray(Reply.Json head, String key, List<String> rows) {
        String h = head.toString();
        return h.substring(0, h.length() - 1) + (h.length() > 2 ? "," : "") + Reply.quote(key) + ":["
                + String.join(",", rows) + "]}";
    }
}

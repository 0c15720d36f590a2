/* EBL gate, WBSEDCL and vehicle image answers of the stand-in server (stubs/server/StandInServer.java):
   - the EBL gate service (myfleetvigil/EBL/*: POST http://203.0.113.10:7002/api/PIS/CommonAPI_V3, a
     form with action_name and P1..P25): gate list, gate login and logout, free units and vehicle
     types, IN entry, the vehicles inside, OUT summary and OUT entry, trip history; JSON with FLAG,
     MSG, Data1, Data2, from the <eblGate>, <eblOperator>, <eblUnit>, <eblVehicleType> and
     <eblTrip> records, which the entries change;
   - the EBL tracking map (NF_VEHICLE_DETAIL_ON_MAP_V10, the VehiclePlotOnMapModel XML) from the
     client's vehicles, and the EBL dashboard (GetDataList_V2, DASHBOARD-ADANI) from their
     <fleetStatus> records (the statuses AlertDashboardCalls lists for RILVehicleList);
   - the WBSEDCL dashboard and map (GetDataList_V2, data_type DASHBOARD-WBSEDCL and
     DASHBOARD-WBSEDCL-MAP) from the client's zones, <territory>, <depot> and <wbComplaint>
     records (its filter lists are ReportCalls' GetMyZoneWardVendorList);
   - the vehicle images (GetCabImages, the ImagesModel XML) from the client's <vehicleImage> records,
     and each image by its MobileImage.aspx address. The server writes text bodies, so an image is
     a BMP whose every byte is below 0x80 (small sizes, colour channels under 128). */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Data.Client;
import server.Data.Device;
import server.Data.Vehicle;
import server.Data.Vendor;
import server.Data.Ward;
import server.Data.Zone;

final class EblWbsedclImageCalls {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer s) {
        // myfleetvigil/EBL/*: CommonAPI_V3 (also the server_ip_address of Activity_ebl_login)
        s.http("/api/PIS/CommonAPI_V3", EblWbsedclImageCalls::gate);
        // myfleetvigil/webservice/Api.java: getVehiclePlotOnMap(), dashboard(), getimages()
        s.soap("NF_VEHICLE_DETAIL_ON_MAP_V10", EblWbsedclImageCalls::vehiclesOnMap);
        s.soap("GetDataList_V2", EblWbsedclImageCalls::dataList);
        s.soap("GetCabImages", EblWbsedclImageCalls::images);
        // the image page beside the image service (SwipeimagesFragement, previewimage)
        s.http("/MobileImage.aspx", EblWbsedclImageCalls::image);
    }

    // ---------------------------------------------------------------- EBL gate

    /** CommonAPI_V3: the answer of action_name. */
    static String gate(Call c) {
        c.contentType = "application/json; charset=utf-8";
        for (Map<String, String> trip : c.data.records("eblTrip")) {
            if (!trip.containsKey("in")) {
                // a trip of the data file: IN day days after the server's today at inTime
                LocalDate day = LocalDate.now().plusDays(Long.parseLong(trip.getOrDefault("day", "0")));
                trip.put("in", day.atTime(java.time.LocalTime.parse(trip.get("inTime"))).format(TIME));
                if (trip.containsKey("outTime")) {
                    trip.put("out", day.atTime(java.time.LocalTime.parse(trip.get("outTime"))).format(TIME));
                }
            }
        }
        String action = c.p("action_name").toUpperCase(Locale.ROOT);
        switch (action) {
            case "GATE MASTER": return gateMaster(c);
            case "EBL-LOGIN": return gateLogin(c);
            case "EBL-LOGOUT": return gateLogout(c);
            case "FREE UNIT LIST": return freeUnits(c);
            case "IN": return in(c);
            case "IN VEHICLE LIST": return inside(c);
            case "OUT SUMMARY": return out(c, false);
            case "OUT":
            case "OUT V2": return out(c, true);
            case "HISTORY TRIPS": return history(c);
            default: return gateAnswer(false, "Unknown action " + c.p("action_name"), null, null);
        }
    }

    /** GATE MASTER: Data1 GATE_ID, GATE_TITLE, GATE_TYPE of every gate. */
    static String gateMaster(Call c) {
        List<Reply.Json> gates = new ArrayList<>();
        for (Map<String, String> g : c.data.records("eblGate")) {
            gates.add(Reply.json().put("GATE_ID", g.get("id")).put("GATE_TITLE", g.get("title")).put("GATE_TYPE", g.get("type")));
        }
        return gateAnswer(!gates.isEmpty(), gates.size() + " gate(s)", gates, null);
    }

    /** EBL-LOGIN (P1 gate title, P2 employee id or name, P3 password, P4 IN / OUT / BOTH asked or
        "-"): Data1 ACCESS_TYPE, the gate work asked, else the operator's own. */
    static String gateLogin(Call c) {
        if (record(c, "eblGate", "title", c.p("P1")) == null) {
            return gateAnswer(false, "Gate " + c.p("P1") + " is not registered", null, null);
        }
        Map<String, String> operator = operator(c, c.p("P2"));
        if (operator == null || !operator.get("password").equals(c.p("P3"))) {
            return gateAnswer(false, "Invalid employee id or password", null, null);
        }
        String asked = c.p("P4").equals("-") || c.p("P4").isEmpty() ? operator.get("access") : c.p("P4").toUpperCase(Locale.ROOT);
        String access = operator.get("access");
        if (!access.equalsIgnoreCase("BOTH") && !access.equalsIgnoreCase(asked)) {
            return gateAnswer(false, operator.get("name") + " may work at " + access + " gates only", null, null);
        }
        operator.put("gate", c.p("P1"));
        return gateAnswer(true, "Welcome " + operator.get("name") + ", " + c.p("P1") + " (" + asked + ")",
                List.of(Reply.json().put("ACCESS_TYPE", asked)), null);
    }

    /** EBL-LOGOUT (P2 the user name): the operator leaves its gate. */
    static String gateLogout(Call c) {
        Map<String, String> operator = operator(c, c.p("P2"));
        if (operator == null || operator.getOrDefault("gate", "").isEmpty()) {
            return gateAnswer(false, c.p("P2") + " is not logged in at a gate", null, null);
        }
        String gate = operator.remove("gate");
        return gateAnswer(true, operator.get("name") + " logged out of " + gate, null, null);
    }

    /** FREE UNIT LIST: Data1 the free units (STATUS_DTTM, UNIT_NO, BATTERYFLAG), Data2 the vehicle
        types (VEHICLE_TYPE_NAME). */
    static String freeUnits(Call c) {
        List<Reply.Json> units = new ArrayList<>(), types = new ArrayList<>();
        for (Map<String, String> u : c.data.records("eblUnit")) {
            if (u.get("status").equals("FREE")) {
                units.add(Reply.json().put("STATUS_DTTM", u.get("since")).put("UNIT_NO", u.get("no"))
                        .put("BATTERYFLAG", u.get("battery")));
            }
        }
        for (Map<String, String> t : c.data.records("eblVehicleType")) {
            types.add(Reply.json().put("VEHICLE_TYPE_NAME", t.get("name")));
        }
        return gateAnswer(true, units.size() + " free unit(s)", units, types);
    }

    /** IN (P1 RTO number, P2 unit, P5 driver, P6 driver mobile, P8 operator, P9 vehicle type, P21
        and P22 the photos in Base64 or "-"): a free unit goes with a vehicle that is not inside. */
    static String in(Call c) {
        String rto = c.p("P1"), unitNo = c.p("P2");
        if (rto.isEmpty() || rto.equals("-") || unitNo.isEmpty() || unitNo.equals("-")) {
            return gateAnswer(false, "RTO number and unit are required", null, null);
        }
        Map<String, String> unit = record(c, "eblUnit", "no", unitNo);
        if (unit == null) {
            return gateAnswer(false, "Unit " + unitNo + " is not registered", null, null);
        }
        if (!unit.get("status").equals("FREE")) {
            return gateAnswer(false, "Unit " + unit.get("no") + " is with " + unit.get("status"), null, null);
        }
        Map<String, String> inside = inside(c, rto);
        if (inside != null) {
            return gateAnswer(false, rto + " is already IN with unit " + inside.get("unit"), null, null);
        }
        int photos = 0;
        for (String photo : new String[] {c.p("P21"), c.p("P22")}) {
            if (!photo.isEmpty() && !photo.equals("-")) {
                try {
                    photos += Base64.getMimeDecoder().decode(photo).length > 0 ? 1 : 0;
                } catch (IllegalArgumentException e) {
                    return gateAnswer(false, "A photo is not valid Base64", null, null);
                }
            }
        }
        String now = LocalDateTime.now().format(TIME);
        Map<String, String> trip = new LinkedHashMap<>();
        trip.put("rto", rto.toUpperCase(Locale.ROOT));
        trip.put("unit", unit.get("no"));
        trip.put("type", dash(c.p("P9")));
        trip.put("driver", dash(c.p("P5")));
        trip.put("driverMobile", dash(c.p("P6")));
        trip.put("in", now);
        trip.put("inBattery", unit.get("battery"));
        trip.put("inBy", dash(c.p("P8")));
        trip.put("photos", String.valueOf(photos));
        trip.put("speedViolations", "0");
        trip.put("geofenceViolations", "0");
        c.data.records("eblTrip").add(trip);
        unit.put("status", trip.get("rto"));
        unit.put("since", now);
        return gateAnswer(true, trip.get("rto") + " IN with unit " + unit.get("no") + " at " + now + ", "
                + photos + " photo(s)", null, null);
    }

    /** IN VEHICLE LIST: Data1 the vehicles inside (RTO_NO, UNIT_NO, IN_TIME, BATTERYFLAG). */
    static String inside(Call c) {
        List<Reply.Json> rows = new ArrayList<>();
        for (Map<String, String> t : c.data.records("eblTrip")) {
            if (!t.containsKey("out")) {
                Map<String, String> unit = record(c, "eblUnit", "no", t.get("unit"));
                rows.add(Reply.json().put("RTO_NO", t.get("rto")).put("UNIT_NO", t.get("unit")).put("IN_TIME", t.get("in"))
                        .put("BATTERYFLAG", unit == null ? "-" : unit.get("battery")));
            }
        }
        return gateAnswer(!rows.isEmpty(), rows.isEmpty() ? "No vehicle inside" : rows.size() + " vehicle(s) inside", rows, null);
    }

    /** OUT SUMMARY (P1 RTO number, P2 unit): Data1 AMT, DURATION, SPEED_VOILATIONS,
        GEOFENCE_VIOLATIONS, DEBIT_NOTE_AMT of the vehicle inside. OUT V2 / OUT (P6 operator, P7
        debit note Y/N, P8 its amount, P9 counselling, P10 SMS): the vehicle leaves, its unit is
        free; Data1 AMT (stay plus debit note) and DURATION. */
    static String out(Call c, boolean leave) {
        String rto = c.p("P1"), unitNo = c.p("P2");
        Map<String, String> trip = inside(c, rto);
        if (trip == null) {
            return gateAnswer(false, rto + " is not inside", null, null);
        }
        if (!trip.get("unit").equalsIgnoreCase(unitNo)) {
            return gateAnswer(false, "Unit " + unitNo + " is not with " + trip.get("rto"), null, null);
        }
        Map<String, String> service = c.data.records("eblService").get(0);
        LocalDateTime in = LocalDateTime.parse(trip.get("in"), TIME), now = LocalDateTime.now();
        long minutes = Math.max(0, java.time.Duration.between(in, now).toMinutes());
        long stay = (minutes + 59) / 60 * Long.parseLong(service.get("ratePerHour"));
        int violations = Integer.parseInt(trip.get("speedViolations")) + Integer.parseInt(trip.get("geofenceViolations"));
        String duration = String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
        if (!leave) {
            return gateAnswer(true, "OUT summary of " + trip.get("rto"), List.of(Reply.json().put("AMT", stay)
                    .put("DURATION", duration).put("SPEED_VOILATIONS", trip.get("speedViolations"))
                    .put("GEOFENCE_VIOLATIONS", trip.get("geofenceViolations"))
                    .put("DEBIT_NOTE_AMT", violations * Long.parseLong(service.get("violationFine")))), null);
        }
        long debit = c.p("P7").equalsIgnoreCase("Y") ? (long) SignInCalls.number(c.p("P8")) : 0;
        Map<String, String> unit = record(c, "eblUnit", "no", trip.get("unit"));
        trip.put("out", now.format(TIME));
        trip.put("outBattery", unit.get("battery"));
        trip.put("amount", String.valueOf(stay + debit));
        trip.put("duration", duration);
        trip.put("outBy", dash(c.p("P6")));
        trip.put("counselling", dash(c.p("P9")));
        trip.put("sms", dash(c.p("P10")));
        unit.put("status", "FREE");
        unit.put("since", trip.get("out"));
        return gateAnswer(true, trip.get("rto") + " OUT, unit " + unit.get("no") + " free",
                List.of(Reply.json().put("AMT", stay + debit).put("DURATION", duration)), null);
    }

    /** HISTORY TRIPS: Data1 every trip, the latest IN first, "-" for what it doesn't have yet. */
    static String history(Call c) {
        List<Map<String, String>> trips = new ArrayList<>(c.data.records("eblTrip"));
        trips.sort(Comparator.comparing((Map<String, String> t) -> t.get("in")).reversed());
        List<Reply.Json> rows = new ArrayList<>();
        for (Map<String, String> t : trips) {
            int speed = Integer.parseInt(t.get("speedViolations")), geofence = Integer.parseInt(t.get("geofenceViolations"));
            rows.add(Reply.json().put("RTO_NO", t.get("rto")).put("UNIT_NO", t.get("unit")).put("IN_TIME", t.get("in"))
                    .put("OUT_TIME", t.getOrDefault("out", "-")).put("IN_BATTERY", t.getOrDefault("inBattery", "-"))
                    .put("OUT_BATTERY", t.getOrDefault("outBattery", "-")).put("AMT", t.getOrDefault("amount", "-"))
                    .put("DURATION", t.getOrDefault("duration", "-")).put("KM", t.getOrDefault("km", "-"))
                    .put("VEHICLE_TYPE", t.get("type")).put("ALERTS", t.getOrDefault("alerts", "-"))
                    .put("TRIP_STATUS", t.containsKey("out") ? "COMPLETED" : "INSIDE")
                    .put("VOILATIONS", String.valueOf(speed + geofence)).put("SPEED_VOILATIONS", String.valueOf(speed))
                    .put("GEOFENCE_VIOLATIONS", String.valueOf(geofence)).put("DRIVER_NAME", t.get("driver"))
                    .put("DRIVER_MOBILE", t.get("driverMobile")));
        }
        return gateAnswer(!rows.isEmpty(), rows.isEmpty() ? "No trips" : rows.size() + " trip(s)", rows, null);
    }

    static Map<String, String> operator(Call c, String idOrName) {
        for (Map<String, String> o : c.data.records("eblOperator")) {
            if (o.get("id").equalsIgnoreCase(idOrName) || o.get("name").equalsIgnoreCase(idOrName)) {
                return o;
            }
        }
        return null;
    }

    /** The trip of the vehicle inside with this RTO number (spaces and case ignored), or null. */
    static Map<String, String> inside(Call c, String rto) {
        String key = rto.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
        for (Map<String, String> t : c.data.records("eblTrip")) {
            if (!t.containsKey("out") && !key.isEmpty() && t.get("rto").replaceAll("[\\s-]", "").equalsIgnoreCase(key)) {
                return t;
            }
        }
        return null;
    }

    static Map<String, String> record(Call c, String tag, String attribute, String value) {
        for (Map<String, String> r : c.data.records(tag)) {
            if (r.getOrDefault(attribute, "").equalsIgnoreCase(value.trim())) {
                return r;
            }
        }
        return null;
    }

    static String dash(String value) {
        return value.isEmpty() ? "-" : value;
    }

    /** {"FLAG":"true|false","MSG":...,"Data1":[...],"Data2":[...]} (arrays only when given). */
    static String gateAnswer(boolean flag, String msg, List<Reply.Json> data1, List<Reply.Json> data2) {
        Map<String, String> arrays = new LinkedHashMap<>();
        if (data1 != null) {
            arrays.put("Data1", array(data1));
        }
        if (data2 != null) {
            arrays.put("Data2", array(data2));
        }
        return object(Reply.json().put("FLAG", String.valueOf(flag)).put("MSG", msg), arrays);
    }

    // ---------------------------------------------------------------- EBL tracking map

    /** NF_VEHICLE_DETAIL_ON_MAP_V10 (user_name = client id, vendor_name "All" or a vendor,
        filter_type 2 all / 3 running / 4 stationary / 5 working / 6 not working, search_by "-" or
        part of an RTO number): RESPONCE with FLAG, STATUS, TOTAL_ROWS and a VEHICLE per vehicle. */
    static String vehiclesOnMap(Call c) {
        Client client = c.data.client(c.p("user_name"));
        Reply xml = Reply.xml().open("RESPONCE");
        if (client == null) {
            return xml.el("FLAG", "ERROR").el("STATUS", "Client " + c.p("user_name") + " is not registered").close("RESPONCE").toString();
        }
        String vendor = c.p("vendor_name"), filter = c.p("filter_type");
        String search = c.p("search_by").equals("-") ? "" : c.p("search_by").replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
        List<Vehicle> vehicles = new ArrayList<>();
        for (Vehicle v : client.vehicles) {
            boolean running = v.status.equalsIgnoreCase("RUNNING");
            boolean kept = vendor.isEmpty() || vendor.equalsIgnoreCase("All") || vendorName(client, v.vendor).equalsIgnoreCase(vendor);
            kept &= filter.equals("3") ? running : filter.equals("4") ? !running
                    : filter.equals("5") ? !v.status.equalsIgnoreCase("NOT WORKING")
                    : filter.equals("6") ? v.status.equalsIgnoreCase("NOT WORKING") : true;
            kept &= v.rto.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT).contains(search);
            if (kept) {
                vehicles.add(v);
            }
        }
        if (vehicles.isEmpty()) {
            return xml.el("FLAG", "FALSE").el("STATUS", "No vehicle of " + client.name + " matches").close("RESPONCE").toString();
        }
        xml.el("FLAG", "TRUE").el("STATUS", vehicles.size() + " vehicle(s)").el("TOTAL_ROWS", vehicles.size());
        for (Vehicle v : vehicles) {
            boolean disconnected = v.status.equalsIgnoreCase("DISCONNECTED");
            xml.open("VEHICLE").el("VEHICLE_ID", v.id).el("VEHICLE_LATITUDE", v.lat).el("VEHICLE_LONGITUDE", v.lon)
                    .el("VEHICLE_GPS_DATETIME", v.updated).el("VEHICLE_SPEED", (long) v.speed).el("VEHICLE_RTO_NO", v.rto)
                    .el("VEHICLE_ALIAS", v.rto).el("VEHICLE_LOCATION", client.name + " (" + v.lat + ", " + v.lon + ")")
                    .el("CONNECTED_FLAG", disconnected ? "DISCONNECTED" : "CONNECTED").el("IDEALTIMEMIN", "0")
                    .el("MF_ALERT1", v.status).el("MF_ALERT1_TXT", "Status").el("MF_ALERT2", "-").el("MF_ALERT2_TXT", "-")
                    .el("MF_ALERT3", "-").el("MF_ALERT3_TXT", "-").el("MF_ALERT4", "-").el("MF_ALERT4_TXT", "-")
                    .close("VEHICLE");
        }
        return xml.close("RESPONCE").toString();
    }

    static String vendorName(Client client, String id) {
        for (Vendor v : client.vendors) {
            if (v.id.equals(id)) {
                return v.name;
            }
        }
        return id;
    }

    // ---------------------------------------------------------------- EBL dashboard

    /** The statuses counted on the EBL dashboard's tiles D1 to D12 (also the listType of the
        RILVehicleList a tile opens); "-" = no tile. */
    static final String[] EBL_TILES = {"ENTERED", "EXITED", "INSIDE", "TRACKED", "NOT_TRACKED", "OPERATIONAL",
            "NOT_OPERATIONAL", "LOADED", "UNLOADED", "AT_CONSUMER", "-", "-"};

    /** DASHBOARD-ADANI (client_id, vendor_id, zone_id, ward_id = area, search_by = territory,
        search_text = depot, business_id = vehicle type): DATA1 D1_VALUE, D1_TEXT ... D12_TEXT, the
        number of the client's filtered vehicles whose <fleetStatus> has each tile's status. */
    static String eblDashboard(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return object(Reply.json().put("Status", "false").put("MSG", "Client " + c.p("client_id") + " is not registered"), Map.of());
        }
        List<Map<String, String>> statuses = new ArrayList<>();
        for (Vehicle v : client.vehicles) {
            Map<String, String> status = Map.of();
            for (Map<String, String> r : c.data.records("fleetStatus")) {
                status = v.rto.equalsIgnoreCase(r.get("vehicle")) ? r : status;
            }
            if ((matches(c.p("vendor_id"), v.vendor) || matches(c.p("vendor_id"), vendorName(client, v.vendor)))
                    && matches(c.p("zone_id"), status.getOrDefault("zone", "")) && matches(c.p("ward_id"), status.getOrDefault("area", ""))
                    && matches(c.p("search_by"), status.getOrDefault("territory", ""))
                    && matches(c.p("search_text"), status.getOrDefault("depot", "")) && matches(c.p("business_id"), v.type)) {
                statuses.add(status);
            }
        }
        Reply.Json tiles = Reply.json();
        for (int i = 0; i < EBL_TILES.length; i++) {
            int n = 0;
            for (Map<String, String> status : statuses) {
                n += List.of(status.getOrDefault("statuses", "").split("\\s*,\\s*")).contains(EBL_TILES[i]) ? 1 : 0;
            }
            tiles.put("D" + (i + 1) + "_VALUE", EBL_TILES[i].equals("-") ? "0" : String.valueOf(n)).put("D" + (i + 1) + "_TEXT", EBL_TILES[i]);
        }
        return object(Reply.json().put("Status", "true").put("MSG", statuses.size() + " vehicle(s) of " + client.name),
                Map.of("DATA1", array(List.of(tiles))));
    }

    // ---------------------------------------------------------------- WBSEDCL

    /** GetDataList_V2 (client_id, mobile_no, vendor_id, data_type, zone_id, ward_id = region,
        search_by = division, search_text = CCC, business_id; filters by name, "All" = any). */
    static String dataList(Call c) {
        String type = c.p("data_type");
        if (type.equalsIgnoreCase("DASHBOARD-WBSEDCL")) {
            return wbDashboard(c);
        }
        if (type.equalsIgnoreCase("DASHBOARD-WBSEDCL-MAP")) {
            return wbMap(c);
        }
        if (type.equalsIgnoreCase("DASHBOARD-ADANI")) {
            return eblDashboard(c);
        }
        return null; // another area's data type
    }

    /** DASHBOARD-WBSEDCL: DATA1 TOTAL_VEHICLES, DATA2 today's open and closed complaints, DATA3 all
        open and closed complaints, of the filtered complaints. */
    static String wbDashboard(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return object(Reply.json().put("Status", "false").put("MSG", "Client " + c.p("client_id") + " is not registered"), Map.of());
        }
        LocalDate today = LocalDate.now();
        int todayOpen = 0, todayClosed = 0, allOpen = 0, allClosed = 0;
        for (Map<String, String> complaint : complaints(c, client)) {
            boolean open = complaint.get("status").equalsIgnoreCase("OPEN");
            boolean isToday = created(complaint).toLocalDate().equals(today);
            todayOpen += isToday && open ? 1 : 0;
            todayClosed += isToday && !open ? 1 : 0;
            allOpen += open ? 1 : 0;
            allClosed += open ? 0 : 1;
        }
        Map<String, String> arrays = new LinkedHashMap<>();
        arrays.put("DATA1", array(List.of(Reply.json().put("TOTAL_VEHICLES", client.vehicles.size()))));
        arrays.put("DATA2", array(List.of(Reply.json().put("TODAY_OPEN", todayOpen).put("TODAY_CLOSED", todayClosed)
                .put("TOTAL_TODAY", todayOpen + todayClosed))));
        arrays.put("DATA3", array(List.of(Reply.json().put("ALL_OPEN", allOpen).put("ALL_CLOSED", allClosed)
                .put("TOTAL_ALL", allOpen + allClosed))));
        return object(Reply.json().put("Status", "true").put("MSG", (allOpen + allClosed) + " complaint(s) of " + client.name), arrays);
    }

    /** DASHBOARD-WBSEDCL-MAP (vendor_id = the day, dd-MMM-yyyy; business_id = TODAY_OPEN,
        TODAY_CLOSED: made that day; ALL_OPEN, ALL_CLOSED: made by that day): DATA2 those
        complaints, DATA1 the vehicles attending them. */
    static String wbMap(Call c) {
        Client client = c.data.client(c.p("client_id"));
        LocalDate day;
        try {
            day = LocalDate.parse(c.p("vendor_id"), DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
        } catch (RuntimeException e) {
            return object(Reply.json().put("Status", "false").put("MSG", "Date " + c.p("vendor_id") + " is not dd-MMM-yyyy"), Map.of());
        }
        if (client == null) {
            return object(Reply.json().put("Status", "false").put("MSG", "Client " + c.p("client_id") + " is not registered"), Map.of());
        }
        String list = c.p("business_id").toUpperCase(Locale.ROOT);
        List<Reply.Json> complaints = new ArrayList<>(), vehicles = new ArrayList<>();
        List<String> attending = new ArrayList<>();
        for (Map<String, String> complaint : complaints(c, client)) {
            LocalDate made = created(complaint).toLocalDate();
            boolean kept = list.startsWith("TODAY") ? made.equals(day) : !made.isAfter(day);
            kept &= complaint.get("status").equalsIgnoreCase(list.endsWith("OPEN") ? "OPEN" : "CLOSED");
            if (kept) {
                complaints.add(Reply.json().put("LAT", complaint.getOrDefault("lat", "-")).put("LON", complaint.getOrDefault("lon", "-"))
                        .put("CONSUMER", complaint.get("consumer")).put("D_DESC", complaint.get("desc"))
                        .put("D_STATUS", complaint.get("status")).put("CREAT_DT", created(complaint).format(TIME)));
                if (complaint.containsKey("vehicle") && !attending.contains(complaint.get("vehicle"))) {
                    attending.add(complaint.get("vehicle"));
                }
            }
        }
        for (Vehicle v : client.vehicles) {
            if (attending.contains(v.id)) {
                vehicles.add(Reply.json().put("LAT", v.lat).put("LON", v.lon).put("GPS_DTTM", v.updated.isEmpty() ? "-" : v.updated)
                        .put("SPEED", (long) v.speed).put("RTO", v.rto).put("LOC", client.name)
                        .put("MF_ALERT1", v.status).put("MF_ALERT1_TXT", "Status").put("MF_ALERT2", "-").put("MF_ALERT2_TXT", "-")
                        .put("MF_ALERT3", "-").put("MF_ALERT3_TXT", "-").put("MF_ALERT4", "-").put("MF_ALERT4_TXT", "-"));
            }
        }
        Map<String, String> arrays = new LinkedHashMap<>();
        arrays.put("DATA1", array(vehicles));
        arrays.put("DATA2", array(complaints));
        return object(Reply.json().put("Status", "true").put("MSG", complaints.size() + " " + list + " complaint(s), "
                + vehicles.size() + " vehicle(s) on " + c.p("vendor_id")), arrays);
    }

    /** The client's complaints whose CCC, division, region and zone match the filters by name. */
    static List<Map<String, String>> complaints(Call c, Client client) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> complaint : c.data.records("wbComplaint")) {
            if (!client.id.equals(complaint.get("parent"))) {
                continue;
            }
            Map<String, String> depot = child(c, client, "depot", complaint.get("depot"));
            Map<String, String> territory = child(c, client, "territory", depot.get("territory"));
            Ward area = null;
            Zone zone = null;
            for (Zone z : client.zones) {
                for (Ward w : z.wards) {
                    if (w.id.equals(territory.get("area"))) {
                        area = w;
                        zone = z;
                    }
                }
            }
            if (matches(c.p("zone_id"), zone == null ? "" : zone.name) && matches(c.p("ward_id"), area == null ? "" : area.name)
                    && matches(c.p("search_by"), territory.getOrDefault("name", "")) && matches(c.p("search_text"), depot.getOrDefault("name", ""))) {
                list.add(complaint);
            }
        }
        return list;
    }

    static boolean matches(String filter, String name) {
        return filter.isEmpty() || filter.equals("-") || filter.equalsIgnoreCase("All") || filter.equalsIgnoreCase(name);
    }

    static LocalDateTime created(Map<String, String> complaint) {
        return LocalDate.now().plusDays(Long.parseLong(complaint.getOrDefault("day", "0")))
                .atTime(java.time.LocalTime.parse(complaint.getOrDefault("time", "09:00")));
    }

    /** The client's record of this tag with this id ({} when there is none). */
    static Map<String, String> child(Call c, Client client, String tag, String id) {
        for (Map<String, String> r : c.data.records(tag)) {
            if (client.id.equals(r.get("parent")) && r.getOrDefault("id", "").equals(id)) {
                return r;
            }
        }
        return Map.of();
    }

    // ---------------------------------------------------------------- vehicle images

    /** GetCabImages (client_Id, mob_number, image_ip, image_type ALL or a type, list_order
        ASC / DESC, last_image_index = rows already shown): up to ten RW rows (RI, IDNO,
        VEHICLE_SMS_NO, IMAGE_DATETIME, IMAGE_TYPE, IMAGE_FILE_NAME) of the client's images. */
    static String images(Call c) {
        Client client = c.data.client(c.p("client_Id"));
        Device dev = c.data.device(c.p("mob_number"));
        Reply xml = Reply.xml().open("RESPONSE");
        if (client == null || dev == null || !dev.client.equalsIgnoreCase(client.id)) {
            return xml.close("RESPONSE").toString();
        }
        List<Map<String, String>> images = new ArrayList<>();
        for (Map<String, String> image : c.data.records("vehicleImage")) {
            if (client.id.equals(image.get("parent"))
                    && (c.p("image_type").equalsIgnoreCase("ALL") || c.p("image_type").equalsIgnoreCase(image.get("type")))) {
                images.add(image);
            }
        }
        Comparator<Map<String, String>> byTime = Comparator.comparing(EblWbsedclImageCalls::taken);
        images.sort(c.p("list_order").equalsIgnoreCase("DESC") ? byTime.reversed() : byTime);
        int from = (int) Math.max(0, SignInCalls.number(c.p("last_image_index")));
        for (int i = from; i < images.size() && i < from + 10; i++) {
            Map<String, String> image = images.get(i);
            xml.open("RW").el("RI", i + 1).el("IDNO", image.get("id")).el("VEHICLE_SMS_NO", image.get("smsNo"))
                    .el("IMAGE_DATETIME", taken(image).format(TIME)).el("IMAGE_TYPE", image.get("type"))
                    .el("IMAGE_FILE_NAME", image.get("file")).close("RW");
        }
        return xml.close("RESPONSE").toString();
    }

    static LocalDateTime taken(Map<String, String> image) {
        return created(image);
    }

    /** MobileImage.aspx (VEHICLE_SMS_NO, Image_type, FILE_NAME, IMAGE_DATE = its date and time):
        the image of that record as a BMP of its size and colour. */
    static String image(Call c) {
        for (Map<String, String> image : c.data.records("vehicleImage")) {
            if (image.get("smsNo").equals(c.p("VEHICLE_SMS_NO")) && image.get("type").equalsIgnoreCase(c.p("Image_type"))
                    && image.get("file").equals(c.p("FILE_NAME")) && taken(image).format(TIME).equals(c.p("IMAGE_DATE"))) {
                c.contentType = "image/bmp";
                return bmp(Integer.parseInt(image.get("width")), Integer.parseInt(image.get("height")),
                        Integer.parseInt(image.get("color").substring(1), 16));
            }
        }
        c.status = 404;
        return "No image " + c.p("FILE_NAME") + " of " + c.p("VEHICLE_SMS_NO");
    }

    /** A 24-bit BMP of one colour; its header and pixels are all below 0x80 for these sizes. */
    static String bmp(int width, int height, int rgb) {
        int row = (width * 3 + 3) / 4 * 4, size = 54 + row * height;
        StringBuilder out = new StringBuilder("BM");
        int[] header = {size, 0, 54, 40, width, height};
        for (int value : header) {
            le(out, value, 4);
        }
        le(out, 1, 2);
        le(out, 24, 2);
        for (int value : new int[] {0, row * height, 0, 0, 0, 0}) {
            le(out, value, 4);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < row; x++) {
                int channel = x < width * 3 ? x % 3 : -1;
                out.append((char) (channel < 0 ? 0 : (rgb >> (8 * channel)) & 0x7F));
            }
        }
        for (char ch : out.toString().toCharArray()) {
            if (ch >= 0x80) {
                throw new IllegalStateException("image size " + width + "x" + height + " does not fit a text body");
            }
        }
        return out.toString();
    }

    static void le(StringBuilder out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.append((char) ((value >> (8 * i)) & 0xFF));
        }
    }

    // ---------------------------------------------------------------- JSON

    static String array(List<Reply.Json> items) {
        StringBuilder out = new StringBuilder("[");
        for (Reply.Json item : items) {
            out.append(out.length() > 1 ? "," : "").append(item);
        }
        return out.append(']').toString();
    }

    /** A flat JSON object with these JSON arrays added after its values. */
    static String object(Reply.Json values, Map<String, String> arrays) {
        String head = values.toString();
        StringBuilder out = new StringBuilder(head.substring(0, head.length() - 1));
        for (Map.Entry<String, String> e : arrays.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append(Reply.quote(e.getKey())).append(':').append(e.getValue());
        }
        return out.append('}').toString();
    }
}

/* Answers of the stand-in server (stubs/server/StandInServer.java) for the fleet start's screens
   beyond sign-in (SignInCalls): the pages of the drawer's vehicle list (VehicleListFragment asks
   NF_VEHICLE_DETAIL_ON_MAP_V10 ten rows at a time; the maps, which ask for all rows at once, are
   answered elsewhere), the QR code of a point scanned for a vehicle of that list
   (QR_ScanActivity: APP_UTILITY_DATA, SCAN QR POI) and the RIL dashboard's counts with the
   version check (RILDashboard: GetDataList_V3, DASHBOARD-RIL). Each answer is computed from the
   client's vehicles, their <alert> and <fleetStatus> records, the placed QR codes (<qrPlaced>)
   and the request. */
package server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Data.App;
import server.Data.Client;
import server.Data.Device;
import server.Data.Vehicle;

final class StartCalls {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer s) {
        // myfleetvigil/webservice/Api.java: getVehiclePlotOnMap(), QR_Reader()
        s.soap("NF_VEHICLE_DETAIL_ON_MAP_V10", StartCalls::vehicleListPage);
        s.soap("APP_UTILITY_DATA", StartCalls::scanQr);
        // myfleetvigil/webservice/Api.java: dashboard_v3()
        s.soap("GetDataList_V3", StartCalls::rilDashboard);
    }

    // ---------------------------------------------------------------- vehicle list

    /** NF_VEHICLE_DETAIL_ON_MAP_V10 asked for one page (no_of_record = page size, record_slot = page
        from 1; null for any other call): user_name = client id, vendor_name ("All" or a vendor),
        filter_type (2 all, 1 connected, 5 working, or disconnected for AMC and SMCVTS, 6 not
        working), search_by (part of the number or alias, "-" none), veh_type_filter (a vehicle type or
        business), zone_name, area_name, teritory_name and depot_name (filtered as the dashboards
        filter: AlertDashboardCalls.filtered), sort_by (0 time, 1 idle time, 2 speed), sort_order
        ASC / DESC, user_mob_number, imei, app_version. Read by
        VehiclePlotOnMapModel: RESPONCE with FLAG, STATUS, TOTAL_ROWS, V_STATUS / V_MSG (the fleet
        app's version check), U_STATUS (REAUTH for an unknown handset, FORCE LOGOUT for another
        one, else "-") and a VEHICLE per row of the page (a vehicle is connected unless its status
        says NOT WORKING or DISCONNECTED; EVENT_STATUS_1 is its ignition; MF_ALERT1..4 the kinds of
        its alerts, "-" for none). */
    static String vehicleListPage(Call c) {
        int size = (int) SignInCalls.number(c.p("no_of_record")), page = (int) SignInCalls.number(c.p("record_slot"));
        if (size <= 0 || !c.p("no_of_record").matches("\\d+")) {
            return null;
        }
        Data d = c.data;
        App app = fleetApp(d);
        String version = SignInCalls.versionStatus(app, c.p("app_version"));
        String versionMessage = "VALID".equals(version) ? "-" : "OLD".equals(version)
                ? "Version " + app.current + " is available, please update"
                : "Version " + c.p("app_version") + " has expired, please update to " + app.current;
        Device dev = d.device(c.p("user_mob_number"));
        String session = dev == null ? "REAUTH"
                : !dev.imei.isEmpty() && !c.p("imei").isEmpty() && !dev.imei.equals(c.p("imei")) ? "FORCE LOGOUT" : "-";
        Client client = d.client(c.p("user_name"));
        if (client == null || !"-".equals(session)) {
            String status = client == null ? "Client " + c.p("user_name") + " is not registered"
                    : "Mobile number " + Data.mobile(c.p("user_mob_number")) + " is not registered with " + client.name;
            return page(c, "FALSE", status, 0, version, versionMessage, session, new ArrayList<>());
        }
        List<Vehicle> list = new ArrayList<>();
        for (Vehicle v : AlertDashboardCalls.filtered(c, client, c.p("vendor_name"), c.p("zone_name"), c.p("area_name"),
                c.p("teritory_name"), c.p("depot_name"), c.p("veh_type_filter"))) {
            if (shown(c, client, v)) {
                list.add(v);
            }
        }
        if (list.isEmpty()) {
            return page(c, "FALSE", "NO VEHICLE DETAILS FOUND", 0, version, versionMessage, session, list);
        }
        Comparator<Vehicle> order = c.p("sort_by").equals("2") ? Comparator.comparingDouble(v -> v.speed)
                : c.p("sort_by").equals("1") ? Comparator.comparingLong(v -> idleMinutes(v))
                : Comparator.comparing(v -> v.updated == null ? "" : v.updated);
        list.sort(c.p("sort_order").equalsIgnoreCase("ASC") ? order : order.reversed());
        int total = list.size();
        int from = Math.min(total, (Math.max(page, 1) - 1) * size);
        List<Vehicle> rows = list.subList(from, Math.min(total, from + size));
        return page(c, "TRUE", rows.size() + " of " + total + " vehicle(s)", total, version, versionMessage, session, rows);
    }

    private static boolean shown(Call c, Client client, Vehicle v) {
        String search = c.p("search_by"), filter = c.p("filter_type");
        boolean connected = connected(v);
        boolean amc = client.id.equalsIgnoreCase("AMC") || client.id.equalsIgnoreCase("SMCVTS");
        boolean shown = filter.equals("6") ? !connected : filter.equals("5") ? connected != amc
                : !filter.equals("1") || connected;
        if (!search.isEmpty() && !search.equals("-")) {
            String key = search.replaceAll("[\\s-]", "").toUpperCase();
            shown &= v.rto.replaceAll("[\\s-]", "").toUpperCase().contains(key)
                    || alias(c.data, v).toUpperCase().contains(search.trim().toUpperCase());
        }
        return shown;
    }

    private static String page(Call c, String flag, String status, int total, String version, String versionMessage,
                               String session, List<Vehicle> rows) {
        Reply r = Reply.xml().open("RESPONCE").el("FLAG", flag).el("STATUS", status).el("TOTAL_ROWS", total)
                .el("V_STATUS", version).el("V_MSG", versionMessage).el("U_STATUS", session);
        for (Vehicle v : rows) {
            List<String> alerts = new ArrayList<>();
            String location = null;
            for (Map<String, String> a : c.data.records("alert")) {
                if (v.rto.equalsIgnoreCase(a.get("vehicle")) && !alerts.contains(a.get("kind"))) {
                    alerts.add(a.get("kind"));
                    location = a.get("location");
                }
            }
            for (Map<String, String> f : c.data.records("fleetStatus")) {
                if (v.rto.equalsIgnoreCase(f.get("vehicle"))) {
                    location = f.get("location");
                }
            }
            r.open("VEHICLE").el("VEHICLE_ID", v.id).el("VEHICLE_LATITUDE", v.lat).el("VEHICLE_LONGITUDE", v.lon)
                    .el("VEHICLE_GPS_DATETIME", v.updated == null || v.updated.isEmpty() ? "-" : v.updated)
                    .el("VEHICLE_SPEED", (int) v.speed).el("VEHICLE_RTO_NO", v.rto).el("VEHICLE_ALIAS", alias(c.data, v))
                    .el("VEHICLE_LOCATION", location != null ? location : v.lat + ", " + v.lon)
                    .el("CONNECTED_FLAG", connected(v) ? "CONNECTED" : "DISCONNECTED")
                    .el("IDEALTIMEMIN", idleMinutes(v))
                    .el("EVENT_STATUS_1", "RUNNING".equalsIgnoreCase(v.status) ? "IGNITION ON"
                            : "STOPPED".equalsIgnoreCase(v.status) ? "IGNITION OFF" : v.status);
            for (int i = 0; i < 4; i++) {
                r.el("MF_ALERT" + (i + 1), i < alerts.size() ? alerts.get(i) : "-");
            }
            r.close("VEHICLE");
        }
        return r.close("RESPONCE").toString();
    }

    // ---------------------------------------------------------------- RIL dashboard

    /** GetDataList_V3 with data_type DASHBOARD-RIL (null for other data types): the counts of
        GetDataList_V2's DASHBOARD-RIL (AlertDashboardCalls: client_id, vendor_id, zone_id, ward_id =
        area, search_by = territory, search_text = depot, business_id = vehicle type or business) with
        VERSION_STATUS (VALID / OLD / EXPIRED for app_version, REAUTH for an unknown mobile_no) and
        VERSION_MSG, as RILDashboard reads them. */
    static String rilDashboard(Call c) {
        if (!"DASHBOARD-RIL".equalsIgnoreCase(c.p("data_type"))) {
            return null;
        }
        App app = fleetApp(c.data);
        String version = c.data.device(c.p("mobile_no")) == null ? "REAUTH"
                : SignInCalls.versionStatus(app, c.p("app_version"));
        String message = "REAUTH".equals(version) ? "Mobile number " + Data.mobile(c.p("mobile_no")) + " is not registered"
                : "VALID".equals(version) ? "-" : "Version " + app.current + " is available, please update";
        String counts = AlertDashboardCalls.rilDashboard(c);
        return "{\"VERSION_STATUS\":" + Reply.quote(version) + ",\"VERSION_MSG\":" + Reply.quote(message) + ","
                + counts.substring(1);
    }

    private static boolean connected(Vehicle v) {
        return !"NOT WORKING".equalsIgnoreCase(v.status) && !"DISCONNECTED".equalsIgnoreCase(v.status);
    }

    /** Minutes since the last report of a standing vehicle; 0 while it moves or without a time. */
    private static long idleMinutes(Vehicle v) {
        if (v.speed > 0 || v.updated == null || v.updated.isEmpty()) {
            return 0;
        }
        try {
            return Math.max(0, Duration.between(LocalDateTime.parse(v.updated, TIME), LocalDateTime.now()).toMinutes());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The vehicle element's alias attribute, else its number. */
    private static String alias(Data d, Vehicle v) {
        for (Map<String, String> e : d.records("vehicle")) {
            if (v.id.equals(e.get("id")) && e.get("alias") != null) {
                return e.get("alias");
            }
        }
        return v.rto;
    }

    private static App fleetApp(Data d) {
        for (App a : d.apps) {
            if ("fleet".equals(a.kind)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- QR code of a point

    /** APP_UTILITY_DATA with data_type SCAN QR POI (null for other data types): umobile, p1 = the
        vehicle's id, p2 its number, p3 its alias, p4 the handset id, p6 the scanned code. The code
        must be one placed for the handset's client (<qrPlaced>); the scan is kept (<qrScan>).
        JSON {FLAG, MSG}. */
    static String scanQr(Call c) {
        if (!"SCAN QR POI".equalsIgnoreCase(c.p("data_type"))) {
            return null;
        }
        Device dev = c.data.device(c.p("umobile"));
        Client client = dev == null ? null : c.data.client(dev.client);
        if (client == null) {
            return qr("FALSE", "Mobile number " + Data.mobile(c.p("umobile")) + " is not registered");
        }
        Vehicle vehicle = null;
        for (Vehicle v : client.vehicles) {
            if (v.id.equals(c.p("p1"))) {
                vehicle = v;
            }
        }
        if (vehicle == null) {
            return qr("FALSE", "Vehicle " + c.p("p2") + " is not registered with " + client.name);
        }
        String code = c.p("p6");
        if (code.isEmpty()) {
            return qr("FALSE", "No QR code was scanned");
        }
        Map<String, String> placed = null;
        for (Map<String, String> q : c.data.records("qrPlaced")) {
            if (client.id.equalsIgnoreCase(q.get("client")) && code.equalsIgnoreCase(q.get("code"))) {
                placed = q;
            }
        }
        if (placed == null) {
            return qr("FALSE", "QR code " + code + " is not placed for " + client.name);
        }
        Map<String, String> scan = new LinkedHashMap<>();
        scan.put("code", placed.get("code"));
        scan.put("client", client.id);
        scan.put("vehicle", vehicle.id);
        scan.put("by", dev.mobile);
        scan.put("at", LocalDateTime.now().format(TIME));
        c.data.records("qrScan").add(scan);
        return qr("TRUE", "QR code " + placed.get("code") + " (house " + placed.get("house") + ", lane "
                + placed.get("lane") + ") scanned for " + vehicle.rto);
    }

    private static String qr(String flag, String message) {
        return Reply.json().put("FLAG", flag).put("MSG", message).toString();
    }
}

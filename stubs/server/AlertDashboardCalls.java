/* Alert and dashboard answers of the stand-in server (stubs/server/StandInServer.java): the alert
   counts of the Alerts screen (GetDataList_V2, data_type ALERT-DASHBOARD-V2), the vehicle counts by
   status behind the RIL dashboard's pie charts (GetDataList_V2, DASHBOARD-RIL) and the vehicle
   lists opened from them (get_vehicle_availability_V4: the vehicles of one status for
   RILVehicleList, the vehicles of one alert, page by page, for AlertVehicleList). Answers are the
   org.json objects those screens read (Status, MSG, DATA...), computed from the data file's
   vehicles, their <fleetStatus> records (the dashboard categories a vehicle is counted in, and the
   zone, area, territory and depot the filters match) and <alert> records, and the request's
   filters. */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Data.Client;
import server.Data.Driver;
import server.Data.Vehicle;
import server.Data.Vendor;

final class AlertDashboardCalls {

    /** The count keys of ALERT-DASHBOARD-V2 (as Alerts reads them) and the alert kinds they count. */
    static final String[][] ALERT_COUNTS = {{"COUNTED", "Finger Scanner"}, {"COUNTGEO", "Geofence"},
            {"COUNTSP", "Speed"}, {"COUNTDC", "Power"}, {"COUNTST", "Stoppage"}, {"COUNTRD", "Route"},
            {"COUNTI3", "Vehicle Tilt"}, {"COUNTAC", "Voice Box"}, {"COUNTIG", "Device Tempered"},
            {"COUNTHB", "Harsh Break"}, {"COUNTND", "Night Driving"}, {"COUNTRT", "Continuous Driving"},
            {"COUNTMS", "Master Switch"}};

    /** DASHBOARD-RIL: each DATA block with its categories (the statuses of <fleetStatus>) and the
        key of their sum ("" = none). */
    static final String[][] RIL_GROUPS = {
            {"DATA2", "TOTAL_TRACK_STATUS", "TRACKED", "NOT_TRACKED"},
            {"DATA3", "TOTAL_OPERATIONAL_STATUS", "OPERATIONAL", "NOT_OPERATIONAL", "AT_CONSUMER", "ON_RETURN_JOURNEY"},
            {"DATA4", "TOTAL_OFF_ROAD_STATUS", "LIVE_OFF_ROAD", "OFF_ROAD_TODAY"},
            {"DATA5", "TOTAL_LOADED_STATUS", "LOADED", "UNLOADED", "WAITING_TO_LOAD", "FREE", "NRD_BUT_LOADED"},
            {"DATA6", "TOTAL_OUTAGE", "DEVICE_OUTAGE", "OPERATIONAL_OUTAGE", "NRD_DEHIRE"},
            {"DATA7", "", "AT_CONSUMER", "AT_CONSUMER_NORMAL_WAIT", "AT_CONSUMER_DETAINED"},
            {"DATA8", "", "ON_RETURN_JOURNEY", "IN_RETURN_LESS_72HR", "IN_RETURN_GREATER_72HR"},
            {"DATA9", "TOTAL_TRACKED_NOT_IN_ACTION", "TRACKED_DEHIRE", "TRACKED_AND_NOT_IN_ACTION_1_6_DAYS",
                    "TRACKED_AND_NOT_IN_ACTION_GREATER_7_DAYS"},
            {"DATA10", "UNAVAILABLE_TTS", "TRACKED_AND_NOT_IN_ACTION_GR_7_DAYS", "NRD_NOT_IN_ACTION_GR_7_DAYS"}};

    static void register(StandInServer s) {
        // myfleetvigil/webservice/Api.java: dashboard(), getVehicleAvailabilityV4()
        s.soap("GetDataList_V2", AlertDashboardCalls::dataList);
        s.soap("get_vehicle_availability_V4", AlertDashboardCalls::vehicleList);
    }

    /** GetDataList_V2 (client_id, mobile_no, vendor_id, data_type, zone_id, ward_id = area,
        search_by = territory, search_text = depot, business_id = vehicle type or business). */
    static String dataList(Call c) {
        String type = c.p("data_type");
        if (type.equalsIgnoreCase("ALERT-DASHBOARD-V2")) {
            return alertDashboard(c);
        }
        if (type.equalsIgnoreCase("DASHBOARD-RIL")) {
            return rilDashboard(c);
        }
        return null;
    }

    /** ALERT-DASHBOARD-V2: DATA1 with one count per alert kind over the client's filtered vehicles. */
    static String alertDashboard(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return answer("FALSE", "Client " + c.p("client_id") + " is not registered", new LinkedHashMap<>());
        }
        List<Vehicle> vehicles = filtered(c, client, c.p("vendor_id"), c.p("zone_id"), c.p("ward_id"),
                c.p("search_by"), c.p("search_text"), c.p("business_id"));
        Map<String, String> counts = new LinkedHashMap<>();
        int total = 0;
        for (String[] count : ALERT_COUNTS) {
            int n = alerts(c, vehicles, count[1]).size();
            counts.put(count[0], String.valueOf(n));
            total += n;
        }
        Map<String, List<Map<String, String>>> blocks = new LinkedHashMap<>();
        blocks.put("DATA1", List.of(counts));
        return answer("TRUE", total + " alert(s) on " + vehicles.size() + " vehicle(s)", blocks);
    }

    /** DASHBOARD-RIL: DATA1 TOTAL_VEHICLES, then per block of RIL_GROUPS the number of the
        client's filtered vehicles in each category and their sum. */
    static String rilDashboard(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return answer("FALSE", "Client " + c.p("client_id") + " is not registered", new LinkedHashMap<>());
        }
        List<Vehicle> vehicles = filtered(c, client, c.p("vendor_id"), c.p("zone_id"), c.p("ward_id"),
                c.p("search_by"), c.p("search_text"), c.p("business_id"));
        Map<String, List<Map<String, String>>> blocks = new LinkedHashMap<>();
        blocks.put("DATA1", List.of(Map.of("TOTAL_VEHICLES", String.valueOf(vehicles.size()))));
        for (String[] group : RIL_GROUPS) {
            Map<String, String> counts = new LinkedHashMap<>();
            int sum = 0;
            for (int i = 2; i < group.length; i++) {
                int n = 0;
                for (Vehicle v : vehicles) {
                    n += hasStatus(c, v, group[i]) ? 1 : 0;
                }
                counts.put(group[i], String.valueOf(n));
                sum += n;
            }
            if (!group[1].isEmpty()) {
                counts.put(group[1], String.valueOf(sum));
            }
            blocks.put(group[0], List.of(counts));
        }
        return answer("TRUE", vehicles.size() + " vehicle(s) of " + client.name, blocks);
    }

    /** get_vehicle_availability_V4 (client_id, mobile_no, zone_id, search_txt = area, is_available =
        territory, vehicle_tpm_status = depot, tpm_status = vehicle type or business, vendor_id, ward_id,
        list_type, sort_order ASC/DESC, sort_by 0 GPS time / 1 idle / 2 speed, no_of_record,
        record_slot = page from 1, rto_search_text). A list_type naming an alert kind lists that
        kind's alerts (DATA rows and COUNT TOT_VEH, TRUE with no rows past the last page); any other
        names a dashboard status and lists its vehicles (FALSE when none). */
    static String vehicleList(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return answer("FALSE", "Client " + c.p("client_id") + " is not registered", new LinkedHashMap<>());
        }
        String listType = c.p("list_type");
        String search = c.p("rto_search_text").replaceAll("[\\s-]", "").toUpperCase();
        List<Vehicle> vehicles = new ArrayList<>();
        for (Vehicle v : filtered(c, client, c.p("vendor_id"), c.p("zone_id"), c.p("search_txt"),
                c.p("is_available"), c.p("vehicle_tpm_status"), c.p("tpm_status"))) {
            if (v.rto.replaceAll("[\\s-]", "").toUpperCase().contains(search)) {
                vehicles.add(v);
            }
        }
        int size = (int) Math.max(1, SignInCalls.number(c.p("no_of_record")));
        int slot = (int) Math.max(1, SignInCalls.number(c.p("record_slot")));
        boolean desc = c.p("sort_order").equalsIgnoreCase("DESC");
        Map<String, List<Map<String, String>>> blocks = new LinkedHashMap<>();
        if (isAlertKind(listType)) {
            List<Map<String, String>> alerts = alerts(c, vehicles, listType);
            Comparator<Map<String, String>> order = c.p("sort_by").equals("2")
                    ? Comparator.comparingDouble(a -> SignInCalls.number(a.getOrDefault("speed", "0")))
                    : Comparator.comparing(a -> a.getOrDefault("at", ""));
            alerts.sort(desc ? order.reversed() : order);
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> a : page(alerts, slot, size)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("VEHICLE_RTO_NO", a.get("vehicle"));
                row.put("VEHICLE_GPSDATETIME", a.getOrDefault("at", "-"));
                row.put("VEHICLE_SPEED", a.getOrDefault("speed", "0"));
                row.put("VEHICLE_LOCATION", a.getOrDefault("location", "-"));
                row.put("POPUP_DESC", a.getOrDefault("desc", listType));
                rows.add(row);
            }
            blocks.put("DATA", rows);
            blocks.put("COUNT", List.of(Map.of("TOT_VEH", String.valueOf(alerts.size()))));
            return answer("TRUE", rows.size() + " of " + alerts.size() + " " + listType + " alert(s)", blocks);
        }
        List<Vehicle> matching = new ArrayList<>();
        for (Vehicle v : vehicles) {
            if (hasStatus(c, v, listType)) {
                matching.add(v);
            }
        }
        if (matching.isEmpty()) {
            return answer("FALSE", "No vehicle found for " + listType, blocks);
        }
        Comparator<Vehicle> order = c.p("sort_by").equals("2") ? Comparator.comparingDouble(v -> v.speed)
                : c.p("sort_by").equals("1") ? Comparator.<Vehicle, Boolean>comparing(v -> v.speed > 0)
                        .thenComparing(v -> gpsTime(c, v))
                : Comparator.comparing(v -> gpsTime(c, v));
        matching.sort(desc ? order.reversed() : order);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Vehicle v : page(matching, slot, size)) {
            Map<String, String> s = status(c, v);
            Driver driver = c.data.driver(v.driver);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("VID", v.id);
            row.put("RTO", v.rto);
            row.put("LAT", String.valueOf(v.lat));
            row.put("LON", String.valueOf(v.lon));
            row.put("GPS_DTTM", gpsTime(c, v));
            row.put("SPEED", String.valueOf((int) v.speed));
            row.put("LOC", s.getOrDefault("location", v.lat + "," + v.lon));
            row.put("ZNAME", s.getOrDefault("zone", "-"));
            row.put("ANAME", s.getOrDefault("area", "-"));
            row.put("TNAME", s.getOrDefault("territory", "-"));
            row.put("DNAME", s.getOrDefault("depot", "-"));
            row.put("VNAME", vendorName(client, v.vendor));
            row.put("DRIVER_NAME", driver == null ? "-" : driver.name);
            row.put("DRIVER_MOBILE", driver == null ? "-" : driver.mobile);
            row.put("VEHICLE_TYPE", v.type);
            row.put("BATTERY", s.getOrDefault("battery", "-"));
            row.put("IN_DATETIME", s.getOrDefault("inTime", "-"));
            row.put("OUT_DATETIME", s.getOrDefault("outTime", "-"));
            rows.add(row);
        }
        blocks.put("DATA", rows);
        return answer("TRUE", matching.size() + " vehicle(s) " + listType, blocks);
    }

    // ---------------------------------------------------------------- helpers

    /** The client's vehicles that pass the filters; "All", "-", "0" or "" is no filter. The type
        filter takes a vehicle type or a business (the business of the depot that holds the vehicle). */
    static List<Vehicle> filtered(Call c, Client client, String vendor, String zone, String area,
                                          String territory, String depot, String type) {
        List<Vehicle> list = new ArrayList<>();
        for (Vehicle v : client.vehicles) {
            Map<String, String> s = status(c, v);
            if (matches(vendor, v.vendor, vendorName(client, v.vendor)) && matches(zone, s.get("zone"))
                    && matches(area, s.get("area")) && matches(territory, s.get("territory"))
                    && matches(depot, s.get("depot")) && matches(type, kinds(c, v))) {
                list.add(v);
            }
        }
        return list;
    }

    private static boolean matches(String filter, String... values) {
        String f = filter == null ? "" : filter.trim();
        if (f.isEmpty() || f.equals("-") || f.equals("0") || f.equalsIgnoreCase("All")) {
            return true;
        }
        for (String value : values) {
            if (value != null && value.equalsIgnoreCase(f)) {
                return true;
            }
        }
        return false;
    }

    /** The vehicle's type and the names of the businesses of the <depot> that holds it. */
    private static String[] kinds(Call c, Vehicle v) {
        List<String> kinds = new ArrayList<>(List.of(v.type));
        for (Map<String, String> depot : c.data.records("depot")) {
            if (List.of(depot.getOrDefault("vehicles", "").split(",")).contains(v.id)) {
                for (Map<String, String> b : c.data.records("business")) {
                    if (List.of(depot.getOrDefault("businesses", "").split(",")).contains(b.get("id"))) {
                        kinds.add(b.get("name"));
                    }
                }
            }
        }
        return kinds.toArray(new String[0]);
    }

    /** The vehicle's <fleetStatus> record (empty when it has none). */
    private static Map<String, String> status(Call c, Vehicle v) {
        for (Map<String, String> r : c.data.records("fleetStatus")) {
            if (v.rto.equalsIgnoreCase(r.get("vehicle"))) {
                return r;
            }
        }
        return Map.of();
    }

    private static boolean hasStatus(Call c, Vehicle v, String category) {
        for (String s : status(c, v).getOrDefault("statuses", "").split("\\s*,\\s*")) {
            if (!s.isEmpty() && s.equalsIgnoreCase(category.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String gpsTime(Call c, Vehicle v) {
        return !v.updated.isEmpty() ? v.updated : status(c, v).getOrDefault("gpsTime", "-");
    }

    private static boolean isAlertKind(String kind) {
        for (String[] count : ALERT_COUNTS) {
            if (count[1].equalsIgnoreCase(kind.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The <alert> records of this kind on the given vehicles, in file order. */
    private static List<Map<String, String>> alerts(Call c, List<Vehicle> vehicles, String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> a : c.data.records("alert")) {
            if (!kind.trim().equalsIgnoreCase(a.get("kind"))) {
                continue;
            }
            for (Vehicle v : vehicles) {
                if (v.rto.equalsIgnoreCase(a.get("vehicle"))) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    private static String vendorName(Client client, String id) {
        for (Vendor vendor : client.vendors) {
            if (vendor.id.equalsIgnoreCase(id)) {
                return vendor.name;
            }
        }
        return "-";
    }

    private static <T> List<T> page(List<T> all, int slot, int size) {
        int from = Math.min(all.size(), (slot - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** {"Status":..,"MSG":..,"DATA1":[{..}],..} with string values. */
    static String answer(String status, String msg, Map<String, List<Map<String, String>>> blocks) {
        StringBuilder json = new StringBuilder("{\"Status\":").append(Reply.quote(status))
                .append(",\"MSG\":").append(Reply.quote(msg));
        for (Map.Entry<String, List<Map<String, String>>> block : blocks.entrySet()) {
            json.append(',').append(Reply.quote(block.getKey())).append(":[");
            for (int i = 0; i < block.getValue().size(); i++) {
                json.append(i == 0 ? "{" : ",{");
                int n = 0;
                for (Map.Entry<String, String> e : block.getValue().get(i).entrySet()) {
                    json.append(n++ == 0 ? "" : ",").append(Reply.quote(e.getKey())).append(':')
                            .append(Reply.quote(e.getValue()));
                }
                json.append('}');
            }
            json.append(']');
        }
        return json.append('}').toString();
    }
}

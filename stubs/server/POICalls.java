/* POI module answers of the stand-in server (stubs/server/StandInServer.java): the POI activity
   by zone, vehicle, trip and point, the missed-POI lists, the POI dashboards and their zone, ward,
   route and vendor drill-downs, the QR history (GetDataList_V2 by data_type); routes of a zone and
   ward (GetTPMList); the POIs on the map
   and their creation, renaming and deletion (get_misc_data, smc_set_geofence, CREATE_POI_ROUTE_AMC);
   route creation (CreateRouteAMC); the vehicle types of the summaries (get_rto_route_list_V2,
   VEHTYPEAMC); QR placing (APP_UTILITY_DATA, PLACE QR). The answers are the JSON the screens read
   with org.json (RouteModel's XML for the vehicle types), computed from the data file's poiType,
   poiPoint, poiRoute/poiStop, poiRun/poiVisit and qrPlaced records (see data.xml) and the
   request; creations and updates change those records in memory. Calls of these shared methods
   that are not the POI screens' (other data and list types, clients without POI routes) get null,
   left to the other areas' answers; the zone, ward and contractor lists are SmcCalls'. */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import server.Data.Client;
import server.Data.Device;
import server.Data.Vehicle;
import server.Data.Vendor;
import server.Data.Ward;
import server.Data.Zone;

final class POICalls {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    static void register(StandInServer s) {
        s.soap("GetDataList_V2", POICalls::dataList);
        s.soap("GetTPMList", POICalls::routeList);
        s.soap("get_misc_data", POICalls::geofenceList);
        s.soap("smc_set_geofence", POICalls::setGeofence);
        s.soap("CREATE_POI_ROUTE_AMC", POICalls::setRoutePoi);
        s.soap("CreateRouteAMC", POICalls::createRoute);
        s.soap("get_rto_route_list_V2", POICalls::vehicleTypes);
        s.soap("APP_UTILITY_DATA", POICalls::utility);
    }

    // ---------------------------------------------------------------- GetDataList_V2

    /** GetDataList_V2 (Api.dashboard: client_id, mobile_no, vendor_id, data_type, zone_id, ward_id,
        search_by, search_text, business_id; Api.getPOINameList: client_id, mobile_no, data_type,
        zone_id, ward_id, search_text): by data_type. */
    static String dataList(Call c) {
        String type = c.p("data_type").toUpperCase(Locale.US);
        Client client = client(c);
        if (client == null) {
            return DATA_TYPES.contains(type) ? table(false, "Client " + c.p("client_id") + " is not registered", "DATA1",
                    new ArrayList<>()) : null;
        }
        switch (type) {
            case "POI-SUMMARY": return activityByZone(c, client);
            case "POI-VEHICLE": return activityByVehicle(c, client);
            case "POI-TRIP": return activityByTrip(c, client);
            case "POI-TRIP-POI": return activityByPoint(c, client);
            case "MISSED POI-VEHICLES": return missedByVehicle(c, client);
            case "SCH MISSED POI-LIST": return pointList(c, client);
            case "POI DASHBOARD": return dashboard(c, client, false);
            case "POI DASHBOARD V2": return dashboard(c, client, true);
            case "POI DASHBOARD V2 - ZONEWISE":
            case "POI DASHBOARD V2 - VENDOR_ZONE_WISE": return summaryByZone(c, client);
            case "POI DASHBOARD V2 - WARDWISE":
            case "POI DASHBOARD V2 - VENDOR_WARD_WISE": return summaryByWard(c, client);
            case "POI DASHBOARD V2 - ROUTEWISE":
            case "POI DASHBOARD V2 - VENDOR_ROUTE_WISE": return summaryByRoute(c, client);
            case "POI DASHBOARD V2 - VENDORWISE": return summaryByVendor(c, client);
            case "GET TRIP POI": return routePoints(c, client);
            case "GET POI LIST": return points(c, client);
            case "PLACE QR HISTORY": return qrHistory(c, client);
            default:
                return null; // another area's data type
        }
    }

    private static final Set<String> DATA_TYPES = Set.of("POI-SUMMARY", "POI-VEHICLE", "POI-TRIP", "POI-TRIP-POI",
            "MISSED POI-VEHICLES", "SCH MISSED POI-LIST", "POI DASHBOARD", "POI DASHBOARD V2", "POI DASHBOARD V2 - ZONEWISE",
            "POI DASHBOARD V2 - VENDOR_ZONE_WISE", "POI DASHBOARD V2 - WARDWISE", "POI DASHBOARD V2 - VENDOR_WARD_WISE",
            "POI DASHBOARD V2 - ROUTEWISE", "POI DASHBOARD V2 - VENDOR_ROUTE_WISE", "POI DASHBOARD V2 - VENDORWISE",
            "GET TRIP POI", "GET POI LIST", "PLACE QR HISTORY");

    /** POI-SUMMARY: the day's runs (business_id dd-MMM-yyyy) per zone and contractor, filtered by
        search_text in either name. */
    private static String activityByZone(Call c, Client client) {
        LocalDate day = day(c.p("business_id"));
        Map<String, Counts> groups = group(c, client, runs(c, client, day, null),
                run -> zoneOf(client, route(c, run)).name + "\t" + vendorName(client, vehicle(c, client, run)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Counts> g : groups.entrySet()) {
            String[] key = g.getKey().split("\t");
            if (!matches(c.p("search_text"), key[0], key[1])) {
                continue;
            }
            Counts n = g.getValue();
            rows.add(row("ZONE_NAME", key[0], "VENDOR_NAME", key[1], "VEHICLES", n.vehicles.size(), "TRIPS", n.trips,
                    "TOTAL_POI", n.total, "ATTENDED", n.attended(), "ONTIME", n.ontime, "EARLY", n.early,
                    "LATE", n.delay, "PENDING", n.pending, "MISSED", n.missed));
        }
        return table(!rows.isEmpty(), rows.size() + " zone(s) on " + DAY.format(day), "DATA1", rows);
    }

    /** POI-VEHICLE (SMCPOI_Vehicles): the day's runs in one zone (zone_id: its id or name) per vehicle,
        filtered by search_text in the vehicle number or driver. */
    private static String activityByVehicle(Call c, Client client) {
        LocalDate day = day(c.p("business_id"));
        Zone zone = zone(client, c.p("zone_id"));
        if (zone == null) {
            return table(false, "Zone " + c.p("zone_id") + " not found", "DATA1", new ArrayList<>());
        }
        List<Map<String, String>> runs = new ArrayList<>();
        for (Map<String, String> run : runs(c, client, day, null)) {
            if (zoneOf(client, route(c, run)) == zone) {
                runs.add(run);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Counts> g : group(c, client, runs, run -> rto(vehicle(c, client, run))).entrySet()) {
            Counts n = g.getValue();
            if (!matches(c.p("search_text"), g.getKey(), n.driver)) {
                continue;
            }
            rows.add(row("VEHICLE_RTO_NO", g.getKey(), "DRIVER_NAME", n.driver, "DRIVER_MOB", n.driverMobile,
                    "TRIPS", n.trips, "TOTAL_POI", n.total, "ATTENDED", n.attended(), "ONTIME", n.ontime,
                    "EARLY", n.early, "DELAY", n.delay, "PENDING", n.pending, "MISSED", n.missed));
        }
        return table(!rows.isEmpty(), rows.size() + " vehicle(s) in " + zone.name, "DATA1", rows);
    }

    /** POI-TRIP: the day's runs of one vehicle (zone_id = its registration number), filtered by
        search_text in the trip id or route name. */
    private static String activityByTrip(Call c, Client client) {
        LocalDate day = day(c.p("business_id"));
        String rto = c.p("zone_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> run : runs(c, client, day, null)) {
            Map<String, String> route = route(c, run);
            if (!rto(vehicle(c, client, run)).equalsIgnoreCase(rto)
                    || !matches(c.p("search_text"), run.get("id"), route.get("name"))) {
                continue;
            }
            List<Map<String, String>> stops = stops(c, route.get("id"));
            Counts n = new Counts();
            n.add(c, client, run);
            String date = DAY.format(day) + " ";
            rows.add(row("TRIP_ID", run.get("id"), "ROUTE_NAME", route.get("name"),
                    "SCHEDULED_TRIP_START_DATETIME", stops.isEmpty() ? "-" : date + stops.get(0).get("in"),
                    "SCHEDULED_TRIP_END_DATETIME", stops.isEmpty() ? "-" : date + stops.get(stops.size() - 1).get("out"),
                    "ACTUAL_TRIP_START_DATETIME", "-".equals(run.get("start")) ? "-" : date + run.get("start"),
                    "ACTUAL_TRIP_END_DATETIME", "-".equals(run.get("end")) ? "-" : date + run.get("end"),
                    "TOTAL POI", n.total, "ATTENDED", n.attended(), "ONTIME", n.ontime, "EARLY", n.early,
                    "DELAY", n.delay, "PENDING", n.pending, "MISSED", n.missed));
        }
        return table(!rows.isEmpty(), rows.size() + " trip(s) of " + rto, "DATA1", rows);
    }

    /** POI-TRIP-POI: the points of one run (zone_id = the trip id) with what the vehicle did at
        each, filtered by search_text in the point name. */
    private static String activityByPoint(Call c, Client client) {
        Map<String, String> run = find(c, "poiRun", c.p("zone_id"));
        if (run == null || !client.id.equalsIgnoreCase(route(c, run).get("client"))) {
            return table(false, "Trip " + c.p("zone_id") + " not found", "DATA1", new ArrayList<>());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : visitRows(c, client, run)) {
            if (matches(c.p("search_text"), (String) r.get("POINT_NAME"))) {
                rows.add(r);
            }
        }
        return table(!rows.isEmpty(), rows.size() + " point(s) of trip " + run.get("id"), "DATA1", rows);
    }

    /** MISSED POI-VEHICLES: today's runs per vehicle, with their missed and other counts. */
    private static String missedByVehicle(Call c, Client client) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Counts> g : group(c, client, runs(c, client, LocalDate.now(), null),
                run -> rto(vehicle(c, client, run))).entrySet()) {
            Counts n = g.getValue();
            Vehicle v = c.data.vehicle(client, g.getKey());
            rows.add(row("VEHICLE_RTO_NO", g.getKey(), "TRIPS", n.trips, "TOTAL_POI", n.total, "MISSED", n.missed,
                    "DELAY", n.delay, "ONTIME", n.ontime, "PENDING", n.pending, "EARLY", n.early,
                    "DRIVER_NAME", n.driver, "DRIVER_MOB", n.driverMobile, "ATTENDED", n.attended(),
                    "ROUTE_NAME", String.join(", ", n.routes), "VNAME", vendorName(client, v),
                    "PERFORMANCE", n.performance()));
        }
        return table(true, rows.isEmpty() ? "No POI scheduled today" : rows.size() + " vehicle(s) today", "DATA1", rows);
    }

    /** SCH MISSED POI-LIST: today's points of one vehicle (search_text; "-" = every vehicle) whose
        status is business_id: MISSED, PENDING, EARLY, ONTIME, DELAY, ATTENDED (the three reached
        ones) or TOTAL (all). */
    private static String pointList(Call c, Client client) {
        String rto = c.p("search_text");
        String type = c.p("business_id").toUpperCase(Locale.US);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> run : runs(c, client, LocalDate.now(), null)) {
            if (!rto.isEmpty() && !"-".equals(rto) && !rto(vehicle(c, client, run)).equalsIgnoreCase(rto)) {
                continue;
            }
            for (Map<String, Object> r : visitRows(c, client, run)) {
                String status = (String) r.get("TRIP_STATUS");
                if (type.equals("TOTAL") || type.equals(status)
                        || (type.equals("ATTENDED") && !status.equals("MISSED") && !status.equals("PENDING"))) {
                    r.put("ROUTE_NAME", route(c, run).get("name"));
                    rows.add(r);
                }
            }
        }
        return table(true, rows.isEmpty() ? "No " + type.toLowerCase(Locale.US) + " POI today" : rows.size() + " POI", "DATA1", rows);
    }

    /** POI DASHBOARD (vendor_id, zone_id, ward_id; "0" = all) and POI DASHBOARD V2 (vendor_id,
        search_by = vehicle type, "ALL" = all): one row of today's totals. */
    private static String dashboard(Call c, Client client, boolean v2) {
        Filter f = new Filter(c, v2);
        Counts n = new Counts();
        for (Map<String, String> run : runs(c, client, LocalDate.now(), f)) {
            n.add(c, client, run);
        }
        int vehicles = 0;
        for (Vehicle v : client.vehicles) {
            vehicles += f.vendorAndType(v) ? 1 : 0;
        }
        Map<String, Object> r = countRow(n, vehicles);
        return table(true, "POI dashboard of " + client.name, "DATA1", List.of(r));
    }

    /** ZONEWISE / VENDOR_ZONE_WISE: today's totals per zone for vendor_id and search_by. */
    private static String summaryByZone(Call c, Client client) {
        Filter f = new Filter(c, true);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Counts> g : group(c, client, runs(c, client, LocalDate.now(), f),
                run -> zoneOf(client, route(c, run)).id).entrySet()) {
            Zone z = zoneOf(client, row("zone", g.getKey()));
            Map<String, Object> r = row("ZONE_ID", z.id, "ZONE_NAME", z.name, "VNAME", vendorNames(client, g.getValue()));
            r.putAll(countRow(g.getValue(), g.getValue().vehiclesOfRoutes.size()));
            rows.add(r);
        }
        return table(!rows.isEmpty(), rows.size() + " zone(s)", "DATA1", rows);
    }

    /** WARDWISE / VENDOR_WARD_WISE: today's totals per ward of zone_id. */
    private static String summaryByWard(Call c, Client client) {
        Filter f = new Filter(c, true);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Counts> g : group(c, client, runs(c, client, LocalDate.now(), f),
                run -> route(c, run).get("ward")).entrySet()) {
            Zone z = zoneOfWard(client, g.getKey());
            Ward w = ward(client, g.getKey());
            Map<String, Object> r = row("WARD_ID", g.getKey(), "WARDID", g.getKey(), "WARD_NAME", w == null ? "-" : w.name, "ZONE_ID", z.id,
                    "ZONE_NAME", z.name, "VNAME", vendorNames(client, g.getValue()));
            r.putAll(countRow(g.getValue(), g.getValue().vehiclesOfRoutes.size()));
            rows.add(r);
        }
        return table(!rows.isEmpty(), rows.size() + " ward(s)", "DATA1", rows);
    }

    /** ROUTEWISE / VENDOR_ROUTE_WISE: today's runs of zone_id and ward_id, one row each. */
    private static String summaryByRoute(Call c, Client client) {
        Filter f = new Filter(c, true);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> run : runs(c, client, LocalDate.now(), f)) {
            Counts n = new Counts();
            n.add(c, client, run);
            Vehicle v = vehicle(c, client, run);
            Map<String, Object> r = row("TRIP_ID", run.get("id"), "ROUTE_NAME", route(c, run).get("name"),
                    "VEHICLE_RTO_NO", rto(v), "VENDORID", v == null ? "-" : v.vendor, "VNAME", vendorName(client, v));
            r.putAll(countRow(n, n.vehiclesOfRoutes.size()));
            rows.add(r);
        }
        return table(!rows.isEmpty(), rows.isEmpty() ? "No route found" : rows.size() + " route(s)", "DATA1", rows);
    }

    /** VENDORWISE: today's totals per vendor (vendor_id "0" = every vendor). */
    private static String summaryByVendor(Call c, Client client) {
        Filter f = new Filter(c, true);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Counts> g : group(c, client, runs(c, client, LocalDate.now(), f), run -> {
            Vehicle v = vehicle(c, client, run);
            return v == null ? "-" : v.vendor;
        }).entrySet()) {
            Map<String, Object> r = row("VENDOR_ID", g.getKey(), "VNAME", vendorName(client, g.getKey()));
            r.putAll(countRow(g.getValue(), g.getValue().vehiclesOfRoutes.size()));
            rows.add(r);
        }
        return table(!rows.isEmpty(), rows.size() + " vendor(s)", "DATA1", rows);
    }

    /** GET TRIP POI (search_text = the route id): the route's points in order. */
    private static String routePoints(Call c, Client client) {
        Map<String, String> route = find(c, "poiRoute", c.p("search_text"));
        if (route == null || !client.id.equalsIgnoreCase(route.get("client"))) {
            return table(false, "Route " + c.p("search_text") + " not found", "DATA1", new ArrayList<>());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> stop : stops(c, route.get("id"))) {
            Map<String, String> p = find(c, "poiPoint", stop.get("poi"));
            rows.add(row("POI_ID", p.get("id"), "POINT_NAME", p.get("name"), "POINT_LAT", p.get("lat"),
                    "POINT_LON", p.get("lon"), "POINT_RADIUS", p.get("radius"), "HOUSES", p.get("houses"),
                    "SHOPS", p.get("shops"), "IN_TIME", stop.get("in"), "OUT_TIME", stop.get("out"),
                    "HALT_MINS", stop.get("halt"), "IS_NEW", "Y".equals(p.get("isNew")) ? "NEW" : "OLD"));
        }
        return table(true, rows.size() + " POI on " + route.get("name"), "DATA1", rows);
    }

    /** GET POI LIST (zone_id, ward_id; "0" = all): the client's points, with the times of the
        route stop they are on ("-" when on none). */
    private static String points(Call c, Client client) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> p : records(c, "poiPoint", client)) {
            if (!all(c.p("zone_id")) && !p.get("zone").equalsIgnoreCase(c.p("zone_id"))
                    || !all(c.p("ward_id")) && !p.get("ward").equalsIgnoreCase(c.p("ward_id"))) {
                continue;
            }
            Map<String, String> stop = stopOf(c, p.get("id"));
            rows.add(row("GEO_ID", p.get("id"), "GEOFENCE_NAME", p.get("name"), "LATITUDE", p.get("lat"),
                    "LONGITUDE", p.get("lon"), "RADIUS", p.get("radius"), "GEOFENCE_TYPE", typeName(c, p.get("type")),
                    "START_END_LOCATION", "N", "POI_TYPE_ID", p.get("type"), "ZONE_ID", p.get("zone"),
                    "WARD_ID", p.get("ward"), "HOUSES_IN_POI", p.get("houses"), "SHOPS_IN_POI", p.get("shops"),
                    "IN_TIME", stop == null ? "-" : stop.get("in"), "OUT_TIME", stop == null ? "-" : stop.get("out")));
        }
        return table(true, rows.size() + " POI", "DATA1", rows);
    }

    /** PLACE QR HISTORY: the QR codes this mobile number placed for the client. */
    private static String qrHistory(Call c, Client client) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> q : records(c, "qrPlaced", client)) {
            if (Data.mobile(q.get("by")).equals(Data.mobile(c.p("mobile_no")))) {
                Zone z = zone(client, q.get("zone"));
                Ward w = ward(client, q.get("ward"));
                rows.add(row("QR_CODE", q.get("code"), "HOUSE_NO", q.get("house"), "LANE_NO", q.get("lane"),
                        "LAT", q.get("lat"), "LON", q.get("lon"), "OS_TYPE", q.get("os"),
                        "ZONE_NAME", z == null ? "-" : z.name, "WARD_NAME", w == null ? "-" : w.name));
            }
        }
        return table(true, rows.size() + " QR code(s) placed", "DATA1", rows);
    }

    // ---------------------------------------------------------------- other methods

    /** GetTPMList (client_id, zone_id, ward_id, vendor_id, ...): the client's routes in the zone
        and ward ("", "0" and "00000" = all) with their vehicle, as the POI screens' route lists;
        null for a client without POI routes, and for one whose routes run on TPM schedules (AMC:
        CswmCalls lists them, with their schedules where they have one, in the form its route and
        TPM screens read). */
    static String routeList(Call c) {
        Client client = client(c);
        if (client == null || records(c, "poiRoute", client).isEmpty()
                || !records(c, "tpmSchedule", client).isEmpty()) {
            return null; // not a client of the POI routes, or CswmCalls'
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> route : records(c, "poiRoute", client)) {
            Vehicle v = vehicleById(client, route.get("vehicle"));
            if (!all(c.p("zone_id")) && !route.get("zone").equalsIgnoreCase(c.p("zone_id"))
                    || !all(c.p("ward_id")) && !route.get("ward").equalsIgnoreCase(c.p("ward_id"))
                    || !all(c.p("vendor_id")) && (v == null || !v.vendor.equalsIgnoreCase(c.p("vendor_id")))) {
                continue;
            }
            Zone z = zoneOf(client, route);
            Ward w = ward(client, route.get("ward"));
            List<Map<String, String>> stops = stops(c, route.get("id"));
            rows.add(row("TRIP_ID", route.get("id"), "TRIP_NAME", route.get("name"), "VEHICLE_ID", v == null ? "-" : v.id,
                    "VEHICLE_RTO_NO", rto(v), "VEHICLE_TYPE", v == null ? "-" : v.type, "VNAME", vendorName(client, v),
                    "ZONE_ID", z.id, "ZONE_NAME", z.name, "WARD_ID", w == null ? "-" : w.id, "WARD_NAME", w == null ? "-" : w.name,
                    "SCHEDULE_TIME", stops.isEmpty() ? "-" : stops.get(0).get("in")));
        }
        return rows.isEmpty() ? table("FALSE", "No route found for the selected zone and ward", "DATA", rows)
                : table("TRUE", rows.size() + " route(s)", "DATA", rows);
    }

    /** get_misc_data (client_id, data_type SMC GEOFENCE LIST, paramlist): the client's POIs with
        their type, zone and ward. */
    static String geofenceList(Call c) {
        if (!"SMC GEOFENCE LIST".equalsIgnoreCase(c.p("data_type"))) {
            return null; // another area's data type
        }
        Client client = client(c);
        if (client == null) {
            return table("FALSE", "Client " + c.p("client_id") + " is not registered", "DATA", new ArrayList<>());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> p : records(c, "poiPoint", client)) {
            Zone z = zone(client, p.get("zone"));
            Ward w = ward(client, p.get("ward"));
            rows.add(row("GID", p.get("id"), "GNM", p.get("name"), "LAT", p.get("lat"), "LON", p.get("lon"),
                    "POI_ID", p.get("type"), "POI_NM", typeName(c, p.get("type")), "ZN_ID", p.get("zone"),
                    "ZN_NM", z == null ? "-" : z.name, "WD_ID", p.get("ward"), "WD_NM", w == null ? "-" : w.name));
        }
        return table("TRUE", rows.size() + " POI of " + client.name, "DATA", rows);
    }

    /** smc_set_geofence (client_id, mobile_no, action CREATE / RENAME / DELETE, geo_id, geo_name,
        lat, lon, poi_id = the type, zone_id, ward_id): [{FLAG, MSG}]. */
    static String setGeofence(Call c) {
        Client client = client(c);
        if (client == null) {
            return flag(false, "Client " + c.p("client_id") + " is not registered");
        }
        String name = c.p("geo_name");
        switch (c.p("action").toUpperCase(Locale.US)) {
            case "CREATE": {
                String refused = checkNew(c, client, name);
                if (refused != null) {
                    return flag(false, refused);
                }
                Map<String, String> p = newPoint(c, client, name, "0", "0");
                return flag(true, "POI " + name + " created (" + p.get("id") + ")");
            }
            case "RENAME": {
                Map<String, String> p = find(c, "poiPoint", c.p("geo_id"));
                if (p == null || !client.id.equalsIgnoreCase(p.get("client"))) {
                    return flag(false, "POI " + c.p("geo_id") + " not found");
                }
                if (name.isEmpty()) {
                    return flag(false, "Please give the POI a name");
                }
                String old = p.get("name");
                p.put("name", name);
                return flag(true, "POI " + old + " renamed to " + name);
            }
            case "DELETE": {
                Map<String, String> p = find(c, "poiPoint", c.p("geo_id"));
                if (p == null || !client.id.equalsIgnoreCase(p.get("client"))) {
                    return flag(false, "POI " + c.p("geo_id") + " not found");
                }
                Map<String, String> stop = stopOf(c, p.get("id"));
                if (stop != null) {
                    return flag(false, "POI " + p.get("name") + " is on route " + find(c, "poiRoute", stop.get("parent")).get("name")
                            + " and cannot be deleted");
                }
                c.data.records("poiPoint").remove(p);
                return flag(true, "POI " + p.get("name") + " deleted");
            }
            default:
                return flag(false, "Unknown action " + c.p("action"));
        }
    }

    /** CREATE_POI_ROUTE_AMC (the smc_set_geofence parameters, House_id, Shop_id, In_time,
        Out_time, TRIPID = the route): CREATE adds the POI as the route's last stop; UPDATE POI
        LOCATION moves the POI geo_id to lat/lon and sets its counts and its stop's times. */
    static String setRoutePoi(Call c) {
        Client client = client(c);
        if (client == null) {
            return flag(false, "Client " + c.p("client_id") + " is not registered");
        }
        String action = c.p("action").toUpperCase(Locale.US);
        Map<String, String> route = find(c, "poiRoute", c.p("TRIPID"));
        if (route != null && !client.id.equalsIgnoreCase(route.get("client"))) {
            route = null;
        }
        int in = minutes(c.p("In_time")), out = minutes(c.p("Out_time"));
        if (in < 0 || out < 0) {
            return flag(false, "Please give the in and out time as HH:mm");
        }
        if (action.equals("CREATE")) {
            String refused = checkNew(c, client, c.p("geo_name"));
            if (refused != null) {
                return flag(false, refused);
            }
            Map<String, String> p = newPoint(c, client, c.p("geo_name"), c.p("House_id"), c.p("Shop_id"));
            if (route == null) {
                return flag(true, "POI " + p.get("name") + " created (" + p.get("id") + ")");
            }
            Map<String, String> stop = new LinkedHashMap<>();
            stop.put("poi", p.get("id"));
            stop.put("in", hhmm(in));
            stop.put("out", hhmm(out));
            stop.put("halt", String.valueOf(Math.floorMod(out - in, 24 * 60)));
            stop.put("parent", route.get("id"));
            c.data.records("poiStop").add(stop);
            return flag(true, "POI " + p.get("name") + " created on route " + route.get("name"));
        }
        if (!action.equals("UPDATE POI LOCATION")) {
            return flag(false, "Unknown action " + c.p("action"));
        }
        Map<String, String> p = find(c, "poiPoint", c.p("geo_id"));
        if (p == null || !client.id.equalsIgnoreCase(p.get("client"))) {
            return flag(false, "POI " + c.p("geo_id") + " not found");
        }
        Map<String, String> stop = route == null ? null : stopOf(c, route.get("id"), p.get("id"));
        if (stop == null) {
            return flag(false, "POI " + p.get("name") + " is not on route " + c.p("TRIPID"));
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(c.p("lat"));
            lon = Double.parseDouble(c.p("lon"));
        } catch (NumberFormatException e) {
            return flag(false, "The current location is not available, please try again");
        }
        p.put("lat", String.valueOf(lat));
        p.put("lon", String.valueOf(lon));
        p.put("houses", c.p("House_id"));
        p.put("shops", c.p("Shop_id"));
        p.put("isNew", "N");
        stop.put("in", hhmm(in));
        stop.put("out", hhmm(out));
        stop.put("halt", String.valueOf(Math.floorMod(out - in, 24 * 60)));
        return flag(true, "POI " + p.get("name") + " updated");
    }

    /** CreateRouteAMC (client_id, mobile_no, trip_name, TRIP_NUMBER, route_id = the POI ids, seq,
        TRAVEL_TIME / HALT_TIME = their in / out times, ZONEID, WARDID, all comma-separated in route
        order): a new route of those stops. {FLAG, MSG}. */
    static String createRoute(Call c) {
        Client client = client(c);
        if (client == null) {
            return Reply.json().put("FLAG", "FALSE").put("MSG", "Client " + c.p("client_id") + " is not registered").toString();
        }
        String[] ids = c.p("route_id").split(","), ins = c.p("TRAVEL_TIME").split(","), outs = c.p("HALT_TIME").split(",");
        String refused = null;
        if (c.p("trip_name").isEmpty() || c.p("TRIP_NUMBER").isEmpty()) {
            refused = "Please give the route name and number";
        } else if (ids.length < 2) {
            refused = "A route needs at least 2 POIs";
        }
        for (Map<String, String> r : records(c, "poiRoute", client)) {
            if (refused == null && r.get("number").equalsIgnoreCase(c.p("TRIP_NUMBER"))) {
                refused = "Route number " + c.p("TRIP_NUMBER") + " already exists (" + r.get("name") + ")";
            }
        }
        for (String id : ids) {
            Map<String, String> p = find(c, "poiPoint", id.trim());
            if (refused == null && (p == null || !client.id.equalsIgnoreCase(p.get("client")))) {
                refused = "POI " + id + " not found";
            }
        }
        if (refused != null) {
            return Reply.json().put("FLAG", "FALSE").put("MSG", refused).toString();
        }
        String routeId = "R" + (900 + c.data.records("poiRoute").size() + 1);
        Map<String, String> route = new LinkedHashMap<>();
        route.put("id", routeId);
        route.put("client", client.id);
        route.put("name", c.p("trip_name"));
        route.put("number", c.p("TRIP_NUMBER"));
        route.put("zone", c.p("ZONEID"));
        route.put("ward", c.p("WARDID"));
        route.put("vehicle", "-");
        c.data.records("poiRoute").add(route);
        for (int i = 0; i < ids.length; i++) {
            int in = i < ins.length ? minutes(ins[i]) : -1, out = i < outs.length ? minutes(outs[i]) : -1;
            Map<String, String> stop = new LinkedHashMap<>();
            stop.put("poi", ids[i].trim());
            stop.put("in", in < 0 ? "-" : hhmm(in));
            stop.put("out", out < 0 ? "-" : hhmm(out));
            stop.put("halt", in < 0 || out < 0 ? "0" : String.valueOf(Math.floorMod(out - in, 24 * 60)));
            stop.put("parent", routeId);
            c.data.records("poiStop").add(stop);
        }
        return Reply.json().put("FLAG", "TRUE").put("MSG", "Route " + c.p("trip_name") + " created with " + ids.length
                + " POIs (" + routeId + ")").toString();
    }

    /** get_rto_route_list_V2 (client_Id = the user's mobile number, list_type VEHTYPEAMC): RESPONCE
        with FLAG, STATUS and ROUTE_LIST = the client's vehicle types, ";"-separated. */
    static String vehicleTypes(Call c) {
        if (!"VEHTYPEAMC".equalsIgnoreCase(c.p("list_type"))) {
            return null; // another area's list type
        }
        Device dev = c.data.device(c.p("client_Id"));
        Client client = dev != null ? c.data.client(dev.client) : c.data.client(c.p("client_Id"));
        if (client == null) {
            return Reply.xml().open("RESPONCE").el("FLAG", "FALSE").el("STATUS", "Mobile number " + c.p("client_Id")
                    + " is not registered").close("RESPONCE").toString();
        }
        Set<String> types = new LinkedHashSet<>();
        for (Vehicle v : client.vehicles) {
            types.add(v.type);
        }
        return Reply.xml().open("RESPONCE").el("FLAG", "TRUE").el("STATUS", types.size() + " vehicle type(s)")
                .el("ROUTE_LIST", types.isEmpty() ? "NO DATA" : String.join(";", types)).close("RESPONCE").toString();
    }

    /** APP_UTILITY_DATA (umobile, data_type PLACE QR, p1 = the code, p2 house, p3 lane, p8 zone, p9
        ward, p4 lat, p5 lon, p7 os): keeps the placement; a code placed before is refused. {FLAG, MSG}. */
    static String utility(Call c) {
        if (!"PLACE QR".equalsIgnoreCase(c.p("data_type"))) {
            return null; // another area's data type (SCAN QR POI: the vehicle list's)
        }
        Device dev = c.data.device(c.p("umobile"));
        Client client = dev == null ? null : c.data.client(dev.client);
        if (client == null) {
            return Reply.json().put("FLAG", "FALSE").put("MSG", "Mobile number " + c.p("umobile") + " is not registered").toString();
        }
        String code = c.p("p1");
        if (code.isEmpty()) {
            return Reply.json().put("FLAG", "FALSE").put("MSG", "No QR code was scanned").toString();
        }
        for (Map<String, String> q : records(c, "qrPlaced", client)) {
            if (q.get("code").equalsIgnoreCase(code)) {
                return Reply.json().put("FLAG", "FALSE").put("MSG", "QR code " + code + " is already placed at house "
                        + q.get("house") + ", lane " + q.get("lane")).toString();
            }
        }
        Map<String, String> q = new LinkedHashMap<>();
        q.put("code", code);
        q.put("client", client.id);
        q.put("house", c.p("p2"));
        q.put("lane", c.p("p3"));
        q.put("zone", c.p("p8"));
        q.put("ward", c.p("p9"));
        q.put("lat", c.p("p4"));
        q.put("lon", c.p("p5"));
        q.put("os", c.p("p7"));
        q.put("by", Data.mobile(c.p("umobile")));
        c.data.records("qrPlaced").add(q);
        return Reply.json().put("FLAG", "TRUE").put("MSG", "QR code " + code + " placed at house " + c.p("p2")).toString();
    }

    // ---------------------------------------------------------------- runs and their counts

    /** The filters of the dashboards: vendor_id; zone_id and ward_id ("0" = all); for V2 also the
        vehicle type in search_by ("ALL" = all). */
    private static final class Filter {
        final String vendor, zone, ward, type;

        Filter(Call c, boolean v2) {
            vendor = c.p("vendor_id");
            zone = c.p("zone_id");
            ward = c.p("ward_id");
            type = v2 ? c.p("search_by") : "ALL";
        }

        boolean vendorAndType(Vehicle v) {
            return (all(vendor) || v != null && v.vendor.equalsIgnoreCase(vendor))
                    && (all(type) || "ALL".equalsIgnoreCase(type) || v != null && v.type.equalsIgnoreCase(type));
        }

        boolean accepts(Map<String, String> route, Vehicle v) {
            return vendorAndType(v) && (all(zone) || route.get("zone").equalsIgnoreCase(zone))
                    && (all(ward) || route.get("ward").equalsIgnoreCase(ward));
        }
    }

    /** What happened at the stops of some runs. */
    private static final class Counts {
        int trips, total, early, ontime, delay, pending, missed;
        final Set<String> vehicles = new LinkedHashSet<>(), vehiclesOfRoutes = new LinkedHashSet<>(),
                routes = new LinkedHashSet<>(), vendors = new LinkedHashSet<>();
        String driver = "-", driverMobile = "-";

        int attended() {
            return early + ontime + delay;
        }

        int performance() {
            return total == 0 ? 0 : Math.round(attended() * 100f / total);
        }

        void add(Call c, Client client, Map<String, String> run) {
            Map<String, String> route = route(c, run);
            Vehicle v = vehicle(c, client, run);
            trips++;
            if (v != null) {
                vehicles.add(v.id);
                vehiclesOfRoutes.add(v.id);
                vendors.add(v.vendor);
            }
            routes.add(route.get("name"));
            driver = run.getOrDefault("driver", "-");
            driverMobile = run.getOrDefault("driverMobile", "-");
            for (Map<String, String> stop : stops(c, route.get("id"))) {
                total++;
                switch (status(c, run, stop)) {
                    case "EARLY": early++; break;
                    case "ONTIME": ontime++; break;
                    case "DELAY": delay++; break;
                    case "PENDING": pending++; break;
                    default: missed++;
                }
            }
        }
    }

    private static Map<String, Object> countRow(Counts n, int totalVehicles) {
        return row("TOTAL_VEHICLE", totalVehicles, "ASSIGN_VEHICLE", n.vehicles.size(), "TOTAL_POI", n.total,
                "POI_ATTENDED", n.attended(), "SCH_MISSED", n.missed, "PENDING", n.pending, "EARLY", n.early,
                "ONTIME", n.ontime, "DELAYED", n.delay, "PERFORMANCE", n.performance(), "MISSED", n.missed + n.pending);
    }

    /** The runs of the client's routes on a day that pass the filter (null = all). */
    private static List<Map<String, String>> runs(Call c, Client client, LocalDate day, Filter f) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> run : c.data.records("poiRun")) {
            Map<String, String> route = route(c, run);
            if (route != null && client.id.equalsIgnoreCase(route.get("client"))
                    && LocalDate.now().plusDays(Integer.parseInt(run.getOrDefault("day", "0"))).equals(day)
                    && (f == null || f.accepts(route, vehicle(c, client, run)))) {
                list.add(run);
            }
        }
        return list;
    }

    private static Map<String, Counts> group(Call c, Client client, List<Map<String, String>> runs,
                                             Function<Map<String, String>, String> key) {
        Map<String, Counts> groups = new LinkedHashMap<>();
        for (Map<String, String> run : runs) {
            groups.computeIfAbsent(key.apply(run), k -> new Counts()).add(c, client, run);
        }
        return groups;
    }

    /** EARLY (reached before its in time), ONTIME (by its out time), DELAY (later), PENDING (not
        reached, run going on) or MISSED (not reached, run ended). */
    private static String status(Call c, Map<String, String> run, Map<String, String> stop) {
        Map<String, String> visit = visit(c, run, stop);
        if (visit == null) {
            return "Y".equalsIgnoreCase(run.get("ended")) ? "MISSED" : "PENDING";
        }
        int reach = minutes(visit.get("reach"));
        return reach < minutes(stop.get("in")) ? "EARLY" : reach <= minutes(stop.get("out")) ? "ONTIME" : "DELAY";
    }

    /** One row per stop of a run: the point, its schedule and what the vehicle did there. */
    private static List<Map<String, Object>> visitRows(Call c, Client client, Map<String, String> run) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Vehicle v = vehicle(c, client, run);
        int index = 1;
        for (Map<String, String> stop : stops(c, route(c, run).get("id"))) {
            Map<String, String> p = find(c, "poiPoint", stop.get("poi"));
            Map<String, String> visit = visit(c, run, stop);
            rows.add(row("POINT_INDEX", index++, "POINT_NAME", p.get("name"), "SCHEDULED_IN_TIME", stop.get("in"),
                    "SCHEDULED_OUT_TIME", stop.get("out"), "HOUSES_IN_POI", p.get("houses"), "SHOPS_IN_POI", p.get("shops"),
                    "RESIDENTIAL", p.get("residential"), "POINT_LAT", p.get("lat"), "POINT_LON", p.get("lon"),
                    "VEHICLE_ID", v == null ? "-" : v.id, "TRIP_STATUS", status(c, run, stop),
                    "ACTUAL_REACH_TIME", visit == null ? "-" : visit.get("reach"),
                    "ACTUAL_OUT_TIME", visit == null ? "-" : visit.get("out")));
        }
        return rows;
    }

    // ---------------------------------------------------------------- look-ups

    private static Client client(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            Device dev = c.data.device(c.p("mobile_no"));
            client = dev == null ? null : c.data.client(dev.client);
        }
        return client;
    }

    private static List<Map<String, String>> records(Call c, String tag, Client client) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : c.data.records(tag)) {
            if (client.id.equalsIgnoreCase(r.get("client"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static Map<String, String> find(Call c, String tag, String id) {
        for (Map<String, String> r : c.data.records(tag)) {
            if (id != null && id.equalsIgnoreCase(r.get("id"))) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, String> route(Call c, Map<String, String> run) {
        return find(c, "poiRoute", run.get("route"));
    }

    private static List<Map<String, String>> stops(Call c, String routeId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> s : c.data.records("poiStop")) {
            if (routeId.equals(s.get("parent"))) {
                list.add(s);
            }
        }
        return list;
    }

    /** The stop a POI is on (the first route that has it), or null. */
    private static Map<String, String> stopOf(Call c, String poiId) {
        for (Map<String, String> s : c.data.records("poiStop")) {
            if (poiId.equals(s.get("poi"))) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, String> stopOf(Call c, String routeId, String poiId) {
        for (Map<String, String> s : stops(c, routeId)) {
            if (poiId.equals(s.get("poi"))) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, String> visit(Call c, Map<String, String> run, Map<String, String> stop) {
        for (Map<String, String> v : c.data.records("poiVisit")) {
            if (run.get("id").equals(v.get("parent")) && stop.get("poi").equals(v.get("poi"))) {
                return v;
            }
        }
        return null;
    }

    private static Vehicle vehicle(Call c, Client client, Map<String, String> run) {
        return vehicleById(client, route(c, run).get("vehicle"));
    }

    private static Vehicle vehicleById(Client client, String id) {
        for (Vehicle v : client.vehicles) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    private static String rto(Vehicle v) {
        return v == null ? "-" : v.rto;
    }

    private static String vendorName(Client client, Vehicle v) {
        return v == null ? "-" : vendorName(client, v.vendor);
    }

    private static String vendorName(Client client, String id) {
        for (Vendor vendor : client.vendors) {
            if (vendor.id.equals(id)) {
                return vendor.name;
            }
        }
        return "-";
    }

    private static String vendorNames(Client client, Counts n) {
        List<String> names = new ArrayList<>();
        for (String id : n.vendors) {
            names.add(vendorName(client, id));
        }
        return names.isEmpty() ? "-" : String.join(", ", names);
    }

    /** A zone of the client by id or name. */
    private static Zone zone(Client client, String idOrName) {
        for (Zone z : client.zones) {
            if (z.id.equalsIgnoreCase(idOrName) || z.name.equalsIgnoreCase(idOrName)) {
                return z;
            }
        }
        return null;
    }

    private static Zone zoneOfWard(Client client, String wardId) {
        for (Zone z : client.zones) {
            for (Ward w : z.wards) {
                if (w.id.equalsIgnoreCase(wardId)) {
                    return z;
                }
            }
        }
        return zoneOf(client, row("zone", "-"));
    }

    private static Zone zoneOf(Client client, Map<String, ?> route) {
        Zone z = zone(client, (String) route.get("zone"));
        if (z == null) {
            z = new Zone();
            z.id = (String) route.get("zone");
            z.name = z.id;
        }
        return z;
    }

    private static Ward ward(Client client, String id) {
        for (Zone z : client.zones) {
            for (Ward w : z.wards) {
                if (w.id.equalsIgnoreCase(id)) {
                    return w;
                }
            }
        }
        return null;
    }

    private static String typeName(Call c, String id) {
        Map<String, String> t = find(c, "poiType", id);
        return t == null ? "-" : t.get("name");
    }

    /** Why a new POI of this name can't be made, or null. */
    private static String checkNew(Call c, Client client, String name) {
        if (name.isEmpty()) {
            return "Please give the POI a name";
        }
        if (find(c, "poiType", c.p("poi_id")) == null) {
            return "Unknown POI type " + c.p("poi_id");
        }
        try {
            Double.parseDouble(c.p("lat"));
            Double.parseDouble(c.p("lon"));
        } catch (NumberFormatException e) {
            return "The location is not available, please try again";
        }
        for (Map<String, String> p : records(c, "poiPoint", client)) {
            if (p.get("name").equalsIgnoreCase(name)) {
                return "POI " + name + " already exists (" + p.get("id") + ")";
            }
        }
        return null;
    }

    private static Map<String, String> newPoint(Call c, Client client, String name, String houses, String shops) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("id", "P" + (900 + c.data.records("poiPoint").size() + 1));
        p.put("client", client.id);
        p.put("name", name);
        p.put("type", c.p("poi_id"));
        p.put("zone", c.p("zone_id"));
        p.put("ward", c.p("ward_id"));
        p.put("lat", c.p("lat"));
        p.put("lon", c.p("lon"));
        p.put("radius", "50");
        p.put("houses", houses.isEmpty() ? "0" : houses);
        p.put("shops", shops.isEmpty() ? "0" : shops);
        p.put("residential", "Y");
        p.put("isNew", "Y");
        c.data.records("poiPoint").add(p);
        return p;
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    /** Minutes of the day of "H:mm" / "HH:mm", or -1. */
    private static int minutes(String time) {
        String[] hm = time == null ? new String[0] : time.trim().split(":");
        try {
            int h = Integer.parseInt(hm[0]), m = Integer.parseInt(hm[1]);
            return h < 24 && m < 60 && hm.length == 2 ? h * 60 + m : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** "", "0", "00000" and "-" stand for every zone, ward or vendor. */
    private static boolean all(String id) {
        return id.isEmpty() || id.equals("0") || id.equals("00000") || id.equals("-");
    }

    /** An empty or "-" search matches everything; else a case-insensitive part of any value. */
    private static boolean matches(String search, String... values) {
        if (search.isEmpty() || search.equals("-")) {
            return true;
        }
        for (String v : values) {
            if (v != null && v.toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- JSON

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        return row(keysAndValues);
    }

    /** {"Status": status, "MSG": msg, key: rows}. */
    private static String table(Object status, String msg, String key, List<Map<String, Object>> rows) {
        Map<String, Object> m = obj("Status", status instanceof Boolean ? ((Boolean) status ? "true" : "false") : status, "MSG", msg);
        m.put(key, rows);
        return json(m);
    }

    /** [{"FLAG": TRUE / FALSE, "MSG": msg}], the answer the POI map screens read. */
    private static String flag(boolean ok, String msg) {
        return "[" + Reply.json().put("FLAG", ok ? "TRUE" : "FALSE").put("MSG", msg) + "]";
    }

    private static String json(Object v) {
        if (v instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(Reply.quote(e.getKey().toString())).append(':')
                        .append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object e : (List<?>) v) {
                out.append(out.length() > 1 ? "," : "").append(json(e));
            }
            return out.append(']').toString();
        }
        return Reply.quote(v == null ? "-" : v.toString());
    }
}

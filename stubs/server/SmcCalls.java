/* SMC module answers of the stand-in server (stubs/server/StandInServer.java), the fleet app's
   myfleetvigil/webservice/Api.java calls of the SMC screens: zone, ward and contractor lists and
   the user's current zone (SMCZoneSelection, SMCDashboard, SMCPenalty, SMCVehicleAvailablity),
   the dashboard counts and the free vehicles (GetDataList_V2), the vehicle and trip plan (TPM)
   availability lists and the status changes made on them, the weighbridge summaries at each
   drill-down level, the penalty vehicles (GetDataList) and the penalties applied. Answers are the
   JSON objects the screens read with org.json, computed from the data file's SMC records
   (smcAccess, smcVendor, smcVehicle, tpm, penaltyType, weighbridge, weighing: see data.xml) and
   the request; status changes, the current zone and applied penalties stay in memory. */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import server.Data.Client;
import server.Data.Device;
import server.Data.User;
import server.Data.Vehicle;
import server.Data.Vendor;
import server.Data.Ward;
import server.Data.Zone;

final class SmcCalls {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(StandInServer s) {
        s.soap("GetMyZoneWardVendorList", SmcCalls::myZoneWardVendorList);
        s.soap("GetZoneWardList", c -> zoneWardList(c, false));
        s.soap("GetVendorZoneWardList", c -> zoneWardList(c, true));
        s.soap("SetZoneWard", SmcCalls::setZoneWard);
        s.soap("GetDataList_V2", SmcCalls::dataListV2);
        s.soap("GetDataList", SmcCalls::dataList);
        s.soap("get_vehicle_availability", SmcCalls::vehicleAvailability);
        s.soap("get_vehicle_availability_V3", SmcCalls::vehicleAvailabilityV3);
        s.soap("mark_vehicle_status_V2", SmcCalls::markVehicleStatus);
        s.soap("get_wb_summary_V3", SmcCalls::weighbridgeSummary);
        s.soap("apply_penalty_V2", c -> applyPenalty(c, false));
        s.soap("apply_penalty_V3", c -> applyPenalty(c, true));
    }

    // ---------------------------------------------------------------- zones, wards, vendors

    /** GetMyZoneWardVendorList (client_id, mobile_no, uname, pwd): Status, MSG, ACCESS (the user's
        ZONE_ACCESS, WARD_ACCESS, CURRENT_ZONE, CURRENT_WARD), ZONE and WARD the user may see,
        VENDOR (VENDOR_ID, VNAME, ZONE_ID, ZONE_NAME per contractor and zone) and the client's
        PENALTY types. */
    static String myZoneWardVendorList(Call c) {
        Client client = c.data.client(c.p("client_id"));
        User user = user(c, client);
        if (user == null) {
            return status("FALSE", notRegistered(c));
        }
        Map<String, String> access = access(c.data, user);
        Json j = Json.obj().put("Status", "TRUE").put("MSG", "Data received").arr("ACCESS", List.of(accessRow(user, access)));
        List<Json> zones = new ArrayList<>(), wards = new ArrayList<>(), vendors = new ArrayList<>();
        for (Zone z : client.zones) {
            if (allowed(access.get("zones"), z.id)) {
                zones.add(Json.obj().put("ZN_ID", z.id).put("ZN_NM", z.name));
                for (Ward w : z.wards) {
                    if (allowed(access.get("wards"), w.id)) {
                        wards.add(Json.obj().put("WD_ID", w.id).put("WD_NM", w.name).put("ZN_ID", z.id));
                    }
                }
            }
        }
        for (Map<String, String> v : records(c.data, "smcVendor", client)) {
            Zone z = zone(client, v.get("zone"));
            boolean own = !"VENDOR".equalsIgnoreCase(user.role) || v.get("vendor").equals(user.vendor);
            if (z != null && own && allowed(access.get("zones"), z.id)) {
                vendors.add(Json.obj().put("VENDOR_ID", v.get("vendor")).put("VNAME", vendorName(client, v.get("vendor")))
                        .put("ZONE_ID", z.id).put("ZONE_NAME", z.name));
            }
        }
        List<Json> penalties = new ArrayList<>();
        for (Map<String, String> p : records(c.data, "penaltyType", client)) {
            Json row = Json.obj().put("ID", p.get("id")).put("PENALTY_TYPE", p.get("name"))
                    .put("DEFAULT_AMT", p.getOrDefault("amount", "0")).put("APPLY_TO", p.get("applyTo"));
            for (String[] key : new String[][] {{"vehicleType", "VEHICLE_TYPE"}, {"increased", "INCREASED_PENALTY_AMT"},
                    {"desc", "PENALTY_DESC"}}) {
                if (p.containsKey(key[0])) {
                    row.put(key[1], p.get(key[0]));
                }
            }
            penalties.add(row);
        }
        return j.arr("ZONE", zones).arr("WARD", wards).arr("VENDOR", vendors).arr("PENALTY", penalties).toString();
    }

    /** GetZoneWardList / GetVendorZoneWardList (client_id, mobile_no): Status, MSG, ACCESS, every
        ZONE and WARD of the client (the app keeps those the ACCESS lists allow), and with vendors
        the VENDOR list. */
    static String zoneWardList(Call c, boolean withVendors) {
        Client client = c.data.client(c.p("client_id"));
        User user = user(c, client);
        if (user == null) {
            return status("FALSE", notRegistered(c));
        }
        List<Json> zones = new ArrayList<>(), wards = new ArrayList<>(), vendors = new ArrayList<>();
        for (Zone z : client.zones) {
            zones.add(Json.obj().put("ZN_ID", z.id).put("ZN_NM", z.name));
            for (Ward w : z.wards) {
                wards.add(Json.obj().put("ZN_ID", z.id).put("WD_ID", w.id).put("WD_NM", w.name));
            }
        }
        Json j = Json.obj().put("Status", "TRUE").put("MSG", "Data received")
                .arr("ACCESS", List.of(accessRow(user, access(c.data, user)))).arr("ZONE", zones).arr("WARD", wards);
        if (withVendors) {
            for (Map<String, String> v : records(c.data, "smcVendor", client)) {
                vendors.add(Json.obj().put("VENDOR_ID", v.get("vendor")).put("VNAME", vendorName(client, v.get("vendor")))
                        .put("ZONE_ID", v.get("zone")));
            }
            j.arr("VENDOR", vendors);
        }
        return j.toString();
    }

    /** SetZoneWard (client_id, mobile_no, zone_id, ward_id): makes them the user's current zone
        and ward when the ward lies in the zone and the user's access allows both. A JSON array
        with one FLAG / MSG object. */
    static String setZoneWard(Call c) {
        Client client = c.data.client(c.p("client_id"));
        User user = user(c, client);
        if (user == null) {
            return "[" + flag("FALSE", notRegistered(c)) + "]";
        }
        Zone zone = zone(client, c.p("zone_id"));
        Ward ward = null;
        for (Ward w : zone == null ? new ArrayList<Ward>() : zone.wards) {
            if (w.id.equals(c.p("ward_id"))) {
                ward = w;
            }
        }
        Map<String, String> access = access(c.data, user);
        if (zone == null || ward == null) {
            return "[" + flag("FALSE", "Ward " + c.p("ward_id") + " is not in zone " + c.p("zone_id")) + "]";
        }
        if (!allowed(access.get("zones"), zone.id) || !allowed(access.get("wards"), ward.id)) {
            return "[" + flag("FALSE", "You have no access to " + zone.name + ", " + ward.name) + "]";
        }
        user.zone = zone.id;
        user.ward = ward.id;
        return "[" + flag("TRUE", "Current zone set to " + zone.name + ", ward " + ward.name) + "]";
    }

    // ---------------------------------------------------------------- dashboard and vehicles

    /** GetDataList_V2 (client_id, mobile_no, vendor_id, data_type, zone_id, ward_id, search_by,
        search_text, business_id): DASHBOARD (DATA1 primary vehicles, DATA2 spare vehicles, DATA3
        all, DATA4 the TPMs, counted within zone, ward and vendor, "0" or "" = all) and FREE
        VEHICLES (DATA1: VEHICLE_ID, VEHICLE_RTO_NO of the vehicles on no TPM and not under repair,
        other than search_text). */
    static String dataListV2(Call c) {
        String type = c.p("data_type").toUpperCase();
        if (!type.equals("DASHBOARD") && !type.equals("FREE VEHICLES")) {
            return null;
        }
        Client client = c.data.client(c.p("client_id"));
        if (user(c, client) == null) {
            return status("FALSE", notRegistered(c));
        }
        List<Unit> units = units(c.data, client, c.p("zone_id"), c.p("ward_id"), c.p("vendor_id"));
        if (type.equals("DASHBOARD")) {
            List<Map<String, String>> tpms = tpms(c.data, client, c.p("zone_id"), c.p("ward_id"), c.p("vendor_id"));
            return Json.obj().put("Status", "TRUE").put("MSG", "Data received")
                    .arr("DATA1", List.of(counts(units, "PRIMARY"))).arr("DATA2", List.of(counts(units, "SPARE")))
                    .arr("DATA3", List.of(counts(units, null))).arr("DATA4", List.of(tpmCounts(c.data, client, tpms)))
                    .toString();
        }
        if (type.equals("FREE VEHICLES")) {
            List<Json> rows = new ArrayList<>();
            for (Unit u : units) {
                if (u.tpm == null && !u.garage() && !u.vehicle.id.equals(c.p("search_text"))) {
                    rows.add(Json.obj().put("VEHICLE_ID", u.vehicle.id).put("VEHICLE_RTO_NO", u.vehicle.rto));
                }
            }
            if (rows.isEmpty()) {
                return status("FALSE", "No free vehicle is available");
            }
            return Json.obj().put("Status", "TRUE").put("MSG", rows.size() + " free vehicle(s)").arr("DATA1", rows).toString();
        }
        return null;
    }

    /** GetDataList (client_id, mobile_no, vendor_id, data_type, zone_id, ward_id, search_by,
        search_text): PENALTY VEHICLES: DATA1 with ZONE_NAME, VENDOR_NAME, VEHICLE_RTO_NO,
        SPARE_VEHICLE_RTO_NO and ROUTE_NAME of the contractor's vehicles of type search_by in the
        zone. */
    static String dataList(Call c) {
        if (!c.p("data_type").equalsIgnoreCase("PENALTY VEHICLES")) {
            return null;
        }
        Client client = c.data.client(c.p("client_id"));
        if (user(c, client) == null) {
            return status("FALSE", notRegistered(c));
        }
        List<Json> rows = new ArrayList<>();
        for (Unit u : units(c.data, client, c.p("zone_id"), c.p("ward_id"), c.p("vendor_id"))) {
            if (u.vehicle.type.equalsIgnoreCase(c.p("search_by"))) {
                Unit spare = u.spare();
                rows.add(Json.obj().put("ZONE_NAME", u.zone.name).put("VENDOR_NAME", vendorName(client, u.vehicle.vendor))
                        .put("VEHICLE_RTO_NO", u.vehicle.rto).put("SPARE_VEHICLE_RTO_NO", spare == null ? "-" : spare.vehicle.rto)
                        .put("ROUTE_NAME", u.tpm == null ? "-" : u.tpm.get("name")));
            }
        }
        if (rows.isEmpty()) {
            return status("FALSE", "No " + c.p("search_by") + " vehicle of this contractor in the zone");
        }
        return Json.obj().put("Status", "TRUE").put("MSG", rows.size() + " vehicle(s) found").arr("DATA1", rows).toString();
    }

    /** get_vehicle_availability (client_id, mobile_no, zone_id, search_txt, is_available: 1 those
        that run a TPM, 2 the others, else all): DATA (one row per vehicle of the zone whose number or TPM name
        holds search_txt) and COUNT. */
    static String vehicleAvailability(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (user(c, client) == null) {
            return status("FALSE", notRegistered(c));
        }
        List<Unit> list = new ArrayList<>();
        for (Unit u : units(c.data, client, c.p("zone_id"), "", "")) {
            String state = u.availability();
            boolean runs = state.equals("Available") || state.equals("Spare");
            boolean wanted = c.p("is_available").equals("1") ? runs : !c.p("is_available").equals("2") || !runs;
            if (wanted && u.matches(c.p("search_txt"))) {
                list.add(u);
            }
        }
        return availabilityAnswer(c.data, client, list);
    }

    /** get_vehicle_availability_V3 (zone_id, ward_id, vendor_id, rto_search_text, is_available:
        1 primary / 2 spare vehicles / 0 both, vehicle_tpm_status: 1 on a TPM / 2 free / 0 all,
        tpm_status: 1 started / 2 not started / 0 either, list_type: v = the vehicles, else the
        TPMs, sort_by: 0 GPS time / 1 idle time / 2 speed, sort_order ASC / DESC). */
    static String vehicleAvailabilityV3(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (user(c, client) == null) {
            return status("FALSE", notRegistered(c));
        }
        String category = c.p("is_available").equals("1") ? "PRIMARY" : c.p("is_available").equals("2") ? "SPARE" : null;
        String onTpm = c.p("vehicle_tpm_status"), started = c.p("tpm_status"), search = c.p("rto_search_text");
        List<Unit> list = new ArrayList<>();
        if (c.p("list_type").equalsIgnoreCase("v")) {
            for (Unit u : units(c.data, client, c.p("zone_id"), c.p("ward_id"), c.p("vendor_id"))) {
                boolean wanted = (category == null || u.category().equals(category))
                        && (onTpm.equals("1") ? u.tpm != null : !onTpm.equals("2") || u.tpm == null)
                        && tpmStarted(u.tpm, started) && u.matches(search);
                if (wanted) {
                    list.add(u);
                }
            }
        } else {
            for (Map<String, String> t : tpms(c.data, client, c.p("zone_id"), c.p("ward_id"), c.p("vendor_id"))) {
                Unit u = unit(c.data, client, t.get("vehicle"));
                if (u == null) {
                    u = new Unit(c.data, client, null, null, zone(client, t.get("zone")));
                }
                u.tpm = t;
                boolean wanted = (onTpm.equals("1") ? u.vehicle != null : !onTpm.equals("2") || u.vehicle == null)
                        && (category == null || (u.vehicle != null && u.category().equals(category)))
                        && tpmStarted(t, started) && u.matches(search);
                if (wanted) {
                    list.add(u);
                }
            }
        }
        Function<Unit, String> key = c.p("sort_by").equals("2")
                ? u -> String.format("%08.2f", u.vehicle == null ? 0 : u.vehicle.speed)
                : u -> u.vehicle == null ? "" : u.vehicle.updated;
        Comparator<Unit> order = Comparator.comparing(key);
        if (c.p("sort_by").equals("1")) {
            order = order.reversed();
        }
        list.sort(c.p("sort_order").equalsIgnoreCase("DESC") ? order.reversed() : order);
        return availabilityAnswer(c.data, client, list);
    }

    private static boolean tpmStarted(Map<String, String> tpm, String wanted) {
        boolean started = tpm != null && "Y".equalsIgnoreCase(tpm.get("started"));
        return wanted.equals("1") ? started : !wanted.equals("2") || (tpm != null && !started);
    }

    private static String availabilityAnswer(Data d, Client client, List<Unit> list) {
        if (list.isEmpty()) {
            return status("FALSE", "No vehicle found");
        }
        List<Json> rows = new ArrayList<>();
        int avl = 0, notAvl = 0, spare = 0, avlPresent = 0, avlPending = 0, sparePresent = 0, sparePending = 0;
        for (Unit u : list) {
            String state = u.vehicle == null ? "Not Available" : u.availability();
            String present = u.vehicle == null ? "-" : u.present();
            Unit standby = u.spare();
            rows.add(Json.obj().put("VEHICLE_ID", u.vehicle == null ? "-" : u.vehicle.id)
                    .put("VEHICLE_RTO_NO", u.vehicle == null ? "-" : u.vehicle.rto)
                    .put("VEHICLE_GPS_DATETIME", u.vehicle == null || u.vehicle.updated.isEmpty() ? "-" : u.vehicle.updated)
                    .put("VEHICLE_SPEED", u.vehicle == null ? "0" : String.valueOf(u.vehicle.speed))
                    .put("ZONE_ID", u.zone == null ? "-" : u.zone.id).put("ZONE_NAME", u.zone == null ? "-" : u.zone.name)
                    .put("IS_AVLBL", state).put("IS_PRESENT", present)
                    .put("TPM_NAME", u.tpm == null ? "-" : u.tpm.get("name"))
                    .put("TRIP_ID", u.tpm == null ? "-" : u.tpm.get("id"))
                    .put("FROM_DATE", u.tpm == null ? "-" : LocalDate.now() + " " + u.tpm.get("time"))
                    .put("VNAME", vendorName(client, u.tpm != null ? u.tpm.get("vendor") : u.vehicle.vendor))
                    .put("SPARE_RTO_NO", standby == null ? "-" : standby.vehicle.rto)
                    .put("SPARE_VEHICLE_ID", standby == null ? "-" : standby.vehicle.id));
            if (state.equals("Available")) {
                avl++;
                avlPresent += present.equals("Present") ? 1 : 0;
                avlPending += present.equals("Pending") ? 1 : 0;
            } else if (state.equals("Spare")) {
                spare++;
                sparePresent += present.equals("Present") ? 1 : 0;
                sparePending += present.equals("Pending") ? 1 : 0;
            } else {
                notAvl++;
            }
        }
        Json count = Json.obj().put("TOTAL", list.size()).put("AVLBL", avl).put("NOT_AVLBL", notAvl).put("SPARE", spare)
                .put("AVLBL_PRESENT", avlPresent).put("AVLBL_PENDING", avlPending)
                .put("SPARE_PRESENT", sparePresent).put("SPARE_PENDING", sparePending);
        return Json.obj().put("Status", "TRUE").put("MSG", list.size() + " vehicle(s)").arr("DATA", rows)
                .arr("COUNT", List.of(count)).toString();
    }

    /** mark_vehicle_status_V2 (client_id, mobile_no, vehicle_id, is_available, trip_id,
        schedule_time, new_vehicle_id, new_vehicle_rto): ABSENT marks today's attendance, ATTACH
        VEHICLE makes new_vehicle_id the standby of the TPM trip_id, DETACH VEHICLE takes it off.
        FLAG / MSG. */
    static String markVehicleStatus(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (user(c, client) == null) {
            return flag("FALSE", notRegistered(c));
        }
        Unit u = unit(c.data, client, c.p("vehicle_id"));
        if (u == null) {
            return flag("FALSE", "Vehicle " + c.p("vehicle_id") + " is not registered with " + client.name);
        }
        String action = c.p("is_available").toUpperCase();
        if (action.equals("ABSENT")) {
            u.record.put("present", "Absent");
            return flag("TRUE", u.vehicle.rto + " marked as Absent for today");
        }
        Map<String, String> tpm = null;
        for (Map<String, String> t : records(c.data, "tpm", client)) {
            if (t.get("id").equals(c.p("trip_id"))) {
                tpm = t;
            }
        }
        if (tpm == null || !u.vehicle.id.equals(tpm.get("vehicle")) && !u.vehicle.id.equals(tpm.get("spare"))) {
            return flag("FALSE", "TPM " + c.p("trip_id") + " is not run by " + u.vehicle.rto);
        }
        if (action.equals("ATTACH VEHICLE")) {
            Unit standby = unit(c.data, client, c.p("new_vehicle_id"));
            if (standby == null || standby.tpm != null || standby.garage()) {
                return flag("FALSE", "Vehicle " + c.p("new_vehicle_rto") + " is not free");
            }
            tpm.put("spare", standby.vehicle.id);
            return flag("TRUE", standby.vehicle.rto + " attached to " + u.vehicle.rto + " on " + tpm.get("name"));
        }
        if (action.equals("DETACH VEHICLE")) {
            Unit standby = unit(c.data, client, tpm.get("spare"));
            if (standby == null) {
                return flag("FALSE", tpm.get("name") + " has no spare vehicle");
            }
            tpm.put("spare", "-");
            return flag("TRUE", standby.vehicle.rto + " detached from " + tpm.get("name"));
        }
        return flag("FALSE", "Unknown status " + c.p("is_available"));
    }

    // ---------------------------------------------------------------- weighbridge

    /** get_wb_summary_V3 (client_id, data_type, fromtime, totime (dd-MM-yyyy), wb_id, zone_id,
        vehicle_type, vendor_id, veh_rto_no; "-", "All" and "" = any): the weighings of the period
        grouped by WB, ZONE, VEHICLE TYPE, VENDOR or VEHICLE (VHS vehicles, TPS trips, NWT net kg),
        or one row each for TRIP DETAILS; TOTAL with TVHS, TTPS, TNWT. */
    static String weighbridgeSummary(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return status("FALSE", "Client " + c.p("client_id") + " is not registered");
        }
        LocalDate from, to;
        try {
            from = LocalDate.parse(c.p("fromtime"), DAY);
            to = LocalDate.parse(c.p("totime"), DAY);
        } catch (RuntimeException e) {
            return status("FALSE", "Dates must be dd-MM-yyyy: " + c.p("fromtime") + " - " + c.p("totime"));
        }
        String level = c.p("data_type").toUpperCase();
        if (!Arrays.asList("WB", "ZONE", "VEHICLE TYPE", "VENDOR", "VEHICLE", "TRIP DETAILS").contains(level)) {
            return status("FALSE", "Report " + c.p("data_type") + " is not served");
        }
        Map<String, List<String[]>> groups = new LinkedHashMap<>();
        List<Json> rows = new ArrayList<>();
        int trips = 0;
        long weight = 0;
        List<String> vehicles = new ArrayList<>();
        for (Map<String, String> w : records(c.data, "weighing", client)) {
            LocalDate day = LocalDate.now().plusDays(Integer.parseInt(w.getOrDefault("day", "0")));
            Unit u = unit(c.data, client, w.get("vehicle"));
            Map<String, String> wb = weighbridge(c.data, client, w.get("wb"));
            if (day.isBefore(from) || day.isAfter(to) || u == null || wb == null
                    || !any(c.p("wb_id"), wb.get("id")) || !any(c.p("zone_id"), u.zone.id)
                    || !any(c.p("vehicle_type"), u.vehicle.type) || !any(c.p("vendor_id"), u.vehicle.vendor)
                    || !any(c.p("veh_rto_no"), u.vehicle.rto)) {
                continue;
            }
            long net = Long.parseLong(w.get("gross")) - Long.parseLong(w.get("tare"));
            trips++;
            weight += net;
            if (!vehicles.contains(u.vehicle.id)) {
                vehicles.add(u.vehicle.id);
            }
            Json row = Json.obj().put("WB_ID", wb.get("id")).put("WB", wb.get("name"));
            String key = wb.get("id");
            if (!level.equals("WB")) {
                row.put("ZN", u.zone.name).put("ZN_ID", u.zone.id);
                key += "/" + u.zone.id;
            }
            if (!level.equals("WB") && !level.equals("ZONE")) {
                row.put("VEH_TYPE", u.vehicle.type);
                key += "/" + u.vehicle.type;
            }
            if (level.equals("VENDOR") || level.equals("VEHICLE") || level.equals("TRIP DETAILS")) {
                row.put("VID", u.vehicle.vendor).put("VNM", vendorName(client, u.vehicle.vendor));
                key += "/" + u.vehicle.vendor;
            }
            if (level.equals("VEHICLE") || level.equals("TRIP DETAILS")) {
                row.put("RTO", u.vehicle.rto);
                key += "/" + u.vehicle.rto;
            }
            if (level.equals("TRIP DETAILS")) {
                rows.add(row.put("GROSSWT", w.get("gross")).put("TAREWT", w.get("tare")).put("NETWT", net));
                continue;
            }
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<>());
                rows.add(row);
            }
            groups.get(key).add(new String[] {u.vehicle.id, String.valueOf(net)});
        }
        if (!level.equals("TRIP DETAILS")) {
            int i = 0;
            for (List<String[]> g : groups.values()) {
                long sum = 0;
                List<String> distinct = new ArrayList<>();
                for (String[] t : g) {
                    sum += Long.parseLong(t[1]);
                    if (!distinct.contains(t[0])) {
                        distinct.add(t[0]);
                    }
                }
                rows.get(i++).put("VHS", distinct.size()).put("TPS", g.size()).put("NWT", sum);
            }
        }
        String msg = rows.isEmpty() ? "No weighing from " + c.p("fromtime") + " to " + c.p("totime") : "Data received";
        return Json.obj().put("Status", "TRUE").put("MSG", msg).arr("DATA", rows)
                .arr("TOTAL", List.of(Json.obj().put("TVHS", vehicles.size()).put("TTPS", trips).put("TNWT", weight)))
                .toString();
    }

    private static Map<String, String> weighbridge(Data d, Client client, String id) {
        for (Map<String, String> wb : records(d, "weighbridge", client)) {
            if (wb.get("id").equals(id)) {
                return wb;
            }
        }
        return null;
    }

    private static boolean any(String filter, String value) {
        return filter.isEmpty() || filter.equals("-") || filter.equalsIgnoreCase("All") || filter.equals("0")
                || filter.equalsIgnoreCase(value);
    }

    // ---------------------------------------------------------------- penalty

    /** apply_penalty_V2 / _V3 (client_id, mobile_no, apply_to VENDOR / VEHICLE, penalty_id,
        vehicle_vendor_id = the contractor's id ("id-zone" for AMC and SMCVTS) or the vehicle's
        number, no_of_instances, remarks, doc1, doc2 = Base64 photos, V3: penalty_amt): keeps the
        penalty in memory (records "appliedPenalty"). FLAG / MSG. */
    static String applyPenalty(Call c, boolean withAmount) {
        Client client = c.data.client(c.p("client_id"));
        if (user(c, client) == null) {
            return flag("FALSE", notRegistered(c));
        }
        Map<String, String> type = null;
        for (Map<String, String> p : records(c.data, "penaltyType", client)) {
            if (p.get("id").equals(c.p("penalty_id"))) {
                type = p;
            }
        }
        if (type == null || !type.get("applyTo").equalsIgnoreCase(c.p("apply_to"))) {
            return flag("FALSE", "Penalty type " + c.p("penalty_id") + " does not apply to a " + c.p("apply_to").toLowerCase());
        }
        String target;
        if (c.p("apply_to").equalsIgnoreCase("VENDOR")) {
            String id = c.p("vehicle_vendor_id").split("-")[0];
            target = vendorName(client, id);
            if (target.equals("-")) {
                return flag("FALSE", "Contractor " + id + " is not registered with " + client.name);
            }
        } else {
            Vehicle v = c.data.vehicle(client, c.p("vehicle_vendor_id"));
            if (v == null) {
                return flag("FALSE", "Vehicle " + c.p("vehicle_vendor_id") + " is not registered with " + client.name);
            }
            target = v.rto;
        }
        if (c.p("remarks").isEmpty()) {
            return flag("FALSE", "Remarks are required");
        }
        int instances;
        try {
            instances = Integer.parseInt(c.p("no_of_instances"));
        } catch (NumberFormatException e) {
            instances = 0;
        }
        if (instances < 1) {
            return flag("FALSE", "Number of instances " + c.p("no_of_instances") + " is not valid");
        }
        int photos = 0;
        for (String doc : new String[] {"doc1", "doc2"}) {
            if (!c.p(doc).isEmpty()) {
                if (!image(c.p(doc))) {
                    return flag("FALSE", "Photo " + doc.substring(3) + " is not an image");
                }
                photos++;
            }
        }
        double amount = withAmount ? SignInCalls.number(c.p("penalty_amt"))
                : SignInCalls.number(type.getOrDefault("amount", "0")) * instances;
        List<Map<String, String>> applied = c.data.records("appliedPenalty");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", "PN" + (applied.size() + 1));
        r.put("client", client.id);
        r.put("penalty", type.get("id"));
        r.put("target", target);
        r.put("instances", String.valueOf(instances));
        r.put("amount", String.valueOf(amount));
        r.put("remarks", c.p("remarks"));
        r.put("photos", String.valueOf(photos));
        applied.add(r);
        return flag("TRUE", "Penalty " + r.get("id") + " applied to " + target + ": " + type.get("name") + " x " + instances
                + ", Rs " + Math.round(amount) + ", " + photos + " photo(s)");
    }

    /** Base64 text of a PNG or JPEG file. */
    private static boolean image(String base64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            return b.length > 4 && ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                    || (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- the SMC records

    /** A vehicle of the SMC module: the client's vehicle, its smcVehicle record and the TPM it
        runs or stands by for (null = none). */
    private static final class Unit {
        final Vehicle vehicle;
        final Map<String, String> record;
        final Zone zone;
        final Data data;
        final Client client;
        Map<String, String> tpm;

        Unit(Data data, Client client, Vehicle vehicle, Map<String, String> record, Zone zone) {
            this.data = data;
            this.client = client;
            this.vehicle = vehicle;
            this.record = record;
            this.zone = zone;
            if (vehicle != null) {
                for (Map<String, String> t : records(data, "tpm", client)) {
                    if (vehicle.id.equals(t.get("vehicle")) || vehicle.id.equals(t.get("spare"))) {
                        tpm = t;
                    }
                }
            }
        }

        String category() {
            return record.getOrDefault("category", "PRIMARY").toUpperCase();
        }

        boolean garage() {
            return "Y".equalsIgnoreCase(record.get("garage"));
        }

        String present() {
            return record.getOrDefault("present", "Pending");
        }

        /** Available: runs a TPM; Spare: runs one with a standby vehicle attached; Standby: is
            attached to one; Not Available: none of these. */
        String availability() {
            if (tpm == null) {
                return "Not Available";
            }
            if (!vehicle.id.equals(tpm.get("vehicle"))) {
                return "Standby";
            }
            return "-".equals(tpm.get("spare")) ? "Available" : "Spare";
        }

        /** The standby vehicle of the TPM this vehicle runs. */
        Unit spare() {
            return tpm == null || vehicle == null || !vehicle.id.equals(tpm.get("vehicle")) ? null
                    : unit(data, client, tpm.get("spare"));
        }

        boolean matches(String search) {
            String s = search.trim().toLowerCase();
            return s.isEmpty() || s.equals("-") || (vehicle != null && vehicle.rto.toLowerCase().contains(s))
                    || (tpm != null && tpm.get("name").toLowerCase().contains(s));
        }
    }

    private static List<Unit> units(Data d, Client client, String zone, String ward, String vendor) {
        List<Unit> list = new ArrayList<>();
        for (Map<String, String> r : records(d, "smcVehicle", client)) {
            Unit u = unit(d, client, r.get("vehicle"));
            if (u != null && all(zone, u.zone.id) && all(ward, r.get("ward")) && all(vendor, u.vehicle.vendor)) {
                list.add(u);
            }
        }
        return list;
    }

    private static Unit unit(Data d, Client client, String vehicleId) {
        for (Map<String, String> r : records(d, "smcVehicle", client)) {
            if (r.get("vehicle").equals(vehicleId)) {
                for (Vehicle v : client.vehicles) {
                    if (v.id.equals(vehicleId)) {
                        return new Unit(d, client, v, r, zone(client, r.get("zone")));
                    }
                }
            }
        }
        return null;
    }

    private static List<Map<String, String>> tpms(Data d, Client client, String zone, String ward, String vendor) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> t : records(d, "tpm", client)) {
            if (all(zone, t.get("zone")) && all(ward, t.get("ward")) && all(vendor, t.get("vendor"))) {
                list.add(t);
            }
        }
        return list;
    }

    /** A filter id: "0", "" and "-" stand for all. */
    private static boolean all(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals("-") || filter.equals(value);
    }

    /** One DATA1/2/3 object: the vehicles of a category (null = all) on a TPM or free. */
    private static Json counts(List<Unit> units, String category) {
        int cnt = 0, onTpm = 0, free = 0, started = 0, notStarted = 0, garage = 0, avail = 0;
        for (Unit u : units) {
            if (category != null && !u.category().equals(category)) {
                continue;
            }
            cnt++;
            if (u.tpm != null) {
                onTpm++;
                if ("Y".equalsIgnoreCase(u.tpm.get("started"))) {
                    started++;
                } else {
                    notStarted++;
                }
            } else {
                free++;
                if (u.garage()) {
                    garage++;
                } else {
                    avail++;
                }
            }
        }
        return Json.obj().put("CNT", cnt).put("ON_TPM", onTpm).put("FREE", free).put("ON_TPM_STARTED", started)
                .put("ON_TPM_NOT_STARTED", notStarted).put("FREE_UNDER_GARAGE", garage).put("FREE_AVAIL", avail);
    }

    /** DATA4: the TPMs, those with a vehicle by the vehicle's category, started or not. */
    private static Json tpmCounts(Data d, Client client, List<Map<String, String>> tpms) {
        int assigned = 0, primary = 0, spare = 0, pStarted = 0, sStarted = 0;
        for (Map<String, String> t : tpms) {
            Unit u = unit(d, client, t.get("vehicle"));
            if (u == null) {
                continue;
            }
            assigned++;
            boolean started = "Y".equalsIgnoreCase(t.get("started"));
            if (u.category().equals("SPARE")) {
                spare++;
                sStarted += started ? 1 : 0;
            } else {
                primary++;
                pStarted += started ? 1 : 0;
            }
        }
        return Json.obj().put("TOTAL", tpms.size()).put("ASSIGNED", assigned).put("NOT_ASSIGNED", tpms.size() - assigned)
                .put("ASSIGNED_PRIMARY", primary).put("ASSIGNED_SPARE", spare).put("ASSIGNED_TOTAL", assigned)
                .put("ASSIGNED_PRIMARY_STARTED", pStarted).put("ASSIGNED_PRIMARY_NOT_STARTED", primary - pStarted)
                .put("ASSIGNED_SPARE_STARTED", sStarted).put("ASSIGNED_SPARE_NOT_STARTED", spare - sStarted)
                .put("ASSIGNED_TOTAL_STARTED", pStarted + sStarted)
                .put("ASSIGNED_TOTAL_NOT_STARTED", assigned - pStarted - sStarted);
    }

    /** The records of a tag that belong to the client (attribute client). */
    private static List<Map<String, String>> records(Data d, String tag, Client client) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : d.records(tag)) {
            if (client != null && client.id.equalsIgnoreCase(r.get("client"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The login id of the client on the handset that calls (mobile_no), or null. */
    private static User user(Call c, Client client) {
        Device dev = c.data.device(c.p("mobile_no"));
        if (client == null || dev == null) {
            return null;
        }
        for (User u : c.data.usersOf(dev)) {
            if (u.client.equalsIgnoreCase(client.id)) {
                return u;
            }
        }
        return null;
    }

    private static String notRegistered(Call c) {
        return "Mobile number " + Data.mobile(c.p("mobile_no")) + " is not registered with client " + c.p("client_id");
    }

    /** The user's smcAccess record (zones / wards, "0" = all; none = all). */
    private static Map<String, String> access(Data d, User user) {
        for (Map<String, String> a : d.records("smcAccess")) {
            if (user.id.equals(a.get("user"))) {
                return a;
            }
        }
        return Map.of("zones", "0", "wards", "0");
    }

    private static Json accessRow(User user, Map<String, String> access) {
        return Json.obj().put("ZONE_ACCESS", access.get("zones")).put("WARD_ACCESS", access.get("wards"))
                .put("CURRENT_ZONE", user.zone).put("CURRENT_WARD", user.ward);
    }

    private static boolean allowed(String list, String id) {
        for (String a : list.split("\\s*,\\s*")) {
            if (a.equals("0") || a.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    private static Zone zone(Client client, String id) {
        for (Zone z : client.zones) {
            if (z.id.equals(id)) {
                return z;
            }
        }
        return null;
    }

    private static String vendorName(Client client, String id) {
        for (Vendor v : client.vendors) {
            if (v.id.equals(id)) {
                return v.name;
            }
        }
        return "-";
    }

    private static String status(String status, String msg) {
        return Json.obj().put("Status", status).put("MSG", msg).toString();
    }

    private static String flag(String flag, String msg) {
        return Json.obj().put("FLAG", flag).put("MSG", msg).toString();
    }

    /** A JSON object of string values and arrays of objects, in the order given. */
    private static final class Json {
        private final StringBuilder out = new StringBuilder();

        static Json obj() {
            return new Json();
        }

        Json put(String key, Object value) {
            out.append(out.length() == 0 ? "" : ",").append(Reply.quote(key)).append(':')
                    .append(Reply.quote(value == null ? "" : value.toString()));
            return this;
        }

        Json arr(String key, List<Json> items) {
            StringBuilder a = new StringBuilder("[");
            for (Json j : items) {
                a.append(a.length() == 1 ? "" : ",").append(j);
            }
            out.append(out.length() == 0 ? "" : ",").append(Reply.quote(key)).append(':').append(a).append(']');
            return this;
        }

        @Override
        public String toString() {
            return "{" + out + "}";
        }
    }
}

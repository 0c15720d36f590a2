/* The CMC solid-waste answers of the stand-in server (stubs/server/StandInServer.java), the SOAP
   methods of myfleetvigil/webservice/Api.java that the CMC screens call: zone, ward and vendor
   lists (GetMyZoneWardVendorList), the complaint list, details and history and the driver
   dashboard and leave list through GetDataList_V2 (by data_type), the complaint status update
   (UpdateComplaintStatus), the route and TPM lists and master lists (GetTPMList,
   GetTrip_MasterList, GetTPM_MasterList), the assignments (TRIPVehicleAssignment,
   TPMVehicleAssignment, UpdateTPM), the leave decision (CSWM_Leave_Approval), and the supervisor's
   shift slots and trip / no-show summaries (get_all_shift_timings, GetTripSummary), plus the
   complaint media the details screen opens (/ComplaintMedia.aspx). Every answer is the JSON the
   screens read with org.json, computed from the data file's records (cswmStaff, cswmVehicle,
   cswmRoute, tpmSchedule, complaintStatus, complaint, complaintRemark, leaveRequest, cswmAbsence,
   noShow, and the clients, users, vehicles and trips) and the request; what a request changes
   stays in memory. Another area's calls of the same methods (other clients' zone lists, other
   data_types) are left to it (null). */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Data.Client;
import server.Data.Device;
import server.Data.Driver;
import server.Data.Employee;
import server.Data.Trip;
import server.Data.User;
import server.Data.Vehicle;
import server.Data.Vendor;
import server.Data.Ward;
import server.Data.Zone;

final class CswmCalls {

    /** The moment the complaints' "ago" minutes count back from. */
    private static final LocalDateTime START = LocalDateTime.now().withSecond(0).withNano(0);
    private static final DateTimeFormatter DTTM = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm a", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    /** A complaint remark's time, and a complaint's "raised": "02 Dec 2026 09:40 AM". */
    private static final DateTimeFormatter REMARK = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.US);
    /** The date of the complaint list's range ("05 Mar 2026", then the time). */
    private static final DateTimeFormatter RANGE_DAY = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US);
    /** The supervisor's shift date: "2026-3-05". */
    private static final DateTimeFormatter SHIFT_DAY = DateTimeFormatter.ofPattern("yyyy-M-d", Locale.US);

    static void register(StandInServer s) {
        s.soap("GetMyZoneWardVendorList", CswmCalls::zoneWardVendorList);
        s.soap("GetDataList_V2", CswmCalls::dataList);
        s.soap("UpdateComplaintStatus", CswmCalls::updateComplaintStatus);
        s.soap("GetTPMList", CswmCalls::tpmList);
        s.soap("GetTrip_MasterList", CswmCalls::tripMasterList);
        s.soap("GetTPM_MasterList", CswmCalls::tpmMasterList);
        s.soap("TRIPVehicleAssignment", CswmCalls::tripVehicleAssignment);
        s.soap("TPMVehicleAssignment", CswmCalls::tpmVehicleAssignment);
        s.soap("UpdateTPM", CswmCalls::updateTpm);
        s.soap("CSWM_Leave_Approval", CswmCalls::leaveApproval);
        s.soap("get_all_shift_timings", CswmCalls::shiftTimings);
        s.soap("GetTripSummary", CswmCalls::tripSummary);
        s.http("/ComplaintMedia.aspx", CswmCalls::complaintMedia);
    }

    // ---------------------------------------------------------------- zones, wards, vendors

    /** GetMyZoneWardVendorList (client_id, mobile_no, uname, pwd) of a client with complaints
        (complaintStatus): Status, MSG, ACCESS (the user's zone and ward), ZONE ("0" = All
        first), WARD, VENDOR (one row per zone its vehicles work in; every zone when none is
        placed) and the client's COMPLAINT_STATUS list. */
    static String zoneWardVendorList(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null || records(c, "complaintStatus", client).isEmpty()) {
            return null; // not a client of the complaint screens (AMC's lists are SmcCalls')
        }
        User user = user(c, client);
        Map<String, Object> r = answer("true", client.zones.size() + " zone(s)");
        String zone = user == null ? "-" : user.zone, ward = user == null ? "-" : user.ward;
        r.put("ACCESS", List.of(row("ZONE_ACCESS", "-".equals(zone) ? "ALL" : "ZONE",
                "WARD_ACCESS", "-".equals(ward) ? "ALL" : "WARD",
                "CURRENT_ZONE", zoneName(client, zone), "CURRENT_WARD", wardName(client, ward))));
        List<Object> zones = new ArrayList<>(), wards = new ArrayList<>(), vendors = new ArrayList<>();
        zones.add(row("ZN_ID", "0", "ZN_NM", "All"));
        for (Zone z : client.zones) {
            zones.add(row("ZN_ID", z.id, "ZN_NM", z.name));
            for (Ward w : z.wards) {
                wards.add(row("WD_ID", w.id, "WD_NM", w.name, "ZN_ID", z.id));
            }
        }
        for (Vendor v : client.vendors) {
            Set<String> in = new LinkedHashSet<>();
            for (Vehicle vehicle : client.vehicles) {
                Map<String, String> placed = placed(c, client, vehicle.id);
                if (vehicle.vendor.equals(v.id) && placed != null) {
                    in.add(placed.get("zone"));
                }
            }
            if (in.isEmpty()) {
                client.zones.forEach(z -> in.add(z.id));
            }
            in.forEach(z -> vendors.add(row("VENDOR_ID", v.id, "VNAME", v.name, "ZONE_ID", z)));
        }
        r.put("ZONE", zones);
        r.put("WARD", wards);
        r.put("VENDOR", vendors);
        List<Object> statuses = new ArrayList<>();
        for (Map<String, String> st : records(c, "complaintStatus", client)) {
            statuses.add(row("COMPLAINT_STATUS_ID", st.get("id"), "COMPLAINT_STATUS", st.get("name")));
        }
        r.put("COMPLAINT_STATUS", statuses);
        return json(r);
    }

    // ---------------------------------------------------------------- GetDataList_V2

    /** GetDataList_V2 (client_id, mobile_no, vendor_id, data_type, zone_id, ward_id, search_by,
        search_text, business_id): the answer of the data_type asked for (null for another area's
        data_type, and for the history of a complaint that only has remarks). */
    static String dataList(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return null;
        }
        switch (c.p("data_type").toUpperCase(Locale.US)) {
            case "GET COMPLAINT LIST": return complaintList(c, client);
            case "GET COMPLAINT DETAILS": return complaintDetails(c, client);
            case "GET COMPLAINT HISTORY": return complaintHistory(c, client);
            case "DRIVER DASHBOARD": return driverDashboard(c, client);
            case "DRIVER DASHBOARD-LIST": return driverDashboardList(c, client);
            case "LEAVE APPROVAL LIST": return leaveList(c, client);
            default: return null;
        }
    }

    /** GET COMPLAINT LIST: complaints raised between search_by and search_text ("dd MMM yyyy
        h:mm AM") in zone_id / ward_id ("0" = any) with the status named in vendor_id ("ALL" = any):
        DATA1 the complaints, newest first, DATA2 their count. */
    private static String complaintList(Call c, Client client) {
        LocalDateTime from, to;
        try {
            from = rangeTime(c.p("search_by"));
            to = rangeTime(c.p("search_text"));
        } catch (RuntimeException e) {
            return status("false", "Invalid date range " + c.p("search_by") + " - " + c.p("search_text"));
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> m : records(c, "complaint", client)) {
            LocalDateTime raised = raised(m);
            boolean anyStatus = c.p("vendor_id").equalsIgnoreCase("ALL");
            if (!raised.isBefore(from) && !raised.isAfter(to.plusSeconds(59))
                    && (any(c.p("zone_id")) || c.p("zone_id").equals(m.get("zone")))
                    && (any(c.p("ward_id")) || c.p("ward_id").equals(m.get("ward")))
                    && (anyStatus || c.p("vendor_id").equalsIgnoreCase(m.get("status")))) {
                found.add(m);
            }
        }
        if (found.isEmpty()) {
            return status("false", "No data found");
        }
        found.sort(Comparator.comparing(CswmCalls::raised).reversed());
        Map<String, Object> r = answer("true", found.size() + " complaint(s)");
        List<Object> rows = new ArrayList<>();
        found.forEach(m -> rows.add(complaintRow(c, client, m)));
        r.put("DATA1", rows);
        r.put("DATA2", List.of(row("TOTAL", String.valueOf(found.size()))));
        return json(r);
    }

    /** GET COMPLAINT DETAILS: the complaint of the call id in vendor_id with its media flags and
        URLs (DATA1) and its history (DATA2). */
    private static String complaintDetails(Call c, Client client) {
        Map<String, String> m = complaint(c, client, c.p("vendor_id"));
        if (m == null) {
            return status("false", "No complaint " + c.p("vendor_id"));
        }
        Map<String, Object> row = complaintRow(c, client, m);
        row.put("COMPLAINT_RAISED_DTTM", DTTM.format(raised(m)));
        row.put("ASSIGNED_EMP", m.getOrDefault("assigned", "-"));
        for (String medium : new String[] {"IMAGE", "VIDEO", "AUDIO"}) {
            boolean has = "Y".equalsIgnoreCase(m.get(medium.toLowerCase(Locale.US)));
            row.put("IS_" + medium, has ? "Y" : "N");
            row.put(medium + "_URL", has ? mediaUrl(client, m, medium) : "-");
        }
        Map<String, Object> r = answer("true", "Complaint " + m.get("id"));
        r.put("DATA1", List.of(row));
        r.put("DATA2", remarks(c, m));
        return json(r);
    }

    /** GET COMPLAINT HISTORY: the remarks of the complaint of the call id in vendor_id, in the
        order made (DATA1), and the statuses it can be given (DATA2, the list filter "ALL" left
        out). */
    private static String complaintHistory(Call c, Client client) {
        Map<String, String> m = complaint(c, client, c.p("vendor_id"));
        if (m == null) {
            return null;
        }
        Map<String, Object> r = answer("true", "History of complaint " + m.get("id"));
        r.put("DATA1", remarks(c, m));
        List<Object> statuses = new ArrayList<>();
        for (Map<String, String> st : records(c, "complaintStatus", client)) {
            if (!st.get("name").equalsIgnoreCase("ALL")) {
                statuses.add(row("COMPLAINT_STATUS_ID", st.get("id"), "COMPLAINT_STATUS", st.get("name")));
            }
        }
        r.put("DATA2", statuses);
        return json(r);
    }

    /** UpdateComplaintStatus (client_id, mobile_no, complaint_id = the call id, complaint_remarks,
        complaint_status): sets the status and adds the remark under the user's name; FLAG, MSG. */
    static String updateComplaintStatus(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Map<String, String> m = client == null ? null : complaint(c, client, c.p("complaint_id"));
        if (m == null) {
            return flag("FALSE", "No complaint " + c.p("complaint_id"));
        }
        String status = "";
        for (Map<String, String> st : records(c, "complaintStatus", client)) {
            if (st.get("name").equalsIgnoreCase(c.p("complaint_status")) && !st.get("name").equalsIgnoreCase("ALL")) {
                status = st.get("name");
            }
        }
        if (status.isEmpty()) {
            return flag("FALSE", "Unknown complaint status " + c.p("complaint_status"));
        }
        if (c.p("complaint_remarks").isEmpty()) {
            return flag("FALSE", "Please enter a remark");
        }
        User user = user(c, client);
        m.put("status", status);
        Map<String, String> remark = new LinkedHashMap<>();
        remark.put("complaint", m.get("callId"));
        remark.put("client", client.id);
        remark.put("time", REMARK.format(LocalDateTime.now()));
        remark.put("emp", user == null ? Data.mobile(c.p("mobile_no")) : user.name);
        remark.put("remark", c.p("complaint_remarks"));
        c.data.records("complaintRemark").add(remark);
        return flag("TRUE", "Complaint " + m.get("id") + " is now " + status);
    }

    /** "05 Mar 2026 9:07 PM": the hour as the app's pickers write it (not padded, 12-hour, "00:00
        AM" for midnight). */
    private static LocalDateTime rangeTime(String text) {
        String[] p = text.trim().split("\\s+");
        String[] hm = p[3].split(":");
        int hour = Integer.parseInt(hm[0]) % 12 + (p[4].equalsIgnoreCase("PM") ? 12 : 0);
        return LocalDate.parse(p[0] + " " + p[1] + " " + p[2], RANGE_DAY).atTime(hour, Integer.parseInt(hm[1]));
    }

    private static Map<String, Object> complaintRow(Call c, Client client, Map<String, String> m) {
        return row("OTHER_SOURCE_CALL_ID", m.get("callId"), "COMPLAINT_ID", m.get("id"),
                "COMPLAINT_DTTM", DTTM.format(raised(m)), "MESSAGE_TEXT", m.get("message"),
                "COMPLAINT_ADDRESS", m.get("address"), "NEARBY_POI", m.get("poi"),
                "COMPLAINT_LAT", m.get("lat"), "COMPLAINT_LON", m.get("lon"), "COMPLAINT_STATUS", m.get("status"),
                "STATUS_TIME", DTTM.format(statusTime(c, m)), "SENDER_NAME", m.get("sender"),
                "SENDER_NUMBER", m.get("senderMobile"), "ZONE_NAME", zoneName(client, m.get("zone")),
                "WARD_NAME", wardName(client, m.get("ward")));
    }

    private static List<Object> remarks(Call c, Map<String, String> m) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> r : remarkRecords(c, m)) {
            rows.add(row("REMARK_TIME", r.get("time"), "EMP_NAME", r.get("emp"), "REMARK", r.get("remark")));
        }
        return rows;
    }

    /** The complaintRemark records of the complaint (complaint = its call id). */
    private static List<Map<String, String>> remarkRecords(Call c, Map<String, String> m) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : c.data.records("complaintRemark")) {
            if (m.get("callId").equalsIgnoreCase(r.get("complaint")) && m.get("client").equalsIgnoreCase(r.get("client"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The complaint of this client with this call id (or complaint id). */
    private static Map<String, String> complaint(Call c, Client client, String id) {
        for (Map<String, String> m : records(c, "complaint", client)) {
            if (id.equalsIgnoreCase(m.get("callId")) || id.equalsIgnoreCase(m.get("id"))) {
                return m;
            }
        }
        return null;
    }

    private static LocalDateTime raised(Map<String, String> m) {
        return m.containsKey("raised") ? LocalDateTime.parse(m.get("raised"), REMARK)
                : START.minusMinutes(Long.parseLong(m.getOrDefault("ago", "0")));
    }

    /** The time of the complaint's last remark, or when it was raised. */
    private static LocalDateTime statusTime(Call c, Map<String, String> m) {
        LocalDateTime last = raised(m);
        for (Map<String, String> r : remarkRecords(c, m)) {
            try {
                LocalDateTime at = LocalDateTime.parse(r.get("time"), REMARK);
                last = at.isAfter(last) ? at : last;
            } catch (DateTimeParseException e) {
                // a remark time written otherwise does not move the status time
            }
        }
        return last;
    }

    /** /ComplaintMedia.aspx?id=COMPLAINT&type=IMAGE|VIDEO|AUDIO (the app turns the "~" of the URL
        it is given into "&"): the medium of a complaint that has it, else 404; the audio is a WAV. */
    static String complaintMedia(Call c) {
        String type = c.p("type").toLowerCase(Locale.US);
        for (Map<String, String> m : c.data.records("complaint")) {
            if (m.get("id").equalsIgnoreCase(c.p("id")) && "Y".equalsIgnoreCase(m.get(type))) {
                // In this stub the image and video answers are one line of text sent under an
                // image/jpeg or video/mp4 content type, so the body is not data of that format, as
                // those types declare; only the audio answer is built in the format it names (the
                // WAV below).
                c.contentType = type.equals("image") ? "image/jpeg" : type.equals("video") ? "video/mp4" : "audio/wav";
                return type.equals("audio") ? wav(m)
                        : type.toUpperCase(Locale.US) + " of complaint " + m.get("id") + ": " + m.get("message");
            }
        }
        c.status = 404;
        return "No " + type + " for complaint " + c.p("id");
    }

    /** A WAV of the complaint: a second of 8-bit mono PCM at 8000 Hz, a tone of 300 Hz plus 50 Hz
        per unit of its number (C1003: 450 Hz). The server writes text bodies, so every byte stays
        below 0x80 (the samples swing around 64, not 128). */
    private static String wav(Map<String, String> complaint) {
        int rate = 8000, hz = 300 + 50 * (Integer.parseInt(complaint.get("id").replaceAll("\\D", "")) % 10);
        StringBuilder out = new StringBuilder("RIFF");
        EblWbsedclImageCalls.le(out, 36 + rate, 4);
        out.append("WAVEfmt ");
        for (int[] field : new int[][] {{16, 4}, {1, 2}, {1, 2}, {rate, 4}, {rate, 4}, {1, 2}, {8, 2}}) {
            EblWbsedclImageCalls.le(out, field[0], field[1]);
        }
        out.append("data");
        EblWbsedclImageCalls.le(out, rate, 4);
        for (int i = 0; i < rate; i++) {
            out.append((char) (64 + Math.round(63 * Math.sin(2 * Math.PI * hz * i / rate))));
        }
        return out.toString();
    }

    private static String mediaUrl(Client client, Map<String, String> m, String medium) {
        String server = client.fleetServer;
        String base = server.substring(0, server.indexOf('/', server.indexOf("//") + 2));
        return base + "/ComplaintMedia.aspx?id=" + m.get("id") + "~type=" + medium;
    }

    // ---------------------------------------------------------------- route and TPM assignment

    /** GetTPMList (client_id, mobile_no, zone_id, ward_id, vendor_id: "" or "0" = any; search_txt:
        part of the RTO number or route name; sort_order ASC / DESC, sort_by 0 = time): the
        client's TPM schedules (DATA, empty when none matches) with the vehicle, route, driver,
        helper and attendance of each, and COUNT (total, available, present). A client of POI
        routes (AMC) also gets each route that has no schedule yet (as Create Route makes them),
        with "-" for what a schedule gives, after the scheduled ones. */
    static String tpmList(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return status("false", "Unknown client " + c.p("client_id"));
        }
        String search = c.p("search_txt").toUpperCase(Locale.US);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, String>> schedules = records(c, "tpmSchedule", client);
        if (!records(c, "poiRoute", client).isEmpty()) {
            for (Map<String, String> route : routes(c, client)) {
                if (schedules.stream().noneMatch(s -> route.get("id").equals(s.get("route")))) {
                    schedules.add(Map.of("id", "-", "route", route.get("id"), "vehicle", route.getOrDefault("vehicle", "-"),
                            "spare", "-", "driver", "-", "helper", "-", "available", "-", "present", "-", "time", "-"));
                }
            }
        }
        for (Map<String, String> s : schedules) {
            Map<String, Object> row = scheduleRow(c, client, s);
            Vehicle v = vehicleById(client, s.get("vehicle"));
            if ((any(c.p("zone_id")) || c.p("zone_id").equals(row.get("ZONE_ID")))
                    && (any(c.p("ward_id")) || c.p("ward_id").equals(row.get("WARD_ID")))
                    && (any(c.p("vendor_id")) || (v != null && c.p("vendor_id").equals(v.vendor)))
                    && (search.isEmpty() || row.get("VEHICLE_RTO_NO").toString().toUpperCase(Locale.US).contains(search)
                        || row.get("TPM_NAME").toString().toUpperCase(Locale.US).contains(search))) {
                rows.add(row);
            }
        }
        Comparator<LocalTime> order = c.p("sort_order").equalsIgnoreCase("DESC") ? Comparator.reverseOrder() : Comparator.naturalOrder();
        rows.sort(Comparator.comparing(r -> time(r.get("SCHEDULE_TIME").toString()), Comparator.nullsLast(order)));
        long available = rows.stream().filter(r -> "Available".equals(r.get("IS_AVLBL"))).count();
        long present = rows.stream().filter(r -> "Present".equals(r.get("IS_PRESENT"))).count();
        Map<String, Object> r = answer("TRUE", rows.isEmpty() ? "No vehicle for these filters" : rows.size() + " vehicle(s)");
        r.put("DATA", rows);
        r.put("COUNT", List.of(row("TOTAL", String.valueOf(rows.size()), "AVAILABLE", String.valueOf(available),
                "PRESENT", String.valueOf(present))));
        return json(r);
    }

    private static Map<String, Object> scheduleRow(Call c, Client client, Map<String, String> s) {
        Vehicle v = vehicleById(client, s.get("vehicle"));
        Vehicle spare = vehicleById(client, s.get("spare"));
        Map<String, String> route = route(c, s.get("route"));
        Map<String, String> driver = byId(c, "cswmStaff", s.get("driver"));
        Map<String, String> helper = byId(c, "cswmStaff", s.get("helper"));
        Map<String, String> placed = v == null ? null : placed(c, client, v.id);
        String vendor = v == null ? "-" : vendorName(client, v.vendor);
        Map<String, Object> row = row("TPM_SCHEDULE_ID", s.get("id"),
                "VEHICLE_ID", v == null ? "-" : v.id, "VEHICLE_RTO_NO", v == null ? "-" : v.rto,
                "VEHICLE_LATITUDE", v == null ? "0" : String.valueOf(v.lat),
                "VEHICLE_LONGITUDE", v == null ? "0" : String.valueOf(v.lon),
                "VEHICLE_SPEED", v == null ? "0" : String.valueOf(v.speed),
                "VEHICLE_GPS_DATETIME", v == null || v.updated.isEmpty() ? "-" : v.updated,
                "VEHICLE_TYPE", v == null ? "-" : v.type,
                "VEHICLE_MODEL", placed == null ? "-" : placed.getOrDefault("model", "-"),
                "TRIP_ID", route == null ? "-" : route.get("id"), "TRIP_NAME", route == null ? "-" : route.get("name"),
                "TPM_NAME", route == null ? "-" : route.get("name"),
                "ZONE_ID", route == null ? "-" : route.get("zone"), "ZONE_NAME", route == null ? "-" : zoneName(client, route.get("zone")),
                "WARD_ID", route == null ? "-" : route.get("ward"), "WARD_NAME", route == null ? "-" : wardName(client, route.get("ward")),
                "VNAME", vendor, "IS_AVLBL", s.get("available"), "IS_PRESENT", s.get("present"),
                "SCHEDULE_TIME", s.get("time"), "FROM_DATE", s.get("time"),
                "SPARE_VEHICLE_ID", spare == null ? "-" : spare.id, "SPARE_RTO_NO", spare == null ? "-" : spare.rto,
                "DRIVER_ID", driver == null ? "-" : driver.get("id"), "DRIVER_NAME", driver == null ? "-" : driver.get("name"),
                "DRIVER_MOBILE", driver == null ? "-" : driver.get("mobile"), "DRIVER_MOB_NO", driver == null ? "-" : driver.get("mobile"),
                "HELPER_ID", helper == null ? "-" : helper.get("id"), "HELPER_NAME", helper == null ? "-" : helper.get("name"),
                "HELPER_MOB_NO", helper == null ? "-" : helper.get("mobile"));
        return row;
    }

    /** GetTrip_MasterList (client_id, mobile_no, uname = zone id, pwd = ward id for AMC and
        SMCVTS, "-" = any): the vehicles that can be put on a route (VEHICLE) and the drivers
        (DRIVER). */
    static String tripMasterList(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return status("false", "Unknown client " + c.p("client_id"));
        }
        Map<String, Object> r = answer("true", "Vehicles and drivers of " + client.name);
        r.put("VEHICLE", vehicleRows(c, client, c.p("uname"), c.p("pwd")));
        List<Object> drivers = new ArrayList<>();
        for (Map<String, String> s : staff(c, client, "DRIVER")) {
            drivers.add(row("DRIVER_ID", s.get("id"), "DRIVER_NAME", s.get("name"), "DRIVER_MOBILE", s.get("mobile")));
        }
        r.put("DRIVER", drivers);
        return json(r);
    }

    /** GetTPM_MasterList (client_id, mobile_no): ACCESS, the zones, wards, vehicles, routes (TPM),
        drivers and helpers a TPM schedule is made of. */
    static String tpmMasterList(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return status("false", "Unknown client " + c.p("client_id"));
        }
        User user = user(c, client);
        Map<String, Object> r = answer("true", "TPM masters of " + client.name);
        r.put("ACCESS", List.of(row("ZONE_ACCESS", user == null || "-".equals(user.zone) ? "ALL" : "ZONE",
                "WARD_ACCESS", user == null || "-".equals(user.ward) ? "ALL" : "WARD",
                "CURRENT_ZONE", user == null ? "-" : zoneName(client, user.zone),
                "CURRENT_WARD", user == null ? "-" : wardName(client, user.ward))));
        List<Object> zones = new ArrayList<>(), wards = new ArrayList<>(), routes = new ArrayList<>();
        for (Zone z : client.zones) {
            zones.add(row("ZN_ID", z.id, "ZN_NM", z.name));
            for (Ward w : z.wards) {
                wards.add(row("WD_ID", w.id, "WD_NM", w.name, "ZN_ID", z.id));
            }
        }
        for (Map<String, String> rt : routes(c, client)) {
            routes.add(row("TRIP_ID", rt.get("id"), "TRIP_NAME", rt.get("name"), "ZONE_ID", rt.get("zone"), "WARD_ID", rt.get("ward")));
        }
        List<Object> drivers = new ArrayList<>(), helpers = new ArrayList<>();
        staff(c, client, "DRIVER").forEach(s -> drivers.add(row("DRIVER_ID", s.get("id"), "DRIVER_NAME", s.get("name"))));
        staff(c, client, "HELPER").forEach(s -> helpers.add(row("HELPER_ID", s.get("id"), "HELPER_NAME", s.get("name"))));
        r.put("ZONE", zones);
        r.put("WARD", wards);
        r.put("VEHICLE", vehicleRows(c, client, "-", "-"));
        r.put("TPM", routes);
        r.put("DRIVER", drivers);
        r.put("HELPER", helpers);
        return json(r);
    }

    private static List<Object> vehicleRows(Call c, Client client, String zone, String ward) {
        List<Object> rows = new ArrayList<>();
        for (Vehicle v : client.vehicles) {
            Map<String, String> placed = placed(c, client, v.id);
            String z = placed == null ? "-" : placed.get("zone");
            for (String w : (placed == null ? "-" : placed.get("ward")).split(",")) {
                if ((any(zone) || zone.equals(z)) && (any(ward) || ward.equals(w))) {
                    rows.add(row("VEHICLE_ID", v.id, "VEHICLE_RTO_NO", v.rto, "ZONE_ID", z, "WARDID", w));
                }
            }
        }
        return rows;
    }

    /** TRIPVehicleAssignment (client_id, vehicle_id, is_available = ATTACH MAIN VEHICLE, trip_id =
        the route, new_vehicle_id, new_vehicle_rto, new_driver_name, new_driver_mobile): puts the
        new vehicle and driver on the route's schedule of that vehicle. */
    static String tripVehicleAssignment(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Map<String, String> s = client == null ? null : schedule(c, client, c.p("trip_id"), c.p("vehicle_id"));
        if (s == null) {
            return flag("FALSE", "No schedule of route " + c.p("trip_id") + " with vehicle " + c.p("vehicle_id"));
        }
        if (!c.p("is_available").equalsIgnoreCase("ATTACH MAIN VEHICLE")) {
            return flag("FALSE", "Unknown action " + c.p("is_available"));
        }
        Vehicle v = vehicleById(client, c.p("new_vehicle_id"));
        if (v == null) {
            return flag("FALSE", "Unknown vehicle " + c.p("new_vehicle_rto"));
        }
        Map<String, String> driver = null;
        for (Map<String, String> d : staff(c, client, "DRIVER")) {
            if (Data.mobile(d.get("mobile")).equals(Data.mobile(c.p("new_driver_mobile"))) || d.get("id").equals(c.p("new_driver_mobile"))) {
                driver = d;
            }
        }
        if (driver == null) {
            return flag("FALSE", "Unknown driver " + c.p("new_driver_name"));
        }
        for (Map<String, String> other : records(c, "tpmSchedule", client)) {
            if (other != s && other.get("vehicle").equals(v.id) && other.get("time").equalsIgnoreCase(s.get("time"))) {
                return flag("FALSE", v.rto + " already runs another route at " + s.get("time"));
            }
        }
        s.put("vehicle", v.id);
        s.put("driver", driver.get("id"));
        return flag("TRUE", v.rto + " with driver " + driver.get("name") + " assigned to route "
                + route(c, s.get("route")).get("name"));
    }

    /** TPMVehicleAssignment (client_id, vehicle_id, is_available = ABSENT / ATTACH VEHICLE /
        DETACH VEHICLE, trip_id, new_vehicle_id): marks the schedule's vehicle absent, or attaches
        or detaches its spare vehicle. */
    static String tpmVehicleAssignment(Call c) {
        Client client = c.data.client(c.p("client_id"));
        Map<String, String> s = client == null ? null : schedule(c, client, c.p("trip_id"), c.p("vehicle_id"));
        if (s == null) {
            return flag("FALSE", "No schedule of route " + c.p("trip_id") + " with vehicle " + c.p("vehicle_id"));
        }
        Vehicle v = vehicleById(client, s.get("vehicle"));
        switch (c.p("is_available").toUpperCase(Locale.US)) {
            case "ABSENT":
                s.put("present", "Absent");
                return flag("TRUE", v.rto + " marked absent for today");
            case "ATTACH VEHICLE":
                Vehicle spare = vehicleById(client, c.p("new_vehicle_id"));
                if (spare == null || spare == v) {
                    return flag("FALSE", "Select a spare vehicle");
                }
                s.put("spare", spare.id);
                return flag("TRUE", spare.rto + " attached to " + v.rto);
            case "DETACH VEHICLE":
                if ("-".equals(s.get("spare"))) {
                    return flag("FALSE", v.rto + " has no spare vehicle");
                }
                s.put("spare", "-");
                return flag("TRUE", "Spare vehicle detached from " + v.rto);
            default:
                return flag("FALSE", "Unknown action " + c.p("is_available"));
        }
    }

    /** UpdateTPM (client_id, action_type CREATE / UPDATE / DELETE, tpm_schedule_id, zone_id,
        ward_id, trip_id = route, schedule_time, vehicle_id, driver_id, helper_id). */
    static String updateTpm(Call c) {
        Client client = c.data.client(c.p("client_id"));
        if (client == null) {
            return flag("FALSE", "Unknown client " + c.p("client_id"));
        }
        List<Map<String, String>> schedules = c.data.records("tpmSchedule");
        Map<String, String> s = null;
        for (Map<String, String> m : records(c, "tpmSchedule", client)) {
            if (m.get("id").equals(c.p("tpm_schedule_id"))) {
                s = m;
            }
        }
        String action = c.p("action_type").toUpperCase(Locale.US);
        if (action.equals("DELETE")) {
            if (s == null) {
                return flag("FALSE", "No TPM schedule " + c.p("tpm_schedule_id"));
            }
            schedules.remove(s);
            return flag("TRUE", "TPM schedule of " + route(c, s.get("route")).get("name") + " deleted");
        }
        if (!action.equals("CREATE") && !action.equals("UPDATE")) {
            return flag("FALSE", "Unknown action " + c.p("action_type"));
        }
        if (action.equals("UPDATE") && s == null) {
            return flag("FALSE", "No TPM schedule " + c.p("tpm_schedule_id"));
        }
        Map<String, String> route = route(c, c.p("trip_id"));
        if (route == null || !route.get("ward").equals(c.p("ward_id"))) {
            return flag("FALSE", "Select a route of the ward");
        }
        if (vehicleById(client, c.p("vehicle_id")) == null || byId(c, "cswmStaff", c.p("driver_id")) == null
                || byId(c, "cswmStaff", c.p("helper_id")) == null || time(c.p("schedule_time")) == null) {
            return flag("FALSE", "Select the vehicle, driver, helper and time");
        }
        String time = time(c.p("schedule_time")).format(DateTimeFormatter.ofPattern("hh:mma", Locale.US));
        for (Map<String, String> other : records(c, "tpmSchedule", client)) {
            if (other != s && other.get("route").equals(route.get("id")) && other.get("time").equalsIgnoreCase(time)) {
                return flag("FALSE", route.get("name") + " already has a TPM at " + time);
            }
        }
        if (s == null) {
            s = new LinkedHashMap<>();
            int last = 0;
            for (Map<String, String> m : schedules) {
                last = Math.max(last, Integer.parseInt(m.get("id").replaceAll("\\D", "")));
            }
            s.put("id", "S" + (last + 1));
            s.put("client", client.id);
            s.put("present", "Pending");
            s.put("available", "Available");
            s.put("spare", "-");
            schedules.add(s);
        }
        s.put("route", route.get("id"));
        s.put("vehicle", c.p("vehicle_id"));
        s.put("driver", c.p("driver_id"));
        s.put("helper", c.p("helper_id"));
        s.put("time", time);
        return flag("TRUE", "TPM of " + route.get("name") + " " + (action.equals("CREATE") ? "created" : "updated"));
    }

    private static Map<String, String> schedule(Call c, Client client, String route, String vehicle) {
        for (Map<String, String> s : records(c, "tpmSchedule", client)) {
            if (s.get("route").equals(route) && s.get("vehicle").equals(vehicle)) {
                return s;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- leave and driver dashboard

    /** LEAVE APPROVAL LIST: the client's leave requests with the status in search_by (PENDING /
        APPROVED / REJECTED), in DATA1. */
    private static String leaveList(Call c, Client client) {
        List<Object> rows = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Map<String, String> l : records(c, "leaveRequest", client)) {
            if (!l.get("status").equalsIgnoreCase(c.p("search_by"))) {
                continue;
            }
            Map<String, String> driver = byId(c, "cswmStaff", l.get("driver"));
            Map<String, String> placed = driverPlace(c, client, l.get("driver"));
            User approver = l.containsKey("approvedBy") ? userByProfile(c, l.get("approvedBy")) : null;
            rows.add(row("REQ_IDNO", l.get("id"), "DRIVER_NAME", driver.get("name"), "DRIVER_MOB_NO", driver.get("mobile"),
                    "ZONE", placed == null ? "-" : zoneName(client, placed.get("zone")),
                    "WARD", placed == null ? "-" : wardName(client, placed.get("ward")),
                    "REQ_DTTM", DAY.format(today.plusDays(Long.parseLong(l.get("requestedDay")))),
                    "FROM_DTTM", DAY.format(leaveDay(l, "fromDay")), "TO_DTTM", DAY.format(leaveDay(l, "toDay")),
                    "REASON", l.get("reason"), "LEAVE_STATUS", l.get("status"),
                    "APPROVAL_DTTM", l.containsKey("approvedAt") ? l.get("approvedAt")
                            : l.containsKey("approvedDay") ? DAY.format(today.plusDays(Long.parseLong(l.get("approvedDay")))) : "",
                    "APPROVED_BY_EMP_ID", l.getOrDefault("approvedBy", ""),
                    "APPROVED_EMP_NAME", approver == null ? "" : approver.name,
                    "APPROVED_REMARKS", l.getOrDefault("remarks", "")));
        }
        if (rows.isEmpty()) {
            return status("false", "No " + c.p("search_by").toLowerCase(Locale.US) + " leave requests");
        }
        Map<String, Object> r = answer("true", rows.size() + " leave request(s)");
        r.put("DATA1", rows);
        return json(r);
    }

    /** CSWM_Leave_Approval (client_Id, mob_number, ReqID, ApprovalStatus APPROVED / REJECTED,
        Remarks): decides a pending request in the name of the user of that mobile number. */
    static String leaveApproval(Call c) {
        Client client = c.data.client(c.p("client_Id"));
        Map<String, String> l = null;
        for (Map<String, String> m : client == null ? List.<Map<String, String>>of() : records(c, "leaveRequest", client)) {
            if (m.get("id").equals(c.p("ReqID"))) {
                l = m;
            }
        }
        if (l == null) {
            return flag("false", "No leave request " + c.p("ReqID"));
        }
        if (!l.get("status").equalsIgnoreCase("PENDING")) {
            return flag("false", "Leave request " + l.get("id") + " is already " + l.get("status"));
        }
        String decision = c.p("ApprovalStatus").toUpperCase(Locale.US);
        if (!decision.equals("APPROVED") && !decision.equals("REJECTED")) {
            return flag("false", "Unknown approval status " + c.p("ApprovalStatus"));
        }
        User user = user(c, client, c.p("mob_number"));
        l.put("status", decision);
        l.put("approvedBy", user == null ? Data.mobile(c.p("mob_number")) : user.profileId);
        l.put("approvedAt", DTTM.format(LocalDateTime.now()));
        l.put("remarks", c.p("Remarks").equals("-") ? "" : c.p("Remarks"));
        return flag("true", "Leave request " + l.get("id") + " " + decision.toLowerCase(Locale.US));
    }

    /** DRIVER DASHBOARD: for each day from search_by to search_text ("dd-MMM-yyyy", at most 31
        days), the client's drivers present, absent and on approved leave (DATA1). */
    private static String driverDashboard(Call c, Client client) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(c.p("search_by"), DAY);
            to = LocalDate.parse(c.p("search_text"), DAY);
        } catch (DateTimeParseException e) {
            return status("false", "Invalid dates " + c.p("search_by") + " - " + c.p("search_text"));
        }
        if (to.isBefore(from) || from.plusDays(31).isBefore(to)) {
            return status("false", "Choose a range of 1 to 31 days");
        }
        List<Map<String, String>> drivers = staff(c, client, "DRIVER");
        List<Object> rows = new ArrayList<>();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            int present = 0, absent = 0, leave = 0;
            for (Map<String, String> d : drivers) {
                String st = dayStatus(c, client, d, day);
                present += st.equals("PRESENT") ? 1 : 0;
                absent += st.equals("ABSENT") ? 1 : 0;
                leave += st.equals("ON_LEAVE") ? 1 : 0;
            }
            rows.add(row("FROM_DATE", DAY.format(day), "TOTAL_DRIVERS", String.valueOf(drivers.size()),
                    "DRIVERS_PRESENT", String.valueOf(present), "DRIVERS_ABSENT", String.valueOf(absent),
                    "DRIVERS_ON_LEAVE", String.valueOf(leave)));
        }
        Map<String, Object> r = answer("true", rows.size() + " day(s)");
        r.put("DATA1", rows);
        return json(r);
    }

    /** DRIVER DASHBOARD-LIST: the drivers of the day in search_by ("dd-MMM-yyyy") whose status is
        search_text (PRESENT / ABSENT / ON_LEAVE), with their leave (DATA1). */
    private static String driverDashboardList(Call c, Client client) {
        LocalDate day;
        try {
            day = LocalDate.parse(c.p("search_by"), DAY);
        } catch (DateTimeParseException e) {
            return status("false", "Invalid date " + c.p("search_by"));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> d : staff(c, client, "DRIVER")) {
            String st = dayStatus(c, client, d, day);
            if (!st.equalsIgnoreCase(c.p("search_text"))) {
                continue;
            }
            Map<String, String> l = st.equals("ON_LEAVE") ? leaveOn(c, client, d, day) : null;
            User approver = l == null ? null : userByProfile(c, l.get("approvedBy"));
            rows.add(row("DRIVER_NAME", d.get("name"), "DRIVER_MOBILE_NO", d.get("mobile"), "DAY_STATUS", st,
                    "LEAVE_FROM", l == null ? "-" : DAY.format(leaveDay(l, "fromDay")),
                    "LEAVE_TO", l == null ? "-" : DAY.format(leaveDay(l, "toDay")),
                    "LEAVE_REASON", l == null ? "-" : l.get("reason"),
                    "APPROVE_DTTM", l == null ? "-" : l.getOrDefault("approvedAt",
                            DAY.format(LocalDate.now().plusDays(Long.parseLong(l.getOrDefault("approvedDay", "0"))))),
                    "APPROVED_BY", approver == null ? "-" : approver.name));
        }
        if (rows.isEmpty()) {
            return status("false", "No driver is " + c.p("search_text") + " on " + DAY.format(day));
        }
        Map<String, Object> r = answer("true", rows.size() + " driver(s)");
        r.put("DATA1", rows);
        return json(r);
    }

    /** ON_LEAVE on an approved leave, ABSENT when recorded absent (or, today, when the vehicle of
        the driver's schedule is marked absent), else PRESENT. */
    private static String dayStatus(Call c, Client client, Map<String, String> driver, LocalDate day) {
        if (leaveOn(c, client, driver, day) != null) {
            return "ON_LEAVE";
        }
        for (Map<String, String> a : records(c, "cswmAbsence", client)) {
            if (a.get("driver").equals(driver.get("id")) && LocalDate.now().plusDays(Long.parseLong(a.get("day"))).equals(day)) {
                return "ABSENT";
            }
        }
        for (Map<String, String> s : records(c, "tpmSchedule", client)) {
            if (day.equals(LocalDate.now()) && s.get("driver").equals(driver.get("id")) && "Absent".equalsIgnoreCase(s.get("present"))) {
                return "ABSENT";
            }
        }
        return "PRESENT";
    }

    private static Map<String, String> leaveOn(Call c, Client client, Map<String, String> driver, LocalDate day) {
        for (Map<String, String> l : records(c, "leaveRequest", client)) {
            if (l.get("driver").equals(driver.get("id")) && l.get("status").equalsIgnoreCase("APPROVED")
                    && !day.isBefore(leaveDay(l, "fromDay")) && !day.isAfter(leaveDay(l, "toDay"))) {
                return l;
            }
        }
        return null;
    }

    private static LocalDate leaveDay(Map<String, String> l, String key) {
        return LocalDate.now().plusDays(Long.parseLong(l.get(key)));
    }

    /** Where a driver works: the place of the vehicle of the driver's schedule. */
    private static Map<String, String> driverPlace(Call c, Client client, String driver) {
        for (Map<String, String> s : records(c, "tpmSchedule", client)) {
            if (s.get("driver").equals(driver)) {
                return placed(c, client, s.get("vehicle"));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- supervisor

    /** get_all_shift_timings (client_id, pkp_drop P / D / B, shift_dt "yyyy-M-dd"): the shift
        times of the client's pickup (P_DATA, INTM) and drop (D_DATA, OTTM) trips that day. */
    static String shiftTimings(Call c) {
        LocalDate day;
        try {
            day = LocalDate.parse(c.p("shift_dt"), SHIFT_DAY);
        } catch (DateTimeParseException e) {
            Map<String, Object> r = answer("false", "Please select a shift date");
            r.put("P_DATA", List.of());
            r.put("D_DATA", List.of());
            return json(r);
        }
        Set<String> pickups = new LinkedHashSet<>(), drops = new LinkedHashSet<>();
        for (Trip t : trips(c, day)) {
            (t.type.equalsIgnoreCase("P") ? pickups : drops).add(t.shift);
        }
        String kind = c.p("pkp_drop").toUpperCase(Locale.US);
        List<Object> p = new ArrayList<>(), d = new ArrayList<>();
        if (!kind.equals("D")) {
            pickups.forEach(s -> p.add(row("INTM", s)));
        }
        if (!kind.equals("P")) {
            drops.forEach(s -> d.add(row("OTTM", s)));
        }
        Map<String, Object> r = answer(p.isEmpty() && d.isEmpty() ? "false" : "true",
                p.isEmpty() && d.isEmpty() ? "No shift on " + day : (p.size() + d.size()) + " shift(s)");
        r.put("P_DATA", p);
        r.put("D_DATA", d);
        return json(r);
    }

    /** GetTripSummary (client_id, summary_type, shift_tm "yyyy-M-dd HH:mm", trip_type Pickup /
        Drop, Employee_id = the trip of EMP NOSHOW DETAIL): TRIP SUMMARY = the trips of that shift;
        EMP NOSHOW SUMMARY = its trips with employees who did not show up; EMP NOSHOW DETAIL =
        those employees of one trip. */
    static String tripSummary(Call c) {
        String type = c.p("summary_type").toUpperCase(Locale.US);
        List<Object> rows = new ArrayList<>();
        if (type.equals("EMP NOSHOW DETAIL")) {
            Trip t = null;
            for (Trip trip : c.data.trips) {
                if (trip.id.equals(c.p("Employee_id")) && trip.client.equalsIgnoreCase(c.p("client_id"))) {
                    t = trip;
                }
            }
            for (Map<String, String> n : t == null ? List.<Map<String, String>>of() : noShows(c, t)) {
                Employee e = employee(t, n.get("employee"));
                rows.add(row("ENM", e.name, "EID", e.id, "ESTS", "NO SHOW",
                        "ESTS_DTTM", LocalDate.now().plusDays(t.day) + " " + n.get("time")));
            }
            return summary(rows, "no-show employee(s)");
        }
        String[] shift = c.p("shift_tm").trim().split("\\s+");
        LocalDate day;
        try {
            day = LocalDate.parse(shift[0], SHIFT_DAY);
        } catch (DateTimeParseException e) {
            return summary(rows, "");
        }
        String time = shift.length > 1 ? shift[1] : "";
        String kind = c.p("trip_type").equalsIgnoreCase("Drop") ? "D" : "P";
        for (Trip t : trips(c, day)) {
            if (!t.type.equalsIgnoreCase(kind) || !t.shift.equals(time)) {
                continue;
            }
            Driver d = c.data.driver(t.driver);
            Client client = c.data.client(t.client);
            Vehicle v = c.data.vehicle(client, t.vehicle);
            String vendor = v == null ? "-" : vendorName(client, v.vendor);
            Employee first = t.employees.isEmpty() ? null : kind.equals("P") ? t.employees.get(0)
                    : t.employees.get(t.employees.size() - 1);
            if (type.equals("TRIP SUMMARY")) {
                rows.add(row("TRIP_STATUS", t.started ? "STARTED" : t.acknowledged ? "ACKNOWLEDGED" : "NOT STARTED",
                        "SHFT", t.shift, "1ST_PKP_LOC", first == null ? "-" : first.address,
                        "1ST_PKP_TIME", first == null ? "-" : first.eta, "DRV_NM", d == null ? "-" : d.name,
                        "DRV_MOB", t.driver, "VNDR", vendor, "RTO", t.vehicle,
                        "ACT_REACH_TM", t.started ? t.shift : "-", "LEFT_TM", "-",
                        "DRV_CONF_TM", t.acknowledged ? "Confirmed" : "-", "EMP_CONF_TM", "-",
                        "ONTIME_STATUS", t.started ? "ON TIME" : "NOT STARTED"));
            } else if (type.equals("EMP NOSHOW SUMMARY") && !noShows(c, t).isEmpty()) {
                rows.add(row("VNO", t.vehicle, "DRVNM", d == null ? "-" : d.name, "DRVMOB", t.driver, "VNDR", vendor,
                        "STARTLOC", first == null ? "-" : first.address, "ENDLOC", t.facility,
                        "ABSCNT", String.valueOf(noShows(c, t).size()), "SHFTM", t.shift, "TID", t.id));
            }
        }
        return summary(rows, type.equals("TRIP SUMMARY") ? "trip(s)" : "trip(s) with no-shows");
    }

    /** The app hides its list on exactly "No data found at server." */
    private static String summary(List<Object> rows, String what) {
        Map<String, Object> r = answer(rows.isEmpty() ? "false" : "true",
                rows.isEmpty() ? "No data found at server." : rows.size() + " " + what);
        r.put("DATA", rows);
        return json(r);
    }

    private static List<Trip> trips(Call c, LocalDate day) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : c.data.trips) {
            if (t.client.equalsIgnoreCase(c.p("client_id")) && LocalDate.now().plusDays(t.day).equals(day)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing(t -> t.shift));
        return list;
    }

    private static List<Map<String, String>> noShows(Call c, Trip t) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> n : c.data.records("noShow")) {
            if (n.get("trip").equals(t.id) && employee(t, n.get("employee")) != null) {
                list.add(n);
            }
        }
        return list;
    }

    private static Employee employee(Trip t, String id) {
        for (Employee e : t.employees) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- look-ups

    /** The records with this tag of this client. */
    private static List<Map<String, String>> records(Call c, String tag, Client client) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : c.data.records(tag)) {
            if (client.id.equalsIgnoreCase(m.get("client"))) {
                list.add(m);
            }
        }
        return list;
    }

    private static Map<String, String> byId(Call c, String tag, String id) {
        for (Map<String, String> m : c.data.records(tag)) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** The client's routes: its cswmRoute records, and the poiRoute records of a POI client. */
    private static List<Map<String, String>> routes(Call c, Client client) {
        List<Map<String, String>> list = records(c, "cswmRoute", client);
        list.addAll(records(c, "poiRoute", client));
        return list;
    }

    private static Map<String, String> route(Call c, String id) {
        Map<String, String> route = byId(c, "cswmRoute", id);
        return route != null ? route : byId(c, "poiRoute", id);
    }

    private static List<Map<String, String>> staff(Call c, Client client, String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> s : records(c, "cswmStaff", client)) {
            if (s.get("kind").equalsIgnoreCase(kind)) {
                list.add(s);
            }
        }
        return list;
    }

    /** The cswmVehicle record (zone, ward, model) of a vehicle of the client. */
    private static Map<String, String> placed(Call c, Client client, String vehicle) {
        for (Map<String, String> m : records(c, "cswmVehicle", client)) {
            if (m.get("vehicle").equals(vehicle)) {
                return m;
            }
        }
        return null;
    }

    private static Vehicle vehicleById(Client client, String id) {
        for (Vehicle v : client.vehicles) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** The login of the client on the handset of the request's mobile number. */
    private static User user(Call c, Client client) {
        return user(c, client, c.p("mobile_no"));
    }

    private static User user(Call c, Client client, String mobile) {
        Device dev = c.data.device(mobile);
        for (User u : dev == null ? List.<User>of() : c.data.usersOf(dev)) {
            if (client != null && u.client.equalsIgnoreCase(client.id)) {
                return u;
            }
        }
        return null;
    }

    private static User userByProfile(Call c, String profileId) {
        for (User u : c.data.users) {
            if (u.profileId.equals(profileId)) {
                return u;
            }
        }
        return null;
    }

    private static String zoneName(Client client, String id) {
        for (Zone z : client.zones) {
            if (z.id.equals(id)) {
                return z.name;
            }
        }
        return "-";
    }

    private static String wardName(Client client, String id) {
        for (Zone z : client.zones) {
            for (Ward w : z.wards) {
                if (w.id.equals(id)) {
                    return w.name;
                }
            }
        }
        return "-";
    }

    private static String vendorName(Client client, String id) {
        for (Vendor v : client.vendors) {
            if (v.id.equals(id)) {
                return v.name;
            }
        }
        return "-";
    }

    /** "", "-", "0" (the lists' "All") and "00000" (a "Select" entry) match any zone, ward or vendor. */
    private static boolean any(String id) {
        return id.isEmpty() || id.equals("-") || id.equals("0") || id.equals("00000");
    }

    /** A schedule time as the app writes it: "06:00AM", "6:05 PM", "0:05 AM" or "18:05"; null if
        none. */
    private static LocalTime time(String text) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AP]M)?")
                .matcher(text.trim().toUpperCase(Locale.US));
        if (!m.matches() || Integer.parseInt(m.group(1)) > 23 || Integer.parseInt(m.group(2)) > 59) {
            return null;
        }
        int hour = Integer.parseInt(m.group(1));
        if (m.group(3) != null) {
            hour = hour % 12 + (m.group(3).equals("PM") ? 12 : 0);
        }
        return LocalTime.of(hour % 24, Integer.parseInt(m.group(2)));
    }

    // ---------------------------------------------------------------- JSON

    private static Map<String, Object> answer(String status, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Status", status);
        r.put("MSG", msg);
        return r;
    }

    private static String status(String status, String msg) {
        return json(answer(status, msg));
    }

    private static String flag(String flag, String msg) {
        return Reply.json().put("FLAG", flag).put("MSG", msg).toString();
    }

    /** A row of string values from key, value pairs. */
    private static Map<String, Object> row(String... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return m;
    }

    /** JSON of maps, lists and strings. */
    @SuppressWarnings("unchecked")
    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(Reply.quote(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object o : (List<Object>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(o));
            }
            return out.append(']').toString();
        }
        return Reply.quote(String.valueOf(value));
    }
}

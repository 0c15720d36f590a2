/* Answers of the stand-in server (stubs/server/StandInServer.java) for the fleet app's filter
   screen (FilterActivity with FragmentFilter: route and vehicle type lists, the zone > area >
   territory > depot hierarchy with its vendors and businesses), reports, fuel refill by NFC
   media, trip summary and toll plazas (myfleetvigil/webservice/Api.java). Each answer takes the
   form the app's code parses (SAX models, org.json keys) and is computed from the data file and
   the request. */
package server;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.Data.Client;
import server.Data.Device;
import server.Data.Driver;
import server.Data.Trip;
import server.Data.User;
import server.Data.Vehicle;
import server.Data.Vendor;
import server.Data.Ward;
import server.Data.Zone;

final class ReportCalls {

    static void register(StandInServer s) {
        // filters: FragmentFilter
        s.soap("get_rto_route_list_V2", ReportCalls::routeList);
        s.soap("GetMyZoneWardVendorList", ReportCalls::zoneWardVendorList);
        // reports: SingleConsulatedReport
        s.soap("get_myfleet_report_data", ReportCalls::report);
        // fuel refill: NfcFragment, NfcDetail
        s.soap("Auth_NFC_Media", ReportCalls::nfcAuthentication);
        s.soap("FuelRequest", ReportCalls::fuelRequest);
        s.soap("RefillSummary", ReportCalls::refillSummary);
        // trip summary: SchoolSummaryFragments
        s.soap("SchoolSummary", ReportCalls::schoolSummary);
        s.soap("SchoolSummaryDetails", ReportCalls::schoolSummaryDetails);
        // toll plazas: TollPlazaFragment
        s.soap("get_toll_master_V2", ReportCalls::tollPlazas);
    }

    // ---------------------------------------------------------------- who asks

    /** The client of the caller: a client id, else the client of a registered mobile number (the
        filter sends the mobile number where Api names the parameter client_Id). */
    static Client client(Data d, String idOrMobile) {
        Client c = d.client(idOrMobile);
        Device dev = c == null ? d.device(idOrMobile) : null;
        return dev == null ? c : d.client(dev.client);
    }

    /** The login id (user) chosen on this handset for this client id, or null. */
    static User user(Data d, String mobile, String clientId) {
        Device dev = d.device(mobile);
        for (User u : dev == null ? new ArrayList<User>() : d.usersOf(dev)) {
            if (u.login.equalsIgnoreCase(clientId) || u.client.equalsIgnoreCase(clientId)) {
                return u;
            }
        }
        return null;
    }

    /** The records with this tag that belong to the client (their parent element). */
    static List<Map<String, String>> of(Data d, String tag, Client c) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : d.records(tag)) {
            if (c.id.equals(r.get("parent"))) {
                list.add(r);
            }
        }
        return list;
    }

    static Map<String, String> byId(List<Map<String, String>> records, String id) {
        for (Map<String, String> r : records) {
            if (r.getOrDefault("id", "").equals(id)) {
                return r;
            }
        }
        return Map.of();
    }

    static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list == null ? new String[0] : list.split("\\s*,\\s*")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** A JSON array of objects. */
    static String array(List<Reply.Json> items) {
        StringBuilder out = new StringBuilder("[");
        for (Reply.Json item : items) {
            out.append(out.length() > 1 ? "," : "").append(item);
        }
        return out.append(']').toString();
    }

    /** A JSON object whose values are strings or, for the keys in arrays, JSON arrays. */
    static String object(Reply.Json strings, Map<String, String> arrays) {
        StringBuilder out = new StringBuilder(strings.toString());
        out.setLength(out.length() - 1);
        for (Map.Entry<String, String> e : arrays.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append(Reply.quote(e.getKey())).append(':').append(e.getValue());
        }
        return out.append('}').toString();
    }

    // ---------------------------------------------------------------- filters

    /** get_rto_route_list_V2 (client_Id: a client id or, as the app sends it, the mobile number;
        list_type), read by RouteModel: RESPONCE with FLAG, STATUS and ROUTE_LIST, the names joined
        by ';' ("NO DATA" when there are none). TODAY: the routes of the client's trips of today;
        VEH TYPE: the types of the client's vehicles. Other list types (ALL: TripAssignmentCalls) are
        left to the other areas' answers. */
    static String routeList(Call c) {
        Data d = c.data;
        String type = c.p("list_type");
        if (!Arrays.asList("TODAY", "VEH TYPE").contains(type.toUpperCase())) {
            return null; // another list type: another area's answer
        }
        Client client = client(d, c.p("client_Id"));
        if (client == null) {
            return routeRefused("Mobile number " + Data.mobile(c.p("client_Id")) + " is not registered");
        }
        Set<String> names = new LinkedHashSet<>();
        if (type.equalsIgnoreCase("TODAY")) {
            for (Trip t : d.trips) {
                if (t.client.equalsIgnoreCase(client.id) && t.day == 0 && !"-".equals(t.route)) {
                    names.add(t.route);
                }
            }
        } else {
            for (Vehicle v : client.vehicles) {
                names.add(v.type);
            }
        }
        return Reply.xml().open("RESPONCE").el("FLAG", "TRUE")
                .el("STATUS", names.size() + " " + (type.equalsIgnoreCase("TODAY") ? "route(s) today" : "vehicle type(s)"))
                .el("ROUTE_LIST", names.isEmpty() ? "NO DATA" : String.join(";", names))
                .close("RESPONCE").toString();
    }

    private static String routeRefused(String message) {
        return Reply.xml().open("RESPONCE").el("FLAG", "FALSE").el("STATUS", message).close("RESPONCE").toString();
    }

    /** GetMyZoneWardVendorList (client_id, mobile_no, uname, pwd), read by FragmentFilter: JSON with
        Status, MSG, ACCESS (the user's ZONE_ID, AREA_ID, TERITORY_ID, DEPOT_ID, USER_ROLE_ID; "0" =
        all), ZONE (ZID, ZNAME), WARD = areas (AID, ANAME, ZID), VENDOR = territories (TID, TNAME,
        ZID, AID), PENALTY = depots (DID, DNAME, ZID, AID, TID), DATA6 = each depot's businesses
        (BID, BNAME, ZID, AID, TID, DID) and DATA7 its vendors (VID, VNAME, ZID, AID, TID, DID). */
    static String zoneWardVendorList(Call c) {
        Data d = c.data;
        Client client = d.client(c.p("client_id"));
        User user = user(d, c.p("mobile_no"), c.p("client_id"));
        if (user != null) {
            client = d.client(user.client);
        }
        if (client == null) {
            return Reply.json().put("Status", "false")
                    .put("MSG", "Client " + c.p("client_id") + " is not linked to mobile number " + Data.mobile(c.p("mobile_no")))
                    .toString();
        }
        if (of(d, "territory", client).isEmpty()) {
            return null; // not a client of the zone-area-territory-depot filter (SMC and the like)
        }
        List<Reply.Json> zones = new ArrayList<>(), areas = new ArrayList<>(), territories = new ArrayList<>(),
                depots = new ArrayList<>(), businesses = new ArrayList<>(), vendors = new ArrayList<>();
        Map<String, String> areaZone = new HashMap<>();
        for (Zone z : client.zones) {
            zones.add(Reply.json().put("ZID", z.id).put("ZNAME", z.name));
            for (Ward w : z.wards) {
                areas.add(Reply.json().put("AID", w.id).put("ANAME", w.name).put("ZID", z.id));
                areaZone.put(w.id, z.id);
            }
        }
        List<Map<String, String>> territoryRecords = of(d, "territory", client);
        for (Map<String, String> t : territoryRecords) {
            territories.add(Reply.json().put("TID", t.get("id")).put("TNAME", t.get("name"))
                    .put("ZID", areaZone.getOrDefault(t.get("area"), "0")).put("AID", t.get("area")));
        }
        List<Map<String, String>> businessRecords = of(d, "business", client);
        for (Map<String, String> dep : of(d, "depot", client)) {
            String tid = dep.get("territory");
            String aid = byId(territoryRecords, tid).getOrDefault("area", "0");
            String zid = areaZone.getOrDefault(aid, "0");
            depots.add(Reply.json().put("ZID", zid).put("DID", dep.get("id")).put("DNAME", dep.get("name"))
                    .put("AID", aid).put("TID", tid));
            for (String bid : ids(dep.get("businesses"))) {
                businesses.add(Reply.json().put("ZID", zid).put("BID", bid)
                        .put("BNAME", byId(businessRecords, bid).getOrDefault("name", bid))
                        .put("AID", aid).put("TID", tid).put("DID", dep.get("id")));
            }
            for (String vid : ids(dep.get("vendors"))) {
                String name = vid;
                for (Vendor v : client.vendors) {
                    name = v.id.equals(vid) ? v.name : name;
                }
                vendors.add(Reply.json().put("ZID", zid).put("VID", vid).put("VNAME", name)
                        .put("AID", aid).put("TID", tid).put("DID", dep.get("id")));
            }
        }
        Reply.Json access = Reply.json()
                .put("AREA_ID", user == null || "-".equals(user.ward) ? "0" : user.ward)
                .put("DEPOT_ID", "0")
                .put("TERITORY_ID", "0")
                .put("USER_ROLE_ID", user == null ? "-" : user.role)
                .put("ZONE_ID", user == null || "-".equals(user.zone) ? "0" : user.zone);
        Map<String, String> arrays = new LinkedHashMap<>();
        arrays.put("ACCESS", array(List.of(access)));
        arrays.put("ZONE", array(zones));
        arrays.put("WARD", array(areas));
        arrays.put("VENDOR", array(territories));
        arrays.put("PENALTY", array(depots));
        arrays.put("DATA6", array(businesses));
        arrays.put("DATA7", array(vendors));
        return object(Reply.json().put("Status", "true")
                .put("MSG", zones.size() + " zone(s), " + depots.size() + " depot(s) of " + client.name), arrays);
    }

    // ---------------------------------------------------------------- reports

    static final String[] REPORTS = {"Engine Idle Hrs Summary", "Over Speed Summary", "Stopage Summary",
            "KMs Travelled Summary", "Avg Speed Summary"};

    /** get_myfleet_report_data (report_name, client_id, vehicle_id, mobile_no, user_name, p1 = from,
        p2 = to (both "dd MMM yyyy hh:mm a"), p3 = rto_no, p4 = the report's position), read by
        ConsulatedReportModel: NewDataSet with STATUS (TRUE / FALSE), MSG and a DATA (VEHICLE, CV)
        per vehicle: the report's value over the days of the period, from the client's runs. A
        vehicle_id or rto_no other than "-" asks for that vehicle alone. Reports other than the five
        of NewReportsFragment are left to the other areas' answers. */
    static String report(Call c) {
        int report = Arrays.asList(REPORTS).indexOf(c.p("report_name"));
        if (report < 0) {
            return null; // another report (SPEED GRAPH ...): another area's answer
        }
        Data d = c.data;
        User user = user(d, c.p("mobile_no"), c.p("client_id"));
        Client client = user != null ? d.client(user.client) : null;
        if (client == null) {
            return reportRefused("Client " + c.p("client_id") + " is not linked to mobile number " + Data.mobile(c.p("mobile_no")));
        }

        LocalDate from, to;
        try {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.US);
            from = LocalDate.parse(c.p("p1"), f);
            to = LocalDate.parse(c.p("p2"), f);
        } catch (RuntimeException e) {
            return reportRefused("Invalid period " + c.p("p1") + " - " + c.p("p2"));
        }
        List<Vehicle> vehicles = new ArrayList<>();
        String id = c.p("vehicle_id"), rto = c.p("p3");
        for (Vehicle v : client.vehicles) {
            boolean all = (id.isEmpty() || id.equals("-")) && (rto.isEmpty() || rto.equals("-"));
            if (all || v.id.equals(id) || v == d.vehicle(client, rto)) {
                vehicles.add(v);
            }
        }
        if (vehicles.isEmpty()) {
            return reportRefused("Vehicle " + (rto.isEmpty() || rto.equals("-") ? id : rto) + " is not a vehicle of " + client.name);
        }
        Reply r = Reply.xml().open("NewDataSet").el("STATUS", "TRUE")
                .el("MSG", REPORTS[report] + " of " + vehicles.size() + " vehicle(s), " + from + " to " + to);
        for (Vehicle v : vehicles) {
            double sum = 0;
            int days = 0;
            for (Map<String, String> run : of(d, "run", client)) {
                LocalDate day = LocalDate.now().plusDays(Integer.parseInt(run.get("day")));
                if (run.get("vehicle").equals(v.id) && !day.isBefore(from) && !day.isAfter(to)) {
                    sum += Double.parseDouble(run.get(new String[] {"idleHrs", "overSpeed", "stoppages", "km", "avgSpeed"}[report]));
                    days++;
                }
            }
            String value = report == 0 ? String.format(Locale.US, "%.2f Hrs", sum)
                    : report == 1 ? (int) sum + " times"
                    : report == 2 ? (int) sum + " stops"
                    : report == 3 ? (int) sum + " Km"
                    : String.format(Locale.US, "%.1f Km/h", days == 0 ? 0 : sum / days);
            r.open("DATA").el("VEHICLE", v.rto).el("CV", value).close("DATA");
        }
        return r.close("NewDataSet").toString();
    }

    private static String reportRefused(String message) {
        return Reply.xml().open("NewDataSet").el("STATUS", "FALSE").el("MSG", message).close("NewDataSet").toString();
    }

    // ---------------------------------------------------------------- fuel refill by NFC media

    /** The tag with this number, or null. */
    static Map<String, String> tag(Data d, String tagNo) {
        for (Map<String, String> t : d.records("nfcTag")) {
            if (t.get("id").equalsIgnoreCase(tagNo)) {
                return t;
            }
        }
        return null;
    }

    /** The client that owns the tag (the parent element of the tag). */
    static Client tagClient(Data d, Map<String, String> tag) {
        return d.client(tag.get("parent"));
    }

    /** The tag's refills, oldest first. */
    static List<Map<String, String>> refills(Data d, Map<String, String> tag) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : d.records("refill")) {
            if (tag.get("id").equals(r.get("parent"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** Km per litre of a refill since the one before it ("0" for the first). */
    static String average(List<Map<String, String>> refills, int i) {
        if (i == 0) {
            return "0";
        }
        double km = Double.parseDouble(refills.get(i).get("odometer")) - Double.parseDouble(refills.get(i - 1).get("odometer"));
        return new DecimalFormat("##.##").format(km / Double.parseDouble(refills.get(i).get("litres")));
    }

    /** Checks the tag and the caller: null when both are right, else the status word. */
    static String tagRefused(Data d, Call c, Map<String, String> tag) {
        if (tag == null) {
            return "INVALID TAG";
        }
        Client client = tagClient(d, tag);
        User user = user(d, c.p("MobileNo"), c.p("ClientID"));
        if (user == null || client == null || !user.client.equalsIgnoreCase(client.id)) {
            return "INVALID USER";
        }
        return null;
    }

    /** Auth_NFC_Media (TagNo, IMEI, ClientID, MobileNo), read by NfcAuthenticationModel: AUTH_NFC
        with REQ_STATUS (SUCCESS / INVALID TAG / INVALID USER) and, on SUCCESS, TAG_STATUS
        (OPERATIONAL / BLOCKED / GARAGE), RTO_NO, the vehicle's odometer now (CURRENT_ODM,
        CURRENT_ODM_DTTM), the last refill (LAST_RF_*), the last full-tank refill (LAST_FT_*) and
        the litres filled since it (TOTAL_LTRS_AFTER_LAST_FT). */
    static String nfcAuthentication(Call c) {
        Data d = c.data;
        Map<String, String> tag = tag(d, c.p("TagNo"));
        String refused = tagRefused(d, c, tag);
        if (refused != null) {
            return Reply.xml().open("AUTH_NFC").el("REQ_STATUS", refused).close("AUTH_NFC").toString();
        }
        Client client = tagClient(d, tag);
        Vehicle vehicle = null;
        for (Vehicle v : client.vehicles) {
            vehicle = v.id.equals(tag.get("vehicle")) ? v : vehicle;
        }
        List<Map<String, String>> refills = refills(d, tag);
        int last = refills.size() - 1, full = -1;
        double afterFull = 0;
        for (int i = 0; i < refills.size(); i++) {
            if ("Y".equalsIgnoreCase(refills.get(i).get("fullTank"))) {
                full = i;
                afterFull = 0;
            } else {
                afterFull += Double.parseDouble(refills.get(i).get("litres"));
            }
        }
        Reply r = Reply.xml().open("AUTH_NFC").el("REQ_STATUS", "SUCCESS").el("TAG_STATUS", tag.get("status"))
                .el("RTO_NO", vehicle == null ? tag.get("vehicle") : vehicle.rto)
                .el("CURRENT_ODM", tag.get("odometer")).el("CURRENT_ODM_DTTM", tag.get("odometerTime"));
        refill(r, "LAST_RF_", refills, last);
        refill(r, "LAST_FT_", refills, full);
        return r.el("TOTAL_LTRS_AFTER_LAST_FT", new DecimalFormat("##.##").format(afterFull))
                .close("AUTH_NFC").toString();
    }

    /** The fields of one refill (prefix LAST_RF_ or LAST_FT_); "0" and "-" when there is none. */
    private static void refill(Reply r, String prefix, List<Map<String, String>> refills, int i) {
        Map<String, String> rf = i < 0 ? Map.of() : refills.get(i);
        Map<String, String> before = i < 1 ? Map.of() : refills.get(i - 1);
        r.el(prefix + "DTTM", rf.getOrDefault("time", "-"))
                .el(prefix + "LTR", rf.getOrDefault("litres", "0"))
                .el(prefix + "AVG", i < 0 ? "0" : average(refills, i))
                .el(prefix + "CURRENT_ODM", rf.getOrDefault("odometer", "0"))
                .el(prefix + "CURRENT_ODM_DTTM", rf.getOrDefault("time", "-"))
                .el(prefix + "PRV_ODM", before.getOrDefault("odometer", "0"))
                .el(prefix + "PRV_ODM_DTTM", before.getOrDefault("time", "-"));
    }

    /** FuelRequest (TagNo, IMEI, ClientID, MobileNo, RTO, IsFullTank, FilledLtrs, FilledAvg,
        Current_ODM, Current_ODM_Dttm, Prev_ODM, Prev_ODM_Dttm, Prev_Ltrs), read by NfcResponseModel:
        FUEL_REQ with REQ_STATUS (SUCCESS / INVALID TAG / ERROR) and TX_ID. A SUCCESS keeps the refill
        as the tag's newest. */
    static String fuelRequest(Call c) {
        Data d = c.data;
        Map<String, String> tag = tag(d, c.p("TagNo"));
        String refused = tagRefused(d, c, tag);
        if (refused != null) {
            return Reply.xml().open("FUEL_REQ").el("REQ_STATUS", "INVALID TAG").close("FUEL_REQ").toString();
        }
        double litres, odometer;
        try {
            litres = Double.parseDouble(c.p("FilledLtrs"));
            odometer = Double.parseDouble(c.p("Current_ODM"));
        } catch (NumberFormatException e) {
            litres = odometer = -1;
        }
        if (litres <= 0 || odometer < 0) {
            return Reply.xml().open("FUEL_REQ").el("REQ_STATUS", "ERROR").close("FUEL_REQ").toString();
        }
        Map<String, String> refill = new LinkedHashMap<>();
        refill.put("time", c.p("Current_ODM_Dttm").isEmpty() ? LocalDateTime.now().withNano(0).toString().replace('T', ' ')
                : c.p("Current_ODM_Dttm"));
        refill.put("fullTank", "Y".equalsIgnoreCase(c.p("IsFullTank")) ? "Y" : "N");
        refill.put("litres", c.p("FilledLtrs"));
        refill.put("odometer", c.p("Current_ODM"));
        refill.put("parent", tag.get("id"));
        d.records("refill").add(refill);
        return Reply.xml().open("FUEL_REQ").el("REQ_STATUS", "SUCCESS")
                .el("TX_ID", tag.get("id") + "-" + refills(d, tag).size()).close("FUEL_REQ").toString();
    }

    /** RefillSummary (TagNo, IMEI, ClientID, MobileNo), read by FuelRefillSummaryModel: a ROW per
        refill of the tag, newest first, with REQ_STS (OK), RF_DTTM, IS_FT, LTRS, AVG, C_ODM,
        C_ODM_TM and the refill before it (L_ODM, L_ODM_TM, L_LTRS); else one ROW whose REQ_STS is
        INVALID TAG, INVALID CLIENT, INVALID USER or, for a tag never refilled, ERROR. */
    static String refillSummary(Call c) {
        Data d = c.data;
        Map<String, String> tag = tag(d, c.p("TagNo"));
        String status = tag == null ? "INVALID TAG"
                : tagClient(d, tag) == null || !tagClient(d, tag).id.equalsIgnoreCase(client(d, c.p("ClientID")) == null ? ""
                        : client(d, c.p("ClientID")).id) ? "INVALID CLIENT"
                : tagRefused(d, c, tag) != null ? "INVALID USER"
                : refills(d, tag).isEmpty() ? "ERROR" : "OK";
        Reply r = Reply.xml().open("NewDataSet");
        if (!status.equals("OK")) {
            return r.open("ROW").el("REQ_STS", status).close("ROW").close("NewDataSet").toString();
        }
        List<Map<String, String>> refills = refills(d, tag);
        for (int i = refills.size() - 1; i >= 0; i--) {
            Map<String, String> rf = refills.get(i);
            Map<String, String> before = i == 0 ? Map.of() : refills.get(i - 1);
            r.open("ROW").el("REQ_STS", "OK").el("RF_DTTM", rf.get("time")).el("IS_FT", rf.get("fullTank"))
                    .el("LTRS", rf.get("litres")).el("AVG", average(refills, i)).el("C_ODM", rf.get("odometer"))
                    .el("C_ODM_TM", rf.get("time")).el("L_ODM", before.getOrDefault("odometer", "0"))
                    .el("L_ODM_TM", before.getOrDefault("time", "-")).el("L_LTRS", before.getOrDefault("litres", "0"))
                    .close("ROW");
        }
        return r.close("NewDataSet").toString();
    }

    // ---------------------------------------------------------------- trip summary

    /** The client whose server the call was sent to (SchoolSummary sends no client id). */
    static Client clientOfServer(Data d, Call c) {
        String url = c.url.replaceFirst("\\?.*", "");
        for (Client client : d.clients) {
            if (client.fleetServer.equalsIgnoreCase(url) || client.e2eServer.equalsIgnoreCase(url)) {
                return client;
            }
        }
        return null;
    }

    /** Today's trips of the client of type P (pickup) or D (drop) in summary row idx: 1 all,
        2 started, 3 not started. */
    static List<Trip> summaryTrips(Data d, Client client, String pord, String idx) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : d.trips) {
            if (t.client.equalsIgnoreCase(client.id) && t.day == 0 && t.type.equalsIgnoreCase(pord)
                    && (idx.equals("1") || idx.equals("2") == t.started)) {
                list.add(t);
            }
        }
        return list;
    }

    /** SchoolSummary (summary_date, which the app sends as "test": today is summarised), read by
        SchoolSummaryFragments: JSON with Flag, Status and PKP_SUMMARY / DROP_SUMMARY rows (PORD,
        IDX, TITLE, TXT = the number of trips) for today's pickup and drop trips of the client
        whose server was called: all, started, not started. */
    static String schoolSummary(Call c) {
        Data d = c.data;
        Client client = clientOfServer(d, c);
        if (client == null) {
            return Reply.json().put("Flag", "FALSE").put("Status", "No client is served at " + c.url).toString();
        }
        Map<String, String> arrays = new LinkedHashMap<>();
        int trips = 0;
        for (String pord : new String[] {"P", "D"}) {
            List<Reply.Json> rows = new ArrayList<>();
            String[] titles = {"Total Trips", "Started", "Not Started"};
            for (int i = 0; i < titles.length; i++) {
                int n = summaryTrips(d, client, pord, String.valueOf(i + 1)).size();
                rows.add(Reply.json().put("PORD", pord).put("IDX", i + 1).put("TITLE", titles[i]).put("TXT", n));
                trips += i == 0 ? n : 0;
            }
            arrays.put(pord.equals("P") ? "PKP_SUMMARY" : "DROP_SUMMARY", array(rows));
        }
        return object(Reply.json().put("Flag", "TRUE").put("Status", trips + " trip(s) today of " + client.name), arrays);
    }

    /** SchoolSummaryDetails (summary_date, pord, idx), read by SchoolSummaryDeatilsModel: JSON with
        Flag, Status and DATA rows (RTO, DRV_NAME, CONDTR_NAME) of the trips in that summary row;
        Flag FALSE when there are none. */
    static String schoolSummaryDetails(Call c) {
        Data d = c.data;
        Client client = clientOfServer(d, c);
        if (client == null) {
            return Reply.json().put("Flag", "FALSE").put("Status", "No client is served at " + c.url).toString();
        }
        List<Reply.Json> rows = new ArrayList<>();
        for (Trip t : summaryTrips(d, client, c.p("pord"), c.p("idx"))) {
            Map<String, String> record = byId(d.records("trip"), t.id);
            Driver driver = d.driver(t.driver);
            rows.add(Reply.json().put("RTO", t.vehicle)
                    .put("DRV_NAME", driver != null ? driver.name : record.getOrDefault("driverName", "-"))
                    .put("CONDTR_NAME", record.getOrDefault("conductor", "-")));
        }
        if (rows.isEmpty()) {
            return Reply.json().put("Flag", "FALSE").put("Status", "No trip in this summary").toString();
        }
        return object(Reply.json().put("Flag", "TRUE").put("Status", rows.size() + " trip(s)"), Map.of("DATA", array(rows)));
    }

    // ---------------------------------------------------------------- toll plazas

    /** get_toll_master_V2 (only the handset's ids), read by TollPlazaFragment: JSON with FLAG,
        STATUS and DATA rows (PN, NH, ST, LAT, LON) of the toll plazas the data file names. */
    static String tollPlazas(Call c) {
        List<Reply.Json> rows = new ArrayList<>();
        for (Map<String, String> t : c.data.records("tollPlaza")) {
            rows.add(Reply.json().put("PN", t.get("name")).put("NH", t.get("nh")).put("ST", t.get("state"))
                    .put("LAT", t.get("lat")).put("LON", t.get("lon")));
        }
        if (rows.isEmpty()) {
            return Reply.json().put("FLAG", "FALSE").put("STATUS", "No toll plaza found").toString();
        }
        return object(Reply.json().put("FLAG", "TRUE").put("STATUS", rows.size() + " toll plaza(s)"), Map.of("DATA", array(rows)));
    }
}

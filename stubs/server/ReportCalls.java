/* Answers of the stand-in server (stubs/server/StandInServer.java) for the fleet app's filter
   screen (FilterActivity with FragmentFilter: route and vehicle type lists, the zone > area >
   territory > depot hierarchy with its vendors and businesses), reports, fuel refill by NFC
   media, trip summary and toll plazas (myfleetvigil/webservice/Api.java). Each answer takes the
   form the app's code parses (SAX models, org.json keys) and is computed from the data file and
   the request. */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Data.Client;
import server.Data.Device;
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

    /** get_rto_route_list_V2 (client_Id: a client id or, as the filter sends it, the mobile
        number; list_type), read by RouteModel: RESPONCE with FLAG, STATUS and ROUTE_LIST, the
        names joined by ';' ("NO DATA" when there are none). TODAY: the routes of the client's
        trips of today; VEH TYPE: the types of the client's vehicles. */
    static String routeList(Call c) {
        Data d = c.data;
        Client client = client(d, c.p("client_Id"));
        if (client == null) {
            return routeRefused("Mobile number " + Data.mobile(c.p("client_Id")) + " is not registered");
        }
        Set<String> names = new LinkedHashSet<>();
        String type = c.p("list_type");
        if (type.equalsIgnoreCase("TODAY")) {
            for (Trip t : d.trips) {
                if (t.client.equalsIgnoreCase(client.id) && t.day == 0 && !"-".equals(t.route)) {
                    names.add(t.route);
                }
            }
        } else if (type.equalsIgnoreCase("VEH TYPE")) {
            for (Vehicle v : client.vehicles) {
                names.add(v.type);
            }
        } else {
            return routeRefused("Unknown list type " + type);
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
}

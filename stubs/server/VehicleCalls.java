/* Vehicle answers of the stand-in server (stubs/server/StandInServer.java), for the fleet app's
   vehicle screens: one vehicle's details and speed histogram, its route between two times, its
   overspeed and stoppage events, all vehicles for the map, commands to the device (immobiliser,
   speed pattern, IP / APN / own number), the tracking link, the device's supply and ignition events,
   the stops of a trip, the single vehicle summary report, and a complaint's remark history. Each
   answer takes the form the app's code parses (the SAX models and org.json keys named below) and is
   computed from the data file (the tracking and complaintRemark records, the clients' vehicles,
   drivers and trips) and the request. */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class VehicleCalls {

    static void register(StandInServer s) {
        // myfleetvigil/webservice/Api.java
        s.soap("GetDataList_V2", VehicleCalls::dataList);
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

    // ---------------------------------------------------------------- helpers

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

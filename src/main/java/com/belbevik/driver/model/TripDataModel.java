/*
 * Parses a trip-list reply with SAX into one TripDataModel whose tripListInit holds one list of
 * employee entries per trip. A DATA start creates that response with an empty tripListInit, and
 * RESP, STS and VERSION are stored on it. Each EMPDATA start opens a new employeeList. Each EMP
 * start makes a fresh model that gathers one employee's tags, and the EMP end appends it to
 * employeeList. A TRIP end adds the current employeeList to the response unless the last
 * employee's delete flag is "1". getModel returns the response afterward, and tags match ignoring
 * case.
 */
package com.belbevik.driver.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TripDataModel extends DefaultHandler implements Serializable {

    /**
     * Replaced at every EMPDATA start. EMP entries of a trip land in whichever list the latest
     * EMPDATA opened.
     */
    public ArrayList<TripDataModel> employeeList;
    private ArrayList<ArrayList<TripDataModel>> tripList; // UNWANTED

    /**
     * Filled only on the response. Each entry is the employeeList object current at a TRIP end, so
     * two TRIP ends with no EMPDATA between them add the same list twice.
     */
    public ArrayList<ArrayList<TripDataModel>> tripListInit;
    private String currentNodeText = "";
    private final String EMPLOYEE_LIST = "EMPDATA";
    private final String TRIP = "TRIP";
    private final String EMPLOYEE = "EMP";

    /**
     * The employee being filled. The TRIP end also reads its DELETEDFLAG, so that check sees the
     * last EMP parsed before the trip closed.
     */
    private TripDataModel model = null;
    /**
     * Null until a DATA start, so RESP, STS, VERSION or a TRIP end before it throws, and the catch
     * in endElement swallows that.
     */
    public TripDataModel response = null;

    public String FLAG = "";
    public String STATUS = "";

    public String UNIQUETRIPID = "";
    public String SEQUENCE = "";
    public String EMPLOYEENAME = "";
    public String EMPLOYEEID = "";
    public String EMPLOYEECARDID = "";
    public String EMPLOYEECONTACTNUMBER = "";
    public String ADDRESS = "";
    public String PICKUPTIME = "";
    public String TRIPTYPE = "";
    public String SHIFTTIME = "";
    public String GENDER = "";
    public String LATITUDE = "";
    public String LONGITUDE = "";
    public String CARDSTATUS = "";
    public String OTP = "";

    public String FACILITY_NAME = "";
    public String FACILITY_LAT = "";
    public String FACILITY_LON = "";
    public String VEHICLE_LAT = "";
    public String VEHICLE_LON = "";
    public String ACKNOWLEDGE_UNIQUE_ID = "";
    public String EMPLOYEE_STATUS = "";
    public String TRIP_ACCEPT_REJECT_FLAG = "";
    public String EMPLOYEE_EVENT_STATUS = "";
    public String TRIP_VIEW_FLAG = "";
    public String SC_STS = "";
    public String OTP_OUT = "";
    public String PHYSICAL_STATUS = "";
    public String ECRDNO = "";
    public String PARMS = "";
    public String IS_TRIP_START = "";
    public String VERSION = "";
    public String RTO_NO = "";

    /**
     * These two default to "-" instead of empty, so an entry lacking ROW_COLOR or ROUTE_NO reads
     * as a dash.
     */
    public String LIST_ROW_COLOR = "-";
    public String ROUTE_NAME = "-";


    public String DRIVER_NO = "";
    public String IS_PAUSE_TRIP = "";
    public String IS_BREAKDOWN = "";




    /**
     * Defaults to the text "delete_flag", which is not "1", so a trip whose last employee has no
     * delete_flag tag is kept.
     */
    public String DELETEDFLAG = "delete_flag";


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The buffer restarts at each opening tag, so an end sees only text delivered since the
        // latest start, even when that text came in several chunks.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(TRIP))
            tripList = new ArrayList<>();
        else if (localName.equalsIgnoreCase(EMPLOYEE_LIST))
            employeeList = new ArrayList<>();
        else if (localName.equalsIgnoreCase(EMPLOYEE))
            model = new TripDataModel();
        else if (localName.equalsIgnoreCase("DATA")) {
            // A new response per DATA element, so trips collected under an earlier DATA are not
            // reachable through getModel.
            response = new TripDataModel();
            response.tripListInit = new ArrayList<>();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String characters = new String(ch, start, length);
        // Each call appends to currentNodeText, which startElement clears. The parser may deliver
        // one element's text in several chunks. The trim() calls below strip whitespace padding
        // for the fields that use them.
        if (!characters.equalsIgnoreCase("")) {
            currentNodeText += characters;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Any exception while mapping, such as a NullPointerException from a tag arriving before
        // its parent opened, is printed and dropped. Parsing continues and that value is lost.
        try {

        // RESP, STS and VERSION go to the response, and every other known tag goes to the current
        // EMP model. Most values are trimmed, but SEQ, ENM, EMNO, ADR, EETA, PSHIFT_TM, ELAT, ELON
        // and delete_flag are stored as received.
        if (localName.equalsIgnoreCase("RESP"))
            response.FLAG = currentNodeText;
        else if (localName.equalsIgnoreCase("STS"))
            response.STATUS = currentNodeText;
        else if (localName.equalsIgnoreCase("VERSION"))
            response.VERSION = currentNodeText;

        else if (localName.equalsIgnoreCase("ETID"))
            model.UNIQUETRIPID = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("SEQ"))
            model.SEQUENCE = currentNodeText;
        else if (localName.equalsIgnoreCase("ENM"))
            model.EMPLOYEENAME = currentNodeText;
        else if (localName.equalsIgnoreCase("EID"))
            model.EMPLOYEEID = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("EMNO"))
            model.EMPLOYEECONTACTNUMBER = currentNodeText;
        else if (localName.equalsIgnoreCase("ADR"))
            model.ADDRESS = currentNodeText;
        else if (localName.equalsIgnoreCase("EETA"))
            model.PICKUPTIME = currentNodeText;
        else if (localName.equalsIgnoreCase("OSEQ"))
            model.TRIPTYPE = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("PSHIFT_TM"))
            model.SHIFTTIME = currentNodeText;
        else if (localName.equalsIgnoreCase("GN"))
            model.GENDER = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("ELAT"))
            model.LATITUDE = currentNodeText;
        else if (localName.equalsIgnoreCase("ELON"))
            model.LONGITUDE = currentNodeText;
        else if (localName.equalsIgnoreCase("CRD_STS"))
            model.CARDSTATUS = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("delete_flag"))
            model.DELETEDFLAG = currentNodeText;
        else if (localName.equalsIgnoreCase("OTP"))
            model.OTP = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("FC"))
            model.FACILITY_NAME = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("FCLAT"))
            model.FACILITY_LAT = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("FCLON"))
            model.FACILITY_LON = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("RID"))
            model.ACKNOWLEDGE_UNIQUE_ID = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("MYCAB_EMP_STS"))
            model.EMPLOYEE_STATUS = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("VLAT"))
            model.VEHICLE_LAT = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("VLON"))
            model.VEHICLE_LON = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("AR"))
            model.TRIP_ACCEPT_REJECT_FLAG = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("EMP_STS"))
            model.EMPLOYEE_EVENT_STATUS = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("VW"))
            model.TRIP_VIEW_FLAG = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("SC_STS"))
            model.SC_STS = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("OTP2"))
            model.OTP_OUT = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("SP_REMARKS"))
            model.PHYSICAL_STATUS = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("ECRDNO"))
            model.ECRDNO = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("PARAMS"))
            model.PARMS = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("IS_TRIP_STARTED"))
            model.IS_TRIP_START = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("RTO_NO"))
            model.RTO_NO = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("ROW_COLOR"))
            model.LIST_ROW_COLOR = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("ROUTE_NO"))
            model.ROUTE_NAME = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("DRIVER_NO"))
            model.DRIVER_NO = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("IS_PAUSE_TRIP"))
            model.IS_PAUSE_TRIP = currentNodeText.trim();
        else if (localName.equalsIgnoreCase("IS_BREAKDOWN"))
            model.IS_BREAKDOWN = currentNodeText.trim();
        else if (localName.equalsIgnoreCase(EMPLOYEE)) {
            // model keeps pointing at this entry until the next EMP start, which the TRIP check
            // relies on.
            employeeList.add(model);
        } else if (localName.equalsIgnoreCase(TRIP)) {

            // For example, delete_flag text "1" drops the trip. "0", an absent tag, or " 1" with
            // padding keeps it, because that value is never trimmed.
            if (!model.DELETEDFLAG.equalsIgnoreCase("1"))
                response.tripListInit.add(employeeList);


        }
        } catch (Exception e){
            // The exception is not rethrown, so the parser itself reports no error.
            e.printStackTrace();
        }
    }

    /**
     * Returns the response built at DATA, not this handler, or null if no DATA element was seen.
     */
    public TripDataModel getModel() {
        return response;
    }

}

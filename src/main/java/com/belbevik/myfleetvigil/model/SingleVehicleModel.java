/*
 * Parses an XML reply into a tree of SingleVehicleModel objects, with the class acting as its own
 * SAX handler. The parser calls startElement, characters and endElement on one handler instance. A
 * RESPONSE start tag creates a fresh root, and each VEHICLE start tag creates a fresh vehicle.
 * Each known field's end tag copies the collected text into that vehicle, or into the root for
 * FLAG and STATUS, and a VEHICLE end tag appends the vehicle to the root's vendorDeatils. The
 * handler's own public fields stay empty, so callers read the result through getResponseModel once
 * parsing ends.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SingleVehicleModel extends DefaultHandler implements Serializable {

    /**
     * Filled only on the root returned by getResponseModel, in document order; a vehicle is added
     * when its VEHICLE end tag is read.
     */
    public ArrayList<SingleVehicleModel> vendorDeatils = new ArrayList<>();
    /**
     * Root under construction; null until a RESPONSE start tag, which every FLAG, STATUS and
     * VEHICLE end tag relies on, and replaced by any later RESPONSE start tag, so only the last
     * one is returned.
     */
    private SingleVehicleModel response = null;
    /**
     * Vehicle currently being filled; a new object is made at each VEHICLE start tag, so each list
     * entry is a distinct instance.
     */
    private SingleVehicleModel vehicleDetail = null;
    /**
     * Matched case-insensitively against localName to start a new root.
     */
    private final String RESPONSE = "RESPONCE";
    private final String VEHICLE = "VEHICLE";
    /**
     * Text of the element being read: cleared at each start tag, with characters() chunks appended.
     */
    private String currentNodeText = "";

    //For Response
    public String flag = "";
    /**
     * Set on the root only, from the FLAG and STATUS end tags.
     */
    public String status = "";

    //For Vehicle Details
    public String vehicle_id = "";
    public String vehicle_rto_no = "";
    public String vehicle_alias = "";
    public String gps_date_time = "";
    public String lat = "";
    public String lon = "";
    public String location = "";
    public String speed = "";
    public String ideal_time = "";
    public String max_speed = "";
    public String start_time = "";
    public String end_time = "";
    public String no_of_overspeed = "";
    public String driver_name = "";
    public String ideal_alert_in = "";
    public String day_km = "";
    public String tripID = "";
    public String no_of_stoppage = "";
    public String lastEmmobilizeStatus = "";
    public String lastEmmobilizeDateTime = "";

    public String mf_al1_txt = "";
    public String mf_al2_txt = "";
    public String mf_al3_txt = "";
    public String mf_al4_txt = "";

    /**
     * Names are compared whole, so MF_AL1 and MF_AL1_TXT fill separate fields whatever the order
     * of the branches in endElement.
     */
    public String mf_al1 = "";
    public String mf_al2 = "";
    public String mf_al3 = "";
    public String mf_al4 = "";

    /**
     * endElement never assigns co_driver_number; the CO_DRIVER_MOB_NO text goes to
     * co_driver_mobile_no, and DRIVER_MOBILE goes to driverPhoneNo.
     */
    public String co_driver_name = "";
    public String co_driver_number = "";
    public String driver_sap_code = "";
    public String co_driver_sap_code = "";
    public String co_driver_mobile_no = "";
    public String driverPhoneNo = "";

    /**
     * endElement assigns none of these trip fields, so after a parse they keep their initial empty
     * strings.
     */
    public String trip_status = "";
    public String route_name = "";
    public String start_date_time = "";
    public String end_date_time = "";
    public String start_loc = "";
    public String end_loc = "";

    /**
     * Also not assigned by endElement; phone text from DRIVER_MOBILE is stored in driverPhoneNo
     * instead.
     */
    public String driver_name1 = "";
    public String driver_mobile_no = "";

    /**
     * Filled from elements with the same names in upper case, such as VENDOR_CODE.
     */
    public String vendor_code = "";
    public String vendor_name = "";
    public String depot_code = "";
    public String depot_name = "";
    public String consumer_erp_code = "";
    public String loading_loc = "";
    public String destination = "";

    /**
     * Used both for the handler given to the parser and, inside the callbacks, for the root and
     * vehicle objects.
     */
    public SingleVehicleModel() {

    }

    /**
     * Clears the collected text first, so each field starts empty, then creates a new root or
     * vehicle when a RESPONSE or VEHICLE element opens; any other name only clears the text.
     * Because clearing happens at every start tag, a parent element's text is only what follows
     * its last child.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentNodeText = "";

        if (localName.equalsIgnoreCase(RESPONSE)) {
            response = new SingleVehicleModel();
        } else if (localName.equalsIgnoreCase(VEHICLE)) {
            vehicleDetail = new SingleVehicleModel();
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // Chunks are appended to the text cleared when an element starts, so text the parser
        // splits over several calls is kept whole and an element with no text stores "".
        String strVal = new String(ch, start, length);

        if (!strVal.equalsIgnoreCase("")) {
            currentNodeText += strVal;
        }

    }

    /**
     * Maps a closing tag to one field by a case-insensitive whole-name match and assigns the text
     * gathered since the latest start tag; unknown tags are ignored. For example,
     * <VEHICLE_SPEED>42</VEHICLE_SPEED> sets vehicleDetail.speed to "42". FLAG and STATUS need an
     * earlier RESPONSE start tag, and vehicle field tags need an earlier VEHICLE start tag, since
     * they write through those references.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equalsIgnoreCase("FLAG")) {
            response.flag = currentNodeText;
        } else if (localName.equalsIgnoreCase("STATUS")) {
            response.status = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_ID")) {
            vehicleDetail.vehicle_id = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_RTO_NO")) {
            vehicleDetail.vehicle_rto_no = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_ALIAS")) {
            vehicleDetail.vehicle_alias = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_GPSDATETIME")) {
            vehicleDetail.gps_date_time = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_LATITUDE")) {
            vehicleDetail.lat = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_LONGITUDE")) {
            vehicleDetail.lon = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_LOCATION")) {
            vehicleDetail.location = currentNodeText;
        } else if (localName.equalsIgnoreCase("VEHICLE_SPEED")) {
            vehicleDetail.speed = currentNodeText;
        } else if (localName.equalsIgnoreCase("IDEAL_TIME")) {
            vehicleDetail.ideal_time = currentNodeText;
        } else if (localName.equalsIgnoreCase("MAX_SPEED")) {
            vehicleDetail.max_speed = currentNodeText;
        } else if (localName.equalsIgnoreCase("START_TIME")) {
            vehicleDetail.start_time = currentNodeText;
        } else if (localName.equalsIgnoreCase("ENDTIME")) {
            // The element name here is ENDTIME, without the underscore used in START_TIME.
            vehicleDetail.end_time = currentNodeText;
        } else if (localName.equalsIgnoreCase("No_of_over_speed")) {
            // The mixed case of this literal does not matter, because the comparison ignores case.
            vehicleDetail.no_of_overspeed = currentNodeText;
        } else if (localName.equalsIgnoreCase("DRIVER_NAME")) {
            vehicleDetail.driver_name = currentNodeText;
        } else if (localName.equalsIgnoreCase("CO_DRIVER_NAME")) {
            vehicleDetail.co_driver_name = currentNodeText;
        } else if (localName.equalsIgnoreCase("CO_DRIVER_MOB_NO")) {
            vehicleDetail.co_driver_mobile_no = currentNodeText;
        } else if (localName.equalsIgnoreCase("DRIVER_SAP_CODE")) {
            vehicleDetail.driver_sap_code = currentNodeText;
        } else if (localName.equalsIgnoreCase("CO_DRIVER_SAP_CODE")) {
            vehicleDetail.co_driver_sap_code = currentNodeText;
        } else if (localName.equalsIgnoreCase("DRIVER_MOBILE")) {
            vehicleDetail.driverPhoneNo = currentNodeText;
        } else if (localName.equalsIgnoreCase("IDEALTIMEMIN")) {
            // IDEALTIMEMIN is stored in ideal_alert_in, while ideal_time comes from IDEAL_TIME.
            vehicleDetail.ideal_alert_in = currentNodeText;
        } else if (localName.equalsIgnoreCase("DAY_KM")) {
            vehicleDetail.day_km = currentNodeText;
        } else if (localName.equalsIgnoreCase("TRIP_ID")) {
            vehicleDetail.tripID = currentNodeText;
        } else if (localName.equalsIgnoreCase("NO_OF_STOPPAGE")) {
            vehicleDetail.no_of_stoppage = currentNodeText;
        } else if (localName.equalsIgnoreCase("LAST_IMMOB_STS")) {
            vehicleDetail.lastEmmobilizeStatus = currentNodeText;
        } else if (localName.equalsIgnoreCase("LAST_IMMOB_STS_DTTM")) {
            vehicleDetail.lastEmmobilizeDateTime = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL1_TXT")) {
            vehicleDetail.mf_al1_txt = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL2_TXT")) {
            vehicleDetail.mf_al2_txt = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL3_TXT")) {
            vehicleDetail.mf_al3_txt = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL4_TXT")) {
            vehicleDetail.mf_al4_txt = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL1")) {
            vehicleDetail.mf_al1 = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL2")) {
            vehicleDetail.mf_al2 = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL3")) {
            vehicleDetail.mf_al3 = currentNodeText;
        } else if (localName.equalsIgnoreCase("MF_AL4")) {
            vehicleDetail.mf_al4 = currentNodeText;
        } else if (localName.equalsIgnoreCase("VENDOR_CODE")) {
            vehicleDetail.vendor_code = currentNodeText;
        } else if (localName.equalsIgnoreCase("VENDOR_NAME")) {
            vehicleDetail.vendor_name = currentNodeText;
        } else if (localName.equalsIgnoreCase("DEPOT_CODE")) {
            vehicleDetail.depot_code = currentNodeText;
        } else if (localName.equalsIgnoreCase("DEPOT_NAME")) {
            vehicleDetail.depot_name = currentNodeText;
        } else if (localName.equalsIgnoreCase("CONSUMER_ERP_CODE")) {
            vehicleDetail.consumer_erp_code = currentNodeText;
        } else if (localName.equalsIgnoreCase("LOADING_LOC")) {
            vehicleDetail.loading_loc = currentNodeText;
        } else if (localName.equalsIgnoreCase("DESTINATION")) {
            vehicleDetail.destination = currentNodeText;
        }else if (localName.equalsIgnoreCase(VEHICLE)) {
            response.vendorDeatils.add(vehicleDetail);
        }
    }

    /**
     * Returns the root built by the latest parse, or null if no RESPONSE element was read; call it
     * after the parser has finished.
     */
    public SingleVehicleModel getResponseModel() {
        return response;
    }

}

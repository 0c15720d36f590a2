/*
 * SAX handler that turns an XML reply into one response object, holding status fields and a list
 * of vehicle objects, all of this same class. startElement creates the response on a RESPONCE
 * element and a fresh vehicle on each VEHICLE element, and characters collects element text.
 * endElement stores that text in the response or the current vehicle, and when VEHICLE closes it
 * appends the vehicle to the response's list. After parsing, getResponseModel returns the built
 * response.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VehiclePlotOnMapModel extends DefaultHandler implements Serializable {

    /**
     * Filled only on the response object. The handler instance's own list stays empty, since
     * vehicles are added to respose.vehiclelist.
     */
    public ArrayList<VehiclePlotOnMapModel> vehiclelist = new ArrayList<VehiclePlotOnMapModel>();

    /**
     * Null until a RESPONCE element starts. A later RESPONCE element replaces it and drops what
     * was collected.
     */
    public VehiclePlotOnMapModel respose = null;
    /**
     * The vehicle being filled. It is replaced on each VEHICLE start, so a vehicle's fields must
     * appear between its own start and end tags.
     */
    private VehiclePlotOnMapModel vehicles = null;
    private final String RESPONSE = "RESPONCE";
    private final String VEHICLES = "VEHICLE";
    private String currentNodeText = "";


    public String flag, status, totalVehicle,u_status,v_status,v_message;

    //--------- Vehicle Info  -----------------------

    public String vehicle_id, lat, lon, date_time, speed = "", rto_no, alias, location, conctecdFlag, ideal_time;

    /**
     * Unlike most fields here, which stay null when their tag is absent, speed and the alert
     * fields start as "", so a vehicle lacking those tags reads back empty strings.
     */
    public String mf_alert1 = "";
    public String mf_alert2 = "";
    public String mf_alert3 = "";
    public String mf_alert4 = "";

    public String mf_alert1_txt = "";
    public String mf_alert2_txt = "";
    public String mf_alert3_txt = "";
    public String mf_alert4_txt = "";

    public String event_status1,event_status2;


    public VehiclePlotOnMapModel() {

    }

    /**
     * Meaningful only after parsing has finished; it returns null if no RESPONCE element was seen.
     */
    public VehiclePlotOnMapModel getResponseModel(){
        return respose;
    }

    /**
     * Tag names are matched case-insensitively against localName; any other element only clears
     * the collected text.
     */
    @Override
    public void startElement(String s, String localName, String qName, Attributes attrs) throws SAXException {
        currentNodeText = "";
        if (localName.equalsIgnoreCase(RESPONSE)){
            respose = new VehiclePlotOnMapModel();
        }else if (localName.equalsIgnoreCase(VEHICLES)){
            vehicles = new VehiclePlotOnMapModel();
        }
    }

    /**
     * SAX may split one text node across several calls; the pieces are appended together.
     * Text is cleared when an element starts, so an element with no text takes an empty value.
     * Whitespace between tags is also appended to currentNodeText.
     */
    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        String currentText = new String(chars, start, length);
        if (!currentText.equalsIgnoreCase("")) {
            currentNodeText = currentNodeText + currentText;
        }
    }

    /**
     * Status tags fill respose and vehicle tags fill vehicles. A status tag before any RESPONCE
     * start, or a vehicle tag before any VEHICLE start, dereferences null; the catch prints that
     * exception and parsing goes on with the next element.
     */
    @Override
    public void endElement(String s, String localName, String qName) throws SAXException {
        try {
            if (localName.equalsIgnoreCase("FLAG")) {
                respose.flag = currentNodeText;
            } else if (localName.equalsIgnoreCase("STATUS")){
                respose.status = currentNodeText;
            } else if (localName.equalsIgnoreCase("TOTAL_ROWS")){
                respose.totalVehicle = currentNodeText;
            } else if (localName.equalsIgnoreCase("U_STATUS")){
                respose.u_status = currentNodeText;
            } else if (localName.equalsIgnoreCase("V_STATUS")){
                respose.v_status = currentNodeText;
            } else if (localName.equalsIgnoreCase("V_MSG")){
                respose.v_message = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_ID")) {
                vehicles.vehicle_id = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_LATITUDE")) {
                vehicles.lat = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_LONGITUDE")) {
                vehicles.lon = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_GPS_DATETIME")){
                vehicles.date_time = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_SPEED")){
                vehicles.speed = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_RTO_NO")){
                vehicles.rto_no = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_ALIAS")){
                vehicles.alias = currentNodeText;
            } else if (localName.equalsIgnoreCase("VEHICLE_LOCATION")){
                vehicles.location = currentNodeText;
            } else if (localName.equalsIgnoreCase("CONNECTED_FLAG")){
                vehicles.conctecdFlag = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("IDEALTIMEMIN")){
                vehicles.ideal_time = currentNodeText;
            }

            // A second if-chain starts here, independent of the first, so every closing tag is
            // tested against both. The closing VEHICLE tag is matched only in this chain.
            if (localName.equalsIgnoreCase("MF_ALERT1")){
                vehicles.mf_alert1 = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("MF_ALERT2")){
                vehicles.mf_alert2 = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("MF_ALERT3")){
                vehicles.mf_alert3 = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("MF_ALERT4")){
                vehicles.mf_alert4 = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("MF_ALERT1_TXT")){
                vehicles.mf_alert1_txt = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("MF_ALERT2_TXT")){
                vehicles.mf_alert2_txt = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("MF_ALERT3_TXT")){
                vehicles.mf_alert3_txt = currentNodeText;
            }
            else if (localName.equalsIgnoreCase("MF_ALERT4_TXT")){
                vehicles.mf_alert4_txt = currentNodeText;
            }

            else if (localName.equalsIgnoreCase("EVENT_STATUS_1")){
                vehicles.event_status1 = currentNodeText;
            }

            else if (localName.equalsIgnoreCase("EVENT_STATUS_2")){
                vehicles.event_status2 = currentNodeText;
            } else if (localName.equalsIgnoreCase(VEHICLES)) {
                respose.vehiclelist.add(vehicles);
            }
        }catch (Exception es){
            es.printStackTrace();
        }
    }
}

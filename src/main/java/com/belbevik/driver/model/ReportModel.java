/*
 * Reads an XML reply with SAX into one ReportModel that holds a status, a message and a list of
 * trip rows. The parser drives startElement, characters and endElement, and getModels returns the
 * result afterward. This handler only collects state. A fresh ReportModel made at the NewDataSet
 * start receives STATUS and MSG and owns tripList. Another made at each DATA start gathers one row
 * until the DATA end appends it. Tags match ignoring case.
 */
package com.belbevik.driver.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReportModel extends DefaultHandler {

    public String status;
    public String message;

    /**
     * Holds the last nonempty chunk delivered and is never cleared, so an element with no text
     * stores whatever chunk came before it, whitespace between tags included.
     */
    private String currentNodeText = "";
    private final String STOCK = "NewDataSet";
    private final String DATA = "DATA";

    /**
     * Made at the NewDataSet start. A STATUS, MSG or DATA end before that element throws a
     * NullPointerException.
     */
    public ReportModel response = null;
    public ReportModel model = null;

    public String p1="",p2="",p3="";


    public ArrayList<ReportModel> tripList = new ArrayList<>();


    public String TRIP_ID,ROUTE_NAME,START_TIME,VEHICLE_ID,VEHICLE_NO,FLOORLAT,FLOORLONG
            ,MOBILE_TRIP_START,MOBILE_TRIP_END,IS_BREAKDOWN;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (localName.equalsIgnoreCase(STOCK))
            response = new ReportModel();
        else if (localName.equalsIgnoreCase(DATA))
            model = new ReportModel();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String characters = new String(ch, start, length);
        // Each chunk replaces the earlier text instead of adding to it, so when one element's text
        // arrives split, only the last part is kept.
        if (!characters.equalsIgnoreCase("")) {
            currentNodeText = characters;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // STATUS and MSG go to response, row tags go to model, and a closing DATA appends model to
        // response.tripList. Unlisted tags are ignored.
        if (localName.equalsIgnoreCase("STATUS"))
            response.status = currentNodeText;
        else if (localName.equalsIgnoreCase("MSG"))
           response.message = currentNodeText;
        else if (localName.equalsIgnoreCase("TRIP_ID"))
           model.TRIP_ID = currentNodeText;
        else if (localName.equalsIgnoreCase("ROUTE_NAME"))
            model.ROUTE_NAME = currentNodeText;
        else if (localName.equalsIgnoreCase("START_TIME"))
            model.START_TIME = currentNodeText;
        else if (localName.equalsIgnoreCase("VEHICLE_ID"))
            model.VEHICLE_ID = currentNodeText;
        else if (localName.equalsIgnoreCase("VEHICLE_NO"))
            model.VEHICLE_NO = currentNodeText;
        else if (localName.equalsIgnoreCase("FLOORLAT"))
            model.FLOORLAT = currentNodeText;
        else if (localName.equalsIgnoreCase("FLOORLONG"))
            model.FLOORLONG = currentNodeText;
        else if (localName.equalsIgnoreCase("MOBILE_TRIP_START"))
            model.MOBILE_TRIP_START = currentNodeText;
        else if (localName.equalsIgnoreCase("MOBILE_TRIP_END"))
            model.MOBILE_TRIP_END = currentNodeText;
        else if (localName.equalsIgnoreCase("IS_BREAKDOWN"))
            model.IS_BREAKDOWN = currentNodeText;
        else if (localName.equalsIgnoreCase(DATA))
            response.tripList.add(model);


    }

    /**
     * Returns the object built at NewDataSet, not this handler, or null if that element never
     * appeared.
     */
    public ReportModel getModels() {
        return response;
    }

}

/*
 * Parses XML as a SAX handler and serves as the record type for the results. A start tag named
 * Mobile, matched in any case, creates a fresh record. Each child element's text is stored into
 * that record's matching field when the child ends. At the Mobile end tag the record is appended
 * to alertDetails, which getDetailAlertModel returns once parsing is done. For example, a document
 * holding one Mobile element that contains a vehicle_speed element with text 42 yields a
 * one-record list whose speed is 42 and whose other fields are null.
 */
package com.belbevik.myfleetvigil.utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlertDetailModel extends DefaultHandler implements Serializable {
    private String currentNodeText = "";
    public String vehicle_rto_no;
    public String received_datetime;
    public String vehicle_location;
    public String vehicle_speed;

    private final String STOCK = "Mobile";
    /**
     * The record being filled. It is null until the first Mobile start tag and is replaced at each
     * later one.
     */
    private AlertDetailModel model = null;
    /**
     * Collects finished records across the whole parse. Parsing again with the same handler
     * appends to the earlier results.
     */
    private ArrayList<AlertDetailModel> alertDetails = new ArrayList<AlertDetailModel>();

    public AlertDetailModel() {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Text is cleared at every start tag, so each field gets only the text gathered since its
        // own opening tag.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(STOCK)) {
            model = new AlertDetailModel();
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String chars = new String(ch, start, length);

        // Non-empty chunks are appended to currentNodeText, which is cleared at each start tag,
        // so text split across calls is kept whole and an element with no text stays empty.
        if (!chars.equalsIgnoreCase("")) {
            currentNodeText += chars;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equalsIgnoreCase("vehicle_rto_no")) {
            // A field element that appears before any Mobile start tag finds model null and throws
            // NullPointerException, which ends the parse.
            this.model.vehicle_rto_no = currentNodeText;
        } else if (localName.equalsIgnoreCase("received_datetime")) {
            this.model.received_datetime = currentNodeText;

        } else if (localName.equalsIgnoreCase("vehicle_location")) {
            this.model.vehicle_location = currentNodeText;
        } else if (localName.equalsIgnoreCase("vehicle_speed")) {
            this.model.vehicle_speed = currentNodeText;
        } else if (localName.equalsIgnoreCase(STOCK)) {
            // The record is added as it stands. Fields whose elements were absent stay null, and a
            // repeated field element keeps its last value.
            this.alertDetails.add(model);
        }

    }

    /**
     * Returns the handler's own list, not a copy, and should be read only after parsing has
     * finished.
     */
    public ArrayList<AlertDetailModel> getDetailAlertModel() {
        return alertDetails;

    }
}

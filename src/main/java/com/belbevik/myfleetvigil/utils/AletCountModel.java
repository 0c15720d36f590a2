/*
 * Parses XML as a SAX handler and serves as the record type for the results, in the same way as
 * AlertDetailModel. Each Mobile element, matched in any case, becomes one record. Its no_of_popup
 * and popup_type child elements set the two fields, and the end tag appends the record to
 * alertConut.
 */
package com.belbevik.myfleetvigil.utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AletCountModel extends DefaultHandler implements Serializable {
    private String currentNodeText = "";
    public String no_of_popup;
    public String popup_type;

    private final String STOCK = "Mobile";
    /**
     * Null until the first Mobile start tag, so a field element appearing before one throws
     * NullPointerException.
     */
    private AletCountModel model = null;
    private ArrayList<AletCountModel> alertConut = new ArrayList<AletCountModel>();

    public AletCountModel() {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentNodeText = "";
        if (localName.equalsIgnoreCase(STOCK)) {
            model = new AletCountModel();
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String chars = new String(ch, start, length);

        // Chunks are appended to currentNodeText, which is cleared at each start tag, so an
        // element with no text gets an empty value.
        if (!chars.equalsIgnoreCase("")) {
            currentNodeText += chars;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Stores the count as raw text and does not convert it to a number.
        if (localName.equalsIgnoreCase("no_of_popup")) {
            this.model.no_of_popup = currentNodeText;
        } else if (localName.equalsIgnoreCase("popup_type")) {
            this.model.popup_type = currentNodeText;

        } else if (localName.equalsIgnoreCase(STOCK)) {
            // Records are added in document order. Any field whose element was absent stays null.
            this.alertConut.add(model);
        }

    }

    /**
     * Returns the handler's live list, which a later parse with the same handler keeps appending
     * to.
     */
    public ArrayList<AletCountModel> getAlertModel() {
        return alertConut;

    }
}

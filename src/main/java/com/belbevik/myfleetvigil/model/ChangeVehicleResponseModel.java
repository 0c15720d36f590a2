/*
 * SAX handler that captures the text of the Mobile element. A Mobile start tag creates the result
 * object, characters gathers the text, and the Mobile end tag copies that text into the result.
 * After parsing, the caller reads it through getResponseString().
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChangeVehicleResponseModel extends DefaultHandler {
    private final String STOCK = "Mobile";
    String currentResponse;
    String response;
    /**
     * True while consecutive text chunks belong to the same run, so the next chunk is appended
     * instead of replacing.
     */
    private boolean inText = false;

    private ChangeVehicleResponseModel model = null;

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Resetting here makes the first text chunk of a new element replace any earlier text.
        inText = false;

        if (localName.equalsIgnoreCase(STOCK)) {
            model = new ChangeVehicleResponseModel();
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {

        String information = new String(ch, start, length);

        if (!information.equalsIgnoreCase("")) {
            // When SAX splits the text, chunks "AB" and "CD" arrive in two calls. The first sets
            // "AB" and turns inText on; the second appends to give "ABCD".
            this.currentResponse = inText ? this.currentResponse + information : information;
            inText = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        inText = false;
        if (localName.equalsIgnoreCase(STOCK)) {
            model.response = currentResponse;
        }
    }

    /**
     * Throws if no Mobile element was parsed, because model is still null.
     */
    public String getResponseString() {
        return model.response;
    }
}

/*
 * Reads a short XML reply with SAX into a TripEventModel created at the NewDataSet start.
 * startElement clears the text buffer, characters appends chunks, and endElement stores Response
 * text in FLAG and Status text in STATUS. getModel returns that object, or null if NewDataSet
 * never appeared.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TripEventModel extends DefaultHandler {

    public String FLAG;
    public String STATUS;
    private String currentNodeText = "";
    private final String STOCK = "NewDataSet";
    /**
     * Null until NewDataSet opens, so a Response or Status end before it throws a
     * NullPointerException.
     */
    private TripEventModel model = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        currentNodeText = "";
        if (localName.equalsIgnoreCase(STOCK))
            model = new TripEventModel();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String characters = new String(ch, start, length);
        if (!characters.equalsIgnoreCase("")) {
            currentNodeText += characters;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("Response"))
            model.FLAG = currentNodeText;
        else if (localName.equalsIgnoreCase("Status"))
            model.STATUS = currentNodeText;

    }

    public TripEventModel getModel() {
        return model;
    }

}

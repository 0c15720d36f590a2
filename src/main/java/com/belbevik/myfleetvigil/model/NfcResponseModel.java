/*
 * Parses a fuel request reply with SAX in the same way as the NFC authentication handler. A
 * FUEL_REQ start tag creates the result object, and the REQ_STATUS and TX_ID closing tags copy the
 * buffered text into its status and transaction id.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NfcResponseModel extends DefaultHandler {

    public String status;
    public String transation_id;
    private String currentNodeText = "";
    private final String STOCK = "FUEL_REQ";
    private NfcResponseModel model = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentNodeText = "";
        if (localName.equalsIgnoreCase(STOCK))
            model = new NfcResponseModel();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String value = new String(ch, start, length);

        if(!value.equalsIgnoreCase(""))
            currentNodeText += value;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("REQ_STATUS"))
            model.status = currentNodeText;
        else if (localName.equalsIgnoreCase("TX_ID"))
            model.transation_id = currentNodeText;
    }

    /**
     * Returns that result, or null when no FUEL_REQ tag was parsed.
     */
    public NfcResponseModel getNfcResponseModel() {
        return model;
    }
}

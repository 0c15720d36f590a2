/*
 * SAX handler that reads STATUS and FLAG text from an XML reply into a new
 * TripAssignResponseModel, created when the RESPONCE element opens and returned by
 * getResponseModel. Text is collected per element by clearing it at each start tag and appending
 * every characters() chunk.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TripAssignResponseModel extends DefaultHandler {

    /**
     * Null until the RESPONCE start tag, and replaced if another one follows.
     */
    private TripAssignResponseModel model = null;
    private final String RESPONSE = "RESPONCE";
    private String currentNodeText = "";

    public String status = "";
    public String flag = "";

    public TripAssignResponseModel() {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Clearing here makes each field hold only the text after its own opening tag.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(RESPONSE)) {
            model = new TripAssignResponseModel();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String strVal = new String(ch, start, length);
        if (!strVal.equalsIgnoreCase("")) {
            currentNodeText += strVal;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A STATUS or FLAG tag read before RESPONCE opens writes through a null model; the
        // resulting exception is printed and parsing goes on.
        try {
            if (localName.equalsIgnoreCase("STATUS")) {
                model.status = currentNodeText;
            } else if (localName.equalsIgnoreCase("FLAG")) {
                model.flag = currentNodeText;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public TripAssignResponseModel getResponseModel() {
        return model;
    }

}

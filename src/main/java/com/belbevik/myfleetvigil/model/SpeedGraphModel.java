/*
 * Parses an XML data set of speed records with SAX. A NewDataSet element creates a root, and each
 * DATA element creates one SpeedGraphModel that is appended to the root's speedetails when DATA
 * closes. STATUS and MSG go to the root, SPEED and CNT go to the current record, and the result is
 * read with getResponseModel after parsing.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SpeedGraphModel extends DefaultHandler {

    public ArrayList<SpeedGraphModel> speedetails = new ArrayList<>();
    private SpeedGraphModel response = null;
    private SpeedGraphModel model = null;
    /**
     * Holds the record element name DATA; its end tag completes a record.
     */
    private final String RESPONSE = "DATA";
    private String currentNodeText = "";

    //For Response
    public String status = "";
    public String msg = "";
    public String speed = "";
    public String cnt = "";

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Cleared at every start tag, so each field gets only the text after its own opening tag.
        currentNodeText = "";
        if (localName.equalsIgnoreCase("NewDataSet")) {
            response = new SpeedGraphModel();
        }
        // A separate if rather than else-if, but the two names differ, so at most one branch runs.
        if (localName.equalsIgnoreCase("DATA")) {
            model = new SpeedGraphModel();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // All chunks of an element's text are joined; the text is cleared when an element starts.
        String strVal = new String(ch, start, length);
        if (!strVal.equalsIgnoreCase("")) {
            currentNodeText += strVal;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Exceptions from these assignments are caught here, so parsing continues past them.
        try {
            if (localName.equalsIgnoreCase("STATUS")) {
                response.status = currentNodeText;
            } else if (localName.equalsIgnoreCase("MSG")) {
                response.msg = currentNodeText;
            } else if (localName.equalsIgnoreCase("SPEED")) {
                model.speed = currentNodeText;
            } else if (localName.equalsIgnoreCase("CNT")) {
                model.cnt = currentNodeText;
            } else if (localName.equalsIgnoreCase(RESPONSE)) {
                response.speedetails.add(model);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Null until a NewDataSet element has opened.
     */
    public SpeedGraphModel getResponseModel() {
        return response;
    }
}

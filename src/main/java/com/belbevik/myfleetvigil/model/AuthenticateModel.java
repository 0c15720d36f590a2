/*
 * SAX handler that reads an authentication response. Opening a RESPONSE element creates the result
 * object, and the text of each element is collected. On their end tags, STATUS, FLAG, OTP,
 * SHOW_OTP_TIMER and OTP_RESEND_SECONDS are copied into that result. After parsing, the caller
 * reads the result through getAuthModel(); the handler's own public fields stay unset.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthenticateModel extends DefaultHandler {
    private final String STOCK = "RESPONSE";
    /**
     * Collects the text of the element now open; it is cleared at every start tag.
     */
    private String currentNodeText = "";
    private AuthenticateModel model = null;

    public String status;
    public String flag;
    public String otp;
    public String show_timer_flag;
    public String otp_interval_seceonds;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Clearing here stops text from an earlier element from leaking into the next one.
        currentNodeText = "";
        // Names are matched on localName, which SAX fills only when the parser is namespace-aware.
        if (localName.equalsIgnoreCase(STOCK)) {
            model = new AuthenticateModel();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String information = new String(ch, start, length);
        // Chunks are appended, since SAX may split one text node over several
        // calls.
        if (!information.equalsIgnoreCase("")) {
            currentNodeText = currentNodeText + information;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The leaf elements must come after a RESPONSE start tag; otherwise model is still null
        // and these assignments throw.
        if (localName.equalsIgnoreCase("STATUS")) {
            model.status = currentNodeText;
        } else if (localName.equalsIgnoreCase("FLAG")) {
            model.flag = currentNodeText;
        } else if (localName.equalsIgnoreCase("OTP")) {
            model.otp = currentNodeText;
        } else if (localName.equalsIgnoreCase("SHOW_OTP_TIMER")) {
            model.show_timer_flag = currentNodeText;
        } else if (localName.equalsIgnoreCase("OTP_RESEND_SECONDS")) {
            model.otp_interval_seceonds = currentNodeText;
        }
    }

    /**
     * Returns null if no RESPONSE element was parsed. A second RESPONSE element replaces the first
     * result.
     */
    public AuthenticateModel getAuthModel() {
        return model;
    }
}

/*
 * Reads an XML reply as a SAX handler and gathers its values into a separate instance of the same
 * class. Each AUTH_NFC start tag creates a fresh result object. Every start tag clears the text
 * buffer, characters appends to it, and endElement copies the buffer into the result field whose
 * tag name matches the closing tag, ignoring case. The handler's own public fields stay unset, so
 * callers must read values through getNfcAuthModel once parsing finishes. Every value is kept as
 * raw text; no number or date is parsed.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NfcAuthenticationModel extends DefaultHandler implements Serializable {

    public String status;
    public String status_tag;
    /**
     * Text gathered since the last start tag; endElement reads it and startElement clears it.
     */
    private String currentNodeText = "";
    private final String STOCK = "AUTH_NFC";
    public String rto_no;
    public String current_odm;
    public String current_odm_dttm;

    public String last_rf_dttm;
    public String last_rf_ltr;
    public String last_rf_avg;
    public String last_rf_current_odm;
    public String last_rf_cuurrent_odm_dttm;
    public String last_rf_prv_odm;
    public String last_rf_prv_odm_dttm;

    public String last_fullTank_dttm;
    public String last_fullTank_litrs;
    public String last_fullTank_avg;
    public String last_fullTank_current_odm;
    public String last_fullTank_current_odm_dttm;
    public String last_fullTank_prv_odm;
    public String last_fullTank_prv_odm_dttm;
    public String last_fullTank_total_lts_after_last_fill;
    /**
     * Result object built during parsing. It stays null until an AUTH_NFC start tag is seen, and a
     * second AUTH_NFC tag replaces it, dropping the values gathered before.
     */
    private NfcAuthenticationModel model = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // Clearing the buffer at every start tag keeps a parent's text out of a child's value. In
        // <AUTH_NFC>, a newline, then <RTO_NO>X</RTO_NO>, the newline is dropped when RTO_NO
        // opens, so rto_no gets just "X".
        if (localName.equalsIgnoreCase(STOCK))
            model = new NfcAuthenticationModel();
        currentNodeText = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String value = new String(ch, start, length);

        // Empty chunks are skipped, and each non-empty chunk is appended to the held text. A closing
        // tag therefore takes the text seen since the last opening tag.
        if(!value.equalsIgnoreCase(""))
            currentNodeText += value;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A closing tag with no match here, including AUTH_NFC itself, changes nothing. LAST_RF_*
        // tags fill the last_rf fields and LAST_FT_* tags fill the last_fullTank fields;
        // LAST_RF_CURRENT_ODM_DTTM lands in last_rf_cuurrent_odm_dttm, spelled as declared.
        if (localName.equalsIgnoreCase("REQ_STATUS"))
            model.status = currentNodeText;
        else if (localName.equalsIgnoreCase("TAG_STATUS"))
            model.status_tag = currentNodeText;
        else if (localName.equalsIgnoreCase("RTO_NO"))
            model.rto_no = currentNodeText;
        else if (localName.equalsIgnoreCase("CURRENT_ODM"))
            model.current_odm = currentNodeText;
        else if (localName.equalsIgnoreCase("CURRENT_ODM_DTTM"))
            model.current_odm_dttm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_RF_DTTM"))
            model.last_rf_dttm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_RF_LTR"))
            model.last_rf_ltr = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_RF_AVG"))
            model.last_rf_avg = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_RF_CURRENT_ODM"))
            model.last_rf_current_odm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_RF_CURRENT_ODM_DTTM"))
            model.last_rf_cuurrent_odm_dttm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_RF_PRV_ODM"))
            model.last_rf_prv_odm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_RF_PRV_ODM_DTTM"))
            model.last_rf_prv_odm_dttm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_FT_DTTM"))
            model.last_fullTank_dttm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_FT_LTR"))
            model.last_fullTank_litrs = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_FT_AVG"))
            model.last_fullTank_avg = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_FT_CURRENT_ODM"))
            model.last_fullTank_current_odm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_FT_CURRENT_ODM_DTTM"))
            model.last_fullTank_current_odm_dttm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_FT_PRV_ODM"))
            model.last_fullTank_prv_odm = currentNodeText;
        else if (localName.equalsIgnoreCase("LAST_FT_PRV_ODM_DTTM"))
            model.last_fullTank_prv_odm_dttm = currentNodeText;
        else if (localName.equalsIgnoreCase("TOTAL_LTRS_AFTER_LAST_FT"))
            model.last_fullTank_total_lts_after_last_fill = currentNodeText;
    }

    /**
     * Returns the object filled by the last parse, or null if no AUTH_NFC tag appeared; call it
     * only after the parser returns.
     */
    public NfcAuthenticationModel getNfcAuthModel() {
        return model;
    }
}

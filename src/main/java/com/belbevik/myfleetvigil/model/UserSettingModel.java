/*
 * SAX handler that captures FLAG and STATUS text from an XML reply into a UserSettingModel created
 * when a RESPONCE element opens; read it with getResponseModel once parsing ends. Text is gathered
 * per element by clearing at each start tag and appending each characters() chunk.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserSettingModel extends DefaultHandler {
    private UserSettingModel model = null;
    private final String RESPONSE = "RESPONCE";
    private String currentNodeText = "";

    //For Response
    public String flag = "";
    public String status = "";

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        // Cleared at every start tag, so a field holds only the text read after its own opening
        // tag.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(RESPONSE)) {
            model = new UserSettingModel();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        String strVal = new String(ch, start, length);

        if (!strVal.equalsIgnoreCase("")) {
            currentNodeText += strVal;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // FLAG and STATUS must come after a RESPONCE start tag, since both write into model.
        if (localName.equalsIgnoreCase("FLAG")) {
            model.flag = currentNodeText;
        } else if (localName.equalsIgnoreCase("STATUS")) {
            model.status = currentNodeText;
        }
    }

    /**
     * Returns null if no RESPONCE element was read.
     */
    public UserSettingModel getResponseModel() {
        return model;
    }

}

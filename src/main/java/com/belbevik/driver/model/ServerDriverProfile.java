/*
 * Reads a driver profile reply with SAX into a fresh ServerDriverProfile created at the NewDataSet
 * start, which getModels returns after parsing. startElement clears the text buffer, characters
 * appends each chunk, and endElement copies the buffer into the field matching the closing tag,
 * ignoring case. Tags that match no field are skipped.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerDriverProfile extends DefaultHandler {

    /**
     * driverId, licenceExpiryDate, vendorName, activeStatus and driverAddress start as "-" so they
     * read as a dash when the reply lacks their tag. The other five start null.
     */
    public String flag,status,driverMobileNo,name,licenceNo,driverId=""+"-",licenceExpiryDate=""+"-",vendorName=""+"-",activeStatus=""+"-",driverAddress=""+"-"


            ;

    private String currentNodeText = "";
    private final String STOCK = "NewDataSet";

    /**
     * Exists only after NewDataSet opens, so a mapped closing tag before it throws a
     * NullPointerException.
     */
    private ServerDriverProfile model = null;


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Clearing on each opening tag makes an empty element store an empty string rather than
        // earlier text.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(STOCK))
            model = new ServerDriverProfile();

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

        // STATUS fills flag and MSG fills status, so the field names do not follow the tag names.
        if (localName.equalsIgnoreCase("STATUS"))
            model.flag = currentNodeText;
        else if (localName.equalsIgnoreCase("MSG"))
            model.status = currentNodeText;
        else if (localName.equalsIgnoreCase("NAME"))
            model.name = currentNodeText;
        else if (localName.equalsIgnoreCase("LICENSE_NO"))
            model.licenceNo = currentNodeText;
        else if (localName.equalsIgnoreCase("MOB_NO"))
            model.driverMobileNo = currentNodeText;
        else if (localName.equalsIgnoreCase("DRIVER_ID"))
            model.driverId = currentNodeText;
        else if (localName.equalsIgnoreCase("LICENSE_EXPIRY"))
            model.licenceExpiryDate = currentNodeText;
        else if (localName.equalsIgnoreCase("VENDOR_NAME"))
            model.vendorName = currentNodeText;
        else if (localName.equalsIgnoreCase("DRIVER_STATUS"))
            model.activeStatus = currentNodeText;
        else if (localName.equalsIgnoreCase("DRIVER_HOME_ADDRESS"))
            model.driverAddress = currentNodeText;


    }

    public ServerDriverProfile getModels() {
        return model;
    }

}

/*
 * SAX handler for a response whose RESPONCE element holds STATUS and FLAG, repeated RW rows (CID,
 * SIP, CLIENT_CREDENTIALS) and repeated RW1 rows (SERVICE_USER_BRANCH, SERVICE_USER_NAME,
 * SERVICE_USER_ROLE). Each RW or RW1 start tag creates a fresh instance, its leaf end tags fill
 * it, and its closing tag appends it to the root's clientNameList or detail. The same class serves
 * as handler, root and row, so each instance uses only some of its fields.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClientDetailModel extends DefaultHandler {
    private final String STOCK = "RESPONCE";
    private String currentNodeText = "";
    public String clientId;
    public String serverIp;
    public String status;
    public String flag;
    public String credentials;
    private ClientDetailModel model = null;
    /**
     * The RW1 row being filled, kept apart from model so the two row kinds can interleave.
     */
    private ClientDetailModel modelnew = null;
    /**
     * The root object, which getResponse() returns after parsing.
     */
    public ClientDetailModel response = null;
    /**
     * Created on every instance, rows included, though only the root's lists receive entries.
     */
    public ArrayList<ClientDetailModel> clientNameList = new ArrayList<>();

    public String service_user_branch;
    public String service_user_name;
    public String service_user_role;
    public ArrayList<ClientDetailModel> detail = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Clearing text at every start tag means each end tag sees only the text of its own
        // element.
        currentNodeText = "";
        if (localName.equalsIgnoreCase(STOCK)) {
            // A second RESPONCE element would replace the root and drop the rows already
            // collected.
            response = new ClientDetailModel();
        } else if (localName.equalsIgnoreCase("RW")) {
            model = new ClientDetailModel();
        }
        else if (localName.equalsIgnoreCase("RW1")) {
            modelnew = new ClientDetailModel();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String information = new String(ch, start, length);
        if (!information.equalsIgnoreCase("")) {
            this.currentNodeText += information;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // RESPONCE must open before STATUS or FLAG closes, and CID, SIP and CLIENT_CREDENTIALS
        // must sit inside an RW, or these fields are written through a null reference.
        if (localName.equalsIgnoreCase("STATUS")) {
            response.status = currentNodeText;

        } else if (localName.equalsIgnoreCase("FLAG")) {
            response.flag = currentNodeText;
        } else if (localName.equalsIgnoreCase("CID")) {
            model.clientId = currentNodeText;
        } else if (localName.equalsIgnoreCase("SIP")) {
            model.serverIp = currentNodeText;
        } else if (localName.equalsIgnoreCase("CLIENT_CREDENTIALS")) {
            model.credentials = currentNodeText;
        }
        else if (localName.equalsIgnoreCase("SERVICE_USER_BRANCH")) {
            modelnew.service_user_branch = currentNodeText;
        } else if (localName.equalsIgnoreCase("SERVICE_USER_NAME")) {
            modelnew.service_user_name = currentNodeText;
        } else if (localName.equalsIgnoreCase("SERVICE_USER_ROLE")) {
            modelnew.service_user_role = currentNodeText;
        }
        else if (localName.equalsIgnoreCase("RW")) {
            // A row is added when its element closes, so rows keep document order: two RW blocks
            // give clientNameList entries 0 and 1 in the order they appear.
            response.clientNameList.add(model);
        }
        else if (localName.equalsIgnoreCase("RW1")) {
            response.detail.add(modelnew);
        }

    }

    public ClientDetailModel getResponse() {
        return this.response;
    }

    /**
     * Returns the client id, so a row shows as its id; on the root object this is null.
     */
    @Override
    public String toString() {
        return clientId;
    }
}

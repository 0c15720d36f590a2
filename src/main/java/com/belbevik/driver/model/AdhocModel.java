/*
 * SAX handler that reads a NEWDATASET response into a fresh AdhocModel. The RESPONSE text goes to
 * flag, STATUS to status and Msg to message, all untrimmed and matched ignoring case. The handler
 * object only parses; callers read results from getModels after parsing, not from the handler's
 * own public fields.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdhocModel extends DefaultHandler {
	public String status;
	public String flag;
	public String message;
	private String currentNodeText = "";
	private final String STOCK = "NEWDATASET";
	/**
	 * Created when NEWDATASET opens, in any letter case; field tags must follow that tag because
	 * they write into this object.
	 */
	private AdhocModel model = null;

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		currentNodeText = "";
		if (localName.equalsIgnoreCase(STOCK))
			model = new AdhocModel();

	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String parsedString = new String(ch, start, length);

		if (!parsedString.equalsIgnoreCase(""))
			currentNodeText += parsedString;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("RESPONSE"))
			model.flag = currentNodeText;

		else if (localName.equalsIgnoreCase("STATUS"))
			model.status = currentNodeText;
		else if (localName.equalsIgnoreCase("Msg"))
			model.message  = currentNodeText;

	}

	public AdhocModel getModels() {
		return model;
	}

}

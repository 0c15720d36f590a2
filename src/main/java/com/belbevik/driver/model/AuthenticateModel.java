/*
 * SAX handler that parses an authentication RESPONSE element into a new AuthenticateModel, which
 * getAuthModel returns once parsing ends. Child tags are matched ignoring case, and each one's
 * text is copied into a public field of that object. GPS and RTO values are trimmed; the other
 * values are stored as given.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AuthenticateModel extends DefaultHandler {
	public String status;
	public String flag;
	public String otp ="";
	public String clientName;
	/**
	 * These defaults survive when the response lacks the tag: each new model starts with
	 * gpsMandatory "N" and rtoLogin "Y", and only a matching tag overwrites them.
	 */
	public String gpsMandatory = "N";
	public String rtoLogin = "Y";
	private String currentNodeText = "";
	private final String STOCK = "RESPONSE";
	/**
	 * Replaced at every RESPONSE opening tag, so child tags must follow one; with repeated
	 * RESPONSE elements only the last one's values are returned.
	 */
	private AuthenticateModel model = null;

	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		currentNodeText = "";
		if (localName.equalsIgnoreCase(STOCK))
			model = new AuthenticateModel();

	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String parsedString = new String(ch, start, length);

		if (!parsedString.equalsIgnoreCase(""))
			currentNodeText += parsedString;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("STATUS"))
			model.status = currentNodeText;
		
		else if (localName.equalsIgnoreCase("FLAG"))
			model.flag = currentNodeText;
		
		else if (localName.equalsIgnoreCase("OTP"))
			model.otp = currentNodeText;

		else if (localName.equalsIgnoreCase("TITLE"))
			model.clientName = currentNodeText;
		else if (localName.equalsIgnoreCase("IS_GPS_MANDATE"))
			model.gpsMandatory  = currentNodeText.trim();
		else if (localName.equalsIgnoreCase("RTO_LOGIN"))
			model.rtoLogin  = currentNodeText.trim();
	}

	public AuthenticateModel getAuthModel() {
		return model;
	}

}

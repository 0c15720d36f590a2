/*
 * Reads FLAG and STATUS from an XML response with SAX into a separate instance created when a
 * RESPONCE element starts. getResponseModel returns that instance, or null when no RESPONCE was
 * seen, and a later RESPONCE replaces it, dropping earlier values.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImmobilizeModel extends DefaultHandler {

	private ImmobilizeModel model = null;

	private String currentNodeText = "";


	private final String RESPONSE = "RESPONCE";

	public String flag = "";
	public String status = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		currentNodeText = "";
		
		if(localName.equalsIgnoreCase(RESPONSE)){
			model = new ImmobilizeModel();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String val = new String(ch, start, length);

		if (!val.equalsIgnoreCase("")) {
			currentNodeText += val;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Names are matched on localName, ignoring case; an empty element stores "" because the
		// buffer was emptied at its start.
		if(localName.equalsIgnoreCase("FLAG")){
			model.flag = currentNodeText;
		} else if(localName.equalsIgnoreCase("STATUS")){
			model.status = currentNodeText;
		}
	}

	public ImmobilizeModel getResponseModel()
	{
		return this.model;
	}

}

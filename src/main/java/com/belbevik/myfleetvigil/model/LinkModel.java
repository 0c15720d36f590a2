/*
 * Reads a RESPONSE and a STATUS value from an XML document with SAX into a separate instance
 * created at each NewDataSet start. getLinkModel returns that instance, or null when no NewDataSet
 * element was seen, and a later NewDataSet replaces it.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LinkModel extends DefaultHandler
{


	public String response = "";
	public String status = "";

	private LinkModel respose = null;

	private String currentNodeText = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {

		currentNodeText = "";
		if (localName.equalsIgnoreCase("NewDataSet")) {
			respose = new LinkModel();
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
		// Exceptions while storing, such as a leaf element before any NewDataSet, are printed and
		// swallowed, so parsing goes on.
		try {

			if(localName.equalsIgnoreCase("RESPONSE")){
				respose.response = currentNodeText;
			} if (localName.equalsIgnoreCase("STATUS")) {
				respose.status = currentNodeText;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LinkModel getLinkModel() {
		return this.respose;
	}
}

/*
 * Parses a SAX stream into one TrasporterLoginModel per client_authentication element, holding the
 * text of its status and client_rcm_password children. Each start tag clears the text buffer, so a
 * field's value is the text since its own start tag. Each record is added to the list at its
 * closing tag.
 */
package com.belbevik.omnitalk.myfleet.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TrasporterLoginModel extends DefaultHandler implements Serializable {

	private final String rootElement = "client_authentication";
	private String currentNodeText = "";
	private TrasporterLoginModel model = null;
	public String status;
	public String client_rcm_password;
	private ArrayList<TrasporterLoginModel> trasporterLoginModel;

	public TrasporterLoginModel()
	{
		trasporterLoginModel = new ArrayList<TrasporterLoginModel>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentNodeText = "";
		if (localName.equalsIgnoreCase(rootElement))
		{
			model = new TrasporterLoginModel();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String inputValue = new String(ch, start, length);
		if (!inputValue.equalsIgnoreCase("")) 
		{
			currentNodeText += inputValue;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("status")) 
		{
			// status and client_rcm_password must sit inside a client_authentication element;
			// before the first one, model is null and this assignment throws a
			// NullPointerException.
			model.status = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("client_rcm_password")) 
		{
			model.client_rcm_password = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase(rootElement)) 
		{
			trasporterLoginModel.add(model);
		}
	}

	/**
	 * The list stays empty if no client_authentication element has closed.
	 */
	public ArrayList<TrasporterLoginModel> getTrasporterLoginModel() {
		return trasporterLoginModel;	
	}
}

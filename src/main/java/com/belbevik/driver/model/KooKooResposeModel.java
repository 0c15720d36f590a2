/*
 * SAX handler that reads a response element into a new KooKooResposeModel, copying the message and
 * status tags' text ignoring case. Because the constructor starts both fields as empty strings, a
 * tag missing from the reply reads as "" rather than null on the model returned by getModels.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KooKooResposeModel extends DefaultHandler
{
	public String message;
	public String status;

	private String currentNodeText = "";
	private final String STOCK = "response";
	/**
	 * Created when the response tag opens; message and status tags must appear inside it, since
	 * they write here.
	 */
	private KooKooResposeModel model = null;

	public KooKooResposeModel(){
		message = "";
		status = "";
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException 
	{
		currentNodeText = "";
		if (localName.equalsIgnoreCase(STOCK))
		{
			model = new KooKooResposeModel();
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		String parsedString = new String(ch, start, length);

		if (!parsedString.equalsIgnoreCase(""))
			currentNodeText += parsedString;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// Values are stored untrimmed, so whitespace inside the tags is kept.
		if (localName.equalsIgnoreCase("message"))
			model.message = currentNodeText;

		else if (localName.equalsIgnoreCase("status"))
			model.status = currentNodeText;
	}

	public KooKooResposeModel getModels() 
	{
		return model;
	}

}

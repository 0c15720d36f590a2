/*
 * SAX handler that reads "FLAG" and "STATUS" element text into a ReportModel created at each
 * "RESPONSE" start tag; tag names are matched without regard to case. characters appends text to a
 * buffer that startElement clears, and endElement copies the buffer into the matching field.
 * getResponseModel returns null if no RESPONSE element appeared.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReportModel extends DefaultHandler{
	private ReportModel model;
	private final String RESPONSE = "RESPONSE";
	private String currentNodeText = "";
	public String flag = "";
	public String status = "";
	
	public ReportModel()
	{
		model = null;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		currentNodeText = "";
		if (localName.equalsIgnoreCase(RESPONSE)) 
		{
			// Each RESPONSE start tag discards the previous model, so the last response wins.
			model = new ReportModel();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException 
	{
		String text = new String(ch, start, length);
		
		if (!text.equalsIgnoreCase("")) 
		{
			currentNodeText += text;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		if (localName.equalsIgnoreCase("FLAG")) 
		{
			model.flag = currentNodeText;
		}
		else if (localName.equalsIgnoreCase("STATUS")) 
		{
			model.status = currentNodeText;
		}
	}
	
	public ReportModel getResponseModel()
	{
		return model;
	}
}

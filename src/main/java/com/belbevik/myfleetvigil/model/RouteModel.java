/*
 * SAX handler that gathers STATUS, FLAG, RTO_LIST, ROUTE_LIST and VENDOR_LIST element text into a
 * RouteModel created when a "RESPONCE" start tag is seen. startElement records the current element
 * name and resets the buffers. characters sends text to rtoListTemp or to currentNodeText
 * depending on that name, and endElement copies the buffered text into the inner model.
 * getResponseModel returns that model, or null if no such element appeared.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RouteModel extends DefaultHandler{
	
	public ArrayList<RouteModel> speedetails = new ArrayList<RouteModel>();
	private RouteModel model = null;
	private final String RESPONSE = "RESPONCE";
	private String currentNodeText = "";
	public String status = "";
	public String flag = "";
	public String rtoList = "";
	/**
	 * routeList and vendorList stay null when their elements are absent, while status, flag and
	 * rtoList default to an empty string.
	 */
	public String routeList;
	public String vendorList;
	public StringBuilder rtoListTemp;
	/**
	 * Holds the name of the most recently started element. characters uses it to choose a buffer,
	 * so text that follows an end tag is routed by the last start tag.
	 */
	private String localname;

	
	public RouteModel()
	{
		model = null;
	}
	@Override
	public void startElement(String uri, String localname, String qName,
			Attributes attributes) throws SAXException 
	{
		currentNodeText = "";
		this.localname =  localname;
		if (localname.equalsIgnoreCase(RESPONSE)) 
		{
			model = new RouteModel();
		}
		// RTO_LIST text can arrive over several characters() calls. All of it is appended, as is
		// the text of other elements.
		if (localname.equalsIgnoreCase("RTO_LIST")) 
		{
			rtoListTemp = new StringBuilder();
		}

	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException 
	{
		String text = new String(ch, start, length);
		
		if (!text.equalsIgnoreCase("")) 
		{
			if (localname.equalsIgnoreCase("RTO_LIST")) {
				rtoListTemp.append(text);
			} else {
				currentNodeText += text;
			}
			
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		try
		{
			if (localName.equalsIgnoreCase("STATUS")) 
			{
				model.status = currentNodeText;
			}
			else if (localName.equalsIgnoreCase("FLAG")) 
			{
				model.flag = currentNodeText;
			}
			else if (localName.equalsIgnoreCase("RTO_LIST")) 
			{
				// Reads RTO_LIST from its own builder instead of currentNodeText, which receives
				// none of that element's text.
				model.rtoList = rtoListTemp.toString();
			}
			else if (localName.equalsIgnoreCase("ROUTE_LIST")) 
			{
				model.routeList = currentNodeText;
			}
			else if (localName.equalsIgnoreCase("VENDOR_LIST")) 
			{
				model.vendorList = currentNodeText;
			}
		}
		catch (Exception e) {
			// elements seen before a response element are ignored
		}
	}
	
	public RouteModel getResponseModel()
	{
		return model;
	}
}

/*
 * SAX handler for a leave-status response. The NewDataSet element becomes a response object
 * holding status and message, and each DATA element becomes a separate record that is appended to
 * response.tripList when DATA closes. STATUS and MSG write to response, while the other record
 * tags write to the current record. getModels returns response after parsing.
 */
package com.belbevik.driver.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LeaveStatusModel extends DefaultHandler implements Serializable
{

	public String status;
	public String message;
	public String REQUEST_DTTM;
	public String FROM_DATE;
	public String TO_DATE;
	public String IDNO;
	public String REASON_REMARKS;
	public String LEAVE_STATUS;
	public String STATUS_UPDATE_DTTM;

	private String currentNodeText = "";
	private final String STOCK = "NewDataSet";
	private final String DATA = "DATA";
	public LeaveStatusModel response = null;
	/**
	 * A new object is made at each DATA opening tag, so records already added to the list never
	 * share state; record tags must sit inside DATA.
	 */
	public LeaveStatusModel model = null;
	public ArrayList<LeaveStatusModel> tripList;

	public LeaveStatusModel()
	{
		// Every instance gets its own empty list, so response.tripList can take records without a
		// null check. A response with no DATA elements returns an empty list.
		tripList = new ArrayList<LeaveStatusModel>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException 
	{
		currentNodeText = "";
		if (localName.equalsIgnoreCase(STOCK))
			response = new LeaveStatusModel();

		else if (localName.equalsIgnoreCase(DATA))
			model = new LeaveStatusModel();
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
		// The whole tag name is compared, so LEAVE_STATUS does not match here and falls through to
		// its own branch below.
		if (localName.equalsIgnoreCase("STATUS"))
			response.status = currentNodeText;

		else if (localName.equalsIgnoreCase("MSG"))
			response.message  = currentNodeText;

		else if (localName.equalsIgnoreCase("IDNO"))
			model.IDNO  = currentNodeText;

		else if (localName.equalsIgnoreCase("REQUEST_DTTM"))
			model.REQUEST_DTTM  = currentNodeText;

		else if (localName.equalsIgnoreCase("FROM_DATE"))
			model.FROM_DATE  = currentNodeText.trim();

		else if (localName.equalsIgnoreCase("TO_DATE"))
			model.TO_DATE  = currentNodeText.trim();

		else if (localName.equalsIgnoreCase("REASON_REMARKS"))
			model.REASON_REMARKS  = currentNodeText;

		else if (localName.equalsIgnoreCase("LEAVE_STATUS"))
			model.LEAVE_STATUS  = currentNodeText;

		else if (localName.equalsIgnoreCase("STATUS_UPDATE_DTTM"))
			model.STATUS_UPDATE_DTTM = currentNodeText.trim();

		else if (localName.equalsIgnoreCase(DATA))
			response.tripList.add(model);
	}

	public LeaveStatusModel getModels()
	{
		return response;
	}

}

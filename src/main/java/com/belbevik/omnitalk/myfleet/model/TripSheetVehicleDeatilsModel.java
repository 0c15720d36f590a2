/*
 * Turns each DATA element of a SAX stream into one TripSheetVehicleDeatilsModel holding the text
 * of its UNIQUETRIPID, ROUTE_NO, VEHICLE_NO, FIRST_PICKUP and STATUSFLAG children, kept in
 * document order. A DATA start tag begins a new record, the children's end tags fill its public
 * fields, and the DATA end tag appends it to the list.
 */
package com.belbevik.omnitalk.myfleet.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TripSheetVehicleDeatilsModel extends DefaultHandler implements Serializable {

	private final String rootElement = "DATA";
	private String currentNodeText = "";
	private TripSheetVehicleDeatilsModel model = null;
	public String UNIQUETRIPID;
	public String ROUTE_NO;
	public String VEHICLE_NO;
	public String FIRST_PICKUP;
	public String STATUSFLAG;
	private ArrayList<TripSheetVehicleDeatilsModel> tripSheetVehicleDetailModel;
	
	public TripSheetVehicleDeatilsModel() {
		
		tripSheetVehicleDetailModel = new ArrayList<TripSheetVehicleDeatilsModel>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Clearing here keeps the whitespace before a child out of its value, so
		// "<ROUTE_NO>R7</ROUTE_NO>" gives "R7" even after a line break.
		currentNodeText = "";
		if (localName.equalsIgnoreCase(rootElement)) 
		{
			model = new TripSheetVehicleDeatilsModel();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String inputValue = new String(ch, start, length);
		// Whitespace between tags is also non-empty, so it is appended to currentNodeText too.
		if (!inputValue.equalsIgnoreCase("")) 
		{
			currentNodeText = currentNodeText + inputValue;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Names match ignoring case. A field tag repeated inside one DATA keeps its later text,
		// and a field tag before the first DATA finds model null and throws a
		// NullPointerException.
		if (localName.equalsIgnoreCase("UNIQUETRIPID")) 
		{
			model.UNIQUETRIPID = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("ROUTE_NO")) 
		{
			model.ROUTE_NO = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("VEHICLE_NO")) 
		{
			model.VEHICLE_NO = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("FIRST_PICKUP")) 
		{
			model.FIRST_PICKUP = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("STATUSFLAG")) 
		{
			model.STATUSFLAG = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase(rootElement)) 
		{
			tripSheetVehicleDetailModel.add(model);
		}
	}

	/**
	 * Returns the list field itself; it is empty until a DATA element closes.
	 */
	public ArrayList<TripSheetVehicleDeatilsModel> getTripSheetVehicleDeataileModel() 
	{
		return tripSheetVehicleDetailModel;	
	}
}

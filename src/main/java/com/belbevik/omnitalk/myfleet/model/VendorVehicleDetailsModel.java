/*
 * Turns each VehicleList element of a SAX stream into one VendorVehicleDetailsModel whose nine
 * public fields hold the text of matching child elements, and keeps these records in document
 * order. A VehicleList start tag creates the record, each child's end tag copies the buffered text
 * into one field, and the VehicleList end tag appends the record to the list.
 */
package com.belbevik.omnitalk.myfleet.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VendorVehicleDetailsModel extends DefaultHandler implements Serializable {

	private final String rootElement = "VehicleList";
	/**
	 * Cleared at each start tag. Each end tag reads the text gathered since the latest start tag.
	 */
	private String currentNodeText = "";
	private VendorVehicleDetailsModel model = null;
	public String vehicle_Id;
	public String vehicle_rto_no;
	public String vehicle_alias;
	public String vehicle_gps_datetime;
	public String sr_No;
	public String vehicle_speed;
	public String vehicle_latitude;
	public String vehicle_longitude;
	public String vehicle_loction;
	private ArrayList<VendorVehicleDetailsModel> vendorVehicleDetailModel;
	
	public VendorVehicleDetailsModel() {
		
		vendorVehicleDetailModel = new ArrayList<VendorVehicleDetailsModel>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Example: in "<VehicleList><VEHICLE_ID>12</VEHICLE_ID>", the VehicleList start makes a
		// new model; the VEHICLE_ID start clears the buffer, so the line break before it is
		// dropped; chunks "1" and "2" build "12"; the end tag stores "12" in vehicle_Id.
		currentNodeText = "";
		if (localName.equalsIgnoreCase(rootElement)) 
		{
			model = new VendorVehicleDetailsModel();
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
		// Names match ignoring case, and children with other names are skipped. A field tag
		// repeated inside one VehicleList keeps its later text, and one before the first
		// VehicleList finds model null and throws a NullPointerException.
		if (localName.equalsIgnoreCase("VEHICLE_ID")) 
		{
			model.vehicle_Id = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("VEHICLE_RTO_NO")) 
		{
			model.vehicle_rto_no = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("VEHICLE_ALIAS")) 
		{
			model.vehicle_alias = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("VEHICLE_GPS_DATETIME")) 
		{
			model.vehicle_gps_datetime = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("vehicle_speed")) 
		{
			model.vehicle_speed = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("vehicle_latitude")) 
		{
			model.vehicle_latitude = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("vehicle_longitude")) 
		{
			model.vehicle_longitude = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("vehicle_location")) 
		{
			model.vehicle_loction = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase("SrNo")) 
		{
			model.sr_No = currentNodeText;
		} 
		else if (localName.equalsIgnoreCase(rootElement)) 
		{
			vendorVehicleDetailModel.add(model);
		}
	}

	/**
	 * Returns the list field itself; it is empty until a VehicleList element closes.
	 */
	public ArrayList<VendorVehicleDetailsModel> getVendorVehicleDeataileModel() 
	{
		return vendorVehicleDetailModel;	
	}
}

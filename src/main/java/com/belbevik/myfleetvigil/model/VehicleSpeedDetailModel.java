/*
 * Parses a speed or stoppage report with SAX, using the same class as both the handler and the
 * record type. A RESPONCE start creates the private result, and each VEHICLE start creates a fresh
 * entry. Leaf end tags copy the text collected since the last opening tag into the result (FLAG,
 * STATUS) or into the current entry (speed, time, place, coordinates, stoppage). Closing VEHICLE
 * appends the entry to the result's vehicleList. Call getResponseModel when the parse has
 * finished.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VehicleSpeedDetailModel extends DefaultHandler implements
		Serializable {

	/**
	 * Filled only on the result object, with one entry for each VEHICLE element, in document
	 * order.
	 */
	public ArrayList<VehicleSpeedDetailModel> vehicleList = new ArrayList<VehicleSpeedDetailModel>();
	/**
	 * Private here, so callers can reach the result only through getResponseModel.
	 */
	private VehicleSpeedDetailModel response = null;
	private VehicleSpeedDetailModel vehicleSpeed = null;
	/**
	 * Reset at each opening tag, and extended chunk by chunk in characters because SAX may split
	 * one text node across several calls.
	 */
	private String currentNodeText = "";
	private final String RESPONSE = "RESPONCE";
	private final String VEHICLE = "VEHICLE";

	public String flag = "";
	public String status = "";

	public String speed = "";
	public String date_time = "";
	public String location = "";
	public String lat = "";
	public String lon = "";
	public String stopage_time = "";
	public String stopage_end_date = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentNodeText = "";
		if (localName.equalsIgnoreCase(RESPONSE)) {
			response = new VehicleSpeedDetailModel();
		}

		else if (localName.equalsIgnoreCase(VEHICLE)) {
			vehicleSpeed = new VehicleSpeedDetailModel();
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String value = new String(ch, start, length);
		// Empty chunks are skipped; each non-empty chunk is added to the text already collected.
		if (!value.equalsIgnoreCase(""))
			currentNodeText += value;

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase("FLAG")) {
			// FLAG and STATUS need a RESPONCE element to have opened first, or response is null
			// here.
			response.flag = currentNodeText;

		}

		else if (localName.equalsIgnoreCase("STATUS")) {
			response.status = currentNodeText;
		}

		else if (localName.equalsIgnoreCase("SPEED")) {
			vehicleSpeed.speed = currentNodeText;

		}

		else if (localName.equalsIgnoreCase("DATETIME")) {
			vehicleSpeed.date_time = currentNodeText;

		}

		else if (localName.equalsIgnoreCase("LOCATION")) {
			vehicleSpeed.location = currentNodeText;

		}

		else if (localName.equalsIgnoreCase("LAT")) {
			// Coordinates come from the tags LAT and LON, which are not the names the route parser
			// uses.
			vehicleSpeed.lat = currentNodeText;

		}

		else if (localName.equalsIgnoreCase("LON")) {
			vehicleSpeed.lon = currentNodeText;

		}

		else if (localName.equalsIgnoreCase("STOPAGETIME")) {
			vehicleSpeed.stopage_time = currentNodeText;

		}

		else if (localName.equalsIgnoreCase("STOPAGEENDDATE")) {
			vehicleSpeed.stopage_end_date = currentNodeText;

		}

		else if (localName.equalsIgnoreCase(VEHICLE)) {
			// Adds the entry that the leaf tags just filled; the next VEHICLE start makes a new
			// one.
			response.vehicleList.add(vehicleSpeed);
		}

	}

	/**
	 * Returns null if the document had no RESPONCE element.
	 */
	public VehicleSpeedDetailModel getResponseModel() {
		return response;
	}

}

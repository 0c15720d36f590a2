/*
 * A SAX handler that also serves as the data type it builds: one object receives parser callbacks,
 * and the objects it creates hold the parsed values. Opening a RESPONCE element creates the result
 * object, and opening a VEHICLE element creates a route point. Closing a leaf element copies the
 * collected text into the matching field of the result or of the current point. Closing VEHICLE
 * appends that point to the result's playbackList. Read getResponseModel after parsing ends.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VehicleRouteDetailModel extends DefaultHandler implements Serializable{

	/**
	 * Filled only on the object created for RESPONCE, with one entry per closed VEHICLE element,
	 * in document order.
	 */
	public ArrayList<VehicleRouteDetailModel> playbackList = new ArrayList<VehicleRouteDetailModel>();
	/**
	 * Replaced each time a RESPONCE element opens, so a later RESPONCE element drops everything
	 * gathered under an earlier one.
	 */
	public VehicleRouteDetailModel respose = null;
	public VehicleRouteDetailModel playBackModel = null;
	/**
	 * Cleared at every opening tag, so it holds only the text that came after the most recent
	 * opening tag.
	 */
	private String currentNodeText = "";
	private final String RESPONSE = "RESPONCE";
	private final String PlAYBACK = "VEHICLE";
	public String flag = "";
	public String status = "";

	public String lat = "";
	public String lon = "";
	public String speed = "";
	public String direction = "";
	public String odometer = "";

	public String date_time = "";


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentNodeText = "";
		if (localName.equalsIgnoreCase(RESPONSE)) {
			respose = new VehicleRouteDetailModel();
		}
		
		else if(localName.equalsIgnoreCase(PlAYBACK))
		{
			playBackModel = new VehicleRouteDetailModel();

		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String value = new String(ch, start, length);
		// Empty chunks are skipped; each chunk is appended to text already captured.
		if (!value.equalsIgnoreCase(""))
			currentNodeText += value;

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// For Response

		if (localName.equalsIgnoreCase("FLAG")) {
			// A RESPONCE element must open before FLAG or STATUS closes; otherwise respose is
			// still null when this line runs.
			respose.flag = currentNodeText;
		}

		else if (localName.equalsIgnoreCase("STATUS")) {
			respose.status = currentNodeText;
		}

		// For Playback

		else if (localName.equalsIgnoreCase("LATTITUDE")) {
			// Point fields go to the object made at the latest VEHICLE start, so the point tags
			// must sit inside a VEHICLE element.
			playBackModel.lat = currentNodeText;
		}

		else if (localName.equalsIgnoreCase("LONGITUDE")) {
			playBackModel.lon = currentNodeText;
		}

		else if (localName.equalsIgnoreCase("SPEED")) {
			playBackModel.speed = currentNodeText;
		}

		else if (localName.equalsIgnoreCase("VEHICLE_DIRECTION")) {
			playBackModel.direction = currentNodeText;
		}

		else if (localName.equalsIgnoreCase("ODOMETER")) {
			playBackModel.odometer = currentNodeText;
		}

		else if (localName.equalsIgnoreCase("DATETIME")) {
			playBackModel.date_time = currentNodeText;
		}

		else if (localName.equalsIgnoreCase(PlAYBACK)) {
			// A new point object is made at the next VEHICLE start, so list entries never share
			// fields.
			respose.playbackList.add(playBackModel);
		}

	}

	/**
	 * Returns null if no RESPONCE element was parsed.
	 */
	public VehicleRouteDetailModel getResponseModel() {
		return respose;
	}
}

/*
 * Parses a geofence XML response with SAX into a response object holding FLAG and STATUS plus a
 * list of geofence records. A RESPONCE start creates that response object and each RW start
 * creates a record. Leaf elements fill whichever object they belong to, and a closing RW adds the
 * record to the response's geofenceList, not to this handler's own list. Names are compared on
 * localName, ignoring case.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GeofenceModel extends DefaultHandler implements Serializable {

	public ArrayList<GeofenceModel> geofenceList = new ArrayList<GeofenceModel>();

	/**
	 * Replaced at each RESPONCE start, so getResponseModel reaches only the records after the last
	 * RESPONCE; RW rows must follow a RESPONCE start because a closing RW adds to this object.
	 */
	private GeofenceModel responce = null;
	private GeofenceModel geofence = null;

	private String currentNodeText = "";


	private final String RESPONSE = "RESPONCE";

	private final String GEOFENCE = "RW";

	/**
	 * The "" defaults mean absent elements read as empty text rather than null.
	 */
	public String flag = "";
	public String status = "";
	public String id = "";
	public String name = "";
	public String type = "";
	public String radius = "";
	public String latLon = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		currentNodeText = "";
		
		if(localName.equalsIgnoreCase(RESPONSE)){
			responce = new GeofenceModel();
		} else if(localName.equalsIgnoreCase(GEOFENCE)){
			geofence = new GeofenceModel();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// SAX may split one element's text across several calls, so chunks are joined rather than
		// assigned.
		String val = new String(ch, start, length);

		// Whitespace chunks are kept, so leaf values are stored untrimmed; whitespace between
		// elements is dropped when the next start empties the buffer.
		if (!val.equalsIgnoreCase("")) {
			currentNodeText += val;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if(localName.equalsIgnoreCase("FLAG")){
			responce.flag = currentNodeText;
		} else if(localName.equalsIgnoreCase("STATUS")){
			responce.status = currentNodeText;
		} else if(localName.equalsIgnoreCase("ID")){
			geofence.id = currentNodeText;
		} else if(localName.equalsIgnoreCase("NM")){
			geofence.name = currentNodeText;
		} else if(localName.equalsIgnoreCase("TYP")){
			geofence.type = currentNodeText;
		} else if(localName.equalsIgnoreCase("RAD")){
			geofence.radius = currentNodeText;
		} else if(localName.equalsIgnoreCase("LATLON")){
			geofence.latLon = currentNodeText;
		} else if(localName.equalsIgnoreCase(GEOFENCE)){
			responce.geofenceList.add(geofence);
		}
	}

	/**
	 * Returns null when no RESPONCE element was parsed.
	 */
	public GeofenceModel getResponseModel()
	{
		return this.responce;
	}

}

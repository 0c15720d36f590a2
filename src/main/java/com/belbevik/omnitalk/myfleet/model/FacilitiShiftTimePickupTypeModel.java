/*
 * Collects the text of every facility, shiftTime and pickup_drop element in a SAX stream into
 * three string lists, one per element name, in document order. startElement resets the chunk flag
 * and makes a fresh holder, characters builds the text, and endElement copies it onto that holder
 * and appends it to the matching list. Hand an instance to a SAX parser, then read the three
 * getters after parsing ends.
 */
package com.belbevik.omnitalk.myfleet.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FacilitiShiftTimePickupTypeModel extends DefaultHandler
{

	private final String rootElement = "NewDataSet";
	/**
	 * Holds the last non-empty text, joined from its chunks, and is never cleared, so an element with
	 * no text records the text of the element before it.
	 */
	private String currentNodeText = "";
	private boolean textStarted = false;
	/**
	 * Each holder is a new instance made at the matching start tag, and only one of its public
	 * fields is ever set before that text goes into a list.
	 */
	private FacilitiShiftTimePickupTypeModel facilityModel;
	private FacilitiShiftTimePickupTypeModel shiftTimeModel;
	private FacilitiShiftTimePickupTypeModel pickupTypeModel=null;
	public String facility;
	public String shiftTime;
	public String pickup_drop;
	
	private ArrayList<String> facilityArray;
	private ArrayList<String> shiftTimeArray;
	private ArrayList<String> pickupTypeArray;
	
	public FacilitiShiftTimePickupTypeModel() {
		
		facilityArray=new ArrayList<String>();
		shiftTimeArray=new ArrayList<String>();
		pickupTypeArray=new ArrayList<String>();
	}

	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
				textStarted = false;
				if (localName.equals("facility"))
				{
					facilityModel = new FacilitiShiftTimePickupTypeModel();
				}
				else if (localName.equals("shiftTime"))
				{
					shiftTimeModel = new FacilitiShiftTimePickupTypeModel();
				}
				else if (localName.equals("pickup_drop"))
				{
					pickupTypeModel = new FacilitiShiftTimePickupTypeModel();
		        }
		}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String inputValue = new String(ch, start, length);
		if (!inputValue.equalsIgnoreCase(""))
		{
			// Example: chunks "Gate " then "A" give "Gate " (flag false, replace) and then "Gate
			// A" (flag true, append). Text after an end tag, such as a line break, is appended as
			// well until the next start tag resets the flag.
			currentNodeText = textStarted ? currentNodeText + inputValue : inputValue;
			textStarted = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try 
		{
			if (localName.equalsIgnoreCase("facility"))
		    {
		     	
		    	facilityModel.facility = currentNodeText;
		    	facilityArray.add(facilityModel.facility);
		    	
			}
			else if (localName.equalsIgnoreCase("shiftTime"))
		    {
				
				shiftTimeModel.shiftTime = currentNodeText;
				shiftTimeArray.add(shiftTimeModel.shiftTime);

			}
			else if (localName.equalsIgnoreCase("pickup_drop"))
		    {
				
			   pickupTypeModel.pickup_drop = currentNodeText;
			   pickupTypeArray.add(pickupTypeModel.pickup_drop);

			}
		} 
		catch (Exception e) 
		{
			// Any exception from the steps above, such as one from a null holder, is printed and
			// parsing goes on with the next event.
			e.printStackTrace();
		}
	}

	/**
	 * Each getter returns the list field itself, so it holds whatever has been parsed so far.
	 */
	public ArrayList<String> getFacilityModel() {
		return facilityArray;
	}

	public ArrayList<String> getShiftTimeModel() {
		return shiftTimeArray;
	}

	public ArrayList<String> getPickuptypeModel() {
		return pickupTypeArray;
	}

	
}

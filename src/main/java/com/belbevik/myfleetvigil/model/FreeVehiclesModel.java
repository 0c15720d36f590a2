/*
 * Acts as a SAX handler that collects vehicle numbers into a list. Each DATA start creates a fresh
 * holder object, a Column1 end stores its text on that holder, and the DATA end appends that text
 * to the list.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FreeVehiclesModel extends DefaultHandler{

	public String vehicle_no;
	 
	
	
	
	private ArrayList<String> freeVehiclesModel = new ArrayList<String>();
	private FreeVehiclesModel respose = null;
	

	private final String RESPONSE = "DATA";

	private String currentNodeText = "";
	
	

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentNodeText = "";

		

		if (localName.equalsIgnoreCase(RESPONSE)) {
			respose = new FreeVehiclesModel();
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String characters = new String(ch, start, length);

		if (!characters.equalsIgnoreCase("")) {
			currentNodeText += characters;
		}

	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
			 if (localName.equalsIgnoreCase("Column1")) {
				respose.vehicle_no = currentNodeText;
			}
			 else if (localName.equalsIgnoreCase("DATA")) {
												
				// A DATA row without Column1 appends null, since the fresh holder's vehicle_no was
				// never set; duplicates are kept.
				freeVehiclesModel.add(respose.vehicle_no);
			}
		
	}

	/**
	 * Returns the handler's own list, not a copy, so it is complete only after parsing ends.
	 */
	public ArrayList<String> getFreVehicleeModel() {
		return freeVehiclesModel;
	}
	
	
}

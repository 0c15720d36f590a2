/*
 * Collects fuel-refill rows from an XML response through SAX callbacks, using the handler object
 * itself as the container and new instances of the same class as the row records. startElement
 * empties the text buffer and opens a record at each ROW, characters builds up text, and
 * endElement copies the buffer into the matching field of the open record, then adds the record to
 * vehiclelist when ROW closes. Element names are compared on localName, ignoring case, so the
 * parser must be namespace-aware or localName stays empty and nothing matches.
 */
package com.belbevik.myfleetvigil.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Default serialization writes vehiclelist and model along with the row fields, since ArrayList
 * and String are Serializable; the DefaultHandler superclass part is rebuilt by its no-arg
 * constructor.
 */
public class FuelRefillSummaryModel extends DefaultHandler implements Serializable {

	/**
	 * Only endElement fills this list and nothing clears it, so parsing twice with one handler
	 * puts the second response's rows after the first.
	 */
	public ArrayList<FuelRefillSummaryModel> vehiclelist = new ArrayList<FuelRefillSummaryModel>();
	private FuelRefillSummaryModel model = null;
	private String currentNodeText = "";
	
	/**
	 * endElement tests the literal "ROW" rather than this constant, so the two must name the same
	 * tag.
	 */
	private final String STOCK = "ROW";
	
	/**
	 * Row fields have no initializer: a row without an element keeps null for it, while an empty
	 * element stores "".
	 */
	public String request_satuts;
	public String refill_date_time;
	public String is_full_tank;
	public String liters;
	public String avrage;
	public String current_odm;
	public String current_odm_time;
	public String last_odm;
	public String last_odm_time;
	public String last_lits;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		currentNodeText = "";
		
		if (localName.equalsIgnoreCase(STOCK)) {
			model = new FuelRefillSummaryModel();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Chunks are appended to currentNodeText, which is cleared when an element starts.
		String val = new String(ch, start, length);

		if (!val.equalsIgnoreCase("")) {
			currentNodeText += val;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// For <ROW><LTRS>40</LTRS></ROW>: ROW opens a record, LTRS empties the buffer, characters
		// adds "40", this chain sets liters to "40", and the closing ROW adds the record. A
		// repeated child overwrites the earlier value.
		if (localName.equalsIgnoreCase("REQ_STS")) {
			model.request_satuts = currentNodeText;
		} else if (localName.equalsIgnoreCase("RF_DTTM")) {
			model.refill_date_time = currentNodeText;
		} else if (localName.equalsIgnoreCase("IS_FT")) {
			model.is_full_tank = currentNodeText;
		} else if (localName.equalsIgnoreCase("LTRS")) {
			model.liters = currentNodeText;
		} else if (localName.equalsIgnoreCase("AVG")) {
			model.avrage = currentNodeText;
		} else if (localName.equalsIgnoreCase("C_ODM")) {
			model.current_odm = currentNodeText;
		} else if (localName.equalsIgnoreCase("C_ODM_TM")) {
			model.current_odm_time = currentNodeText;
		} else if (localName.equalsIgnoreCase("L_ODM")) {
			model.last_odm = currentNodeText;
		} else if (localName.equalsIgnoreCase("L_ODM_TM")) {
			model.last_odm_time = currentNodeText;
		} else if (localName.equalsIgnoreCase("L_LTRS")) {
			model.last_lits = currentNodeText;
		} else if (localName.equalsIgnoreCase("ROW")) {
			vehiclelist.add(model);
		}
	}

	/**
	 * Returns the handler's own list, not a copy, so changes made by the caller change it.
	 */
	public ArrayList<FuelRefillSummaryModel> getNfcAuthModel()
	{
	return this.vehiclelist;
	}

}

/*
 * Acts as a SAX handler that reads a NewDataSet XML reply into a map from vehicle to CV value. A
 * NewDataSet start creates the result object and each DATA start creates a scratch row object. At
 * each DATA end the row's VEHICLE and CV text is put into the result's hm, while STATUS and MSG go
 * straight onto the result. getEnginereporteModel returns that result, or null if no NewDataSet
 * tag was seen.
 */
package com.belbevik.myfleetvigil.model;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConsulatedReportModel extends DefaultHandler {

	public String vehicle_no;
	/**
	 * LinkedHashMap keeps rows in document order; a repeated vehicle replaces its earlier CV but
	 * keeps its first position.
	 */
	public LinkedHashMap<String, String> hm = new LinkedHashMap<String, String>();
	private ConsulatedReportModel response = null;
	private ConsulatedReportModel model = null;
	

	private final String RESPONSE = "DATA";

	private String currentNodeText = "";
	public String status = "";
	public String msg = "";

	public String vehicle = "";
	public String cv = "";
	public String D1 = "";
	public String D2 = "";
	public String D3 = "";
	public String D4 = "";

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		currentNodeText = "";

		if (localName.equalsIgnoreCase("NewDataSet")) {
			response = new ConsulatedReportModel();
		}

		if (localName.equalsIgnoreCase(RESPONSE)) {
			model = new ConsulatedReportModel();
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Chunks are appended to the text collected since the last start tag. Each end
		// tag reads that text.
		String characters = new String(ch, start, length);

		if (!characters.equalsIgnoreCase("")) {
			currentNodeText += characters;
		}

	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// An element that arrives before its holder exists, such as CV with no open DATA, throws a
		// NullPointerException here; it is printed and skipped, and parsing goes on.
		try {
			if (localName.equalsIgnoreCase("STATUS")) {
				response.status = currentNodeText;
			} else if (localName.equalsIgnoreCase("MSG")) {
				response.msg = currentNodeText;
			} else if (localName.equalsIgnoreCase("VEHICLE")) {
				model.vehicle = currentNodeText;
			} else if (localName.equalsIgnoreCase("CV")) {
				model.cv = currentNodeText;
			}

			else if (localName.equalsIgnoreCase("DATA")) {
				response.hm.put(model.vehicle,model.cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ConsulatedReportModel getEnginereporteModel() {
		return response;
	}

}

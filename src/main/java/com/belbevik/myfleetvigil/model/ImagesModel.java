/*
 * Gathers image rows from an XML response with SAX. Each RW start creates a new record of this
 * class. The leaf elements that follow set its fields from the text buffered since their own
 * start. The closing RW appends the record to imagelist, which getResponseModel returns. Names are
 * matched on localName, ignoring case.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImagesModel extends DefaultHandler {

	public ArrayList<ImagesModel> imagelist = new ArrayList<ImagesModel>();

	/**
	 * Points at the record opened by the latest RW start; it stays set after that row closes, so a
	 * stray leaf element overwrites that already-listed record.
	 */
	private ImagesModel rw = null;

	private String currentNodeText = "";



	private final String RW = "RW";

	public String ri = "";
	public String idno = "";
	public String vehicle_sms_no = "";
	public String image_date_time = "";
	public String image_type = "";
	public String image_file_name = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		currentNodeText = "";

		if(localName.equalsIgnoreCase(RW)){
			rw = new ImagesModel();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		String val = new String(ch, start, length);

		if (!val.equalsIgnoreCase("")) {
			currentNodeText += val;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Any exception while storing a value, such as a field element arriving before any RW
		// while rw is still null, is printed and swallowed, and parsing continues with the next
		// event.
		try {

			if(localName.equalsIgnoreCase("RI")){
				rw.ri = currentNodeText;
			} else if(localName.equalsIgnoreCase("IDNO")){
				rw.idno = currentNodeText;
			} else if(localName.equalsIgnoreCase("VEHICLE_SMS_NO")){
				rw.vehicle_sms_no = currentNodeText;
			} else if(localName.equalsIgnoreCase("IMAGE_DATETIME")){
				rw.image_date_time = currentNodeText;
			} else if(localName.equalsIgnoreCase("IMAGE_TYPE")){
				rw.image_type = currentNodeText;
			} else if(localName.equalsIgnoreCase("IMAGE_FILE_NAME")){
				rw.image_file_name = currentNodeText;
			} else if(localName.equalsIgnoreCase(RW)){

				int j= imagelist.size();
				imagelist.add(rw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list, empty if no RW element closed.
	 */
	public ArrayList<ImagesModel> getResponseModel()
	{
		return this.imagelist;
	}

}

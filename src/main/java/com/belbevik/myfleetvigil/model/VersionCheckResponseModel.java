/*
 * A SAX handler that reads a version-check reply into a second instance of its own class, created
 * when a RESPONCE element opens. Each known leaf end tag copies the last captured text into the
 * matching public field of that instance. Afterwards, getVersionCheckResponseModel returns it.
 * Fields start null, so tags that are absent stay null.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionCheckResponseModel extends DefaultHandler {

	public String version_status;
	public String msg;
	public String isGmail;
	public String google_map_key;
	public String google_map_direction_key;
	public String google_map_places_key;
	public String call_api_kookoo;

	/**
	 * Never cleared at an opening tag, so it keeps its old value until new non-empty text arrives.
	 */
	private String currentNodeText = "";
	private final String STOCK = "RESPONCE";

	private VersionCheckResponseModel model = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase(STOCK)) {
			model = new VersionCheckResponseModel();
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String value = new String(ch, start, length);
		if (!value.equalsIgnoreCase("")) {
			// Each non-empty chunk replaces the stored text, so the value kept is the last chunk
			// delivered before the end tag.
			currentNodeText = value;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// If no RESPONCE element opened first, model is null here, and the exception is caught and
		// printed while parsing continues.
		try {
			if (localName.equalsIgnoreCase("VERSION_STATUS")) {
				model.version_status = currentNodeText;

			} else if (localName.equalsIgnoreCase("MSG")) {
				model.msg = currentNodeText;

			} else if (localName.equalsIgnoreCase("IS_GMAIL")) {
				model.isGmail = currentNodeText;

			} else if (localName.equalsIgnoreCase("GM_KEY")) {
				model.google_map_key = currentNodeText;

			} else if (localName.equalsIgnoreCase("GDR_KEY")) {
				model.google_map_direction_key = currentNodeText;

			} else if (localName.equalsIgnoreCase("GPL_KEY")) {
				model.google_map_places_key = currentNodeText;

			} else if (localName.equalsIgnoreCase("CALL_API")) {
				model.call_api_kookoo = currentNodeText;

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returns null when no RESPONCE element was seen.
	 */
	public VersionCheckResponseModel getVersionCheckResponseModel() {
		return model;

	}

}

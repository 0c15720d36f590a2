/*
 * SAX handler that collects the text of "status" and "emp_name" elements into a
 * RegisterResponseModel created when a "Table" element starts. The parser calls startElement,
 * characters and endElement in turn. After parsing, getRegisterInfo returns that inner model,
 * which is null if no "Table" element was seen.
 */
package com.belbevik.myfleetvigil.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegisterResponseModel extends DefaultHandler 
	{
		private RegisterResponseModel model;
		private final String STOCK = "Table";
		private String currentNodeText = "";
		public String status;
		public String userName;
		
		public RegisterResponseModel()
		{
			model = null;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException 
		{
			// Each start tag clears the buffer, so endElement sees only the text that followed the
			// latest start tag.
			currentNodeText = "";
			if (localName.equalsIgnoreCase(STOCK)) 
			{
				// A later "Table" element replaces the model, so the last table's values are the
				// ones returned.
				model = new RegisterResponseModel();
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String text = new String(ch, start, length);
			
			if (!text.equalsIgnoreCase("")) 
			{
				currentNodeText += text;
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			if (localName.equalsIgnoreCase("status")) 
			{
				model.status = currentNodeText;
			}
			
			else if (localName.equalsIgnoreCase("emp_name")) 
			{
				model.userName = currentNodeText;
			}
		}
		
		public RegisterResponseModel getRegisterInfo()
		{
			return model;
		}
	}

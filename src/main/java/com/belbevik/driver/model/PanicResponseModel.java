/*
 * SAX handler that parses a NewDataSet response into a new PanicResponseModel. The Response text
 * becomes flag and the Status text becomes status, with tag names matched ignoring case and values
 * untrimmed. Read the result through getModels once parsing completes.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PanicResponseModel extends DefaultHandler
{
  public String status;
  public String flag;

  private String currentNodeText = "";
  private final String STOCK     = "NewDataSet";
  /**
   * Assigned at each NewDataSet opening tag, so a later NewDataSet discards earlier values;
   * Response and Status must follow it.
   */
  private PanicResponseModel model   = null;
  
  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException 
  {
      currentNodeText = "";
      if (localName.equalsIgnoreCase(STOCK))
    	  model = new PanicResponseModel();
  }

  public void characters(char[] ch, int start, int length) throws SAXException 
  {
      String parsedString = new String(ch, start, length);

      if (!parsedString.equalsIgnoreCase(""))
          currentNodeText += parsedString;
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
  {
      
      if (localName.equalsIgnoreCase("Response"))
    	  model.flag = currentNodeText;
      
      else if (localName.equalsIgnoreCase("Status"))
    	  model.status = currentNodeText;
  }

  public PanicResponseModel getModels() 
  {
      return model;
  }

}

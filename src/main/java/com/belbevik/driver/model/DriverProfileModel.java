/*
 * SAX handler that reads a NewDataSet response into a new DriverProfileModel. The Response tag's
 * text becomes flag and the Status tag's text becomes status, both untrimmed and matched ignoring
 * case. Results live on the object from getModels, not on the handler itself.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DriverProfileModel extends DefaultHandler
{
  public String status;
  public String flag;


  private String currentNodeText = "";
  private final String STOCK     = "NewDataSet";
  /**
   * Replaced each time NewDataSet opens, so Response and Status must come after that tag; with
   * repeated roots only the last one's values are returned.
   */
  private DriverProfileModel model   = null;

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException 
  {
      currentNodeText = "";
      if (localName.equalsIgnoreCase(STOCK))
    	  model = new DriverProfileModel();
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

  public DriverProfileModel getModels() 
  {
      return model;
  }

}

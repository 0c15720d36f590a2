/*
 * SAX handler that parses a NewDataSet response into a new EmployeeEventModel. It copies the
 * Response text to flag and the Status text to status, matched ignoring case and stored untrimmed.
 * Callers read the outcome from getModels after parsing, because the handler's own public fields
 * stay unset.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EmployeeEventModel extends DefaultHandler
{
  public String status;
  public String flag;
  private String currentNodeText = "";
  private final String STOCK     = "NewDataSet";
  /**
   * Created when NewDataSet opens; tags that close before that point have no object to write into.
   */
  private EmployeeEventModel model   = null;
 
  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException 
  {
      currentNodeText = "";
      if (localName.equalsIgnoreCase(STOCK))
    	  model = new EmployeeEventModel();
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

  public EmployeeEventModel getModels() 
  {
      return model;
  }

}

/*
 * SAX handler that parses a NEWDATASET response into a new FcmModel, copying the RESPONSE text to
 * flag and the STATUS text to status. Tag names are compared ignoring case and values are stored
 * untrimmed. The result is the inner object returned by getModels, not the handler.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FcmModel extends DefaultHandler
{
  public String status;
  public String flag;
  private String currentNodeText = "";
  private final String STOCK     = "NEWDATASET";
  /**
   * Rebuilt at each NEWDATASET opening tag, so its fields reflect only the last such element
   * parsed.
   */
  private FcmModel model     = null;

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
  {
      currentNodeText = "";
      if (localName.equalsIgnoreCase(STOCK))
      {
    	  model = new FcmModel();
      }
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
      if (localName.equalsIgnoreCase("RESPONSE"))
    	  model.flag = currentNodeText;
      
      else if (localName.equalsIgnoreCase("STATUS"))
    	  model.status = currentNodeText;
  }

  public FcmModel getModels() 
  {
      return model;
  }

}

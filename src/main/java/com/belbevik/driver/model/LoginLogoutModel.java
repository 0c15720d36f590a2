/*
 * SAX handler that reads a NewDataSet response into a new LoginLogoutModel returned by getModels.
 * Tags are matched ignoring case, and their text is copied untrimmed into status, flag, version,
 * params, driverProfileIpAddress and reportParams. A tag missing from the response leaves its
 * field null on the returned object.
 */
package com.belbevik.driver.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginLogoutModel extends DefaultHandler
{
  public String status;
  public String flag;
  public String version;
  public String params;
  public String driverProfileIpAddress;
  public String reportParams;
  private String currentNodeText = "";
  private final String STOCK     = "NewDataSet";
  /**
   * Recreated whenever NewDataSet opens; every field tag must come after that opening tag.
   */
  private LoginLogoutModel model   = null;

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException 
  {
      currentNodeText = "";
      if (localName.equalsIgnoreCase(STOCK))
    	  model = new LoginLogoutModel();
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

      else if (localName.equalsIgnoreCase("params"))
    	  model.params = currentNodeText;

      else if (localName.equalsIgnoreCase("version"))
    	  model.version = currentNodeText;

      else if (localName.equalsIgnoreCase("E2E_IP"))
    	  model.driverProfileIpAddress = currentNodeText;
      
      else if (localName.equalsIgnoreCase("RPT_SETTINGS"))
            model.reportParams = currentNodeText;
  }

  public LoginLogoutModel getModels() 
  {
      return model;
  }

}

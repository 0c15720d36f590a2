/*
 * Parses a login or logout XML response with SAX into a separate instance created at each RESPONCE
 * start, which getLoginLogoutResponseModel returns, or null if no RESPONCE occurred. Each
 * recognized leaf element copies the text buffered since its own start into one field of that
 * instance. Every VENDOR_NAME adds an entry to that instance's vendorlist. Element names are
 * matched on localName ignoring case, so the parser must report local names.
 */
package com.belbevik.myfleetvigil.model;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginLogoutModel extends DefaultHandler {

	/**
	 * Only the response instance's list is filled: for VENDOR_NAME elements "A" then "B" it holds
	 * ["A", "B"], in document order, with duplicates kept.
	 */
	public ArrayList<String> vendorlist = new ArrayList<String>();
	private LoginLogoutModel respose = null;
	private LoginLogoutModel vendor = null;


	private String currentNodeText = "";



	private final String RESPONSE = "RESPONCE";

	private final String VENDOR = "VENDOR";

	/**
	 * The "" defaults mean fields whose element is absent read as empty rather than null.
	 */
	public String flag = "";
	public String status = "";
	public String menuParms = "";
	public String version = "";

	public String settingParms = "";
	public String reportParms = "";
	public String driverParms = "";
	public String reportDriverParms = "";

	public String e2eIpAddress = "";

	public String e2eClientID = "";

	public String e2eVendorId = "";
	public String profile_id = "";
	public String profile_name = "";
	public String profile_role = "";
	public String profile_zone = "";
	public String profile_ward = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		currentNodeText = "";
		
		if(localName.equalsIgnoreCase(RESPONSE)){
			respose = new LoginLogoutModel();
		} else if(localName.equalsIgnoreCase(VENDOR)){
			vendor = new LoginLogoutModel();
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

		// Several elements land in fields with other names: SETTINGS_PARAMS to settingParms,
		// RPT_PARAMS to reportParms, E2E_IP_PORT to e2eIpAddress, MASTER_CLIENT to e2eClientID,
		// DRVAPP_RPT_SETTINGS to reportDriverParms and DRVAPP_PARAMS to driverParms. A repeated
		// element overwrites the earlier value, and text is stored untrimmed.
		if(localName.equalsIgnoreCase("FLAG")){
			respose.flag = currentNodeText;
		} else if(localName.equalsIgnoreCase("STATUS")){
			respose.status = currentNodeText;
		} else if(localName.equalsIgnoreCase("MENU_PARAMS")){
			respose.menuParms = currentNodeText;
		} else if(localName.equalsIgnoreCase("SETTINGS_PARAMS")){
			respose.settingParms = currentNodeText;
		} else if(localName.equalsIgnoreCase("RPT_PARAMS")){
			respose.reportParms = currentNodeText;
		}  else if(localName.equalsIgnoreCase("VERSION")){
			respose.version = currentNodeText;
		} else if(localName.equalsIgnoreCase("VENDOR_NAME")){
			respose.vendorlist.add(currentNodeText);
		} else if(localName.equalsIgnoreCase("E2E_IP_PORT")){
			respose.e2eIpAddress = currentNodeText;
		}
		else if(localName.equalsIgnoreCase("MASTER_CLIENT")){
			respose.e2eClientID = currentNodeText;
		} else if(localName.equalsIgnoreCase("VENDOR_ID")){
			respose.e2eVendorId = currentNodeText;
		}
		else if(localName.equalsIgnoreCase("PROFILE_ID")){
			respose.profile_id = currentNodeText;
		} else if(localName.equalsIgnoreCase("PROFILE_NAME")){
			respose.profile_name = currentNodeText;
		} else if(localName.equalsIgnoreCase("PROFILE_ROLE")){
			respose.profile_role = currentNodeText;
		}else if(localName.equalsIgnoreCase("PROFILE_ZONE")){
			respose.profile_zone = currentNodeText;
		}else if(localName.equalsIgnoreCase("PROFILE_WARD")){
			respose.profile_ward = currentNodeText;
		}
		else if(localName.equalsIgnoreCase("DRVAPP_RPT_SETTINGS")){
			respose.reportDriverParms = currentNodeText;
		}
		else if(localName.equalsIgnoreCase("DRVAPP_PARAMS")){
			respose.driverParms = currentNodeText;
		}
	}

	public LoginLogoutModel getLoginLogoutResponseModel()
	{
		return this.respose;
	}

}

/*
 * Builds a settings record from a JSON response using org.json. getModel copies each known key
 * into its field only when the key is present, so an absent key leaves that field at "". CLIENTID
 * and SOCKET_IP are trimmed; the other values are kept as given.
 */
package com.belbevik.driver.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpAuthenticateModel
{
	public String flag        = "";
	public String clientID    = "";
	public String api_url     = "";
	public String socketIP    = "";
	public String e2eIp       = "";
	public String kookooUrl   = "";
	public String message     = "";
  
  public static OtpAuthenticateModel getModel(JSONObject response) throws JSONException
  {
  	OtpAuthenticateModel model = new OtpAuthenticateModel();
  	
  	// Each has check stops an absent key from throwing, while a present value that getString
  	// rejects still raises JSONException to the caller.
  	if(response.has("FLAG"))
          model.flag = response.getString("FLAG");
  	if(response.has("CLIENTID"))
          model.clientID = response.getString("CLIENTID").trim();
  	if(response.has("FV_LINK"))
          model.api_url = response.getString("FV_LINK");
  	if(response.has("SOCKET_IP"))
          model.socketIP = response.getString("SOCKET_IP").trim();
  	if(response.has("E2E_LINK"))
          model.e2eIp = response.getString("E2E_LINK");
  	if(response.has("CALL_API"))
          model.kookooUrl = response.getString("CALL_API");
  	if(response.has("MSG"))
          model.message = response.getString("MSG");
  	
  	return model;
  }

}

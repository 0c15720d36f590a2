/*
 * Callback contract: receives a raw server response plus its numeric request ID.
 */
package com.belbevik.driver.webservice;

public interface IServerResponse
{
	// Observer
	public void onDataReceived(String response, int requestID);
}

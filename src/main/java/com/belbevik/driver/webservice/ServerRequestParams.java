/*
 * Holds one SOAP call: the method name, the endpoint URL and string properties. It turns them into
 * a ksoap2 request object plus a SOAP action, both under the same fixed namespace.
 */
package com.belbevik.driver.webservice;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class ServerRequestParams extends com.belbevik.myfleetvigil.webservice.ServerRequestParams {

	private HashMap<String, String>	_properties;
	private String					_methodName;
	private String					_url;

	public String getSoapAction() {
		return "http://tempuri.org/" + _methodName;
	}

	public SoapObject getSoapObject() {
		SoapObject request = new SoapObject("http://tempuri.org/", _methodName);

		Object[] keys = _properties.keySet().toArray();

		// Properties are added in HashMap iteration order, which is not necessarily insertion
		// order.
		for (Object key : keys) {
			request.addProperty((String) key, _properties.get(key));
		}
		return request;
	}

	/**
	 * The same values also go to the superclass constructor, and this class keeps its own copies
	 * for the getters here.
	 */
	public ServerRequestParams(HashMap<String, String> properties, String methodName, String url)	{
		super(properties, methodName, url);
		_properties = properties;
		_methodName = methodName;
		_url = url;

	}

	public String getUrl() {
		return _url;
	}

}

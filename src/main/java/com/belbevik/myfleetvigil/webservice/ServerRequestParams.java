package com.belbevik.myfleetvigil.webservice;

import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class ServerRequestParams
{
    // namespace of the service
    public static final String NAMESPACE = "http://tempuri.org/";

    /**
     * @param properties
     * @param methodName
     * @param url
     */
    public ServerRequestParams( Map<String, String> properties,
            String methodName, String url )
    {
        _properties = properties;
        _methodName = methodName;
        _url = url;
    }

    public String getSoapAction()
    {
        // The SOAP action is NAMESPACE with the method name appended and no separator, so
        // NAMESPACE must keep its trailing slash.
        return NAMESPACE + _methodName;
    }

    public SoapObject getSoapObject()
    {
        SoapObject soap = new SoapObject( NAMESPACE, _methodName );
        // Properties are added in the map's key order, which is unspecified. A null map throws here.
        Object[] objects = _properties.keySet().toArray();
        for ( Object key : objects )
        {
            soap.addProperty( (String) key, _properties.get( key ) );
        }
        return soap;
    }

    public String getUrl()
    {
        return _url;
    }

    private Map<String, String> _properties;

    private String _methodName;

    private String _url;

}

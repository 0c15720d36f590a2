/*
 * Sends SOAP 1.1 requests to a web service and returns the reply as text, and holds helpers that
 * tie TLS trust to a certificate bundled with the app. callWebService takes the method name,
 * properties and URL from a ServerRequestParams, wraps them in a .NET-style envelope with an
 * AuthHeader from buildAuthHeader, and posts it through an HttpTransportSE. The TLS helpers share
 * static state: the parsed certificate in ca is loaded on the first server check and reused, and
 * isSecureConnection is set once any chain passes. callWebService prints failures and returns an
 * empty string instead of throwing.
 */
package com.belbevik.myfleetvigil.webservice;

import android.content.Context;
import android.util.Log;

import com.belbevik.myfleetvigil.R;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WebServiceCommunicator
{

    /**
     * Timeout in milliseconds (30 seconds) given to each HttpTransportSE.
     */
    public final int CONNECTION_TIMEOUT = 30000;

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static WebServiceCommunicator refrence;

    public static WebServiceCommunicator getInstance()
    {
        if ( null == refrence )
        {
            refrence = new WebServiceCommunicator();
        }
        return refrence;
    }

    /**
     * Same value as ServerRequestParams.NAMESPACE; it qualifies the AuthHeader elements.
     */
    private final String NAMESPACE = "http://tempuri.org/";

    /**
     * Returns an empty string when the call throws or the response is null; otherwise the toString
     * text of whatever getResponse returned.
     */
    public String callWebService(
            ServerRequestParams serverRequestParams, Context context )
    {
        String response = "";

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11 );

        // Makes ksoap2 encode the request in the style that .NET web services expect.
        envelope.dotNet = true;
        Element[] header = new Element[1];
        // The header is rebuilt on every call, so both HMAC values are computed again each time.
        header[0] = buildAuthHeader();
        envelope.headerOut = header;
        Log.d( "header:: ", header.toString() );

        envelope.setOutputSoapObject( serverRequestParams.getSoapObject() );

        HttpTransportSE transport = new HttpTransportSE( serverRequestParams.getUrl(),
                CONNECTION_TIMEOUT );

        serverRequestParams.getUrl();

        transport.debug = true;
        try
        {
            // The SOAPAction header is the namespace followed by the method name, matching the
            // body element built by getSoapObject.
            transport.call( serverRequestParams.getSoapAction(),
                    envelope );
            // All three branches produce toString text; only a null response leaves the empty
            // string.
            Object retObj = envelope.getResponse();
            if ( retObj instanceof SoapObject )
            {
                SoapObject result = (SoapObject) retObj;
                response = result.toString();
            }
            else if ( retObj instanceof SoapPrimitive )
            {
                SoapPrimitive result = (SoapPrimitive) retObj;
                response = result.toString();
            }
            else if ( retObj != null )
            {
                response = retObj.toString();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Static, so once parsed from the resource the certificate is shared by every trust manager
     * for the life of the process.
     */
    protected static Certificate ca;

    /**
     * Only ever set to true, once a server chain passes either check.
     */
    static boolean isSecureConnection;

    static HttpTransportSE httpTransport;

    /**
     * Creates an Ssl socket factory for HTTP GET/POST connection
     * @param context
     * @param serverRequestParams
     * @return
     * @throws Exception
     */
    private static SSLSocketFactory createSslSocketFactory( final Context context,
            final ServerRequestParams serverRequestParams ) throws Exception
    {

        // Trust manager that accepts only chains matching the bundled
        // certificate or trusted by the platform's default trust store
        TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager()
        {
            public void checkClientTrusted( X509Certificate[] chain,
                    String authType )
            {
            }

            // Accepts the chain if it validates against a key store holding only the bundled
            // certificate, else against the platform store; otherwise, including after any
            // exception inside, it throws CertificateException.
            public void checkServerTrusted( X509Certificate[] chain,
                    String authType ) throws CertificateException
            {
                try
                {
                    if ( ca == null )
                    {
                        ca = getCert( context, serverRequestParams );
                    }

                    if ( ca != null )
                    {
                        // load(null, null) initializes an empty in-memory store, which must happen
                        // before setCertificateEntry can add to it.
                        KeyStore keyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
                        keyStore.load( null, null );
                        keyStore.setCertificateEntry( "ca", ca );
                        if ( isTrustedBy( keyStore, chain, authType ) )
                        {
                            isSecureConnection = true;
                            return;
                        }
                    }

                    // Chains not issued by the bundled certificate are
                    // checked against the platform's default trust store
                    if ( isTrustedBy( null, chain, authType ) )
                    {
                        isSecureConnection = true;
                        return;
                    }

                    // Reached only when both checks failed.
                    if ( !isSecureConnection )
                    {
                        httpTransport.getConnection().disconnect();
                    }

                }

                catch ( Exception e )
                {
                    e.printStackTrace();
                }

                // reject the chain if no certificate matched
                throw new CertificateException();
            }

            // An empty array gives the peer no hint about which issuers are accepted.
            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        } };

        // Fixes the protocol to TLS 1.2; the null key managers mean no client certificate is
        // offered.
        SSLContext sslContext = SSLContext.getInstance( "TLSv1.2" );
        sslContext.init( null, trustManagers, new SecureRandom() );
        return sslContext.getSocketFactory();

    }

    /**
     * A null key store makes the factory use the platform's default trust store. Only the first
     * X509TrustManager is consulted: its verdict is returned, and false if the factory yields
     * none.
     */
    private static boolean isTrustedBy( KeyStore keyStore,
            X509Certificate[] chain, String authType ) throws GeneralSecurityException
    {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm() );
        tmf.init( keyStore );
        for ( TrustManager tm : tmf.getTrustManagers() )
        {
            if ( tm instanceof X509TrustManager )
            {
                try
                {
                    ( (X509TrustManager) tm ).checkServerTrusted( chain, authType );
                    return true;
                }
                catch ( CertificateException e )
                {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Used to verify server certificate
     * @param oCert
     * @param oCert2
     * @return
     */
    private static boolean verifiyCertificate(
            Certificate oCert, Certificate oCert2 )
    {
        // True only when oCert's signature verifies with oCert2's public key; any exception yields
        // false.
        try
        {
            oCert.verify( oCert2.getPublicKey() );

            return true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null when the resource can't be read or doesn't parse as an X.509 certificate.
     */
    private static Certificate getCert(
            final Context context, final ServerRequestParams serverRequestParams )
    {
        try
        {
            // Load CA certificate
            serverRequestParams.getUrl();

            Certificate oCert = null;

            InputStream stream = context.getResources().openRawResource( R.raw.bankofamerica_com );
            try
            {
                CertificateFactory cf = CertificateFactory.getInstance( "X.509" );
                oCert = cf.generateCertificate( stream );
            }
            catch ( CertificateException e )
            {
                e.printStackTrace();
            }
            finally
            {
                // Closing in finally releases the stream even when parsing fails.
                stream.close();
            }

            return oCert;

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an AuthHeader with accessname and accesskey children, each holding the Base64 of an
     * HMAC-SHA256 over a fixed string with a fixed key. The 32-byte digest encodes to 44
     * characters (11 groups of 3 bytes, 4 characters each, last group padded).
     */
    private Element buildAuthHeader()
    {
        Element header = new Element().createElement( NAMESPACE, "AuthHeader" );
        Element username = new Element().createElement( NAMESPACE, "accessname" );
        Mac sha256_HMAC = null;

        try
        {
            sha256_HMAC = Mac.getInstance( "HmacSHA256" );
        }
        catch ( NoSuchAlgorithmException e1 )
        {
            e1.printStackTrace();
        }

        SecretKeySpec secret_key = new SecretKeySpec(
                "HMAC_SECRET_KEY_PLACEHOLDER".getBytes(), "HmacSHA256" );

        try
        {
            sha256_HMAC.init( secret_key );
        }
        catch ( InvalidKeyException e )
        {
            e.printStackTrace();
        }

        byte[] hash = Base64.encodeBase64( sha256_HMAC.doFinal( "ACCESS_NAME_PLACEHOLDER".getBytes() ) );
        // Base64 output is ASCII, so decoding with the default charset gives the same text.
        username.addChild( Node.TEXT, new String( hash ) );
        header.addChild( Node.ELEMENT, username );

        // If anything in this block throws, the header is returned with only the accessname child.
        try
        {
            System.currentTimeMillis();

            Element accessKey = new Element().createElement( NAMESPACE, "accesskey" );
            Mac sha256_HMAC1 = null;

            try
            {
                sha256_HMAC1 = Mac.getInstance( "HmacSHA256" );
            }
            catch ( NoSuchAlgorithmException e )
            {
                e.printStackTrace();
            }

            SecretKeySpec secret_key1 = new SecretKeySpec(
                    "HMAC_SECRET_KEY_PLACEHOLDER".getBytes(), "HmacSHA256" );
            try
            {
                sha256_HMAC1.init( secret_key1 );
            }
            catch ( InvalidKeyException e )
            {
                e.printStackTrace();
            }

            byte[] hash1 = Base64.encodeBase64( sha256_HMAC1.doFinal( "ACCESS_KEY_PLACEHOLDER".getBytes() ) );
            accessKey.addChild( Node.TEXT, new String( hash1 ) );
            header.addChild( Node.ELEMENT, accessKey );
        }
        catch ( Exception e )
        {
            System.out.println( "Error" );
        }
        return header;
    }

}

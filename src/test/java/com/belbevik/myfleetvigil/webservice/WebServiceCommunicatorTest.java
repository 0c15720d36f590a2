/*
 * Points WebServiceCommunicator.callWebService at a local SoapEndpoint and checks both the SOAP
 * request it sends and how replies map to the returned string. A successful call must send the
 * SOAPAction and put the method element in the Body, with its parameters in the method's
 * namespace. It must also carry a Header AuthHeader whose accessname and accesskey are Base64
 * HMAC-SHA256 digests, and it returns the result text from the method's response. A SOAP fault, an
 * HTTP 500 page, a response without a result, and a refused connection each give the empty string.
 */
package com.belbevik.myfleetvigil.webservice;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import com.belbevik.testsupport.SoapEndpoint;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCommunicatorTest {

    private static final String METHOD = "MF_LOGIN_LOGOUT_REGISTRATION_V6";

    private static String call(String url) {
        // LinkedHashMap keeps user_name before password, in the order they are put.
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("user_name", "fleet1");
        properties.put("password", "-");
        return WebServiceCommunicator.getInstance().callWebService(
                new ServerRequestParams(properties, METHOD, url), RuntimeEnvironment.getApplication());
    }

    /**
     * Computes the expected header values independently: an HMAC-SHA256 of the UTF-8 message under
     * the fixed key, then Base64 of the raw digest. The key bytes come from getBytes() with the
     * platform default charset.
     */
    private static String hmac(String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("HMAC_SECRET_KEY_PLACEHOLDER".getBytes(), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void callPostsActionMethodParametersAndAuthHeaderAndReturnsTheResultText() throws Exception {
        String reply = "<RESPONCE><FLAG>TRUE</FLAG><STATUS>LOGIN</STATUS></RESPONCE>";
        try (SoapEndpoint endpoint = new SoapEndpoint(200, SoapEndpoint.answer(METHOD, reply))) {
            // The return value is the reply text exactly: the markup inside the result comes back
            // as one string, not parsed.
            assertEquals(reply, call(endpoint.url()));

            // Quotes are stripped because the SOAPAction header value may be sent quoted.
            assertEquals("http://tempuri.org/" + METHOD, endpoint.soapAction.replace("\"", ""));
            Element method = (Element) endpoint.request.getElementsByTagNameNS(SoapEndpoint.TEMPURI, METHOD).item(0);
            assertEquals("Body", method.getParentNode().getLocalName());
            // dotNet: the parameters are in the method's namespace.
            assertEquals("fleet1", endpoint.requestText("user_name"));
            assertEquals("-", endpoint.requestText("password"));

            Element auth = (Element) endpoint.request.getElementsByTagNameNS(SoapEndpoint.TEMPURI, "AuthHeader").item(0);
            assertEquals("Header", auth.getParentNode().getLocalName());
            // Each header value is the digest of a fixed name under a fixed key, so it is the same
            // on every call.
            assertEquals(hmac("ACCESS_NAME_PLACEHOLDER"), endpoint.requestText("accessname"));
            assertEquals(hmac("ACCESS_KEY_PLACEHOLDER"), endpoint.requestText("accesskey"));
        }
    }

    @Test
    public void faultServerErrorEmptyAnswerAndUnreachableUrlAllGiveEmptyString() throws Exception {
        // A SOAP fault sent with HTTP 500 must yield "", not the fault text.
        String fault = SoapEndpoint.envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
                + "<faultstring>Server was unable to process request.</faultstring></soap:Fault>");
        try (SoapEndpoint endpoint = new SoapEndpoint(500, fault)) {
            assertEquals("", call(endpoint.url()));
        }
        // A non-SOAP HTML body with status 500 must also yield "".
        try (SoapEndpoint endpoint = new SoapEndpoint(500, "<html><body>Runtime Error</body></html>")) {
            assertEquals("", call(endpoint.url()));
        }
        // Status 200 with the response element but no result child inside it still yields "".
        try (SoapEndpoint endpoint = new SoapEndpoint(200,
                SoapEndpoint.envelope("<" + METHOD + "Response xmlns=\"http://tempuri.org/\"/>"))) {
            assertEquals("", call(endpoint.url()));
        }
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
        // the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", call("http://127.0.0.1:" + closedPort + "/App/Service1.asmx"));
    }
}

/* Stand-in for ksoap2's HttpTransportSE: posts the envelope over HttpURLConnection (so the JVM's
   proxy settings apply) with the SOAPAction header, and parses the answer into the envelope. */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    private ServiceConnection connection;
    /**
     * This stub ignores the flag, while in ksoap2 it makes each call keep requestDump and
     * responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer writer = new KXmlSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] body = request.toByteArray();

        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        connection = new ServiceConnection(http);
        http.setConnectTimeout(timeout);
        http.setReadTimeout(timeout);
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // The stub wraps the action in quotes itself, where ksoap2 sends the action as given and
        // sends a quoted empty string only when it is null.
        http.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        http.setFixedLengthStreamingMode(body.length);
        OutputStream out = http.getOutputStream();
        out.write(body);
        out.close();

        int code = http.getResponseCode();
        InputStream in = code >= 400 ? http.getErrorStream() : http.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + code + " with no body from " + url);
        }
        byte[] answer = readAll(in);
        http.disconnect();
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(answer), null);
        envelope.parse(parser);
    }

    public ServiceConnection getConnection() {
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

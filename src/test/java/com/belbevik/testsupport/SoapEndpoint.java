package com.belbevik.testsupport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

/**
 * A one-answer SOAP endpoint on 127.0.0.1 (free port): keeps the last request's SOAPAction header
 * and envelope, and answers every request with the given status and body.
 */
public final class SoapEndpoint implements AutoCloseable {
    public static final String TEMPURI = "http://tempuri.org/";

    private final HttpServer server;
    public volatile String soapAction;
    public volatile Document request;

    public SoapEndpoint(int status, String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            } catch (Exception e) {
                request = null;
            }
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/App/Service1.asmx";
    }

    /** A .NET answer: the method's Result element holds the text, XML-escaped. */
    public static String answer(String method, String resultText) {
        String escaped = resultText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return envelope("<" + method + "Response xmlns=\"" + TEMPURI + "\"><" + method + "Result>" + escaped
                + "</" + method + "Result></" + method + "Response>");
    }

    public static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    /** The text of the single element of the request with this name in the tempuri namespace. */
    public String requestText(String name) {
        return ((Element) request.getElementsByTagNameNS(TEMPURI, name).item(0)).getTextContent();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

/* One request to the stand-in server (stubs/server/StandInServer.java) as a handler sees it. */
package server;

import java.util.Map;
import java.util.TreeMap;

public final class Call {

    /** The SOAP method, or the HTTP method ("GET", "POST") of a plain endpoint. */
    public final String method;
    /** The URL the app called (absolute: http://host:port/path?query). */
    public final String url;
    public final String path;
    /** SOAP parameters (child elements of the method element), or query and form parameters. */
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final String body;
    public final Data data;
    public final StandInServer server;

    /** A plain HTTP handler may change these; SOAP answers are always 200 text/xml. */
    public int status = 200;
    public String contentType = "text/plain; charset=utf-8";

    Call(String method, String url, String path, String body, Data data, StandInServer server) {
        this.method = method;
        this.url = url;
        this.path = path;
        this.body = body;
        this.data = data;
        this.server = server;
    }

    /** The parameter's value, trimmed; "" when absent or nil. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }
}

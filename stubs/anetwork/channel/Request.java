/*
 * Stands in for the network SDK's request (the maker's network library is not used): a POST of a body to a URL with
 * headers.
 */
package anetwork.channel;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public final byte[] body;
    boolean protocolModifiable = true;

    public Request(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    /** Whether the network may switch the request to another protocol (none here but HTTP). */
    public void setProtocolModifiable(boolean modifiable) {
        protocolModifiable = modifiable;
    }
}

/*
 * Stands in for the network SDK's response (the maker's network library is not used): status, headers, body and the
 * time the exchange took.
 */
package anetwork.channel;

import java.util.List;
import java.util.Map;

public class Response {
    public final int statusCode;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    final long costMillis;

    public Response(int statusCode, Map<String, List<String>> headers, byte[] body, long costMillis) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
        this.costMillis = costMillis;
    }

    /** Milliseconds the exchange took. */
    public Long getStatisticData() {
        return costMillis;
    }
}

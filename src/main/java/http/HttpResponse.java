/*
 * Holds a response's status code and header map, reading one header's first value or its
 * Cache-Control directives on demand.
 */
package http;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public final int code;
    public final Map<String, List<String>> headers;

    public HttpResponse(int code, Map<String, List<String>> headers) {
        this.code = code;
        this.headers = headers;
    }

    /** The first value of the named header (name case-insensitive), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // An empty value list is passed over, so another entry with the same name in a
            // different case can still answer.
            if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * Parses the headers anew on each call; nothing is kept.
     */
    public CacheDirectives cacheControl() {
        return CacheDirectives.parse(headers);
    }
}

package http;

import java.util.List;
import java.util.Map;

public final class HttpRequest {
    public final Map<String, List<String>> headers;
    /** The parsed Cache-Control directives, null until first parsed. */
    public CacheDirectives cacheControl;

    public HttpRequest(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}

package http;

/** What a socket's opening handshake answered: for now, the host its request went to. */
public final class ConnectionResponse {
    public final Request request;

    public ConnectionResponse(String host) {
        this.request = new Request(new Url(host));
    }

    public static final class Request {
        public final Url url;

        Request(Url url) {
            this.url = url;
        }
    }

    public static final class Url {
        public final String host;

        Url(String host) {
            this.host = host;
        }
    }
}

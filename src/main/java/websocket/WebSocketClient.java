package websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A text WebSocket to one URL, over OkHttp. */
public class WebSocketClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String url;
    private WebSocket webSocket;

    public WebSocketClient(String url) {
        this.url = url;
    }

    /** Opens the socket; OkHttp queues sends made before the handshake ends. */
    public void connect() {
        webSocket = HTTP.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answer the peer's close so both ends finish the closing handshake.
                socket.close(code, null);
            }
        });
    }

    public void send(String text) {
        if (webSocket == null) {
            throw new IllegalStateException("not connected: " + url);
        }
        webSocket.send(text);
    }

    public void close(int code, String reason) {
        if (webSocket != null) {
            webSocket.close(code, reason);
        }
    }
}

package websocket;

import http.ConnectionResponse;
import network.ConferenceSocketConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A text WebSocket over OkHttp, to its constructor's URL, or to a config's (the constructor's text then only names it). */
public class WebSocketClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String url;
    private WebSocket webSocket;

    /** Hears the socket's text messages and its end (a close, or a failure with its message). */
    public volatile SocketListener listener;
    private volatile SocketObserver observer;
    /** The handshake's answer, once the socket is open. */
    public volatile ConnectionResponse response;

    public WebSocketClient(String url) {
        this.url = url;
    }

    public void setObserver(SocketObserver observer) {
        this.observer = observer;
    }

    /** Opens the socket; OkHttp queues sends made before the handshake ends. */
    public void connect() {
        open(url);
    }

    /** Opens the socket to the config's URL. */
    public void connect(ConferenceSocketConfig config) {
        open(config.url);
    }

    private void open(String to) {
        webSocket = HTTP.newWebSocket(new Request.Builder().url(to).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                WebSocketClient.this.response = new ConnectionResponse(response.request().url().host());
                SocketObserver o = observer;
                if (o != null) {
                    o.onOpen(WebSocketClient.this);
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                SocketListener l = listener;
                if (l != null) {
                    l.onMessage(WebSocketClient.this, text);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answer the peer's close so both ends finish the closing handshake.
                socket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                ended(reason);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                ended(String.valueOf(t.getMessage()));
            }
        });
    }

    private void ended(String reason) {
        SocketListener l = listener;
        if (l != null) {
            l.onClose(this, reason);
        }
    }

    public void send(String text) {
        if (webSocket == null) {
            throw new IllegalStateException("not connected: " + url);
        }
        webSocket.send(text);
    }

    public void close(int code) {
        close(code, null);
    }

    public void close(int code, String reason) {
        if (webSocket != null) {
            webSocket.close(code, reason);
        }
    }
}

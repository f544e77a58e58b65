package websocket;

/** Hears a WebSocketClient's text messages and its end. */
public interface SocketListener {
    void onMessage(WebSocketClient socket, String text);

    void onClose(WebSocketClient socket, String reason);
}

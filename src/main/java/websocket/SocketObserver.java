package websocket;

/** Hears that a WebSocketClient's handshake finished. */
public interface SocketObserver {
    void onOpen(WebSocketClient socket);
}

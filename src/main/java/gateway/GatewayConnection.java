package gateway;

import com.google.gson.i_2;
import com.voximplant.sdk.internal.proto.n0_2;
import websocket.WebSocketClient;

/** The call signaling channel: writes messages as JSON text on its socket. */
public class GatewayConnection {
    public WebSocketClient socket;
    public i_2 gson = new i_2();

    public GatewayConnection(WebSocketClient socket) {
        this.socket = socket;
    }

    public void send(n0_2 message) {
        socket.send(gson.h(n0_2.class, message));
    }
}

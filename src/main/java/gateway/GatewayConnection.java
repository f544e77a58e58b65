package gateway;

import app.dispatch.DispatchTask;
import com.google.gson.i_2;
import com.voximplant.sdk.internal.k_2;
import com.voximplant.sdk.internal.proto.n0_2;
import signaling.ConferenceListener;
import signaling.SignalingManager;
import websocket.SocketListener;
import websocket.WebSocketClient;

import java.util.concurrent.Future;

/** The call signaling channel: writes messages as JSON text on its socket, and hears that socket's close (task 17). */
public class GatewayConnection implements ConferenceListener, SocketListener {
    public WebSocketClient socket;
    public i_2 gson = new i_2();
    public SignalingManager signalingManager;
    public String connectionId;
    public Future<?> heartbeat;
    public Future<?> timeout;
    public boolean connected;
    public k_2 config;
    public GatewayReconnector connectTask;
    /** 4: closed for good; 5: reconnecting. */
    public int state;
    /** Reconnects as server type "zclient" rather than "voxmobile". */
    public boolean zclient;

    public GatewayConnection(WebSocketClient socket) {
        this.socket = socket;
        if (socket != null) {
            socket.listener = this;
        }
    }

    public String logPrefix() {
        return "GW " + Integer.toHexString(hashCode()) + ": ";
    }

    /** Closes and drops the socket if one is left; true also marks the connection closed for good (state 4). */
    public void closeSocket(boolean forGood) {
        WebSocketClient s = socket;
        socket = null;
        if (s != null) {
            s.listener = null;
            s.close(1000, null);
        }
        if (forGood) {
            state = 4;
        }
    }

    @Override
    public void onMessage(WebSocketClient from, String text) {
        // Incoming frames are only logged here.
        com.voximplant.sdk.internal.q_2.c(logPrefix() + "RECEIVE: " + text);
    }

    @Override
    public void onClose(WebSocketClient from, String reason) {
        new DispatchTask(this, from, reason, 17).run();
    }

    /** Writes the message with the fields of its own class (a request's uuid and payload too). */
    public void send(n0_2 message) {
        socket.send(gson.h(message.getClass(), message));
    }
}

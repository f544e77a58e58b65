package gateway;

import com.voximplant.sdk.internal.proto.f0_2;
import com.voximplant.sdk.internal.proto.n0_2;
import java.util.concurrent.TimeUnit;
import websocket.WebSocketClient;

/** Scheduled work of a gateway connection; kind 5 (the only kind built): the keep-alive. */
public class GatewayTask implements Runnable {
    private final GatewayConnection connection;
    private final int kind;

    public GatewayTask(GatewayConnection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    /**
     * Acknowledges every frame received so far, then pings. The pong (dispatch.DispatchTask 9)
     * cancels the pong timeout; without it the socket is closed after one keep-alive period.
     */
    @Override
    public void run() {
        GatewayConnection c = connection;
        if (kind != 5) {
            return;
        }
        int received = c.localSeq;
        c.send(new f0_2(received), false);
        c.lastAckSeq = received;
        c.send(new n0_2("ping"));
        if (c.pongTimeoutTask == null) {
            c.pongTimeoutTask = c.scheduler.schedule(() -> {
                c.pongTimeoutTask = null;
                WebSocketClient s = c.socket;
                if (s != null) {
                    s.close(1000);
                }
            }, 5000L, TimeUnit.MILLISECONDS);
        }
    }
}

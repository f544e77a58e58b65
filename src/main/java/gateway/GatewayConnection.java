package gateway;

import app.dispatch.DispatchTask;
import com.google.gson.Gson;
import com.voximplant.sdk.internal.k_2;
import com.voximplant.sdk.internal.proto.MessageTypes;
import com.voximplant.sdk.internal.proto.k0_2;
import com.voximplant.sdk.internal.proto.n0_2;
import com.voximplant.sdk.internal.proto.u0_2;
import signaling.ConferenceListener;
import signaling.SignalingManager;
import websocket.SocketListener;
import websocket.WebSocketClient;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The call signaling channel: writes messages in sequenced frames (JSON text) on its socket, keeps them
 * until the peer confirms them, and hears that socket's frames (dispatch.DispatchTask 9) and close (task 17).
 */
public class GatewayConnection implements ConferenceListener, SocketListener {
    public WebSocketClient socket;
    public Gson gson = MessageTypes.gson();
    public SignalingManager signalingManager;
    public String connectionId;
    /** The keep-alive (GatewayTask 5). */
    public Future<?> heartbeat;
    public Future<?> timeout;
    public boolean connected;
    public k_2 config;
    public GatewayReconnector connectTask;
    /** 1: connecting (and the connectivity check); 2: reconnected; 4: closed for good; 5: reconnecting. */
    public int state;
    /** Runs the keep-alive and the connectivity check's timeout; set by the caller. */
    public ScheduledExecutorService scheduler;
    /** Sent frames the peer has not confirmed yet, lowest seq first. */
    public final PriorityQueue<k0_2> messageQueue = new PriorityQueue<>(Comparator.comparingInt(frame -> frame.seq));
    /** The last seq received, and the last one this side acknowledged. */
    public int localSeq;
    public int lastAckSeq;
    /** The last of this side's seqs that the peer has confirmed. */
    public int remoteSeq;
    private int sentSeq;
    /** Set by each handshake. */
    public boolean ready;
    public String sessionId;
    /** When each ack arrived, by "i:" + seq. */
    public final HashMap<String, Long> ackTimestamps = new HashMap<>();
    /** A pending close, which the next ack completes. */
    public Future<?> closeTimeoutTask;
    /** Closes the socket unless the keep-alive's ping is answered first. */
    public Future<?> pongTimeoutTask;
    /** Reconnects as server type "zclient" rather than "voxmobile". */
    public boolean zclient;
    /** Runs a connectivity check on the first handshake in state 1 (dispatch.DispatchTask 9). */
    public boolean checkConnectivity;
    public GatewayStateHolder connectHolder;
    public app.dispatch.PeerFactory peerFactory;

    public GatewayConnection(WebSocketClient socket) {
        this.socket = socket;
        if (socket != null) {
            socket.listener = this;
        }
    }

    public String logPrefix() {
        return "GW " + Integer.toHexString(hashCode()) + ": ";
    }

    /**
     * Ends the connectivity check and fails the connection: the check's timeout and peer stop, the
     * socket closes for good, and the signaling manager hears the reason (task 14).
     */
    public static void fail(GatewayConnection connection, String reason) {
        com.voximplant.sdk.internal.q_2.b(connection.logPrefix() + reason);
        GatewayStateHolder check = connection.connectHolder;
        if (check != null) {
            // false: fail may be running as that timeout
            if (check.timeoutTask != null) {
                check.timeoutTask.cancel(false);
                check.timeoutTask = null;
            }
            if (check.peerOps != null) {
                check.peerOps.close();
                check.peerOps = null;
            }
        }
        connection.closeSocket(true);
        if (connection.signalingManager != null) {
            connection.signalingManager.onGatewayClosed(connection, reason);
        }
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
        new dispatch.DispatchTask(9, this, text).run();
    }

    @Override
    public void onClose(WebSocketClient from, String reason) {
        new DispatchTask(this, from, reason, 17).run();
    }

    /**
     * Sends the message (with the fields of its own class, a request's uuid and payload too) in the
     * next sequenced frame, which stays queued until the peer confirms its seq.
     */
    public synchronized void send(n0_2 message) {
        k0_2 frame = new k0_2(++sentSeq, message);
        messageQueue.add(frame);
        send(frame, false);
    }

    /** Writes the frame as JSON text on the socket, if there is one; log also puts it in the log. */
    public void send(u0_2 frame, boolean log) {
        String text = gson.toJson(frame, frame.getClass());
        if (log) {
            com.voximplant.sdk.internal.q_2.c(logPrefix() + "send: " + text);
        }
        WebSocketClient s = socket;
        if (s != null) {
            s.send(text);
        }
    }

    /** Writes every queued frame again, lowest seq first. */
    public synchronized void resendQueue(boolean log) {
        k0_2[] frames = messageQueue.toArray(new k0_2[0]);
        Arrays.sort(frames, messageQueue.comparator());
        for (k0_2 frame : frames) {
            send(frame, log);
        }
    }

    /** Closes the socket; its close (task 17) then reconnects through connectTask, or reports the close when it can't. */
    public void scheduleReconnect() {
        WebSocketClient s = socket;
        if (s != null) {
            s.close(1000);
        }
    }
}

/*
 * Runs one deferred job chosen by an integer tag: run() switches on tag and casts target and
 * payload to the types that branch needs, so a task built with an unmatched pair throws
 * ClassCastException when it runs. The largest branches handle gateway socket frames (tag 9) and
 * route messenger events (tag 4). Tag 9 keeps seq counters, a queue of unacknowledged messages, a
 * heartbeat and a connectivity check on the GatewayConnection, and tag 4 feeds pending handlers,
 * batch maps and result tasks. Other tags close conference sockets, run an audio capture loop,
 * classify the active network, release wake and Wi-Fi locks, select an audio device, reply to
 * MethodResult callbacks, and turn quality issues into maps for a listener. Some branches create
 * further instances: tags 26 and 28 start threads running tags 27 and 29, and tag 4 posts tag 3
 * for removed conversations.
 */
package dispatch;

import app.dispatch.AudioStream;
import app.dispatch.Endpoint;
import app.dispatch.MediaConstraints;
import app.dispatch.MessengerErrorTask;
import app.dispatch.PeerFactory;
import app.dispatch.RemoteVideoStream;
import app.platform.bridge.MultiPurposeHandler;
import app.platform.bridge.BridgeUtils;
import app.platform.bridge.SdpCallbackState;
import app.platform.bridge.SdpHolder;
import app.platform.bridge.SecureStorageHolder;
import bridge.TaskKey;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.voximplant.sdk.internal.q_2;
import com.voximplant.sdk.internal.proto.V_2;
import com.voximplant.sdk.internal.proto.e0_2;
import com.voximplant.sdk.internal.proto.f0_2;
import com.voximplant.sdk.internal.proto.g0_2;
import com.voximplant.sdk.internal.proto.h0_2;
import com.voximplant.sdk.internal.proto.i0_2;
import com.voximplant.sdk.internal.proto.j0_2;
import com.voximplant.sdk.internal.proto.k0_2;
import com.voximplant.sdk.internal.proto.n0_2;
import com.voximplant.sdk.internal.proto.o0_2;
import com.voximplant.sdk.internal.proto.p0_2;
import com.voximplant.sdk.internal.proto.r0_2;
import com.voximplant.sdk.internal.proto.s0_2;
import com.voximplant.sdk.internal.proto.t0_2;
import com.voximplant.sdk.internal.proto.u0_2;
import com.voximplant.webrtc.PeerConnection;
import com.voximplant.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioItem;
import audio.AudioQueue;
import audio.AudioSink;
import audiomanager.AudioDeviceComparator;
import audiomanager.VoxAudioManager;
import messaging.CompletionHandler;
import messaging.MessengerListener;
import callbacks.QualityListener;
import callbacks.ResultCallback;
import callevents.HighLatencyEvent;
import callevents.IceDisconnectedEvent;
import callevents.LocalVideoDegradationEvent;
import callevents.NoAudioSignalEvent;
import callevents.PacketLossEvent;
import capture.AudioCapture;
import channel.MethodResult;
import codec.CreateResult;
import conference.ConferenceConnection;
import conference.ConferenceReconnector;
import network.ConnectTimeoutHolder;
import devices.AudioDevice;
import futures.CancelableState;
import futures.ResultFuture;
import gateway.GatewayConnection;
import gateway.GatewayReconnector;
import gateway.GatewayStateHolder;
import gateway.GatewayTask;
import gateway.PeerOps;
import helpers.JsonUtils;
import helpers.TaskKeyUtils;
import http.ConnectionResponse;
import listeners.ValueListener;
import sdp.SdpLog;
import maps.PeerLog;
import actions.MessengerAction;
import messenger.ConversationInfo;
import messenger.ConversationRef;
import messenger.ConversationRefTask;
import messenger.ConversationResult;
import messenger.ConversationTask;
import messenger.MessageEventTask;
import messenger.MessageInfo;
import messenger.MessageResult;
import messenger.MessengerError;
import messenger.MessengerManager;
import messenger.PublicConversationsResult;
import messenger.RequestResultTask;
import messenger.RetransmitResult;
import messenger.SetStatusResult;
import messenger.UserInfo;
import messenger.UserListResult;
import messenger.UserListTask;
import messenger.UserResult;
import parsing.MessengerActionParser;
import playback.HandlerWrapper;
import playback.LockCommandHolder;
import playback.NetworkMonitor;
import playback.StartupCallback;
import playback.TelephonyCallbackImpl;
import playback.TransformHolder;
import playback.ValueRunnable;
import receivers.NetworkChangeReceiver;
import records.TaskRecord;
import recorder.AudioRecorder;
import recorder.RecordingState;
import refresh.TokenRefresher;
import results.ListResultSender;
import signaling.MessageDispatchTask;
import signaling.ReconnectTask;
import signaling.SignalingManager;
import transform.ValueTransformer;
import values.ValueSource;
import websocket.WebSocketClient;
import work.AuthToken;
import scheduler.ScheduledTaskRecord;
import scheduler.TaskListener;
import scheduler.TaskScheduler;

/**
 * Each instance is one deferred job. The constructor only stores its three values, and all work
 * happens when run() is called, on whatever thread or executor receives the task. Several branches
 * create further instances of this class, so the tag numbers are shared across the whole file and
 * must stay unique.
 */
public final class DispatchTask
implements Runnable {
    /**
     * Selects the branch in run(). Tag 29 and any value that has no case of its own fall to the
     * default branch.
     */
    public final int tag;
    /**
     * Receiver of the job. Each branch casts it to its own type, for example a GatewayConnection
     * for tag 9 or a MessengerManager for tags 3 and 4.
     */
    public final Object target;
    /**
     * Argument of the job, cast per branch: a raw message string for tag 9, an AtomicBoolean flag
     * for tags 26 to 29, a CountDownLatch for tag 15.
     */
    public final Object payload;

    public DispatchTask(int tag, Object target, Object payload) {
        this.tag = tag;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Tag 6 drops the conference connection for the call id held in payload and shuts down its
     * sockets. A null call id, or an id with no map entry, ends the task after a q_2.b call, and
     * nothing is closed.
     */
    private final void closeConferenceSocket() {
        SignalingManager manager = (SignalingManager) this.target;
        String callId = (String) this.payload;
        q_2.c("Signaling: closeConferenceSocket for " + callId);
        if (callId == null) {
            q_2.b("Signaling: closeConferenceSocket: callId is invalid");
            return;
        }
        // The entry is removed before any socket is closed. A repeated request for the same id
        // therefore finds nothing and returns early instead of closing twice.
        ConferenceConnection conferenceConnection = (ConferenceConnection) ((ConcurrentHashMap) manager.conferenceConnections).remove(callId);
        if (conferenceConnection == null) {
            q_2.b("Signaling: closeConferenceSocket: " + callId + ", failed to find conference connection");
            return;
        }
        q_2.c(conferenceConnection.tag() + "closeConnection");
        ConferenceReconnector reconnector = conferenceConnection.reconnector;
        if (reconnector != null) {
            q_2.c("ConfReconnector: stop");
            // The reconnector's listener (its connection) is cleared before its pending task is cancelled with
            // interruption and its socket closed. The reconnector is then detached, and every
            // socket here closes with code 1000.
            reconnector.connection = null;
            Future pendingTask = (ScheduledFuture) reconnector.timer;
            if (pendingTask != null) {
                pendingTask.cancel(true);
                reconnector.timer = null;
            }
            WebSocketClient socket = reconnector.socket;
            if (socket != null) {
                socket.close(1000);
                reconnector.socket = null;
            }
            conferenceConnection.reconnector = null;
        }
        // The connection's own socket is closed whether or not a reconnector existed.
        WebSocketClient connectionSocket = conferenceConnection.socket;
        if (connectionSocket != null) {
            connectionSocket.close(1000);
        }
    }

    /**
     * Tag 9 handles one text frame from the gateway socket. A frame that fails the first parse as
     * u0_2 is dropped. A k0_2 frame carries a seq and a JSON payload: it goes to the connectivity
     * check in state 1, or, after a second parse, to the signaling manager. Every other frame type
     * drives the seq bookkeeping: handshake replies, acknowledgements that trim messageQueue, and
     * resend requests.
     */
    private final void handleMessage() {
        GatewayConnection connection = (GatewayConnection) this.target;
        ScheduledExecutorService scheduler = connection.scheduler;
        String message = (String) this.payload;
        PriorityQueue messageQueue = connection.messageQueue;
        Gson gson = connection.gson;
        u0_2 parsed;
        try {
            parsed = gson.fromJson(message, u0_2.class);
        } catch (JsonParseException e) {
            q_2.b(connection.logPrefix() + "onMessage: failed to parse message: " + e.getMessage());
            return;
        }
        if (parsed instanceof k0_2) {
            k0_2 sequenced = (k0_2) parsed;
            int seq = sequenced.seq;
            connection.localSeq = seq;
            // The heartbeat is rescheduled on the first sequenced frame and whenever 50 frames
            // have arrived since lastAckSeq. Example: lastAckSeq 10 and seq 60 give a difference
            // of 50, so the old task is cancelled without interruption and a new GatewayTask with
            // code 5 runs at once and then every 5000 ms. Seq 1 with lastAckSeq 0 gives a
            // difference of 1, so the first run waits 5000 ms.
            if (seq == 1 || seq - connection.lastAckSeq == 50) {
                Future keepAliveTask = connection.heartbeat;
                if (keepAliveTask != null) {
                    keepAliveTask.cancel(false);
                    connection.heartbeat = null;
                }
                // localSeq was just set to seq, so this tests the same difference as the condition
                // above. Only the 50 case starts with no delay.
                int initialDelay = connection.localSeq - connection.lastAckSeq != 50 ? 5000 : 0;
                connection.heartbeat = connection.scheduler.scheduleWithFixedDelay(new GatewayTask(connection, 5), initialDelay, 5000L, TimeUnit.MILLISECONDS);
            }
            // The inner payload object is taken from the raw text with org.json and turned back
            // into a JSON string for the typed Gson parses below. A frame whose payload is missing
            // or is not an object is dropped here.
            String payloadJson;
            try {
                payloadJson = new JSONObject(message).getJSONObject("payload").toString();
            } catch (JSONException e) {
                q_2.b(connection.logPrefix() + "onMessage: failed to parse message payload " + e.getMessage());
                return;
            }
            // In state 1 the payload goes only to the connectivity-check handling below. No frame
            // in this state reaches the signaling manager.
            if (connection.state == 1) {
                s0_2 connectionMessage;
                try {
                    connectionMessage = gson.fromJson(payloadJson, s0_2.class);
                } catch (JsonParseException e) {
                    q_2.b(connection.logPrefix() + "onMessage: failed to parse connection message");
                    return;
                }
                SdpLog.log(connection.logPrefix() + "onMessage: " + message);
                if (connection.state == 1) {
                    // With checkConnectivity set, the frame is matched against the holder created
                    // by the j0_2 handshake branch further down. The four type checks are separate
                    // if statements, each acting on its own message type.
                    if (connection.checkConnectivity) {
                        GatewayStateHolder holder = connection.connectHolder;
                        GatewayConnection holderConnection = holder.connection;
                        // A proto q_2 message is applied to the check's peer as an OFFER remote
                        // description. The SDP text comes from index 1 of its params, and the
                        // SdpHolder of code 9 carries the holder and the value of offer.a().
                        if (connectionMessage instanceof com.voximplant.sdk.internal.proto.q_2) {
                            n0_2 offer = (com.voximplant.sdk.internal.proto.q_2) connectionMessage;
                            String offerId = offer.a();
                            PeerOps peer = holder.peerOps;
                            SessionDescription.Type type = SessionDescription.Type.OFFER;
                            String sdp = (String) offer.params.get(1);
                            peer.setRemoteDescription(new SessionDescription(type, sdp), new SdpHolder(9, holder, offerId, false));
                        }
                        // A proto n_2 message fails the connection at once through
                        // GatewayConnection.fail. A proto o message only sets holder.ready, which
                        // later decides whether the r_2 message schedules a reconnect.
                        if (connectionMessage instanceof com.voximplant.sdk.internal.proto.n_2) {
                            GatewayConnection.fail(holderConnection, "handleConnectMessage: Connectivity check failed");
                        }
                        if (connectionMessage instanceof com.voximplant.sdk.internal.proto.o) {
                            q_2.c(holderConnection.logPrefix() + "handleConnectMessage: Connectivity check is successful");
                            holder.ready = true;
                        }
                        // r_2 ends the check. The timeout is cancelled and cleared so it does not
                        // fail the connection afterwards, and the peer is closed and cleared. A reconnect
                        // is scheduled only if an o message has already marked the check as ready.
                        if (connectionMessage instanceof com.voximplant.sdk.internal.proto.r_2) {
                            Future timeoutTask = holder.timeoutTask;
                            if (timeoutTask != null) {
                                timeoutTask.cancel(true);
                                holder.timeoutTask = null;
                            }
                            PeerOps peer = holder.peerOps;
                            if (peer != null) {
                                peer.close();
                                holder.peerOps = null;
                            }
                            if (holder.ready) {
                                holderConnection.scheduleReconnect();
                            }
                        }
                    } else if (connectionMessage instanceof com.voximplant.sdk.internal.proto.p_2) {
                        connection.scheduleReconnect();
                    }
                }
            } else if (sequenced.payload != null && connection.signalingManager != null) {
                // Try each known payload type in turn until one parses.
                n0_2 response;
                try {
                    response = gson.fromJson(payloadJson, p0_2.class);
                } catch (JsonParseException e) {
                    try {
                        response = gson.fromJson(payloadJson, o0_2.class);
                    } catch (JsonParseException e1) {
                        try {
                            response = gson.fromJson(payloadJson, t0_2.class);
                        } catch (JsonParseException e2) {
                            try {
                                response = gson.fromJson(payloadJson, s0_2.class);
                            } catch (JsonParseException e3) {
                                try {
                                    response = gson.fromJson(payloadJson, r0_2.class);
                                } catch (JsonParseException e4) {
                                    q_2.b("Signaling: onMessage: failed to parse " + payloadJson + e4.getMessage());
                                    response = null;
                                }
                            }
                        }
                    }
                }
                // A null response means all five parses failed, and the frame is then dropped
                // without reaching the manager.
                if (response != null) {
                    // A u_2 response only cancels a pending pongTimeoutTask, with interruption. It
                    // is not passed on to the manager.
                    if (response instanceof com.voximplant.sdk.internal.proto.u_2) {
                        Future pongTimeoutTask = connection.pongTimeoutTask;
                        if (pongTimeoutTask != null && !pongTimeoutTask.isCancelled()) {
                            connection.pongTimeoutTask.cancel(true);
                            connection.pongTimeoutTask = null;
                        }
                    } else {
                        // The three branches below only choose the text passed to q_2.c or
                        // SdpLog.log. Every response except u_2 is then handed to a
                        // MessageDispatchTask with code 0 through b_2.q().z.
                        if (response instanceof com.voximplant.sdk.internal.proto.O_2) {
                            q_2.c(connection.logPrefix() + "onMessage: loginSuccessful, seq: " + sequenced.seq);
                        } else if (response instanceof V_2) {
                            q_2.c(connection.logPrefix() + "onMessage: refreshOauthTokenSuccessful, seq: " + sequenced.seq);
                        } else if (response instanceof r0_2
                                && (((r0_2) response).b().equals("onSendMessage") || ((r0_2) response).b().equals("onEditMessage")
                                        || ((r0_2) response).b().equals("onRetransmitEvents"))) {
                            // Message texts are masked in the log.
                            q_2.c(connection.logPrefix() + "onMessage: "
                                    + message.replaceAll("\"text\" : \"[^\"]*\"", "\"text\" : \"*****\""));
                        } else {
                            SdpLog.log(connection.logPrefix() + "onMessage: " + message);
                        }
                        SignalingManager manager = connection.signalingManager;
                        com.voximplant.sdk.internal.utils.b_2.q().z(new MessageDispatchTask(manager, response, 0));
                    }
                }
            } else {
                q_2.b(connection.logPrefix() + "onMessage: invalid message payload");
            }
        } else {
            // Among frames without a seq, an f0_2 skips the q_2.c call; every other type is passed
            // to it before being handled.
            boolean isAck = parsed instanceof f0_2;
            if (!isAck) {
                q_2.c(connection.logPrefix() + "onMessage: " + message);
            }
            if (parsed instanceof j0_2) {
                j0_2 lastRx = (j0_2) parsed;
                int localSeq = connection.localSeq;
                // The reply to a j0_2 is a new j0_2 carrying this side's localSeq. It is sent
                // before remoteSeq is updated from the received frame.
                j0_2 reply = new j0_2();
                reply.seq = localSeq;
                connection.send(reply, true);
                int remoteSeq = connection.remoteSeq = lastRx.seq;
                // The connectivity check starts only on the first handshake (remoteSeq 0) of a
                // connection in state 1 with checkConnectivity set. Its timeout ends the check with
                // GatewayConnection.fail after 30000 ms unless an r_2 message cancels it first.
                if (connection.state == 1 && remoteSeq == 0 && connection.checkConnectivity) {
                    // The holder is stored on the connection before the timeout is scheduled, so
                    // frames arriving during the check can reach it through connectHolder. The
                    // timeout lambda fails holder.connection rather than reading the connection's
                    // field again.
                    GatewayStateHolder holder = new GatewayStateHolder(connection);
                    connection.connectHolder = holder;
                    holder.timeoutTask = scheduler.schedule(() -> GatewayConnection.fail(holder.connection, "Connectivity check failed"), 30000L, TimeUnit.MILLISECONDS);
                    // The check's peer gets an empty ICE server list, no TCP candidates, balanced
                    // bundling, negotiated RTCP mux, continual gathering and ECDSA keys.
                    ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
                    PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
                    configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
                    configuration.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
                    configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
                    configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
                    configuration.keyType = PeerConnection.KeyType.ECDSA;
                    // The offer is created with empty MediaConstraints and a null second argument.
                    // start() runs only after the assignment, so holder.peerOps is already set
                    // when it is called.
                    PeerFactory peerFactory = connection.peerFactory;
                    (holder.peerOps = new PeerOps(peerFactory, configuration)).createOffer(new MediaConstraints(), null);
                    holder.peerOps.start();
                }
                // State 5 becomes 2 here, and the queue is reconciled with the remote side's last
                // received seq: confirmed entries are dropped and the rest are sent again. A
                // ReconnectTask with code 1 then goes to the signaling manager, if one is set.
                if (connection.state == 5) {
                    connection.state = 2;
                    boolean pending = true;
                    // Example: head entries 3, 4, 5, 6 and remoteSeq 4. Entry 3 is at or below 4
                    // and is removed. Entry 4 is removed and equals remoteSeq, so the loop stops.
                    // If the head entry is already above remoteSeq, nothing is removed and the
                    // loop stops at once; an empty queue stops it too.
                    do {
                        k0_2 queued = (k0_2) messageQueue.peek();
                        if (queued == null) {
                            break;
                        }
                        if (queued.seq > connection.remoteSeq) {
                            q_2.c(connection.logPrefix() + "handleLastRxMessage: all messages are unconfirmed, resend them");
                            pending = false;
                        }
                        if (queued.seq <= connection.remoteSeq) {
                            messageQueue.remove(queued);
                            q_2.c(connection.logPrefix() + "handleLastRxMessage: removed message with seq "
                                    + queued.seq + " from messageQueue, mRemoteLastRx: " + connection.remoteSeq);
                        }
                        if (queued.seq == connection.remoteSeq) {
                            q_2.c(connection.logPrefix() + "handleLastRxMessage: removed all confirmed messages from queue");
                            pending = false;
                        }
                    } while (pending);
                    ArrayList resent = new ArrayList<>();
                    // Every entry still above remoteSeq is sent again in queue order; in the
                    // example above, 5 and 6 are resent. The end of the queue, or an entry at or
                    // below remoteSeq, ends the pass and puts the resent entries back into the queue.
                    while (true) {
                        k0_2 queued = (k0_2) messageQueue.poll();
                        if (queued == null) {
                            messageQueue.addAll(resent);
                            break;
                        }
                        if (queued.seq > connection.remoteSeq) {
                            connection.send(queued, false);
                            resent.add(queued);
                            q_2.c(connection.logPrefix() + "handleLastRxMessage: resending message with seq "
                                    + queued.seq + ", mRemoteLastRx: " + connection.remoteSeq);
                            continue;
                        }
                        if (!resent.isEmpty()) {
                            messageQueue.addAll(resent);
                        }
                        break;
                    }
                    resent.clear();
                    SignalingManager manager = connection.signalingManager;
                    if (manager != null) {
                        com.voximplant.sdk.internal.utils.b_2.q().z(new ReconnectTask(manager, 1));
                    }
                }
                // ready is set after every j0_2, in any state. This branch then returns, so none
                // of the handling below applies to it.
                connection.ready = true;
                return;
            }
            // An i0_2 frame creates the GatewayReconnector at most once. It does so only when the
            // socket response has a host and no connectTask exists yet, and the message's id
            // becomes sessionId. Without a host, or with an existing connectTask, the frame falls
            // through and nothing more happens.
            if (parsed instanceof i0_2) {
                i0_2 idMessage = (i0_2) parsed;
                String host = null;
                ConnectionResponse response = connection.socket.response;
                if (response != null) {
                    host = response.request.url.host;
                }
                if (host != null && connection.connectTask == null) {
                    String sessionId = connection.sessionId = idMessage.id;
                    connection.connectTask = new GatewayReconnector(sessionId, host, scheduler);
                    return;
                }
            } else if (isAck) {
                f0_2 ack = (f0_2) parsed;
                // The receive time of each acknowledged seq is stored under "i:" followed by the
                // seq, so seq 12 is stored under "i:12".
                connection.ackTimestamps.put("i:" + ack.seq, System.currentTimeMillis());
                // When a closeTimeoutTask is pending and a socket exists, the ack cancels the
                // task, closes the socket with code 1000 and returns. In that case remoteSeq is
                // not updated and the queue is not trimmed.
                Future closeTimeoutTask = connection.closeTimeoutTask;
                if (closeTimeoutTask != null && connection.socket != null) {
                    closeTimeoutTask.cancel(true);
                    connection.closeTimeoutTask = null;
                    connection.socket.close(1000);
                    return;
                }
                // The ack's seq becomes remoteSeq, and head entries are removed while their seq is
                // at or below it. Example: head entries 7, 8, 9 and an ack of 8 leave only 9
                // queued.
                connection.remoteSeq = ack.seq;
                boolean removing = true;
                do {
                    k0_2 queued = (k0_2) messageQueue.peek();
                    if (queued != null && queued.seq <= connection.remoteSeq) {
                        messageQueue.remove(queued);
                    } else {
                        removing = false;
                    }
                } while (removing);
            } else {
                // A g0_2 is acknowledged with an f0_2 of the same seq, and the queue is then
                // resent through resendQueue(true). An h0_2 triggers the resend without an
                // acknowledgement.
                if (parsed instanceof g0_2) {
                    int seq = ((g0_2) parsed).seq;
                    connection.send(new f0_2(seq), true);
                    connection.resendQueue(true);
                    return;
                }
                if (parsed instanceof h0_2) {
                    connection.resendQueue(true);
                    return;
                }
            }
        }
    }

    /**
     * Tag 11, like tag 10 in run(): a failure to set or create the local description ends the
     * connectivity check through GatewayConnection.fail. The GatewayStateHolder is reached through
     * SecureStorageHolder.secondary and then SdpHolder.secondary.
     */
    private final void onLocalSdpSetFailed() {
        SdpCallbackState state = (SdpCallbackState) this.target;
        String error = (String) this.payload;
        SecureStorageHolder handler = (SecureStorageHolder) state.holder;
        q_2.b(((GatewayStateHolder) ((SdpHolder) handler.secondary).secondary).connection.logPrefix() + "local sdp set is failed, " + error);
        GatewayConnection.fail(((GatewayStateHolder) ((SdpHolder) handler.secondary).secondary).connection, "Connectivity check failed");
    }

    /**
     * Tag 12 reports the payload TaskKey to each registered TaskListener, with false as the second
     * argument. The list size is read once and every call runs while scheduler.lock is held, so
     * each listener runs under that lock.
     */
    private final void notifyListeners() {
        TaskScheduler scheduler = (TaskScheduler) this.target;
        TaskKey event = (TaskKey) this.payload;
        synchronized (scheduler.lock) {
            ArrayList listeners = scheduler.listeners;
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object listener = listeners.get(index);
                index++;
                ((TaskListener) listener).onExecuted(event, false);
            }
        }
    }

    /**
     * Tag 13 cancels the payload future with interruption only when the record's entry state is a
     * CancelableState; otherwise nothing happens. Tag 22 applies the opposite rule.
     */
    private final void cancelIfNeeded() {
        ScheduledTaskRecord record = (ScheduledTaskRecord) this.target;
        Future future = (ResultFuture) this.payload;
        if (record.entry.state instanceof CancelableState) {
            future.cancel(true);
        }
    }

    /**
     * Tag 14 passes the payload token to the refresher's client with the fixed argument 3.
     */
    private final void unregisterToken() {
        TokenRefresher refresher = (TokenRefresher) this.target;
        AuthToken token = (AuthToken) this.payload;
        refresher.client.refreshToken(token, 3);
    }

    /**
     * Tag 15 runs the capture loop on the calling thread. The latch is counted down once after the
     * recorder and sink have started and again in finally. A thread waiting on a latch of count 1
     * is therefore released both on a normal start and when setup throws.
     */
    private final void recordAudio() {
        AudioCapture audioCapture = (AudioCapture) this.target;
        CountDownLatch latch = (CountDownLatch) this.payload;
        AudioRecorder recorder = null;
        AudioSink sink = null;
        try {
            // The codec factory supplies both the sink and the output MediaFormat. The
            // AudioRecorder is built from the capture's own format and that output format.
            CreateResult createResult = audioCapture.getCodecFactory().create(audioCapture.format, audioCapture);
            AudioSink createdSink = createResult.sink;
            sink = createdSink;
            MediaFormat format = createResult.format;
            recorder = new AudioRecorder(audioCapture.format, format);
            recorder.recorder.startRecording();
            sink.open();
            // recorderRef is published and onStarted is called before the latch is released, so
            // the waiting thread sees a started recorder.
            audioCapture.recorderRef = recorder;
            audioCapture.onStarted();
            latch.countDown();
            while (audioCapture.isRunning()) {
                // While paused (with stopped non-null), the session state is set to PAUSE and the
                // thread blocks on resumeSignal until a permit is released. An interrupt there
                // ends up in the catch block. After waking, the loop checks isRunning again before
                // reading.
                if (audioCapture.stopped != null && audioCapture.paused.get()) {
                    audioCapture.callback.session.setState(RecordingState.PAUSE);
                    audioCapture.resumeSignal.acquire();
                    continue;
                }
                // Empty reads are skipped, so the sink only receives non-empty buffers.
                byte[] buffer = recorder.readBuffer();
                if (buffer.length == 0) {
                    continue;
                }
                sink.write(buffer);
            }
        } catch (Exception exception) {
            // Any failure goes to callback.onError, including one during setup when recorder or
            // sink may still be null. The release in finally receives whatever was created.
            audioCapture.callback.onError(exception);
        } finally {
            latch.countDown();
            audioCapture.recorderRef = null;
            audioCapture.release(recorder, sink);
        }
    }

    /**
     * Tag 16 answers the holder's MethodResult with the payload bytes, and skips the reply when
     * the result is null. Tags 17 and 18 follow the same null-checked reply pattern.
     */
    private final void replySuccessBytes() {
        SdpHolder holder = (SdpHolder) this.target;
        byte[] bytes = (byte[]) this.payload;
        MethodResult result = (MethodResult) holder.callback;
        if (result != null) {
            result.success(bytes);
        }
    }

    /**
     * Tag 17 replies with the value field of the payload RecordingState.
     */
    private final void replySuccessWithState() {
        SdpCallbackState state = (SdpCallbackState) this.target;
        RecordingState recordingState = (RecordingState) this.payload;
        MethodResult result = state.result;
        if (result != null) {
            result.success(recordingState.value);
        }
    }

    /**
     * Tag 18 replies with error code "-1", the exception's message, and the exception itself.
     */
    private final void replyError() {
        SdpCallbackState state = (SdpCallbackState) this.target;
        Throwable error = (Exception) this.payload;
        MethodResult result = state.result;
        if (result != null) {
            result.error("-1", error.getMessage(), error);
        }
    }

    /**
     * Tag 20 passes the payload ValueSource's value to each listener in the target list. The value
     * is read again for each listener.
     */
    private final void dispatchListenerEvents() {
        Iterable listeners = (List) this.target;
        ValueSource source = (ValueSource) this.payload;
        for (ValueListener listener : (Iterable<ValueListener>) listeners) {
            listener.onValue(source.value);
        }
    }

    /**
     * Tag 21 assigns the static TaskKeyUtils.audioManager before calling callback.onReady, so code
     * run by onReady can already use it. "audio" is the value of Context.AUDIO_SERVICE.
     */
    private final void setAudioManager() {
        Context context = (Context) this.target;
        StartupCallback callback = (StartupCallback) this.payload;
        TaskKeyUtils.audioManager = (AudioManager) context.getSystemService("audio");
        callback.onReady();
    }

    /**
     * Tag 22 completes the future with record.source.compute() unless the entry state is a
     * CancelableState. In that case the future is cancelled with interruption and compute is not
     * called.
     */
    private final void completeOrCancel() {
        TaskRecord record = (TaskRecord) this.target;
        ResultFuture future = (ResultFuture) this.payload;
        if (!(record.entry.state instanceof CancelableState)) {
            future.complete(record.source.compute());
            return;
        }
        future.cancel(true);
    }

    /**
     * Tag 23 applies the transformer to holder.value and stores the result back before the
     * liveness check, so the value changes even when nothing is posted. A ValueRunnable of code 1
     * carrying the new value is posted only if the handler's looper thread is still alive.
     */
    private final void applyAndPost() {
        TransformHolder holder = (TransformHolder) this.target;
        Object value = holder.value = ((ValueTransformer) this.payload).apply(holder.value);
        ValueRunnable runnable = new ValueRunnable(holder, value, 1);
        HandlerWrapper wrapper = holder.handler;
        if (!wrapper.handler.getLooper().getThread().isAlive()) {
            return;
        }
        wrapper.post(runnable);
    }

    /**
     * Tag 24 registers a NetworkChangeReceiver of code 5 for the connectivity-change broadcast
     * action, using the payload context. Each run registers a new receiver.
     */
    private final void registerConnectivityReceiver() {
        NetworkMonitor monitor = (NetworkMonitor) this.target;
        Context context = (Context) this.payload;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new NetworkChangeReceiver(5, monitor), intentFilter);
    }

    /**
     * Tag 25 classifies the active network into an int and hands it to monitor.updateType. The
     * result is 0 when there is no ConnectivityManager or reading the active network throws
     * SecurityException, and 1 when no network is connected. TYPE_WIFI gives 2, TYPE_ETHERNET 7,
     * TYPE_WIMAX 5, and any other non-mobile type 8. TYPE_MOBILE, TYPE_MOBILE_DUN and
     * TYPE_MOBILE_HIPRI go to the subtype switch.
     */
    private final void detectNetworkType() {
        NetworkChangeReceiver receiver = (NetworkChangeReceiver) this.target;
        Context context = (Context) this.payload;
        NetworkMonitor monitor = receiver.monitor;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        int networkType = 0;
        detect: {
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo;
                try {
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (SecurityException securityException) {
                    break detect;
                }
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    int type = activeNetworkInfo.getType();
                    if (type != 0) {
                        if (type == 1) {
                            networkType = 2;
                            break detect;
                        }
                        if (type != 4 && type != 5) {
                            if (type != 6) {
                                if (type != 9) {
                                    networkType = 8;
                                    break detect;
                                }
                                networkType = 7;
                                break detect;
                            }
                            networkType = 5;
                            break detect;
                        }
                    }
                    // Mobile networks are classified by their subtype.
                    switch (activeNetworkInfo.getSubtype()) {
                        // Subtypes 1 and 2 (GPRS, EDGE) give 3, and the other listed subtypes from
                        // 3 to 17 give 4. Subtype 13 (LTE) gives 5, the same value as TYPE_WIMAX,
                        // and 18 (IWLAN) gives 2, the same value as Wi-Fi. Any unlisted subtype,
                        // including 0 and 16, gives 6.
                        case 1:
                        case 2:
                            networkType = 3;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            networkType = 4;
                            break;
                        case 13:
                            networkType = 5;
                            break;
                        case 18:
                            networkType = 2;
                            break;
                        // Subtype 20 (NR) gives 9 only on API 29 or later; on older releases the
                        // value stays at its initial 0.
                        case 20:
                            if (Build.VERSION.SDK_INT >= 29) {
                                networkType = 9;
                            }
                            break;
                        default:
                            networkType = 6;
                            break;
                    }
                } else {
                    networkType = 1;
                }
            }
        }
        // On API 31 or later a result of 5 is not passed on here. Instead a TelephonyCallbackImpl
        // for the monitor is registered on monitor.executor and unregistered immediately.
        // updateType(5) is called only if either step throws a RuntimeException, such as a
        // SecurityException.
        if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                TelephonyCallbackImpl callback = new TelephonyCallbackImpl(monitor);
                telephonyManager.registerTelephonyCallback(monitor.executor, callback);
                telephonyManager.unregisterTelephonyCallback(callback);
            } catch (RuntimeException runtimeException) {
                monitor.updateType(5);
            }
        } else {
            monitor.updateType(networkType);
        }
    }

    /**
     * Tag 26 starts, when the flag is set, a new thread that runs tag 27 against the SdpHolder in
     * holder.target, so the release happens off the calling thread. A cleared flag starts nothing.
     */
    private final void startWakeLock() {
        LockCommandHolder holder = (LockCommandHolder) this.target;
        AtomicBoolean enabled = (AtomicBoolean) this.payload;
        SdpHolder lockHolder = (SdpHolder) holder.target;
        if (enabled.get()) {
            Thread thread = new Thread(new DispatchTask(27, lockHolder, enabled), "ExoPlayer:WakeLockManager");
            thread.start();
        }
    }

    /**
     * Tag 27 releases the WakeLock stored in holder.secondary, if there is one. The flag is
     * checked again inside the holder's monitor, so a flag cleared between tag 26 and this point
     * prevents the release.
     */
    private final void releaseWakeLock() {
        SdpHolder holder = (SdpHolder) this.target;
        AtomicBoolean enabled = (AtomicBoolean) this.payload;
        synchronized (holder) {
            if (enabled.get()) {
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) holder.secondary;
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
        }
    }

    /**
     * Tag 28 is the Wi-Fi counterpart of tag 26. Its thread runs tag 29, handled by run's default
     * branch, against the MultiPurposeHandler in holder.target.
     */
    private final void startWifiLock() {
        LockCommandHolder holder = (LockCommandHolder) this.target;
        AtomicBoolean enabled = (AtomicBoolean) this.payload;
        MultiPurposeHandler lockHolder = (MultiPurposeHandler) holder.target;
        if (enabled.get()) {
            Thread thread = new Thread(new DispatchTask(29, lockHolder, enabled), "ExoPlayer:WifiLockManager");
            thread.start();
        }
    }

    /**
     * Each branch calls its private method or inline block and then returns. No exception is
     * caught here, so a cast or call failure in a branch propagates to whoever runs the task.
     */
    @Override
    public final void run() {
        switch (this.tag) {
            // Tag 29, and every tag without a case, releases the WifiLock stored in
            // holder.secondary. As in tag 27, the flag is checked again under the holder's
            // monitor.
            default: {
                MultiPurposeHandler holder = (MultiPurposeHandler) this.target;
                AtomicBoolean enabled = (AtomicBoolean) this.payload;
                synchronized (holder) {
                    if (enabled.get()) {
                        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) holder.secondary;
                        if (wifiLock != null) {
                            wifiLock.release();
                        }
                    }
                }
                return;
            }
            case 28: {
                this.startWifiLock();
                return;
            }
            case 27: {
                this.releaseWakeLock();
                return;
            }
            case 26: {
                this.startWakeLock();
                return;
            }
            case 25: {
                this.detectNetworkType();
                return;
            }
            case 24: {
                this.registerConnectivityReceiver();
                return;
            }
            case 23: {
                this.applyAndPost();
                return;
            }
            case 22: {
                this.completeOrCancel();
                return;
            }
            case 21: {
                this.setAudioManager();
                return;
            }
            case 20: {
                this.dispatchListenerEvents();
                return;
            }
            // Tag 19 sends the payload list through the sender's result, without the null check
            // used by tags 16 to 18.
            case 19: {
                ListResultSender sender = (ListResultSender) this.target;
                ArrayList list = (ArrayList) this.payload;
                sender.result.success(list);
                return;
            }
            case 18: {
                this.replyError();
                return;
            }
            case 17: {
                this.replySuccessWithState();
                return;
            }
            case 16: {
                this.replySuccessBytes();
                return;
            }
            case 15: {
                this.recordAudio();
                return;
            }
            case 14: {
                this.unregisterToken();
                return;
            }
            case 13: {
                this.cancelIfNeeded();
                return;
            }
            case 12: {
                this.notifyListeners();
                return;
            }
            case 11: {
                this.onLocalSdpSetFailed();
                return;
            }
            case 10: {
                SecureStorageHolder handler = (SecureStorageHolder) this.target;
                String error = (String) this.payload;
                SdpHolder holder = (SdpHolder) handler.secondary;
                q_2.b(((GatewayStateHolder) holder.secondary).connection.logPrefix() + "local sdp is not created, " + error);
                GatewayConnection.fail(((GatewayStateHolder) holder.secondary).connection, "Connectivity check failed");
                return;
            }
            case 9: {
                this.handleMessage();
                return;
            }
            // Tag 8 installs the payload semaphore on the queue and processes the queue when
            // pending is not negative. The semaphore is stored even when processing is skipped.
            case 8: {
                AudioQueue queue = (AudioQueue) this.target;
                queue.semaphore = (Semaphore) this.payload;
                if (queue.pending >= 0) {
                    queue.processQueue();
                }
                return;
            }
            // Tag 7 appends the item only while the queue is not closed, so items arriving after
            // close are dropped. Processing follows the same pending check as tag 8.
            case 7: {
                AudioQueue queue = (AudioQueue) this.target;
                AudioItem item = (AudioItem) this.payload;
                if (!queue.closed) {
                    queue.items.add(item);
                    if (queue.pending >= 0) {
                        queue.processQueue();
                    }
                }
                return;
            }
            case 6: {
                this.closeConferenceSocket();
                return;
            }
            case 5: {
                ((ConnectTimeoutHolder) this.target).handle((com.voximplant.sdk.internal.c_2) this.payload);
                return;
            }
            // Tag 4 routes the messenger event in payload by the name returned from event.b(). The
            // value of event.d() is the request id that keys pendingHandlers, the batch maps
            // collectedEvents and remainingCounts, and the plural-request maps usersHandlers and
            // conversationsHandlers. Most cases clear the request timeout, take the handler out of
            // pendingHandlers, parse the event, and call reportFailure with that handler when
            // parsing fails.
            case 4: {
                MessengerManager manager = (MessengerManager) this.target;
                n0_2 message = (n0_2) this.payload;
                MessengerAction getConversations = MessengerAction.GET_CONVERSATIONS;
                MessengerAction getConversation = MessengerAction.GET_CONVERSATION;
                MessengerAction getUsers = MessengerAction.GET_USERS;
                MessengerAction getUser = MessengerAction.GET_USER;
                Gson gson = manager.gson;
                ConcurrentHashMap conversationsHandlers = manager.conversationsHandlers;
                ConcurrentHashMap usersHandlers = manager.usersHandlers;
                ConcurrentHashMap collectedEvents = manager.collectedEvents;
                ConcurrentHashMap remainingCounts = manager.remainingCounts;
                ConcurrentHashMap pendingHandlers = manager.callbacks;
                r0_2 event = (r0_2) message;
                String onIncomingEvent = event.c().on_incoming_event;
                MessengerAction action = MessengerActionParser.parse(onIncomingEvent);
                Long initiator = event.c().initiator;
                Long seq = event.c().seq;
                long seqValue;
                // A missing seq or timestamp is treated as 0.
                if (seq != null) {
                    seqValue = event.c().seq;
                } else {
                    seqValue = 0L;
                }
                long timestamp;
                if (event.c().timestamp != null) {
                    timestamp = event.c().timestamp;
                } else {
                    timestamp = 0L;
                }
                String requestId = event.d();
                String eventName = event.b();
                CompletionHandler handler = null;
                // The integer passed to each result constructor is the event type code, for
                // example 13 for onRemoveMessage and 4 for onEditConversation. It matches the
                // table in the onRetransmitEvents case, so a change to one must be made in both.
                switch (eventName) {
                    // onError requires a request id, and its code defaults to 0 when absent. If
                    // the id belongs to a plural users or conversations request, that request's
                    // collected events and remaining count are dropped. The error task receives
                    // both membership flags.
                    case "onError": {
                        if (requestId == null) {
                            q_2.b("MessengerManager: onError: unexpected message");
                            break;
                        }
                        manager.clearTimeout(requestId);
                        int code = event.c().code == null ? 0 : event.c().code.intValue();
                        String description = event.c().description;
                        MessengerError error = new MessengerError(action, code, description);
                        boolean usersRequest = usersHandlers.containsKey(requestId);
                        boolean conversationsRequest = conversationsHandlers.containsKey(requestId);
                        if (usersRequest || conversationsRequest) {
                            collectedEvents.remove(requestId);
                            remainingCounts.remove(requestId);
                        }
                        MessengerManager.dispatchEvent(new MessengerErrorTask(manager, usersRequest, requestId, error, conversationsRequest));
                        break;
                    }
                    // The trailing integer given to MessageEventTask differs per case: 2 for a
                    // removal, 0 for an edit and 1 for a send. ConversationTask, UserListTask and
                    // ConversationRefTask likewise take per-case codes.
                    case "onRemoveMessage": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        // parseMessage receives the event seq (0 when absent). A null result is
                        // the failure signal.
                        MessageInfo messageInfo = manager.parseMessage(event, seqValue);
                        if (messageInfo == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        MessageResult result = new MessageResult(action, initiatorValue, 13, messageInfo, seqValue, timestamp);
                        MessengerManager.dispatchEvent(new MessageEventTask(manager, handler, result, 2));
                        break;
                    }
                    case "onEditConversation": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        ConversationInfo conversation = manager.parseConversation(event, seqValue);
                        if (conversation == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        ConversationResult result = new ConversationResult(action, initiatorValue, 4, conversation, seqValue, timestamp);
                        MessengerManager.dispatchEvent(new ConversationTask(manager, handler, result, 1));
                        break;
                    }
                    // isRead reads conversation and seq from the event object. A missing field or
                    // a non-object throws a RuntimeException, which reports failure and ends the
                    // case. The seq read from the object, not the event seq, goes into the
                    // ConversationRef.
                    case "isRead": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        String conversation;
                        long readSeq;
                        try {
                            JsonObject object = event.c().object.getAsJsonObject();
                            conversation = object.get("conversation").getAsString();
                            readSeq = object.get("seq").getAsLong();
                        } catch (RuntimeException e) {
                            q_2.b(JsonUtils.builderOf("MessengerManager: onMessage ",
                                    onIncomingEvent, ": failed to parse json: ").append(e.getMessage())
                                    .toString());
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        ConversationRef ref = new ConversationRef(action, initiatorValue, 2, conversation, readSeq);
                        MessengerManager.dispatchEvent(new ConversationRefTask(manager, handler, ref, 1));
                        break;
                    }
                    case "onEditMessage": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        MessageInfo messageInfo = manager.parseMessage(event, seqValue);
                        if (messageInfo == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        MessageResult result = new MessageResult(action, initiatorValue, 5, messageInfo, seqValue, timestamp);
                        MessengerManager.dispatchEvent(new MessageEventTask(manager, handler, result, 0));
                        break;
                    }
                    case "onGetSubscriptionList": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        ArrayList list = MessengerManager.parseList(event, "subscriptions");
                        if (list == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        UserListResult result = new UserListResult(action, initiatorValue, 10, list);
                        MessengerManager.dispatchEvent(new UserListTask(manager, handler, result, 2));
                        break;
                    }
                    case "onCreateConversation": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        ConversationInfo conversation = manager.parseConversation(event, seqValue);
                        if (conversation == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        ConversationResult result = new ConversationResult(action, initiatorValue, 3, conversation, seqValue, timestamp);
                        MessengerManager.dispatchEvent(new ConversationTask(manager, handler, result, 0));
                        break;
                    }
                    // onRetransmitEvents collects events for a request whose collectedEvents list
                    // already exists, one retransmitted event per incoming message. It completes
                    // when the list size reaches count. A request id is required, and a negative
                    // count ends the case.
                    case "onRetransmitEvents": {
                        if (requestId == null) {
                            q_2.b("MessengerManager: onRetransmitEvents: unexpected message");
                            break;
                        }
                        Integer count = event.c().count;
                        int expected = count;
                        if (expected < 0) {
                            q_2.b("MessengerManager: onRetransmitEvents: count less than 0");
                            break;
                        }
                        // A count of 0 or a missing list skips collection, but the completion
                        // check below still runs. With an existing empty list and count 0, the
                        // result is therefore dispatched at once with no events.
                        if (expected > 0 && collectedEvents.get(requestId) != null) {
                            // The remaining count is set from the first message only; later
                            // messages keep decrementing it.
                            if (!remainingCounts.containsKey(requestId)) {
                                remainingCounts.put(requestId, count);
                            }
                            try {
                                JsonObject object = event.c().object.getAsJsonObject();
                                e0_2 retransmitted = gson.fromJson(object.get("payload").toString(), e0_2.class);
                                String retransmittedEvent = object.get("event").getAsString();
                                // Event type code of the retransmitted event.
                                int eventType = 1;
                                if (retransmittedEvent != null) {
                                    // Unknown and null event names keep type 1, which matches
                                    // neither group below. Such an event is neither collected nor
                                    // counted.
                                    switch (retransmittedEvent) {
                                        case "onError":
                                            eventType = 7;
                                            break;
                                        case "onRemoveMessage":
                                            eventType = 13;
                                            break;
                                        case "onEditConversation":
                                            eventType = 4;
                                            break;
                                        case "isRead":
                                            eventType = 2;
                                            break;
                                        case "onEditMessage":
                                            eventType = 5;
                                            break;
                                        case "onGetSubscriptionList":
                                            eventType = 10;
                                            break;
                                        case "onCreateConversation":
                                            eventType = 3;
                                            break;
                                        case "onRetransmitEvents":
                                            eventType = 14;
                                            break;
                                        case "onEditUser":
                                            eventType = 6;
                                            break;
                                        case "onRemoveConversation":
                                            eventType = 12;
                                            break;
                                        case "onSubscribe":
                                            eventType = 17;
                                            break;
                                        case "onSetStatus":
                                            eventType = 16;
                                            break;
                                        case "onGetConversation":
                                            eventType = 8;
                                            break;
                                        case "onUnsubscribe":
                                            eventType = 19;
                                            break;
                                        case "onGetPublicConversations":
                                            eventType = 9;
                                            break;
                                        case "onSendMessage":
                                            eventType = 15;
                                            break;
                                        case "onGetUser":
                                            eventType = 11;
                                            break;
                                        case "onTyping":
                                            eventType = 18;
                                            break;
                                        default:
                                            eventType = 1;
                                            break;
                                    }
                                }
                                List events = (List) collectedEvents.get(requestId);
                                Integer remaining = (Integer) remainingCounts.get(requestId);
                                Throwable parseError = null;
                                // Types 3, 4 and 12 are parsed as ConversationInfo, and types 5,
                                // 13 and 15 as MessageInfo. In both groups the retransmitted
                                // envelope's seq overrides the object's seq. An event is added and
                                // remaining decremented only while both the list and the count
                                // exist.
                                if (eventType == 3 || eventType == 4 || eventType == 12) {
                                    try {
                                        ConversationInfo conversation = gson.fromJson(retransmitted.object.toString(),
                                                ConversationInfo.class);
                                        conversation.seq = retransmitted.seq;
                                        if (events != null && remaining != null) {
                                            MessengerAction retransmittedAction = MessengerActionParser.parse(retransmitted.on_incoming_event);
                                            long retransmittedInitiator = retransmitted.initiator;
                                            long retransmittedSeq = retransmitted.seq;
                                            long retransmittedTimestamp = retransmitted.timestamp;
                                            events.add(new ConversationResult(retransmittedAction, retransmittedInitiator, eventType,
                                                    conversation, retransmittedSeq, retransmittedTimestamp));
                                            remainingCounts.put(requestId, remaining.intValue() - 1);
                                        }
                                    } catch (JsonParseException e) {
                                        parseError = e;
                                    }
                                } else if (eventType == 5 || eventType == 13 || eventType == 15) {
                                    try {
                                        MessageInfo messageInfo = gson.fromJson(retransmitted.object.toString(),
                                                MessageInfo.class);
                                        Long messageSeq = retransmitted.seq;
                                        messageInfo.seq = messageSeq;
                                        if (events != null && remaining != null) {
                                            MessengerAction retransmittedAction = MessengerActionParser.parse(retransmitted.on_incoming_event);
                                            long retransmittedInitiator = retransmitted.initiator;
                                            long retransmittedSeq = retransmitted.seq;
                                            long retransmittedTimestamp = retransmitted.timestamp;
                                            events.add(new MessageResult(retransmittedAction, retransmittedInitiator, eventType,
                                                    messageInfo, retransmittedSeq, retransmittedTimestamp));
                                            remainingCounts.put(requestId, remaining.intValue() - 1);
                                        }
                                    } catch (JsonParseException e) {
                                        parseError = e;
                                    }
                                } else {
                                    q_2.b("MessengerManager: onMessage " + object
                                            + ": failed to process incoming message: unexpected event type");
                                }
                                // A Gson failure on the inner object cancels the whole request.
                                // The handler, collected list and count are removed before
                                // reportFailure, and the completion check is skipped.
                                if (parseError != null) {
                                    q_2.b("MessengerManager: onMessage " + object + ": failed to parse json: " + parseError.getMessage());
                                    CompletionHandler failedHandler = (CompletionHandler) pendingHandlers.remove(requestId);
                                    collectedEvents.remove(requestId);
                                    remainingCounts.remove(requestId);
                                    manager.reportFailure(action, failedHandler);
                                    break;
                                }
                            } catch (RuntimeException e) {
                                // Any other RuntimeException reports failure while the handler
                                // stays in pendingHandlers, and ends the case without the
                                // completion check.
                                q_2.b(JsonUtils.builderOf("MessengerManager: onMessage ",
                                        onIncomingEvent, ": failed to parse json: ").append(e.getMessage())
                                        .toString());
                                manager.reportFailure(action, (CompletionHandler) pendingHandlers.get(requestId));
                                break;
                            }
                        }
                        // Example: count 3 with an empty list. The first two messages add events
                        // and leave the size below 3. The third brings it to 3, so the timeout is
                        // cleared, both batch entries are removed, and a RetransmitResult of type
                        // 14 holding the three events is dispatched. A missing from_seq or to_seq
                        // becomes 0.
                        List events = (List) collectedEvents.get(requestId);
                        if (events != null && events.size() == expected) {
                            manager.clearTimeout(requestId);
                            remainingCounts.remove(requestId);
                            long initiatorValue = initiator;
                            List collected = (List) collectedEvents.remove(requestId);
                            Long fromSeq = event.c().from_seq;
                            Long toSeq = event.c().to_seq;
                            RetransmitResult result = new RetransmitResult(action, initiatorValue, 14);
                            result.events = collected;
                            result.fromSeq = fromSeq == null ? 0L : fromSeq.longValue();
                            result.toSeq = toSeq != null ? toSeq.longValue() : 0L;
                            CompletionHandler completionHandler = (CompletionHandler) pendingHandlers.remove(requestId);
                            MessengerManager.dispatchEvent(new app.dispatch.DispatchTask(manager, completionHandler, result, 1));
                        }
                        break;
                    }
                    case "onEditUser": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        UserInfo user = manager.parseUser(event);
                        if (user == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        UserResult result = new UserResult(action, initiatorValue, 6, user);
                        MessengerManager.dispatchEvent(new app.dispatch.DispatchTask(manager, handler, result, 2));
                        break;
                    }
                    // onRemoveConversation is not tied to a request: no timeout is cleared, and
                    // failure is reported with a null handler. The result goes to every messenger
                    // listener through tag 3 of this class.
                    case "onRemoveConversation": {
                        String uuid;
                        try {
                            uuid = event.c().object.getAsJsonObject().get("uuid").getAsString();
                        } catch (RuntimeException e) {
                            q_2.b(JsonUtils.builderOf("MessengerManager: onMessage ",
                                    onIncomingEvent, ": failed to parse json: ").append(e.getMessage())
                                    .toString());
                            manager.reportFailure(action, null);
                            break;
                        }
                        ConversationInfo conversation = new ConversationInfo(uuid);
                        conversation.seq = seqValue;
                        long initiatorValue = initiator;
                        ConversationResult result = new ConversationResult(action, initiatorValue, 12, conversation, seqValue, timestamp);
                        MessengerManager.dispatchEvent(new DispatchTask(3, manager, result));
                        break;
                    }
                    case "onSubscribe": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        ArrayList list = MessengerManager.parseList(event, "user_id");
                        if (list == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        UserListResult result = new UserListResult(action, initiatorValue, 17, list);
                        MessengerManager.dispatchEvent(new UserListTask(manager, handler, result, 0));
                        break;
                    }
                    case "onSetStatus": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        boolean online;
                        try {
                            online = event.c().object.getAsJsonObject().get("online").getAsBoolean();
                        } catch (RuntimeException e) {
                            q_2.b(JsonUtils.builderOf("MessengerManager: onMessage ",
                                    onIncomingEvent, ": failed to parse json: ").append(e.getMessage())
                                    .toString());
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        SetStatusResult result = new SetStatusResult(action, initiatorValue, 16);
                        result.online = online;
                        MessengerManager.dispatchEvent(new app.dispatch.DispatchTask(manager, handler, result, 11));
                        break;
                    }
                    // onGetConversation and onGetUser serve both the single-item and the plural
                    // actions. The action parsed from on_incoming_event decides which one applies.
                    case "onGetConversation": {
                        if (requestId == null) {
                            q_2.b("MessengerManager: onGetConversation: unexpected message");
                            break;
                        }
                        // On a parse failure, a single request fails through its pendingHandlers
                        // entry. A plural request instead drops its batch state and fails through
                        // conversationsHandlers.
                        ConversationInfo conversation = manager.parseConversation(event, seqValue);
                        if (conversation == null) {
                            manager.clearTimeout(requestId);
                            if (action == getConversation) {
                                manager.reportFailure(action, (CompletionHandler) pendingHandlers.remove(requestId));
                            }
                            if (action == getConversations) {
                                remainingCounts.remove(requestId);
                                collectedEvents.remove(requestId);
                                manager.reportFailure(action, (CompletionHandler) conversationsHandlers.remove(requestId));
                            }
                            break;
                        }
                        long initiatorValue = initiator;
                        ConversationResult result = new ConversationResult(action, initiatorValue, 8, conversation, seqValue, timestamp);
                        // A reply is batched only when all three maps hold the request id. Each
                        // batched reply arriving while remaining is at least 1 is added to the
                        // list and decrements the count.
                        boolean batched = remainingCounts.containsKey(requestId) && collectedEvents.containsKey(requestId)
                                && conversationsHandlers.containsKey(requestId);
                        Integer remaining = (Integer) remainingCounts.get(requestId);
                        if (batched && remaining != null && remaining.intValue() >= 1) {
                            List events = (List) collectedEvents.get(requestId);
                            if (events != null) {
                                events.add(result);
                            }
                            remainingCounts.put(requestId, remaining.intValue() - 1);
                        }
                        // Example: a plural request with remaining 2 clears nothing on the first
                        // reply (2 - 1 is 1) and clears the timeout on the second (1 - 1 is 0). A
                        // single request clears it on its only reply, and so does a plural reply
                        // with no count entry.
                        if (action == getConversation || action == getConversations && !remainingCounts.containsKey(requestId)
                                || batched && remaining != null && remaining.intValue() - 1 == 0) {
                            manager.clearTimeout(requestId);
                        }
                        // The result is dispatched for every successful reply, batched or not.
                        // RequestResultTask receives the batched flag and the request id along
                        // with the result.
                        MessengerManager.dispatchEvent(new RequestResultTask(manager, batched, requestId, action, result, 1));
                        break;
                    }
                    case "onUnsubscribe": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        ArrayList list = MessengerManager.parseList(event, "user_id");
                        if (list == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        UserListResult result = new UserListResult(action, initiatorValue, 19, list);
                        MessengerManager.dispatchEvent(new UserListTask(manager, handler, result, 1));
                        break;
                    }
                    // Each element of the uuid array is read as a string. A non-array field or a
                    // non-string element reports failure, and an empty array gives an empty list.
                    case "onGetPublicConversations": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        ArrayList conversations = new ArrayList<>();
                        try {
                            JsonArray array = event.c().object.getAsJsonObject().get("uuid").getAsJsonArray();
                            for (int index = 0; index < array.size(); index++) {
                                conversations.add(array.get(index).getAsString());
                            }
                        } catch (RuntimeException e) {
                            manager.reportFailure(action, handler);
                            q_2.b("MessengerManager: onMessage " + onIncomingEvent
                                    + ": failed to parse json: " + e.getMessage());
                            break;
                        }
                        long initiatorValue = initiator;
                        PublicConversationsResult result = new PublicConversationsResult(action, initiatorValue, 9);
                        result.conversations = conversations;
                        MessengerManager.dispatchEvent(new app.dispatch.DispatchTask(manager, handler, result, 3));
                        break;
                    }
                    case "onSendMessage": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        MessageInfo messageInfo = manager.parseMessage(event, seqValue);
                        if (messageInfo == null) {
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        MessageResult result = new MessageResult(action, initiatorValue, 15, messageInfo, seqValue, timestamp);
                        MessengerManager.dispatchEvent(new MessageEventTask(manager, handler, result, 1));
                        break;
                    }
                    case "onGetUser": {
                        if (requestId == null) {
                            q_2.b("MessengerManager: onGetUser: unexpected message");
                            break;
                        }
                        UserInfo user = manager.parseUser(event);
                        if (user == null) {
                            manager.clearTimeout(requestId);
                            if (action == getUser) {
                                manager.reportFailure(action, (CompletionHandler) pendingHandlers.remove(requestId));
                            }
                            if (action == getUsers) {
                                remainingCounts.remove(requestId);
                                collectedEvents.remove(requestId);
                                manager.reportFailure(action, (CompletionHandler) usersHandlers.remove(requestId));
                            }
                            break;
                        }
                        long initiatorValue = initiator;
                        UserResult result = new UserResult(action, initiatorValue, 11, user);
                        // Batching here mirrors onGetConversation, with usersHandlers in place of
                        // conversationsHandlers, and the same remaining-2 example applies.
                        boolean batched = remainingCounts.containsKey(requestId) && collectedEvents.containsKey(requestId)
                                && usersHandlers.containsKey(requestId);
                        Integer remaining = (Integer) remainingCounts.get(requestId);
                        if (batched && remaining != null && remaining.intValue() >= 1) {
                            List events = (List) collectedEvents.get(requestId);
                            if (events != null) {
                                events.add(result);
                            }
                            remainingCounts.put(requestId, remaining.intValue() - 1);
                        }
                        if (action == getUser || action == getUsers && !remainingCounts.containsKey(requestId)
                                || batched && remaining != null && remaining.intValue() - 1 == 0) {
                            manager.clearTimeout(requestId);
                        }
                        MessengerManager.dispatchEvent(new RequestResultTask(manager, batched, requestId, action, result, 0));
                        break;
                    }
                    case "onTyping": {
                        manager.clearTimeout(requestId);
                        if (requestId != null) {
                            handler = (CompletionHandler) pendingHandlers.remove(requestId);
                        }
                        String conversation;
                        try {
                            conversation = event.c().object.getAsJsonObject().get("conversation").getAsString();
                        } catch (RuntimeException e) {
                            q_2.b(JsonUtils.builderOf("MessengerManager: onMessage ",
                                    onIncomingEvent, ": failed to parse json: ").append(e.getMessage())
                                    .toString());
                            manager.reportFailure(action, handler);
                            break;
                        }
                        long initiatorValue = initiator;
                        ConversationRef ref = new ConversationRef(action, initiatorValue, 18, conversation, seqValue);
                        MessengerManager.dispatchEvent(new ConversationRefTask(manager, handler, ref, 0));
                        break;
                    }
                    default:
                        q_2.b("MessengerManager: onMessage: Unknown event type");
                        break;
                }
                return;
            }
            // Tag 3 sends an onRemoveConversation map to each non-null messenger listener. The
            // event map is built anew for every listener.
            case 3: {
                MessengerManager manager = (MessengerManager) this.target;
                ConversationResult result = (ConversationResult) this.payload;
                for (MessengerListener listener : manager.listeners) {
                    if (listener != null) {
                        q_2.c("Invoke onRemoveConversation");
                        HashMap hashMap = new HashMap<>();
                        hashMap.put("name", "onRemoveConversation");
                        hashMap.put("event", MessengerListener.conversationEventToMap(result));
                        listener.onEvent(hashMap);
                    }
                }
                return;
            }
            // Tag 2 selects an audio output. A request is accepted only when the available list is
            // non-empty and either contains the device or the device is NONE. Any other request is
            // refused and nothing changes.
            case 2: {
                VoxAudioManager manager = (VoxAudioManager) this.target;
                AudioDevice device = (AudioDevice) this.payload;
                AudioDeviceComparator comparator = manager.comparator;
                AudioDevice none = AudioDevice.NONE;
                q_2.c("VoxAudioManager: selectAudioDevice: " + device);
                if (!manager.available.isEmpty() && (manager.available.contains(device) || device == none)) {
                    AudioDevice earpiece = AudioDevice.EARPIECE;
                    // EARPIECE is refused while the current device is WIRED_HEADSET or a wired
                    // headset is in the available list.
                    if (device == earpiece) {
                        AudioDevice current = manager.currentDevice;
                        AudioDevice wiredHeadset = AudioDevice.WIRED_HEADSET;
                        if (current == wiredHeadset || manager.available.contains(wiredHeadset)) {
                            q_2.b("VoxAudioManager: selectAudioDevice: Can not select "
                                    + device + " while wired headset is connected");
                            return;
                        }
                    }
                    Object first = manager.available.get(0);
                    AudioDevice speaker = AudioDevice.SPEAKER;
                    // NONE with SPEAKER first means choosing the next device. Example: available
                    // [SPEAKER, EARPIECE, WIRED_HEADSET] with shouldSkipEarpiece true selects
                    // WIRED_HEADSET. With it false, or with only two entries, index 1 is chosen.
                    // With SPEAKER alone, SPEAKER stays selected.
                    if (first == speaker && device == none) {
                        if (manager.shouldSkipEarpiece() && manager.available.size() > 2 && manager.available.get(1) == earpiece) {
                            manager.selected = manager.available.get(2);
                        } else if (manager.available.size() > 1) {
                            manager.selected = manager.available.get(1);
                        } else {
                            q_2.f("VoxAudioManager: selectAudioDevice: SPEAKER is the only one available device, cannot select another");
                            manager.selected = speaker;
                        }
                    } else {
                        // Any other accepted request, including NONE when SPEAKER is not first,
                        // stores the device as given.
                        manager.selected = device;
                    }
                    // The comparator's hasPriority and userSelected are both set before
                    // applySelection, so applySelection runs with them already updated.
                    q_2.c("AudioDeviceComparator: setPriorityForSelectedDevice: true");
                    comparator.hasPriority = true;
                    AudioDevice selected = manager.selected;
                    q_2.c("AudioDeviceComparator: setUserSelectedAudioDevice: " + selected);
                    comparator.userSelected = selected;
                    manager.applySelection();
                } else {
                    q_2.b("VoxAudioManager: selectAudioDevice: Can not select " + device
                            + " from available " + manager.available);
                }
                return;
            }
            // Tag 1 invokes the payload callback; target is not used.
            case 1: {
                ResultCallback callback = (ResultCallback) this.payload;
                callback.invoke();
                return;
            }
            // Tag 0 turns a quality issue into a map for the QualityListener held in the
            // SdpHolder's callback. Each map has an event name and an issueLevel from
            // BridgeUtils.severityValue, plus fields specific to the issue type. With no listener,
            // the issue is only passed to q_2.f.
            case 0: {
                SdpHolder holder = (SdpHolder) this.target;
                QualitySeverityIssue issue = (QualitySeverityIssue) this.payload;
                q_2.f("Quality issue: " + issue);
                QualityListener listener = (QualityListener) holder.callback;
                if (listener == null) {
                    q_2.f("QualityCallbackController: invokeEvent: listener is not set");
                } else {
                    // The type checks are separate if statements, not an else chain. An issue
                    // matching more than one type therefore sends one map per match.
                    if (issue instanceof CodecMismatchIssue) {
                        q_2.f("Invoke onCodecMismatch");
                        CodecMismatchIssue codecMismatch = (CodecMismatchIssue) issue;
                        QualitySeverity severity = codecMismatch.severity;
                        String codec = codecMismatch.codec;
                        HashMap map = new HashMap<>();
                        map.put("event", "VIQualityIssueTypeCodecMismatch");
                        map.put("codec", codec);
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                    // Local video degradation sends two nested size maps. actualSizeStruct is
                    // built here, and targetSizeStruct is filled by JsonUtils.putSize from the
                    // target width and height.
                    if (issue instanceof LocalVideoDegradationEvent) {
                        q_2.f("Invoke onLocalVideoDegradation");
                        LocalVideoDegradationEvent degradation = (LocalVideoDegradationEvent) issue;
                        QualitySeverity severity = degradation.severity;
                        int targetWidth = degradation.targetWidth;
                        int targetHeight = degradation.targetHeight;
                        int actualWidth = degradation.actualWidth;
                        int actualHeight = degradation.actualHeight;
                        HashMap map = new HashMap<>();
                        HashMap actualSize = new HashMap<>();
                        actualSize.put("width", actualWidth);
                        actualSize.put("height", actualHeight);
                        HashMap targetSize = new HashMap<>();
                        JsonUtils.putSize(targetWidth, targetSize, "width", targetHeight, "height");
                        map.put("event", "VIQualityIssueTypeLocalVideoDegradation");
                        map.put("actualSizeStruct", actualSize);
                        map.put("targetSizeStruct", targetSize);
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                    if (issue instanceof IceDisconnectedEvent) {
                        q_2.f("Invoke onIceDisconnected");
                        QualitySeverity severity = ((IceDisconnectedEvent) issue).severity;
                        HashMap map = PeerLog.mapOf("event", "VIQualityIssueTypeIceDisconnected");
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                    if (issue instanceof PacketLossEvent) {
                        q_2.f("Invoke OnPacketLoss");
                        PacketLossEvent packetLoss = (PacketLossEvent) issue;
                        QualitySeverity severity = packetLoss.severity;
                        double value = packetLoss.value;
                        HashMap map = PeerLog.mapOf("event", "VIQualityIssueTypePacketLoss");
                        map.put("packetLoss", value);
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                    if (issue instanceof HighLatencyEvent) {
                        q_2.f("Invoke onHighMediaLatency");
                        HighLatencyEvent latency = (HighLatencyEvent) issue;
                        QualitySeverity severity = latency.severity;
                        double value = latency.value;
                        HashMap map = PeerLog.mapOf("event", "VIQualityIssueTypeHighMediaLatency");
                        map.put("latency", value);
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                    if (issue instanceof NoAudioSignalEvent) {
                        q_2.f("Invoke onNoAudioSignal");
                        QualitySeverity severity = ((NoAudioSignalEvent) issue).severity;
                        HashMap map = PeerLog.mapOf("event", "VIQualityIssueTypeNoAudioSignal");
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                    // The no-audio and no-video maps also carry the stream's streamId and the
                    // endpoint's endpointId.
                    if (issue instanceof NoAudioReceivedIssue) {
                        q_2.f("Invoke onNoAudioReceived");
                        NoAudioReceivedIssue noAudio = (NoAudioReceivedIssue) issue;
                        QualitySeverity severity = noAudio.severity;
                        AudioStream stream = noAudio.stream;
                        Endpoint endpoint = noAudio.endpoint;
                        HashMap map = PeerLog.mapOf("event", "VIQualityIssueTypeNoAudioReceive");
                        map.put("audiostreamId", stream.streamId);
                        map.put("endpointId", endpoint.endpointId);
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                    if (issue instanceof NoVideoReceivedIssue) {
                        q_2.f("Invoke onNoVideoReceived");
                        NoVideoReceivedIssue noVideo = (NoVideoReceivedIssue) issue;
                        QualitySeverity severity = noVideo.severity;
                        RemoteVideoStream stream = noVideo.stream;
                        Endpoint endpoint = noVideo.endpoint;
                        HashMap map = PeerLog.mapOf("event", "VIQualityIssueTypeNoVideoReceive");
                        map.put("videostreamId", stream.streamId);
                        map.put("endpointId", endpoint.endpointId);
                        map.put("issueLevel", BridgeUtils.severityValue(severity));
                        listener.onEvent(map);
                    }
                }
                return;
            }
        }
    }
}

/*
 * Runs one of many unrelated jobs when executed as a Runnable, choosing the job by the integer
 * taskId and reading its inputs from three untyped slots: target, payload and extra. Each case
 * casts those slots to the types it expects, so the creator must pair a taskId with objects of
 * exactly those types, or run() throws ClassCastException. The jobs cover finishing a remote SDP
 * set on a peer connection, messenger requests and replies, conference and gateway socket events,
 * local SDP handling, scheduler completion, audio-track release, camera frames, key-set updates
 * and a WebView client-certificate callback. Cases share no state with each other; they only
 * change the objects passed in.
 */
package app.dispatch;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;

import actions.MessengerAction;
import args.WebViewCertificateRequester;
import audio.AudioTrackReleaser;
import app.platform.bridge.PeerState;
import bridge.PigeonCall;
import app.platform.bridge.SdpCallbackState;
import app.platform.bridge.SdpHolder;
import app.platform.bridge.SecureStorageHolder;
import bridge.TaskKey;
import camera.CameraController;
import camera.CameraFrame;
import camera.CameraRequest;
import camera.CameraSession;
import camera.CameraSessionOwner;
import certs.CertificateCallbackHolder;
import checks.ArgumentChecks;
import conference.ConferenceConnection;
import conference.ConferenceReconnector;
import emoji.EmojiFontConfig;
import emoji.FontLoader;
import emoji.LoadCallback;
import entries.KeyEntry;
import errors.ErrorReporter;
import fonts.FontConfigs;
import futures.ResultFuture;
import gateway.GatewayConnection;
import gateway.GatewayConnector;
import gateway.GatewayReconnector;
import gateway.GatewayStateHolder;
import instances.InstanceRegistry;
import keys.KeyList;
import keys.KeysetHandles;
import keys.KeysetSource;
import keyset.DefaultTinkRegistry;
import keyset.TinkKeysetHandler;
import keystate.TinkContext;
import messaging.CompletionHandler;
import messaging.MessengerCallback;
import messaging.MessengerListener;
import messenger.UserResult;
import messenger.MessengerError;
import messenger.MessengerManager;
import messenger.PublicConversationsResult;
import messenger.RetransmitResult;
import messenger.SetStatusResult;
import network.ConnectTimeoutHolder;
import peer.PeerLog;
import pigeon.PigeonBinaryMessenger;
import pigeon.PigeonCodec;
import registry.TinkParams;
import registry.TinkRegistry;
import scheduler.ScheduledTaskRecord;
import scheduler.TaskListener;
import scheduler.TaskScheduler;
import signaling.ConferenceListener;
import signaling.ConnectionListener;
import signaling.ConnectionObserver;
import signaling.ReconnectTask;
import signaling.SignalingManager;
import app.support.util.SwitchDispatcher;
import tasks.RunnableTask;
import sdp.SdpLog;
import tracks.AudioTrackRegistry;
import util.Messages;
import util.TaskKeyUtils;
import webview.ReplyHandler;
import webview.WebViewClientHolder;
import webview.WebViewClientState;
import websocket.WebSocketClient;
import worklog.WorkLogger;

import com.google.gson.JsonParseException;
import com.voximplant.sdk.internal.proto.m0_2;
import com.voximplant.sdk.internal.proto.n0_2;
import com.voximplant.webrtc.EglRenderer;
import com.voximplant.webrtc.IceCandidate;
import com.voximplant.webrtc.RtpTransceiver;
import com.voximplant.webrtc.SessionDescription;
import com.voximplant.webrtc.VideoFileRenderer;
import com.voximplant.webrtc.VideoFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Immutable after construction, so a queued task always runs with the inputs it was built with;
 * any taskId outside 0 to 28 falls to the WebView certificate branch in the default case.
 */
public final class DispatchTask implements Runnable {
    /**
     * Second input slot; its type depends on taskId, for example a SessionDescription for cases 0,
     * 18 and 19 or a CompletionHandler for the messenger cases.
     */
    public final Object payload;
    /**
     * Chooses the switch branch in run(); 19 is fixed by the three-argument constructor, and any
     * other value comes from the four-argument one.
     */
    public final int taskId;
    /**
     * Third input slot, cast per case; for case 19 it holds the peer connection id string.
     */
    public final Object extra;
    /**
     * First input slot, usually the object the job acts on, such as a manager, connection or
     * renderer.
     */
    public final Object target;

    /**
     * Builds task 19: after the local description is set, run() sends a confirmation holding
     * peerConnectionId and the SDP text. The session description goes into payload and the id into
     * extra, the reverse of the parameter order.
     */
    public DispatchTask(SdpCallbackState callbackState, String peerConnectionId, SessionDescription sessionDescription) {
        this.taskId = 19;
        this.target = callbackState;
        this.extra = peerConnectionId;
        this.payload = sessionDescription;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every branch ends with return, so exactly one job runs per call and none falls through
        // into the next case.
        switch (this.taskId) {
            // Runs after the remote description has been applied to the peer connection; expects
            // target PeerState, payload the remote SessionDescription and extra the SdpSetObserver
            // to notify.
            case 0: {
                PeerState peerState = (PeerState) this.target;
                SessionDescription remoteDescription = (SessionDescription) this.payload;
                SdpSetObserver sdpSetObserver = (SdpSetObserver) this.extra;
                PeerConnectionState peerConnectionState = (PeerConnectionState) peerState.peer;
                String sdpSemantics = peerConnectionState.sdpSemantics;
                HashMap pendingTracks = peerConnectionState.pendingTracks;
                // Only the exact semantics string "server_plan_b" triggers the plan-B adjustment;
                // a null value or any other string skips it.
                if (sdpSemantics != null && sdpSemantics.equals("server_plan_b")) {
                    peerConnectionState.applyPlanB();
                }
                // The sending mid is cleared only when a reset was requested and the settings do
                // not ask to keep it; the request flag is cleared on the next line either way, so
                // it applies to a single remote description.
                if (peerConnectionState.resetSendingMid && !peerConnectionState.settings.keepMid) {
                    PeerLog.log(peerConnectionState, new StringBuilder(), "setRemoteDescription: reset sending transceiver mid");
                    peerConnectionState.sendingMid = null;
                }
                peerConnectionState.resetSendingMid = false;
                // Pending tracks are dropped unless keepPendingTracks is set; the isEmpty check
                // just avoids clearing an empty map.
                if (!pendingTracks.isEmpty() && !peerConnectionState.keepPendingTracks) {
                    pendingTracks.clear();
                }
                PeerLog.log(peerConnectionState, new StringBuilder(), "Remote sdp is set =");
                SdpLog.log(remoteDescription.description);
                PeerLog.log(peerConnectionState, new StringBuilder(), "checkDeadTransceivers");
                // The scan runs only when a stop is pending and the check is enabled; pendingStop
                // is reset only inside this branch, so a pending stop with the check off stays set
                // for a later call.
                if (peerConnectionState.pendingStop != null && peerConnectionState.checkDeadTransceivers) {
                    ArrayList deadTransceivers = new ArrayList();
                    for (RtpTransceiver transceiver : peerConnectionState.peerConnection.getTransceivers()) {
                        // A transceiver counts as dead when its current direction is INACTIVE and
                        // it has not been stopped yet, so ones already stopped are never stopped
                        // twice.
                        if (transceiver.getCurrentDirection() == RtpTransceiver.RtpTransceiverDirection.INACTIVE
                                && !transceiver.isStopped()) {
                            deadTransceivers.add(transceiver);
                        }
                    }
                    if (!deadTransceivers.isEmpty()) {
                        // Stop either the last or the first inactive transceiver.
                        RtpTransceiver deadTransceiver = (RtpTransceiver) deadTransceivers.get(peerConnectionState.stopLastTransceiver.booleanValue() ? deadTransceivers.size() - 1 : 0);
                        com.voximplant.sdk.internal.q_2.c(peerConnectionState.logPrefix() + "checkDeadTransceivers: transceiver: " + deadTransceiver.getMid() + " is stopped");
                        deadTransceiver.stop();
                    }
                    peerConnectionState.pendingStop = null;
                } else {
                    PeerLog.log(peerConnectionState, new StringBuilder(), "checkDeadTransceivers: no dead transceivers");
                }
                // The observer learns of success before queued candidates are applied, so anything
                // it does runs with the remote description already in place.
                sdpSetObserver.onSetSuccess();
                // Apply the ICE candidates queued before the remote description was set.
                CopyOnWriteArrayList pendingCandidates = peerConnectionState.pendingCandidates;
                // Candidates that fail are not retried; each success or failure is only reported
                // per candidate, and the whole queue is cleared afterwards either way.
                for (IceCandidate candidate : (CopyOnWriteArrayList<IceCandidate>) pendingCandidates) {
                    if (peerConnectionState.peerConnection.addIceCandidate(candidate)) {
                        PeerLog.log(peerConnectionState, new StringBuilder(), "drainCandidates: candidate is set successfully");
                        continue;
                    }
                    com.voximplant.sdk.internal.q_2.b(peerConnectionState.logPrefix() + "drainCandidates: failed to set candidate");
                }
                pendingCandidates.clear();
                return;
            }
            // Delivers a retransmit-events result: a non-null completion handler receives it
            // directly and listeners are skipped; only with no handler are the listeners iterated.
            case 1: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                RetransmitResult result = (RetransmitResult) this.extra;
                if (completionHandler != null) {
                    messengerManager.getClass();
                    com.voximplant.sdk.internal.q_2.e("MessengerManager: invoke completion handler onRetransmitEvents");
                    completionHandler.onResult(result);
                    return;
                }
                Iterator listenerIterator = messengerManager.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    MessengerListener messengerListener = (MessengerListener) listenerIterator.next();
                    if (messengerListener != null) {
                        com.voximplant.sdk.internal.q_2.c("Invoke onRetransmitEvents");
                    }
                }
                return;
            }
            // Delivers an edit-user result either to the completion handler alone or, with no
            // handler, to every non-null listener as an event map named "onEditUser".
            case 2: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                UserResult result = (UserResult) this.extra;
                if (completionHandler != null) {
                    com.voximplant.sdk.internal.q_2.e("MessengerManager: invoke completion handler onEditUser");
                    completionHandler.onResult(result);
                    return;
                }
                Iterator listenerIterator = messengerManager.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    MessengerListener messengerListener = (MessengerListener) listenerIterator.next();
                    if (messengerListener != null) {
                        com.voximplant.sdk.internal.q_2.c("Invoke onEditUser");
                        // Listeners receive a plain map with "name" and "event" keys, the event
                        // being the map built from the result by MessengerListener.eventPayload.
                        HashMap event = new HashMap();
                        event.put("name", "onEditUser");
                        event.put("event", MessengerListener.eventPayload(result));
                        messengerListener.onEvent(event);
                    }
                }
                return;
            }
            // Delivers a public-conversations result to the completion handler when there is one;
            // otherwise the listeners are iterated.
            case 3: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                PublicConversationsResult result = (PublicConversationsResult) this.extra;
                if (completionHandler != null) {
                    messengerManager.getClass();
                    com.voximplant.sdk.internal.q_2.e("MessengerManager: invoke completion handler onGetPublicConversations");
                    completionHandler.onResult(result);
                    return;
                }
                Iterator listenerIterator = messengerManager.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    MessengerListener messengerListener = (MessengerListener) listenerIterator.next();
                    if (messengerListener != null) {
                        com.voximplant.sdk.internal.q_2.c("Invoke onSubscribe");
                    }
                }
                return;
            }
            // Starts a manage-notifications request: a fresh random UUID keys the action, the
            // timeout tracking and the callback, so the reply can later be matched to this caller.
            case 4: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                MessengerAction messengerAction = MessengerAction.MANAGE_NOTIFICATIONS;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                HashMap requestPayload = (HashMap) this.extra;
                String uuid = UUID.randomUUID().toString();
                // All three registrations happen before send, so a reply arriving at once already
                // finds its action and callback under the UUID.
                messengerManager.pendingActions.put(uuid, messengerAction);
                messengerManager.trackRequest(uuid, messengerAction);
                messengerManager.callbacks.put(uuid, completionHandler);
                // The request object carries the action name in field a, the UUID as request_uuid
                // and the caller's map as payload.
                com.voximplant.sdk.internal.proto.i_2 request = new com.voximplant.sdk.internal.proto.i_2();
                request.a = "manageNotification";
                request.request_uuid = uuid;
                request.payload = requestPayload;
                messengerManager.send(request);
                return;
            }
            // Reports a MessengerError: with a completion handler only the handler's onError runs;
            // without one each non-null listener gets an "onError" event.
            case 5: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                MessengerError messengerError = (MessengerError) this.extra;
                if (completionHandler != null) {
                    messengerManager.getClass();
                    com.voximplant.sdk.internal.q_2.f("Invoke completion handler onError with code: " + messengerError.code + " for action: " + messengerError.action);
                    completionHandler.onError(messengerError);
                    return;
                }
                Iterator listenerIterator = messengerManager.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    MessengerListener messengerListener = (MessengerListener) listenerIterator.next();
                    if (messengerListener != null) {
                        com.voximplant.sdk.internal.q_2.f("Invoke onError with code: " + messengerError.code + " for action: " + messengerError.action);
                        // The error event payload holds the action converted with String.valueOf,
                        // so a null action becomes the text "null", plus the numeric code and the
                        // message.
                        HashMap errorPayload = new HashMap();
                        errorPayload.put("action", String.valueOf(messengerError.action));
                        errorPayload.put("code", messengerError.code);
                        errorPayload.put("message", messengerError.message);
                        HashMap errorEvent = new HashMap();
                        errorEvent.put("name", "onError");
                        errorEvent.put("event", errorPayload);
                        messengerListener.onEvent(errorEvent);
                    }
                }
                return;
            }
            // Starts a get-public-conversations request, registering action and callback under a
            // new UUID and tracking it before sending, the same way as the manage-notifications
            // case.
            case 6: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                MessengerAction messengerAction = MessengerAction.GET_PUBLIC_CONVERSATIONS;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                HashMap requestPayload = (HashMap) this.extra;
                String uuid = UUID.randomUUID().toString();
                messengerManager.pendingActions.put(uuid, messengerAction);
                messengerManager.callbacks.put(uuid, completionHandler);
                messengerManager.trackRequest(uuid, messengerAction);
                com.voximplant.sdk.internal.proto.i_2 request = new com.voximplant.sdk.internal.proto.i_2();
                request.a = "getPublicConversations";
                request.request_uuid = uuid;
                request.payload = requestPayload;
                messengerManager.send(request);
                return;
            }
            // Starts a retransmit-events request; besides the action and callback it stores an
            // empty list under the UUID in collectedEvents, so events for this request can be
            // gathered under the same key.
            case 7: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                HashMap requestPayload = (HashMap) this.extra;
                String uuid = UUID.randomUUID().toString();
                messengerManager.pendingActions.put(uuid, MessengerAction.RETRANSMIT_EVENTS);
                messengerManager.callbacks.put(uuid, completionHandler);
                messengerManager.collectedEvents.put(uuid, new ArrayList());
                messengerManager.trackRequest(uuid, MessengerAction.RETRANSMIT_EVENTS);
                com.voximplant.sdk.internal.proto.i_2 request = new com.voximplant.sdk.internal.proto.i_2();
                request.a = "retransmitEvents";
                request.request_uuid = uuid;
                request.payload = requestPayload;
                messengerManager.send(request);
                return;
            }
            // Starts a set-status request under a new UUID, registered for action, callback and
            // timeout tracking before it is sent.
            case 8: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                HashMap requestPayload = (HashMap) this.extra;
                String uuid = UUID.randomUUID().toString();
                messengerManager.pendingActions.put(uuid, MessengerAction.SET_STATUS);
                messengerManager.callbacks.put(uuid, completionHandler);
                messengerManager.trackRequest(uuid, MessengerAction.SET_STATUS);
                com.voximplant.sdk.internal.proto.i_2 request = new com.voximplant.sdk.internal.proto.i_2();
                request.a = "setStatus";
                request.request_uuid = uuid;
                request.payload = requestPayload;
                messengerManager.send(request);
                return;
            }
            // Starts a remove-message request under a new UUID, using the same register-then-send
            // order as the other request cases.
            case 9: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                MessengerAction messengerAction = MessengerAction.REMOVE_MESSAGE;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                HashMap requestPayload = (HashMap) this.extra;
                String uuid = UUID.randomUUID().toString();
                messengerManager.pendingActions.put(uuid, messengerAction);
                messengerManager.callbacks.put(uuid, completionHandler);
                messengerManager.trackRequest(uuid, messengerAction);
                com.voximplant.sdk.internal.proto.i_2 request = new com.voximplant.sdk.internal.proto.i_2();
                request.a = "removeMessage";
                request.request_uuid = uuid;
                request.payload = requestPayload;
                messengerManager.send(request);
                return;
            }
            // Handles a response timeout: payload is the request UUID and extra its
            // MessengerAction. The timeout entry is dropped first and the callback is removed from
            // the map, so a reply arriving later no longer finds a handler under that UUID.
            case 10: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                messengerManager.timeouts.remove((String) this.payload);
                // The error carries code 10002 with the text "Response timeout."; remove returns
                // null when no callback was stored, and that null is passed on to fail.
                messengerManager.fail(new MessengerError((MessengerAction) this.extra, 10002, "Response timeout."), messengerManager.callbacks.remove((String) this.payload));
                return;
            }
            // Delivers a set-status result to the completion handler, or otherwise to each
            // non-null listener as an "onSetStatus" event.
            case 11: {
                MessengerManager messengerManager = (MessengerManager) this.target;
                CompletionHandler completionHandler = (CompletionHandler) this.payload;
                SetStatusResult result = (SetStatusResult) this.extra;
                if (completionHandler != null) {
                    com.voximplant.sdk.internal.q_2.e("MessengerManager: invoke completion handler onSetStatus");
                    completionHandler.onResult(result);
                    return;
                }
                Iterator listenerIterator = messengerManager.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    MessengerListener messengerListener = (MessengerListener) listenerIterator.next();
                    if (messengerListener != null) {
                        com.voximplant.sdk.internal.q_2.c("Invoke onSetStatus");
                        HashMap event = new HashMap();
                        event.put("name", "onSetStatus");
                        HashMap statusPayload = MessengerListener.statusPayload(result);
                        // The online flag is added under "isOnline" on top of the map from
                        // statusPayload before it is wrapped in the event.
                        statusPayload.put("isOnline", result.online);
                        event.put("event", statusPayload);
                        messengerListener.onEvent(event);
                    }
                }
                return;
            }
            // Sends a conference message: payload is the conference id and extra the message; an
            // unknown id ends the task without sending.
            case 12: {
                SignalingManager signalingManager = (SignalingManager) this.target;
                String targetConferenceId = (String) this.payload;
                m0_2 conferenceMessage = (m0_2) this.extra;
                ConferenceConnection conferenceConnection = signalingManager.conferenceConnections.get(targetConferenceId);
                if (conferenceConnection == null) {
                    com.voximplant.sdk.internal.q_2.b("Signaling: sendConferenceMessage: failed to find conference connection");
                    return;
                }
                String json;
                try {
                    // Serialization is given m0_2.class explicitly, so fields of the declared type
                    // are the ones written; a JsonParseException ends the task without sending.
                    json = conferenceConnection.gson.toJson(conferenceMessage, m0_2.class);
                } catch (JsonParseException conversionError) {
                    com.voximplant.sdk.internal.q_2.b(conferenceConnection.tag() + "sendConferenceMessage: failed to convert to JSON: " + conversionError.getMessage());
                    return;
                }
                WebSocketClient webSocketClient = conferenceConnection.socket;
                // The message goes out only when a socket exists and the connection is marked
                // open; otherwise it is dropped with no retry.
                if (webSocketClient != null && conferenceConnection.open) {
                    webSocketClient.send(json);
                    SdpLog.log(conferenceConnection.tag() + "SEND: " + json);
                    return;
                }
                return;
            }
            // Opens a conference socket from a map that must hold both "url" and "rand"; a null
            // map or a missing key ends the task before any connection is created.
            case 13: {
                SignalingManager signalingManager = (SignalingManager) this.target;
                Map map = (Map) this.payload;
                String conferenceId = (String) this.extra;
                if (map == null || !map.containsKey("url") || !map.containsKey("rand")) {
                    com.voximplant.sdk.internal.q_2.b("Signaling: openConferenceSocket: failed not enough information provided");
                    return;
                }
                ScheduledExecutorService scheduledExecutorService = signalingManager.scheduler;
                String url = (String) map.get("url");
                String rand = (String) map.get("rand");
                ConferenceConnection conferenceConnection = new ConferenceConnection(scheduledExecutorService, conferenceId, url, rand);
                // The new connection is stored under conferenceId before it connects; put replaces
                // any earlier connection stored under the same id.
                signalingManager.conferenceConnections.put(conferenceId, conferenceConnection);
                conferenceConnection.signaling = signalingManager;
                com.voximplant.sdk.internal.q_2.c(conferenceConnection.tag() + "openConnection");
                ConferenceReconnector conferenceReconnector = conferenceConnection.reconnector;
                // Only a connection with a reconnector starts connecting; the reconnector is given
                // the connection and a new WebSocketClient built from the conference id, set as
                // that client's listener and observer, before connect is called with the
                // reconnector's config.
                if (conferenceReconnector != null) {
                    com.voximplant.sdk.internal.q_2.c("ConfReconnector: start for " + conferenceId);
                    conferenceReconnector.connection = conferenceConnection;
                    WebSocketClient webSocketClient = new WebSocketClient(conferenceId);
                    conferenceReconnector.socket = webSocketClient;
                    webSocketClient.listener = conferenceReconnector;
                    webSocketClient.setObserver(conferenceReconnector);
                    conferenceReconnector.socket.connect(conferenceReconnector.config);
                    return;
                }
                return;
            }
            // Handles a closed connection: payload is the listener whose connection closed and
            // extra the reason.
            case 14: {
                SignalingManager signalingManager = (SignalingManager) this.target;
                ConferenceListener conferenceListener = (ConferenceListener) this.payload;
                String reason = (String) this.extra;
                // For the gateway, the manager first unlinks the gateway in both directions, then
                // tells every connection observer the close reason.
                if (conferenceListener instanceof GatewayConnection) {
                    signalingManager.gatewayConnection.signalingManager = null;
                    signalingManager.gatewayConnection = null;
                    Iterator observerIterator = signalingManager.listeners.iterator();
                    while (observerIterator.hasNext()) {
                        ((ConnectionObserver) observerIterator.next()).onConnectionClosed(reason);
                    }
                } else {
                    signalingManager.getClass();
                }
                // A closed conference connection only loses its back-reference to the signaling
                // manager here.
                if (conferenceListener instanceof ConferenceConnection) {
                    ((ConferenceConnection) conferenceListener).signaling = null;
                    return;
                }
                return;
            }
            // Handles a message on the reconnector's socket; messages from any other socket are
            // ignored, so a stale socket cannot complete the reconnect.
            case 15: {
                ConferenceReconnector conferenceReconnector = (ConferenceReconnector) this.target;
                WebSocketClient webSocketClient = (WebSocketClient) this.payload;
                String message = (String) this.extra;
                if (conferenceReconnector.socket == webSocketClient) {
                    m0_2 confirmation;
                    try {
                        confirmation = conferenceReconnector.gson.fromJson(message, m0_2.class);
                    } catch (JsonParseException parseError) {
                        com.voximplant.sdk.internal.q_2.b(Messages.buildMessage("ConfReconnector: onMessage: failed to parse: ", message, " ").append(parseError.getMessage()).toString());
                        return;
                    }
                    // Only a c_2 message completes the reconnect; any other parsed message is
                    // reported and left unhandled, and the socket stays attached.
                    if (confirmation instanceof com.voximplant.sdk.internal.proto.c_2) {
                        com.voximplant.sdk.internal.q_2.c("ConfReconnector: onMessage: received connect confirmation");
                        WebSocketClient socket = conferenceReconnector.socket;
                        // The socket is detached from the reconnector before it is handed over, so
                        // later events on it no longer reach the reconnector.
                        socket.listener = null;
                        socket.setObserver(null);
                        conferenceReconnector.socket = null;
                        // Attempts go back to zero and any pending timer is cancelled, since the
                        // connection now succeeded.
                        conferenceReconnector.attempts = 0;
                        Future future = conferenceReconnector.timer;
                        if (future != null) {
                            future.cancel(true);
                            conferenceReconnector.timer = null;
                        }
                        ConferenceConnection conferenceConnection = conferenceReconnector.connection;
                        if (conferenceConnection != null) {
                            // The connection receives the same socket the confirmation arrived on,
                            // and the reconnector then forgets the connection.
                            conferenceConnection.onConnected(webSocketClient);
                            conferenceReconnector.connection = null;
                        }
                    } else {
                        com.voximplant.sdk.internal.q_2.b("ConfReconnector: onMessage: unexpected message");
                    }
                }
                return;
            }
            // Loads the emoji font on the given executor: target is a SwitchDispatcher whose own
            // target must be a Context, payload the callback and extra the executor.
            case 16: {
                SwitchDispatcher switchDispatcher = (SwitchDispatcher) this.target;
                MessengerCallback messengerCallback = (MessengerCallback) this.payload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    EmojiFontConfig fontConfig = FontConfigs.create((Context) switchDispatcher.target);
                    // A null config means no font provider exists on the device; throwing here
                    // routes it into the same failure path as any other error.
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader fontLoader = fontConfig.loader;
                    // The loader's executor is set under the loader's lock so the change is made
                    // while holding that lock before the load starts.
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor;
                    }
                    fontConfig.loader.load(new LoadCallback(messengerCallback, threadPoolExecutor));
                    return;
                } catch (Throwable failure) {
                    messengerCallback.onFailure(failure);
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
            // Handles a gateway socket close; closes of sockets other than the current one are
            // ignored.
            case 17: {
                GatewayConnection gatewayConnection = (GatewayConnection) this.target;
                WebSocketClient webSocketClient = (WebSocketClient) this.payload;
                String closeReason = (String) this.extra;
                if (gatewayConnection.socket == webSocketClient) {
                    com.voximplant.sdk.internal.q_2.f(gatewayConnection.logPrefix() + "onClose: " + webSocketClient + " (connectionId=" + gatewayConnection.connectionId + ")");
                    // The heartbeat and timeout futures are cancelled and cleared, and the socket
                    // is dropped and marked disconnected, before deciding whether to reconnect.
                    Future heartbeat = gatewayConnection.heartbeat;
                    if (heartbeat != null) {
                        heartbeat.cancel(true);
                        gatewayConnection.heartbeat = null;
                    }
                    Future timeout = gatewayConnection.timeout;
                    if (timeout != null) {
                        timeout.cancel(true);
                        gatewayConnection.timeout = null;
                    }
                    gatewayConnection.socket = null;
                    gatewayConnection.connected = false;
                    com.voximplant.sdk.internal.k_2 connectionConfig = gatewayConnection.config;
                    // Reconnect only when possible; otherwise report the close.
                    if (connectionConfig == null || gatewayConnection.connectTask == null || gatewayConnection.state == 4 || gatewayConnection.state == 5 || connectionConfig.a.n.a.isEmpty()) {
                        // With no signaling manager attached, nothing is closed or reported and
                        // the task just ends.
                        if (gatewayConnection.signalingManager != null) {
                            gatewayConnection.closeSocket(true);
                            gatewayConnection.signalingManager.onGatewayClosed(gatewayConnection, closeReason);
                        }
                        return;
                    }
                    gatewayConnection.state = 5;
                    com.voximplant.sdk.internal.q_2.c(gatewayConnection.logPrefix() + "onClose: start reconnecting");
                    SignalingManager signalingManager = gatewayConnection.signalingManager;
                    if (signalingManager != null) {
                        // The signaling manager is told through a ReconnectTask that a reconnect
                        // is starting; this is skipped when no manager is attached.
                        com.voximplant.sdk.internal.utils.b_2.q().z(new ReconnectTask(signalingManager, 0));
                    }
                    GatewayReconnector gatewayReconnector = gatewayConnection.connectTask;
                    // The server type passed to the reconnector is "zclient" when the zclient flag
                    // is set and "voxmobile" otherwise.
                    String serverType = gatewayConnection.zclient ? "zclient" : "voxmobile";
                    com.voximplant.sdk.internal.q_2.c("GWReconnector: start");
                    gatewayReconnector.connection = gatewayConnection;
                    gatewayReconnector.serverType = serverType;
                    gatewayReconnector.connect(gatewayReconnector.buildUrl());
                    // A ScheduledReconnect bound to this reconnector is scheduled with a delay of
                    // 30000 right after the first connect attempt.
                    gatewayReconnector.scheduler.schedule(new ScheduledReconnect(1, gatewayReconnector), 30000L);
                    return;
                }
                return;
            }
            // Handles a created local description: it is applied through the peer operations, with
            // an SdpCallbackState carrying the holder, the peer connection id, the SDP and the
            // number 5.
            case 18: {
                SecureStorageHolder secureStorageHolder = (SecureStorageHolder) this.target;
                SessionDescription sessionDescription = (SessionDescription) this.payload;
                String peerConnectionId = (String) this.extra;
                GatewayStateHolder gatewayStateHolder = (GatewayStateHolder) ((SdpHolder) secureStorageHolder.secondary).secondary;
                com.voximplant.sdk.internal.q_2.a(gatewayStateHolder.connection.logPrefix() + "local sdp is created:");
                SdpLog.log(sessionDescription.description);
                gatewayStateHolder.peerOps.setLocalSdp(sessionDescription, new SdpCallbackState(secureStorageHolder, peerConnectionId, sessionDescription, 5));
                return;
            }
            // Runs once the local description is set; target is the SdpCallbackState, whose holder
            // leads through two secondary links to the gateway state holder and its connection.
            case 19: {
                SecureStorageHolder secureStorageHolder = (SecureStorageHolder) ((SdpCallbackState) this.target).holder;
                String peerConnectionId = (String) this.extra;
                SessionDescription sessionDescription = (SessionDescription) this.payload;
                com.voximplant.sdk.internal.q_2.a(((GatewayStateHolder) ((SdpHolder) secureStorageHolder.secondary).secondary).connection.logPrefix() + "local sdp is set");
                GatewayConnection gatewayConnection = ((GatewayStateHolder) ((SdpHolder) secureStorageHolder.secondary).secondary).connection;
                String localDescription = sessionDescription.description;
                // The confirmation is named "__confirmPC" and its parameters are, in this order,
                // the peer connection id and the local SDP text.
                n0_2 confirmRequest = new com.voximplant.sdk.internal.proto.m_2();
                confirmRequest.a = "__confirmPC";
                confirmRequest.params.add(peerConnectionId);
                confirmRequest.params.add(localDescription);
                gatewayConnection.send(confirmRequest);
                return;
            }
            // Handles a connector socket close; payload is the socket and extra the reason.
            case 20: {
                GatewayConnector gatewayConnector = (GatewayConnector) this.target;
                WebSocketClient webSocketClient = (WebSocketClient) this.payload;
                String connectorCloseReason = (String) this.extra;
                HashMap pendingTasks = gatewayConnector.pendingTasks;
                com.voximplant.sdk.internal.q_2.c("GWConnector: onClose: " + Integer.toHexString(webSocketClient.hashCode()));
                // While the connector is not closing, the socket's pending scheduled task is
                // removed and cancelled and the reconnect task is queued; during closing neither
                // happens.
                if (!gatewayConnector.closing) {
                    Future pendingTask = (ScheduledFuture) pendingTasks.remove(webSocketClient);
                    if (pendingTask != null) {
                        pendingTask.cancel(true);
                    }
                    gatewayConnector.executor.execute(gatewayConnector.reconnectTask);
                }
                // The socket's listener is cleared whether or not the connector is closing.
                webSocketClient.listener = null;
                // onClosed fires only once no sockets and no pending tasks remain; for example,
                // with one socket still tracked the close is not reported yet.
                if (gatewayConnector.sockets.isEmpty() && pendingTasks.isEmpty()) {
                    ConnectionListener connectionListener = gatewayConnector.listener;
                    if (connectionListener != null) {
                        connectionListener.onClosed(connectorCloseReason);
                        return;
                    }
                    return;
                }
                return;
            }
            // Runs when a scheduled job's future completes; payload is that future and extra the
            // record it was scheduled under.
            case 21: {
                TaskScheduler taskScheduler = (TaskScheduler) this.target;
                Future future = (ResultFuture) this.payload;
                ScheduledTaskRecord scheduledTaskRecord = (ScheduledTaskRecord) this.extra;
                // Starts true so an interrupted or failed future counts as a request to
                // reschedule.
                boolean reschedule = true;
                try {
                    reschedule = ((Boolean) future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                // Removal and listener calls happen under the scheduler lock, so they do not
                // interleave with other work holding that lock.
                synchronized (taskScheduler.lock) {
                    TaskKey taskKey = TaskKeyUtils.keyOf(scheduledTaskRecord.taskKey);
                    String taskName = taskKey.name;
                    // The record is removed only if it is still the one registered under its name;
                    // a newer record scheduled under the same name is left in place.
                    if (taskScheduler.find(taskName) == scheduledTaskRecord) {
                        taskScheduler.remove(taskName);
                    }
                    WorkLogger.get().debug(TaskScheduler.TAG, TaskScheduler.class.getSimpleName() + " " + taskName + " executed; reschedule = " + reschedule);
                    Iterator taskListenerIterator = taskScheduler.listeners.iterator();
                    // Every listener learns the task key and the reschedule decision while the
                    // lock is still held.
                    while (taskListenerIterator.hasNext()) {
                        ((TaskListener) taskListenerIterator.next()).onExecuted(taskKey, reschedule);
                    }
                }
                return;
            }
            // Handles a connect timeout: target receives a message with the timeout text from
            // payload, then the timer in the ConnectTimeoutHolder is cancelled.
            case 22: {
                com.voximplant.sdk.internal.d_2 connectionClient = (com.voximplant.sdk.internal.d_2) this.target;
                connectionClient.f("Connect timeout reached (" + ((String) this.payload) + ")");
                ((ConnectTimeoutHolder) this.extra).timer.cancel();
                return;
            }
            // Hands the renderer, latch and frame listener to EglRenderer.h.
            case 23: {
                EglRenderer.h((EglRenderer) this.target, (CountDownLatch) this.payload, (EglRenderer.FrameListener) this.extra);
                return;
            }
            // Hands the renderer, latch and render listener to EglRenderer.c.
            case 24: {
                EglRenderer.c((EglRenderer) this.target, (CountDownLatch) this.payload, (EglRenderer.RenderListener) this.extra);
                return;
            }
            // Hands the file renderer, the I420 buffer and its frame to VideoFileRenderer.d.
            case 25: {
                VideoFileRenderer.d((VideoFileRenderer) this.target, (VideoFrame.I420Buffer) this.payload, (VideoFrame) this.extra);
                return;
            }
            // Applies a new key list to the handler's primitive set; target is the handler,
            // payload the source of the list and extra the key entry to store.
            case 26: {
                TinkKeysetHandler tinkKeysetHandler = (TinkKeysetHandler) this.target;
                KeysetSource keysetSource = (KeysetSource) this.payload;
                KeyEntry keyEntry = (KeyEntry) this.extra;
                TinkContext tinkContext = tinkKeysetHandler.context;
                KeyList keyList = keysetSource.keyList();
                com.google.crypto.tink.internal.p_2 primitiveSet = tinkContext.primitiveSet;
                TinkRegistry registry = tinkContext.registry;
                registry.getClass();
                // The handle set is always rebuilt from the list, but the first key and the key
                // entry are stored only when the list is non-empty; an empty list leaves the
                // earlier values in those fields.
                primitiveSet.c = KeysetHandles.fromKeyList(keyList);
                if (!keyList.isEmpty()) {
                    primitiveSet.f = keyList.get(0);
                    primitiveSet.b = keyEntry;
                }
                // Field e is computed only while it is still null, so a value already present is
                // kept across later key lists.
                if (((KeyEntry) primitiveSet.e) == null) {
                    primitiveSet.e = com.google.crypto.tink.internal.p_2.c(registry, (KeysetHandles) primitiveSet.c, (KeyEntry) primitiveSet.f, (TinkParams) primitiveSet.a);
                }
                // The registry is cast to DefaultTinkRegistry here, so any other registry type
                // fails with ClassCastException.
                primitiveSet.e(((DefaultTinkRegistry) registry).snapshot());
                return;
            }
            // Releases an audio track; target is the track, payload the handler to notify and
            // extra the releaser object.
            case 27: {
                AudioTrack audioTrack = (AudioTrack) this.target;
                Handler handler = (Handler) this.payload;
                AudioTrackReleaser audioTrackReleaser = (AudioTrackReleaser) this.extra;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The follow-up task is posted only while the handler's looper thread is
                    // alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new RunnableTask(9, audioTrackReleaser));
                    }
                    synchronized (AudioTrackRegistry.lock) {
                        // The check comes before the decrement: with a count of 1, 1 - 1 is 0, so
                        // the shared executor is shut down and cleared, and the count then drops
                        // to 0.
                        if (AudioTrackRegistry.count - 1 == 0) {
                            ExecutorService executorService = AudioTrackRegistry.executor;
                            executorService.shutdown();
                            AudioTrackRegistry.executor = null;
                        }
                        AudioTrackRegistry.count--;
                    }
                }
                return;
            }
            // Applies a camera request to a session; payload is the new session id and extra the
            // request.
            case 28: {
                CameraSession cameraSession = (CameraSession) this.target;
                String sessionId = (String) this.payload;
                CameraRequest cameraRequest = (CameraRequest) this.extra;
                CameraSessionOwner sessionOwner = cameraSession.sessionRef.owner;
                CameraController cameraController = sessionOwner.controller;
                sessionOwner.sessionId = sessionId;
                CameraFrame frame = cameraRequest.frame();
                // A frame, when present, is stored under the request id and frameReady is set;
                // update runs whether or not a frame came with the request.
                if (frame != null) {
                    cameraController.pipeline.frames.map.put(cameraRequest.id(), frame);
                    cameraController.frameReady = true;
                }
                cameraController.update();
                return;
            }
            // Handles a WebView client-certificate request for any taskId not matched above;
            // target is the client holder, payload the WebView and extra the request.
            default: {
                WebViewClientHolder webViewClientHolder = (WebViewClientHolder) this.target;
                WebView webView = (WebView) this.payload;
                ClientCertRequest clientCertRequest = (ClientCertRequest) this.extra;
                WebViewClientState clientState = webViewClientHolder.state;
                CertificateCallbackHolder certificateCallbackHolder = new CertificateCallbackHolder(6);
                clientState.getClass();
                // Both arguments are checked before anything is sent, so a null view or request
                // fails here.
                ArgumentChecks.checkNotNull(webView, "viewArg");
                ArgumentChecks.checkNotNull(clientCertRequest, "requestArg");
                InstanceRegistry instanceRegistry = clientState.registry;
                // If the holder is not registered in the instance manager, an error is reported
                // and nothing is sent.
                if (!instanceRegistry.manager.contains(webViewClientHolder)) {
                    ErrorReporter.report("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "");
                    return;
                }
                PigeonBinaryMessenger pigeonBinaryMessenger = instanceRegistry.messenger;
                PigeonCodec codec = instanceRegistry.codec();
                // The holder, view and request are sent on the onReceivedClientCertRequest
                // channel, and the reply goes to a ReplyHandler wrapping the new certificate
                // callback holder.
                new PigeonCall(pigeonBinaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec, null, 27).send(WebViewCertificateRequester.buildArgs(webViewClientHolder, webView, clientCertRequest), new ReplyHandler(17, certificateCallbackHolder));
                return;
            }
        }
    }

    /**
     * General constructor; note the argument order is target, payload, extra, then taskId, and the
     * objects must match the casts of the chosen case.
     */
    public DispatchTask(Object target, Object payload, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }
}

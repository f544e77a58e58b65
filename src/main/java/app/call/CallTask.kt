/*
 * Runs one action chosen by an integer opcode, so that many small steps of a media player, plugin
 * channel, call session, call-quality monitor or image compressor can be handed to an executor or
 * thread as a plain Runnable. The target and payload fields are untyped, and each branch of run()
 * casts them to the types that branch expects, so a mismatched pair fails with a
 * ClassCastException only when the task runs, not when it is built. The peer-connection branches
 * (21 to 27) copy WebRTC callback data into the call and its endpoints. The stats branch (21)
 * re-posts the snapshot as opcode 28 on the quality monitor's executor, where analyzeCallQuality
 * keeps a short window of snapshots and raises issue events. ICE changes reach that monitor as
 * opcode 29, which the else branch handles, and opcode 5 decodes a positional compress request and
 * replies with bytes or an error.
 */
package app.call

import analytics.EmptyEvent
import android.content.Context
import app.dispatch.AudioStream
import app.dispatch.CallQualityMonitor
import app.dispatch.CallSession
import app.dispatch.ConnectTimeout
import app.dispatch.Endpoint
import app.dispatch.EndpointStreams
import app.dispatch.IceStateCheck
import app.dispatch.IncomingCall
import app.dispatch.LocalVideoStream
import app.dispatch.OutgoingCall
import app.dispatch.PeerConnectionState
import app.dispatch.ReconnectTimeout
import app.dispatch.RemoteAudioStream
import app.dispatch.RemoteVideoStream
import app.dispatch.SessionTask
import app.dispatch.SignalingUpdate
import app.platform.bridge.BridgeTask
import app.platform.bridge.BridgeUtils
import app.platform.bridge.MultiPurposeHandler
import app.platform.bridge.SecureStorageHolder
import callbacks.StampedTask
import callevents.CallConnectedEvent
import callevents.CallStatsEvent
import callevents.EndpointAddedEvent
import callevents.HighLatencyEvent
import callevents.IceDisconnectedEvent
import callevents.IceTimeoutEvent
import callevents.LocalVideoDegradationEvent
import callevents.NoAudioSignalEvent
import callevents.PacketLossEvent
import channels.ResultCallback
import compress.CompressReplies
import compress.CompressRequest
import compressconfig.CompressConfig
import dispatch.CallError
import dispatch.QualityMetric
import dispatch.QualitySeverity
import dispatch.StatsSnapshot
import encoders.FormatHandler
import exif.ExifReader
import formats.FormatRegistry
import logging.StatsLog
import media.FrameSize
import media.TrackFormat
import player.DecoderReuse
import player.DecoderStats
import player.FrameSizeEvent
import player.PlayerListener
import player.VideoEvent
import plugin.CallbackTask
import plugin.EventForwarder
import plugin.EventStreamHandler
import plugin.PlatformChannel
import replies.IssuesReply
import results.PendingReply
import source.PeriodId
import tracing.CallTrace
import com.voximplant.sdk.internal.proto.Y_2
import com.voximplant.sdk.internal.proto.l0_2
import com.voximplant.sdk.internal.proto.l_2
import com.voximplant.sdk.internal.proto.n0_2
import com.voximplant.webrtc.AudioTrack
import com.voximplant.webrtc.IceCandidate
import com.voximplant.webrtc.MediaStreamTrack
import com.voximplant.webrtc.PeerConnection
import com.voximplant.webrtc.RtpTransceiver
import com.voximplant.webrtc.VideoSink
import com.voximplant.webrtc.VideoTrack
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The three fields are fixed at construction and run() reads them on every call, so running the
 * same instance twice repeats the whole action, including any events it emits.
 */
class CallTask : Runnable {

    // Selects which action run() performs on target and payload
    val opcode: Int
    /**
     * The object the action works on; its required type depends on opcode, for example a
     * CallSession for 12 to 14, a PeerConnectionState for 21 to 27 and a CallQualityMonitor for 28
     * and the else branch.
     */
    val target: Any?
    val payload: Any?

    constructor(opcode: Int, target: Any?, payload: Any?) {
        this.opcode = opcode
        this.target = target
        this.payload = payload
    }

    /**
     * Always builds an opcode 3 task, so target must be the holder whose delegate is a
     * PlayerListener; the evaluation argument is not kept in any field.
     */
    constructor(dispatcher: SecureStorageHolder?, format: TrackFormat?, evaluation: DecoderReuse?) {
        this.opcode = 3
        this.target = dispatcher
        this.payload = format
    }

    /**
     * Every branch casts target and payload itself. Some branches end the whole task with return,
     * when a receiver or track is missing, instead of falling through.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                // Forwards the frame size to the renderer host's size listener; handler.delegate
                // must be a RendererHost or the cast throws before anything is delivered.
                val handler = target as MultiPurposeHandler
                val size = payload as FrameSize?
                val host = handler.delegate as RendererHost
                host.sizeListener.onSizeChanged(size)
            }
            1 -> {
                val observer = target as SecureStorageHolder
                val event = payload as VideoEvent?
                val listener = observer.delegate as PlayerListener
                // Hands the event to the player's current video target through BridgeTask.deliver,
                // reading that target when the task runs rather than when it was built.
                val session = listener.player
                val videoTarget = session.videoTarget
                BridgeTask.deliver(videoTarget, event)
            }
            2 -> {
                val observer = target as SecureStorageHolder
                val event = payload as FrameSize?
                val listener = observer.delegate as PlayerListener
                val session = listener.player
                // The size is stored on the player before listeners get message 25, so any
                // listener that reads session.frameSize while handling the event already sees the
                // new value.
                session.frameSize = event
                session.listeners.send(25, FrameSizeEvent(event))
            }
            3 -> {
                val observer = target as SecureStorageHolder
                val format = payload as TrackFormat?
                val listener = observer.delegate as PlayerListener
                val session = listener.player
                session.videoFormat = format
                val analytics = session.analytics
                // Records the format change with analytics event 1017, stamped with the current
                // time of the analytics object.
                analytics.send(analytics.currentStamp(), 1017, EmptyEvent(4))
            }
            4 -> {
                val observer = target as SecureStorageHolder
                val stats = payload as DecoderStats
                synchronized(stats) {}

                val listener = observer.delegate as PlayerListener
                val session = listener.player

                val analytics = session.analytics
                // Unlike opcode 3, the stamp comes from the period the analytics queue is
                // currently reading, and the readingId must be a PeriodId or the cast throws.
                val stamp = analytics.stampFor(analytics.queue.readingId as PeriodId)

                analytics.send(stamp, 1020, StampedTask(stamp, stats, 14))

                // After decoder stats are reported the player holds no video format until an
                // opcode 3 task stores one again.
                session.videoFormat = null
            }
            5 -> {
                handleCompress()
            }
            6 -> {
                // A null callback turns this into a no-op; otherwise the payload is passed on
                // unchanged as the success value, null included.
                val callback = target as ResultCallback?
                callback?.success(payload)
            }
            7 -> {
                // Opcodes 7 and 9 both reply through a stored result object with the payload map,
                // passing a null map on as it is.
                val channel = target as PlatformChannel
                val map = payload as HashMap<String, Any?>?
                channel.result.success(map)
            }
            8 -> {
                val result = target as IssuesReply
                val metrics = payload as Map<*, *>

                // Keys are integer type ids derived from each metric's ordinal: ordinal 2 is
                // stored under id 5, ordinal 5 under id 2, ordinals 0, 1, 4, 6 and 7 keep their
                // own value, and ordinal 3 or any ordinal above 7 falls to id 3.
                val idMap = HashMap<Int, Any?>()

                for ((metric, severity) in metrics) {
                    val ordinal = (metric as QualityMetric).ordinal
                    val typeId: Int = when (ordinal) {
                        0 -> 0
                        1 -> 1
                        2 -> 5
                        4 -> 4
                        5 -> 2
                        6 -> 6
                        7 -> 7
                        else -> 3
                    }

                    val severityEnum = severity as QualitySeverity
                    // Ordinal 3 and ordinals above 7 share id 3, so when several of them are
                    // present the one iterated last overwrites the earlier values in the reply.
                    idMap[typeId] = BridgeUtils.severityValue(severityEnum)
                }
                result.success(idMap)
            }
            9 -> {
                val forwarder = target as EventForwarder
                val map = payload as HashMap<String, Any?>?
                forwarder.result.success(map)
            }
            10 -> {
                val handler = target as EventStreamHandler
                val map = payload as HashMap<String, Any?>?
                synchronized(handler) {
                    val sink = handler.sink
                    sink?.success(map)
                }
            }
            11 -> {
                val reply = target as PendingReply
                reply.result.success(payload)
            }
            // Opcodes 12 and 13 reject a request the call cannot serve right now: call state 4
            // yields error 8 with the reconnecting message, and every other state yields error 3.
            12 -> {
                val call = target as CallSession
                val notifier = payload as SecureStorageHolder
                if (call.state == 4) {
                    notifier.onError(CallError(8, "Call is reconnecting"))
                } else {
                    notifier.onError(CallError(3, "Call is not started or already ended"))
                }
            }
            13 -> {
                val call = target as CallSession
                val notifier = payload as MultiPurposeHandler
                if (call.state == 4) {
                    notifier.onError(CallError(8, "Call is reconnecting"))
                } else {
                    notifier.onError(CallError(3, "Call is not started or already ended"))
                }
            }
            // Ends the call with a step chosen by its state; the payload map supplies extra
            // headers and may be null.
            14 -> {
                val call = target as CallSession
                val additionalHeaders = payload as Map<String, String>?
                val signaling = call.signaling
                val callId = call.callId
                // Queued requests are cleared before the state check, so they are discarded even
                // in states outside 1 to 4, where no message is sent at all.
                call.queuedRequests.clear()

                val state = call.state
                when (state) {
                    // States 2 and 3 send one A_2 message built from the call id and the headers.
                    2, 3 -> {
                        val builtHeaders = l0_2.a(additionalHeaders)
                        signaling.send(com.voximplant.sdk.internal.proto.A_2(callId, builtHeaders))
                    }
                    1 -> {
                        // In state 1 only an OutgoingCall sends a Y_2 message with false and the
                        // headers; any other call type is released from the manager by id and
                        // nothing is sent.
                        if (call is OutgoingCall) {
                            call.signaling.send(Y_2(callId, false, l0_2.a(additionalHeaders)))
                        } else {
                            call.manager.release(callId)
                        }
                    }
                    4 -> {
                        val builtHeaders = l0_2.a(additionalHeaders)
                        signaling.send(com.voximplant.sdk.internal.proto.A_2(callId, builtHeaders))
                        // State 4 sends the same message as states 2 and 3, then hands SessionTask
                        // action 3 for this call to the call's executor.
                        call.executor.execute(SessionTask(call, 3))
                    }
                }
            }
            15 -> {
                // Gives the update's stored description to the owner's peer through processRemote,
                // with a BridgeTask of kind 5 holding the update and message as the callback.
                val t = target as SignalingUpdate
                val message = payload as n0_2?
                t.owner.peer.processRemote(t.description, BridgeTask(5, t, message, false))
            }
            16 -> {
                // stopPending is called on the peer before acceptRemote, which gets the stored
                // remote SDP and a BridgeTask of kind 6 holding both calls.
                val source = target as OutgoingCall
                val sink = payload as OutgoingCall?
                source.peer.stopPending()
                source.peer.acceptRemote(source.remoteSdp, BridgeTask(6, source, sink, false))
            }
            17 -> {
                // Timeout check for an outgoing call, found through the parent's callback, which
                // must be a BridgeTask whose payload is an OutgoingCall.
                val t = target as IceStateCheck
                val outgoingCall = payload as OutgoingCall?
                val call: CallSession = (t.parent.callback as BridgeTask).payload as OutgoingCall
                val state = call.iceState

                // Any state other than CONNECTED or COMPLETED, including null before the first ICE
                // change, counts as a timeout.
                if (state != PeerConnection.IceConnectionState.COMPLETED && state != PeerConnection.IceConnectionState.CONNECTED) {
                    // Setting iceFailed stops opcode 26 from emitting CallConnectedEvent if ICE
                    // connects after the timeout.
                    call.iceFailed = true
                    call.eventSink.emit(IceTimeoutEvent(outgoingCall))
                }
            }
            18 -> {
                val t = target as IncomingCall
                val incomingCall = payload as IncomingCall?
                val call = t.endpoints
                // The announced flag makes this one-shot: running the task again, or a later
                // announce elsewhere that checks the flag, will not emit EndpointAddedEvent for
                // the same endpoint twice.
                val item = call.findById(call.defaultId as String?)
                if (item != null && !item.announced) {
                    item.announced = true
                    t.eventSink.emit(EndpointAddedEvent(incomingCall, item))
                }

                // The peer gets stopPending and clearRemote before negotiate is called with a
                // CallbackTask of kind 8 for this call.
                t.peer.stopPending()
                t.peer.clearRemote()
                t.peer.negotiate(CallbackTask(8, t), null, false)
            }
            19 -> {
                // Opcodes 19 and 20 repeat the opcode 17 timeout check for the connect and
                // reconnect timers, reading the call straight from the timer object.
                val t = target as ConnectTimeout
                val incomingCall = payload as IncomingCall?
                val call = t.call
                val state = call.iceState
                if (state != PeerConnection.IceConnectionState.COMPLETED && state != PeerConnection.IceConnectionState.CONNECTED) {
                    call.iceFailed = true
                    call.eventSink.emit(IceTimeoutEvent(incomingCall))
                }
            }
            20 -> {
                val t = target as ReconnectTimeout
                val incomingCall = payload as IncomingCall?
                val call = t.call
                val state = call.iceState
                if (state != PeerConnection.IceConnectionState.COMPLETED && state != PeerConnection.IceConnectionState.CONNECTED) {
                    call.iceFailed = true
                    call.eventSink.emit(IceTimeoutEvent(incomingCall))
                }
            }
            21 -> {
                val sender = target as PeerConnectionState
                val stats = payload as StatsSnapshot
                val str = sender.call
                if (str != null) {
                    // statsCount grows by one per report; with counts 1, 2, 3, 4 the snapshot is
                    // written to StatsLog on 2 and 4, so every second report.
                    str.statsCount++
                    if (str.statsCount % 2 == 0) {
                        StatsLog.write(str.logTag() + "onCallStatisticsReady: " + stats.toString())
                    }

                    val qm = str.qualityMonitor
                    // Only in call state 3 does the snapshot reach the quality monitor, posted as
                    // opcode 28 on the monitor's own executor so that analyzeCallQuality runs
                    // there.
                    if (qm != null && str.state == 3) {
                        qm.executor.execute(CallTask(28, qm, stats))
                    }

                    val session = str.endpoints
                    val statsMap = stats.endpointStats

                    val streams = session.all as CopyOnWriteArrayList<Endpoint>

                    for (obs in streams) {
                        val streamStats = statsMap[obs]
                        if (streamStats != null) {
                            val baseMap = streamStats.videoStats
                            for ((stream, videoStats) in baseMap) {
                                val videoStreamId = stream.streamId
                                if (obs.videoStreams[videoStreamId] != null) {
                                    val frameWidth = videoStats.frameWidth
                                    val frameHeight = videoStats.frameHeight
                                }
                            }
                        }
                    }

                    // With statsInterval 3, CallStatsEvent fires on reports 3, 6, 9 and so on; an
                    // interval of 0 disables it, and the zero check also keeps the modulo from
                    // dividing by zero.
                    if (str.statsInterval != 0 && str.statsCount % str.statsInterval == 0) {
                        str.eventSink.emit(CallStatsEvent(str, stats))
                    }
                }
            }
            22 -> {
                // Handles a new remote transceiver: audio tracks are attached to an endpoint,
                // while video tracks are either reported to the call or parked among pending
                // streams, depending on settings.receiveVideo.
                val state = target as PeerConnectionState
                val transceiver = payload as RtpTransceiver

                val t = state.pendingVideoStreams
                val s = state.videoTrackIds
                val str = state.call
                val r = state.audioTrackIds

                com.voximplant.sdk.internal.q_2.c(state.logPrefix() + "onTrack: transceiver: " + transceiver.mid)

                if (transceiver.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
                    val receiver = transceiver.receiver
                    if (receiver == null) {
                        com.voximplant.sdk.internal.q_2.b(state.logPrefix() + "onTrack: audio receiver is null")
                        // A missing receiver or audio track returns from run(), so nothing further
                        // happens for this transceiver.
                        return
                    }

                    val audioTrack = receiver.track() as AudioTrack?
                    if (audioTrack == null) {
                        com.voximplant.sdk.internal.q_2.b(state.logPrefix() + "onTrack: audio track is null")
                        return
                    }

                    // audioTrackIds works as a seen set, so a repeated onTrack for the same track
                    // id adds no second stream.
                    if (!r.contains(audioTrack.id())) {
                        val audioStreamId = audioTrack.id()
                        val audioStreamInfo: AudioStream = RemoteAudioStream()
                        audioStreamInfo.streamId = audioStreamId
                        audioStreamInfo.remote = true
                        audioStreamInfo.track = audioTrack
                        com.voximplant.sdk.internal.q_2.c(state.logPrefix() + "onTrack: audio track is added: " + audioTrack.id())
                        // The id is recorded even when no call is attached, so a later callback
                        // for the same track will never attach it to an endpoint.
                        r.add(audioTrack.id())

                        if (str != null) {
                            val mid = transceiver.mid
                            com.voximplant.sdk.internal.q_2.a(str.logTag() + "onRemoteAudioStreamAdded: " + audioStreamInfo + ", transceiver mid: " + mid)

                            val session = str.endpoints
                            val endpoints = session.streamsByEndpoint as HashMap<String, EndpointStreams>

                            // Lookup prefers the endpoint owning this transceiver mid and falls
                            // back to the default endpoint; if both miss, the stream is stored
                            // nowhere while its id stays in audioTrackIds.
                            var endpoint = session.findByMid(mid, false) ?: session.findById(session.defaultId as String?)

                            if (endpoint != null) {
                                val address = endpoint.endpointId
                                endpoint.audioStreams[audioStreamId] = audioStreamInfo

                                // The EndpointStreams entry is created on first use with the
                                // endpoint's index and put back under endpointId either way, so a
                                // new entry becomes visible in the map.
                                var streams = endpoints.get(address)
                                if (streams == null) {
                                    streams = EndpointStreams(endpoint.index)
                                }
                                streams.audioStreamIds.add(audioStreamId)
                                endpoints.put(address, streams)
                                com.voximplant.sdk.internal.q_2.c(session.logPrefix() + "addAudioStreamToEndpoint: " + audioStreamInfo + " successfully added")
                            } else {
                                com.voximplant.sdk.internal.q_2.b(session.logPrefix() + "addAudioStreamToEndpoint: " + audioStreamInfo + " failed to add, endpoint not found")
                            }
                        }
                    }
                }

                if (transceiver.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                    val receiver = transceiver.receiver
                    if (receiver == null) {
                        com.voximplant.sdk.internal.q_2.b(state.logPrefix() + "onTrack: video receiver is null")
                        return
                    }
                    val videoTrack = receiver.track() as VideoTrack?

                    if (videoTrack == null) {
                        com.voximplant.sdk.internal.q_2.b(state.logPrefix() + "onTrack: video track is null")
                    } else if (!s.contains(videoTrack.id())) {
                        // Builds a renderer for each unseen track id using the shared EGL base and
                        // the transceiver mid, and attaches any sinks the renderer already holds.
                        val renderer = RemoteVideoStream(state.eglHolder.eglBase, transceiver.mid)
                        renderer.track = videoTrack
                        renderer.streamId = videoTrack.id()

                        val sinks = renderer.sinks
                        for (element in sinks) {
                            renderer.track?.addSink(element as VideoSink)
                        }

                        // With receiveVideo on, the id is marked seen, removed from pending and
                        // reported to the call; with it off, the renderer waits in pending under
                        // the track id and the id is not marked seen, so a later onTrack for it
                        // builds a new renderer.
                        if (state.settings.receiveVideo) {
                            s.add(videoTrack.id())
                            com.voximplant.sdk.internal.q_2.c(state.logPrefix() + "onTrack: video track is added: " + videoTrack.id())
                            t.remove(videoTrack.id())
                            str?.onRemoteVideoStreamAdded(renderer, transceiver.mid)
                        } else {
                            com.voximplant.sdk.internal.q_2.c(state.logPrefix() + "onTrack: video receive is disabled, move new video stream to pending remote video streams")
                            t[videoTrack.id()] = renderer
                        }
                    }
                }
            }
            23 -> {
                val sender = target as PeerConnectionState
                val gatheringState = payload as PeerConnection.IceGatheringState?
                com.voximplant.sdk.internal.q_2.c(sender.logPrefix() + "onIceGatheringChange: " + gatheringState)

                val str = sender.call
                if (str != null) {
                    // The candidate timer runs SessionTask action 0 every 100 ms from the first
                    // GATHERING report; the null check keeps a repeated GATHERING report from
                    // starting a second timer.
                    if (gatheringState == PeerConnection.IceGatheringState.GATHERING && str.candidateTimer == null) {
                        str.candidateTimer = str.executor.scheduleWithFixedDelay(SessionTask(str, 0), 0L, 100L, TimeUnit.MILLISECONDS)
                    }
                    if (gatheringState == PeerConnection.IceGatheringState.COMPLETE) {
                        // On COMPLETE, SessionTask action 1 is scheduled once, 200 ms later.
                        str.executor.schedule(SessionTask(str, 1), 200L, TimeUnit.MILLISECONDS)
                    }
                }
            }
            24 -> {
                val sender = target as PeerConnectionState
                val candidate = payload as IceCandidate
                val endpointId = sender.peerId

                com.voximplant.sdk.internal.q_2.c(sender.logPrefix() + "onIceCandidate: " + candidate)

                val str = sender.call
                // With a call attached the candidate is traced and queued in localCandidates;
                // without one, only the __default peer sends it at once as an l_2 message with the
                // peer id, the SDP prefixed by a=, and the m-line index, in that order, and other
                // peers keep nothing.
                if (str != null) {
                    CallTrace.append(str, StringBuilder(), "onIceCandidate")
                    val list = str.localCandidates
                    list.add(candidate)
                } else if (endpointId == "__default") {
                    val t = sender.signaling
                    val msg: n0_2 = l_2()
                    msg.params.add(endpointId)
                    val lineIndex = candidate.sdpMLineIndex
                    msg.params.add("a=" + candidate.sdp)
                    msg.params.add(lineIndex)
                    t.send(msg)
                }
            }
            25 -> {
                val sender = target as PeerConnectionState
                val signalingState = payload as PeerConnection.SignalingState?

                com.voximplant.sdk.internal.q_2.a(sender.logPrefix() + "onSignalingChange: " + signalingState)

                sender.signalingState = signalingState

                // Entering HAVE_LOCAL_OFFER with the local or remote description missing triggers
                // restoreDescriptions.
                if (signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                    if (sender.localDescription == null || sender.remoteDescription == null) {
                        sender.restoreDescriptions()
                    }
                }

                // On return to STABLE, a local video stream that needs renegotiation triggers
                // renegotiate(true), unless renegotiation is paused in settings.
                if (sender.signalingState == PeerConnection.SignalingState.STABLE) {
                    if (!sender.settings.renegotiationPaused) {
                        val aVar = sender.localVideo
                        if (aVar != null && aVar.needsRenegotiation) {
                            sender.renegotiate(true)
                        }
                    }
                }
            }
            26 -> {
                val sender = target as PeerConnectionState
                val newState = payload as PeerConnection.IceConnectionState?
                com.voximplant.sdk.internal.q_2.c(sender.logPrefix() + "onIceConnectionChange: " + newState)
                val str = sender.call
                if (str != null) {
                    // The state is stored first, so the timeout checks in opcodes 17, 19 and 20
                    // see the latest value.
                    str.iceState = newState

                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        CallTrace.append(str, StringBuilder(), "onIceConnectionChange: CONNECTED")
                        // Reaching CONNECTED cancels the pending ICE timeout future and clears it,
                        // so the check it would run is not left pending.
                        val future = str.iceTimeout
                        if (future != null) {
                            future.cancel(true)
                            str.iceTimeout = null
                        }

                        val remoteCandidates = str.iceFailed
                        var isConnected = str.mediaConnected

                        // SessionTask action 4 runs and CallConnectedEvent is emitted only when no
                        // timeout flagged the call and media was not already connected; setting
                        // mediaConnected keeps later CONNECTED reports from emitting it again.
                        if (!remoteCandidates && !isConnected) {
                            str.executor.execute(SessionTask(str, 4))
                            str.mediaConnected = true
                            str.eventSink.emit(CallConnectedEvent(str))
                        }

                        // During reconnection (state 4), the reconnect helper receives the new ICE
                        // state and re-evaluates.
                        if (str.state == 4) {
                            val aVar = str.reconnect
                            if (aVar != null) {
                                val iceState = newState
                                aVar.iceState = iceState
                                aVar.evaluate()
                            }
                        }

                        str.onIceConnected()
                        str.updateIceRestart(false)
                    }

                    if (newState == PeerConnection.IceConnectionState.DISCONNECTED || newState == PeerConnection.IceConnectionState.CLOSED) {
                        com.voximplant.sdk.internal.q_2.c(str.logTag() + "onIceConnectionChange: " + newState)
                        // DISCONNECTED or CLOSED cancels and clears the periodic stats future.
                        val future = str.statsTask
                        if (future != null) {
                            future.cancel(true)
                            str.statsTask = null
                        }
                    }

                    // In call state 3 the monitor is sent opcode 29, handled by the else branch,
                    // when there is no media session or when ICE has FAILED.
                    if (str.state == 3 && (str.mediaSession == null || newState == PeerConnection.IceConnectionState.FAILED)) {
                        val qm = str.qualityMonitor
                        qm.executor.execute(CallTask(29, qm, newState))
                    }
                }
            }
            27 -> {
                val sender = target as PeerConnectionState
                // Removed candidates change no call state; Arrays.toString renders a null array as
                // null, so a null payload does not throw here.
                val candidates = payload as Array<IceCandidate>?
                com.voximplant.sdk.internal.q_2.c(sender.logPrefix() + "onIceCandidatesRemoved: " + Arrays.toString(candidates))
            }
            28 -> {
                analyzeCallQuality()
            }
            else -> {
                // Reached for opcode 29 and any unlisted opcode. DISCONNECTED or FAILED raises
                // ICE_DISCONNECTED to CRITICAL, CONNECTED or COMPLETED clears it to NONE only if
                // it was CRITICAL, and other states leave it alone; events are posted only when
                // the stored level changes, so repeated states post nothing.
                val logic = target as CallQualityMonitor
                val state = payload as PeerConnection.IceConnectionState?
                val notifier = logic.listener
                val critical = QualitySeverity.CRITICAL
                val metric = QualityMetric.ICE_DISCONNECTED
                val statusMap = logic.issueLevels

                if (state == PeerConnection.IceConnectionState.DISCONNECTED ||
                    state == PeerConnection.IceConnectionState.FAILED) {

                    if (statusMap[metric] != critical) {
                        statusMap[metric] = critical
                        notifier.post(IceDisconnectedEvent(critical))
                    }

                } else if (state == PeerConnection.IceConnectionState.CONNECTED ||
                          state == PeerConnection.IceConnectionState.COMPLETED) {

                    if (statusMap[metric] == critical) {
                        val info = QualitySeverity.NONE
                        statusMap[metric] = info
                        notifier.post(IceDisconnectedEvent(info))
                    }
                }
            }
        }
    }

    /**
     * Runs one analysis cycle for a new snapshot, appended to statsHistory, then five passes each
     * under the monitor lock: local video processing, local video degradation, packet loss, media
     * latency and audio signal. Every pass that raises an event compares against issueLevels first
     * and posts only when the stored level changes; a null history skips the append and all
     * passes, but analyzeRemaining and finishCycle are still called.
     */
    private fun analyzeCallQuality() {
        val monitor = target as CallQualityMonitor
        val snapshot = payload as StatsSnapshot?
        val history = monitor.statsHistory
        var index = 0
        if (history != null) {
            // The append and trim run without the monitor lock, unlike every pass below.
            history.add(snapshot)
            // Keep at most five snapshots
            if (monitor.statsHistory.size == 6) {
                monitor.statsHistory.removeAt(0)
            }
        }

        synchronized(monitor) {
            val list = monitor.statsHistory
            if (list != null) {
                // Before the window fills, local video stats are processed only for the very first
                // snapshot or while forcedStatsUpdates is positive; with a full window, only when
                // the newest snapshot lists more local streams than the one before it (say 2
                // against 1) or updates are forced.
                if (list.size < 5 && (monitor.statsHistory.size == 1 || monitor.forcedStatsUpdates > 0)) {
                    val recent = monitor.statsHistory
                    val localStats = recent[recent.size - 1].localVideoStats
                    if (localStats != null) {
                        monitor.processLocalVideoStats(localStats)
                    }
                } else if (monitor.statsHistory.size == 5 && (monitor.statsHistory[4].localVideoStats != null
                            && monitor.statsHistory[3].localVideoStats != null
                            && monitor.statsHistory[4].localVideoStats.size > monitor.statsHistory[3].localVideoStats.size
                            || monitor.forcedStatsUpdates > 0)) {
                    monitor.processLocalVideoStats(monitor.statsHistory[4].localVideoStats)
                }
            }
        }

        synchronized(monitor) {
            val list = monitor.statsHistory
            if (list != null && !list.isEmpty()) {
                // While suspended, a degradation level other than NONE is reset to NONE with a
                // zeroed event and the pass ends; if it is already NONE, the pass goes on to
                // analyse the stats.
                if (monitor.suspended) {
                    val metric = QualityMetric.LOCAL_VIDEO_DEGRADATION
                    val none = QualitySeverity.NONE
                    if (monitor.issueLevels[metric] != none) {
                        monitor.issueLevels[metric] = none
                        monitor.listener.post(LocalVideoDegradationEvent(none, 0, 0, 0, 0))
                        return@synchronized
                    }
                }
                val recent = monitor.statsHistory
                val localStats = recent[recent.size - 1].localVideoStats
                if (localStats != null && !localStats.isEmpty()) {
                    var found = 0
                    for ((stream, streamStats) in localStats) {
                        // Only streams of kind 1 are analysed; found only controls the duplicate
                        // message and does not stop later kind 1 streams from being evaluated and
                        // overwriting the level.
                        if ((stream as LocalVideoStream).kind == 1) {
                            if (found != 0) {
                                com.voximplant.sdk.internal.q_2.f(monitor.logPrefix()
                                        + "Found multiple local video streams of type VIDEO")
                            }
                            // Streams with no layers or with more than one layer are skipped with
                            // continue, so simulcast senders never change this metric.
                            if (streamStats.layers.isEmpty()) {
                                com.voximplant.sdk.internal.q_2.f(monitor.logPrefix()
                                        + "No layer stats: not able to analyze local video degradation")
                                continue
                            }
                            if (streamStats.layers.size > 1) {
                                com.voximplant.sdk.internal.q_2.f(monitor.logPrefix()
                                        + "Found multiple layers: issue is not supported for simulcast")
                                continue
                            }
                            val width = streamStats.layers[0].width
                            val height = streamStats.layers[0].height
                            val targetWidth = streamStats.targetWidth
                            val targetHeight = streamStats.targetHeight
                            // A 0x0 layer counts as unknown resolution: CRITICAL is raised when
                            // the count before this cycle exceeds 5, so on the seventh unknown
                            // cycle in a row, and break ends the stream loop.
                            if (width == 0 && height == 0) {
                                if (monitor.unknownResolutionCount > 5) {
                                    val metric = QualityMetric.LOCAL_VIDEO_DEGRADATION
                                    val critical = QualitySeverity.CRITICAL
                                    if (monitor.issueLevels[metric] != critical) {
                                        com.voximplant.sdk.internal.q_2.f(monitor.logPrefix()
                                                + "Current camera resolution is not detected")
                                        monitor.issueLevels[metric] = critical
                                        monitor.listener.post(LocalVideoDegradationEvent(critical, targetWidth, targetHeight, width, height))
                                    }
                                }
                                monitor.unknownResolutionCount++
                                break
                            }
                            // Any known resolution resets the unknown counter, so the seven-cycle
                            // run must be unbroken.
                            monitor.unknownResolutionCount = 0
                            // Compares the shorter side sent with the shorter target side: 640x360
                            // against 1280x720 gives 360/720 = 0.5, MAJOR; 540/720 = 0.75 is
                            // MINOR; above 0.85 is NONE and below 0.5 CRITICAL. A zero target side
                            // gives Infinity or NaN, both of which leave the level at NONE.
                            val ratio = Math.min(width, height).toDouble() / Math.min(targetWidth, targetHeight)
                            var level = QualitySeverity.NONE
                            if (!(ratio > 0.85)) {
                                if (ratio > 0.7 && ratio <= 0.85) {
                                    level = QualitySeverity.MINOR
                                } else if (ratio >= 0.5 && ratio <= 0.7) {
                                    level = QualitySeverity.MAJOR
                                } else if (ratio < 0.5) {
                                    level = QualitySeverity.CRITICAL
                                }
                            }
                            val metric = QualityMetric.LOCAL_VIDEO_DEGRADATION
                            if (monitor.issueLevels[metric] != level) {
                                com.voximplant.sdk.internal.q_2.f(monitor.logPrefix()
                                        + "Local video degradation detected: level: " + level + ", target: " + targetWidth + "x"
                                        + targetHeight + ", actual: " + width + "x" + height)
                                monitor.issueLevels[metric] = level
                                monitor.listener.post(LocalVideoDegradationEvent(level, targetWidth, targetHeight, width, height))
                            }
                            found = 1
                        }
                    }
                } else {
                    // With no local video stats in the newest snapshot, the metric returns to NONE
                    // and a zeroed event is posted if it was set.
                    val metric = QualityMetric.LOCAL_VIDEO_DEGRADATION
                    val none = QualitySeverity.NONE
                    if (monitor.issueLevels[metric] != none) {
                        monitor.issueLevels[metric] = none
                        monitor.listener.post(LocalVideoDegradationEvent(none, 0, 0, 0, 0))
                    }
                }
            }
        }

        synchronized(monitor) {
            val list = monitor.statsHistory
            if (list != null && list.size >= 5) {
                // packetLossChecks counts cycles that have a full window; loss is evaluated on
                // every fifth such cycle and the counter is reset after each evaluation.
                monitor.packetLossChecks++
                if (monitor.suspended) {
                    val metric = QualityMetric.PACKET_LOSS
                    val none = QualitySeverity.NONE
                    if (monitor.issueLevels[metric] != none) {
                        monitor.issueLevels[metric] = none
                        monitor.listener.post(PacketLossEvent(none, 0.0))
                        return@synchronized
                    }
                }
                if (monitor.packetLossChecks >= 5) {
                    val first = monitor.statsHistory[0]
                    val recent = monitor.statsHistory
                    val last = recent[recent.size - 1]
                    val lostLast = last.packetsLost
                    val lostFirst = first.packetsLost
                    // Loss is measured from the oldest to the newest snapshot: packetsLost 10 to
                    // 40 and packetsReceived 1000 to 1270 give lost 30 and total 300, ratio 0.1,
                    // which is MINOR; 0.2 up to 0.3 is MAJOR and 0.3 or more CRITICAL.
                    val lost = (lostLast - lostFirst).toDouble()
                    val total = (last.packetsReceived + lostLast - (first.packetsReceived + lostFirst)).toDouble()
                    var level = QualitySeverity.NONE
                    val ratio: Double
                    // No packets sent or lost across the window gives total 0, which is reported
                    // as ratio 0 and level NONE rather than dividing by zero.
                    if (total != 0.0) {
                        ratio = lost / total
                        if (!(ratio < 0.1)) {
                            if (ratio >= 0.1 && ratio < 0.2) {
                                level = QualitySeverity.MINOR
                            } else if (ratio >= 0.2 && ratio < 0.3) {
                                level = QualitySeverity.MAJOR
                            } else if (ratio >= 0.3) {
                                level = QualitySeverity.CRITICAL
                            }
                        }
                    } else {
                        ratio = 0.0
                    }
                    val metric = QualityMetric.PACKET_LOSS
                    if (monitor.issueLevels[metric] != level) {
                        monitor.issueLevels[metric] = level
                        monitor.listener.post(PacketLossEvent(level, ratio))
                    }
                    monitor.packetLossChecks = 0
                }
            }
        }

        synchronized(monitor) {
            val list = monitor.statsHistory
            if (list != null && !list.isEmpty()) {
                // latencyHistory holds up to five recent levels; the oldest is dropped when full,
                // and while suspended one entry is dropped per cycle and none is added, so the
                // list drains.
                if (monitor.latencyHistory.size == 5 || monitor.latencyHistory.size > 0 && monitor.suspended) {
                    monitor.latencyHistory.removeAt(0)
                }
                val latency: Double
                if (!monitor.suspended) {
                    val recent = monitor.statsHistory
                    var hasVideo = 0
                    for (entry in recent[recent.size - 1].endpointStats.entries) {
                        for (audioEntry in entry.value.audioStats.entries) {
                            audioEntry.value.javaClass
                        }
                        if (!entry.value.videoStats.isEmpty()) {
                            for (videoEntry in entry.value.videoStats.entries) {
                                videoEntry.value.javaClass
                            }
                            hasVideo = 1
                        }
                    }
                    val latest = monitor.statsHistory
                    // Half of the round trip time, in milliseconds
                    latency = latest[latest.size - 1].roundTripTime * 1000.0 / 2.0 + 0
                    val factor: Int
                    // Thresholds double when any endpoint in the newest snapshot has video stats:
                    // a roundTripTime of 0.9 gives 450 ms, which is MINOR with video (above 400,
                    // at most 600) but CRITICAL for audio only (above 400).
                    if (hasVideo != 0) {
                        factor = 2
                    } else {
                        factor = 1
                    }
                    var level = QualitySeverity.NONE
                    val threshold = (factor * 200).toDouble()
                    if (!(latency <= threshold)) {
                        if (latency > threshold && latency <= factor * 300) {
                            level = QualitySeverity.MINOR
                        } else if (latency > factor * 300 && latency <= factor * 400) {
                            level = QualitySeverity.MAJOR
                        } else if (latency > factor * 400) {
                            level = QualitySeverity.CRITICAL
                        }
                    }
                    monitor.latencyHistory.add(level)
                } else {
                    val metric = QualityMetric.HIGH_MEDIA_LATENCY
                    val none = QualitySeverity.NONE
                    if (monitor.issueLevels[metric] != none) {
                        monitor.issueLevels[metric] = none
                        monitor.listener.post(HighLatencyEvent(none, 0.0))
                    }
                    latency = 0.0
                }
                // A MINOR level four times followed by MAJOR leaves the stored level unchanged;
                // when all five agree, the posted latency is the value of the current cycle.
                if (monitor.latencyHistory.size == 5) {
                    val level = monitor.latencyHistory[0]
                    val levels = monitor.latencyHistory
                    val size = levels.size
                    var same = 0
                    var position = 0
                    while (position < size) {
                        val item = levels[position]
                        position++
                        if (level != item) {
                            break
                        }
                        same++
                    }
                    // Report only when the last five samples agree
                    if (same == 5) {
                        val metric = QualityMetric.HIGH_MEDIA_LATENCY
                        if (monitor.issueLevels[metric] != level) {
                            monitor.issueLevels[metric] = level
                            monitor.listener.post(HighLatencyEvent(level, latency))
                        }
                    }
                }
            }
        }

        synchronized(monitor) {
            val list = monitor.statsHistory
            if (list != null && list.size >= 5) {
                val recent = monitor.statsHistory
                val size = recent.size
                var audioLevel = 0.0
                // Sums local audio levels over every snapshot in the window; a positive sum clears
                // a CRITICAL NO_AUDIO_SIGNAL, and an exact zero raises it to CRITICAL only from
                // NONE.
                while (index < size) {
                    val item = recent[index]
                    index++
                    for (entry in item.localAudioStats.entries) {
                        audioLevel += entry.value.audioLevel
                    }
                }
                if (audioLevel > 0.0) {
                    val metric = QualityMetric.NO_AUDIO_SIGNAL
                    if (monitor.issueLevels[metric] == QualitySeverity.CRITICAL) {
                        val none = QualitySeverity.NONE
                        monitor.issueLevels[metric] = none
                        monitor.listener.post(NoAudioSignalEvent(none))
                    }
                }
                if (audioLevel == 0.0) {
                    val metric = QualityMetric.NO_AUDIO_SIGNAL
                    // A level other than NONE or CRITICAL, or a metric with no entry yet, is left
                    // unchanged by both checks.
                    if (monitor.issueLevels[metric] == QualitySeverity.NONE) {
                        val critical = QualitySeverity.CRITICAL
                        monitor.issueLevels[metric] = critical
                        monitor.listener.post(NoAudioSignalEvent(critical))
                    }
                }
            }
        }
        // Reached on every cycle once the passes finish, since return@synchronized only leaves the
        // locked block of its own pass.
        monitor.analyzeRemaining()
        monitor.finishCycle()
    }

    /**
     * Unpacks nine positional arguments from the request (bytes, width, height, quality, rotation,
     * orientation flag, format id, keep-EXIF flag, sample size), picks the handler registered for
     * the format and replies with the compressed bytes or an error. A shorter list or a wrongly
     * typed entry throws before any reply is sent.
     */
    private fun handleCompress() {
        val request = target as CompressRequest
        val context = payload as Context
        val list = request.call.arguments as List<Any>
        val inputBytes = list[0] as ByteArray
        val width = list[1] as Int
        val height = list[2] as Int
        val quality = list[3] as Int
        val rotate = list[4] as Int
        val correctOrientation = list[5] as Boolean
        val format = list[6] as Int
        val keepExif = list[7] as Boolean
        val inSampleSize = list[8] as Int

        var originalAngle = 0
        if (correctOrientation) {
            // Any failure while reading EXIF is ignored and leaves the angle at 0, so an
            // unreadable header is treated as an upright image.
            try {
                originalAngle = ExifReader(ByteArrayInputStream(inputBytes)).rotationDegrees()
            } catch (e: Exception) {
            }
        }
        // For a 90 or 270 degree source, a request of 800x600 reaches the handler as 600x800.
        val originalW: Int
        val originalH: Int

        // Swap dimensions for images stored sideways
        if (originalAngle != 90 && originalAngle != 270) {
            originalW = width
            originalH = height
        } else {
            originalW = height
            originalH = width
        }

        val compressor = FormatRegistry.handlers.get(format) as FormatHandler?
        if (compressor == null) {
            BridgeUtils.log("No support format.")
            // An unknown format id replies with unsupported_format and skips compression entirely.
            CompressReplies.replyError(request, "unsupported_format", "No handler for format=" + format)
        } else {
            // The requested and EXIF angles are added without wrapping, so 270 plus 180 passes 450
            // to the handler.
            val finalAngle = rotate + originalAngle
            val output = ByteArrayOutputStream()
            try {
                compressor.compress(
                    context, inputBytes, output,
                    originalW, originalH,
                    quality, finalAngle,
                    keepExif, inSampleSize
                )
                request.reply(output.toByteArray())
            } catch (e: Exception) {
                // Any handler exception becomes an unknown error reply, using the exception
                // message when present and a fixed text otherwise; the stack trace is printed only
                // when CompressConfig.showLog is set.
                if (CompressConfig.showLog) e.printStackTrace()
                val msg = e.message ?: "compress failed"
                CompressReplies.replyError(request, "unknown", msg)
            } finally {
                // The output stream is closed whether compression succeeds or throws.
                output.close()
            }
        }
    }
}

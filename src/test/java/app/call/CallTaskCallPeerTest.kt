/*
 * Drives CallTask opcodes 21 to 27 directly against the peer of a call built by CallFixture. Each
 * test then checks what the callback left on the call, its peer, the fixture's recording executor
 * and event list, and the loopback signaling socket. The CallQualityMonitor here runs on an
 * executor that only collects runnables into analyses. Work posted to the monitor can therefore be
 * inspected as CallTask objects instead of being run. JUnit builds a fresh instance for each test
 * method, so analyses starts empty in every test.
 */
package app.call

import app.dispatch.CallQualityMonitor
import app.dispatch.Endpoint
import app.dispatch.LocalVideo
import app.dispatch.PeerConnectionState
import app.dispatch.ReconnectEvaluator
import app.dispatch.RemoteAudioStream
import app.dispatch.SessionTask
import callevents.CallConnectedEvent
import callevents.CallStatsEvent
import com.voximplant.webrtc.AudioTrack
import com.voximplant.webrtc.IceCandidate
import com.voximplant.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
import com.voximplant.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
import com.voximplant.webrtc.PeerConnection.IceConnectionState.CONNECTED
import com.voximplant.webrtc.PeerConnection.IceConnectionState.DISCONNECTED
import com.voximplant.webrtc.PeerConnection.IceConnectionState.FAILED
import com.voximplant.webrtc.PeerConnection.IceGatheringState.COMPLETE
import com.voximplant.webrtc.PeerConnection.IceGatheringState.GATHERING
import com.voximplant.webrtc.PeerConnection.SignalingState.HAVE_LOCAL_OFFER
import com.voximplant.webrtc.PeerConnection.SignalingState.STABLE
import com.voximplant.webrtc.RtpReceiver
import com.voximplant.webrtc.RtpTransceiver
import com.voximplant.webrtc.SessionDescription
import com.voximplant.webrtc.VideoTrack
import dispatch.QualityEventListener
import dispatch.StatsSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdpcallbacks.SdpCallback
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** CallTask's peer-connection callbacks (C21-C27), on the peers of calls wired to a loopback signaling socket. */
@RunWith(RobolectricTestRunner::class)
class CallTaskCallPeerTest : CallFixture() {
    /**
     * Runnables the monitor hands to its executor. Nothing ever runs them, so each entry stays as
     * posted and the list size counts the analyses requested.
     */
    private val analyses = ArrayList<Runnable>()
    private val monitor = CallQualityMonitor(Executor { analyses.add(it) }, QualityEventListener {})

    /**
     * Checks that a collected runnable is a CallTask aimed at this test's monitor, with the given
     * opcode and the very same payload object, compared by identity. The cast fails the test if
     * anything other than a CallTask was posted.
     */
    private fun assertPosted(task: Runnable, opcode: Int, payload: Any) {
        task as CallTask
        assertEquals(opcode, task.opcode)
        assertSame(monitor, task.target)
        assertSame(payload, task.payload)
    }

    /** C21: snapshots counted, fed to the quality monitor only in state 3, emitted every statsInterval-th (never with 0). */
    @Test
    fun statisticsAreCountedFedAndEmittedByInterval() {
        // Interval 2 in state 3: snapshots counted 1, 2 and 3 all go to the monitor, and an event
        // is emitted at count 2. The fourth, in state 4, is counted and emitted at count 4 but not
        // analysed. That gives 4 counts, 3 analyses and 2 events.
        val call = outgoing("out1").apply { qualityMonitor = monitor; statsInterval = 2; state = 3 }
        val stats = StatsSnapshot()
        repeat(3) { CallTask(21, call.peer, stats).run() }
        call.state = 4
        CallTask(21, call.peer, stats).run()
        assertEquals(4, call.statsCount)
        assertEquals(3, analyses.size)
        analyses.forEach { assertPosted(it, 28, stats) }
        assertEquals(2, events.size)
        events.forEach { assertSame(stats, (it as CallStatsEvent).stats) }

        // Counts 5 and 6 add no event, although 6 would have matched the old interval of 2.
        call.statsInterval = 0
        repeat(2) { CallTask(21, call.peer, stats).run() }
        assertEquals(2, events.size)
    }

    /** C22: remote audio registered once per track on its endpoint; remote video parked while receive is off, then published. */
    @Test
    fun remoteTracksAreRegisteredOnTheirEndpoint() {
        val call = incoming("in1")
        // The endpoint lists mid 0 for audio and mid 1 for video, the same mids the transceivers
        // below carry. Its second constructor argument, 2, reappears as the index recorded in
        // streamsByEndpoint.
        val endpoint = Endpoint("ep1", 2).apply { audioMids += "0"; videoMids += "1" }
        call.endpoints.all.add(endpoint)
        val audio = AudioTrack("aud1")
        // The same audio transceiver is delivered twice. The single id in audioStreamIds shows the
        // second delivery adds no duplicate.
        repeat(2) { CallTask(22, call.peer, RtpTransceiver("0", MEDIA_TYPE_AUDIO, RtpReceiver(audio))).run() }
        val stream = endpoint.audioStreams["aud1"] as RemoteAudioStream
        assertSame(audio, stream.track)
        assertTrue(stream.remote)
        val ids = call.endpoints.streamsByEndpoint["ep1"]!!
        assertEquals(listOf("aud1"), ids.audioStreamIds)
        assertEquals(2, ids.index)

        val video = VideoTrack("vid1")
        val videoTransceiver = RtpTransceiver("1", MEDIA_TYPE_VIDEO, RtpReceiver(video))
        // receiveVideo is still off, so the track is held in pendingVideoStreams and the endpoint
        // gets no video stream yet.
        CallTask(22, call.peer, videoTransceiver).run()
        assertSame(video, call.peer.pendingVideoStreams["vid1"]!!.track)
        assertTrue(endpoint.videoStreams.isEmpty())
        call.peer.settings.receiveVideo = true
        // Re-delivering the same transceiver after receive is enabled moves the track out of the
        // pending map onto the endpoint and records its id in videoTrackIds.
        CallTask(22, call.peer, videoTransceiver).run()
        assertTrue(call.peer.pendingVideoStreams.isEmpty())
        assertSame(video, endpoint.videoStreams["vid1"]!!.track)
        assertEquals(setOf("vid1"), call.peer.videoTrackIds)
    }

    /** C23: GATHERING starts the 100 ms candidate timer once; COMPLETE schedules SessionTask 1 (which stops it) 200 ms later. */
    @Test
    fun gatheringStartsTheCandidateTimerOnceAndFinishesAfterComplete() {
        val call = outgoing("out1")
        // Two GATHERING callbacks leave a single scheduled job, so the timer is started only once.
        // That job starts at once and repeats every 100 ms.
        repeat(2) { CallTask(23, call.peer, GATHERING).run() }
        val timer = executor.jobs.single()
        assertTrue(timer.task is SessionTask)
        assertEquals(listOf(0L, 100L), listOf(timer.delayMs, timer.periodMs))
        assertSame(timer.future, call.candidateTimer)

        // COMPLETE adds a one-shot job with a 200 ms delay and no period. Running it by hand
        // clears candidateTimer and cancels the periodic future that field held.
        CallTask(23, call.peer, COMPLETE).run()
        val finish = executor.jobs[1]
        assertEquals(listOf(200L, 0L), listOf(finish.delayMs, finish.periodMs))
        finish.task.run()
        assertNull(call.candidateTimer)
        assertTrue(timer.future.isCancelled)
    }

    /** C24: a call's peer keeps its candidates; without a call only "__default" sends addCandidate. C27 only logs the removal. */
    @Test
    fun localCandidatesAreKeptOrSent() {
        val call = outgoing("out1")
        val candidate = IceCandidate("0", 1, "candidate:1 1 udp 2122260223 10.0.0.2 50000 typ host")
        // A peer that belongs to a call stores the candidate in localCandidates rather than
        // sending it.
        CallTask(24, call.peer, candidate).run()
        assertEquals(listOf(candidate), call.localCandidates.toList())
        // These peers have no call; only the one named __default reaches the socket.
        // signaling.next returns the first message, so a send from probe would fail the assertions
        // below.
        CallTask(24, PeerConnectionState(null, "probe", signaling.connection), candidate).run()
        CallTask(24, PeerConnectionState(null, "__default", signaling.connection), candidate).run()
        // The first message to arrive: the two peers above sent nothing
        val sent = signaling.next()
        assertEquals("addCandidate", sent["a"].asString)
        // The params hold the peer name, the candidate line with an a= prefix added, and the
        // candidate's m-line index, 1.
        assertEquals("""["__default","a=candidate:1 1 udp 2122260223 10.0.0.2 50000 typ host",1]""", sent["params"].toString())

        // The removal callback, given an array holding the same candidate, leaves localCandidates
        // at one entry.
        CallTask(27, call.peer, arrayOf(candidate)).run()
        assertEquals(1, call.localCandidates.size)
    }

    /** C25: HAVE_LOCAL_OFFER with descriptions missing restores both; STABLE renegotiates for local video unless paused. */
    @Test
    fun signalingChangesRestoreDescriptionsAndRenegotiate() {
        val peer = outgoing("out1").peer
        val local = SessionDescription(SessionDescription.Type.OFFER, "v=0 local")
        val remote = SessionDescription(SessionDescription.Type.ANSWER, "v=0 remote")
        // The descriptions are set only on the underlying peer connection. After HAVE_LOCAL_OFFER
        // the peer's own fields hold the same objects, and the new signaling state is stored.
        peer.peerConnection.setLocalDescription(local, SdpCallback(5, peer))
        peer.peerConnection.setRemoteDescription(remote, SdpCallback(5, peer))
        CallTask(25, peer, HAVE_LOCAL_OFFER).run()
        assertSame(local, peer.localDescription)
        assertSame(remote, peer.remoteDescription)
        assertEquals(HAVE_LOCAL_OFFER, peer.signalingState)

        // With renegotiation paused, a STABLE callback leaves needsRenegotiation set. Once
        // unpaused, the same callback clears it.
        peer.localVideo = LocalVideo().apply { needsRenegotiation = true }
        peer.settings.renegotiationPaused = true
        CallTask(25, peer, STABLE).run()
        assertTrue(peer.localVideo.needsRenegotiation)
        peer.settings.renegotiationPaused = false
        CallTask(25, peer, STABLE).run()
        assertFalse(peer.localVideo.needsRenegotiation)
    }

    /**
     * C26: CONNECTED cancels the ICE timeout, emits CallConnectedEvent once (never after an ICE timeout) and feeds the
     * reconnect evaluator in state 4; DISCONNECTED stops statistics; in state 3 FAILED goes to the monitor as CallTask 29.
     */
    @Test
    fun iceConnectionChangesConnectReconnectAndLoseTheCall() {
        // The call is in state 2 with an ICE timeout already scheduled. Two CONNECTED callbacks
        // must cancel and clear the timeout, yet emit exactly one CallConnectedEvent.
        val call = outgoing("out1").apply { state = 2 }
        val timeout = executor.schedule(Runnable {}, 20, TimeUnit.SECONDS)
        call.iceTimeout = timeout
        repeat(2) { CallTask(26, call.peer, CONNECTED).run() }
        assertTrue(timeout.isCancelled)
        assertNull(call.iceTimeout)
        assertSame(call, (events.single() as CallConnectedEvent).call)
        // CONNECTED also schedules a SessionTask; running it moves the call from state 2 to state
        // 3.
        executor.jobs.single { it.task is SessionTask }.task.run()
        assertEquals(3, call.state)

        // A call flagged iceFailed emits no CallConnectedEvent, so the event count stays at one.
        CallTask(26, outgoing("out2").apply { iceFailed = true }.peer, CONNECTED).run()
        assertEquals(1, events.size)
        // In state 4 with media connected, CONNECTED is recorded by the reconnect evaluator, and
        // the call ends in state 3.
        val reconnecting = outgoing("out3").apply { state = 4; mediaConnected = true; mediaSession = Any() }
        reconnecting.reconnect = ReconnectEvaluator(reconnecting)
        CallTask(26, reconnecting.peer, CONNECTED).run()
        assertEquals(CONNECTED, reconnecting.reconnect.iceState)
        assertEquals(3, reconnecting.state)

        // call is now in state 3, the state in which FAILED is posted to the monitor.
        call.apply { mediaSession = Any(); qualityMonitor = monitor }
        val statsTask = executor.scheduleWithFixedDelay(Runnable {}, 0, 1, TimeUnit.SECONDS)
        call.statsTask = statsTask
        // DISCONNECTED cancels and clears the periodic statistics task but posts nothing to the
        // monitor.
        CallTask(26, call.peer, DISCONNECTED).run()
        assertTrue(statsTask.isCancelled)
        assertNull(call.statsTask)
        assertTrue(analyses.isEmpty())
        // FAILED posts one CallTask with opcode 29, whose payload is the FAILED state object
        // itself.
        CallTask(26, call.peer, FAILED).run()
        assertPosted(analyses.single(), 29, FAILED)
    }
}

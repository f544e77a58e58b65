/*
 * Runs DispatchTask jobs on the calling thread and checks the state they leave. Each test builds a
 * task from its target objects and a job number, calls run(), and then asserts on those objects.
 * Job 0 is given a remote description and an SdpSetObserver, and it resets sending state, stops
 * dead transceivers and drains queued ICE candidates. Job 18 sets a connectivity-check local
 * description and confirms it over loopback signaling. Jobs 23 and 24 remove renderer listeners
 * and release latches, and job 25 writes one rotated frame. Each test builds its own objects, so
 * no state is shared.
 */
package app.dispatch

import app.platform.bridge.PeerState
import app.platform.bridge.SdpHolder
import app.platform.bridge.SecureStorageHolder
import com.voximplant.webrtc.AudioTrack
import com.voximplant.webrtc.EglRenderer
import com.voximplant.webrtc.IceCandidate
import com.voximplant.webrtc.RtpTransceiver
import com.voximplant.webrtc.RtpTransceiver.RtpTransceiverDirection.INACTIVE
import com.voximplant.webrtc.SessionDescription
import com.voximplant.webrtc.VideoFileRenderer
import com.voximplant.webrtc.VideoFrame
import gateway.GatewayStateHolder
import gateway.LoopbackSignaling
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch

/** DispatchTask's peer, SDP and video jobs: 0, 18 and 19, 23 and 24, 25. */
@RunWith(RobolectricTestRunner::class)
class PeerJobsTest {
    /**
     * Every job 0 run here gets this answer as its SDP argument, and no assertion inspects its
     * content.
     */
    private val remote = SessionDescription(SessionDescription.Type.ANSWER, "v=0 remote")

    /**
     * Builds a transceiver whose current direction is INACTIVE, which is the kind job 0 may stop.
     * A transceiver left at its default direction is never stopped in these tests.
     */
    private fun inactive(mid: String) = RtpTransceiver(mid, null, null).apply { currentDirection = INACTIVE }

    @Test
    fun remoteDescriptionSetResetsTheMidStopsOneDeadTransceiverAndDrainsCandidatesAfterTheObserver() {
        val peer = PeerConnectionState(null, "p1", null)
        // Job 0 is expected to clear these: the sending mid, its reset flag, the pending tracks
        // and the pending stop.
        peer.resetSendingMid = true
        peer.sendingMid = "0"
        peer.pendingTracks["t"] = AudioTrack("t")
        peer.pendingStop = Any()
        // With both dead-transceiver flags on, only the last INACTIVE transceiver should be
        // stopped, not the earlier inactive one and not the live one.
        peer.checkDeadTransceivers = true
        peer.stopLastTransceiver = true
        val live = RtpTransceiver("0", null, null)
        val first = inactive("1")
        val last = inactive("2")
        peer.peerConnection.transceivers.addAll(listOf(live, first, last))
        val good = IceCandidate("0", 0, "candidate:1 1 udp 1 127.0.0.1 5000 typ host")
        // Only the candidate that has a candidate string reaches the peer connection and the
        // empty-string one is dropped, but the queue is emptied in both cases.
        peer.pendingCandidates.addAll(listOf(good, IceCandidate("0", 0, "")))
        // The observer records how many candidates were applied at the moment it runs. A value of
        // -1 would mean it never ran, and the later 0 shows the candidates are drained only after
        // the observer is called.
        var appliedWhenTold = -1
        DispatchTask(PeerState(peer), remote, SdpSetObserver { appliedWhenTold = peer.peerConnection.candidates.size }, 0).run()

        assertNull(peer.sendingMid)
        assertFalse(peer.resetSendingMid)
        assertTrue(peer.pendingTracks.isEmpty())
        assertTrue(last.isStopped)
        assertFalse(first.isStopped || live.isStopped)
        assertNull(peer.pendingStop)
        assertEquals(0, appliedWhenTold)
        assertEquals(listOf(good), peer.peerConnection.candidates)
        assertTrue(peer.pendingCandidates.isEmpty())

        // This peer uses plan B semantics and sets keepPendingTracks, with stopLastTransceiver
        // left unset. Job 0 clears only the reset flag here: it keeps the sending mid and the
        // track, and leaves the inactive transceiver running.
        val planB = PeerConnectionState(null, "p2", null)
        planB.sdpSemantics = "server_plan_b"
        planB.resetSendingMid = true
        planB.sendingMid = "1"
        planB.keepPendingTracks = true
        planB.pendingTracks["t"] = AudioTrack("t")
        planB.checkDeadTransceivers = true
        val idle = inactive("1")
        planB.peerConnection.transceivers.add(idle)
        DispatchTask(PeerState(planB), remote, SdpSetObserver {}, 0).run()
        assertEquals("1", planB.sendingMid)
        assertFalse(planB.resetSendingMid)
        assertEquals(1, planB.pendingTracks.size)
        assertFalse(idle.isStopped)
    }

    @Test
    fun connectivityCheckLocalSdpIsSetThenConfirmedToTheGateway() {
        val signaling = LoopbackSignaling()
        try {
            // The holder wraps the loopback connection, so whatever job 18 sends can be read back
            // with signaling.next().
            val check = GatewayStateHolder(signaling.connection)
            val local = SessionDescription(SessionDescription.Type.OFFER, "v=0 check")
            // Job 18 gets the holder chain, the local offer and a peer connection id. The id and
            // the SDP text are expected as the two params of the __confirmPC message.
            DispatchTask(SecureStorageHolder(null, SdpHolder(check)), local, "pc-7", 18).run()
            assertSame(local, check.peerOps.peerConnection.localDescription)
            val confirm = signaling.next()
            assertEquals("__confirmPC", confirm["a"].asString)
            assertEquals("""["pc-7","v=0 check"]""", confirm["params"].toString())
        } finally {
            // Closing in finally stops the loopback socket from outliving a failed assertion.
            signaling.close()
        }
    }

    @Test
    fun rendererListenerRemovalReleasesTheWaiterAndDropsOnlyThatListener() {
        val renderer = EglRenderer()
        val frame = object : EglRenderer.FrameListener {}
        val otherFrame = object : EglRenderer.FrameListener {}
        val render = object : EglRenderer.RenderListener {}
        // Two frame listeners are registered so the test can show that job 23 removes only the one
        // it is given.
        renderer.frameListeners.addAll(listOf(frame, otherFrame))
        renderer.renderListeners.add(render)
        val frameLatch = CountDownLatch(1)
        val renderLatch = CountDownLatch(1)
        // Each removal job gets a latch with a count of one, so counts summing to zero prove that
        // both jobs counted down.
        DispatchTask(renderer, frameLatch, frame, 23).run()
        DispatchTask(renderer, renderLatch, render, 24).run()
        assertEquals(0L, frameLatch.count + renderLatch.count)
        assertEquals(listOf(otherFrame), renderer.frameListeners)
        assertTrue(renderer.renderListeners.isEmpty())
    }

    @Test
    fun videoFileRendererWritesTheRotatedFrameAndReleasesTheBuffer() {
        val file = ByteArrayOutputStream()
        val renderer = VideoFileRenderer(file)
        // A 2x2 buffer with Y plane 1,2,3,4 and one byte each for U and V.
        val i420 = VideoFrame.I420Buffer(2, 2, byteArrayOf(1, 2, 3, 4), byteArrayOf(5), byteArrayOf(6))
        // Job 25 gets the buffer and a frame rotated 90 degrees. The file gets a FRAME header
        // line, then the Y plane rotated from 1,2/3,4 to 3,1/4,2, then chroma bytes 5 and 6
        // unchanged.
        DispatchTask(renderer, i420, VideoFrame(i420, 90), 25).run()
        assertArrayEquals("FRAME\n".toByteArray() + byteArrayOf(3, 1, 4, 2, 5, 6), file.toByteArray())
        // One frame is counted, and the buffer the job was given is released after the write.
        assertEquals(1, renderer.frameCount)
        assertTrue(i420.released)
    }
}

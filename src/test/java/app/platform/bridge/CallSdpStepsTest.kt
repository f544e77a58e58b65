/*
 * Drives MultiPurposeHandler's onSetSuccess and onSetFailure for three call steps, chosen by the
 * first constructor argument: 4 for call start, 5 for a re-invite and 6 for receiving video.
 * Whatever the steps send is read back from a loopback signaling socket. Each call is an
 * OutgoingCall on that connection with two headers, and only X-Room ever appears in the sent
 * params. The After hook stops the executor and closes the socket.
 */
package app.platform.bridge

import app.dispatch.CallManager
import app.dispatch.EventSink
import app.dispatch.OutgoingCall
import calls.ReInviteAction
import calls.ReceiveVideoAction
import com.voximplant.sdk.internal.proto.B_2
import com.voximplant.sdk.internal.utils.b_2
import com.voximplant.webrtc.SessionDescription
import gateway.LoopbackSignaling
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import runtime.CallStartTask
import sdpcallbacks.SdpCallback
import java.util.concurrent.Executors

/** MultiPurposeHandler's call SDP steps (onSetSuccess / onSetFailure), sending on a real signaling socket. */
@RunWith(RobolectricTestRunner::class)
class CallSdpStepsTest {
    private val signaling = LoopbackSignaling()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val manager = CallManager()
    /**
     * This offer's text is the SDP field in every message that is sent.
     */
    private val local = SessionDescription(SessionDescription.Type.OFFER, "v=0 local")

    @After
    fun stop() {
        executor.shutdownNow()
        signaling.close()
    }

    /**
     * The conference flag decides which message call start sends, and the id is the key the call
     * has in the manager.
     */
    private fun call(conference: Boolean, id: String = "call-1") =
        OutgoingCall(manager, id, signaling.connection, executor, EventSink {}, "alice", conference).apply {
            getHeaders()["X-Room"] = "7"
            getHeaders()["Call-Type"] = "internal"
        }

    @Test
    fun callStartSendsTheInviteOnceTheLocalSdpIsSetAndFailsTheCallOtherwise() {
        val direct = call(false)
        // Both show up in the invite: the receive-video flag as true, and the integer 3 as the
        // string "3".
        direct.videoFlags.receiveVideo = true
        direct.settings.customData["topic"] = 3
        MultiPurposeHandler(4, local, CallStartTask(direct), false).onSetSuccess()
        val invite = signaling.next()
        assertEquals("createCall", invite["a"].asString)
        assertEquals(
            """[-1,"alice",true,"call-1",{},{},{"topic":"3"},"","v=0 local",{"X-Room":"7"}]""",
            invite["params"].toString()
        )
        assertEquals("v=0 local", direct.localSdp)
        assertTrue(direct.localDescriptionSet)

        val conference = call(true, "call-2")
        // For a conference call the message is callConference, the video flag is false and the
        // custom data is empty.
        MultiPurposeHandler(4, local, CallStartTask(conference), false).onSetSuccess()
        val join = signaling.next()
        assertEquals("callConference", join["a"].asString)
        assertEquals(
            """[-1,"alice",false,"call-2",{},{},{},"","v=0 local",{"X-Room":"7"}]""",
            join["params"].toString()
        )

        // A failed call start removes that call from the manager, and the other call stays.
        MultiPurposeHandler(4, local, CallStartTask(direct), false).onSetFailure("no codec")
        assertFalse(manager.calls.containsKey("call-1"))
        assertTrue(manager.calls.containsKey("call-2"))
    }

    @Test
    fun reInviteIsAcceptedThenCompletedAndCompletedOnFailure() {
        val call = call(false)
        val action = ReInviteAction(call)
        call.queuedRequests.add(action)
        // Step 5 wraps the queued re-invite. On success it sends AcceptReInvite with the call id
        // and the local SDP, then takes the action off the call's queue.
        MultiPurposeHandler(5, local, SdpCallback(5, b_2(action)), false).onSetSuccess()
        val accept = signaling.next()
        assertEquals("AcceptReInvite", accept["a"].asString)
        assertEquals("""["call-1",{},"v=0 local",{"X-Room":"7"}]""", accept["params"].toString())
        assertFalse(call.queuedRequests.contains(action))

        call.queuedRequests.add(action)
        // On failure the action is still taken off the queue, and nothing is sent.
        MultiPurposeHandler(5, local, SdpCallback(5, b_2(action)), false).onSetFailure("rejected")
        assertFalse(call.queuedRequests.contains(action))
        assertTrue(signaling.isEmpty())
    }

    @Test
    fun receiveVideoSetsTheLocalDescriptionOnCallAndPeerConnectionAndFinishesWith4OnFailure() {
        val call = call(false)
        val remote = SessionDescription(SessionDescription.Type.OFFER, "v=0 remote")
        val action = ReceiveVideoAction(call, remote)
        // Step 6 is given the local description and the action that holds the remote offer.
        val handler = MultiPurposeHandler(6, B_2(local), action, false)
        // Success stores the SDP text on the call and sets the same description object on its peer
        // connection.
        handler.onSetSuccess()
        assertEquals("v=0 local", call.localSdp)
        assertSame(local, call.peerConnection.localDescription)

        // Failure sets the action's result to 4.
        handler.onSetFailure("no video")
        assertEquals(4, action.result)
    }
}
